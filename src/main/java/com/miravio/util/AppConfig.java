/*
 * Holds application-wide settings as static fields, alongside shared counters, flags and tables
 * that other code reads and writes. loadProperties fills the settings from the MIDlet's
 * application properties and supplies a built-in default for most of them. It runs at each
 * startApp, so property values are re-read on every start, while fields it does not assign keep
 * their state. All reads share one try block, so the first failing read stops the rest.
 */
package com.miravio.util;

import java.util.Hashtable;

import javax.microedition.midlet.MIDlet;

public final class AppConfig {

    /**
     * These tables, and the counters and flags below that loadProperties never assigns, start
     * empty or at their initializers and are left to other code.
     */
    public static Hashtable contactUidsByCrc = new Hashtable();
    public static Hashtable contactTempRecordsByUid = new Hashtable();
    public static Hashtable eventUidsByCrc = new Hashtable();
    public static Hashtable eventTempRecordsByUid = new Hashtable();
    public static boolean localChangesPending = false;
    public static String ecsServer = null;
    public static String syncServer = null;
    public static String owaServer = null;
    public static String gmailServer = null;
    public static String facebookServer = null;
    public static String wallaServer = null;
    public static String pimSyncEnabled = "false";

    public static int retryCount = 0;
    public static String strSyncServer = null;
    public static String regServerExchange = null;
    public static String regServerLotus = null;
    public static String regServerOWA = null;
    public static String regServerGmail = null;
    public static String regServerYahoo = null;
    public static String regServerMSN = null;
    public static String regServerIMAP = null;
    public static String regServerFacebook = null;
    public static String regServerPCC = null;
    public static String regServerWalla = null;
    public static String customMailServer = null;
    public static String msnMailServer = null;
    public static String availableServicesUrl = null;
    public static String ispDbUrl = null;
    public static String corpRegServer = null;
    public static String corpCustomMailServer = null;
    public static String corpIspDb = null;
    public static boolean debugMode = false;
    public static boolean ispDbEnabled = false;
    public static String localeProperty = null;
    private static String clientReleaseDate = null;
    public static String midletVersion = null;
    public static String options = "0";
    /**
     * The initializer only holds until loadProperties runs, which sets 30 when the property is
     * absent.
     */
    public static int maxMessages = 15;
    public static boolean pimEnabled = false;
    public static boolean mailSyncEnabled = false;
    public static boolean walletEnabled = false;
    public static boolean windowsPasswordOnly = false;
    public static boolean sendReceipts = false;
    public static boolean contactSync = false;
    public static boolean calendarSync = false;
    public static boolean smsEnabled = false;
    public static boolean touchEnabled = false;
    /**
     * These fields have no initializer, so they read as false or 0 until loadProperties assigns
     * them.
     */
    public static boolean downloadLimitEnabled;
    public static int pollingInterval;
    public static int steadyStateCounter;
    public static int maxAttachmentSizeKB;
    public static int maxPimContactsPerPage;
    public static String locale = null;
    public static String cleanUpUrl = null;
    public static long lastUpdated = 0;
    public static String disclaimerUrl;
    public static String regCarrierUrl;
    public static boolean autoSync = false;
    public static boolean offlineMode = false;
    /**
     * Null until loadProperties runs; startApp registers and opens this address for incoming SMS.
     */
    public static String smsPort;
    public static String logAppender = null;
    private static String logSize = null;
    public static int lastResponseCode = 0;
    public static boolean notificationsEnabled = false;
    public static int errorCount = 0;
    public static String removeUrl;
    public static int alertCount = 0;
    public static boolean notifying = false;
    public static int outboxCount = 0;
    public static boolean userActionPending = false;
    public static boolean waitingForReply = false;
    public static boolean webRegistration = false;

