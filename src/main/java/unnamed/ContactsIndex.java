package unnamed;

/**
 * Built by MiravioMIDlet.parseMsg for each push message; the instance is not used further.
 */
public class ContactsIndex {
	public ContactsIndex() {
	}
}
