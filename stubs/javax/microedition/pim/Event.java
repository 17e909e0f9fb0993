/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 */
package javax.microedition.pim;

public interface Event extends PIMItem {
    public static final int START = 106;
    public static final int SUMMARY = 107;
    public static final int UID = 108;
}
