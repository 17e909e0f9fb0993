/*
 * Represents one mail contact as name, alias, email and note, and converts it three ways: to a
 * quoted display line in toString, to and from a binary form of four UTF strings, and from a
 * free-form mail line in parse. ContactStore relies on the toString text for sorting, matching and
 * removal, and on serialize and deserialize for storage.
 */
package com.miravio.util;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base object for contact management
 *
 */
public final class ContactRecord {
    public String name;
    public String alias;
    public String email;

    // not used
    private String note;

    public ContactRecord(String name, String alias, String email, String note) {
        this.name = name;
        this.alias = alias;
        this.email = email;
        this.note = note;
    }

    public ContactRecord() {
    }

    /**
     * Format output.
     */
    public final String toString() {
        String s = "";

        if (name != null && name.length() > 0) {
            s = "\"" + name;
            if (alias != null && alias.length() > 0) {
                s += " " + alias;
            }
            s += "\" ";
        } else if (alias != null && alias.length() > 0) {
            s = alias + "\" ";
        }
        return s + "<" + email + ">";
    }

    /**
     * main persistence point
     */
    public final byte[] serialize() {
        // Null fields are written as empty strings, so a deserialized copy holds "" where the
        // original held null.
        ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(arrayStream);

        try {
            dos.writeUTF(name != null ? name : "");
            dos.writeUTF(alias != null ? alias : "");
            dos.writeUTF(email != null ? email : "");
            dos.writeUTF(note != null ? note : "");

            arrayStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return arrayStream.toByteArray();
    }

    /**
     * Reads the four strings in the order serialize wrote them and leaves the stream just past the
     * fourth, so it can be called repeatedly on one stream; any IOException, including running out
     * of data, yields null.
     */
    public static ContactRecord deserialize(InputStream in) {
        String name;
        String alias;
        String email;
        String note;

        DataInputStream ds = new DataInputStream(in);

        try {
            name = ds.readUTF();
            alias = ds.readUTF();
            email = ds.readUTF();
            note = ds.readUTF();

            return new ContactRecord(name, alias, email, note);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Convert a mail-line into contact. This may not work in all word-cases
     */
    public static ContactRecord parse(String s) {
        ContactRecord cnt = new ContactRecord();

        try {
            Tokenizer tok = new Tokenizer(s, "\" ");

            switch (tok.countTokens()) {
                case 2 :
                    cnt.name = tok.nextToken();
                    break;

                case 3 :
                    cnt.name = tok.nextToken();
                    cnt.alias = tok.nextToken();
                    break;

                case 4 :
                    cnt.name = tok.nextToken() + " " + tok.nextToken();
                    cnt.alias = tok.nextToken();
                    break;

                default :
                    // With one token only the email is present and name and alias stay empty; with
                    // none, nextToken below throws and the record comes back with a null email.
                    int tSize = tok.countTokens();
                    cnt.name = "";
                    cnt.alias = "";

                    // all tokens before the email <> go into the name
                    for (int a = 0; a < tSize - 1; a++) {
                        if (cnt.name.length() != 0) cnt.name += " ";
                        cnt.name += tok.nextToken();
                    }
                    break;
            }

            String c = tok.nextToken();
            c = c.trim();
            tok = new Tokenizer(c, "><");

            cnt.email = tok.nextToken();
        } catch (Throwable thr) {
            // keep whatever was parsed
        }

        return cnt;
    }
}
