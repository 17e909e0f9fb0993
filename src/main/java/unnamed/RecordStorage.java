package unnamed;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Opens and deletes RMS record stores, and is itself the ByteStream over one open store,
 * handing each call to the RecordStore, or to the RecordEnumeration that enumerateRecords
 * starts, method of the same name.
 */
public final class RecordStorage implements ByteStream
{
	private RecordStore store;
	private RecordEnumeration records;

	private RecordStorage(RecordStore store)
	{
		this.store = store;
	}

	/**
	 * A store that does not exist (and is not to be created) throws StoreNotFoundException; any other
	 * record store failure throws AppException.
	 */
	public static ByteStream open(String name, boolean create) throws AppException
	{
		try
		{
			return new RecordStorage(RecordStore.openRecordStore(name, create));
		}
		catch (RecordStoreNotFoundException e)
		{
			throw new StoreNotFoundException();
		}
		catch (RecordStoreException e)
		{
			throw new AppException(e.toString());
		}
	}

	/**
	 * Throws nothing: a missing store, or any other failure, is ignored.
	 */
	public static void delete(String name)
	{
		try
		{
			RecordStore.deleteRecordStore(name);
		}
		catch (RecordStoreException e)
		{
		}
	}

	public final int addRecord(byte[] buf, int len)
	{
		try
		{
			return store.addRecord(buf, 0, len);
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final byte[] getRecord(int id)
	{
		try
		{
			return store.getRecord(id);
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final void setRecord(int id, byte[] buf, int len)
	{
		try
		{
			store.setRecord(id, buf, 0, len);
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final void deleteRecord(int id)
	{
		try
		{
			store.deleteRecord(id);
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final int getNumRecords()
	{
		try
		{
			return store.getNumRecords();
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final void enumerateRecords()
	{
		try
		{
			records = store.enumerateRecords(null, null, false);
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final boolean hasNextElement()
	{
		return records.hasNextElement();
	}

	public final byte[] nextRecord()
	{
		try
		{
			return records.nextRecord();
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final int nextRecordId()
	{
		try
		{
			return records.nextRecordId();
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}

	public final void closeRecordStore()
	{
		try
		{
			if (records != null)
			{
				records.destroy();
				records = null;
			}
			store.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			throw new RuntimeException(e.toString());
		}
	}
}
