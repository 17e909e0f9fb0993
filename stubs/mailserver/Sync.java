/*
 * Stand-in for the push-mail, registration and disclaimer servers that cannot be had: the client
 * talks to it on 127.0.0.1 instead.
 * This file: one sync request (POST /cgi-bin/proxy.cgi) of one account, as MailSyncEngine builds
 * it and reads the reply: login check, the records of the phone, and the records sent back.
 */
package mailserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import mailserver.Account.Att;
import mailserver.Account.Item;
import mailserver.Account.Mail;

/**
 * Handles one sync request for one account. serve checks the login digest, then decrypts and
 * inflates the data frame. read walks its length-prefixed records, updating the account's items
 * and queuing reply records in out. sendPending then appends the deletes the phone has not acked,
 * the unpushed folders, and the new items while fewer than BATCH records are queued; it adds
 * record 15 when it queues none of these. Finally serve wraps every queued record into one
 * encrypted data frame. Changes to the account set server.dirty. A Sync lives for one request
 * only, so out starts empty each time.
 */
final class Sync {
    /** At most this many items are added per reply; the phone's acks fetch the next ones. */
    private static final int BATCH = 10;
    private static final int OK = 1000, FAILED = 1001, SEND_SETTINGS = 1005;

    private final MailServer server;
    private final Account acc;
    private final List<byte[]> out = new ArrayList<byte[]>();

    private Sync(MailServer server, Account acc) {
        this.server = server;
        this.acc = acc;
    }

    /**
     * The request: AUTH [00 00 01 00][u8 L][L user chars][16 salt][16 digest][4 zero], then the
     * DATA frame [00 01 01 00][BE len][LE clientVersion][LE 1][LE E][E encrypted bytes].
     */
    static byte[] serve(MailServer server, byte[] req) throws Exception {
        int l = req[4] & 0xff;
        byte[] user = Arrays.copyOfRange(req, 5, 5 + l);
        byte[] salt = Arrays.copyOfRange(req, 5 + l, 21 + l);
        byte[] hash = Arrays.copyOfRange(req, 21 + l, 37 + l);
        int p = 41 + l;
        String label = Wire.pairDecode(user, 0, l);
        Account acc = server.accounts.get(label);
        if (acc == null || !Arrays.equals(hash, Wire.digest(user, salt, acc.pass))) {
            MailServer.log("sync: login refused for '" + label + "'");
            return Wire.authError();
        }
        Wire.In head = new Wire.In(req, p + 8, 12);
        int clientVersion = head.i32();
        head.i32();
        int e = head.i32();
        byte[] data = Arrays.copyOfRange(req, p + 20, p + 20 + e);
        Wire.aes(false, acc.pass, data, 0, e);
        byte[] plain = Wire.inflate(data, 4, e - 4, new Wire.In(data, 0, 4).i32());
        Sync s = new Sync(server, acc);
        s.read(plain);
        s.sendPending();
        Wire.Out reply = new Wire.Out();
        for (byte[] r : s.out) reply.bytes(r);
        return Wire.dataFrame(acc.pass, clientVersion, reply.i32(0).toBytes(), server.compress);
    }

    private void read(byte[] plain) {
        boolean first = true;
        int p = 0;
        while (p + 8 <= plain.length) {
            Wire.In in = new Wire.In(plain, p, plain.length - p);
            int len = in.i32();
            if (len < 4 || p + 4 + len > plain.length) break;
            int cmd = in.i32();
            Wire.In body = new Wire.In(plain, p + 8, len - 4);
            p += 4 + len;
            try {
                if (cmd == 0 && first) {
                    header(body, len - 4);
                } else if (cmd == 13) {
                    dbId(body.i32());
                } else if (cmd == 0) {
                    add(new Wire.Desc(body), body);
                } else if (cmd == 1) {
                    delete(new Wire.Desc(body));
                } else if (cmd == 3) {
                    read(new Wire.Desc(body));
                } else if (cmd == 4) {
                    Wire.Desc d = new Wire.Desc(body);
                    body.i32();
                    if (body.i32() == 0) get(d);
                } else if (cmd >= 5 && cmd <= 8) {
                    ack(cmd, new Wire.Desc(body), body.i32());
                } else if (cmd != 10 && cmd != 11) {
                    MailServer.log(acc.label + ": record " + cmd + " ignored");
                }
            } catch (RuntimeException ex) {
                MailServer.log(acc.label + ": record " + cmd + " unreadable: " + ex);
            }
            first = false;
        }
    }

