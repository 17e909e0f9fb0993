package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.security.MessageDigest;
import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;

import com.miravio.util.BinaryUtil;
import com.miravio.util.BlockCipher;
import com.miravio.util.HashDigest;

/**
 * The sync transport against the stand-in server's own decoding: the client's frame (MD5 login,
 * AES, zlib) is read by the server, and the server's reply frame is read by the client.
 */
public class NetworkClientTest {
    static int zlibPort, rawPort;

    @BeforeClass
    public static void setUp() throws Exception {
        zlibPort = mailserver.StandIn.configure();
        rawPort = mailserver.StandIn.start(false);
    }

    static final TrafficCounter NO_COUNT = new TrafficCounter() {
        public void onBytesSent(int count) {
        }

        public void onBytesReceived(int count) {
        }
    };

    /** The sync header (account descriptor, no settings) and the DBID record, as MailSyncEngine starts a request. */
    static byte[] header(long accountId) {
        byte[] b = new byte[8 + 36 + 13];
        BinaryUtil.writeInt(b, 4 + 36, 0);
        ItemDescriptor d = new ItemDescriptor();
        d.type = 9;
        d.state = 1;
        d.localId = accountId;
        d.write(b, 8, false, false);
        BinaryUtil.writeInt(b, 9, 44);
        BinaryUtil.writeInt(b, 13, 48);
        BinaryUtil.writeInt(b, 77, 52);
        return b;
    }

    static SettingsRecord registered(int port) {
        mailserver.StandIn.pointAt(port);
        SettingsRecord rec = new SettingsRecord();
        rec.type2 = 0;
        assertEquals(0, NetworkClient.registerUser(rec));
        mailserver.StandIn.pointAt(zlibPort);
        return rec;
    }

    @Test
    public void serverReadsTheClientFrameAndClientReadsTheReply() throws Exception {
        int[] ports = {zlibPort, rawPort};
        for (int p = 0; p < ports.length; p++) {
            SettingsRecord rec = registered(ports[p]);
            mailserver.StandIn.pointAt(ports[p]);
            byte[] reply = new NetworkClient(NO_COUNT).sendMessage(header(4242), rec);
            mailserver.StandIn.pointAt(zlibPort);
            assertNotNull("reply of server " + p, reply);
            // first record: the account ack (cmd 5), our account id echoed as its remote id,
            // 1005 = "send the settings" (the server has none yet)
            assertEquals(5, BinaryUtil.readInt(reply, 4));
            assertEquals(4242L, BinaryUtil.readLong(reply, 16));
            assertEquals(9, BinaryUtil.readInt(reply, 32));
            assertEquals(1005, BinaryUtil.readInt(reply, 44));
            boolean dbAck = false, inbox = false;
            for (int pos = 0; BinaryUtil.readInt(reply, pos) != 0; pos += 4 + BinaryUtil.readInt(reply, pos)) {
                int cmd = BinaryUtil.readInt(reply, pos + 4);
                if (cmd == 14) {
                    dbAck = BinaryUtil.readInt(reply, pos + 8) == 1000;
                } else if (cmd == 0 && BinaryUtil.readInt(reply, pos + 32) == 5) {
                    MailSummary f = new MailSummary();
                    f.read(reply, BinaryUtil.readInt(reply, pos) - 40, pos + 44);
                    inbox |= f.mailId == 1 && "INBOX".equals(f.subject);
                }
            }
            assertTrue("DBID ack from server " + p, dbAck);
            assertTrue("Inbox folder from server " + p, inbox);
        }
    }

    /** A new account's password is drawn at random, not made of the clock's last six digits. */
    @Test
    public void registrationPasswordIsNotTheClockTime() {
        long from = System.currentTimeMillis();
        SettingsRecord rec = registered(zlibPort);
        for (long t = from; t <= System.currentTimeMillis(); t++) {
            String clock = "";
            for (long n = t, k = 0; k < 6; n /= 10, k++) {
                clock += (char) ('j' + n % 10);
            }
            assertFalse(rec.code.equals(clock));
        }
    }

    /** A wrong password, also one with a byte above 0x7f, is answered as an authentication error. */
    @Test
    public void wrongPasswordIsAnAuthenticationError() {
        String[] wrong = {"x", "\u00e9"};
        for (int i = 0; i < wrong.length; i++) {
            SettingsRecord rec = registered(zlibPort);
            rec.code = rec.code + wrong[i];
            NetworkClient client = new NetworkClient(NO_COUNT);
            assertNull(client.sendMessage(header(1), rec));
            assertEquals(2, client.state);
        }
    }

    /** The cipher and the big-endian read work at the offset they are given, 0 as well. */
    @Test
    public void cipherAndBigEndianReadKeepToTheirOffset() {
        byte[] data = new byte[48];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) i;
        }
        BlockCipher cipher = new BlockCipher();
        cipher.encrypt("secret", data, 0);
        cipher.decrypt("secret", data, 0);
        for (int i = 0; i < data.length; i++) {
            assertEquals(i, data[i]);
        }
        byte[] b = new byte[8];
        BinaryUtil.writeIntBigEndian(b, 0x01020304, 0);
        assertEquals(0x01020304, BinaryUtil.readIntBigEndian(b, 0));
    }

    @Test
    public void digestIsMd5AcrossBlockBoundaries() throws Exception {
        Random r = new Random(5);
        HashDigest d = new HashDigest();
        for (int len = 0; len < 140; len++) {
            byte[] data = new byte[len];
            r.nextBytes(data);
            int cut = len / 3;
            d.update(data, 0, cut);
            d.update(data, cut, len - cut);
            byte[] out = new byte[18];
            d.finish(out, 2);
            byte[] want = MessageDigest.getInstance("MD5").digest(data);
            for (int i = 0; i < 16; i++) {
                assertEquals("length " + len, want[i], out[2 + i]);
            }
        }
    }
}
