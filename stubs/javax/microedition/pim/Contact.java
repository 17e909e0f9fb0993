/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 */
package javax.microedition.pim;

public interface Contact extends PIMItem {
    public static final int NAME_FAMILY = 0;
    public static final int NAME_GIVEN = 1;
    public static final int EMAIL = 103;
    public static final int NAME = 106;
    public static final int UID = 117;
}