    /** The SYNC header: the account descriptor (type 9), then its SettingsRecord when sent. */
    private void header(Wire.In in, int len) {
        Wire.Desc d = new Wire.Desc(in);
        int code = OK;
        if (len > 36) {
            settings(in);
            MailServer.log(acc.label + ": settings of '" + acc.name + "' <" + acc.email + "> pushed folders " + Arrays.toString(acc.slots));
        } else if (!acc.hasSettings) {
            code = SEND_SETTINGS;
        } else {
            return;
        }
        ack(5, d.remote, d.local, Wire.NO_ID, d, code, "");
        server.dirty = true;
    }

    /** SettingsRecord, read up to the e-mail (key); the rest is not needed here. */
    private void settings(Wire.In in) {
        in.i32();
        acc.service = in.i32();
        acc.name = in.str();
        in.i64();
        for (int i = 0; i < 5; i++) in.str();
        for (int i = 0; i < 5; i++) in.i32();
        int n = in.i32();
        int[] slots = new int[11];
        for (int i = 0; i < n; i++) slots[i] = in.i32();
        int[] truncate = new int[11];
        for (int i = 0; i < n; i++) {
            in.i32();
            int[] h = new int[11];
            for (int k = 0; k < 11; k++) h[k] = in.i32();
            truncate[i] = h[3];
            for (int k = 0; k < 5; k++) in.strs();
        }
        in.str();
        in.i32();
        in.str();
        in.str();
        in.i32();
        acc.email = in.str();
        acc.slots = slots;
        acc.truncate = truncate;
        acc.hasSettings = true;
    }

    private void dbId(int id) {
        if (!acc.dbKnown || acc.dbId != id) {
            MailServer.log(acc.label + ": phone database " + id + " is new here, everything is sent again");
            acc.resetClientView();
            acc.dbId = id;
            acc.dbKnown = true;
            server.dirty = true;
        }
        out.add(Wire.record(14, new Wire.Out().i32(OK).toBytes()));
    }

    /** The phone ADDs an item: a mail into the Outbox is sent, anything else is kept. */
    private void add(Wire.Desc d, Wire.In in) {
        Item f = acc.byClientId(d.parent, true);
        if (f == null) {
            MailServer.log(acc.label + ": ADD into a folder unknown here, not acked: " + d);
            return;
        }
        Item it = acc.byClientId(d.local, false);
        if (it == null) {
            it = new Item();
            it.folder = f.id;
            it.type = d.type;
            it.flags = d.flags & ~1;
            try {
                if (d.type == 0 || d.type == 7) {
                    it.mail = readMail(in);
                } else {
                    in.i32();
                    it.raw = in.bytes(in.b.remaining());
                }
            } catch (RuntimeException ex) {
                MailServer.log(acc.label + ": ADD unreadable: " + ex);
                ack(5, d.remote, d.local, f.id, d, FAILED, "The server could not read the item");
                return;
            }
            it.id = acc.newId();
            it.clientId = d.local;
            acc.items.add(it);
            server.dirty = true;
            MailServer.log(acc.label + ": phone added item " + it.id + " (type " + it.type + ") to " + f.name);
        }
        ack(5, it.id, d.local, f.id, d, OK, null);
        if (f.mailId == Account.OUTBOX && it.mail != null && it.deleteFrom == 0) {
            send(it, f);
        }
    }

