package unnamed;

/**
 * Frees what an object holds when its container is disposed.
 */
public interface Cleanup {

	void release();
}
