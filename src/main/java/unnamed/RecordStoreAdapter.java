/*
 * Mailbox for one account, ownerId, that sends each operation to the local record store or to the
 * PIM item store. Items of type 1 and 2 go to the PIM store unless the account's type2 is 7; adds
 * also require the pimSyncEnabled setting. Device items are stored and looked up in the PIM store.
 * The account type is looked up again from AccountManager on each call, and every method is
 * synchronized, so calls on one adapter run one at a time.
 */
package unnamed;

import com.miravio.util.AppConfig;
import java.util.Vector;

/**
 * Routes synchronized item access for one account to the local
 * store or to the PIM store.
 */
public final class RecordStoreAdapter
    implements Mailbox {

  private StorageManager recordStore;
  private PimItemManager pimStore;
  /**
   * Account id passed to both stores and matched against the localId of the account descriptors.
   */
  long ownerId;

  public RecordStoreAdapter(long boxId) {
    recordStore = StorageManager.peekInstance();
    pimStore =
      PimItemManager.getInstance();
    ownerId = boxId;
  }

  public final synchronized Vector getChildren(
    ItemDescriptor folder
  ) {
    // The all-ones id lists the account descriptors instead of the items of a folder.
    if (folder.localId == 0xffffffffL) {
      return AccountManager.peekInstance()
        .getDescriptors();
    }
    // A type 9 folder is listed from loadFDescriptors, using the folder's own id.
    if (folder.type == 9) {
      return
        recordStore.loadFDescriptors(folder.localId);
    }
    Vector descriptors =
      recordStore.loadIDescriptors(ownerId);
    if (descriptors != null) {
      // Keeps only the descriptors whose parentId is this folder; i-- makes the loop recheck the
      // same index after a removal.
      for (int i = 0;
          i < descriptors.size(); i++) {
        ItemDescriptor folder2 =
          (ItemDescriptor) descriptors.elementAt(i);

        if (folder2.parentId != folder.localId) {
          descriptors.removeElementAt(i--);
        }
      }
      StorageManager.sortDescriptors(
        descriptors, false
      );
    }
    // Can be null when the record store has nothing for this account.
    return descriptors;
  }

  public final synchronized void close() {
    recordStore.flush();
  }

  public final synchronized void open() {
    recordStore.release();
  }

  public final synchronized Block getRecord(
    ItemDescriptor folder
  ) {
    if (folder.type == 9) {
      // Works on a copy, so the caller's descriptor keeps its id after the offset is subtracted.
      folder = folder.copy();
      final ItemDescriptor contactGroupFolder = folder;
      contactGroupFolder.localId -= 15794175L;
      return recordStore.getItem(-1L, contactGroupFolder);
    }
    int accountType;
    // Type 6 resolves to an attachment of a MailMessage. The parent message is found among the
    // account's items by parentId, and the attachment returned is the one whose timestamp equals
    // the descriptor's remoteId; the result is null if either is missing.
    if (folder.type == 6) {
      Vector folders =
        recordStore.loadIDescriptors(ownerId);
      if (folders != null) {
        for (int i = 0;
            i < folders.size(); i++) {
          ItemDescriptor attachment =
            (ItemDescriptor) folders.elementAt(i);

          if (attachment.localId ==
                folder.parentId) {
            MailMessage item =
              (MailMessage)
                recordStore.getItem(
                  ownerId, attachment
                );
            if (item != null) {
              for (int j = 0;
                  j < item.attachments.length; j++) {
                if (item.attachments[j].timestamp ==
                      folder.remoteId) {
                  return item.attachments[j];
                }
              }
            }
            // Only the first descriptor whose id matches is searched.
            break;
          }
        }
      }
      return null;
    }
    Vector accounts =
      AccountManager.peekInstance()
        .getDescriptors();
    accountType = -1;
    // If several descriptors match ownerId, the last one's type wins; with no match, accountType
    // stays -1, so types 1 and 2 are read from the PIM store.
    for (int i = 0;
        i < accounts.size(); i++) {
      if (((ItemDescriptor)
            accounts.elementAt(i))
            .localId == ownerId) {
        SettingsRecord account =
          AccountManager.peekInstance()
            .getAccount(
              (ItemDescriptor) accounts.elementAt(i)
            );
        accountType = account.type2;
      }
    }
    if ((folder.type != 1 && folder.type != 2) ||
        accountType == 7) {
      return recordStore.getItem(
        ownerId, folder
      );
    }
    return pimStore.getItem(ownerId, folder);
  }

  public final synchronized ItemDescriptor
      addItem(
        ItemDescriptor folder, Block item
      ) {
    Vector accounts = AccountManager.peekInstance()
      .getDescriptors();
    int accountType = -1;
    for (int i = 0;
        i < accounts.size(); i++) {
      if (((ItemDescriptor)
            accounts.elementAt(i))
            .localId == ownerId) {
        SettingsRecord account =
          AccountManager.peekInstance()
            .getAccount(
              (ItemDescriptor) accounts.elementAt(i)
            );
        accountType = account.type2;
      }
    }
    // The PIM store receives adds only when the setting ends in "true"; otherwise type 1 and 2
    // items are added to the record store.
    if (AppConfig.pimSyncEnabled.endsWith("true") &&
        (folder.type == 1 || folder.type == 2) &&
        accountType != 7) {
      return pimStore.storeItem(
        ownerId, folder, item
      );
    }
    return recordStore.addItem(
      ownerId, folder, item
    );
  }

  public final synchronized ItemDescriptor
      addItem(
        ItemDescriptor type, String name
      ) {
    return pimStore.storeDeviceItem(
      ownerId, type, name
    );
  }

  public final synchronized ItemDescriptor
      findItem(
        ItemDescriptor type, String name
      ) {
    return pimStore.lookupDeviceItem(
      ownerId, type, name
    );
  }

  public final synchronized ItemDescriptor
      replaceLocalFolder(
        ItemDescriptor id, Block record
      ) {
    // Writes to the record store for any type, without the account-type routing.
    return recordStore.addItem(
      ownerId, id, record
    );
  }

  public final synchronized ItemDescriptor
      updateItem(
        ItemDescriptor folder, Block item
      ) {
    Vector accounts = AccountManager.peekInstance()
      .getDescriptors();
    int accountType = -1;
    for (int i = 0;
        i < accounts.size(); i++) {
      if (((ItemDescriptor)
            accounts.elementAt(i))
            .localId == ownerId) {
        SettingsRecord account =
          AccountManager.peekInstance()
            .getAccount(
              (ItemDescriptor) accounts.elementAt(i)
            );
        accountType = account.type2;
      }
    }
    // Routed the same way as getRecord.
    if ((folder.type != 1 && folder.type != 2) ||
        accountType == 7) {
      return recordStore.updateItem(
        ownerId, folder, item
      );
    } else {
      return pimStore.updateItem(
        ownerId, folder, item
      );
    }
  }

  /*
   * Delete the record.
   */
  public final synchronized ItemDescriptor
      removeItem(ItemDescriptor folder) {
    Vector accounts = AccountManager.peekInstance()
      .getDescriptors();
    int accountType = -1;
    for (int i = 0;
        i < accounts.size(); i++) {
      if (((ItemDescriptor)
            accounts.elementAt(i))
            .localId == ownerId) {
        SettingsRecord account =
          AccountManager.peekInstance()
            .getAccount(
              (ItemDescriptor) accounts.elementAt(i)
            );
        accountType = account.type2;
      }
    }
    // Same routing as getRecord.
    if ((folder.type != 1 && folder.type != 2) ||
        accountType == 7) {
      return recordStore.deleteItem(
        ownerId, folder
      );
    }
    return pimStore.deleteItem(
      ownerId, folder
    );
  }

}
