package mailserver;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ServerSocket;
import java.util.Properties;

import com.miravio.util.AppConfig;

import unnamed.PhoneTestSupport;

/**
 * Starts the stand-in server once per JVM on a free localhost port (state in a temporary folder),
 * points the client's server settings at it as the suite descriptor does, and lets tests look at
 * what the server keeps.
 */
public final class StandIn {
    private static MailServer zlib, raw;
    private static int zlibPort, rawPort;

    private StandIn() {
    }

    public static synchronized int start(boolean compress) throws Exception {
        if (compress ? zlib != null : raw != null) {
            return compress ? zlibPort : rawPort;
        }
        ServerSocket s = new ServerSocket(0);
        int port = s.getLocalPort();
        s.close();
        File dir = File.createTempFile("mailserver", "");
        dir.delete();
        Properties cfg = new Properties();
        cfg.setProperty("state.file", new File(dir, "state.ser").getPath());
        cfg.setProperty("drop.dir", new File(dir, "drop").getPath());
        cfg.setProperty("compress", String.valueOf(compress));
        MailServer server = new MailServer(cfg);
        server.start(port);
        if (compress) {
            zlib = server;
            zlibPort = port;
        } else {
            raw = server;
            rawPort = port;
        }
        return port;
    }

    /**
     * Boots the phone, starts the zlib server and points every server setting at it, also in the
     * copies NetworkClient and MailSyncEngine took when another test loaded them first.
     */
    public static synchronized int configure() throws Exception {
        PhoneTestSupport.boot();
        int port = start(true);
        AppConfig.logAppender = "CONSOLE";
        AppConfig.pollingInterval = 60000;
        pointAt(port);
        String host = "127.0.0.1:" + port;
        AppConfig.strSyncServer = host;
        AppConfig.owaServer = host;
        AppConfig.gmailServer = host;
        AppConfig.facebookServer = host;
        AppConfig.customMailServer = host;
        AppConfig.corpCustomMailServer = host;
        AppConfig.msnMailServer = host;
        AppConfig.wallaServer = host;
        AppConfig.corpRegServer = AppConfig.regServerExchange;
        Field[] f = Class.forName("unnamed.NetworkClient").getDeclaredFields();
        for (int i = 0; i < f.length; i++) {
            if (Modifier.isStatic(f[i].getModifiers()) && f[i].getType() == String.class && !f[i].getName().equals("registrationUrl")) {
                f[i].setAccessible(true);
                f[i].set(null, f[i].getName().equals("primaryUrl") ? AppConfig.ecsServer
                        : f[i].getName().equals("registerPccUrl") ? AppConfig.corpRegServer : host);
            }
        }
        Field idle = Class.forName("unnamed.MailSyncEngine").getDeclaredField("idleInterval");
        idle.setAccessible(true);
        idle.setInt(null, AppConfig.pollingInterval);
        return port;
    }

    /** Sync, registration and removal URLs of a server. */
    public static void pointAt(int port) {
        String base = "http://127.0.0.1:" + port;
        AppConfig.syncServer = base + "/cgi-bin/proxy.cgi";
        AppConfig.ecsServer = AppConfig.syncServer;
        AppConfig.regServerExchange = base + "/registerex.jsp";
        AppConfig.regServerIMAP = base + "/registerex.jsp";
        AppConfig.regServerPCC = base + "/regServer/update_partner_user.php";
        AppConfig.removeUrl = base + "/remove.php";
    }

    /** Puts an RFC 822 message into the Inbox of the account. */
    public static String inject(String label, String rfc822) throws Exception {
        return zlib.inject(label, rfc822.getBytes("UTF-8"));
    }

    /** The flags the server keeps for the account's mail with this subject in this folder, or -1. */
    public static int flags(String label, int mailId, String subject) {
        synchronized (zlib) {
            Account a = zlib.accounts.get(label);
            for (Account.Item i : a.items) {
                if (i.mail != null && subject.equals(i.mail.subject) && i.folder == a.folder(mailId).id) {
                    return i.flags;
                }
            }
            return -1;
        }
    }

    public static boolean hosts(String label) {
        return zlib.accounts.containsKey(label);
    }

    /** The account name the phone last pushed in its settings. */
    public static String name(String label) {
        return zlib.accounts.get(label).name;
    }
}
