/*
 * Reads and deletes the log lines kept in a MIDP record store whose name defaults to the log
 * sink's store name. load opens the store without creating it, walks its records sorted by a
 * comparator that is flipped for descending order, and joins each record's text. clear deletes
 * every record. Both close the store through close. The name and the sort order are plain fields,
 * read at the next call.
 */
package net.sf.zenrilin.ui;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.RecordComparator;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

import unnamed.LongKeyComparator;
import unnamed.RmsLogSink;

/**
 * The record store of log lines that RecordStoreLogViewer shows: loads them in either sort order
 * and clears them.
 */
public final class LogStore
{
    private String name = RmsLogSink.STORE_NAME;
    private boolean ascending = true;

    /**
     * The lines of the store, one a line, oldest first or newest first; "" when the store does
     * not exist.
     */
    public final String load()
    {
        final RecordComparator oldestFirst = new LongKeyComparator();
        RecordComparator order = oldestFirst;
        if (!ascending)
        {
            // Descending order swaps the arguments of the ascending comparator.
            order = new RecordComparator()
            {
                public int compare(byte[] first, byte[] second)
                {
                    return oldestFirst.compare(second, first);
                }
            };
        }
        StringBuffer lines = new StringBuffer();
        RecordStore store = null;
        // A missing store is caught before the general RecordStoreException, which it extends, and
        // leaves the text empty. Other store and read errors are appended to the text so the
        // viewer shows them.
        try
        {
            store = RecordStore.openRecordStore(name, false);
            // keepUpdated is false, so the enumeration is a snapshot of the records at this point.
            RecordEnumeration records = store.enumerateRecords(null, order, false);
            while (records.hasNextElement())
            {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(records.nextRecord()));
                // Each record starts with a long that is skipped; only the UTF string after it is
                // shown.
                in.readLong();
                lines.append(in.readUTF());
                lines.append('\n');
            }
            records.destroy();
        }
        catch (RecordStoreNotFoundException e)
        {
        }
        catch (RecordStoreException e)
        {
            lines.append(e.toString());
        }
        catch (IOException e)
        {
            lines.append(e.toString());
        }
        // Runs after any caught exception; store is still null when the open failed.
        close(store);
        return lines.toString();
    }

    /**
     * Deletes every line of the store (also while the log sink holds it open).
     */
    public final void clear()
    {
        RecordStore store = null;
        try
        {
            store = RecordStore.openRecordStore(name, false);
            // With keepUpdated false, deleting records does not disturb the snapshot being walked.
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            while (records.hasNextElement())
            {
                store.deleteRecord(records.nextRecordId());
            }
            records.destroy();
        }
        catch (RecordStoreNotFoundException e)
        {
        }
        catch (RecordStoreException e)
        {
            // Errors go to the console only; a missing store is passed over silently.
            System.err.println("Failed to clear the log. " + e);
        }
        close(store);
    }

    private static void close(RecordStore store)
    {
        try
        {
            // store is null when openRecordStore failed; errors on close are ignored.
            if (store != null)
                store.closeRecordStore();
        }
        catch (RecordStoreException e)
        {
        }
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        // Takes effect at the next load or clear.
        this.name = name;
    }

    public final void switchSortOrder()
    {
        // Takes effect at the next load.
        ascending = !ascending;
    }
}