    /** Delivers to every recipient hosted here, then moves the mail to Sent (the phone gets a DELETE). */
    private void send(Item it, Item outbox) {
        Mail m = it.mail;
        if (m.from == null || m.from.length() == 0) m.from = acc.email != null ? acc.email : acc.label;
        for (Att a : m.atts) {
            Item holder = a.data == null ? acc.holderOf(a.id) : null;
            if (holder != null && holder != it) a.data = Account.att(holder, a.id).data;
        }
        Set<Account> to = new LinkedHashSet<Account>();
        for (String[] list : new String[][] {m.to, m.cc, m.bcc}) {
            for (String r : list) {
                Account a = server.find(r);
                if (a != null) {
                    to.add(a);
                } else {
                    MailServer.log(acc.label + ": recipient " + r + " not hosted here, dropped");
                }
            }
        }
        for (Account a : to) {
            Item d = a.deliver(m);
            MailServer.log(acc.label + ": mail '" + m.subject + "' delivered to " + a.label + " as " + d.id);
        }
        it.folder = acc.folder(Account.SENT).id;
        it.deleteFrom = outbox.id;
        server.dirty = true;
    }

    private void delete(Wire.Desc d) {
        Item it = find(d);
        long parent = parentOf(it, d);
        if (it != null && it.type != 5) {
            acc.items.remove(it);
            server.dirty = true;
            MailServer.log(acc.label + ": phone deleted item " + it.id);
        }
        ack(6, it != null ? it.id : d.remote, d.local, parent, d, OK, null);
    }

    private void read(Wire.Desc d) {
        Item it = find(d);
        if (it != null) {
            it.flags = d.flags & ~1;
            server.dirty = true;
        }
        ack(8, it != null ? it.id : d.remote, d.local, parentOf(it, d), d, OK, null);
    }

    private Item find(Wire.Desc d) {
        Item it = acc.byId(d.remote);
        return it != null && (it.type == 5) == (d.type == 5) ? it : acc.byClientId(d.local, d.type == 5);
    }

    /** The server id of the phone's folder of the item, so that the phone finds it again. */
    private long parentOf(Item it, Wire.Desc d) {
        Item f = acc.byClientId(d.parent, true);
        return f != null ? f.id : it != null ? it.folder : Wire.NO_ID;
    }

    /** Acks of the phone for our ADD / DELETE / UPDATE: they teach us the phone's ids. */
    private void ack(int cmd, Wire.Desc d, int code) {
        Item it = acc.byId(d.remote);
        if (it == null) return;
        if (cmd == 5) {
            it.clientId = code == OK ? d.local : Account.GONE;
        } else if (cmd == 6) {
            it.deleteFrom = 0;
            it.clientId = Account.GONE;
        }
        server.dirty = true;
    }

    /** Our ack: [desc in server terms][code], and for code != 1000 [LE byte length][UTF-16LE text]. */
    private void ack(int cmd, long id, long clientId, long parent, Wire.Desc d, int code, String text) {
        Wire.Out o = new Wire.Out().desc(id, clientId, parent, d.type, 0, d.flags & ~1).i32(code);
        if (code != OK) o.i32(text.length() * 2).chars(text);
        out.add(Wire.record(cmd, o.toBytes()));
    }

    /** GET of an attachment: [desc][0][complete][code][ResourceBlock kind 3 with the data]. */
    private void get(Wire.Desc d) {
        Item holder = acc.holderOf(d.local);
        Att a = holder != null ? Account.att(holder, d.local) : null;
        Wire.Out o = new Wire.Out().desc(d.local, d.local, holder != null ? holder.id : Wire.NO_ID, 6, 0, 0).i32(0);
        if (a == null || a.data == null) {
            MailServer.log(acc.label + ": GET of unknown attachment " + d.local);
            o.i32(0).i32(FAILED);
        } else {
            MailServer.log(acc.label + ": GET of attachment " + a.id + " '" + a.name + "', " + a.data.length + " bytes");
            o.i32(1).i32(OK).i32(6).i32(3).i64(a.id).str(a.name).str(a.mime).i32(a.data.length).bytes(a.data);
        }
        out.add(Wire.record(9, o.toBytes()));
    }

