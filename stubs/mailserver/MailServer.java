/*
 * Stand-in for the push-mail, registration and disclaimer servers that cannot be had: the client
 * talks to it on 127.0.0.1 instead (every URL of src/main/resources/Miravio.jad points here).
 * This file: start-up, settings, the plain HTTP services, putting mail in, and the kept state.
 *
 *   java -cp <classes> mailserver.MailServer [port] [mailserver.properties]
 */
package mailserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import mailserver.Account.Mail;

public final class MailServer {
    private static final String REGISTERED = "User Was Successfully Registerd";
    private static final String UPDATED = "User Was Successfully updated";

    private final Properties cfg;
    /** Accounts by push login (label). Guarded by this. */
    Hashtable<String, Account> accounts = new Hashtable<String, Account>();
    /** Set when the accounts changed since the last save. Guarded by this. */
    boolean dirty;
    final boolean compress;
    private final File stateFile, dropDir, resourceDir;

    MailServer(Properties cfg) {
        this.cfg = cfg;
        compress = !"false".equals(cfg.getProperty("compress"));
        stateFile = new File(cfg.getProperty("state.file", "mailserver-data/state.ser"));
        dropDir = new File(cfg.getProperty("drop.dir", "mailserver-data/drop"));
        resourceDir = new File(cfg.getProperty("resources.dir", "mailserver-data/resources"));
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.getInteger("mailserver.port", -1);
        Properties defaults = new Properties();
        defaults.setProperty("isp.example.com", "imap.example.com,smtp.example.com,1,0,0,0,1,0,0");
        Properties cfg = new Properties(defaults);
        File file = new File("mailserver.properties");
        for (String a : args) {
            if (a.matches("\\d+")) {
                port = Integer.parseInt(a);
            } else {
                file = new File(a);
            }
        }
        if (file.isFile()) {
            Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            cfg.load(r);
            r.close();
            log("settings from " + file);
        } else {
            log("no settings file " + file + ", defaults used");
        }
        if (port < 0) port = Integer.parseInt(cfg.getProperty("port", "18080"));
        new MailServer(cfg).start(port);
    }

