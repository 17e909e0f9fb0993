/*
 * Runs in the background to compare the device's PIM contacts and calendar events with checksum
 * digests kept in record stores, and turns each difference into an item node passed to the
 * updater. Each digest record is the text crc:uid; content whose checksum is already stored is
 * left alone, a stored uid with a new checksum has its record rewritten, its existing node marked
 * state 3 and a new node added with state 1, and an unknown uid gets a new record and a state 1
 * node. When a scan completes, stored uids no longer on the device lose their record and have
 * their node marked state 3. run does the contact pass when pimEnabled is set and then
 * syncCalendar when walletEnabled is set, with half-second pauses around it, then sets
 * mailSyncEnabled, writes the last-sync times and refreshes the pending form. Progress text goes
 * to the screen, which must be a SyncSelectionScreen.
 */
package unnamed;

import com.miravio.util.AppConfig;
import com.miravio.util.Crc32;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.TimeZone;
import java.util.Vector;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;

public final class PimChangeSyncThread extends Thread {
    
    /**
     * Receives each marked or added node together with the type 9 root descriptor it was found
     * under.
     */
    private MailEngine updater;
    
    /**
     * Supplies the root's folders, their summaries and items, and finds or adds item nodes by uid.
     */
    private Mailbox store;
    
    /**
     * Only its localId is read, copied into a type 9 descriptor whose children are the folders
     * searched.
     */
    private ItemDescriptor rootNode;
    
    private AppScreen screen;
    
    /**
     * The four collaborators are only stored here. screen is cast to SyncSelectionScreen for status
     * text, so it must be one.
     */
    public PimChangeSyncThread(AppScreen screen,
    ItemDescriptor rootNode, Mailbox store,
    MailEngine updater) {
        this.screen = screen;
        this.rootNode = rootNode;
        this.store = store;
        this.updater = updater;
    }
    
