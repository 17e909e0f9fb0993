/*
 * Runs the mail synchronisation for one account on its own worker thread; the constructor starts
 * the thread, and run loops until disconnect clears running. Each active cycle folds queued local
 * changes into the DescriptorSet and builds an outgoing message: a sync header followed by DELETE,
 * ADD, UPDATE_READ or GET records. It sends the message through NetworkClient and hands each reply
 * to processInMessage, whose per-command handlers update the Mailbox and collect acknowledgements
 * for the next send. Other threads feed work in through enqueue, updateAccount and fetchItem,
 * which share pendingQueue and stateHolder with the worker and wake it through the lock monitor.
 * Connection failures feed retry counters and a one-minute back-off, and old mail is pruned by
 * cleanup on a timer or when the inbox grows.
 */
package unnamed;

import com.miravio.util.AppConfig;
import com.miravio.util.BinaryUtil;
import com.miravio.util.LogManager;

import java.util.Date;
import java.util.Vector;

/**
 * Implements TrafficCounter so byte counts can be reported through onBytesReceived and
 * onBytesSent, and Runnable so the same object is the body of worker.
 */
public final class MailSyncEngine implements TrafficCounter, Runnable
{
    // Active descriptor
    private ItemDescriptor descriptor;

    // Active account
    private SettingsRecord settings;

    // Set when the server finished INIT_CRC. If true - thread may go to sleep
    private boolean steadyState;

    // Number of empty cycles after which thread will go to sleep.
    // We need to send/receive concurrent messages without going to sleep in between
    private static int steadyCounter = 3;

    // Thread loop runs while true
    private boolean running;

    // Timer iterval, ms
    private int waitMs;

    // Set when the server requests a password exchange.
    // The thread then pauses for 5 sec once
    private boolean backoffPending;

    // Set on negative ACK for the account
    public static boolean accountError = false;

    // The account control had issues with
    public static SettingsRecord errorAccount;

    // True if updated settings has to be sent
    private boolean sendSettings;

    /**
     * Supplies the mailboxes, the UI events sent through notifyEvent and the password prompt;
     * every handler reaches storage and the UI through it.
     */
    private MailEngine engine;
    /**
     * Persistent descriptor store for this account. descriptors holds folder entries and
     * itemDescriptors holds items along with their outgoing state: buildOutMessage sends 1 as ADD,
     * 2 as UPDATE_READ, 3 as DELETE and 4 or 5 as GET, while 6 is stored without being sent.
     */
    private DescriptorSet items;

    // Network object used to transfer the data
    private NetworkClient network;

    // Traffic and timing statistics
    private TrafficStats padding;

    // Set after the password response was queued; next outgoing message is sent as is
    private boolean passwordSent = false;

    // Cleanup time stamp;
    private long cleanupTime;

    // Manual state already reported
    private boolean offlineReported;

    // Local ids of the special folders
    private long outboxId, inboxId, draftId, sentId;

    // Inbox limit at start; cleanup is forced when the inbox grows 5 past it
    private long baseCount = 0;

    // Idle wait interval, ms
    private static int idleInterval = AppConfig.pollingInterval;

    /**
     * Started as the constructor's last step; it is the thread that runs run, processInMessage and
     * every command handler.
     */
    private Thread worker;

    /**
     * Monitor the worker waits on between cycles and that signalNotification notifies.
     */
    private Object lock = new Object();

    /**
     * Set when buildOutMessage emits a GET and cleared when processInMessage finishes the next
     * reply. Until then further state-4 descriptors are held back, and INIT_CRC completion does
     * not count as steady.
     */
    private boolean getInFlight;

    private int waitCount;

    /**
     * Shared by all instances. cleanup reads it as the time of the last periodic cleanup and,
     * after a non-enforced run, updates it and writes it to the cleanuptime store.
     */
    public static long lastCleanup = 0;

    // Set when the server finished INIT_CRC
    public static boolean crcFinished = false;

    /**
     * Hand-off between fetchItem, which waits on it, and the worker's handleGetAck, which puts the
     * downloaded attachment or null into state and notifies.
     */
    private StateHolder stateHolder = new StateHolder(this);

    // Time of repeated network errors; sync pauses for a minute after it
    private long networkErrorSince;
    /**
     * Consecutive waitAfterError checks that found lastError set; once it passes 10, the
     * one-minute pause starts.
     */
    private int errorStreak;
    /**
     * Non-empty when the last cycle hit a network failure; waitAfterError reads it and clears it.
     * waitAfterError calls equals on it, so it must never be null, which is why the constructor
     * calls resetErrorState before starting the thread.
     */
    private String lastError;

    /**
     * Maps the folder codes used in MailSummary.mailId (1 inbox, 2 outbox, 3 sent, 4 draft) to the
     * cached local ids. Any other code, or a folder that run's index scan has not yet found,
     * yields 4294967295, the sentinel that the rest of the class uses for no id.
     */
    public final long folderId(int pos)
    {
        if (pos == 1)
        {
            return this.inboxId;
        }
        if (pos == 2)
        {
            return this.outboxId;
        }
        if (pos == 4)
        {
            return this.draftId;
        }
        if (pos == 3)
        {
            return this.sentId;
        }
        return 4294967295L;
    }

    // List of changes made to the descriptors thread is working with
    private Vector pendingQueue = new Vector();

