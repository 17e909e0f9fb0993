package unnamed;

/**
 * One open record store: its records by id, and one enumeration of them at a time.
 */
public interface ByteStream {
	void closeRecordStore();
	int getNumRecords();
	int addRecord(byte buf[], int len);
	void deleteRecord(int id);
	byte[] getRecord(int id);
	void setRecord(int id, byte[] b, int len);
	void enumerateRecords();
	boolean hasNextElement();
	byte[] nextRecord();
	int nextRecordId();
}
