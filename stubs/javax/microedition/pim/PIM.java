/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 */
package javax.microedition.pim;

public abstract class PIM {
    public static final int CONTACT_LIST = 1;
    public static final int EVENT_LIST = 2;
    public static final int READ_WRITE = 3;

    protected PIM() {
    }

    public static PIM getInstance() {
        return PhonePim.INSTANCE;
    }

    public abstract PIMList openPIMList(int pimListType, int mode) throws PIMException;
}
