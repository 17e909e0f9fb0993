/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 * One contact or event of the stand-in database: per field a list of values (String, String[] or
 * Long date), each with its attribute mask.
 */
package javax.microedition.pim;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

final class PhoneItem implements Contact, Event {
    private final PhoneList list;
    /** Integer field -> Vector of Object[] {Integer attributes, value}. */
    private final Hashtable fields = new Hashtable();

    PhoneItem(PhoneList list) {
        this.list = list;
    }

    public void commit() throws PIMException {
        list.commit(this);
    }

    private Vector values(int field) {
        Vector v = (Vector) fields.get(new Integer(field));
        if (v == null) {
            v = new Vector();
            fields.put(new Integer(field), v);
        }
        return v;
    }

    private Object[] value(int field, int index) {
        Vector v = (Vector) fields.get(new Integer(field));
        if (v == null || index < 0 || index >= v.size()) {
            throw new IndexOutOfBoundsException("field " + field + " index " + index);
        }
        return (Object[]) v.elementAt(index);
    }

    public int countValues(int field) {
        Vector v = (Vector) fields.get(new Integer(field));
        return v == null ? 0 : v.size();
    }

    public String getString(int field, int index) {
        return (String) value(field, index)[1];
    }

    public String[] getStringArray(int field, int index) {
        return (String[]) value(field, index)[1];
    }

    public int getAttributes(int field, int index) {
        return ((Integer) value(field, index)[0]).intValue();
    }

    /**
     * The stored value is cast, so a field that holds a string fails here with a
     * ClassCastException, where JSR-75 throws IllegalArgumentException for a field that is not of
     * date type.
     */
    public long getDate(int field, int index) {
        return ((Long) value(field, index)[1]).longValue();
    }

    /**
     * Any field, attribute mask and value are stored without checks, null included; JSR-75 throws
     * UnsupportedFieldException for a field the list does not support and NullPointerException for
     * a null value.
     */
    public void addString(int field, int attributes, String value) {
        values(field).addElement(new Object[] {new Integer(attributes), value});
    }

    public void addStringArray(int field, int attributes, String[] value) {
        values(field).addElement(new Object[] {new Integer(attributes), value});
    }

    public void addDate(int field, int attributes, long value) {
        values(field).addElement(new Object[] {new Integer(attributes), new Long(value)});
    }

    void setUid(int uidField, String uid) {
        Vector v = values(uidField);
        v.removeAllElements();
        v.addElement(new Object[] {new Integer(0), uid});
    }

    /** JSR-75 matching: each template value must be found in some value of the same field. */
    boolean matches(PhoneItem template) {
        for (Enumeration e = template.fields.keys(); e.hasMoreElements();) {
            Integer field = (Integer) e.nextElement();
            Vector wanted = (Vector) template.fields.get(field);
            Vector have = (Vector) fields.get(field);
            for (int i = 0; i < wanted.size(); i++) {
                Object w = ((Object[]) wanted.elementAt(i))[1];
                boolean found = false;
                for (int j = 0; have != null && j < have.size() && !found; j++) {
                    found = same(w, ((Object[]) have.elementAt(j))[1]);
                }
                if (!found) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean same(Object wanted, Object have) {
        if (wanted instanceof String) {
            return have instanceof String && ((String) have).toLowerCase().indexOf(((String) wanted).toLowerCase()) >= 0;
        }
        if (wanted instanceof String[]) {
            if (!(have instanceof String[])) {
                return false;
            }
            String[] w = (String[]) wanted;
            String[] h = (String[]) have;
            for (int i = 0; i < w.length; i++) {
                if (w[i] != null && (i >= h.length || h[i] == null || !same(w[i], h[i]))) {
                    return false;
                }
            }
            return true;
        }
        return wanted.equals(have);
    }

    void write(DataOutputStream out) throws IOException {
        out.writeInt(fields.size());
        for (Enumeration e = fields.keys(); e.hasMoreElements();) {
            Integer field = (Integer) e.nextElement();
            Vector v = (Vector) fields.get(field);
            out.writeInt(field.intValue());
            out.writeInt(v.size());
            for (int i = 0; i < v.size(); i++) {
                Object[] av = (Object[]) v.elementAt(i);
                out.writeInt(((Integer) av[0]).intValue());
                if (av[1] instanceof String) {
                    out.writeByte(0);
                    out.writeUTF((String) av[1]);
                } else if (av[1] instanceof String[]) {
                    String[] a = (String[]) av[1];
                    out.writeByte(1);
                    out.writeInt(a.length);
                    for (int k = 0; k < a.length; k++) {
                        out.writeBoolean(a[k] != null);
                        if (a[k] != null) {
                            out.writeUTF(a[k]);
                        }
                    }
                } else {
                    out.writeByte(2);
                    out.writeLong(((Long) av[1]).longValue());
                }
            }
        }
    }

    void read(DataInputStream in) throws IOException {
        int n = in.readInt();
        for (int f = 0; f < n; f++) {
            int field = in.readInt();
            int count = in.readInt();
            for (int i = 0; i < count; i++) {
                int attributes = in.readInt();
                byte kind = in.readByte();
                if (kind == 0) {
                    addString(field, attributes, in.readUTF());
                } else if (kind == 1) {
                    String[] a = new String[in.readInt()];
                    for (int k = 0; k < a.length; k++) {
                        a[k] = in.readBoolean() ? in.readUTF() : null;
                    }
                    addStringArray(field, attributes, a);
                } else {
                    addDate(field, attributes, in.readLong());
                }
            }
        }
    }
}
