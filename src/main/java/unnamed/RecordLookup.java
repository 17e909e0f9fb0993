package unnamed;

public abstract interface RecordLookup
{
  public Mailbox findRecord(long id);
}
