/*
 * Stores per-account data in named record stores: descriptor lists, item payloads, a 4-byte
 * database id and traffic statistics. Store names join a prefix with the account id, except that
 * items of type 9 go to the shared "Accounts" store. Each method opens its store, does one job and
 * closes it. Most methods catch every exception, log it and return null or -1 instead of throwing.
 * getInstance creates one shared instance on first use, and its synchronized methods serialize
 * access to the stores.
 */
package unnamed;

import com.miravio.util.AppConfig;
import com.miravio.util.BinaryUtil;
import com.miravio.util.LogManager;
import java.util.Vector;

public final class StorageManager
{
	private ByteStream storage;
	/**
	 * Created by the first getInstance call; peekInstance returns it without creating one.
	 */
	private static StorageManager instance;
		
	public static StorageManager getInstance()
	{
		if (instance == null)
			instance = new StorageManager();
		return instance;
	}
	
	public static StorageManager peekInstance()
	{
		return instance;
	}
	
	StorageManager()
	{
		storage = null;
	}

	/**
	 * Removes the five per-account stores that this class names with the account id; the shared
	 * AccDescrs and Accounts stores stay.
	 */
	public synchronized void deleteStorages(long accountID)
	{
		RecordStorage.delete("FDescrs_" + accountID);
		RecordStorage.delete("IDescrs_" + accountID);
		RecordStorage.delete("Items_" + accountID);
		RecordStorage.delete("DBID_" + accountID);
		RecordStorage.delete("Stats_" + accountID);
	}

	private synchronized int saveDbId(DbId aDbId, long accountId)
	{
		try {
			// Deleting first leaves the store holding exactly one 4-byte record. The result is -1
			// on both paths, and getDbId ignores it.
			RecordStorage.delete("DBID_" + accountId);
			ByteStream dbIdStorage = RecordStorage.open("DBID_" + accountId, true);
			byte[] buffer = new byte[4];
			BinaryUtil.writeInt(buffer, aDbId.id, 0);
			dbIdStorage.addRecord(buffer, buffer.length);
			dbIdStorage.closeRecordStore();
			return -1;
		} catch (Exception e) {
			LogManager.getLogger().log("SaveDBID() exception (1)");
			LogManager.getLogger().log("Exception -> " + e);
		}
		return -1;
	}
	
	/**
	 * When hasNextElement() reports true, the id comes from the first 4 bytes of the record and isNew is
	 * cleared. Otherwise, or on any exception, the fresh DbId is passed to saveDbId and returned.
	 */
	public synchronized DbId getDbId(long accountId)
	{
		DbId dbId = new DbId(this);
		try {
			ByteStream dbIdStorage = RecordStorage.open("DBID_" + accountId, true);
			dbIdStorage.enumerateRecords();
			boolean create = true;
			byte[] buffer = null;
			if (dbIdStorage.hasNextElement())
			{
				buffer = dbIdStorage.nextRecord();
				create = false;
			}
			// The store is closed before saveDbId, which deletes and reopens this same store.
			dbIdStorage.closeRecordStore();
			if (create) 
			{
				saveDbId(dbId, accountId);
				return dbId;
			}
			dbId.id = BinaryUtil.readInt(buffer, 0);
			dbId.isNew = false;
		} catch (Exception e) {
			// On failure the fresh DbId, holding whatever its constructor set, is saved and
			// returned.
			saveDbId(dbId, accountId);
			LogManager.getLogger().log("GetDBID() exception");
			LogManager.getLogger().log("Exception -> " + e);
		}
		return dbId;
	}

