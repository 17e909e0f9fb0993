/*
 * Keeps items of numbered stores in sync with the device's PIM contact and event lists, keeping
 * one record store named "Items_" plus the store id for each store. storeItem and updateItem write
 * a Block to the device through saveContact or saveEvent and store the device uid that comes back.
 * getItem later turns a short record back into a Block with loadContact or loadEvent, and parses a
 * longer one with Block.read. To avoid creating duplicates, each save hashes key fields with Crc32
 * and checks the AppConfig hash-to-uid tables. These tables are mirrored as "hash:uid" records in
 * Digest_Contacts and Digest_Events, which removeContact and removeEvent clean up. The public
 * methods synchronize on the instance, and saveEvent uses the utcOffset set up once by the
 * constructor.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.microedition.pim.Contact;
import javax.microedition.pim.ContactList;
import javax.microedition.pim.Event;
import javax.microedition.pim.EventList;
import javax.microedition.pim.PIM;
import javax.microedition.pim.PIMException;

import com.miravio.util.AppConfig;
import com.miravio.util.Crc32;
import com.miravio.util.LogManager;

/**
 * A single shared instance comes from getInstance. Its public methods are synchronized, so calls
 * on that instance from several threads run one at a time.
 */
public final class PimItemManager
{
  /**
   * Offset in milliseconds that saveEvent adds to event times and to its hash key. It is computed
   * only once, in the constructor.
   */
  private int utcOffset;
  /**
   * Guards only the lazy creation in getInstance, not the item methods.
   */
  private static final Object lock = new Object();

  private static PimItemManager instance = null;

  /**
   * Creates the instance on the first call and returns that same object on every later call.
   */
  public static PimItemManager getInstance()
  {
    synchronized (lock) {
      if (instance == null) {
        instance = new PimItemManager();
      }
    }

    return instance;
  }

