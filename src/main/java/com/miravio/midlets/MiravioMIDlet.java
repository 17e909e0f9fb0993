/*
 * Receives server commands by SMS and passes them to the mail subsystem. startApp reloads
 * AppConfig from the application properties and does the one-time mail setup on its first call. It
 * then registers the configured SMS port with the push registry and listens on the connections it
 * opens. Those are the connections the push registry reports as having input waiting or, when
 * there are none, one opened by SmsConnectionThread. Each incoming text payload goes to parseMsg,
 * which handles MAIL, PWD and WAKEUP commands. The connections vector and the messageConnection
 * field are shared with SmsConnectionThread, and destroyApp closes everything collected in the
 * vector.
 */
package com.miravio.midlets;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.PushRegistry;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import com.miravio.util.AppConfig;
import com.miravio.util.Base64;

import unnamed.SettingsRecord;
import unnamed.NetworkConfig;
import unnamed.ByteStream;
import unnamed.StorageManager;
import unnamed.ItemDescriptor;
import unnamed.AccountManager;
import unnamed.MailMidlet;
import unnamed.Image;
import unnamed.ContactsIndex;
import unnamed.SoftKeyLabels;
import unnamed.RecordStorage;
import unnamed.MailManager;

public class MiravioMIDlet extends MIDlet implements MessageListener {

    /**
     * Guards the one-time setup in startApp, because the platform calls startApp again each time
     * the MIDlet resumes from the paused state.
     */
    private boolean firstStart = true;
    /**
     * Set on the first startApp call and null before it; SmsConnectionThread registers this object
     * as listener through it.
     */
    private static MiravioMIDlet instance;
    public long descLocalFromContacts;
    public long descLocalFromCalendar;

    /**
     * Each MessageConnection opened by startApp or SmsConnectionThread is appended here so that
     * destroyApp can detach and close it.
     */
    Vector connections = new Vector();

    public static MiravioMIDlet getInstance() {
        return instance;
    }

  public boolean IScurrAccSetByPushSMS = false;
  /**
   * The most recently opened connection; makeMessageListenerNull and setMessageListener act only
   * on this one, not on the others held in connections.
   */
  MessageConnection messageConnection;
    private String[] registeredConnections = null;

    protected void pauseApp() {
    }