    /**
     * Each value comes from getAppProperty, which consults the application descriptor and the
     * manifest, and a null result selects the default written in the code. A NumberFormatException
     * from any integer property sends the whole method to the catch below, so every later field
     * keeps its earlier value. On a first run that leaves smsPort null.
     */
    public static void loadProperties(MIDlet app) {
        try {
            String tmp2;

            // Only a case-insensitive "true" sets the flag, and nothing here sets it back to
            // false.
            tmp2 = app.getAppProperty("touch-enabled");
            if (tmp2 != null) {
                if (tmp2.equalsIgnoreCase("true")) {
                    touchEnabled = true;
                }
            }

            ecsServer = app.getAppProperty("MEcsServer");
            if (ecsServer == null) {
                // The server address read from the property overrides this built-in default; the
                // next field follows the same rule.
                ecsServer = "http://203.0.113.1/cgi-bin/proxy.cgi";
            }
            syncServer = app.getAppProperty("MSyncServer");
            if (syncServer == null) {
                syncServer = "http://203.0.113.2/cgi-bin/proxy.cgi";
            }
            // The two properties read here have no default, so either field stays null when its
            // property is absent.
            owaServer = app.getAppProperty("MStrOWAServer");
            gmailServer = app.getAppProperty("MStrGmailServer");
            facebookServer = app.getAppProperty("MStrFaceBookServer");
            if (facebookServer == null) {
                facebookServer = "203.0.113.3";
            }
            wallaServer = app.getAppProperty("MStrWallaServer");
            if (wallaServer == null) {
                wallaServer = "";
            }
            // No default either; a missing property leaves strSyncServer null.
            strSyncServer = app.getAppProperty("MStrSyncServer");
            msnMailServer = app.getAppProperty("MStrMSNMailServer");
            if (msnMailServer == null) {
                msnMailServer = "203.0.113.4";
            }
            // Each registration server field below falls back to the same built-in address when
            // its property is absent, except regServerPCC, which has its own default.
            regServerExchange = app.getAppProperty("MStrRegServerExchange");
            if (regServerExchange == null) {
                regServerExchange = "http://reg.vendor.example/registerex.jsp";
            }
            regServerLotus = app.getAppProperty("MStrRegServerLotus");
            if (regServerLotus == null) {
                regServerLotus = "http://reg.vendor.example/registerex.jsp";
            }
            regServerOWA = app.getAppProperty("MStrRegServerOWA");
            if (regServerOWA == null) {
                regServerOWA = "http://reg.vendor.example/registerex.jsp";
            }
            regServerGmail = app.getAppProperty("MStrRegServerGmail");
            if (regServerGmail == null) {
                regServerGmail = "http://reg.vendor.example/registerex.jsp";
            }
            regServerYahoo = app.getAppProperty("MStrRegServerYahoo");
            if (regServerYahoo == null) {
                regServerYahoo = "http://reg.vendor.example/registerex.jsp";
            }
            regServerWalla = app.getAppProperty("MStrRegServerWalla");
            if (regServerWalla == null) {
                regServerWalla = "http://reg.vendor.example/registerex.jsp";
            }
            regServerMSN = app.getAppProperty("MStrRegServerMSN");
            if (regServerMSN == null) {
                regServerMSN = "http://reg.vendor.example/registerex.jsp";
            }
            regServerIMAP = app.getAppProperty("MStrRegServerIMAP");
            if (regServerIMAP == null) {
                regServerIMAP = "http://reg.vendor.example/registerex.jsp";
            }
            regServerFacebook = app.getAppProperty("MStrRegServerFacebook");
            if (regServerFacebook == null) {
                regServerFacebook = "http://reg.vendor.example/registerex.jsp";
            }
            regServerPCC = app.getAppProperty("MStrRegServerPCC");
            if (regServerPCC == null) {
                regServerPCC = "http://203.0.113.5/regServer/update_partner_user.php";
            }
            customMailServer = app.getAppProperty("MStrCustomMailServer");
            if (customMailServer == null) {
                customMailServer = "203.0.113.6";
            }
            availableServicesUrl = app.getAppProperty("MStrAvailableServices");
            if (availableServicesUrl == null) {
                availableServicesUrl = "http://reg.vendor.example/GetAvailServices.jsp?version=";
            }
            removeUrl = app.getAppProperty("removeURL");
            if (removeUrl == null) {
                removeUrl = "http://reg.vendor.example/remove.php";
            }
            localeProperty = null;
            // microedition.locale is a platform system property such as "he-IL"; when it is
            // missing, English is assumed.
            String sysLocale = System.getProperty("microedition.locale");
            if (sysLocale == null) {
                sysLocale = "en";
            }
            // Matching is by prefix: "ru-RU" gives "ru", both "iw" and "he" give "iw", "ar" gives
            // "ar", and anything else gives "en". The matching property becomes the URL prefix
            // used by ResourceDownloadThread, and it may be absent, which leaves localeProperty
            // null.
            if (sysLocale.startsWith("ru")) {
                locale = new String("ru");
                localeProperty = app.getAppProperty("ruLocale");
            } else if (sysLocale.startsWith("iw") || sysLocale.startsWith("he")) {
                locale = new String("iw");
                localeProperty = app.getAppProperty("iwLocale");
            } else if (sysLocale.startsWith("ar")) {
                locale = new String("ar");
                localeProperty = app.getAppProperty("arLocale");
            } else {
                locale = new String("en");
                localeProperty = app.getAppProperty("enLocale");
            }

            ispDbUrl = app.getAppProperty("ISPdbURL");
            if (ispDbUrl == null) {
                ispDbUrl = "http://reg.vendor.example/ISPdb.jsp?domain";
            }
            // Defaults to CONSOLE when absent; logSize below is private and is only set here.
            logAppender = app.getAppProperty("MStrLogAppender");
            if (logAppender == null) {
                logAppender = "CONSOLE";
            }
            logSize = app.getAppProperty("MStrLogSize");
            if (logSize == null) {
                logSize = "";
            }
            corpRegServer = app.getAppProperty("MStrCorpRegServer");
            if (corpRegServer == null) {
                corpRegServer = "http://reg.corp.example/registerex.jsp";
            }
            corpCustomMailServer = app.getAppProperty("mStrCorpCustomMailServer");
            if (corpCustomMailServer == null) {
                corpCustomMailServer = "ecs2.corp.example";
            }
            corpIspDb = app.getAppProperty("CorpISPdb");
            if (corpIspDb == null) {
                corpIspDb = "http://reg.corp.example/authCorp.jsp?user=";
            }

            tmp2 = app.getAppProperty("enableDownloadLimit");
            // A case-sensitive suffix test, so "true" enables the limit while "TRUE" or a missing
            // property leaves it off.
            downloadLimitEnabled = tmp2 != null && tmp2.endsWith("true");


            // Each integer property is parsed only when present; a value such as "abc" throws and
            // ends the rest of the method.
            if (app.getAppProperty("maxAttachmentSizeInKB") != null) {
                maxAttachmentSizeKB = Integer.parseInt(app.getAppProperty("maxAttachmentSizeInKB"));
            } else {
                maxAttachmentSizeKB = 100;
            }
            if (app.getAppProperty("m_nMaxMessages") != null) {
                maxMessages = Integer.parseInt(app.getAppProperty("m_nMaxMessages"));
            } else {
                maxMessages = 30;
            }
            if (app.getAppProperty("pollingSleepInterval") != null) {
                pollingInterval = Integer.parseInt(app.getAppProperty("pollingSleepInterval"));
            } else {
                pollingInterval = 60000;
            }
            if (app.getAppProperty("SleepModesteadyStateCounter") != null) {
                steadyStateCounter = Integer.parseInt(app.getAppProperty("SleepModesteadyStateCounter"));
            } else {
                steadyStateCounter = 3;
            }
            if (app.getAppProperty("maxPIMContactsPerpage") != null) {
                maxPimContactsPerPage = Integer.parseInt(app.getAppProperty("maxPIMContactsPerpage"));
            } else {
                maxPimContactsPerPage = 10;
            }

            clientReleaseDate = app.getAppProperty("clientReleaseDate");
            if (clientReleaseDate == null) {
                clientReleaseDate = "July 2009";
            }

            // Has no default and stays null when the property is absent.
            midletVersion = app.getAppProperty("MIDlet-Version");

            options = app.getAppProperty("options");
            if (options == null) {
                options = "0";
            }
            // A value containing ENABLE_MULTIPLE_ is cut to the text after its last underscore, so
            // "ENABLE_MULTIPLE_3" becomes "3"; any other value is kept whole.
            if (!options.equals("0")) {
                int index = options.indexOf("ENABLE_MULTIPLE_");
                if (index != -1) {
                    int index2 = options.lastIndexOf('_');
                    if (index2 != -1) {
                        options = options.substring(index2 + 1);
                    }
                }
            }

            // The WAKEUP command in parseMsg appends the Base64 list of account names to this URL.
            cleanUpUrl = app.getAppProperty("cleanUpURL");
            if (cleanUpUrl == null) {
                cleanUpUrl = "http://203.0.113.5/regServer/removeaccount.php?accounts=";
            }
            disclaimerUrl = app.getAppProperty("disclaimerURL");
            if (disclaimerUrl == null) {
                disclaimerUrl = "http://203.0.113.5/regServer/disclaimer.php?lang=";
            }
            regCarrierUrl = app.getAppProperty("regPelephoneURL");
            if (regCarrierUrl == null) {
                regCarrierUrl = "http://203.0.113.5/regServer/register_partner_user.php?lang=";
            }
            app.getAppProperty("termAndServicesURl");
            app.getAppProperty("helpURL");
            // Kept as a string rather than a boolean, and defaults to "false".
            pimSyncEnabled = app.getAppProperty("PIMSyncEnable");
            if (pimSyncEnabled == null) {
                pimSyncEnabled = "false";
            }
            // Without this property the MIDlet listens on a fixed default SMS port.
            String port = app.getAppProperty("MIDlet-SmsPort");
            if (port == null) {
                smsPort = "sms://:16128";
            } else {
                smsPort = port;
            }

        } catch (Exception e) {
            System.out.println("Exception at jad parameter value: " + e.toString());
        }
    }
}
