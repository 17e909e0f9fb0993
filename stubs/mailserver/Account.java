/*
 * Stand-in for the push-mail, registration and disclaimer servers that cannot be had: the client
 * talks to it on 127.0.0.1 instead.
 * This file: one hosted account, its folders and items, and what its phone already has.
 */
package mailserver;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

final class Account implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Item.clientId values: the phone lacks the item (send it), or must never get it again. */
    static final long NONE = -1, GONE = -2;

    static final int INBOX = 1, OUTBOX = 2, SENT = 3, DRAFTS = 4, CALENDAR = 7, CONTACTS = 9;

    /** The push login (registration "user") and its password. */
    final String label;
    String pass;
    int service;

    /** From the account settings the phone sends: login/e-mail (name) and e-mail (key). */
    String name, email;
    /** slots[mailId] != 0: the folder is pushed; truncate[mailId]: body limit (FolderSettings.truncateSize). */
    int[] slots = {0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0};
    int[] truncate = new int[11];
    boolean hasSettings;

    /** The phone's local database id; another id means another (empty) database. */
    int dbId;
    boolean dbKnown;

    private long nextId = 1;
    /**
     * Attachment ids start here. The phone downloads an attachment under its id as the local id of
     * the download (ResourceBlock.timestamp, a time on the real server) and drops that local id
     * when it arrives: above 2^32 it is never the local (record) id of another of its items.
     */
    static final long ATTACHMENT_IDS = 1L << 32;
    final List<Item> items = new ArrayList<Item>();

    /** A folder (type 5) or an item (mail 0/7, contact 1, event 2, ...), all with server ids. */
    static final class Item implements Serializable {
        private static final long serialVersionUID = 1L;
        long id, folder;
        int type, flags;
        /** Folders only. */
        int mailId;
        String name;
        /** The phone's id for it, or NONE / GONE. */
        long clientId = NONE;
        /** Non-zero: the phone must delete it from this (server) folder; sent until acked. */
        long deleteFrom;
        /** Mail items. */
        Mail mail;
        /** Other items: the block body after its version int, kept as the phone sent it. */
        byte[] raw;
    }

    static final class Mail implements Serializable {
        private static final long serialVersionUID = 1L;
        String from, subject, date, body;
        String[] to, cc, bcc;
        long sent, received, totalSize;
        List<Att> atts = new ArrayList<Att>();
    }

    static final class Att implements Serializable {
        private static final long serialVersionUID = 1L;
        long id;
        String name, mime;
        byte[] data;
    }

    Account(String label, String pass, int service) {
        this.label = label;
        this.pass = pass;
        this.service = service;
        folder(INBOX, "INBOX");
        folder(OUTBOX, "OUTBOX");
        folder(SENT, "SENT");
        folder(DRAFTS, "DRAFT");
        folder(CALENDAR, "CALENDAR");
        folder(CONTACTS, "CONTACTS");
    }

    private void folder(int mailId, String name) {
        Item f = new Item();
        f.id = newId();
        f.type = 5;
        f.mailId = mailId;
        f.name = name;
        items.add(f);
    }

    long newId() {
        return nextId++;
    }

    Item folder(int mailId) {
        for (Item i : items) {
            if (i.type == 5 && i.mailId == mailId) return i;
        }
        return null;
    }

    Item byId(long id) {
        for (Item i : items) {
            if (i.id == id) return i;
        }
        return null;
    }

    /** Folders and other items are looked up apart: the phone keeps their ids in two lists. */
    Item byClientId(long clientId, boolean isFolder) {
        for (Item i : items) {
            if (i.clientId == clientId && clientId >= 0 && (i.type == 5) == isFolder) return i;
        }
        return null;
    }

    /** Inbox and Outbox always; the others when the account's settings ask for them. */
    boolean pushed(Item folder) {
        return folder.mailId == INBOX || folder.mailId == OUTBOX || slots[folder.mailId] != 0;
    }

    boolean hosts(String address) {
        return address.equalsIgnoreCase(label) || address.equalsIgnoreCase(email) || address.equalsIgnoreCase(name);
    }

    /** A new, empty phone database: it has nothing of ours yet. */
    void resetClientView() {
        for (Item i : items) {
            i.clientId = NONE;
            i.deleteFrom = 0;
        }
    }

    /** Puts a copy of the mail into the Inbox, unread, with attachment ids of this account. */
    Item deliver(Mail m) {
        Mail c = new Mail();
        c.from = m.from;
        c.subject = m.subject;
        c.date = m.date;
        c.body = m.body;
        c.to = m.to;
        c.cc = m.cc;
        c.bcc = new String[0];
        c.sent = m.sent;
        c.received = System.currentTimeMillis();
        c.totalSize = m.totalSize;
        for (Att a : m.atts) {
            Att b = new Att();
            b.id = ATTACHMENT_IDS + newId();
            b.name = a.name;
            b.mime = a.mime;
            b.data = a.data;
            c.atts.add(b);
        }
        Item i = new Item();
        i.id = newId();
        i.folder = folder(INBOX).id;
        i.type = 0;
        i.mail = c;
        items.add(i);
        return i;
    }

    /** The item holding the attachment with this id, or null. */
    Item holderOf(long attId) {
        for (Item i : items) {
            if (i.mail != null && att(i, attId) != null) return i;
        }
        return null;
    }

    static Att att(Item i, long attId) {
        for (Att a : i.mail.atts) {
            if (a.id == attId) return a;
        }
        return null;
    }
}
