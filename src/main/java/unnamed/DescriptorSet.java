/*
 * loadDescriptors reads both lists from StorageManager and then reconciles them with the ids the
 * store holds. findMatch, findById and removeDescriptor work only in memory and return null or -1
 * until a load has succeeded. reset deletes the record's storages and reloads. Changes made by
 * removeDescriptor stay in memory until save is called.
 */
package unnamed;

import com.miravio.util.LogManager;

import java.util.Vector;

/**
 * Holds the folder and item descriptor lists of one record id and writes them back through the
 * store only when dirty is set.
 */
public final class DescriptorSet {
	/**
	 * Type 5 descriptors, searched by lookups on type 5.
	 */
	public Vector descriptors;
	/**
	 * Descriptors of every type other than 5.
	 */
	public Vector itemDescriptors;
	private StorageManager	store;
	/**
	 * Passed as the first argument to every store call.
	 */
	private long			recordId;
	boolean			dirty;	// Set when the descriptor lists changed and need saving
	public DescriptorSet(long accId) {
		recordId = accId;
		store = StorageManager.peekInstance();
		dirty = false;
	}
	
	/**
	 * The result of loadDescriptors is dropped, so a failed reload leaves null lists and later
	 * lookups return null.
	 */
	public synchronized final void reset() {
		store.deleteStorages(recordId);
		loadDescriptors();
	}
	public synchronized final DbId getDbId() {
		return store.getDbId(recordId);
	}
	public synchronized final TrafficStats getStats() {
		return store.getStats(recordId);
	}
	public synchronized final int saveStats(TrafficStats stats) {
		return store.saveStats(stats, recordId);
	}	
	/**
	 * Returns 0 both when it skips and when it writes. It writes the folder list, then the item
	 * list, and clears dirty only after both.
	 */
	public synchronized final int save() {
		if (!dirty) {
			LogManager.getLogger().log("DB not changed, skip save");
			return 0;
		}
		// Re-save the folders and items
		LogManager.getLogger().log("DB changed, save");
		store.saveFDescriptors(recordId, descriptors);
		store.saveIDescriptors(recordId, itemDescriptors);
		dirty = false; // The DB has written
		return 0;
	}
	/**
	 * Runs three passes. Stored ids found in neither list are deleted from the store. Item
	 * descriptors with no stored id are removed if they are type 6, or otherwise marked state 3.
	 * Folder descriptors with no stored id are marked state 3. Deleting store items does not set
	 * dirty, because the lists are unchanged.
	 */
	private synchronized void removeZombies() {
		int[] allids = store.getAllItemIds(recordId);
		if (allids == null) return; // the stored ids could not be read
		for (int i = 0; i < allids.length; i++) { // First remove zombies
			boolean isFound = false;
			for (int j = 0; j < descriptors.size(); j++) {
				ItemDescriptor checkDes = (ItemDescriptor)descriptors.elementAt(j);
				if (allids[i] == checkDes.localId) {
					isFound = true;
					break;
				}
			}
			for (int j = 0; !isFound && j < itemDescriptors.size(); j++) {
				ItemDescriptor checkDes = (ItemDescriptor)itemDescriptors.elementAt(j);
				if (allids[i] == checkDes.localId) {
					isFound = true;
					break;
				}
			}
			if (!isFound) { // Remove zombies
				ItemDescriptor iDes = new ItemDescriptor();
				iDes.localId = allids[i];
				store.deleteItem(recordId, iDes);
				LogManager.getLogger().log("Zombie item with id " + iDes.localId + " removed");
			}
		}
		for (int i = 0; i < itemDescriptors.size(); i++) {
			ItemDescriptor attDes = (ItemDescriptor)itemDescriptors.elementAt(i);
			boolean isFound = false;
			for (int j = 0; j < allids.length; j++) {
				if (allids[j] == attDes.localId) {
					isFound = true;
					break;
				}
			}
			if (!isFound) {
				if (attDes.type == 6) { // Attachment without a stored item is removed
					LogManager.getLogger().log("Zombie attachment with id " + attDes.localId + " removed");
					// i is stepped back so that the element shifted into slot i is checked next;
					// removing index 2 of 5 moves old index 3 to index 2.
					itemDescriptors.removeElementAt(i--);
					dirty = true;
				} else if (attDes.state != 3) {
					LogManager.getLogger().log("Zombie descriptor with id " + attDes.localId + " marked deleted");
					attDes.state = 3; // Mark for delete
					dirty = true;
				}
			}
		}
		for (int i = 0; i < descriptors.size(); i++) {
			ItemDescriptor dsc = (ItemDescriptor)descriptors.elementAt(i);
			boolean isFound = false;
			for (int j = 0; j < allids.length; j++) {
				if (allids[j] == dsc.localId) {
					isFound = true;
					break;
				}
			}
			if (!isFound && dsc.state != 3) {
				LogManager.getLogger().log("Zombie descriptor with id " + dsc.localId + " marked deleted");
				dsc.state = 3; // Mark for delete
				dirty = true;
			}
		}
		// Writes only if the second or third pass changed a list.
		save();
	}
	public synchronized final int loadDescriptors() {
		descriptors = store.loadFDescriptors(recordId);
		itemDescriptors = store.loadIDescriptors(recordId);
		// If either list fails to load, the method returns before reconciliation.
		if (descriptors == null || itemDescriptors == null) {
			LogManager.getLogger().log("LoadDescriptors() failured");
			return -1;
		}
		removeZombies();
		// removeZombies has already saved any change it made, so the fresh lists start clean.
		dirty =false;
		return 0;
	}	
	/**
	 * Type 5 is searched in descriptors and every other type in itemDescriptors. It matches on
	 * remoteId and the first hit wins. It returns null if nothing is loaded or nothing matches.
	 */
	public synchronized final ItemDescriptor findMatch(ItemDescriptor des) {
		ItemDescriptor ret = null;
		if (descriptors == null || itemDescriptors == null) {
			LogManager.getLogger().log("LoadDescriptors() not called");
			return null;
		}
		if (des.type == 5) {
			for (int i = 0; i < descriptors.size(); i++) {
				ItemDescriptor desI = (ItemDescriptor)descriptors.elementAt(i);
				if (des.remoteId == desI.remoteId) {
					ret = desI;
					return ret;
				}
			}
		} else {
			for (int i = 0; i < itemDescriptors.size(); i++) {
				ItemDescriptor desI = (ItemDescriptor)itemDescriptors.elementAt(i);
				if (des.remoteId == desI.remoteId) {
					ret = desI;
					return ret;
				}
			}			
		}
		return null;
	}
	/**
	 * Same lookup as findMatch but on localId: type 5 in descriptors, other types in
	 * itemDescriptors, first hit or null.
	 */
	public synchronized final ItemDescriptor findById(ItemDescriptor des) {
		ItemDescriptor ret = null;
		if (descriptors == null || itemDescriptors == null) {
			LogManager.getLogger().log("LoadDescriptors() not called");
			return null;
		}
		if (des.type == 5) {
			for (int i = 0; i < descriptors.size(); i++) {
				ItemDescriptor desI = (ItemDescriptor)descriptors.elementAt(i);
				if (des.localId == desI.localId) {
					ret = desI;
					return ret;
				}
			}
		} else {
			for (int i = 0; i < itemDescriptors.size(); i++) {
				ItemDescriptor desI = (ItemDescriptor)itemDescriptors.elementAt(i);
				if (des.localId == desI.localId) {
					ret = desI;
					return ret;
				}
			}			
		}
		return null;
	}	
	/**
	 * Removes only the first entry with the same localId and returns its former index, or -1. The
	 * store is not touched until save.
	 */
	public synchronized final int removeDescriptor(ItemDescriptor des) {
		if (descriptors == null || itemDescriptors == null) {
			LogManager.getLogger().log("LoadDescriptors() not called");
			return -1;
		}
		if (des.type == 5) {
			for (int i = 0; i < descriptors.size(); i++) {
				ItemDescriptor desI = (ItemDescriptor)descriptors.elementAt(i);
				if (des.localId == desI.localId) {
					descriptors.removeElementAt(i);
					dirty = true;
					return i;
				}
			}
		} else {
			for (int i = 0; i < itemDescriptors.size(); i++) {
				ItemDescriptor desI = (ItemDescriptor)itemDescriptors.elementAt(i);
				if (des.localId == desI.localId) {
					itemDescriptors.removeElementAt(i);
					dirty = true;
					return i;
				}
			}			
		}		
		return -1;
	}
}