    public final void run() {
        // When PIM sync is off, the contact pass and contact removals are skipped, but the
        // calendar pass and the final steps still run.
        if (AppConfig.pimEnabled) {
            ((SyncSelectionScreen)screen).setStatus((String)MailMidlet.getInstance().strings.get("key.readingContacts"));
            int count = 0;
            // table maps each stored checksum string to its uid; removeItems starts with every
            // stored uid, and each uid the device list yields is crossed off, so what remains was
            // deleted on the device.
            Hashtable table = new Hashtable();
            Vector removeItems=new Vector();
            try {
                String record;
                ByteStream digests = RecordStorage.open("Digest_Contacts", true);
                digests.enumerateRecords();
                while (digests.hasNextElement()) {
                    record = new String(digests.nextRecord());
                    // Splits at the first ':'; a record without one makes substring throw, which
                    // ends the read there and keeps the records loaded before it.
                    int index = record.indexOf(":");
                    String headerCrc = record.substring(0, index);
                    String headerUid = record.substring(index + 1, record.length());
                    table.put(headerCrc,headerUid);
                    removeItems.addElement(headerUid);
                }
                
                digests.closeRecordStore();
                
            } catch (Exception e) {
                System.out.println("Error opening recordstore for temp Events " + e);
            }

            // If the list cannot be opened or has no UID field, or the scan fails partway, no
            // contact can be told removed, so none is handled as removed.
            ContactList clist = null;
            try {
                clist = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST,  PIM.READ_WRITE);
            } catch (Exception e) {
            }
            if (clist != null && clist.isSupportedField(Contact.UID)) {
                try {
                    Enumeration contactElements = clist.items();
                    while (contactElements.hasMoreElements()) {
                        // count numbers every contact for the progress text, whether or not it
                        // changes anything.
                        count++;
                        Contact contact = (Contact)contactElements.nextElement();
                        String uid = null;
                        String email = null;
                        try {
                            // Only the first email value and the given and family name parts feed
                            // the checksum; a failed read leaves the value null, and it is then
                            // left out.
                            if (clist.isSupportedField(Contact.EMAIL)
                            && contact.countValues(Contact.EMAIL) > 0) {
                                email =
                                contact.getString(Contact.EMAIL, 0);
                            }
                        } catch (Exception ex) {
                        }
                        String lName = null, fName = null;
                        try {
                            if (clist.isSupportedField(Contact.NAME)
                            && contact.countValues(Contact.NAME) > 0) {
                                String[] name = contact.getStringArray(Contact.NAME,0);
                                fName = name[Contact.NAME_GIVEN];
                                lName = name[Contact.NAME_FAMILY];
                            }
                        } catch (Exception ex) {
                        }
                        try {
                            // A contact whose uid cannot be read keeps uid null and is never added
                            // or updated below.
                            if (clist.isSupportedField(Contact.UID))
                                uid = contact.getString(Contact.UID, 0);

                            // Vector.removeElement drops only the first match, so the check runs
                            // twice to clear up to two stored copies of the uid.
                            if (removeItems.contains(uid))
                                removeItems.removeElement(uid);

                            if (removeItems.contains(uid))
                                removeItems.removeElement(uid);


                        } catch (Exception ex) {
                        }
                        // Names are upper-cased and trimmed and the email lower-cased and trimmed
                        // before hashing, in the fixed order given name, family name, email, so
                        // case or surrounding spaces alone do not make a contact look changed.
                        Crc32 c = new Crc32();
                        c.reset();
                        if (fName != null && fName.length() > 0)
                            c.update(fName.toUpperCase().trim().getBytes());
                        if (lName != null && lName.length() > 0)
                            c.update(lName.toUpperCase().trim().getBytes());
                        if (email != null && email.length() > 0)
                            c.update(email.toLowerCase().trim().getBytes());

                        int crc = c.getValue();
                        // A checksum already present as a key in table means this content is
                        // stored and the contact is skipped, as is a checksum of 0.
                        if (crc != 0 && !table.containsKey("" + crc)){
                            if (uid != null) {
                                // Hashtable.contains tests values, not keys, so this asks whether
                                // the uid is stored under some older checksum, which means the
                                // contact changed.
                                if (table.contains(uid)) {
                                    try {
                                            ByteStream digests = RecordStorage.open("Digest_Contacts", true);
                                            // Record ids run from 1 to getNumRecords(), so the bound is
                                            // getNumRecords()+1; with 3 records, ids 1, 2 and 3 are read.
                                            // Unreadable records are skipped by the inner catch.
                                            int endId = digests.getNumRecords() + 1;
                                            for (int recordId = 1;recordId < endId; recordId++) {
                                                try {
                                                    String record = new String(digests.getRecord(recordId));
                                                    int stInd = record.indexOf(":");
                                                    int endInd = record.length();
                                                    String headerUid = record.substring(stInd + 1, endInd);
                                                    if (headerUid.equals(uid)) {
                                                        // The record keeps its id but now carries the new
                                                        // checksum, so the next run treats this content as
                                                        // known.
                                                        byte[] headBytes = new String(""+ crc + ":" + uid).getBytes();
                                                        digests.setRecord(recordId,headBytes,headBytes.length);
                                                        break;
                                                    }
                                                } catch (Exception exp) {
                                                }
                                            }                            
                                    
                                   digests.closeRecordStore();
                                   
                                    } catch (Exception e) {
                                        System.out.println("Error opening recordstore for Digest_Contacts " + e);
                                    }
                                    // The node found for the uid is marked state 3 and a new state
                                    // 1 node is added, so a changed contact is reported both ways;
                                    // both run even if the digest rewrite failed.
                                    linkContactNode(uid);
                                    addContactNode(uid);
                                    
                                }else{
                                     // Unknown uid: its "crc:uid" record is passed to
                                     // Digest_Contacts through addRecord, then a node is added.
                                     try {
                                            ByteStream digests = RecordStorage.open("Digest_Contacts", true);
                                            byte[] headBytes = new String(""+ crc + ":" + uid).getBytes();
                                            digests.addRecord(headBytes,headBytes.length);
                                            digests.closeRecordStore();
                                    } catch (Exception ex) {
                                        
                                    }
                                   addContactNode(uid);
                                }
                            }
                        }
                        ((SyncSelectionScreen)screen).setStatus((String)
                        MailMidlet.getInstance().strings.get("key.checkingContacts")+
                        "("+ count + ")");
                    }
                    
                    
                } catch (Exception e) {
                    removeItems.removeAllElements();
                }
                
            } else {
                removeItems.removeAllElements();
            }
            
            // What is left in removeItems are uids no longer on the device. Each one's record is
            // located and passed to seek, then its node is linked.
            for(int count1=0;count1 < removeItems.size(); count1++){
                String uid1=(String)removeItems.elementAt(count1);
               try {
                    ByteStream digests = RecordStorage.open("Digest_Contacts", true);
                    int endId = digests.getNumRecords() + 1;
                    for (int recordId = 1;recordId < endId; recordId++) {
                        try {
                            String record = new String(digests.getRecord(recordId));
                            int stInd = record.indexOf(":");
                            int endInd = record.length();
                            String headerUid1 = record.substring(stInd + 1, endInd);
                            if (headerUid1.equals(uid1)) {
                                // Only the first record with this uid is deleted before the search
                                // stops.
                                digests.deleteRecord(recordId);
                                break;
                            }
                        } catch (Exception exp) {
                        }
                    }                            
            
                    digests.closeRecordStore();
                }
                catch(Exception ex){
                    System.out.println("Error opening recordstore for temp Events " + ex);
                }

                // Marks the uid's node state 3 and hands it to the updater, whether or not the
                // record was deleted.
                linkContactNode(uid1);
            }
        }
        try {
            // Pauses half a second between passes; an interrupt only prints its trace and the run
            // goes on.
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        if (AppConfig.walletEnabled) {
            syncCalendar();
        }       
        try {
            Thread.sleep(500);
        } catch (InterruptedException ex) {
            ex.printStackTrace();
        }
        // Set once both passes are over, whatever either of them did.
        AppConfig.mailSyncEnabled = true;
        try {
            if (AppConfig.pimEnabled) {
                try{
                    // Record 1 is overwritten with the current time in milliseconds as decimal
                    // text, only when the contact pass was enabled; failures are ignored.
                    ByteStream lastSync = RecordStorage.open("ContactLastSync", true);
                    int recId = 1;
                    byte[] headBytes = new String("" + System.currentTimeMillis()).getBytes();
                    lastSync.setRecord(recId,headBytes,headBytes.length);
                    lastSync.closeRecordStore();
                } catch (Exception e) {
                }
            }
            if (AppConfig.walletEnabled) {
                try{
                    // Same for CalendarLastSync when the calendar pass was enabled.
                    ByteStream lastSync = RecordStorage.open("CalendarLastSync", true);
                    int recId = 1;
                    byte[] headBytes = new String("" + System.currentTimeMillis()).getBytes();
                    lastSync.setRecord(recId,headBytes,headBytes.length);
                    lastSync.closeRecordStore();
                } catch (Exception e) {
                }
            }
            // Refreshed last; any exception here, such as from a null pending form, is swallowed.
            MailMidlet.getInstance().pendingForm.refresh();
            
        } catch (Exception e) {
        }
    }
    
