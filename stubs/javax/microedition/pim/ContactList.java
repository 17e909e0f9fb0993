/*
 * Stand-in for the phone's PIM database (JSR-75 javax.microedition.pim): no served package has it.
 * Only the members the client calls are here. It must be on the JVM class path, not in the suite.
 */
package javax.microedition.pim;

public interface ContactList extends PIMList {

    Contact createContact();

    void removeContact(Contact contact) throws PIMException;
}