  PimItemManager()
  {
    // The default zone at construction decides the offset for the life of the instance.
    TimeZone timeZone = TimeZone.getDefault();

    // Zones without daylight saving keep this raw offset unchanged.
    this.utcOffset = timeZone.getRawOffset();

    if (timeZone.useDaylightTime())
    {
      // The zone's offset today, with its daylight saving hour only while that is in effect. For
      // example, a raw offset of 3600000 becomes 7200000 in summer. saveEvent adds this offset to
      // start, end and the event key.
      Calendar now = Calendar.getInstance(timeZone);
      // The leading 1 is passed as the era argument. The last argument uses the whole hour only,
      // so at 14:37 it is 14 * 3600000 = 50400000 and the minutes are dropped.
      this.utcOffset = timeZone.getOffset(1, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH),
          now.get(Calendar.DAY_OF_WEEK), now.get(Calendar.HOUR_OF_DAY) * 3600000);
    }
  }

  /**
   * Removes the device contact whose UID equals uid, then deletes the first Digest_Contacts record
   * whose uid part matches. The digest step runs even when the device step fails or finds nothing.
   */
  private static void removeContact(String uid)
  {
    ContactList contactlist = null;
    try
    {
      // A PIMException leaves the list null, so only the digest cleanup runs.
      contactlist = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
    }
    catch (PIMException pimexception)
    {
    }

    // Without UID support no contact can be matched, so device removal is skipped.
    if ((contactlist != null) && (contactlist.isSupportedField(Contact.UID))) {
      // A PIMException while listing or removing is swallowed, and the digest cleanup below still
      // runs.
      try {
        Enumeration enumeration = contactlist.items();

        while (enumeration.hasMoreElements()) {
          Contact contact = (Contact)enumeration.nextElement();

          // Only the first UID value of each contact is compared.
          if (uid.equals(contact.getString(Contact.UID, 0))) {
            contactlist.removeContact(contact);
            // The list is closed right after the removal and the loop stops, so at most one
            // contact is removed.
            contactlist.close();
            break;
          }
        }
      }
      catch (PIMException pimexception1)
      {
      }
    }

    try
    {
      ByteStream bytestream;
      // i is one past the record count, so the loop visits ids 1 to getNumRecords.
      int i = (bytestream = RecordStorage.open("Digest_Contacts", true)).getNumRecords() + 1;

      // digest records are stored as "hash:uid"
      for (int j = 1; j < i; j++) {
        // A record that fails to read or parse is skipped and the scan goes on.
        try {
          String str1 = new String(bytestream.getRecord(j));
          // For "12345:abc" the index is 6 and str2 is "abc". Without a colon, indexOf gives -1
          // and k becomes 0, so the whole record is compared.
          int k = str1.indexOf(":") + 1;
          String str2 = str1.substring(k, str1.length());

          if (str2.equals(uid)) {
            // Only the first matching digest record is deleted.
            bytestream.deleteRecord(j);
            break;
          }
        } catch (Exception exception) {
        }
      }
      bytestream.closeRecordStore();
    }
    catch (Exception exception1)
    {
    }
  }

  /**
   * Same steps as removeContact, but it uses the event list and Digest_Events. Any exception in
   * the digest step is printed to standard output instead of being dropped silently.
   */
  private static void removeEvent(String uid)
  {
    EventList eventlist = null;
    try
    {
      eventlist = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
    }
    catch (PIMException pimexception)
    {
    }

    if ((eventlist != null) && (eventlist.isSupportedField(Event.UID))) {
      try {
        Enumeration enumeration = eventlist.items();

        while (enumeration.hasMoreElements()) {
          Event event = (Event)enumeration.nextElement();

          if (uid.equals(event.getString(Event.UID, 0))) {
            eventlist.removeEvent(event);
            eventlist.close();
            break;
          }
        }
      }
      catch (PIMException pimexception1)
      {
      }
    }

    try
    {
      ByteStream bytestream;
      int i = (bytestream = RecordStorage.open("Digest_Events", true)).getNumRecords() + 1;

      // Ids run from 1 to getNumRecords, and unreadable ids are skipped.
      for (int j = 1; j < i; j++) {
        try {
          String str1 = new String(bytestream.getRecord(j));
          // Text after the first colon is the uid; with no colon, the whole record is used.
          int k = str1.indexOf(":") + 1;
          String str2 = str1.substring(k, str1.length());

          if (str2.equals(uid)) {
            bytestream.deleteRecord(j);
            break;
          }
        } catch (Exception exception) {
        }
      }
      bytestream.closeRecordStore();
    }
    catch (Exception exception1)
    {
      System.out.println("Error opening recordstore for temp Events " + exception1);
    }
  }

  /**
   * Finds the device contact whose first UID equals uid and copies its supported fields into a new
   * StringRecord. It returns null when the list can't be opened, lacks UID support, has no match,
   * or throws outside the per-field try blocks.
   */
  private static StringRecord loadContact(String uid)
  {
    ContactList contactlist = null;
    try
    {
      contactlist = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);
    }
    catch (PIMException pimexception)
    {
    }

    if ((contactlist != null) && (contactlist.isSupportedField(Contact.UID)))
    {
      try {
        Enumeration enumeration = contactlist.items();
        Contact contact;

        // Walks the enumeration until a UID matches. The early return null still passes through
        // the finally block, which closes the list.
        do {
          if (!enumeration.hasMoreElements()) {
            return null;
          }
          contact = (Contact)enumeration.nextElement();
        } while (!uid.equals(contact.getString(Contact.UID, 0)));

        StringRecord stringRecord = new StringRecord();
        String[] arrayOfString;
        try
        {
          // Each field group has its own try, so a failure in one keeps the values already copied
          // and goes on to the next.
          if ((contactlist.isSupportedField(Contact.EMAIL)) && (contact.countValues(Contact.EMAIL) > 0)) {
            stringRecord.part16 = contact.getString(Contact.EMAIL, 0);
          }
        } catch (Exception exception) {
        }
        try {
          if ((contactlist.isSupportedField(Contact.NAME)) && (contact.countValues(Contact.NAME) > 0)) {
            // NAME is a string array indexed by NAME_GIVEN and NAME_FAMILY. A null element leaves
            // the matching StringRecord field as it was.
            arrayOfString = contact.getStringArray(Contact.NAME, 0);

            if (arrayOfString[Contact.NAME_GIVEN] != null) {
              stringRecord.name = arrayOfString[Contact.NAME_GIVEN];
            }

            if (arrayOfString[Contact.NAME_FAMILY] != null)
              stringRecord.label = arrayOfString[Contact.NAME_FAMILY];
          }
        }
        catch (Exception exception1)
        {
        }
        try {
          // Element n of field 100 goes to part(19+n), so 2 goes to part21 and 6 goes to part25.
          // This is the same mapping saveContact uses for its first address set. Only elements the
          // list reports as supported are read.
          if ((contactlist.isSupportedField(100)) && (contact.countValues(100) > 0)) {
            arrayOfString = contact.getStringArray(100, 0);

            if (contactlist.isSupportedArrayElement(100, 6)) {
              stringRecord.part25 = arrayOfString[6];
            }

            if (contactlist.isSupportedArrayElement(100, 3)) {
              stringRecord.part22 = arrayOfString[3];
            }

            if (contactlist.isSupportedArrayElement(100, 5)) {
              stringRecord.part24 = arrayOfString[5];
            }

            if (contactlist.isSupportedArrayElement(100, 2)) {
              stringRecord.part21 = arrayOfString[2];
            }

            if (contactlist.isSupportedArrayElement(100, 4))
              stringRecord.part23 = arrayOfString[4];
          }
        }
        catch (Exception exception2)
        {
          exception2.printStackTrace();
        }

        // The first value of field 115 always goes to part6. Then each value whose attribute set
        // is exactly 16, 8, 512 or 4 goes to part7, part8, part9 or part14. A value with combined
        // attributes matches none of these, and a later value with the same attribute overwrites
        // an earlier one.
        if ((contactlist.isSupportedField(115)) && (contact.countValues(115) > 0)) {
          stringRecord.part6 = contact.getString(115, 0);

          int i = contact.countValues(115);

          for (int j = 0; j < i; j++) {
            if ((contactlist.isSupportedAttribute(115, 16)) && (contact.getAttributes(115, j) == 16))
            {
              stringRecord.part7 = contact.getString(115, j);
            }

            if ((contactlist.isSupportedAttribute(115, 8)) && (contact.getAttributes(115, j) == 8))
            {
              stringRecord.part8 = contact.getString(115, j);
            }

            if ((contactlist.isSupportedAttribute(115, 512)) && (contact.getAttributes(115, j) == 512))
            {
              stringRecord.part9 = contact.getString(115, j);
            }

            if ((contactlist.isSupportedAttribute(115, 4)) && (contact.getAttributes(115, j) == 4))
            {
              stringRecord.part14 = contact.getString(115, j);
            }
          }
        }

        // These single-value fields are not wrapped in their own try. An exception here reaches
        // the outer catch, and the whole load returns null.
        if ((contactlist.isSupportedField(108)) && (contact.countValues(108) > 0)) {
          stringRecord.part37 = contact.getString(108, 0);
        }

        if ((contactlist.isSupportedField(118)) && (contact.countValues(118) > 0)) {
          stringRecord.part19 = contact.getString(118, 0);
        }

        if ((contactlist.isSupportedField(109)) && (contact.countValues(109) > 0)) {
          stringRecord.part4 = contact.getString(109, 0);
        }

        if ((contactlist.isSupportedField(116)) && (contact.countValues(116) > 0)) {
          stringRecord.part3 = contact.getString(116, 0);
        }
        return stringRecord;
      }
      catch (Exception exception)
      {
        return null;
      }
      finally
      {
        // Runs on every path after the enumeration starts, including the no-match and exception
        // returns.
        try
        {
          contactlist.close();
        }
        catch (PIMException pimexception1)
        {
        }
      }
    }
    return null;
  }

  /**
   * Event version of loadContact: it finds the event by its first UID and fills an Appointment
   * with summary, start, field 102, field 104 and field 103. The stored milliseconds are wrapped
   * as read, and utcOffset is not applied here.
   */
  private static Appointment loadEvent(String uid)
  {
    EventList eventlist = null;
    try
    {
      eventlist = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);
    }
    catch (PIMException pimexception)
    {
    }

    if ((eventlist != null) && (eventlist.isSupportedField(Event.UID)))
    {
      try {
        Enumeration enumeration = eventlist.items();
        Event event;

        do {
          if (!enumeration.hasMoreElements()) {
            return null;
          }
          event = (Event)enumeration.nextElement();
        } while (!uid.equals(event.getString(Event.UID, 0)));

        Appointment appointment = new Appointment();

        // Read without a support or count check. If it throws, the catch below returns null.
        appointment.summary = event.getString(Event.SUMMARY, 0);

        if ((eventlist.isSupportedField(Event.START)) && (event.countValues(Event.START) > 0)) {
          appointment.startDate = new DateParser(new Date(event.getDate(Event.START, 0)), (byte)0);
        }

        if ((eventlist.isSupportedField(102)) && (event.countValues(102) > 0)) {
          appointment.endDate = new DateParser(new Date(event.getDate(102, 0)), (byte)0);
        }

        if ((eventlist.isSupportedField(104)) && (event.countValues(104) > 0)) {
          appointment.description = event.getString(104, 0);
        }

        if ((eventlist.isSupportedField(103)) && (event.countValues(103) > 0)) {
          appointment.location = event.getString(103, 0);
        }
        return appointment;
      }
      catch (Exception exception)
      {
        return null;
      }
      finally
      {
        try
        {
          eventlist.close();
        }
        catch (PIMException pimexception1)
        {
        }
      }
    }
    return null;
  }

  /**
   * Writes the StringRecord as a device contact, or reuses a matching one, and returns its UID. It
   * also records the hash-to-uid digest. PIMException from opening the list goes to the caller;
   * storeItem catches it and returns null.
   */
  private static String saveContact(Block item) throws PIMException
  {
    String str1 = null;
    StringRecord stringRecord = (StringRecord)item;
    boolean searchFirst = false;
    boolean alreadyDigested = false;
    Crc32 crc32 = new Crc32();

    crc32.reset();

    String str2 = stringRecord.name;
    String str3 = stringRecord.label;

    if ((str2 != null) && (str2.length() > 0)) {
      // The hash covers the trimmed upper-case given name, the upper-case family name and the
      // lower-case email, in that order. " ann", "Lee" and "A@B" feed "ANN", "LEE" and "a@b".
      crc32.update(str2.toUpperCase().trim().getBytes());
    }

    if ((str3 != null) && (str3.length() > 0)) {
      crc32.update(str3.toUpperCase().trim().getBytes());
    }

    if ((stringRecord.part16 != null) && (stringRecord.part16.length() > 0)) {
      crc32.update(stringRecord.part16.toLowerCase().trim().getBytes());
    }

    // i only decides whether to search first. The digest that gets stored is j, computed below
    // from the values the contact actually holds.
    int i = crc32.getValue();

    // without a usable hash, or with a known one, look for an existing device contact first
    if ((str2.length() <= 0) || (str3.length() <= 0) || (stringRecord.part16.length() <= 0))
    {
      searchFirst = true;
    }

    // A zero hash is treated like missing key fields.
    if (i == 0) {
      searchFirst = true;
    }

    // A hash already in contactUidsByCrc forces the lookup, and alreadyDigested then stops a second
    // table entry and digest record being written for it.
    if (AppConfig.contactUidsByCrc.containsKey(new Integer(i))) {
      searchFirst = true;
      alreadyDigested = true;
    }

    LogManager.getLogger().log("Adding Contact Item  ---> " + stringRecord.name + "");

    ContactList contactlist = (ContactList)PIM.getInstance().openPIMList(PIM.CONTACT_LIST, PIM.READ_WRITE);

    Contact contact = contactlist.createContact();
    // Both arrays are sized by the list's own stringArraySize. Elements that are never assigned
    // stay null.
    String[] arrayOfString1 = new String[contactlist.stringArraySize(100)];
    String[] arrayOfString2 = new String[contactlist.stringArraySize(Contact.NAME)];

    if ((str2 != null) && (contactlist.isSupportedArrayElement(Contact.NAME, Contact.NAME_GIVEN)) && (str2.length() > 0))
    {
      arrayOfString2[Contact.NAME_GIVEN] = str2;
    }

    if ((str3 != null) && (contactlist.isSupportedArrayElement(Contact.NAME, Contact.NAME_FAMILY)) && (str3.length() > 0))
    {
      arrayOfString2[Contact.NAME_FAMILY] = str3;
    }

    // The NAME array is added even when neither element was set.
    contact.addStringArray(Contact.NAME, 0, arrayOfString2);

    // One of three address sets is chosen. part21 to part25 is used if any of them has non-blank
    // text. Otherwise part26 to part30 is used if any of those has text. Otherwise part31 to
    // part35 is used. For example, if part21 to part25 are all spaces and part27 is "X", the
    // second set is used.
    if ((stringRecord.part25.trim().length() == 0) && (stringRecord.part24.trim().length() == 0) && (stringRecord.part21.trim().length() == 0) && (stringRecord.part22.trim().length() == 0) && (stringRecord.part23.trim().length() == 0))
    {
      if ((stringRecord.part30.trim().length() == 0) && (stringRecord.part29.trim().length() == 0) && (stringRecord.part26.trim().length() == 0) && (stringRecord.part27.trim().length() == 0) && (stringRecord.part28.trim().length() == 0))
      {
        if ((contactlist.isSupportedArrayElement(100, 6)) && (stringRecord.part35.length() > 0)) {
          // In this third set, element n comes from part(29+n), so element 6 comes from part35.
          arrayOfString1[6] = stringRecord.part35;
        }

        if ((contactlist.isSupportedArrayElement(100, 3)) && (stringRecord.part32.length() > 0)) {
          arrayOfString1[3] = stringRecord.part32;
        }

        if ((contactlist.isSupportedArrayElement(100, 5)) && (stringRecord.part34.length() > 0)) {
          arrayOfString1[5] = stringRecord.part34;
        }

        if ((contactlist.isSupportedArrayElement(100, 2)) && (stringRecord.part31.length() > 0)) {
          arrayOfString1[2] = stringRecord.part31;
        }

        if ((contactlist.isSupportedArrayElement(100, 4)) && (stringRecord.part33.length() > 0)) {
          arrayOfString1[4] = stringRecord.part33;
        }

        // Field 100 is added with attribute 8, and only when the list supports it and at least one
        // of the five values is non-empty.
        if ((contactlist.isSupportedField(100)) && ((stringRecord.part35.length() > 0) || (stringRecord.part32.length() > 0) || (stringRecord.part34.length() > 0) || (stringRecord.part31.length() > 0) || (stringRecord.part33.length() > 0)))
        {
          contact.addStringArray(100, 8, arrayOfString1);
        }
      }
      else
      {
        if ((contactlist.isSupportedArrayElement(100, 6)) && (stringRecord.part30.length() > 0)) {
          // In the second set, element n comes from part(24+n).
          arrayOfString1[6] = stringRecord.part30;
        }

        if ((contactlist.isSupportedArrayElement(100, 3)) && (stringRecord.part27.length() > 0)) {
          arrayOfString1[3] = stringRecord.part27;
        }

        if ((contactlist.isSupportedArrayElement(100, 5)) && (stringRecord.part29.length() > 0)) {
          arrayOfString1[5] = stringRecord.part29;
        }

        if ((contactlist.isSupportedArrayElement(100, 2)) && (stringRecord.part26.length() > 0)) {
          arrayOfString1[2] = stringRecord.part26;
        }

        if (contactlist.isSupportedArrayElement(100, 4))
        {
          // Element 4 is copied without a length check, unlike the other elements.
          arrayOfString1[4] = stringRecord.part28;
        }

        if ((contactlist.isSupportedField(100)) && ((stringRecord.part30.length() > 0) || (stringRecord.part27.length() > 0) || (stringRecord.part29.length() > 0) || (stringRecord.part26.length() > 0) || (stringRecord.part28.length() > 0)))
        {
          contact.addStringArray(100, 8, arrayOfString1);
        }
      }
    }
    else
    {
      // The blank test above trims, but these copies check only length, so whitespace-only values
      // in the chosen set are still copied.
      if ((contactlist.isSupportedArrayElement(100, 6)) && (stringRecord.part25.length() > 0)) {
        arrayOfString1[6] = stringRecord.part25;
      }

      if ((contactlist.isSupportedArrayElement(100, 3)) && (stringRecord.part22.length() > 0)) {
        arrayOfString1[3] = stringRecord.part22;
      }

      if ((contactlist.isSupportedArrayElement(100, 5)) && (stringRecord.part24.length() > 0)) {
        arrayOfString1[5] = stringRecord.part24;
      }

      if ((contactlist.isSupportedArrayElement(100, 2)) && (stringRecord.part21.length() > 0)) {
        arrayOfString1[2] = stringRecord.part21;
      }

      if (contactlist.isSupportedArrayElement(100, 4))
      {
        arrayOfString1[4] = stringRecord.part23;
      }

      if ((contactlist.isSupportedField(100)) && ((stringRecord.part25.length() > 0) || (stringRecord.part22.length() > 0) || (stringRecord.part24.length() > 0) || (stringRecord.part21.length() > 0) || (stringRecord.part23.length() > 0)))
      {
        contact.addStringArray(100, 8, arrayOfString1);
      }
    }

    // Each field 115 value is added with its own attribute: part6 with 128, and part7, part8,
    // part9 and part14 with 16, 8, 512 and 4. loadContact reads back the last four by those
    // attributes.
    if (contactlist.isSupportedField(115)) {
      if ((contactlist.isSupportedAttribute(115, 128)) && (stringRecord.part6.length() > 0))
      {
        contact.addString(115, 128, stringRecord.part6);
      }

      if ((contactlist.isSupportedAttribute(115, 16)) && (stringRecord.part7.length() > 0))
      {
        contact.addString(115, 16, stringRecord.part7);
      }

      if ((contactlist.isSupportedAttribute(115, 8)) && (stringRecord.part8.length() > 0))
      {
        contact.addString(115, 8, stringRecord.part8);
      }

      if ((contactlist.isSupportedAttribute(115, 512)) && (stringRecord.part9.length() > 0))
      {
        contact.addString(115, 512, stringRecord.part9);
      }

      if ((contactlist.isSupportedAttribute(115, 4)) && (stringRecord.part14.length() > 0))
      {
        contact.addString(115, 4, stringRecord.part14);
      }
    }

    if ((contactlist.isSupportedField(Contact.EMAIL)) && (stringRecord.part16.length() > 0))
    {
      // The email is added with attribute 136.
      contact.addString(Contact.EMAIL, 136, stringRecord.part16);
    }

    // part37 is trimmed before the check, so whitespace-only text is not added. The other
    // single-value fields check only length.
    if ((contactlist.isSupportedField(108)) && (stringRecord.part37.trim().length() > 0))
    {
      contact.addString(108, 0, stringRecord.part37);
    }

    if ((contactlist.isSupportedField(109)) && (stringRecord.part4.length() > 0))
    {
      contact.addString(109, 0, stringRecord.part4);
    }

    if ((contactlist.isSupportedField(118)) && (stringRecord.part36.length() > 0))
    {
      contact.addString(118, 0, stringRecord.part36);
    }

    if ((contactlist.isSupportedField(116)) && (stringRecord.part3.length() > 0))
    {
      contact.addString(116, 0, stringRecord.part3);
    }

    String str4 = null;
    try
    {
      // These reads take the values back from the new, uncommitted contact. Anything the list
      // rejected or doesn't support is missing here.
      if ((contactlist.isSupportedField(Contact.EMAIL)) && (contact.countValues(Contact.EMAIL) > 0))
      {
        str4 = contact.getString(Contact.EMAIL, 0);
      }
    }
    catch (Exception exception)
    {
    }

    String storedGivenName = null;
    String storedFamilyName = null;
    try
    {
      if ((contactlist.isSupportedField(Contact.NAME)) && (contact.countValues(Contact.NAME) > 0))
      {
        String[] arrayOfString3 = contact.getStringArray(Contact.NAME, 0);

        // An element the list doesn't keep stays null, and the null checks below skip it.
        storedGivenName = arrayOfString3[Contact.NAME_GIVEN];
        storedFamilyName = arrayOfString3[Contact.NAME_FAMILY];
      }
    }
    catch (Exception exception1)
    {
    }

    // the digest is taken from the values the device actually kept
    Crc32 crc321 = new Crc32();

    crc321.reset();

    if ((storedGivenName != null) && (storedGivenName.length() > 0)) {
      crc321.update(storedGivenName.toUpperCase().trim().getBytes());
    }

    if ((storedFamilyName != null) && (storedFamilyName.length() > 0)) {
      crc321.update(storedFamilyName.toUpperCase().trim().getBytes());
    }

    if ((str4 != null) && (str4.length() > 0)) {
      crc321.update(str4.toLowerCase().trim().getBytes());
    }

    // With the same inputs, j equals i. If EMAIL is unsupported, for example, j covers only the
    // two names while i also covered the email.
    int j = crc321.getValue();

    // When searchFirst is set, the new contact serves only as a search pattern for items(contact).
    // If the device finds a match, that contact's uid is returned and the new contact is never
    // committed.
    if (searchFirst)
    {
      Enumeration enumeration = null;
      try
      {
        // items(contact) matches existing contacts against the fields just set, and the first
        // match's UID is used. An exception is printed, str1 stays null, and the save falls
        // through to commit.
        if ((enumeration = contactlist.items(contact)).hasMoreElements()) {
          str1 = ((Contact)enumeration.nextElement()).getString(Contact.UID, 0);
        }
      }
      catch (Exception exception3)
      {
        System.out.println("PIM issue " + exception3);
      }

      if (str1 != null)
      {
        try
        {
          // The temp_Contacts index comes from contactTempRecordsByUid. If the uid has no entry, remove
          // gives null and intValue throws, so the catch skips the rest of this block.
          Integer integer = (Integer)AppConfig.contactTempRecordsByUid.remove(str1);
          ByteStream bytestream = RecordStorage.open("temp_Contacts", true);

          // An index of -1 means there is no temp record to delete. The map entry has already been
          // removed above.
          if (integer.intValue() != -1) {
            bytestream.deleteRecord(integer.intValue());
          }

          bytestream.closeRecordStore();
        }
        catch (Exception exception4)
        {
        }

        // When the hash was already known, the table and digest store are left unchanged, and only
        // the existing UID is returned.
        if (!alreadyDigested) {
          AppConfig.contactUidsByCrc.put(new Integer(j), str1);
          try
          {
            ByteStream bytestream = RecordStorage.open("Digest_Contacts", true);

            // For example, j = -42 and uid "7" give "-42:7". removeContact splits at the first
            // colon, so the minus sign does not interfere.
            String str6 = j + ":" + str1;
            byte[] arrayOfByte = str6.getBytes();

            bytestream.addRecord(arrayOfByte, arrayOfByte.length);
            bytestream.closeRecordStore();
          }
          catch (Exception exception5)
          {
          }

        }

        // The list is closed with the pattern contact never committed, so no new device contact
        // exists.
        contactlist.close();
        return str1;
      }
    }

    // Reached when no search was needed or the search found nothing. The UID is only read once the
    // contact is committed.
    contact.commit();
    str1 = contact.getString(Contact.UID, 0);
    contactlist.close();

    // put replaces any uid already stored under j.
    AppConfig.contactUidsByCrc.put(new Integer(j), str1);
    try
    {
      ByteStream bytestream = RecordStorage.open("Digest_Contacts", true);

      String str7 = j + ":" + str1;
      byte[] arrayOfByte = str7.getBytes();

      bytestream.addRecord(arrayOfByte, arrayOfByte.length);
      bytestream.closeRecordStore();
    }
    catch (Exception exception6)
    {
    }

    return str1;
  }

  /**
   * This follows the same flow as saveContact, but keyed by summary and start time and using
   * eventUidsByCrc, eventTempRecordsByUid, temp_Events and Digest_Events. Here the single hash i serves
   * both the duplicate check and the stored digest. It is an instance method because it needs
   * utcOffset.
   */
  private String saveEvent(Block item) throws PIMException
  {
    String str1 = null;
    Appointment appointment = (Appointment)item;
    boolean searchFirst = false;
    boolean alreadyDigested = false;
    Crc32 crc32 = new Crc32();

    crc32.reset();

    if (appointment.summary != null) {
      // The summary is trimmed but not case-folded, unlike the contact names.
      crc32.update(appointment.summary.trim().getBytes());
    }

    Date localDate = DateParser.toDate(appointment.startDate);

    // The start plus utcOffset is written in decimal and cut to its first eight digits. For a
    // 13-digit value such as 1234567890123, the key is "12345678", so starts in the same 100000 ms
    // block hash alike. A string shorter than eight characters throws here, and storeItem catches
    // it and returns null.
    String str2 = "" + (localDate.getTime() + this.utcOffset);
    str2 = str2.substring(0, 8);

    // str2 is never null here, so this update always runs.
    if (str2 != null) {
      crc32.update(str2.getBytes());
    }

    int i = crc32.getValue();

    if (i == 0)
    {
      searchFirst = true;
    }

    // After substring, str2 always has length 8, so only an empty summary forces the search
    // through this test.
    if ((appointment.summary.length() <= 0) || (str2.length() <= 0))
    {
      searchFirst = true;
    }

    if (AppConfig.eventUidsByCrc.containsKey(new Integer(i))) {
      searchFirst = true;
      alreadyDigested = true;
    }

    LogManager.getLogger().log("Adding Event Item  ---> " + appointment.summary + "");

    EventList eventlist = (EventList)PIM.getInstance().openPIMList(PIM.EVENT_LIST, PIM.READ_WRITE);

    Event event = eventlist.createEvent();

    if ((eventlist.isSupportedField(Event.SUMMARY)) && (appointment.summary.length() > 0)) {
      event.addString(Event.SUMMARY, 0, appointment.summary);
    }

    if (eventlist.isSupportedField(Event.START)) {
      // Start and field 102 are shifted by the same utcOffset that went into the hash key.
      event.addDate(Event.START, 0, DateParser.toDate(appointment.startDate).getTime() + this.utcOffset);
    }

    if (eventlist.isSupportedField(102)) {
      event.addDate(102, 0, DateParser.toDate(appointment.endDate).getTime() + this.utcOffset);
    }

    // Description and location are added only when non-empty.
    if ((eventlist.isSupportedField(104)) && (appointment.description.length() > 0)) {
      event.addString(104, 0, appointment.description);
    }

    if ((eventlist.isSupportedField(103)) && (appointment.location.length() > 0)) {
      event.addString(103, 0, appointment.location);
    }

    if (searchFirst)
    {
      Enumeration enumeration = null;
      try
      {
        // The first existing event matching the pattern supplies the UID. An exception is printed
        // and the save then commits a new event.
        if ((enumeration = eventlist.items(event)).hasMoreElements()) {
          str1 = ((Event)enumeration.nextElement()).getString(Event.UID, 0);
        }
      }
      catch (Exception exception1)
      {
        System.out.println("PIM issue " + exception1);
      }

      if (str1 != null)
      {
        try
        {
          Integer integer = (Integer)AppConfig.eventTempRecordsByUid.remove(str1);
          ByteStream bytestream = RecordStorage.open("temp_Events", true);

          // An index of -1 means there is no temp_Events record to delete.
          if (integer.intValue() != -1) {
            bytestream.deleteRecord(integer.intValue());
          }

          bytestream.closeRecordStore();
        }
        catch (Exception exception2)
        {
        }

        // A hash already in eventUidsByCrc leaves the table and Digest_Events unchanged.
        if (!alreadyDigested) {
          AppConfig.eventUidsByCrc.put(new Integer(i), str1);
          try
          {
            ByteStream bytestream = RecordStorage.open("Digest_Events", true);

            String str4 = i + ":" + str1;
            byte[] arrayOfByte = str4.getBytes();

            bytestream.addRecord(arrayOfByte, arrayOfByte.length);
            bytestream.closeRecordStore();
          }
          catch (Exception exception3)
          {
          }

        }

        // The pattern event is discarded without a commit.
        eventlist.close();
        return str1;
      }
    }

    // The UID exists only after the commit, so it is read afterwards.
    event.commit();
    str1 = event.getString(Event.UID, 0);
    eventlist.close();

    AppConfig.eventUidsByCrc.put(new Integer(i), str1);
    try
    {
      ByteStream bytestream = RecordStorage.open("Digest_Events", true);

      String str5 = i + ":" + str1;
      byte[] arrayOfByte = str5.getBytes();

      bytestream.addRecord(arrayOfByte, arrayOfByte.length);
      bytestream.closeRecordStore();
    }
    catch (Exception exception4)
    {
    }

    return str1;
  }

  /**
   * Stores itemKey as a record in "Items_<storeId>" and keeps the value returned by addRecord as
   * localId. Returns null on any exception.
   */
  public final synchronized ItemDescriptor storeDeviceItem(long storeId, ItemDescriptor descriptor, String itemKey)
  {
    // Each store id has its own record store.
    String str = "Items_" + storeId;
    try
    {
      // The pending flag is set before the write, so it stays set even when the write fails.
      AppConfig.localChangesPending = true;

      byte[] arrayOfByte = itemKey.getBytes();
      ByteStream bytestream = RecordStorage.open(str, true);

      // The id that addRecord returns becomes the descriptor's localId, which getItem, updateItem
      // and deleteItem later use.
      descriptor.localId = bytestream.addRecord(arrayOfByte, arrayOfByte.length);
      bytestream.closeRecordStore();
    }
    catch (Exception exception)
    {
      LogManager.getLogger().log("AddDeviceItemToPIM() exception " + exception + "");
      exception.printStackTrace();

      return null;
    }

    return descriptor;
  }

  /**
   * Scans record ids 1 to getNumRecords inclusive for a record equal to itemKey, skipping ids that fail to
   * read. If none matches, localId keeps its previous value.
   */
  public final synchronized ItemDescriptor lookupDeviceItem(long storeId, ItemDescriptor descriptor, String itemKey)
  {
    String str = "Items_" + storeId;
    try
    {
      // The flag is set here as well, even though this method only reads.
      AppConfig.localChangesPending = true;

      ByteStream bytestream = RecordStorage.open(str, true);

      // getNumRecords plus one bounds the scan, as in removeContact.
      int i = bytestream.getNumRecords() + 1;

      for (int j = 1; j < i; j++) {
        try {
          String str1 = new String(bytestream.getRecord(j));

          if (str1.equals(itemKey)) {
            // The first matching id wins; later duplicates are ignored.
            descriptor.localId = j;
            break;
          }
        }
        catch (Exception localException) {
        }
      }
      bytestream.closeRecordStore();
    }
    catch (Exception exception)
    {
      LogManager.getLogger().log("AddDeviceItemToPIM() exception " + exception + "");
      exception.printStackTrace();

      return null;
    }

    return descriptor;
  }

  /**
   * Saves the block to the device list chosen by item.type: 1 goes to saveContact, and any other
   * type goes to saveEvent. The returned UID is then appended to the store, and its record id
   * becomes localId. getItem turns a record back into a device item only when it is shorter than 5
   * bytes.
   */
  public final synchronized ItemDescriptor storeItem(long storeId, ItemDescriptor descriptor, Block item)
  {
    String str1 = "Items_" + storeId;
    try
    {
      AppConfig.localChangesPending = true;
      byte[] arrayOfByte;
      ByteStream bytestream;
      if (item.type == 1)
      {
        String str2 = saveContact(item);

        // A null UID returns null before any record is written.
        if (str2 == null) {
          return null;
        }

        arrayOfByte = str2.getBytes();
        bytestream = RecordStorage.open(str1, true);

        // The record holds only the UID text, in the platform's default encoding.
        descriptor.localId = bytestream.addRecord(arrayOfByte, arrayOfByte.length);
        bytestream.closeRecordStore();
      }
      else
      {
        String str3 = saveEvent(item);

        if (str3 == null) {
          return null;
        }

        arrayOfByte = str3.getBytes();
        bytestream = RecordStorage.open(str1, true);

        descriptor.localId = bytestream.addRecord(arrayOfByte, arrayOfByte.length);
        bytestream.closeRecordStore();
      }
    }
    catch (Exception exception)
    {
      LogManager.getLogger().log("AddItemToPIM() exception " + exception + "");
      exception.printStackTrace();

      return null;
    }

    return descriptor;
  }

  /**
   * Reads the UID stored at localId, removes the matching device item and its digest, then deletes
   * the record. Any exception, such as a bad localId, returns null.
   */
  public final synchronized ItemDescriptor deleteItem(long storeId, ItemDescriptor descriptor)
  {
    try
    {
      String str = "Items_" + storeId;
      ByteStream bytestream = RecordStorage.open(str, true);

      // The uid has to be read before the record is deleted and the store closed, because the
      // device removal needs it.
      String str1 = new String(bytestream.getRecord((int)descriptor.localId));

      // Type 1 selects the contact list; any other type is treated as an event.
      if (descriptor.type == 1) {
        removeContact(str1);
      }
      else {
        removeEvent(str1);
      }

      // The record is deleted only after the device removal returns. removeContact and removeEvent
      // swallow their own errors, so their failure does not stop this step.
      bytestream.deleteRecord((int)descriptor.localId);
      bytestream.closeRecordStore();
    }
    catch (Exception exception)
    {
      LogManager.getLogger().log("DeleteItem() exception " + exception + "");
      exception.printStackTrace();

      return null;
    }

    return descriptor;
  }

  /**
   * Replaces the device item behind localId: the old one is removed, then the block is saved
   * again. The new UID is written over the same record, so localId stays unchanged.
   */
  public final synchronized ItemDescriptor updateItem(long storeId, ItemDescriptor descriptor, Block item)
  {
    try
    {
      String str = "Items_" + storeId;
      ByteStream bytestream = RecordStorage.open(str, true);

      String str1 = new String(bytestream.getRecord((int)descriptor.localId));
      String str2;
      if (descriptor.type == 1)
      {
        // The removal comes first, so the old digest record is gone before saveContact checks for
        // duplicates.
        removeContact(str1);

        // The result may be the UID of an existing matching contact rather than a new one.
        str2 = saveContact(item);
      }
      else
      {
        removeEvent(str1);

        str2 = saveEvent(item);
      }

      // A null UID throws here and returns null. By then the old device item and its digest have
      // already been removed.
      byte[] arrayOfByte = str2.getBytes();

      // setRecord keeps the record id, so descriptors that refer to this item stay valid.
      bytestream.setRecord((int)descriptor.localId, arrayOfByte, arrayOfByte.length);

      bytestream.closeRecordStore();
    }
    catch (Exception exception)
    {
      LogManager.getLogger().log("UpdateItemPIM() exception " + exception + "");
      exception.printStackTrace();

      return null;
    }

    return descriptor;
  }

  /**
   * Reads the record at localId and rebuilds a Block. Records under 5 bytes are treated as device
   * UIDs and loaded from the PIM lists; longer ones are parsed by Block.read. It returns null when
   * the record is empty, the type is unsupported, the parse falls short, or an exception occurs.
   */
  public final synchronized Block getItem(long storeId, ItemDescriptor descriptor)
  {
    try
    {
      LogManager.getLogger().log("starting GetItem() for " + descriptor + "");

      String str = "Items_" + storeId;

      // Type 9 reads from the Accounts store instead of the per-store item store.
      if (descriptor.type == 9) {
        str = "Accounts";
      }

      ByteStream bytestream = RecordStorage.open(str, true);

      byte[] arrayOfByte = bytestream.getRecord((int)descriptor.localId);
      Block item = null;

      if ((arrayOfByte == null) || (arrayOfByte.length <= 0))
      {
        LogManager.getLogger().log("Item not found");
      }
      else
      {
        // The instance is created only to check the type and to parse long records. The
        // short-record path replaces it.
        item = Block.create(descriptor.type);

        if (item == null) {
          LogManager.getLogger().log("Unsupported item type");
        }
        // short records hold only the device uid of the item
        else if (arrayOfByte.length < 5) {
          // Type 1 uses loadContact, and any other type, including 9, uses loadEvent.
          if (descriptor.type == 1)
            item = loadContact(new String(arrayOfByte));
          else {
            item = loadEvent(new String(arrayOfByte));
          }
        }
        else if (item.read(arrayOfByte, arrayOfByte.length, 0) < arrayOfByte.length) {
          LogManager.getLogger().log("AssignItem() failed");
          item = null;
        }
      }

      bytestream.closeRecordStore();
      LogManager.getLogger().log("GetItem() finished");
      return item;
    }
    catch (Exception exception) {
      LogManager.getLogger().log("GetItem() exception");
      exception.printStackTrace();
      LogManager.getLogger().log("GetItem() failed");
      return null;
    }
  }
}