    /**
     * Calendar counterpart of the contact pass, over the device event list and the Digest_Events
     * store, with nodes under the folder whose summary mailId is 7. The checksum covers the
     * trimmed summary and an eight-digit prefix of the start time.
     */
    private void syncCalendar() {

        ((SyncSelectionScreen)screen).setStatus((String)
        MailMidlet.getInstance().strings.get("key.readingCalendar"));
        int count = 0;
        Hashtable table = new Hashtable();

        Vector removeItems=new Vector();
        
        try {
            ByteStream dsEvent = RecordStorage.open("Digest_Events", true);
            dsEvent.enumerateRecords();
            
            while (dsEvent.hasNextElement()) {
                String headerStr = new String(dsEvent.nextRecord());
                // Records are crc:uid text as in the contact digests, split at the first ':'.
                int index=headerStr.indexOf(":");
                String headerCrc = headerStr.substring(0,index);
                String headerUid = headerStr.substring(index + 1,headerStr.length());
                table.put(headerCrc,headerUid);
                removeItems.addElement(headerUid);
            }
            
            dsEvent.closeRecordStore();
            
        } catch (Exception e) {
            
            System.out.println("Error opening recordstore for temp Events " + e);
        }
        EventList elist = null;
        try {
            // If opening fails, elist stays null and items() below throws. The catch at the end
            // then skips the scan, and no stored uid is handled as removed.
            elist = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
        } catch (Exception e) {
            System.out.println("problem with PIM " + e);
        }

        try {
            Enumeration eventElements = elist.items();
            while (eventElements.hasMoreElements()) {
                count++;
                Event event = (Event)eventElements.nextElement();
                String uid = null, summary = null, date = null;

                try {
                    // Only the first summary value is used; when unsupported or unreadable it
                    // stays null and is left out of the checksum.
                    if (elist.isSupportedField(Event.SUMMARY))
                        summary = event.getString(Event.SUMMARY, 0);
                } catch (Exception e) {
                }
                try {
                    if (elist.isSupportedField(Event.START)) {
                        // Moving the calendar to GMT does not change the instant, so date is the
                        // first eight digits of the start time in epoch milliseconds, e.g.
                        // 1234567890123 gives 12345678; for 13-digit values, starts within the
                        // same 100000 ms block give the same string, and a value shorter than
                        // eight digits makes substring throw and leaves date null.
                        Date dt = new Date(event.getDate(Event.START, 0));
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(dt);
                        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
                        date = new String("" + cal.getTime().getTime()).substring(0,8);
                    }
                } catch (Exception e) {
                }
                try {
                    if (elist.isSupportedField(Event.UID)) {
                        uid = event.getString(Event.UID, 0);
                    }
                    // As for contacts, the doubled check clears up to two stored copies of the
                    // uid.
                    if (removeItems.contains(uid))
                        removeItems.removeElement(uid);

                    if (removeItems.contains(uid))
                        removeItems.removeElement(uid);
                } catch (Exception e) {
                }
                Crc32 c = new Crc32();
                c.reset();

                // Unlike the contact names, the summary is only trimmed, so a change of letter
                // case alone gives a new checksum.
                if (summary != null)
                    c.update(summary.trim().getBytes());
                if (date != null)
                    c.update(date.getBytes());

                int crc = c.getValue();

                 // Same decision as for contacts: a stored checksum or 0 is skipped, a uid stored
                 // under another checksum gets its record rewritten, its node marked and a new
                 // node added, and an unknown uid gets a new record and node.
                 if (crc != 0 && !table.containsKey("" + crc)) {
                    if (uid != null) {
                        if (table.contains(uid)) {
                            try {
                                ByteStream eStore = RecordStorage.open("Digest_Events", true);
                                // Ids 1 to getNumRecords() are read, as in the contact loops.
                                int eventIds = eStore.getNumRecords() + 1;
                                for (int eventInd = 1;eventInd < eventIds; eventInd++) {
                                    try {
                                        String headerStr = new String(eStore.getRecord(eventInd));
                                        int stInd = headerStr.indexOf(":");
                                        int endInd = headerStr.length();
                                        String headerUid = headerStr.substring(stInd + 1, endInd);
                                        if (headerUid.equals(uid)) {
                                            byte[] headBytes = new String(""+ crc + ":" + uid).getBytes();
                                            eStore.setRecord(eventInd,headBytes,headBytes.length);
                                            break;
                                        }
                                    } catch (Exception exp) {

                                    }
                                }
                                eStore.closeRecordStore();
                            } catch (Exception e) {
                                System.out.println("Error opening recordstore for Digest_Events " + e);
                            }
                            linkEventNode(uid);
                            addEventNode(uid);
                                                      
                        } else {
                            
                            try {
                                ByteStream eStore = RecordStorage.open("Digest_Events", true);
                                byte[] headBytes = new String(""+ crc + ":" + uid).getBytes();
                                eStore.addRecord(headBytes,headBytes.length);
                                eStore.closeRecordStore();
                            } catch (Exception ex) {
                            }
                            addEventNode(uid);
                        }
                    }
                }
                ((SyncSelectionScreen)screen).setStatus((String)
                MailMidlet.getInstance().strings.get("key.checkingCalender")+
                "("+ count + ")");
            }
        } catch (Exception e) {
            // Besides a missing list, a failure partway through also clears removeItems, even
            // after some events were already added or updated.
            removeItems.removeAllElements();
        }
        // Each uid left over has its Digest_Events record deleted and its node marked state 3
        // through linkEventNode.
        for(int count1=0;count1 < removeItems.size(); count1++){
                String uid1=(String)removeItems.elementAt(count1);
                System.out.println("Delete Uid :" + uid1);
               try {
                    ByteStream digests = RecordStorage.open("Digest_Events", true);
                    int endId = digests.getNumRecords() + 1;
                    for (int recordId = 1;recordId < endId; recordId++) {
                        try {
                            String record = new String(digests.getRecord(recordId));
                            int stInd = record.indexOf(":");
                            int endInd = record.length();
                            String headerUid1 = record.substring(stInd + 1, endInd);
                            if (headerUid1.equals(uid1)) {
                                digests.deleteRecord(recordId);
                                break;
                            }
                        } catch (Exception exp) {
                        }
                    }                            
            
                    digests.closeRecordStore();
                }
                catch(Exception ex){
                    System.out.println("Error opening recordstore for temp Events " + ex);
                }
                linkEventNode(uid1);
        }

    }
  /**
   * Searches the root's folders for one whose stored MailSummary has mailId 7, finds the uid's
   * type 2 item there with store.findItem, then marks the folder child with the same localId as
   * state 3 and passes it to the updater with the root descriptor, returning right after; with no
   * match the loop goes on to the following folders.
   */
  private void linkEventNode(String uid){

        ItemDescriptor msg =new ItemDescriptor();


        ItemDescriptor descCalendar = new ItemDescriptor();
        // This type 9 descriptor is both the parent whose children are searched and the second
        // argument the updater receives.
        descCalendar.localId = rootNode.localId;
        descCalendar.type=9;
        Vector folders = store.getChildren(descCalendar);
        for(int i=0;i<folders.size();i++){

            ItemDescriptor folder = (ItemDescriptor)folders.elementAt(i);
            MailSummary summary = (MailSummary)(store.getRecord(folder));
            // folder 7 holds the calendar events
            if(summary != null && summary.mailId==7) {
                msg.parentId=folder.localId;
                msg.type=2;
                msg=store.findItem(msg, uid);
                // The children are scanned for findItem's localId so that the object passed on is
                // the one getChildren returned.
                Vector items=store.getChildren(folder);

                for(int j=0;j<items.size();j++){
                    ItemDescriptor item=(ItemDescriptor)items.elementAt(j);
                    if(item.localId==msg.localId){
                        item.state=3;
                        if(item!=null){
                        updater.update(item, descCalendar);
                        }
                        return;
                    }
                }
            }

        }
    }
     /**
      * Adds a type 2 node with state 1 under the first folder whose summary mailId is 7 and passes
      * it to the updater; it returns after that folder even if addItem gave null, and does nothing
      * when no such folder exists.
      */
     private void addEventNode(String uid){

        ItemDescriptor msg =new ItemDescriptor();


        ItemDescriptor descCalendar = new ItemDescriptor();
        descCalendar.localId = rootNode.localId;
        descCalendar.type=9;
        Vector folders = store.getChildren(descCalendar);
        for(int i=0;i<folders.size();i++){

            ItemDescriptor folder = (ItemDescriptor)folders.elementAt(i);
            MailSummary summary = (MailSummary)(store.getRecord(folder));
            if(summary != null && summary.mailId==7) {
                msg.parentId=folder.localId;
                msg.state=1;
                msg.type=2;
                msg = store.addItem(msg, uid);
                if (msg != null)
                    updater.update(msg, descCalendar);
                return;
            }

        }
    }
      /**
       * Contact counterpart of linkEventNode: the folder is matched by mailId 9 and the item by
       * type 1.
       */
      private void linkContactNode(String uid) {
        ItemDescriptor msg = new ItemDescriptor();

        
        ItemDescriptor desc = new ItemDescriptor();
        desc.localId = rootNode.localId;
        desc.type = 9;
        Vector folders = store.getChildren(desc);
        for (int i = 0; i < folders.size(); i++) {
            
            ItemDescriptor folder = (ItemDescriptor)folders.elementAt(i);
            MailSummary summary = (MailSummary)(store.getRecord(folder));
            // folder 9 holds the contacts
            if (summary != null && summary.mailId == 9) {
                msg.parentId = folder.localId;
                msg.type=1;
                msg=store.findItem(msg, uid);
                Vector items = store.getChildren(folder);
                
                for (int j = 0; j < items.size(); j++) {
                    ItemDescriptor item = (ItemDescriptor)items.elementAt(j);
                    if (item.localId == msg.localId) {
                        item.state=3;
                        if (item != null) {
                            updater.update(item, desc);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Contact counterpart of addEventNode, adding a type 1 node with state 1 under the first
     * folder whose summary mailId is 9.
     */
    private void addContactNode(String uid) {
        ItemDescriptor desc = new ItemDescriptor();
        desc.localId = rootNode.localId;
        desc.type = 9;
        Vector folders = store.getChildren(desc);
        for (int i = 0; i < folders.size(); i++) {
            ItemDescriptor folder = (ItemDescriptor)folders.elementAt(i);
            MailSummary summary = (MailSummary)(store.getRecord(folder));
            if (summary != null && summary.mailId == 9) {
                ItemDescriptor msg = new ItemDescriptor();
                msg.parentId = folder.localId;
                msg.state = 1;
                msg.type=1;
                msg = store.addItem(msg, uid);
                if (msg != null)
                    updater.update(msg, desc);
                return;
            }
        }
    }
    
}
