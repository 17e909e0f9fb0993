/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 * The contacts and events are kept in memory and in files under ${user.home}/.microemulator/pim
 * (or the directory named by the system property "pim.dir"), so they stay between runs. A list
 * whose file another program changed (the phone book) is read again when it is next opened.
 */
package javax.microedition.pim;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

final class PhonePim extends PIM {
    static final PhonePim INSTANCE = new PhonePim();

    private PhoneList contacts;
    private PhoneList events;

    public synchronized PIMList openPIMList(int pimListType, int mode) throws PIMException {
        if (pimListType == CONTACT_LIST) {
            if (contacts == null || contacts.stamp != file(CONTACT_LIST).lastModified()) {
                contacts = load(CONTACT_LIST);
            }
            return contacts;
        }
        if (pimListType == EVENT_LIST) {
            if (events == null || events.stamp != file(EVENT_LIST).lastModified()) {
                events = load(EVENT_LIST);
            }
            return events;
        }
        throw new PIMException("list type " + pimListType);
    }

    private static File file(int type) {
        String dir = System.getProperty("pim.dir");
        if (dir == null) {
            dir = System.getProperty("user.home") + File.separator + ".microemulator" + File.separator + "pim";
        }
        return new File(dir, type == CONTACT_LIST ? "contacts.db" : "events.db");
    }

    private static PhoneList load(int type) throws PIMException {
        PhoneList list = new PhoneList(type);
        File f = file(type);
        list.stamp = f.lastModified();
        if (!f.exists()) {
            return list;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(f));
            try {
                list.read(in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
        return list;
    }

    static void save(PhoneList list) throws PIMException {
        File f = file(list.type);
        f.getParentFile().mkdirs();
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
            try {
                list.write(out);
            } finally {
                out.close();
            }
            list.stamp = f.lastModified();
        } catch (IOException e) {
            throw new PIMException(e.toString());
        }
    }
}
