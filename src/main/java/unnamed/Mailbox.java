/*
 * Operations on stored items keyed by ItemDescriptor: children are listed per folder, records are
 * read as Blocks, and each change returns a descriptor.
 */
package unnamed;

import java.util.Vector;

/**
 * The items of one account (RecordStoreAdapter): folders, messages, contacts and events.
 */
public interface Mailbox
{
	Vector getChildren(ItemDescriptor folder);
	void close();
	void open();
	Block getRecord(ItemDescriptor item);
	ItemDescriptor addItem(ItemDescriptor folder, Block item);
	/**
	 * Overload keyed by a type descriptor and a name, as findItem is.
	 */
	ItemDescriptor addItem(ItemDescriptor type, String name);
	ItemDescriptor findItem(ItemDescriptor type, String name);
	ItemDescriptor replaceLocalFolder(ItemDescriptor id, Block record);
	ItemDescriptor updateItem(ItemDescriptor folder, Block item);
	ItemDescriptor removeItem(ItemDescriptor item);
}
