/*
 * Keeps the contacts in static state: a vector sorted by each contact's display text, and a table
 * from lower-case email to contact that blocks duplicate addresses. initialize must run first,
 * since every other method uses these fields; it opens the record store, loads the single record
 * through load and add, and sorts. Callers add contacts and then call save, which writes the whole
 * list as record 1 and reopens the store; remove saves on its own. The match and parse methods
 * work on semicolon-separated display lines like those toString produces.
 */
package com.miravio.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.AppException;
import unnamed.ByteStream;
import unnamed.RecordStorage;

/**
 * Persistence of contact data
 */
public final class ContactStore {
    // persistence
    private static ByteStream recordStore;

    // contacts in memory
    private static Vector contacts;

    // email -> contact (index)
    private static Hashtable keyIndex;

    // for autocomplete
    public static String[] contactLines = null;

    public static void initialize() throws AppException {
        // Repeat calls return here, so the store is opened and loaded only once per run.
        if (contacts != null) return;

        // for full loading
        keyIndex = new Hashtable();

        // memory
        contacts = new Vector();

        // persistent storage
        recordStore = RecordStorage.open("Contatcs", true);

        // read the contents
        load();

        ListItem.sort(contacts);
    }

    /**
     * Add a new contact
     */
    public static void add(ContactRecord contact) {
        // Keys are lower-cased, so addresses differing only in case count as one contact; the
        // first one added is kept and later ones are ignored.
        String email = contact.email.toLowerCase();

        if (!keyIndex.containsKey(email)) {
            // into the hashtable + vector
            keyIndex.put(email, contact);
            contacts.addElement(contact);

            // sort
            ListItem.sort(contacts);
        }
    }

    public static void addAll(ContactRecord[] t, boolean forceAll) {
        for (int i = 0; i < t.length; i++) {
            boolean good;

            if (AppConfig.debugMode) {
                good = true;
            } else {
                String email = t[i].email;

                // needs an '@', a '.' and a last dot-separated part of at least two characters
                if (email == null || email.indexOf("@") < 0 || email.indexOf(".") < 0) {
                    good = false;
                } else {
                    Tokenizer tok = new Tokenizer(email, ".");
                    String last = null;
                    while (tok.hasMoreTokens()) {
                        last = tok.nextToken();
                    }
                    good = last.length() >= 2;
                }
            }

            if (good) {
                add(t[i]);
            }
        }

        // sort
        ListItem.sort(contacts);
    }

    /**
     * Record layout: a four-byte count, then each contact's serialize output back to back, in the
     * current sorted order.
     */
    public static void save() {
        try {

            ByteArrayOutputStream arrayOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(arrayOut);

            int n = contacts.size();
            out.writeInt(n);

            for (int i = 0; i < n; i++) {
                out.write(((ContactRecord) contacts.elementAt(i)).serialize());
            }

            byte[] data = arrayOut.toByteArray();

            // The first save adds the record; later saves overwrite record 1, the same record load
            // reads.
            if (recordStore.getNumRecords() == 0) {
                recordStore.addRecord(data, data.length);
            } else {
                recordStore.setRecord(1, data, data.length);
            }

            // Closed and reopened under the same name, so the static handle is open again for the
            // next save.
            recordStore.closeRecordStore();

            // persistent storage
            recordStore = RecordStorage.open("Contatcs", true);

        } catch (java.io.IOException exc) {
            System.out.println(exc);
            exc.printStackTrace();
        } catch (AppException exc) {
            System.out.println(exc);
            exc.printStackTrace();
        }
    }