    /**
     * Cleanups stuff. Enforced calls cleanups unconditionally
     * time interval not set - cleanup disabled
     * Do cleanup task every m_Account.m_ItervalSeconds minutes
     */
    private void cleanup(boolean enforced)
    {
        // Cleanup disabled
        if (this.settings.cleanupMinutes <= 0)
        {
            return;
        }

        boolean flag = false;

        // Get current time
        long today = System.currentTimeMillis();

        // The instance copy is reloaded from the shared timestamp on every call. Only non-enforced
        // runs update lastCleanup below, so only they restart the interval.
        this.cleanupTime = MailSyncEngine.lastCleanup;

        // cleanupMinutes is in minutes. For example, 30 gives 30 * 60 * 1000 = 1 800 000
        // ms between cleanups.
        flag = enforced || today - this.cleanupTime > this.settings.cleanupMinutes * 60 * 1000;

        if (flag)
        {
            LogManager.getLogger().log("starting cleanup...");

            // Start cleanup
            this.cleanupTime = today;

            // First deleted entry. Sent to user for storage cleanup
            ItemDescriptor d = null;

            // The account's mailbox must be open before getRecord and getChildren. It is closed
            // after the scan even when the scan throws, because the catch below swallows the
            // exception and skips the remaining folders.
            Mailbox m = this.engine.openMailbox(this.descriptor.localId);
            m.open();

            try
            {
                // Scan for folder contents
                for (int i = 0; i < this.items.descriptors.size(); i++)
                {
                    // Get descriptor
                    ItemDescriptor thisd = (ItemDescriptor) this.items.descriptors.elementAt(i);

                    // Find related summary object
                    MailSummary s = (MailSummary) m.getRecord(thisd);

                    if (s != null)
                    {
                        // Skip folder type 9
                        if (s.mailId != 9)
                        {
                            // Limits are looked up per folder by its mailId, so channels needs an
                            // entry for every mailId present apart from 9.
                            int counter = this.settings.channels[s.mailId].keepLast;
                            int interval = this.settings.channels[s.mailId].cleanOlderThanDays;

                            // Scan for children list
                            Vector v = m.getChildren(thisd);

                            if (v != null)
                            {
                                for (int j = 0; j < v.size(); j++)
                                {
                                    ItemDescriptor o = (ItemDescriptor) v.elementAt(j);

                                    // A child is removed if its position is at or past keepLast,
                                    // or if it has a timestamp older than the age limit. Example:
                                    // keepLast 50 and cleanOlderThanDays 7 remove the 51st child
                                    // onward, plus any child stamped more than 7 * 86 400 000 =
                                    // 604 800 000 ms before now. A timestamp of 0 is never aged
                                    // out.
                                    if (j >= counter || o.timestamp != 0 && o.timestamp + interval * 24L * 60 * 60 * 1000 < today)
                                    {
                                        m.removeItem(o);

                                        // Notify
                                        if (d == null)
                                        {
                                            // Only the first removal is reported: its copy is
                                            // marked state 3 and sent once, after the scan, as
                                            // event 12.
                                            o.state = 3;
                                            d = o.copy();
                                        }

                                        // Delete from descriptors list
                                        this.items.removeDescriptor(o);

                                        // Each removal lowers the shared retry budget, which never
                                        // goes below zero.
                                        if (AppConfig.retryCount > 0)
                                        {
                                            AppConfig.retryCount--;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
            }

            m.close();

            // The descriptor set is saved only when at least one item was removed.
            if (d != null)
            {
                this.engine.notifyEvent(d, this.descriptor, 12, 0, "");
                this.items.save();
            }

            // Enforced cleanups leave lastCleanup and the cleanuptime store untouched, so they do
            // not postpone the next periodic run.
            if (!enforced)
            {
                try
                {
                    ByteStream bof = StorageManager.openStorage("cleanuptime", true);

                    MailSyncEngine.lastCleanup = this.cleanupTime;

                    // The millisecond timestamp is stored as decimal text in record 1. The record
                    // is added on the first save and overwritten afterwards.
                    byte[] dd = ("" + MailSyncEngine.lastCleanup).getBytes();

                    if (bof.getNumRecords() > 0)
                    {
                        bof.setRecord(1, dd, dd.length);
                    }
                    else
                    {
                        bof.addRecord(dd, dd.length);
                    }

                    bof.closeRecordStore();
                }
                catch (Exception oops)
                {
                    LogManager.getLogger().log("Cleanup Exception -> " + oops);
                }
            }
        }
    }

    /**
     * Wakes the worker at once and zeroes waitMs. If local changes are queued while the account is
     * at priority 4 or 6, it switches to priority 2 and mode 1, so run takes the active sync
     * branch on its next pass.
     */
    private void signalNotification()
    {
        LogManager.getLogger().log("Notification signal " + this.descriptor.toString());

        this.waitMs = 0;

        synchronized (this.pendingQueue)
        {
            if (this.pendingQueue.size() > 0)
            {
                if (this.settings.priority == 4 || this.settings.priority == 6)
                {
                    this.settings.priority = 2;
                    this.settings.mode = 1;
                }
            }
        }

        // notify must be called while holding lock; the worker releases that monitor while it is
        // inside wait.
        synchronized (this.lock)
        {
            this.lock.notify();
        }
    }

    /**
     * Stops the worker from another thread. Clearing running ends both the outer loop and the
     * session loop, forceDisconnect breaks off the network exchange, and the notify ends a pending
     * wait. It returns without waiting for the thread to finish.
     */
    public final void disconnect()
    {
        LogManager.getLogger().log("Starting disconnect");

        // Stop the thread loop
        this.running = false;

        this.network.forceDisconnect();

        // Terminate wait() in thread, so loop will exit gracefully
        signalNotification();

        LogManager.getLogger().log("Disconnect completed");
    }

    // Thread. Sync data and exchanges messages while work is pending.

    public final void run()
    {
        // Set once the inactive branch has sent event 2, so that event is sent only once until an
        // active cycle resets the counter.
        int statusCounter = 0;
        // Counts disconnects with response code 500 over the whole life of the thread; it resets
        // only when it reaches 10.
        int retries500 = 0;
        // Counts disconnects with any other response code in the same way.
        int retriesOther = 0;

        byte[] pMsgs = null;

        // Descriptors may already be in memory; otherwise they are loaded once. A failed load
        // reports an error and ends the thread before the loop starts.
        boolean loaded = this.items.itemDescriptors != null && this.items.descriptors != null;

        if (!loaded)
        {
            loaded = this.items.loadDescriptors() != -1;
        }

        if (!loaded)
        {
            LogManager.getLogger().log("m_DB.Load() == -1");

            this.engine.notifyEvent(this.descriptor, null, -1, -1, "");

            // Terminate the session
            return;
        }

        // Work while running
        while (this.running)
        {
            try
            {
                // Active sync runs only when mode is non-zero and priority is neither 4 nor 6;
                // mode 0 and those two priorities go to the branches below.
                if (this.settings.mode != 0 && this.settings.priority != 4 && this.settings.priority != 6)
                {
                    // The shared flag makes queued changes get applied before the back-off check,
                    // so they reach the descriptor set even while a pause is in effect.
                    if (AppConfig.localChangesPending)
                    {
                        // Apply changes
                        applyPendingChanges();

                        AppConfig.localChangesPending = false;
                    }

                    // Delay after communications error
                    if (waitAfterError())
                    {
                        // While the one-minute pause lasts, the rest of the cycle is skipped.
                        // waitAfterError has already slept one second, so the loop checks again
                        // about once a second.
                        continue;
                    }

                    // Re-init state
                    statusCounter = 0;
                    this.offlineReported = false;

                    // Update descriptors list
                    applyPendingChanges();

                    // Create folder index table if needed
                    if (this.outboxId == 4294967295L || this.sentId == 4294967295L ||
                        this.draftId == 4294967295L || this.inboxId == 4294967295L)
                    {
                        // Runs while any of the four folder ids is still the sentinel; it scans
                        // the folder descriptors and caches each id by its summary's mailId. An
                        // exception ends the scan quietly and leaves the missing ids for the next
                        // cycle.
                        Mailbox m = this.engine.openMailbox(this.descriptor.localId);
                        m.open();

                        try
                        {
                            for (int i = 0; i < this.items.descriptors.size(); i++)
                            {
                                ItemDescriptor dd = (ItemDescriptor) this.items.descriptors.elementAt(i);

                                MailSummary pl = (MailSummary) m.getRecord(dd);

                                if (pl != null)
                                {
                                    if (pl.mailId == 1)
                                    {
                                        this.inboxId = dd.localId;
                                    }
                                    else if (pl.mailId == 2)
                                    {
                                        this.outboxId = dd.localId;
                                    }
                                    else if (pl.mailId == 4)
                                    {
                                        this.draftId = dd.localId;
                                    }
                                    else if (pl.mailId == 3)
                                    {
                                        this.sentId = dd.localId;
                                    }
                                }
                            }
                        }
                        catch (Exception e)
                        {
                        }

                        m.close();
                    }

                    // Get packet(s) to send
                    pMsgs = null;

                    // Track whether we were going to send the settings
                    boolean willSend = this.sendSettings;

                    // Sending account?
                    if (this.sendSettings)
                    {
                        // When settings are due, a capabilities packet goes into pMsgs.
                        // buildOutMessage appends a non-null argument instead of scanning for
                        // local changes, so those changes wait for a later message.
                        LogManager.getLogger().log("Sending PD_TYPE_CAPABILITIES");

                        // Create capabilities packet
                        PacketHeader pHeader = new PacketHeader();
                        // The 48 bytes are first zeroed in 4-byte steps at offsets 0 to 44, then 1
                        // is written at offsets 44, 4 and 8; writeInt takes the value before the
                        // offset.
                        pHeader.payload = new byte[48];

                        for (int i = 0; i < 12; i++)
                        {
                            BinaryUtil.writeInt(pHeader.payload, 0, i << 2);
                        }

                        BinaryUtil.writeInt(pHeader.payload, 1, 44);
                        BinaryUtil.writeInt(pHeader.payload, 1, 4);
                        BinaryUtil.writeInt(pHeader.payload, 1, 8);

                        pHeader.flags = 12;
                        pHeader.level = 50;

                        // The header is written into an array of exactly its own size, which
                        // becomes the only element of the capabilities message.
                        byte[] pkt = new byte[pHeader.size()];
                        pHeader.writeTo(pkt, 0);

                        Vector pmsgs = new Vector();
                        pmsgs.addElement(pkt);

                        pMsgs = concatPackets(pmsgs);
                    }

                    // The first message of a session: the sync header, then either pMsgs or
                    // records for the queued uploads.
                    byte[] out = buildOutMessage(pMsgs);

                    if (out != null)
                    {
                        // Send the packet, process return messages,
                        // send new packet... till connection is over
                        pMsgs = this.network.sendMessage(out, this.settings);

                        // Each pass handles one reply and sends one answer. The session ends when
                        // running is cleared, when a send or a parse yields null, or when INIT_CRC
                        // completion breaks out below.
                        while (this.running && pMsgs != null)
                        {
                            // Record session start time
                            synchronized (this.padding)
                            {
                                // Start and last time are reset on every round trip, under the
                                // statistics monitor that the byte counters also use.
                                Date now = new Date();
                                this.padding.startTime = now.getTime();
                                this.padding.lastTime = this.padding.startTime;
                            }

                            this.engine.notifyEvent(this.descriptor, null, 8, 0, "");

                            // Parse incoming messages
                            pMsgs = processInMessage(pMsgs);

                            // Terminate session if we have nothing to send back
                            if (pMsgs != null)
                            {
                                // The answer carries the acknowledgements produced while parsing,
                                // behind a fresh sync header. A pending password response is the
                                // exception: buildOutMessage then sends those packets alone.
                                out = buildOutMessage(pMsgs);

                                pMsgs = this.network.sendMessage(out, this.settings);

                                if (pMsgs == null)
                                {
                                    LogManager.getLogger().log("Network error sAcks is null");

                                    this.lastError = "Network error sAcks is null";
                                }
                            }
                            else
                            {
                                // With nothing to answer, the session ends; unless a branch below
                                // changes it, the worker then waits 5 seconds.
                                pMsgs = null;
                                this.waitMs = 5000;
                            }

                            // INIT_CRC completion ends the session. The shared steadyCounter lets
                            // three such endings return quickly for more exchanges before the
                            // engine goes idle. Example: the counter goes 3, 2, 1, 0 over three
                            // short cycles; the next completion waits idleInterval, resets the
                            // counter to 3 and runs a periodic cleanup.
                            if (this.steadyState)
                            {
                                if (MailSyncEngine.steadyCounter > 0)
                                {
                                    LogManager.getLogger().log("Steady state, counter check " + MailSyncEngine.steadyCounter);

                                    MailSyncEngine.steadyCounter--;
                                    this.steadyState = false;

                                    break;
                                }
                                else
                                {
                                    LogManager.getLogger().log("Steady state, going to sleep..." + this.descriptor.toString());
                                    this.engine.notifyEvent(this.descriptor, null, 9, 0, "");
                                    this.waitMs = MailSyncEngine.idleInterval;
                                    MailSyncEngine.steadyCounter = 3;
                                    this.steadyState = false;

                                    cleanup(false);

                                    break;
                                }
                            }

                            // A password exchange requested in this reply pauses the session for 5
                            // seconds, once, before the next round trip.
                            if (this.backoffPending)
                            {
                                // Reset previous flag
                                this.backoffPending = false;

                                try
                                {
                                    LogManager.getLogger().log("Waiting for 5 sec");

                                    Thread.sleep(5000);
                                }
                                catch (Exception whoCares)
                                {
                                    LogManager.getLogger().log("run Exception -> " + whoCares);
                                }
                            }
                        }

                        // After the session, network.state picks the retry policy; state 0 leaves
                        // waitMs as the session set it.
                        if (this.network.state == 1)
                        {
                            this.waitMs = MailSyncEngine.idleInterval;

                            // After ten 500 responses the account goes offline with event 2.
                            // Before that, each retry waits 5 seconds and restores sendSettings to
                            // its value at session start, in case an ack cleared it, so the
                            // settings are sent again.
                            if (AppConfig.lastResponseCode == 500)
                            {
                                LogManager.getLogger().log("PEER_DISCONNECTED, responseCode == 500, RetrysOn500 = " + retries500);

                                // Check if it is time to notify the UI that connection no longer works
                                retries500++;

                                if (retries500 >= 10)
                                {
                                    retries500 = 0;

                                    this.settings.mode = 0;
                                    this.engine.notifyEvent(this.descriptor, null, 2, 0, "");
                                }
                                else
                                {
                                    // Try to send settings again
                                    this.sendSettings = willSend;

                                    this.waitMs = 5000;
                                }
                            }
                            // Any other disconnect error
                            else
                            {
                                this.waitMs = 5000;
                                LogManager.getLogger().log("PEER_DISCONNECTED, responseCode == " + AppConfig.lastResponseCode);

                                // Other disconnect codes retry every 5 seconds. The tenth reports
                                // event 5, slows to idleInterval and, for type2 0 or 9, also sets
                                // mode 0.
                                retriesOther++;

                                if (retriesOther >= 10)
                                {
                                    LogManager.getLogger().log("PEER_DISCONNECTED, retries ended, notifying UI");
                                    retriesOther = 0;

                                    if (this.settings.type2 == 0 || this.settings.type2 == 9)
                                    {
                                        this.settings.mode = 0;
                                    }

                                    this.engine.notifyEvent(this.descriptor, null, 5, 0, "");
                                    this.waitMs = MailSyncEngine.idleInterval;
                                }
                            }
                        }
                        // Report incopatibility
                        else if (this.network.state == 5)
                        {
                            // Incompatibility, authentication error and states 6 and 7 all stop
                            // the account by setting mode 0; they differ only in the error code
                            // reported.
                            LogManager.getLogger().log("NTW_INCOMPATIBILITY");

                            this.settings.mode = 0;
                            this.engine.notifyEvent(this.descriptor, null, -1, -101, "");
                        }
                        // Authentication error
                        else if (this.network.state == 2)
                        {
                            LogManager.getLogger().log("AUTH_ERROR");
                            this.settings.mode = 0;
                            this.engine.notifyEvent(this.descriptor, null, -1, -13, "Received authentication error");
                        }
                        else if (this.network.state == 6)
                        {
                            this.engine.notifyEvent(this.descriptor, null, -1, -12, "Received authentication error");
                            this.settings.mode = 0;
                        }
                        else if (this.network.state == 7)
                        {
                            this.engine.notifyEvent(this.descriptor, null, -1, -37, "Received authentication error");
                            this.settings.mode = 0;
                        }
                        // Any other state - account connection error
                        else if (this.network.state != 0)
                        {
                            // For any other non-zero state, accounts with type2 0 or 9 go idle and
                            // report event 5. Others retry after 5 seconds and set lastError, so
                            // waitAfterError counts this cycle toward the 10-error pause.
                            LogManager.getLogger().log("m_Ntw.m_LastState " + this.network.state);

                            if (this.settings.type2 == 0 || this.settings.type2 == 9)
                            {
                                this.waitMs = MailSyncEngine.idleInterval;
                                this.engine.notifyEvent(this.descriptor, null, 5, 0, "");
                            }
                            else
                            {
                                this.waitMs = 5000;

                                // Keep retrying
                                this.lastError = "Network error last State != PEER_CONNECT";
                            }
                        }
                    }
                    else
                    {
                        // If no message could be built, the account is switched off and an error
                        // is reported.
                        LogManager.getLogger().log("IMAEngineDispatcher.MA_STATUS_ERROR");

                        this.settings.mode = 0;
                        this.engine.notifyEvent(this.descriptor, null, -1, -1, "");
                    }

                    // Descriptor changes made during the cycle are saved once, at its end.
                    this.items.save();
                }
                else if (this.settings.priority == 4)
                {
                    // Priority 4 is reported once per inactive stretch (event 3); with waitMs 0
                    // the worker then waits until notified.
                    if (!this.offlineReported)
                    {
                        this.engine.notifyEvent(this.descriptor, null, 3, 0, "");
                        this.waitMs = 0;
                        this.offlineReported = true;
                    }
                }
                else if (this.settings.priority == 6)
                {
                    // Priority 6 reports event 14 on every pass, then blocks in wait until
                    // notified, since a waitMs of 0 means no timeout.
                    this.waitMs = 0;
                    this.engine.notifyEvent(this.descriptor, null, 14, 0, "");
                }
                else if (this.settings.priority != 4 &&
                         this.settings.priority != 6)
                {
                    // With mode 0, priorities other than 2 sleep for idleInterval and report event
                    // 2 once; priority 2 keeps whatever waitMs was last set.
                    if (this.settings.priority != 2)
                    {
                        this.waitMs = MailSyncEngine.idleInterval;

                        if (statusCounter == 0)
                        {
                            statusCounter = 1;
                            this.engine.notifyEvent(this.descriptor, null, 2, 0, "");
                        }
                    }
                }
                else
                {
                    this.waitMs = 0;
                }

                int size = 0;

                // The queue size is read under the queue's own monitor. Changes queued during the
                // cycle start the next cycle at once instead of waiting.
                synchronized (this.pendingQueue)
                {
                    size = this.pendingQueue.size();
                }

                // Pending changes are processed without waiting
                if (size > 0)
                {
                    continue;
                }

                LogManager.getLogger().log("Controller thread - before wait " + waitMs);

                synchronized (this.lock)
                {
                    // Object.wait(0) has no timeout, so a waitMs of 0 sleeps until
                    // signalNotification, which enqueue, updateAccount and disconnect all call.
                    this.lock.wait(this.waitMs);
                }

                LogManager.getLogger().log("Controller thread - wait ended " + waitMs);
            }
            catch (OutOfMemoryError oops)
            {
                // Errors, including running out of memory, are reported and the loop goes on;
                // running is left unchanged.
                LogManager.getLogger().log("run() exception - out of memory");
                LogManager.getLogger().log("OutOfMemoryError -> " + oops);

                this.engine.notifyEvent(this.descriptor, null, -1, -1, "out of memory");
            }
            catch (Exception oops)
            {
                LogManager.getLogger().log("run() exception");
                LogManager.getLogger().log("Exception -> " + oops);

                this.engine.notifyEvent(this.descriptor, null, -1, -1, "");
            }

            // Check back-off at least once
            if (this.backoffPending)
            {
                // Reset previous flag
                this.backoffPending = false;

                // This also runs when the session loop broke before its own back-off check, so a
                // requested 5-second pause happens at least once.
                try
                {
                    LogManager.getLogger().log("Waiting for 5 sec");

                    Thread.sleep(5000);
                }
                catch (Exception whoCares)
                {
                    LogManager.getLogger().log("run Exception -> " + whoCares);
                }
            }
        }

        // Thread is no longer running
        synchronized (this.padding)
        {
            // Write down final statistics
            items.saveStats(this.padding);
        }

        // Event 11 is the thread's final act, after the statistics have been stored.
        LogManager.getLogger().log("Thread ended" + this.descriptor.toString());

        this.engine.notifyEvent(this.descriptor, null, 11, 0, "");
    }

    // Apply all local changes to the descriptors list
    private void applyPendingChanges()
    {
        // Folds each queued descriptor into itemDescriptors while holding the queue monitor, so
        // enqueue blocks until the whole queue is applied and cleared. A descriptor that matches
        // an existing one passes on its state and flags. One with no match is appended with state
        // forced to 1, which sends it as ADD, unless its type is 6. The set is saved after every
        // entry.
        boolean found;

        // Update descriptors list with the queued changes
        synchronized (this.pendingQueue)
        {
            for (int i = 0; i < this.pendingQueue.size(); i++)
            {
                // Look for local descriptor so we can update it
                found = false;

                ItemDescriptor dd = (ItemDescriptor) this.pendingQueue.elementAt(i);

                for (int j = 0; j < this.items.itemDescriptors.size(); j++)
                {
                    ItemDescriptor lDescr = (ItemDescriptor) this.items.itemDescriptors.elementAt(j);

                    if (dd.matches(lDescr))
                    {
                        this.items.dirty = true;
                        // Modify attached descriptor
                        lDescr.state = dd.state;
                        lDescr.flags = dd.flags;
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    this.items.dirty = true;

                    // Type 6 entries keep the state they were queued with.
                    if (dd.type != 6)
                    {
                        dd.state = 1;
                    }

                    // Add new descriptor
                    this.items.itemDescriptors.addElement(dd);
                }

               // Commit the descriptor set
               this.items.save();
            }

            // Clear the queue since it was processed
            this.pendingQueue.removeAllElements();
        }
    }

    // Swaps local and remote ids and maps the remote parent id to a local one
    private ItemDescriptor resolveParent(ItemDescriptor parent)
    {
        // The server's localId is our remoteId and the other way round, so the copy swaps them
        // before any lookup. The copy keeps the sentinel parentId when no mapping exists, and the
        // command handlers check for that.
        ItemDescriptor d = parent.copy();

        d.localId = parent.remoteId;
        d.remoteId = parent.localId;

        long id = 4294967295L;

        // Type 5 items hang directly off the account, type 6 parents are looked up among the
        // item descriptors, and type 9 never gets a parent.
        if (parent.type == 5)
        {
            id = this.descriptor.localId;
        }
        else if (parent.type == 6)
        {
            // Scan item descriptors for remoteId match
            for (int i = 0; i < this.items.itemDescriptors.size(); i++)
            {
                ItemDescriptor valued = (ItemDescriptor) this.items.itemDescriptors.elementAt(i);

                // A type 6 parent is an item, matched by remote id among itemDescriptors; the
                // first match wins.
                if (valued.remoteId == parent.parentId)
                {
                    id = valued.localId;

                    break;
                }
            }
        }
        else if (parent.type != 9)
        {
            // Scan folder descriptors for remoteId match
            for (int i = 0; i < this.items.descriptors.size(); i++)
            {
                ItemDescriptor valued = (ItemDescriptor) this.items.descriptors.elementAt(i);

                // Other types look for their parent among the folder descriptors, again taking the
                // first match.
                if (valued.remoteId == parent.parentId)
                {
                    id = valued.localId;

                    break;
                }
            }
        }

        d.parentId = id;

        return d;
    }

    // Build UPDATE READ ack packet
    private static byte[] buildUpdateReadAck(ItemDescriptor command, int serverCode)
    {
        // Layout: the length at offset 0, equal to the array length minus its own 4 bytes; command
        // 8 at offset 4; the descriptor from offset 8; the server code right after it. Example:
        // with a descriptor size of 40, the array is 52 bytes and the length field holds 48.
        byte[] out = new byte[ItemDescriptor.getSize(false) + 12];

        BinaryUtil.writeInt(out, out.length - 4, 0);
        BinaryUtil.writeInt(out, 8, 4);
        BinaryUtil.writeInt(out, serverCode, 8 + command.write(out, 8, false, ItemDescriptor.fieldCount >= 7));

        LogManager.getLogger().log("Sending UPDATE_READ ACK " + command.toString() + " value " + serverCode);

        return out;
    }

    // Build UPDATE WHOLE ack packet
    private static byte[] buildUpdateWholeAck(ItemDescriptor command, int serverCode)
    {
        // Same layout as the UPDATE_READ ack, with command 7.
        byte[] out = new byte[ItemDescriptor.getSize(false) + 12];

        BinaryUtil.writeInt(out, out.length - 4, 0);
        BinaryUtil.writeInt(out, 7, 4);
        BinaryUtil.writeInt(out, serverCode, 8 + command.write(out, 8, false, ItemDescriptor.fieldCount >= 7));

        LogManager.getLogger().log("Sending UPDATE_WHOLE ACK " + command.toString() + " value " + serverCode);

        return out;
    }

    // Build ADD ack packet
    private static byte[] buildAddAck(ItemDescriptor command, int serverCode)
    {
        // Four bytes longer than the other acks, because a trailing 0 follows the server code; the
        // code uses 1000 for success and 1001 for failure.
        byte[] out = new byte[ItemDescriptor.getSize(false) + 16];

        BinaryUtil.writeInt(out, out.length - 4, 0);
        BinaryUtil.writeInt(out, 5, 4);

        int slot = 8 + command.write(out, 8, false, ItemDescriptor.fieldCount >= 7);

        // Descriptor is followed by server code and then 0
        slot += BinaryUtil.writeInt(out, serverCode, slot);
        BinaryUtil.writeInt(out, 0, slot);

        LogManager.getLogger().log("Sending ADD ACK " + command.toString() + " value " + serverCode);

        return out;
    }

    // Build DELETE ack packet
    private static byte[] buildDeleteAck(ItemDescriptor command, int serverCode)
    {
        // Same layout as the other acks, with command 6.
        byte[] out = new byte[ItemDescriptor.getSize(false) + 12];

        BinaryUtil.writeInt(out, out.length - 4, 0);
        BinaryUtil.writeInt(out, 6, 4);
        BinaryUtil.writeInt(out, serverCode, 8 + command.write(out, 8, false, ItemDescriptor.fieldCount >= 7));

        LogManager.getLogger().log("Sending DELETE ACK " + command.toString() + " value " + serverCode);

        return out;
    }

    // Parse ADD COMMAND as received from server. Create local item as instructed by the remote party
    private int handleAdd(Mailbox m, byte[] packet, int pos, int end, Vector pMsgs)
    {
        // Handles one ADD record. pos is where the record's descriptor starts, and end is the
        // record length from its header, so pos + end - 4 is where the record stops. The return
        // value is the number of bytes consumed; processInMessage compares it with end - 4 only to
        // log a warning.
        Block item;

        ItemDescriptor command = new ItemDescriptor();
        int read = command.read(packet, pos, false, ItemDescriptor.fieldCount >= 7);

        LogManager.getLogger().log("Received ADD command " + command.toString());

        ItemDescriptor parent = resolveParent(command);

        // Not found maping between remote and local parents - skip command
        if (parent.parentId == 4294967295L)
        {
            LogManager.getLogger().log("Could not find parent, command ADD skipped... " + command.toString());

            // The whole record is skipped, and no ack is queued for it.
            end = pos + (end - 4);

            return end - pos;
        }

        // A match means the item is already stored; the ack reports 1000 and carries our local id.
        ItemDescriptor objectItem;

        // Scan existing items
        objectItem = this.items.findMatch(parent);

        // Already exsits? Send OK and skip this
        if (objectItem != null)
        {
            this.items.dirty = true;

            parent.localId = objectItem.localId;

            LogManager.getLogger().log("Item already exsists, command ADD skipped... " + command.toString());

            end = pos + (end - 4);

            byte[] ackItem = buildAddAck(parent, 1000);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return end - pos;
        }

        // Create block for the descriptor type
        item = Block.create(parent.type);

        // Types with no Block implementation are acknowledged as a success, with the remote id as
        // local id, and nothing is stored.
        if (item == null)
        {
            parent.localId = parent.remoteId;

            LogManager.getLogger().log("Command ADD skipped -  item " + command.toString());

            end = pos + (end - 4);

            byte[] ackItem = buildAddAck(parent, 1000);

            if (ackItem != null)
            {
               pMsgs.addElement(ackItem);
            }

            return end - pos;
        }

        // Read data
        int slot = pos + read;

        // The body follows the descriptor, so slot ends up past both.
        slot += item.read(packet, end - 4, slot);

        // For type2 7, a type 1 item goes through replaceLocalFolder instead of addItem.
        if (this.settings.type2 == 7 && parent.type == 1)
        {
            objectItem = m.replaceLocalFolder(parent, item);
        }
        else
        {
            objectItem = m.addItem(parent, item);
        }

        // A new inbox gets the DRAFT and SENT folders created beside it
        if (parent.type == 5)
        {
            // The summary object is changed and reused for both extra folders, so item no longer
            // holds the inbox's fields after this block; the inbox itself was already stored
            // above. The remote ids come from the clock, the second plus 1 so that the two differ.
            ItemDescriptor lDescr = parent.copy();

            MailSummary summary = (MailSummary) item;

            if (summary.mailId == 1)
            {
                this.items.dirty = true;

                summary.mailId = 4;
                lDescr.remoteId = System.currentTimeMillis();
                lDescr.state = 0;
                lDescr.timestamp = System.currentTimeMillis();
                summary.subject = "DRAFT";
                summary.sender = "Account\\DRAFT";
                summary.timestamp = 0;

                ItemDescriptor drafts = m.addItem(lDescr, item);
                this.draftId = drafts.localId;

                ItemDescriptor draftsCopy = drafts.copy();
                draftsCopy.state = 0;
                this.items.descriptors.addElement(draftsCopy);

                summary.mailId = 3;
                lDescr.remoteId = System.currentTimeMillis() + 1L;
                lDescr.state = 0;
                summary.subject = "SENT";
                summary.sender = "Account\\SENT";
                summary.timestamp = 0;

                ItemDescriptor sent = m.addItem(lDescr, item);
                this.sentId = sent.localId;

                ItemDescriptor sentCopy = sent.copy();
                draftsCopy.state = 0;
                this.items.descriptors.addElement(sentCopy);
            }
        }

        // No item ID - means object wasn't saved
        if (objectItem == null)
        {
            // A null from the mailbox means nothing was stored: the server gets 1001, the UI gets
            // an error, and no descriptor is recorded.
            LogManager.getLogger().log("Command ADD failed");

            // Respond with error status code
            byte[] ackItem = buildAddAck(parent, 1001);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            // Notify the user on error
            this.engine.notifyEvent(this.descriptor, null, -1, -1, "");

            return slot - pos;
        }

        // The stored descriptor is copied with state 0, a state buildOutMessage never sends back
        // to the server.
        ItemDescriptor ev = objectItem.copy();
        ev.state = 0;

        // Add to descriptors list
        if (ev.type == 5)
        {
            this.items.dirty = true;
            this.items.descriptors.addElement(ev);
        }
        else
        {
            // Message types 0 and 7 take their timestamp from the parsed date string, and that
            // timestamp drives age-based cleanup. A parse failure is logged, and the item is still
            // recorded.
            if (ev.type == 0 || ev.type == 7)
            {
                try
                {
                    // Set the timestamp of the descriptor
                    ev.timestamp = DateParser.parse(((MailMessage) item).dateString);

                    // Scan for descriptors limit excess
                    int count = countInboxMails();

                    // Example: with a starting keepLast of 100, a forced cleanup runs once the
                    // inbox holds 105 children.
                    if (count >= this.baseCount + 5)
                    {
                        cleanup(true);
                    }

                    // Counts received messages in the shared statistics.
                    synchronized (this.padding)
                    {
                        this.padding.count++;
                    }
                }
                catch (Exception oops)
                {
                    LogManager.getLogger().log("setting date() exception");
                    LogManager.getLogger().log("Exception -> " + oops);
                }
            }

            this.items.dirty = true;
            this.items.itemDescriptors.addElement(ev);
        }

        this.items.save();

        // Event 12 reports the new item, then the ack echoes the stored descriptor with 1000.
        this.engine.notifyEvent(objectItem, this.descriptor, 12, 0, "");

        // Respond with success status code
        byte[] ackItem = buildAddAck(objectItem, 1000);

        if (ackItem != null)
        {
            pMsgs.addElement(ackItem);
        }

        return slot - pos;
    }

    // Parse DELETE command as received from server
    private int handleDelete(Mailbox m, byte[] packet, int pos, int end, Vector pMsgs)
    {
        // Reads the DELETE record's descriptor. As in handleAdd, end is the record length and the
        // return value is the number of bytes consumed.
        ItemDescriptor command = new ItemDescriptor();
        int read = command.read(packet, pos, false, ItemDescriptor.fieldCount >= 7);

        LogManager.getLogger().log("Received DELETE command " + command.toString());

        ItemDescriptor parent = resolveParent(command);

        // An unmappable parent is treated as already deleted and acknowledged with 1000.
        if (parent.parentId == 4294967295L)
        {
            LogManager.getLogger().log("Could not find parent, DELETE skipped... " + command.toString());

            end = pos + (end - 4);

            byte[] ackItem = buildDeleteAck(parent, 1000);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return end - pos;
        }

        LogManager.getLogger().log("ACME found Email delete from OUTBOX //////////////////////// " + parent.parentId);

        // Deleted from outbox - keep a copy in the sent folder
        if (parent.parentId == this.outboxId)
        {
            // Deleting from the outbox keeps a copy: it is stored in the sent folder with state 6
            // and the current time, and the outbox entry itself is removed further down.
            // outboxCount drops by one even when the record is missing.
            AppConfig.outboxCount--;

            ItemDescriptor sentDescr = parent.copy();
            sentDescr.parentId = this.sentId;

            Block item = m.getRecord(parent);

            if (item != null)
            {
                sentDescr.state = 6;

                ItemDescriptor added = m.addItem(sentDescr, item);
                added.timestamp = new Date().getTime();

                this.items.dirty = true;
                this.items.itemDescriptors.addElement(added);
                this.items.save();
            }
        }

        ItemDescriptor existing = this.items.findMatch(parent);

        // An item not in the descriptor set is also acknowledged as deleted.
        if (existing == null)
        {
            LogManager.getLogger().log("Item does not exsists, DELETE skipped... " + command.toString());

            end = pos + (end - 4);

            byte[] ackItem = buildDeleteAck(parent, 1000);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return end - pos;
        }

        // Only the descriptor is consumed, because a DELETE record carries no body.
        end = pos + read;

        byte[] ackItem;

        // A non-null result from the mailbox means the item was removed: 1000 is sent and the
        // descriptor is dropped and saved. A null result sends 1001 and keeps the descriptor.
        if (m.removeItem(parent) != null)
        {
            this.engine.notifyEvent(parent, this.descriptor, 12, 0, "");

            ackItem = buildDeleteAck(parent, 1000);

            this.items.removeDescriptor(parent);
            this.items.save();
        }
        else
        {
            ackItem = buildDeleteAck(parent, 1001);
        }

        if (ackItem != null)
        {
            pMsgs.addElement(ackItem);
        }

        return end - pos;
    }

    // Parse UPDATE_WHOLE command as received from server
    private int handleUpdateWhole(Mailbox m, byte[] packet, int pos, int end, Vector pMsgs)
    {
        // Replaces a stored item's body. Unlike DELETE, an unmappable parent or an unknown item is
        // acknowledged with failure code 1001.
        ItemDescriptor command = new ItemDescriptor();
        int read = command.read(packet, pos, false, ItemDescriptor.fieldCount >= 7);

        LogManager.getLogger().log("Received UPDATE_WHOLE command " + command.toString());

        ItemDescriptor parent = resolveParent(command);

        if (parent.parentId == 4294967295L)
        {
            LogManager.getLogger().log("Could not find parent, UPDATE WHOLE skipped... " + command.toString());

            int next = pos + (end - 4);

            byte[] ackItem = buildUpdateWholeAck(parent, 1001);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return next - pos;
        }

        if (this.items.findMatch(parent) == null)
        {
            LogManager.getLogger().log("Item does not exsists, UPDATE_WHOLE skipped... " + command.toString());

            int next = pos + (end - 4);

            byte[] ackItem = buildUpdateWholeAck(parent, 1001);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return next - pos;
        }

        int slot = pos + read;

        // Types without a Block implementation are rejected with 1001 after localId is set from
        // remoteId.
        Block item = Block.create(parent.type);

        if (item == null)
        {
            this.items.dirty = true;
            parent.localId = parent.remoteId;

            LogManager.getLogger().log("Update Whole Command skipped  -unkonow  item " + command.toString());

            int next = slot + (end - 4);

            byte[] ackItem = buildUpdateWholeAck(parent, 1001);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return next - pos;
        }

        // The body is read and passed to updateItem, then acknowledged with 1000 whatever
        // updateItem did.
        int next = slot + item.read(packet, end - 4, slot);

        m.updateItem(parent, item);

        byte[] ackItem = buildUpdateWholeAck(parent, 1000);

        if (ackItem != null)
        {
            pMsgs.addElement(ackItem);
        }

        return next - pos;
    }

    // Parse UPDATE_READ command as received from server
    private int handleUpdateRead(Mailbox m, byte[] packet, int pos, int end, Vector pMsgs)
    {
        // Applies flag changes only: the flags are copied to the stored descriptor and to the
        // message record, and no body follows the descriptor.
        ItemDescriptor command = new ItemDescriptor();
        int read = command.read(packet, pos, false, ItemDescriptor.fieldCount >= 7);

        LogManager.getLogger().log("Received UPDATE_READ command " + command.toString());

        ItemDescriptor parent = resolveParent(command);

        if (parent.parentId == 4294967295L)
        {
            LogManager.getLogger().log("Could not find parent, UPDATE READ skipped... " + command.toString());

            int next = pos + (end - 4);

            byte[] ackItem = buildUpdateReadAck(parent, 1001);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return next - pos;
        }

        ItemDescriptor existing = this.items.findMatch(parent);

        if (existing == null)
        {
            LogManager.getLogger().log("Item does not exsists, UPDATE_READ skipped... " + command.toString());

            int next = pos + (end - 4);

            byte[] ackItem = buildUpdateReadAck(parent, 1001);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            return next - pos;
        }

        int next = pos + read;

        this.items.dirty = true;
        existing.flags = parent.flags;

        // The record is cast to MailMessage, so a non-message record throws here, and
        // processInMessage logs the exception.
        MailMessage message = (MailMessage) m.getRecord(parent);

        if (message != null)
        {
            message.flags = parent.flags;
            m.updateItem(parent, message);

            this.engine.notifyEvent(parent, this.descriptor, 12, 0, "");

            byte[] ackItem = buildUpdateReadAck(parent, 1000);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }
        }
        else
        {
            // With no stored record, the server gets 1001 and the descriptor is dropped locally.
            byte[] ackItem = buildUpdateReadAck(parent, 1001);

            if (ackItem != null)
            {
                pMsgs.addElement(ackItem);
            }

            this.items.removeDescriptor(parent);
        }

        return next - pos;
    }

    /**
     * Handles the acks for ADD, DELETE and UPDATE_READ (commands 5, 6 and 8). A record holds the
     * descriptor, a server code and, when the code is not 1000, a length-prefixed message.
     */
    private int handleAck(byte[] packet, int pos, int end)
    {
        int slot = pos;

        ItemDescriptor command = new ItemDescriptor();
        slot += command.read(packet, pos, false, ItemDescriptor.fieldCount >= 7);

        LogManager.getLogger().log("Received ACK command " + command.toString());

        // ACK for account update?
        if (command.type == 9)
        {
            // Account acks (type 9) control resending of the settings. 1000 stops the resend and
            // 1005 asks for it again. Any other code marks the account failed in the shared static
            // fields, reports -13 with the server's text and sets mode 0.
            int code = BinaryUtil.readInt(packet, slot);
            slot += 4;

            if (code != 1000)
            {
                int length = BinaryUtil.readInt(packet, slot);

                slot += 4;

                String message = "";

                if (length > 0)
                {
                    message = BinaryUtil.readString(packet, slot, length);
                }

                // The byte count comes from the length field, so slot stays correct even for an
                // empty message.
                slot += length;

                if (code != 1005)
                {
                    LogManager.getLogger().log("Negative ACK on account... " + command.toString());

                    errorAccount = AccountManager.peekInstance().getAccount(command);

                    accountError = true;

                    this.engine.notifyEvent(this.descriptor, null, -1, -13, message);

                    this.settings.mode = 0;
                }
                // Have to resend account settings
                else
                {
                    LogManager.getLogger().log("Have to send account... " + command.toString());

                    // Will send account next time
                    sendSettings = true;
                }
            }
            else
            {
                // Not want to send any more account
                sendSettings = false;
            }

            return slot - pos;
        }

        // Other acks are mapped through resolveParent like incoming commands, and an unknown
        // parent skips the record.
        ItemDescriptor thatsTheItemIAcknowlegefor = resolveParent(command);

        // Not found maping between remote and local parents - skip command
        if (thatsTheItemIAcknowlegefor.parentId == 4294967295L)
        {
            LogManager.getLogger().log("Could not find parent, ACK skipped... " + command.toString());

            end = pos + (end - 4);

            return end - pos;
        }

        // Get server code
        int code = BinaryUtil.readInt(packet, slot);
        slot += 4;

        // Not OK
        if (code != 1000)
        {
            // A negative ack undoes the local change: the descriptor is dropped, the mailbox item
            // is removed and the server's message is reported with event -1.
            int l = BinaryUtil.readInt(packet, slot);

            slot += 4;

            String temp = "";

            if (l > 0)
            {
                temp = BinaryUtil.readString(packet, slot, l);
            }

            LogManager.getLogger().log("Negative ACK... " + command.toString());

            end = pos + (end - 4);

            this.items.removeDescriptor(thatsTheItemIAcknowlegefor);

            Mailbox m = this.engine.openMailbox(this.descriptor.localId);

            int read = BinaryUtil.readInt(packet, end);

            if (read != 8 || read != 3)
            {
                m.removeItem(thatsTheItemIAcknowlegefor);
            }

            this.engine.notifyEvent(thatsTheItemIAcknowlegefor, this.descriptor, -1, -1, temp);

            return end - pos;
        }

        ItemDescriptor i;

        // Look up by match
        i = this.items.findMatch(thatsTheItemIAcknowlegefor);

        // Not found? Look for ID match
        if (i == null)
        {
            i = this.items.findById(thatsTheItemIAcknowlegefor);
        }

        if (i == null)
        {
            LogManager.getLogger().log("Item does not exsists, ACK skipped... " + command.toString());

            end = pos + (end - 4);

            return end - pos;
        }

        // A positive ack consumes only the descriptor and the code.
        end = slot;

        // The pending state decides what follows. An acknowledged delete (3) drops the descriptor.
        // An acknowledged add (1) clears flag bit 0, returns to state 0 and takes the server's id
        // from the ack's localId field. An acknowledged update (2) clears the bit and the state
        // only.
        if (i.state == 3)
        {
            this.items.removeDescriptor(i);
        }
        else if (i.state == 1)
        {
            this.items.dirty = true;

            i.flags &= ~1;
            i.state = 0;
            i.remoteId = command.localId;
        }
        else if (i.state == 2)
        {
            this.items.dirty = true;

            i.flags &= ~1;
            i.state = 0;
        }

        return end - pos;
    }

    /**
     * Completes a download started by fetchItem. The record holds the descriptor, a skipped int,
     * an EOF flag, a server code and, on success, a ResourceBlock holding the data.
     */
    private int handleGetAck(Mailbox m, byte[] packet, int pos, int end)
    {
        ItemDescriptor parent = new ItemDescriptor();
        int l = parent.read(packet, pos, false, ItemDescriptor.fieldCount >= 7);

        LogManager.getLogger().log("Received GET ACK " + parent);

        ItemDescriptor localItem = resolveParent(parent);

        // Unlike the other handlers, an unmapped parent is only logged, and processing goes on.
        if (localItem.parentId == 4294967295L)
        {
            LogManager.getLogger().log("Could not find parent, GET ACK skipped... " + parent.toString());
        }

        int slot = pos + l;

        // Skip one field
        slot += 4;

        // Nonzero if this GET contains all data
        int i = BinaryUtil.readInt(packet, slot);
        slot += 4;

        int code = BinaryUtil.readInt(packet, slot);
        slot += 4;

        // A failure code, or a missing EOF flag, wakes fetchItem with null.
        if (code != 1000)
        {
            LogManager.getLogger().log("Negative GET ACK");

            synchronized (this.stateHolder)
            {
                this.stateHolder.state = null;
                this.stateHolder.notify();
            }
        }
        else
        {
            if (i == 0)
            {
                LogManager.getLogger().log("no EOF - incorrect server");

                synchronized (this.stateHolder)
                {
                    this.stateHolder.state = null;
                    this.stateHolder.notify();
                }
            }
            else
            {
                ResourceBlock block = new ResourceBlock();
                slot += block.read(packet, end, slot);

                // The owning message is looked up by treating the mapped parent id as a type 0
                // descriptor.
                ItemDescriptor mDescr = new ItemDescriptor();
                mDescr.localId = localItem.parentId;
                mDescr.type = 0;

                // Set the file into corresponding message
                Block q = m.getRecord(mDescr);

                if (q != null)
                {
                    MailMessage mm = (MailMessage) q;

                    for (int j = 0; j < mm.attachments.length; j++)
                    {
                        // The attachment is matched by its timestamp against the descriptor's
                        // remoteId after the swap in resolveParent.
                        if (mm.attachments[j].timestamp == localItem.remoteId)
                        {
                            // Delete descriptor
                            this.items.removeDescriptor(localItem);

                            // Set data
                            mm.attachments[j].data = block.data;
                            mm.attachments[j].dataLength = block.data.length;

                            // Wake up the waiting fetchItem()
                            synchronized (this.stateHolder)
                            {
                                LogManager.getLogger().log("Download finished");

                                // fetchItem returns exactly this attachment object.
                                this.stateHolder.state = mm.attachments[j];
                                this.stateHolder.notify();
                            }

                            // Send notification - attachment download finished
                            this.engine.notifyEvent(localItem, this.descriptor, 10, 100, "");
                        }
                    }
                }
                else
                {
                    LogManager.getLogger().log("Mail not found");
                }
            }
        }

        // The descriptor is dropped whatever the outcome.
        this.items.removeDescriptor(localItem);

        return slot - pos;
    }

    // Handle private data packet; answers a password request
    private void handlePrivateData(byte[] packet, int pos, Vector pMsgs)
    {
        // Only header flag 6 is answered. The UI is asked for the password, the received header is
        // echoed back, and a response packet with flags 8 and level 150 follows. Its payload is
        // two bytes per character plus two, so a 5-character password gives 12 bytes.
        PacketHeader header = new PacketHeader();

        if (header.readFrom(packet, pos) >= 0)
        {
            if (header.flags == 6)
            {
                String password = this.engine.askPassword(1, 0, this.descriptor);

                LogManager.getLogger().log("Password givin by UI");

                // Makes run pause for 5 seconds after this exchange.
                this.backoffPending = true;

                pMsgs.addElement(header.toHeaderBytes());

                // Tells buildOutMessage to send these packets alone, without the sync header.
                this.passwordSent = true;

                PacketHeader response = new PacketHeader();
                response.payload = new byte[(password.length() << 1) + 2];
                BinaryUtil.writeString(response.payload, password, 0);
                response.flags = 8;
                response.level = 150;

                byte[] pkt = new byte[response.size()];
                response.writeTo(pkt, 0);

                pMsgs.addElement(pkt);
            }

            LogManager.getLogger().log("Send PD_TYPE_EXCHANGE_PWD_RESP");
        }
    }

    // Concatenate array of packets into one packet
    private static byte[] concatPackets(Vector np)
    {
        // Works in two passes: first summing the lengths, then copying the packets in order. Every
        // element must be a byte[]; an empty vector gives an empty array.
        byte[] ret;
        int length = 0;
        int slot = 0;

        // Calc total length
        for (int i = 0; i < np.size(); i++)
        {
            length += ((byte[]) np.elementAt(i)).length;
        }

        ret = new byte[length];

        // Transfer data
        for (int i = 0; i < np.size(); i++)
        {
            byte[] newbie = (byte[]) np.elementAt(i);

            System.arraycopy(newbie, 0, ret, slot, newbie.length);

            slot += newbie.length;
        }

        return ret;
    }

    /**
     * Builds one outgoing message. A pending password response is sent exactly as given. Otherwise
     * a sync header comes first, followed either by result, when the caller has packets to answer
     * with, or by records for every descriptor waiting to be uploaded.
     */
    private byte[] buildOutMessage(byte[] result)
    {
        Vector msgs = new Vector();

        // Password response is sent as is
        if (this.passwordSent)
        {
            msgs.addElement(result);

            this.passwordSent = false;

            return concatPackets(msgs);
        }

        if (this.sendSettings)
        {
            LogManager.getLogger().log("login '" + this.settings.label + "'");
        }

        DbId dbId = this.items.getDbId();
        int id = dbId.id;

        // Create sync request packet
        ItemDescriptor dd = new ItemDescriptor();

        dd.type = 9;
        dd.state = 1;
        dd.localId = this.descriptor.localId;

        // size covers the sync record: 8 bytes for length and command, the descriptor, and the
        // settings when they are being sent. 13 more bytes hold the DBID record (length, command,
        // id and flag). Example: with a 40-byte descriptor and no settings, size is 48, the array
        // is 61 bytes and the first length field holds 44.
        int size = 8 + ItemDescriptor.getSize(false) + (this.sendSettings ? this.settings.getSize() : 0);

        byte[] au = new byte[size + 13];

        // Sync record: length, command 0, descriptor and optional settings
        BinaryUtil.writeInt(au, size - 4, 0);
        BinaryUtil.writeInt(au, 0, 4);

        int slot = 8 + dd.write(au, 8, false, ItemDescriptor.fieldCount >= 7);

        if (this.sendSettings)
        {
            slot += this.settings.write(au, slot);
        }

        // DBID record: length 9, command 13, id and flag byte
        slot += BinaryUtil.writeInt(au, 9, slot);
        slot += BinaryUtil.writeInt(au, 13, slot);
        slot += BinaryUtil.writeInt(au, id, slot);
        // The flag byte is 1 when dbId.isNew is set.
        au[slot++] = dbId.isNew ? (byte) 1 : (byte) 0;

        // A mismatch means a writer produced a different byte count than getSize reported; it is
        // only logged.
        if (slot != size + 13)
        {
            LogManager.getLogger().log("serialize error");
        }

        msgs.addElement(au);

        if (result == null)
        {
            LogManager.getLogger().log("Controller MakeOutMessage" + this.descriptor.toString());

            // The mailbox is open so item bodies can be read, and it is closed after the scan even
            // when the scan throws.
            Mailbox m = this.engine.openMailbox(this.descriptor.localId);
            m.open();

            int i = 0;

            try
            {
                for (i = 0; i < this.items.itemDescriptors.size(); i++)
                {
                   ItemDescriptor od = (ItemDescriptor) this.items.itemDescriptors.elementAt(i);

                   try
                   {
                       // Delete commands
                       if (od.state == 3)
                       {
                           // With deletePolicy 0 on channel 1, deletes for types other than 1 and
                           // 2 are dropped locally instead of sent. removeElementAt(i--) makes the
                           // next pass look at the element that moved into slot i.
                           if (this.settings.channels[1].deletePolicy == 0 &&
                               od.type != 1 &&
                               od.type != 2)
                           {
                               this.items.dirty = true;

                               this.items.itemDescriptors.removeElementAt(i--);

                               LogManager.getLogger().log("DELETE command " + od.toString() + " skipped...");
                           }
                           else
                           {
                                 // A DELETE record holds the length, command 1 and the descriptor,
                                 // with no body.
                                 byte[] ba = new byte[8 + ItemDescriptor.getSize(false)];

                                 slot = 0;

                                 BinaryUtil.writeInt(ba, ba.length - 4, slot);
                                 slot += 4;

                                 BinaryUtil.writeInt(ba, 1, slot);
                                 slot += 4;

                                 // Write descriptor
                                 slot += od.write(ba, slot, false, ItemDescriptor.fieldCount >= 7);

                                 LogManager.getLogger().log("Send DELETE command " + od.toString());

                                 msgs.addElement(ba);
                             }
                         }
                         // ADD or UPDATE READ
                         else if (od.state == 1 || od.state == 2)
                         {
                             Block item = m.getRecord(od);

                             if (item == null)
                             {
                                LogManager.getLogger().log("GetItem failure");

                                this.engine.notifyEvent(this.descriptor, null, -1, -1, "");
                            }
                            else
                            {
                                // The buffer is sized for the body in both cases, and the length
                                // field covers the whole buffer; for UPDATE_READ the body bytes
                                // stay zero.
                                byte[] ittemPacket = new byte[4 + 4 + ItemDescriptor.getSize(false) + item.getSize()];

                                slot = 0;
                                BinaryUtil.writeInt(ittemPacket, ittemPacket.length - 4, slot);
                                slot += 4;

                                // State 1 sends ADD with flag bit 0 set, and state 2 sends
                                // UPDATE_READ with that bit cleared; handleAck clears the bit
                                // again on success.
                                boolean notifyOptimal = od.state == 1;

                                if (notifyOptimal == true)
                                {
                                    od.flags |= 1;
                                }
                                else
                                {
                                    od.flags &= ~1;
                                }

                                // Select command: 0 is ADD, 3 is UPDATE READ
                                int optimal = notifyOptimal == true ? 0 : 3;

                                 LogManager.getLogger().log("Send ADD or UPDATE READ command " + od.toString());

                                 BinaryUtil.writeInt(ittemPacket, optimal, slot);
                                 slot += 4;

                                 // Write descriptor
                                 slot += od.write(ittemPacket, slot, false, ItemDescriptor.fieldCount >= 7);

                                 // Item body is sent with ADD only
                                 if (optimal != 3)
                                 {
                                     item.write(ittemPacket, slot);
                                 }

                                 msgs.addElement(ittemPacket);
                             }
                        }
                        // GET, or GET again for state 5
                        else if (od.state == 4 && this.getInFlight == false ||
                                 od.state == 5)
                        {
                            // Only one state-4 GET goes out until its reply has been processed. A
                            // state-5 descriptor is sent regardless and is removed from the set
                            // first.
                            this.getInFlight = true;

                                // A GET record holds the length, command 4, the descriptor, an int
                                // 0, and an int that is 1 for state 5 and 0 for state 4.
                                byte[] ba = new byte[ItemDescriptor.getSize(false) + 20];

                                boolean bool = od.state == 5;
                                int no = bool ? 1 : 0;

                                if (bool == true)
                                {
                                   this.items.removeDescriptor(od);
                                }

                                slot = 0;
                                BinaryUtil.writeInt(ba, ba.length - 4, slot);
                                slot += 4;

                                BinaryUtil.writeInt(ba, 4, slot);
                                slot += 4;

                                // Write descriptor
                                slot += od.write(ba, slot, false, ItemDescriptor.fieldCount >= 7);

                                slot += BinaryUtil.writeInt(ba, 0, slot);
                                BinaryUtil.writeInt(ba, no, slot);

                                LogManager.getLogger().log("Send GET command " + od.toString());

                                msgs.addElement(ba);
                            }
                        }
                        catch (Exception e)
                        {
                            // A failing descriptor is reported. A pending delete is dropped, and
                            // any other state falls back to 0, so it is not sent again.
                            this.engine.notifyEvent(od, this.descriptor, -1, -1, "");

                            this.items.dirty = true;

                            if (od.state == 3)
                            {
                                this.items.itemDescriptors.removeElementAt(i--);
                            }
                            else
                            {
                                od.state = 0;
                            }
                        }
                    }
            }
            catch (Exception e)
            {
            }

            m.close();
        }
        else
        {
            // Packets to answer with go after the header and take the place of the scan for
            // pending uploads.
            msgs.addElement(result);
        }

        return concatPackets(msgs);
    }

    // Requests an item download and waits for the result
    public final Block fetchItem(ItemDescriptor descr)
    {
        // Blocking download. The descriptor is queued while holding the stateHolder monitor, and
        // wait releases that monitor so the worker's handleGetAck can store the result and notify.
        // There is no timeout, and it must not be called on the worker, since that thread delivers
        // the answer. On interrupt the descriptor is queued again with state 5, so the next GET
        // carries 1 in its last field, and null is returned.
        Block ret = null;

        try
        {
            synchronized (this.stateHolder)
            {
                // Init state
                this.stateHolder.state = null;

                // Both ids of the outgoing GET descriptor become the local id.
                descr.remoteId = descr.localId;

                enqueue(descr);

                this.stateHolder.wait();

                // Get result
                this.waitCount = 0;
                ret = this.stateHolder.state;
            }
        }
        catch (InterruptedException oops)
        {
            LogManager.getLogger().log("InterruptedException ->" + oops);

            // Abort download
            descr.state = 5;

          enqueue(descr);

          waitCount = 0;
          ret = null;
        }

        return ret;
    }

    /**
     * Entry point for changes from outside the worker. State 6 goes straight into itemDescriptors
     * and is saved without waking the worker. Every other state is queued for applyPendingChanges
     * and wakes it. State 5 also notifies stateHolder, which releases a fetchItem wait. The return
     * value is always 0.
     */
    public final int enqueue(ItemDescriptor descr)
    {
        if (descr.state == 6)
        {
            this.items.dirty = true;

           this.items.itemDescriptors.addElement(descr);

            // Sync to disk
            this.items.save();
        }
        else
        {
            // Add to queue
            synchronized (this.pendingQueue)
            {
                this.pendingQueue.addElement(descr);
            }
        }

        if (descr.state == 5)
        {
            try
            {
                synchronized (this.stateHolder)
                {
                    this.stateHolder.notify();
                }
            }
            catch (Exception l)
            {
                LogManager.getLogger().log("OnNotify Exception -> " + l);
            }
        }

        if (descr.state != 6)
        {
            LogManager.getLogger().log("Controller OnNotify descr =" + descr.toString());

            signalNotification();
        }

        return 0;
    }

    /**
     * Looks the account up again. The settings are replaced and resent when the descriptor's state
     * is 2 or the stored settings differ; that also wakes the worker and clears any network-error
     * pause. Returns 0 when the account exists and -1 otherwise.
     */
    public final int updateAccount(ItemDescriptor ddsc)
    {
        // Get new account
        AccountManager mgr = AccountManager.peekInstance();

        SettingsRecord newAccount = mgr.getAccount(ddsc);

        if (newAccount != null)
        {
            // Was account resend request?
           if (ddsc.state == 2 || !newAccount.contentEquals(this.settings))
           {
               this.sendSettings = true;
               this.settings = newAccount;

               LogManager.getLogger().log("Controller UpdateAccount Descr=" + ddsc.toString());

               // Set waitMs to 0, wake up the thread
               signalNotification();

               // Reset error states
               resetErrorState();
            }

            // Success
            return 0;
        }
        else
        {
            // Account doesn't exist
            return -1;
        }
    }

    /**
     * TrafficCounter callback; the totals share the statistics monitor used by run and handleAdd.
     */
    public final void onBytesReceived(int add)
    {
        synchronized (this.padding)
        {
            this.padding.received += add;
        }
    }

    public final void onBytesSent(int add)
    {
        synchronized (this.padding)
        {
            this.padding.sent += add;
        }
    }

    /**
     * Returns true while a one-minute pause is active, after sleeping one second, so run skips the
     * cycle; once the minute has passed, the error state is cleared. Outside a pause it reports
     * event 15 and updates errorStreak. A cycle that set lastError adds one and a clean cycle
     * resets it. The eleventh consecutive error reports -5 and starts the pause.
     */
    private boolean waitAfterError()
    {
        boolean waitError = false;

        // Wait 60 seconds after error
        if (this.networkErrorSince != 0)
        {
            Date netWorryDate = new Date();

            if (this.networkErrorSince + 60000 > netWorryDate.getTime())
            {
                waitError = true;

                try
                {
                    Thread.sleep(1000);
                }
                catch (Exception oops)
                {
                    LogManager.getLogger().log("WaitAfterNetworkError Exception -> " + oops);
                }
            }
            else
            {
                resetErrorState();
            }
        }
        else
        {
            this.engine.notifyEvent(this.descriptor, null, 15, 0, "");

            // Count consecutive cycles with an error
            if (!this.lastError.equals(""))
            {
                this.errorStreak++;
                this.lastError = "";
            }
            else
            {
                this.errorStreak = 0;
            }

            // More than 10 errors in a row - report and wait for a minute
            if (this.errorStreak > 10)
            {
                this.engine.notifyEvent(this.descriptor, null, -1, -5, "");
                this.networkErrorSince = (new Date()).getTime();
            }
        }

        return waitError;
    }

    /**
     * Clears the pause, the streak and the last error; it runs on construction, when the pause
     * expires and when the settings change.
     */
    private void resetErrorState()
    {
        this.networkErrorSince = 0;
        this.errorStreak = 0;
        this.lastError = "";
    }

    public final ItemDescriptor getDescriptor()
    {
        return this.descriptor;
    }

    /**
     * Returns the child count of the folder whose summary has mailId 1, or 0 when there is none;
     * if several folders match, the last one counts.
     */
    private int countInboxMails()
    {
        int counter = 0;

        Mailbox mailbox;

        for (int i = 0; i < this.items.descriptors.size(); i++)
        {
           LogManager.getLogger().log("Controller getInboxMailsCount" + this.descriptor.toString());

           mailbox = this.engine.openMailbox(this.descriptor.localId);

           ItemDescriptor itemDes = (ItemDescriptor) this.items.descriptors.elementAt(i);
           MailSummary sum = (MailSummary) mailbox.getRecord(itemDes);

           if (sum != null)
           {
               if (sum.mailId == 1)
               {
                   counter = mailbox.getChildren(itemDes).size();
               }
            }
         }

        return counter;
    }

    // Parse messages coming from host
    private byte[] processInMessage(byte[] packet)
    {
        // Walks the reply record by record. Each record starts with a 4-byte length, which counts
        // the command and body but not itself, then a 4-byte command. A length of 0 or the end of
        // the array stops the walk. The handlers queue their acks into pMsgs, which is returned
        // concatenated, or null when there is nothing to send, which ends the session in run.
        int slot = 0;

        // Response messages to be sent to server
        Vector pMsgs = new Vector();

        LogManager.getLogger().log("Controller ProcessInMessage" + this.descriptor.toString());

        Mailbox m = this.engine.openMailbox(this.descriptor.localId);
        m.open();

        try
        {
            do
            {
                int length = BinaryUtil.readInt(packet, slot);

                if (length == 0)
                {
                    break;
                }

                slot += 4;

                int command = BinaryUtil.readInt(packet, slot);
                slot += 4;

                switch (command)
                {
                    case 0:
                        try
                        {
                            int read = handleAdd(m, packet, slot, length, pMsgs);

                            if (read != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_ADD " + read + " != " + (length - 4));
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_ADD " + e);
                        }
                        // The walk always advances by length - 4 after the command, whatever the
                        // handler consumed or threw, so one bad record does not shift the parsing
                        // of the rest.
                        slot += length - 4;
                        break;
                    case 1:
                        try
                        {
                            if (handleDelete(m, packet, slot, length, pMsgs) != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_DELETE");
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_DELETE " + e);
                        }
                        slot += length - 4;
                        break;
                    case 2:
                        try
                        {
                            if (handleUpdateWhole(m, packet, slot, length, pMsgs) != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_UPDATE_WHOLE");
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_UPDATE_WHOLE " + e);
                        }
                        slot += length - 4;
                        break;
                    case 3:
                        try
                        {
                            if (handleUpdateRead(m, packet, slot, length, pMsgs) != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_UPDATE_READ");
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_UPDATE_READ " + e);
                        }
                        slot += length - 4;
                        break;
                    case 5:
                        try
                        {
                            LogManager.getLogger().log("Received ADD ACK");

                            int read = handleAck(packet, slot, length);

                            if (read != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_ADD_ACK " + read + " != " + (length - 4));
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_ADD_ACK " + e);
                        }
                        slot += length - 4;
                        break;
                    case 6:
                        try
                        {
                            LogManager.getLogger().log("Received DELETE ACK");

                            if (handleAck(packet, slot, length) != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_DELETE_ACK");
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_DELETE_ACK " + e);
                        }
                        slot += length - 4;
                        break;
                    // Command 8, the UPDATE_READ ack, goes through the same handleAck.
                    case 8:
                        try
                        {
                            LogManager.getLogger().log("Received ADD ACK");

                            if (handleAck(packet, slot, length) != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_UPDATE_READ_ACK");
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_UPDATE_READ_ACK " + e);
                        }
                        slot += length - 4;
                        break;
                    case 9:
                        try
                        {
                            if (handleGetAck(m, packet, slot, length) != length - 4)
                            {
                                LogManager.getLogger().log("Warning: bad serialization FOLDER_TREE_COMMAND_GET_ACK");
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_GET_ACK " + e);
                        }
                        slot += length - 4;
                        break;
                    case 10:
                        LogManager.getLogger().log("FOLDER_TREE_COMMAND_PRIVATE_DATA command " + command + " received,  FOLDER_TREE_COMMAND_PRIVATE_DATA");
                        try
                        {
                            handlePrivateData(packet, slot, pMsgs);
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_PRIVATE_DATA " + e);
                        }
                        slot += length - 4;
                        break;
                    case 11:
                        LogManager.getLogger().log("FOLDER_TREE_COMMAND_PRIVATE_DATA_ACK");
                        slot += length - 4;
                        break;
                    case 14:
                        try
                        {
                            // Any DBID answer other than 1000 wipes the descriptor set, reloads it
                            // and reports event 13.
                            if (BinaryUtil.readInt(packet, slot) != 1000)
                            {
                                this.items.reset();
                                this.items.loadDescriptors();
                                this.engine.notifyEvent(this.descriptor, null, 13, 0, "");
                                LogManager.getLogger().log("DBID not accepted, removing databases...");
                            }
                            else
                            {
                                LogManager.getLogger().log("DBID accepted...");
                            }
                        }
                        catch (Exception e)
                        {
                            LogManager.getLogger().log("EXEPTION ON FOLDER_TREE_COMMAND_DBID_ACK " + e);
                        }
                        slot += length - 4;
                        break;
                    case 15:
                        LogManager.getLogger().log("Command " + command + " received, server finished FOLDER_TREE_COMMAND_INIT_CRC");

                        // INIT_CRC completion counts as steady only when no GET is outstanding, so
                        // a pending download keeps the session going.
                        if (!this.getInFlight)
                        {
                            this.steadyState = true;
                            MailSyncEngine.crcFinished = true;
                        }
                        slot += length - 4;
                        break;
                    default:
                        LogManager.getLogger().log("Command " + command + " is not supported, skipping");
                        slot += length - 4;
                        break;
                }
            }
            while (slot < packet.length);
        }
        catch (Exception e)
        {
        }

        // An exception while reading headers ends the walk silently, and the mailbox is still
        // closed.
        m.close();

        LogManager.getLogger().log("ProcessInMessage finished " + slot + "/" + packet.length);

        // Clears the single-GET gate after each reply, so buildOutMessage can send the next
        // state-4 GET.
        this.getInFlight = false;

        if (pMsgs.size() > 0)
        {
            return concatPackets(pMsgs);
        }

        return null;
    }

    // Constructor - creates the descriptor set and starts the worker thread
    public MailSyncEngine(MailEngine engine, ItemDescriptor descriptor, String defaultAccount, SettingsRecord settings)
    {
        this.engine = engine;
        this.descriptor = descriptor;
        this.settings = settings;
        // baseCount is the channel-1 (inbox) keepLast at start; handleAdd forces cleanup when the
        // inbox reaches 5 past it.
        this.baseCount = this.settings.channels[1].keepLast;

        this.network = new NetworkClient(this);

        this.items = new DescriptorSet(this.descriptor.localId);

        this.running = true;
        // A wait reached before anything changes waitMs lasts 5 seconds.
        this.waitMs = 5000;

        this.worker = new Thread(this);

        this.steadyState = false;
        // steadyCounter is static, so building another engine resets the count for every instance.
        MailSyncEngine.steadyCounter = 3;
        this.getInFlight = false;
        this.waitCount = 0;
        this.cleanupTime = 0;

        // The statistics continue from what the descriptor set stored at the end of the last run,
        // or start fresh.
        this.padding = this.items.getStats();

        if (this.padding == null)
        {
            this.padding = new TrafficStats();
        }

        // These sentinel ids make run's first active cycle build the folder index.
        this.outboxId = 4294967295L;
        this.sentId = 4294967295L;
        this.draftId = 4294967295L;
        this.inboxId = 4294967295L;

        // Default value
        this.sendSettings = true;

        // Clear error state
        resetErrorState();

        // Started once every field above is set
        this.worker.start();
    }
}
