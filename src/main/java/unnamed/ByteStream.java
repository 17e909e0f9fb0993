package unnamed;

/**
 * Byte storage that can be read, written, sought and copied out.
 */
public interface ByteStream {
	void clear();
	int size();
	int read(byte buf[], int len);
	void seek(int pos);
	byte[] readBytes(int len);
	void write(int off, byte[] b, int len);
	void flush();
	boolean isEmpty();
	byte[] toByteArray();
	int available();
}
