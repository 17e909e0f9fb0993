/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 */
package javax.microedition.pim;

public interface PIMItem {

    void commit() throws PIMException;

    int countValues(int field);

    String getString(int field, int index);

    String[] getStringArray(int field, int index);

    int getAttributes(int field, int index);

    long getDate(int field, int index);

    void addString(int field, int attributes, String value);

    void addStringArray(int field, int attributes, String[] value);

    void addDate(int field, int attributes, long value);
}
