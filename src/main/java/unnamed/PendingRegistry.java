package unnamed;

/**
 * A form that needs time before it can be shown (DeferredTask waits for it).
 */
public interface PendingRegistry {

	boolean isReady();
}