	private static Vector loadDescriptors(String id)
	{
		try {
			ByteStream descrsDBStorage = RecordStorage.open(id, true);
			Vector descrs = new Vector();
			boolean oldFormat = false;
			descrsDBStorage.enumerateRecords();
			while (descrsDBStorage.hasNextElement())
			{
				byte[] data = descrsDBStorage.nextRecord();
				// Record length picks the format: a 52-byte record is read with extended, and any
				// other length is read as the 44-byte form with only a timestamp, which leaves
				// extended at its default.
				oldFormat = (data.length == ItemDescriptor.getFullSize(true));
				ItemDescriptor desc = new ItemDescriptor();
				// A descriptor is kept only when read consumed the expected byte count. One
				// exception ends the whole load and returns null, while an empty store gives an
				// empty Vector.
				if (desc.read(data, 0, true, oldFormat) == (oldFormat ? ItemDescriptor.getFullSize(true) : ItemDescriptor.getSize(true)))
				{
					descrs.addElement(desc);
				}
				else
				{
					LogManager.getLogger().log("LoadDescriptors(): wrong descriptor skipped");
				}
			}
			descrsDBStorage.closeRecordStore();
			return descrs;
		} catch (Exception e) {
			LogManager.getLogger().log("LoadDescriptors() exception");
			LogManager.getLogger().log("Exception -> " + e);
		}
		return null;
	}

	public synchronized Vector loadAccountDescriptors()
	{
		return loadDescriptors("AccDescrs");
	}

	public synchronized Vector loadFDescriptors(long id)
	{
		return loadDescriptors("FDescrs_" + id);
	}

	public synchronized Vector loadIDescriptors(long id)
	{
		return loadDescriptors("IDescrs_" + id);
	}

	private static int saveDescriptors(String id, Vector items)
	{
		// The old store is deleted so that the list replaces it. Records are written last element
		// first, always in the 52-byte form with timestamp and extended, through one shared
		// buffer. Returns the number written, or -1 on exception.
		RecordStorage.delete(id);
		try {
			ByteStream descrsDBStorage = RecordStorage.open(id, true);
			int count = 0;
			byte[] buffer = new byte[ItemDescriptor.getFullSize(true)];
			for (int i = items.size() - 1; i >= 0; i--, count++)
			{
				ItemDescriptor newitem = (ItemDescriptor)items.elementAt(i);
				newitem.write(buffer, 0, true, true);
				descrsDBStorage.addRecord(buffer, buffer.length);
			}
			descrsDBStorage.closeRecordStore();
			return count;
		} catch (Exception e) {
			LogManager.getLogger().log("SaveDescriptors() exception");
			LogManager.getLogger().log("Exception -> " + e);
		}
		return -1;
	}

	public synchronized int saveAccountDescriptors(Vector items)
	{
		return saveDescriptors("AccDescrs", items);
	}

	public synchronized int saveFDescriptors(long accountId, Vector items)
	{
		return saveDescriptors("FDescrs_" + accountId, items);
	}

	public synchronized int saveIDescriptors(long accountId, Vector items)
	{
		return saveDescriptors("IDescrs_" + accountId, items);
	}

	public synchronized ItemDescriptor addItem(long accountId, ItemDescriptor item, Block data)
	{
		try {
			// Set before the write, so it stays true even when the write fails.
			AppConfig.localChangesPending = true;
			String itemId = "Items_" + accountId;
			if (item.type == 9)
			{
				itemId = "Accounts";
			}
			ByteStream itemsStorage = RecordStorage.open(itemId, true);
			byte buffer[] = new byte[data.getSize()];
			data.write(buffer, 0);
			// The new record id becomes localId. Later calls cast it to int for deleteRecord,
			// setRecord and getRecord.
			item.localId = itemsStorage.addRecord(buffer, buffer.length);
			itemsStorage.closeRecordStore();
		} catch (Exception e) {
			LogManager.getLogger().log("AddItem() exception");
			LogManager.getLogger().log("Exception -> " + e);
			return null;
		}
		return item;
	}
	