    void start(int port) throws IOException {
        load();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::route);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.start();
        Thread poller = new Thread(this::pollDropFolder, "drop-folder");
        poller.setDaemon(true);
        poller.start();
        log("listening on http://127.0.0.1:" + port + "/, " + accounts.size() + " accounts, drop folder " + dropDir);
    }

    static synchronized void log(String s) {
        System.out.println(new SimpleDateFormat("HH:mm:ss.SSS").format(new Date()) + " " + s);
    }

    private void route(HttpExchange x) throws IOException {
        try {
            String path = x.getRequestURI().getPath();
            Map<String, String> q = query(x.getRequestURI().getRawQuery());
            if (path.endsWith("/proxy.cgi")) {
                byte[] req = readAll(x.getRequestBody());
                byte[] reply;
                synchronized (this) {
                    reply = Sync.serve(this, req);
                    save();
                }
                reply(x, 200, reply, "application/octet-stream");
            } else if (path.endsWith("/registerex.jsp")) {
                text(x, register(q, false));
            } else if (path.endsWith("/update_partner_user.php")) {
                text(x, register(q, true));
            } else if (path.endsWith("/remove.php")) {
                text(x, remove(q));
            } else if (path.endsWith("/removeaccount.php")) {
                text(x, cleanup(q));
            } else if (path.endsWith("/disclaimer.php")) {
                String lang = q.containsKey("lang") ? q.get("lang") : "en";
                // disclaimer.he is the start notice of every later start: empty unless set
                text(x, cfg.getProperty("disclaimer." + lang, "he".equals(lang) ? "" : cfg.getProperty("disclaimer",
                        "This is a stand-in server for trying the client. Mail kept here is not private.")));
            } else if (path.endsWith("/GetAvailServices.jsp")) {
                text(x, services());
            } else if (path.endsWith("/ISPdb.jsp")) {
                String row = cfg.getProperty("isp." + q.get("domain"));
                text(x, row != null ? row : "Unknown domain: Application validation error");
            } else if (path.endsWith("/authCorp.jsp")) {
                text(x, corporate(decode(q.get("user")), decode(q.get("pass"))));
            } else if (path.startsWith("/resources/")) {
                reply(x, 200, resources(path.split("/")[2]), "application/octet-stream");
            } else if (path.equals("/inject") && "POST".equals(x.getRequestMethod())) {
                String result = inject(q.get("account"), readAll(x.getRequestBody()));
                reply(x, result.startsWith("OK") ? 200 : 404, result.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            } else {
                reply(x, 404, ("Not here: " + path).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
            }
        } catch (Exception ex) {
            log("error on " + x.getRequestURI() + ": " + ex);
            ex.printStackTrace(System.out);
            reply(x, 500, ("Server error: " + ex).getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }
    }

    // ---- registration -------------------------------------------------------------------------

    /** registerex.jsp / update_partner_user.php ?user=<b64>&pass=<b64>&email=<b64>[&serviceID=n]. */
    private synchronized String register(Map<String, String> q, boolean update) {
        String user = b64(q.get("user")), pass = b64(q.get("pass"));
        if (user == null || pass == null || user.length() == 0) return "Missing user or pass";
        int service = q.containsKey("serviceID") ? Integer.parseInt(q.get("serviceID")) : 9;
        Account a = accounts.get(user);
        if (a != null && !a.pass.equals(pass) && !update) {
            log("registration of '" + user + "' refused: it exists with another password");
            return "User already exists";
        }
        if (a == null) {
            a = new Account(user, pass, service);
            accounts.put(user, a);
        }
        a.pass = pass;
        dirty = true;
        save();
        log((update ? "updated" : "registered") + " account '" + user + "', service " + service);
        return update ? UPDATED : REGISTERED;
    }

    /** remove.php?user=<b64>&pass=<b64>&serviceID=n: "OK" when removed. */
    private synchronized String remove(Map<String, String> q) {
        String user = b64(q.get("user")), pass = b64(q.get("pass"));
        Account a = user != null ? accounts.get(user) : null;
        if (a == null || !a.pass.equals(pass)) return "FAILED: no such user";
        accounts.remove(user);
        dirty = true;
        save();
        log("removed account '" + user + "'");
        return "OK";
    }

    /**
     * removeaccount.php?accounts=<b64 "name1,name2,...">: the accounts the phone still has, sent
     * after an SMS WAKEUP; they are kept and the list is logged (removal is remove.php).
     */
    private String cleanup(Map<String, String> q) {
        String names = b64(q.get("accounts"));
        if (names == null) return "FAILED";
        log("clean-up: the phone keeps " + names);
        return "OK";
    }

    /** The account hosting this address (push login, e-mail or name; "Name <addr>" allowed), or null. */
    synchronized Account find(String who) {
        if (who == null) return null;
        int lt = who.indexOf('<'), gt = who.indexOf('>', lt + 1);
        String addr = (lt >= 0 && gt > lt ? who.substring(lt + 1, gt) : who).trim();
        if (accounts.containsKey(addr)) return accounts.get(addr);
        for (Account a : accounts.values()) {
            if (addr.length() > 0 && a.hosts(addr)) return a;
        }
        return null;
    }

    // ---- plain services -----------------------------------------------------------------------

    /** "New Version=x.y.z,LOCATION=...jad,OWA=1,...": the client takes the version up to the first comma. */
    private String services() {
        return "New Version=" + cfg.getProperty("version", "1.0.0") + ",LOCATION="
                + cfg.getProperty("location", "http://127.0.0.1:18080/Miravio.jad") + ","
                + cfg.getProperty("services", "OWA=1,GMAIL=1,YAHOO=1,MSN=1,IMAPPOP=1,FACEBOOK=1,EE=1,PCC=1,CORP=1,WALLA=1");
    }

    /** authCorp.jsp: "email,<the nine ISP fields of its domain>", or a reason without a comma. */
    private String corporate(String email, String pass) {
        String known = email != null ? cfg.getProperty("corp." + email) : null;
        if (known == null) return "No such user";
        if (!known.equals(pass)) return email + ",AUTHENTICATION FAILED";
        String row = cfg.getProperty("isp." + email.substring(email.indexOf('@') + 1));
        return row != null ? email + "," + row : "No server known for " + email;
    }

    /**
     * The resource stream of a language: [BE int size][modified UTF-8 name][size bytes] per file of
     * <resources.dir>/<lang>/, a LicenseAgreement when no file gives one, and last a record of
     * size 0 whose name is the services text.
     */
    private byte[] resources(String lang) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        java.io.DataOutputStream out = new java.io.DataOutputStream(b);
        File[] files = new File(resourceDir, lang).listFiles();
        boolean license = false;
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (!f.isFile()) continue;
                byte[] data = Files.readAllBytes(f.toPath());
                out.writeInt(data.length);
                out.writeUTF(f.getName());
                out.write(data);
                license |= f.getName().equals("LicenseAgreement");
            }
        }
        if (!license) {
            byte[] data = cfg.getProperty("license", "Use at your own risk.").getBytes(StandardCharsets.UTF_8);
            out.writeInt(data.length);
            out.writeUTF("LicenseAgreement");
            out.write(data);
        }
        out.writeInt(0);
        out.writeUTF(services());
        out.flush();
        return b.toByteArray();
    }

    // ---- putting mail in ----------------------------------------------------------------------

    /** Delivers an RFC 822 message to the account named, or else to the hosted To/Cc recipients. */
    synchronized String inject(String account, byte[] raw) {
        Mail m = parse(raw);
        List<Account> to = new ArrayList<Account>();
        if (account != null) {
            Account a = find(account);
            if (a == null) return "No such account: " + account;
            to.add(a);
        } else {
            for (String r : m.to) {
                if (find(r) != null && !to.contains(find(r))) to.add(find(r));
            }
            for (String r : m.cc) {
                if (find(r) != null && !to.contains(find(r))) to.add(find(r));
            }
            if (to.isEmpty()) return "No recipient hosted here";
        }
        StringBuilder sb = new StringBuilder("OK");
        for (Account a : to) {
            long id = a.deliver(m).id;
            sb.append(' ').append(a.label).append(':').append(id);
            log("mail '" + m.subject + "' put into the Inbox of " + a.label + " as " + id);
        }
        dirty = true;
        save();
        return sb.append('\n').toString();
    }

    /** <drop.dir>/<account>/*.eml: delivered and deleted; for an unknown account renamed *.unknown. */
    private void pollDropFolder() {
        long every = Long.parseLong(cfg.getProperty("drop.interval", "2")) * 1000L;
        while (true) {
            File[] dirs = dropDir.listFiles();
            for (int i = 0; dirs != null && i < dirs.length; i++) {
                File[] mails = dirs[i].listFiles((d, n) -> n.endsWith(".eml"));
                for (int k = 0; mails != null && k < mails.length; k++) {
                    try {
                        String result = inject(dirs[i].getName(), Files.readAllBytes(mails[k].toPath()));
                        if (result.startsWith("OK")) {
                            Files.delete(mails[k].toPath());
                        } else {
                            log(mails[k] + ": " + result + "; renamed *.unknown");
                            mails[k].renameTo(new File(mails[k].getPath() + ".unknown"));
                        }
                    } catch (Exception ex) {
                        log(mails[k] + ": " + ex);
                    }
                }
            }
            try {
                Thread.sleep(every);
            } catch (InterruptedException ex) {
                return;
            }
        }
    }

    /** Headers From/To/Cc/Bcc/Subject/Date (folded lines joined), then a plain text body. */
    static Mail parse(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).replace("\r\n", "\n");
        int end = text.indexOf("\n\n");
        Map<String, String> h = headers(end >= 0 ? text.substring(0, end) : text);
        Mail m = new Mail();
        m.from = h.containsKey("from") ? h.get("from") : "";
        m.to = addresses(h.get("to"));
        m.cc = addresses(h.get("cc"));
        m.bcc = addresses(h.get("bcc"));
        m.subject = h.containsKey("subject") ? h.get("subject") : "";
        m.received = System.currentTimeMillis();
        m.sent = m.received;
        m.date = h.get("date");
        if (m.date != null) {
            try {
                m.sent = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).parse(m.date).getTime();
            } catch (ParseException ex) {
                try {
                    m.sent = new SimpleDateFormat("d MMM yyyy HH:mm:ss Z", Locale.US).parse(m.date).getTime();
                } catch (ParseException ex2) {
                    log("unreadable Date '" + m.date + "', the time of arrival is used");
                }
            }
        } else {
            m.date = rfc822Date(m.sent);
        }
        m.body = end >= 0 ? text.substring(end + 2) : "";
        String body = split(m, h.get("content-type"), m.body);
        if (body != null) m.body = body;
        m.totalSize = raw.length;
        return m;
    }

    /** Header name (lower case) to value; folded lines are joined, the first of a name wins. */
    private static Map<String, String> headers(String head) {
        Map<String, String> h = new HashMap<String, String>();
        String last = null;
        for (String line : head.split("\n")) {
            if ((line.startsWith(" ") || line.startsWith("\t")) && last != null) {
                h.put(last, h.get(last) + " " + line.trim());
            } else if (line.indexOf(':') > 0) {
                last = line.substring(0, line.indexOf(':')).trim().toLowerCase(Locale.ROOT);
                if (!h.containsKey(last)) h.put(last, line.substring(line.indexOf(':') + 1).trim());
            }
        }
        return h;
    }

    /**
     * A multipart/* content: its first text part (also inside a nested multipart) is returned as
     * the body, every other part is added to the mail as an attachment (file name, type, bytes;
     * base64 decoded). Null for any other content.
     */
    private static String split(Mail m, String type, String content) {
        String boundary = param(type, "boundary");
        if (boundary == null || !type.toLowerCase(Locale.ROOT).startsWith("multipart/")) return null;
        String body = null;
        String[] parts = ("\n" + content).split("\n--" + Pattern.quote(boundary));
        for (int i = 1; i < parts.length && !parts[i].startsWith("--"); i++) {
            String part = parts[i].substring(parts[i].indexOf('\n') + 1);
            int end = part.startsWith("\n") ? 0 : part.indexOf("\n\n");
            Map<String, String> h = headers(end > 0 ? part.substring(0, end) : "");
            String data = end >= 0 ? part.substring(end + (end > 0 ? 2 : 1)) : "";
            String ptype = h.containsKey("content-type") ? h.get("content-type") : "text/plain";
            String name = param(h.get("content-disposition"), "filename");
            String inner = split(m, ptype, data);
            if (inner != null || (name == null && ptype.toLowerCase(Locale.ROOT).startsWith("text/") && body == null)) {
                body = body != null ? body : inner != null ? inner : data;
                continue;
            }
            Account.Att a = new Account.Att();
            a.name = name != null ? name : param(ptype, "name") != null ? param(ptype, "name") : "part" + i;
            a.mime = ptype.split(";")[0].trim();
            boolean base64 = "base64".equalsIgnoreCase(h.get("content-transfer-encoding"));
            a.data = base64 ? Base64.getMimeDecoder().decode(data.trim()) : data.getBytes(StandardCharsets.UTF_8);
            m.atts.add(a);
        }
        return body != null ? body : "";
    }

    /** A parameter of a header value (boundary, filename, name), unquoted, or null. */
    private static String param(String value, String name) {
        Matcher p = Pattern.compile(";\\s*" + name + "=\\s*(\"([^\"]*)\"|[^;\\s]+)", Pattern.CASE_INSENSITIVE)
                .matcher(value != null ? value : "");
        return p.find() ? (p.group(2) != null ? p.group(2) : p.group(1)) : null;
    }

    /** Splits an address list at the commas outside quotes and angle brackets. */
    private static String[] addresses(String list) {
        List<String> out = new ArrayList<String>();
        if (list == null) return new String[0];
        int depth = 0, start = 0;
        boolean quoted = false;
        for (int i = 0; i <= list.length(); i++) {
            char c = i < list.length() ? list.charAt(i) : ',';
            if (c == '"') quoted = !quoted;
            if (c == '<') depth++;
            if (c == '>') depth--;
            if (c == ',' && !quoted && depth <= 0) {
                if (list.substring(start, i).trim().length() > 0) out.add(list.substring(start, i).trim());
                start = i + 1;
            }
        }
        return out.toArray(new String[0]);
    }

    static String rfc822Date(long millis) {
        return new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.US).format(new Date(millis));
    }

    // ---- kept state ---------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private synchronized void load() {
        if (!stateFile.isFile()) return;
        try {
            ObjectInputStream in = new ObjectInputStream(new FileInputStream(stateFile));
            accounts = (Hashtable<String, Account>) in.readObject();
            in.close();
        } catch (Exception ex) {
            log("state file " + stateFile + " unreadable (" + ex + "), starting empty");
        }
    }

    synchronized void save() {
        if (!dirty) return;
        try {
            File dir = stateFile.getAbsoluteFile().getParentFile();
            dir.mkdirs();
            File tmp = new File(dir, stateFile.getName() + ".tmp");
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(tmp));
            out.writeObject(accounts);
            out.close();
            Files.move(tmp.toPath(), stateFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            dirty = false;
        } catch (IOException ex) {
            log("state not saved: " + ex);
        }
    }

    // ---- HTTP helpers -------------------------------------------------------------------------

    /** Raw query parameters (not URL-decoded: the Base64 ones keep their '+'); bare words are skipped. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<String, String>();
        for (String p : raw == null ? new String[0] : raw.split("&")) {
            int eq = p.indexOf('=');
            if (eq > 0) q.put(p.substring(0, eq), p.substring(eq + 1));
        }
        return q;
    }

    private static String b64(String s) {
        try {
            return s == null ? null : new String(Base64.getDecoder().decode(s.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return null;
        }
    }

    private static String decode(String s) throws IOException {
        return s == null ? null : URLDecoder.decode(s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) b.write(buf, 0, n);
        return b.toByteArray();
    }

    private static void text(HttpExchange x, String s) throws IOException {
        reply(x, 200, s.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
    }

    /** Every reply is sent whole with its Content-Length. */
    private static void reply(HttpExchange x, int status, byte[] body, String type) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(status, body.length > 0 ? body.length : -1);
        OutputStream os = x.getResponseBody();
        os.write(body);
        os.close();
    }
}
