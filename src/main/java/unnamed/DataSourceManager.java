/*
 * Hands out one store adapter per owner id. getMailbox scans the held list for an adapter whose
 * ownerId matches and returns it; on a miss it creates an adapter for that id, appends it and
 * returns it, so later calls get the same one.
 */
package unnamed;

import com.miravio.util.LogManager;
import java.util.Vector;

public final class DataSourceManager implements RecordLookup {
	private Vector sources;

	public DataSourceManager() {
		sources = new Vector();
	}

	public final Mailbox getMailbox(long nAccLocal) {
		Mailbox mailbox;
		LogManager.getLogger().log("+CPlugInManager getDataSource nAccLocal = " + nAccLocal);
		for (int i = 0; i < sources.size(); i++) {
			mailbox = (RecordStoreAdapter) this.sources.elementAt(i);
			if (((RecordStoreAdapter)mailbox).ownerId == nAccLocal) {
				LogManager.getLogger().log("-CPlugInManager getDataSource nAccLocal = " + nAccLocal);
				return mailbox;
			}
		}
		LogManager.getLogger().log("CPlugInManager create new MAPI for " + nAccLocal);
		mailbox = new RecordStoreAdapter(nAccLocal);
		this.sources.addElement(mailbox);
		LogManager.getLogger().log("-CPlugInManager getDataSource nAccLocal = " + nAccLocal);
		return mailbox;
	}
}
