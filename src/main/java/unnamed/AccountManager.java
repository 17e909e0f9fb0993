/*
 * Keeps the account descriptor list and a cache of account settings records on top of
 * StorageManager. The descriptor list is read from the store on every call and saved back after
 * each change. Settings records are cached in accounts and matched by their timestamp, which
 * addAccount sets to the descriptor's shifted id. The descriptor ids handed out are the stored
 * item id plus 15794175, and item calls on the store subtract it again and pass -1 as the first
 * argument. Every public instance method is synchronized on the manager.
 */
package unnamed;

import com.miravio.util.LogManager;

import java.util.Vector;

public final class AccountManager
{

    private static AccountManager instance = null;
    private StorageManager store;
    /**
     * Cache of SettingsRecord objects. It stays null until getAccount or addAccount first needs
     * it.
     */
    private Vector accounts = null;

    AccountManager()
    {
        // The store reference is taken once, here; a StorageManager instance made later is not
        // picked up.
        store = StorageManager.peekInstance();
    }

    /**
     * Creates the manager on the first call; peekInstance returns null until that has happened.
     */
    public static AccountManager getInstance()
    {
        if (instance == null)
        {
            instance = new AccountManager();
        }
        return instance;
    }

    public static AccountManager peekInstance()
    {
        return instance;
    }

    /**
     * Nothing is cached here, so each call reloads the descriptor list from the store.
     */
    public final synchronized Vector getDescriptors()
    {
        Vector adescrs = null;
        adescrs = store.loadAccountDescriptors();
        return adescrs;
    }

    public final synchronized SettingsRecord getAccount(ItemDescriptor adescr)
    {
        SettingsRecord acfg = null;
        // The store lookup uses the unshifted id, for example 15794178 becomes 3.
        ItemDescriptor fadescr = adescr.copy();
        fadescr.localId -= 15794175;
        if( accounts != null )
        {
            for (int i = 0; i < accounts.size(); i++)
            {
                acfg = (SettingsRecord) accounts.elementAt(i);
                if (acfg != null)
                {
                    // Cache entries are matched on timestamp, which holds the shifted id, so
                    // adescr is compared unadjusted.
                    if (acfg.timestamp == adescr.localId)
                    {
                        return acfg;
                    }
                }
            }

        }
        else
        {
            accounts = new Vector();
        }
        // On a cache miss the record is read from the store. A null result is not cached, so the
        // next call asks the store again.
        acfg = (SettingsRecord) this.store.getItem( -1, fadescr);
        if (acfg != null)
        {
            accounts.addElement(acfg);
        }
        return acfg;
    }

    public final synchronized ItemDescriptor addAccount(ItemDescriptor odescr, SettingsRecord acfg)
    {
        Vector adescrs = null;
        ItemDescriptor adescr = null;
        adescrs = store.loadAccountDescriptors();
        // If the descriptor list cannot be loaded, nothing is written and null is returned.
        if (adescrs != null)
        {
            // The service url is derived from type2 before the first write.
            acfg.url = NetworkClient.getServiceUrl(acfg.type2);
            adescr = store.addItem( -1, odescr, acfg);
            if (adescr != null)
            {
                acfg.priority = 2;
                ItemDescriptor fadescr = adescr.copy();
                // Example: stored item id 3 becomes 15794178, which is both the record's timestamp
                // and the descriptor returned to the caller.
                fadescr.localId += 15794175;
                acfg.timestamp = fadescr.localId;
                // update our account profile
                store.updateItem( -1, odescr, acfg);
                adescrs.addElement(fadescr);
                LogManager.getLogger().log("AccountManager addAccount " + acfg.toString());
                store.saveAccountDescriptors(adescrs);
                if (accounts == null)
                {
                    accounts = new Vector();
                }
                accounts.addElement(acfg);
                return fadescr;
            }
        }
        else
        {
            System.out.println("AccountManager adescrs = null");
        }
        // Reached with null when addItem fails or the list was unavailable.
        return adescr;
    }

    /**
     * Returns -1 when no descriptor in the stored list has this id or the list cannot be loaded,
     * and 0 otherwise, whether or not a cache entry was found.
     */
    public final synchronized int removeAccount(ItemDescriptor adescr)
    {
        Vector adescrs = null;
        ItemDescriptor fadescr = null;
        SettingsRecord acfg = null;
        adescrs = store.loadAccountDescriptors();
        int find = -1;
        if (adescrs != null)
        {
            for (int i = 0; i < adescrs.size(); i++)
            {
                fadescr = (ItemDescriptor) adescrs.elementAt(i);
                // The stored list holds shifted descriptors, so the ids compare directly.
                if (fadescr.localId == adescr.localId)
                {
                    find = i;
                    break;
                }
            }
        }
        if (find >= 0)
        {
            // Converts to the stored item id. The account's own stores are named by the shifted
            // id, as DescriptorSet and RecordStoreAdapter make them.
            fadescr.localId -= 15794175;
            store.deleteItem( -1, fadescr);
            adescrs.removeElementAt(find);
            store.saveAccountDescriptors(adescrs);
            store.deleteStorages(adescr.localId);
            if (accounts != null)
            {
                for (int i = 0; i < accounts.size(); i++)
                {
                    acfg = (SettingsRecord) accounts.elementAt(i);
                    if (acfg != null)
                    {
                        if (acfg.timestamp == adescr.localId)
                        {
                            // Only the first matching cache entry is dropped.
                            accounts.removeElementAt(i);
                            return 0;
                        }
                    }
                }

            }
        }
        else
        {
            return -1;
        }

        return 0;
    }

    /**
     * Sets state 2 on the caller's descriptor, writes newacfg through an unshifted copy and
     * returns the descriptor that updateItem gives back.
     */
    public final synchronized ItemDescriptor updateAccount(ItemDescriptor adescr, SettingsRecord newacfg)
    {
        // First update account
        adescr.state = 2;
        ItemDescriptor fdescr = adescr.copy();
        fdescr.localId -= 15794175;
        fdescr = store.updateItem( -1, fdescr, newacfg);
        // These priority changes run after updateItem. Mode 0 forces priority 1; any other mode
        // turns priority 1 into 2 and keeps other values, for example mode 3 with priority 5 stays
        // 5.
        if (newacfg.mode == 0)
        {
            newacfg.priority = 1;
        }
        else
        {
            if (newacfg.priority == 1)
            {
                newacfg.priority = 2;
            }
        }
        if (accounts != null)
        {
            for (int i = 0; i < accounts.size(); i++)
            {
                SettingsRecord acfg = (SettingsRecord) accounts.elementAt(i);
                if (acfg != null)
                {
                    if (acfg.timestamp == adescr.localId)
                    {
                        // The cache entry is replaced only when one matches; otherwise newacfg is
                        // not cached.
                        accounts.setElementAt(newacfg, i);
                        return fdescr;
                    }
                }
            }
        }
        return fdescr;
    }
}
