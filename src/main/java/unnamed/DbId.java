package unnamed;

/**
 * The local database id of an account. A fresh one is time based and marked new until
 * StorageManager reads a stored id into it.
 */
final class DbId
{
	public int id;
	public boolean isNew = true;

	/**
	 * The StorageManager argument is not kept.
	 */
	DbId(StorageManager outer)
	{
		this.id = (int) System.currentTimeMillis();
	}
}