	public synchronized ItemDescriptor deleteItem(long accountId, ItemDescriptor item)
	{
		try {
			String itemId = "Items_" + accountId;
			if (item.type == 9)
			{
				itemId = "Accounts";
			}
			ByteStream itemsStorage = RecordStorage.open(itemId, true);
			// The record id is the one addItem stored in localId.
			itemsStorage.deleteRecord((int) item.localId);
			itemsStorage.closeRecordStore();
		} catch (Exception e) {
			LogManager.getLogger().log("DeleteItem() exception");
			LogManager.getLogger().log("Exception -> " + e);
			return null;
		}
		return item;
	}

	public synchronized ItemDescriptor updateItem(long accountId, ItemDescriptor item, Block newData)
	{
		// Rejected before any store is opened.
		if (newData == null)
		{
			LogManager.getLogger().log("UpdateItem() INVALID ARGUMENT");
			return null;
		}
		boolean failed = false;
		ByteStream itemsStorage = null;
		try {
			String itemId = "Items_" + accountId;
			if (item.type == 9)
			{
				itemId = "Accounts";
			}
			itemsStorage = RecordStorage.open(itemId, true);
			byte buffer[] = new byte[newData.getSize()];
			newData.write(buffer, 0);
			itemsStorage.setRecord((int) item.localId, buffer, buffer.length);
		} catch (Exception e) {
			LogManager.getLogger().log("UpdateItem() exception nAccountID = " + accountId + " Desc = " + item);
			LogManager.getLogger().log("Exception -> " + e);
			failed = true;
		}
		// The close runs after a failure too; if open itself failed, itemsStorage is null and the
		// resulting exception is swallowed by the empty catch.
		try {
			itemsStorage.closeRecordStore();
		} catch (Exception e) {}
		if (failed)
		{
			return null;
		}
		return item;
	}

	public synchronized int[] getAllItemIds(long accountId)
	{
		int[] ids = null;
		try {
			LogManager.getLogger().log("Trying to get all ids...");
			ByteStream itemsStorage = RecordStorage.open("Items_" + accountId, true);
			// The array is sized before enumeration and filled in enumeration order. An exception
			// midway returns the partly filled array, and one before allocation returns null. Only
			// the Items_ store is read, not Accounts.
			ids = new int[itemsStorage.getNumRecords()];
			itemsStorage.enumerateRecords();
			int i = 0;
			while (itemsStorage.hasNextElement())
			{
				ids[i++] = itemsStorage.nextRecordId();
			}
			itemsStorage.closeRecordStore();
		} catch (Exception e) {
			LogManager.getLogger().log("GetAllIds() exception");
			LogManager.getLogger().log("Exception -> " + e);
		}
		LogManager.getLogger().log("Total " + (ids == null ? 0 : ids.length) + " ids...");
		return ids;
	}

	public synchronized void flush()
 	{
	}

	public synchronized void release()
	{
	}

	public synchronized Block getItem(long accountId, ItemDescriptor item)
	{
		try {
			LogManager.getLogger().log("Starting CStorage::GetItem() for " + item);
			String itemId = "Items_" + accountId;
			if (item.type == 9)
			{
				itemId = "Accounts";
			}
			ByteStream itemsStorage = RecordStorage.open(itemId, true);
			byte[] data = itemsStorage.getRecord((int) item.localId);
			Block block = null;
			// Null is returned for an empty record, for a type Block.create does not support, or
			// for a parse that consumes fewer bytes than the record holds; a 100-byte record that
			// read reports as 96 bytes gives null.
			if ((data == null) || (data.length <= 0))
			{
				LogManager.getLogger().log("Item not found");
			}
			else
			{
				block = Block.create(item.type);
				if (block == null)
				{
					LogManager.getLogger().log("Unsupported item type");
				}
				else
				{
					if (block.read(data, data.length, 0) < data.length)
					{
						LogManager.getLogger().log("AssignItem() failed");
						block = null;
					}
				}
			}
			itemsStorage.closeRecordStore();
			LogManager.getLogger().log("GetItem() finished");
			return block;
		} catch (Exception e) {
			LogManager.getLogger().log("GetItem() exception");
			LogManager.getLogger().log("Exception -> " + e);
		}
		LogManager.getLogger().log("GetItem() failed");
		return null;
	}