    /**
     * Remove every contact whose text occurs in the given string, then sort and save.
     */
    public static void remove(String t) {
        try {
            int i = 0;
            while (i < contacts.size()) {
                // Matching is by substring: a contact goes when its whole display text occurs
                // anywhere in t, so t may hold several lines.
                if (t.indexOf(contacts.elementAt(i).toString()) != -1) {
                    String s = contacts.elementAt(i).toString();

                    // The email is then cut from the display text between the first < and the
                    // final character, the > that toString appends.
                    contacts.removeElementAt(i);

                    // index keys are stored in lower case
                    keyIndex.remove(s.substring(s.indexOf("<") + 1, s.length() - 1).toLowerCase());
                    // i is not advanced after a removal, because the next element has shifted into
                    // slot i.
                    continue;
                }
                i++;
            }

            ListItem.sort(contacts);

            save();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Retreive all contacts from the storage and add them
     */
    private static void load() {
        try {
            // a fresh store has no record 1 until save() adds it
            if (recordStore.getNumRecords() == 0) return;

            byte[] data = recordStore.getRecord(1);
            ByteArrayInputStream arrayIn = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(arrayIn);

            int n = in.readInt();

            for (int i = 0; i < n; i++) {
                // deserialize wraps the same byte stream in its own DataInputStream; since
                // DataInputStream reads only the bytes it needs, the stream already sits at the
                // first contact after the count.
                ContactRecord contact = ContactRecord.deserialize(arrayIn);

                if (contact != null) {
                    add(contact);
                }
            }
        } catch (java.io.IOException exc) {
            System.out.println(exc);
            exc.printStackTrace();
        } catch (Exception exc) {
            System.out.println(exc);
            exc.printStackTrace();
        }
    }

    /**
     * Get representation of all contacts
     */
    public static String toText() {
        // Each contact is preceded by a newline, so a non-empty result starts with one and an
        // empty list gives an empty string.
        String contactList = "";
        for (int i = 0; i < contacts.size(); i++) {
            contactList += "\n" + contacts.elementAt(i).toString();
        }
        return contactList;
    }

    /**
     * Get the names of the Contacts
     */
    public static String[] getNonFacebookNames() {
        // Two passes: the first counts contacts whose display text lacks the lower-case word
        // facebook, sizing the array; the second fills it in list order.
        int nonEmptyCount = 0, w = 0;
        for (int i = 0; i < contacts.size(); i++) {
            String s = contacts.elementAt(i).toString();
            if (s.indexOf("facebook") == -1) {
                nonEmptyCount++;
            }
        }

        String[] strings = new String[nonEmptyCount];
        for (int i = 0; i < contacts.size(); i++) {
            for (int j = 0; j <= 0; j++) {
                String s = contacts.elementAt(i).toString();
                if (s.indexOf("facebook") == -1) {
                    strings[w++] = contacts.elementAt(i).toString();
                }
            }
        }
        return strings;
    }

    /**
     * Match contacts using ;-separated contact lines
     */
    public static String matchContacts(String t) {
        try {
            String b = t;
            int semiplace = t.indexOf(';');
            StringBuffer buffer = new StringBuffer();

            // even complex ones
            while (semiplace > 1) {
                // resolv
                String s = b.substring(0, semiplace);

                s = s.substring(1, s.lastIndexOf('"'));

                b = b.substring(semiplace + 1, b.length());
                semiplace = b.indexOf(';');

                // long way around
                for (int i = 0; i < contacts.size(); i++) {
                    String r = contacts.elementAt(i).toString();

                    int quote = r.lastIndexOf('"');
                    // A contact without name or alias has no quote, so u is empty and it matches
                    // only an empty wanted name.
                    String u = quote > 0 ? r.substring(1, quote) : "";

                    if (u.equalsIgnoreCase(s)) {

                        buffer.append(r);
                        buffer.append(";");
                    }
                }
            }
            return buffer.toString();
        }
        catch (Exception e) {
            // Any exception, such as a part without a closing quote, discards all matches and
            // yields an empty string.
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Same parsing and matching as matchContacts, but against the contactLines cache; while that
     * is null nothing matches and the result is empty.
     */
    public static String matchCachedContacts(String t) {
        try {
            String b = t;
            int semiplace = t.indexOf(';');
            StringBuffer buffer = new StringBuffer();

            // even complex ones
            while (semiplace > 1) {
                // resolv
                String s = b.substring(0, semiplace);

                s = s.substring(1, s.lastIndexOf('"'));

                b = b.substring(semiplace + 1, b.length());
                semiplace = b.indexOf(';');

                // long way around
                if (contactLines != null) {
                    for (int i = 0; i < contactLines.length; i++) {
                        String r = contactLines[i];

                        String u = r.substring(1, r.lastIndexOf('"'));

                        if (u.equalsIgnoreCase(s)) {
                            buffer.append(r + ";");
                        }
                    }
                }
            }
            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }


    /**
     * Convert the ;-lines into ContactRecords.
     */
    public static ContactRecord[] parse(String t) {
        Vector v = new Vector();

        try {
            String u;

            // tokenize this
            Tokenizer tok = new Tokenizer(t, ";");

            while (tok.hasMoreTokens()) {
                u = tok.nextToken().trim();
                ContactRecord c = ContactRecord.parse(u);

                // if no email addresses, do not have this
                if (c.email != null) {
                    v.addElement(c);
                }
            }

            // result
            ContactRecord[] dest = new ContactRecord[v.size()];

            // put into them
            v.copyInto(dest);
            return dest;

        } catch (Throwable exc) {
            return new ContactRecord[]{};
        }
    }
}
