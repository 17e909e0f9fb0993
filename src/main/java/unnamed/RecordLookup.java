/*
 * Looks up a Mailbox by numeric id.
 */
package unnamed;

public abstract interface RecordLookup
{
  public Mailbox getMailbox(long id);
}