	public synchronized TrafficStats getStats(long accountId)
	{
		try {
			ByteStream statsStorage = RecordStorage.open("Stats_" + accountId, true);
			TrafficStats s = null;
			statsStorage.enumerateRecords();
			// Five longs at offsets 0, 8, 16, 24 and 32 of a 40-byte record; an empty store gives
			// null.
			if (statsStorage.hasNextElement())
			{
				byte[] data = statsStorage.nextRecord();
				s =  new TrafficStats();
				s.startTime = BinaryUtil.readLong(data, 0);
				s.lastTime = BinaryUtil.readLong(data, 8);
				s.count = BinaryUtil.readLong(data, 16);
				s.received = BinaryUtil.readLong(data, 24);
				s.sent = BinaryUtil.readLong(data, 32);
			} 
			statsStorage.closeRecordStore();
			return s;
		} catch (Exception e) {
			LogManager.getLogger().log("GetStats() exception");
			LogManager.getLogger().log("Exception -> " + e);
			return null;
		}
	}

	public synchronized int saveStats(TrafficStats aStats, long accountId)
	{
		try {
			// Replaces the store with one 40-byte record in the layout getStats reads; returns -1
			// on both paths.
			RecordStorage.delete("Stats_" + accountId);
			ByteStream statsStorage = RecordStorage.open("Stats_" + accountId, true);

			byte[] data = new byte[40];
			
			BinaryUtil.writeLong(data, aStats.startTime, 0);
			BinaryUtil.writeLong(data, aStats.lastTime, 8);
			BinaryUtil.writeLong(data, aStats.count, 16);
			BinaryUtil.writeLong(data, aStats.received, 24);
			BinaryUtil.writeLong(data, aStats.sent, 32);

			statsStorage.addRecord(data, data.length);
			statsStorage.closeRecordStore();
			return -1;
		} catch (Exception e) {
			LogManager.getLogger().log("SaveStats() exception");
			LogManager.getLogger().log("Exception -> " + e);
		}
		return -1;
	}

	/**
	 * Bubble sort into descending timestamp order, repeated until a pass makes no swap. Equal
	 * timestamps are never swapped, so their order is kept. Swapped positions receive copies, so
	 * descriptor objects held elsewhere are no longer the vector's elements; timestamps 5 then 9
	 * become copies holding 9 then 5.
	 */
	public static void sortDescriptors(Vector anItemsVector, boolean aRewriteInStorage)
	{
		int i;
		boolean done;
		int size;
		if ((size = anItemsVector.size()) < 2)
			return;
		done = false;
		while (!done) {
			done = true;
			for (i = 0; i < size - 1; i++)
			{
				ItemDescriptor desc1 = (ItemDescriptor)anItemsVector.elementAt(i);
				ItemDescriptor desc2 = (ItemDescriptor)anItemsVector.elementAt(i + 1);
				if (desc1.timestamp < desc2.timestamp)
				{
					desc1 = desc1.copy();
					desc2 = desc2.copy();
					ItemDescriptor desc3 = desc1.copy();
					anItemsVector.setElementAt(desc2, i);
					anItemsVector.setElementAt(desc3, i + 1);
					done = false;
				}
			}
		}
	}
	
	/**
	 * Returns null when open throws, and reports the failure on standard output rather than
	 * through LogManager.
	 */
	public static ByteStream openStorage(String aName, boolean aCreate) {
		ByteStream s = null;
		try {
			s = RecordStorage.open(aName, aCreate);
		}
		catch (Exception e) {
			System.out.println("IStorage open '" + aName + "' Exception -> " + e);
		}
		return s;
	}
}
