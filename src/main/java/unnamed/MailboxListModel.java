/*
 * Keeps one account's mails of one folder as MailEvents, newest first, and reports each change
 * through the list's listeners. The constructor starts a thread running MessageLoadTask for the
 * folder, so mails may come in through addItem after it returns. Removal and update find a mail by
 * its descriptor's local id.
 */
package unnamed;

import com.miravio.util.LogManager;

/**
 * MailboxListModel: the mails of one mailbox, newest first.
 */
public final class MailboxListModel extends ItemList
{
	public boolean pending = false;
	public SettingsRecord account;
	public int mode;

	public MailboxListModel( SettingsRecord settings, int folder )
	{
		LogManager.getLogger().log( "MailboxListModel()" );
		account = settings;
		mode = folder;
		Thread t;
		( t = new Thread( new MessageLoadTask( this, folder ) ) ).start();
	}

	public final synchronized void addItem( Object mailEvent )
	{
		LogManager.getLogger().log( "addItem is called, mail should be displayed" );
		// Inserts before the first mail with an earlier date, so mails of equal date keep their
		// arrival order. Example: dates 5, 3, 1 and a new 4 go in at index 1.
		int p = items.size();  // append if no older message is found
		MailEvent tempMailEvent = ( MailEvent )mailEvent;

		for ( int i = 0; i < items.size(); i++ ) // list keeps the latest message first
		{
			MailEvent messageEvent = ( MailEvent )items.elementAt( i );
			if ( DateParser.parse( messageEvent.message.date ) < DateParser.parse( tempMailEvent.message.date ) )
			{
				p = i;
				break;
			}
		}

		items.insertElementAt( mailEvent, p );
		fireChanged( 1, p );
	}

	public final synchronized void removeItem( ItemDescriptor did )
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			MailEvent mailEvent = ( MailEvent )items.elementAt( i );
			// Only the first mail with the same local id is removed.
			if ( mailEvent.descriptor.localId == did.localId )
			{
				removeItem( i );
				return;
			}
		}
	}

	public final synchronized void updateItem( ItemDescriptor did, MailMessage mm )
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			MailEvent mailEvent = ( MailEvent )items.elementAt( i );
			if ( mailEvent.descriptor.localId == did.localId )
			{
				// Replaces the entry in place; the order by date is not checked again.
				items.setElementAt( new MailEvent( mm, did ), i );
				fireChanged( 2, i );
				return;
			}
		}
	}

	public final void removeMarkedItems()
	{
		boolean fireEvent = false;
		// Walks backwards so a removal does not shift the entries still to visit; one change with
		// index -1 follows if any mail went.
		for ( int i = items.size() - 1; i >= 0; i-- )
		{
			MailEvent mailEvent = ( MailEvent )items.elementAt( i );
			if ( mailEvent.selected )
			{
				fireEvent = true;
				removeItem( i );
			}
		}

		if ( fireEvent )
		{
			fireChanged( 0, -1 );
		}
	}

	public final void setSelectedIndex( int i )
	{
		// Listeners hear only of a real change of index.
		boolean changedEvent = ( selectedIndex != i );
		selectedIndex = i;

		if ( changedEvent )
		{
			for ( int j = 0; j < dataListeners.size(); j++ )
			{
				( ( DataListener )dataListeners.elementAt( j ) ).onDataChanged();
			}
		}
	}

	/**
	 * Empties the list when the inbox is left for the folder list (MailMidlet case 62); the
	 * emptied model matches no folder mode, so showing a mailbox again builds a new one.
	 */
	public final void clear()
	{
		mode = -1;
		items.removeAllElements();
		fireChanged( 0, -1 );
	}

	public final int countUnread()
	{
		int unread = 0;
		for ( int i = 0; i < items.size(); i++ )
		{
			MailEvent mailEvent = ( MailEvent )items.elementAt( i );
			// A mail is counted when its flag bit 2 is clear.
			if ( ( mailEvent.message.flags & 2 ) == 0 )
			{
				++unread;
			}
		}
		return unread;
	}

}