    protected void startApp() {

        String port;
        // Runs on every start, so the AppConfig fields are refreshed before smsPort is read below.
        AppConfig.loadProperties(this);
        if (firstStart) {
            instance = this;
            MailMidlet.startup();
        }

        port = AppConfig.smsPort;

        registeredConnections = null;
        // Taken before registering, and with true, so only connections holding pending input, such
        // as an SMS that launched the MIDlet, are listed.
        registeredConnections = PushRegistry.listConnections(true);

        try {
            // The filter "*" accepts messages from any sender; a failed registration is only
            // printed and start-up continues.
            PushRegistry.registerConnection(port, getClass().getName(), "*");

        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        } catch (SecurityException e) {

            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Called only for their side effect; the returned objects are discarded.
        StorageManager.getInstance();
        AccountManager.getInstance();

        if (firstStart) {
            MailManager.getInstance().start2();
            MailMidlet.initResources();
            firstStart = false;
        }

        // With no pending push input the port is opened on a separate thread, so startApp can
        // return without waiting on Connector.open.
        if (registeredConnections == null || registeredConnections.length == 0) {
            new SmsConnectionThread(this).start();
        } else {

            try {

                // Walks the list backwards, so messageConnection ends as the connection at index
                // 0; any failure ends the loop silently and leaves the connections opened so far
                // in the vector.
                for (int i = registeredConnections.length - 1; i >= 0; i--) {
                    messageConnection = (MessageConnection) Connector.open(registeredConnections[i]);
                    connections.addElement(messageConnection);
                    messageConnection.setMessageListener(this);
                }

            } catch (Exception ex) {

            }
        }

        NetworkConfig.setDisconnectTimeout(10240);

    }

    /**
     * Detaches the listener from messageConnection only; setMessageListener reverses it, and a
     * null field makes both methods do nothing.
     */
    public void makeMessageListenerNull() {
        try {

            if (messageConnection != null) {
                messageConnection.setMessageListener(null);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void setMessageListener() {
        try {

            if (messageConnection != null) {
                messageConnection.setMessageListener(this);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Expects a payload of the form FLAG=value: the flag is the text before the first '=' and the
     * value is the trimmed rest. A payload without '=' makes substring throw; like any other
     * failure, the outer catch swallows it and the message is ignored. Flags are matched by
     * containment and tested in the order MAIL, PWD, WAKEUP, so a flag containing both MAIL and
     * PWD takes the MAIL branch.
     */
    public void parseMsg(String message) {
        ContactsIndex contactsIndex = new ContactsIndex();
        try {
            // Get the values of the tags of the received message from the server

            int equalPos = message.indexOf("=", 0);
            String strFlag = message.substring(0, equalPos);
            String strValue = message.substring(equalPos + 1, message.length()).trim();
            // Example: "MAIL= Work " gives flag "MAIL" and value "Work", which is compared
            // case-insensitively with each account label; only the first match is handled.
            if (strFlag.indexOf("MAIL") != -1) {

                Vector accounts = MailManager.getInstance().getAccounts();
                for (int j = 0; j < accounts.size(); j++) {
                    SettingsRecord accSettings = (SettingsRecord) accounts.elementAt(j);

                    if (strValue.equalsIgnoreCase(accSettings.label)) {
                        // An account whose mode is anything other than -1 or 0 is left untouched.
                        if (accSettings.mode != -1 && accSettings.mode != 0) {
                            return;
                        }

                        MailManager manager = MailManager.getInstance();
                        AccountManager accountManager = AccountManager.peekInstance();

                        accSettings.mode = 1;
                        accSettings.priority = 2;

                        final ItemDescriptor item = new ItemDescriptor();
                        item.localId = accSettings.timestamp;
                        item.type = 9;
                        item.state = 2;

                        // The account record is updated first, and the change is then reported to
                        // the manager, the engine and the menu, in that order.
                        accountManager.updateAccount(item, accSettings);
                        manager.onItemChanged(item, null, 0, 0, SoftKeyLabels.localize("key.unableToStartAccount"));
                        manager.engine.notifyChange(item, null);
                        manager.updateMenu();
                        return;

                    }

                }
            } else if (strFlag.indexOf("PWD") != -1) {
                /*Get the account for which the password needs to be changed*/
                Vector accounts = MailManager.getInstance().getAccounts();
                for (int j = 0; j < accounts.size(); j++) {
                    SettingsRecord accSettings = (SettingsRecord) accounts.elementAt(j);

                    if (strValue.equalsIgnoreCase(accSettings.label)) {
                        /*Display the message to the user regarding change in the password*/
                        MailManager.getInstance().setCurrentAccount(accSettings);
                        // The alert and the account editor are shown from a separate thread rather
                        // than inside this listener callback.
                        new PasswordChangeThread(this).start();

                        return;

                    }

                }
            } else if (strFlag.indexOf("WAKEUP") != -1) {

                SettingsRecord account;
                Vector accounts = MailManager.getInstance().getAccounts();
                for (int j = 0; j < accounts.size(); j++) {
                    account = (SettingsRecord) accounts.elementAt(j);
                    // Each account in mode -1 becomes current in turn and is enabled, so the
                    // current account ends as the last such account in the list.
                    if (account.mode == -1) {
                        MailManager.getInstance().setCurrentAccount(account);
                        MailMidlet.getInstance().enableCurrentAccount();

                    }
                }

                // call cleanup code after wakeup of all accounts
                String m_cAccountToSend = null;
                String cleanUpUrl = AppConfig.cleanUpUrl;

                try {
                    MailManager manager = MailManager.getInstance();
                    int nSize = manager.accounts.size();
                    // Joins all account names with commas: names a and b give "a,b", which Base64
                    // encodes to "YSxi" before it is appended to the clean-up URL. With no
                    // accounts the string stays null, getBytes throws, and the catch below prints
                    // the exception, so no request is made.
                    for (int i = 0; i < nSize; ++i) {
                        account = (SettingsRecord) manager.accounts.elementAt(i);
                        if (m_cAccountToSend != null) {
                            m_cAccountToSend = m_cAccountToSend + account.name;
                        } else {
                            m_cAccountToSend = account.name;
                        }

                        if (i != nSize - 1) {
                            m_cAccountToSend += ",";
                        }
                    }
                    byte[] bAuthToSend = Base64.encode(m_cAccountToSend.getBytes());
                    String cAuthToSend = new String(bAuthToSend);
                    // open the connection to the server
                    cleanUpUrl += cAuthToSend;
                    // an HTTP connection sends its request only when the reply is asked for
                    ((HttpConnection) Connector.open(cleanUpUrl)).getResponseCode();
                } catch (Exception e) {
                    System.out.println("Exception while callcleanUp" + e);
                }

            }

        } catch (Exception e) {
        }

    }

    /**
     * Returns at once; the download and the resource initialisation that follows it run on
     * ResourceDownloadThread.
     */
    public void downloadResources(Image imgSetting, Image imgReferesh, Image imgLogo) {
        new ResourceDownloadThread(this).start();
    }

    /**
     * This functions deletes the record opened for displaying the license
     * agreement text
     */
    public void removeLicenseAgreementRMS() {
        // Any failure, such as the store not existing, is ignored.
        try {
            RecordStorage.delete("LicenseAgreement");
        } catch (Exception e) {
        }
    }

    /**
     * This function loads the license agreement text from the RMS
     */
    public void downloadLicenseAgreement() {
        try {
            // Because create is true, a missing store is created empty; getRecord(1) then throws,
            // the catch swallows the exception, and disclaimerText keeps its previous value.
            ByteStream m_Stream = RecordStorage.open(
                    "LicenseAgreement", true);
            byte buf[] = m_Stream.getRecord(1);
            SoftKeyLabels.disclaimerText = new String(buf);
            m_Stream.closeRecordStore();
        } catch (Exception e) {
        }
    }

    /**
     * Empties connections from the front: each entry is detached and closed, a failure on one is
     * ignored, and the entry is removed regardless, so the loop always ends.
     */
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        if (connections != null) {

            while (!connections.isEmpty()) {
                MessageConnection messageConnection;
                if ((messageConnection = (MessageConnection) connections.firstElement()) != null) {
                    try {
                        messageConnection.setMessageListener(null);
                        messageConnection.close();
                    } catch (Exception ex) {
                    }
                }

                connections.removeElementAt(0);
            }
        }

    }

    public void ExitApp() {
        try {
            // destroyApp is called here because the platform does not call it after
            // notifyDestroyed, so the connections have to be closed first.
            destroyApp(true);
        } catch (MIDletStateChangeException e) {
            e.printStackTrace();
        }
        notifyDestroyed();
    }


    /**
     * Called by the platform when a message arrives on a connection this object listens to, and
     * receive fetches that message. A message that is not a TextMessage fails the cast and falls
     * into the last catch, so it is dropped.
     */
    public void notifyIncomingMessage(MessageConnection conn) {
        TextMessage textmessage = null;
        try {
            textmessage = (TextMessage) conn.receive();
            String payloadTxt = textmessage.getPayloadText();
            parseMsg(payloadTxt);

        } catch (InterruptedIOException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            System.out.println("Exception e");
        }
    }
}
