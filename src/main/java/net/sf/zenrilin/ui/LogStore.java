package net.sf.zenrilin.ui;

/**
 * The record store of log lines that RecordStoreLogViewer shows: loads them in either sort order
 * and clears them.
 */
public final class LogStore
{
    private String name;
    private boolean ascending = true;

    public final String load()
    {
        throw new RuntimeException("not written yet");
    }

    public final void clear()
    {
        throw new RuntimeException("not written yet");
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final void switchSortOrder()
    {
        ascending = !ascending;
    }
}
