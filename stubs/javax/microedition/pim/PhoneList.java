/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 * One list (contacts or events) of the stand-in database; committed items get UIDs "1".."9999".
 */
package javax.microedition.pim;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

final class PhoneList implements ContactList, EventList {
    final int type;
    private final Vector items = new Vector();
    private int lastUid;
    /** The time of its file when it was read or written last. */
    long stamp;

    PhoneList(int type) {
        this.type = type;
    }

    public void close() throws PIMException {
    }

    public synchronized Enumeration items() throws PIMException {
        return ((Vector) items.clone()).elements();
    }

    /** Items whose every value set in the template is found in the item (case-insensitive). */
    public synchronized Enumeration items(PIMItem matchingItem) throws PIMException {
        Vector found = new Vector();
        for (int i = 0; i < items.size(); i++) {
            PhoneItem item = (PhoneItem) items.elementAt(i);
            if (item.matches((PhoneItem) matchingItem)) {
                found.addElement(item);
            }
        }
        return found.elements();
    }

    public boolean isSupportedField(int field) {
        return true;
    }

    public boolean isSupportedAttribute(int field, int attribute) {
        return true;
    }

    public boolean isSupportedArrayElement(int stringArrayField, int arrayElement) {
        return arrayElement >= 0 && arrayElement < stringArraySize(stringArrayField);
    }

    public int stringArraySize(int stringArrayField) {
        // Contact.ADDR has 7 elements, Contact.NAME 5 (family, given, other, prefix, suffix)
        return stringArrayField == 100 ? 7 : 5;
    }

    public Contact createContact() {
        return new PhoneItem(this);
    }

    public Event createEvent() {
        return new PhoneItem(this);
    }

    public void removeContact(Contact contact) throws PIMException {
        remove((PhoneItem) contact);
    }

    public void removeEvent(Event event) throws PIMException {
        remove((PhoneItem) event);
    }

    private synchronized void remove(PhoneItem item) throws PIMException {
        if (!items.removeElement(item)) {
            throw new PIMException("not in the list");
        }
        PhonePim.save(this);
    }

    int uidField() {
        return type == PIM.CONTACT_LIST ? Contact.UID : Event.UID;
    }

    synchronized void commit(PhoneItem item) throws PIMException {
        if (!items.contains(item)) {
            lastUid = lastUid % 9999 + 1;
            item.setUid(uidField(), String.valueOf(lastUid));
            items.addElement(item);
        }
        PhonePim.save(this);
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(lastUid);
        out.writeInt(items.size());
        for (int i = 0; i < items.size(); i++) {
            ((PhoneItem) items.elementAt(i)).write(out);
        }
    }

    void read(DataInputStream in) throws IOException {
        lastUid = in.readInt();
        int n = in.readInt();
        for (int i = 0; i < n; i++) {
            PhoneItem item = new PhoneItem(this);
            item.read(in);
            items.addElement(item);
        }
    }
}