    /**
     * The DELETEs the phone has not acked, the folders and items it lacks, or 15 when none. An
     * item's descriptor carries state 1 (ADD) or 3 (DELETE): the phone's new-mail and refresh
     * events go by it.
     */
    private void sendPending() {
        int n = 0;
        boolean more = false;
        for (Item it : acc.items) {
            if (it.deleteFrom != 0 && it.clientId >= 0) {
                out.add(Wire.record(1, new Wire.Out().desc(it.id, it.clientId, it.deleteFrom, it.type, 3, it.flags).toBytes()));
                n++;
            }
        }
        for (Item f : acc.items) {
            if (f.type == 5 && f.clientId == Account.NONE && acc.pushed(f)) {
                byte[] b = new Wire.Out().i32(6).i32(f.mailId).i32(0).i32(0).str(f.name).str("Account\\" + f.name).toBytes();
                out.add(Wire.record(0, new Wire.Out().desc(f.id, Wire.NO_ID, Wire.NO_ID, 5, 0, 0).bytes(b).toBytes()));
                n++;
            }
        }
        for (Item it : acc.items) {
            Item f = acc.byId(it.folder);
            if (it.type == 5 || it.clientId != Account.NONE || it.deleteFrom != 0 || !acc.pushed(f) || f.clientId == Account.GONE) {
                continue;
            }
            if (n >= BATCH) {
                more = true;
                break;
            }
            byte[] b = it.mail != null ? writeMail(it, acc.truncate[f.mailId]) : new Wire.Out().i32(6).bytes(it.raw).toBytes();
            out.add(Wire.record(0, new Wire.Out().desc(it.id, Wire.NO_ID, f.id, it.type, 1, it.flags).bytes(b).toBytes()));
            n++;
        }
        if (n == 0 && !more) {
            out.add(Wire.record(15, new byte[0]));
        }
    }

    /**
     * MailMessage: version, flags, str from, str[] to, cc, bcc, str subject, str date (RFC 822),
     * Date2 sent, Date2 received, i64 totalSize, str body, LE count + ResourceBlocks (kind 0, no data).
     */
    private static byte[] writeMail(Item it, int truncate) {
        Mail m = it.mail;
        String body = m.body;
        if (truncate > 0 && truncate < 51200 && body.length() > truncate) body = body.substring(0, truncate);
        Wire.Out o = new Wire.Out().i32(6).i32(it.flags).str(m.from).strs(m.to).strs(m.cc).strs(m.bcc).str(m.subject);
        o.str(m.date).date2(m.sent).date2(m.received).i64(m.totalSize).str(body).i32(m.atts.size());
        for (Att a : m.atts) {
            o.i32(6).i32(0).i64(a.id).str(a.name).str(a.mime).i32(a.data != null ? a.data.length : 0);
        }
        return o.toBytes();
    }

    private static Mail readMail(Wire.In in) {
        Mail m = new Mail();
        in.i32();
        in.i32();
        m.from = in.str();
        m.to = in.strs();
        m.cc = in.strs();
        m.bcc = in.strs();
        m.subject = in.str();
        m.date = in.str();
        m.sent = in.date2();
        m.received = System.currentTimeMillis();
        in.date2();
        m.totalSize = in.i64();
        m.body = in.str();
        int n = in.i32();
        for (int i = 0; i < n; i++) {
            Att a = new Att();
            in.i32();
            int kind = in.i32();
            a.id = in.i64();
            a.name = in.str();
            a.mime = in.str();
            int len = in.i32();
            if (kind == 3 && len > 0) a.data = in.bytes(len);
            m.atts.add(a);
        }
        if (m.date.length() == 0) m.date = MailServer.rfc822Date(m.sent);
        return m;
    }
}
