/*
 * Exchanges compressed, password-encrypted packets with per-service servers over HTTP POST, and
 * registers or removes accounts with HTTP GET requests that carry the user and password
 * base64-encoded in the query string. sendMessage deflates the input, prepends an authentication
 * block and a 20-byte header, encrypts the body with the account password and posts it.
 * parseHeaderAndData reads the reply header and sets state, and parseData decrypts and inflates a
 * data body. parseData also writes a server-reported address into static per-service fields, which
 * later sendMessage calls on any instance send as the dest header.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

import com.jcraft.jzlib.ZInputStream;
import com.jcraft.jzlib.ZOutputStream;

import com.miravio.util.AppConfig;
import com.miravio.util.Base64;
import com.miravio.util.BinaryUtil;
import com.miravio.util.BlockCipher;
import com.miravio.util.HashDigest;
import com.miravio.util.LogManager;

public final class NetworkClient {
    
    /**
     * Types 0 and 9 post to AppConfig.syncServer; every other type posts to primaryUrl.
     */
    public static String getServiceUrl(int type) {
        String url = primaryUrl;
        switch (type) {
            case 9:
            case 0:
                url = AppConfig.syncServer;
                break;
            default:
                break;
        }
        return url;
    }

    /**
     * Read by getServiceUrl for every type except 0 and 9.
     */
    private static String primaryUrl = AppConfig.ecsServer;
    
    /**
     * These per-service values for the dest request header start from configuration; parseData
     * overwrites them with the address a reply reports.
     */
    private static String owaUrl = AppConfig.owaServer;
    
    private static String gmailUrl = AppConfig.gmailServer;
    
    private static String facebookUrl = AppConfig.facebookServer;
    
    private static String customMailUrl = AppConfig.customMailServer;
    
    private static String corpCustomMailUrl = AppConfig.corpCustomMailServer;
    
    /**
     * dest value for type 0 and for any type sendMessage does not list, such as 1, 4, 8 and 9;
     * parseData overwrites it for those types and also for type 5.
     */
    private static String defaultUrl = AppConfig.strSyncServer;
    private static String registrationUrl = null;
    
    /**
     * Replaces the registration base URL when registerUser handles a type 10 record.
     */
    private static String registerPccUrl = AppConfig.corpRegServer;
    
    /**
     * Sent as the 4-byte field at authEnd+8 of every request packet header.
     */
    private static int clientVersion = AppConfig.maxMessages;
    private static Random random = new Random();
    /**
     * Set by parseHeaderAndData: 0 data or peer connected, 1 peer disconnected (also the initial
     * value), 2, 6 and 7 authentication errors, 3 remote error, 4 malformed or unreadable reply;
     * keep-alive and redirect replies leave it unchanged.
     */
    public byte state;
    /**
     * Connection of the request in progress, kept in a field so forceDisconnect can close it; null
     * when none is open.
     */
    private HttpConnection conn;
    private TrafficCounter byteCounter;
    /**
     * Scratch arrays reused by every sendMessage call, which is synchronized per instance: buffer
     * holds the authentication block, header the first bytes of each reply.
     */
    private byte[] randomSalt;
    private BlockCipher cipher;
    private HashDigest digest;
    private byte[] hashOutput;
    private byte[] buffer;
    private byte[] header;

    /**
     * counter is told the byte count of each request sent and each reply body received.
     */
    public NetworkClient(TrafficCounter counter) {
        this.state = 1;
        this.conn = null;
        this.byteCounter = counter;
        this.randomSalt = new byte[16];
        this.cipher = new BlockCipher();
        this.digest = new HashDigest();
        this.hashOutput = new byte[16];
        this.buffer = new byte[1024];
        this.header = new byte[8];
    }

    /**
     * Exceptions from close are only logged; conn then keeps its old value, because it is set to
     * null only after close returns.
     */
    public final void forceDisconnect() {
        try {
            if (this.conn != null) {
                this.conn.close();
                this.conn = null;
            }
        } catch (Exception ex) {
            LogManager.getLogger().log("ForceDisconnect exception");
            LogManager.getLogger().log(new StringBuffer().append("Exception -> ").append(ex).toString());
        }
    }

    /**
     * Types 0 and 9 return -5 without any request. Otherwise it returns 0 only if the reply
     * contains OK; any other reply or any exception gives -5.
     */
    public static synchronized int unregisterUser(SettingsRecord settings) {
        try {
            if (settings.type2 == 0 || settings.type2 == 9) {
                return -5;
            }
            String user = settings.label;
            String pass = settings.code;
            String removeUrl = AppConfig.removeUrl;
            removeUrl = new StringBuffer().append(removeUrl).append("?user=").toString();
            byte[] bytes = Base64.encode(user.getBytes());
            user = new String(bytes);
            removeUrl = new StringBuffer().append(removeUrl).append(user).toString();
            removeUrl = new StringBuffer().append(removeUrl).append("&pass=").toString();
            bytes = Base64.encode(pass.getBytes());
            pass = new String(bytes);
            removeUrl = new StringBuffer().append(removeUrl).append(pass).toString();
            removeUrl = new StringBuffer().append(removeUrl).append("&serviceID=").toString();
            removeUrl = new StringBuffer().append(removeUrl).append(settings.type2).toString();
            // The trailing timestamp makes each request URL distinct.
            removeUrl = new StringBuffer().append(removeUrl).append("&").append(System.currentTimeMillis()).toString();
            // Mode 3 is Connector.READ_WRITE; true asks for timeout exceptions.
            HttpConnection connection = (HttpConnection) Connector.open(removeUrl, 3, true);
            connection.setRequestProperty("Cache-Control", "no-cache, no-transform, no-store");

            if (connection == null) {
                return -1;
            }

            connection.setRequestMethod("GET");
            connection.setRequestProperty("Connection", "close");

            // Only one read of at most 200 bytes is searched; bytes it does not fill stay zero.
            InputStream istream = connection.openInputStream();
            byte[] input = new byte[200];
            istream.read(input);
            istream.close();
            String reply = new String(input);
            if (reply.indexOf("OK") < 0) {
                return -5;
            }
            return 0;
        } catch (javax.microedition.io.ConnectionNotFoundException cnfe) {
            cnfe.printStackTrace();
            return -5;
        } catch (IOException e) {
            e.printStackTrace();
            return -5;
        } catch (Exception ex) {
            ex.printStackTrace();

            return -5;
        }
    }

    /**
     * Makes up to five GET attempts, returning 0 on the first reply containing User Was
     * Successfully updated; after five other replies or an exception it returns -15 for type 9 and
     * -17 otherwise. The record is never modified.
     */
    public static synchronized int registerPccUser(SettingsRecord rec) {
        // any exception ends the retries
        try {
            for (int i = 0; i < 5; ++i) {
                String user = rec.label;
                String pass = rec.code;
                String buf = AppConfig.regServerPCC;
                buf = new StringBuffer().append(buf).append("?user=").toString();
                byte[] emailBytes = Base64.encode(user.getBytes());
                user = new String(emailBytes);
                buf = new StringBuffer().append(buf).append(user).toString();
                buf = new StringBuffer().append(buf).append("&pass=").toString();
                emailBytes = Base64.encode(pass.getBytes());
                pass = new String(emailBytes);
                buf = new StringBuffer().append(buf).append(pass).toString();
                buf = new StringBuffer().append(buf).append("&email=").toString();
                String email = "junk@mail.example";
                byte[] data = Base64.encode(email.getBytes());
                String emailParam = new String(data);
                buf = new StringBuffer().append(buf).append(emailParam).toString();
                buf = new StringBuffer().append(buf).append("&").append(System.currentTimeMillis()).toString();
                HttpConnection hc = (HttpConnection) Connector.open(buf, 3, true);
                hc.setRequestProperty("Cache-Control", "no-cache, no-transform, no-store");
                if (hc == null) {
                    return -1;
                }
                hc.setRequestMethod("GET");
                hc.setRequestProperty("Connection", "close");
                InputStream in = hc.openInputStream();
                byte[] bytes = new byte[200];
                in.read(bytes);
                in.close();
                String reply = new String(bytes);
                if (reply.indexOf("User Was Successfully updated") >= 0) {
                    return 0;
                }
            }
        } catch (javax.microedition.io.ConnectionNotFoundException cnfe) {
            LogManager.getLogger().log(new StringBuffer().append("RegisterPCCUser ConnectionNotFoundException -> ").append(cnfe).toString());
        } catch (IOException ioe) {
            LogManager.getLogger().log(new StringBuffer().append("RegisterPCCUser IOException -> ").append(ioe).toString());
        } catch (Exception unknown) {
            LogManager.getLogger().log(new StringBuffer().append("RegisterPCCUser Exception -> ").append(unknown).toString());
        }
        if (rec.type2 == 9) {
            return -15;
        }
        return -17;
    }

    /**
     * Generates a new user name and password on each attempt and tries up to five times; on a
     * reply containing User Was Successfully Registerd they are stored in rec.label and rec.code
     * and 0 is returned, otherwise -1.
     */
    public static synchronized int registerUser(SettingsRecord rec) {
        try {
            for (int i = 0; i < 5; ++i) {
                String user = "";
                String pass = "";
                // Each attempt reads the clock again, so a retry in a later millisecond produces a
                // different name.
                long number = System.currentTimeMillis();
                int j = 0;

                // Appends 'A' plus the last decimal digit, then shifts right by the loop index, so
                // shifts accumulate and letters become A once number reaches zero. For 1234 the
                // digits come from 1234, 1234, 617, 154, 19 and 1, giving EEHEJB, then eight As:
                // EEHEJBAAAAAAAA.
                while (j < 14) {
                    user = new StringBuffer().append(user).append((char) (65L + number % 10L)).toString();
                    number >>= j;
                    ++j;
                }

                user = new StringBuffer().append("J2ME").append(user).toString();
                int k = 0;

                // Six lowercase letters, each 106 plus 0 to 9, so j to s.
                while (k < 6) {
                    pass = new StringBuffer().append(pass).append((char) (106 + random.nextInt(10))).toString();
                    ++k;
                }

                String emailbase;
                switch (rec.type2) {
                    case 0:
                        emailbase = AppConfig.regServerExchange;
                        break;
                    case 1:
                        emailbase = AppConfig.regServerLotus;
                        break;
                    case 2:
                        emailbase = AppConfig.regServerOWA;
                        break;
                    case 3:
                        emailbase = AppConfig.regServerGmail;
                        break;
                    case 4:
                        emailbase = AppConfig.regServerYahoo;
                        break;
                    case 6:
                        emailbase = AppConfig.regServerIMAP;
                        break;
                    case 5:
                        emailbase = AppConfig.regServerMSN;
                        break;
                    case 7:
                        emailbase = AppConfig.regServerFacebook;
                        break;
                    case 9:
                        emailbase = AppConfig.regServerPCC;
                        break;
                    case 8:
                    case 10:
                    default:
                        emailbase = "http://reg.vendor.example/registerex.jsp";
                        break;
                    case 11:
                        emailbase = AppConfig.regServerWalla;
                }

                registrationUrl = emailbase;
                String u;
                // Type 10 uses registerPccUrl instead of emailbase and rewrites rec.type2 to 6, so
                // serviceID is sent as 6 and any retry takes case 6.
                if (rec.type2 == 10) {
                    u = new StringBuffer().append(registerPccUrl).append("?user=").toString();
                    rec.type2 = 6;
                } else {
                    u = new StringBuffer().append(registrationUrl).append("?user=").toString();
                }
                byte[] bytes = Base64.encode(user.getBytes());
                String encodedUser = new String(bytes);
                u = new StringBuffer().append(u).append(encodedUser).toString();
                u = new StringBuffer().append(u).append("&pass=").toString();
                bytes = Base64.encode(pass.getBytes());
                String encodedPass = new String(bytes);
                u = new StringBuffer().append(u).append(encodedPass).toString();
                u = new StringBuffer().append(u).append("&email=").toString();
                String email = "junk@mail.example";
                byte[] emailBytes = Base64.encode(email.getBytes());
                email = new String(emailBytes);
                u = new StringBuffer().append(u).append(email).toString();
                u = new StringBuffer().append(u).append("&serviceID=").toString();
                u = new StringBuffer().append(u).append(String.valueOf(rec.type2)).toString();
                u = new StringBuffer().append(u).append("&").append(System.currentTimeMillis()).toString();
                HttpConnection hc = (HttpConnection) Connector.open(u, 3, true);
                hc.setRequestProperty("Cache-Control", "no-cache, no-transform, no-store");
                if (hc == null) {
                    return -1;
                }

                hc.setRequestMethod("GET");
                hc.setRequestProperty("Connection", "close");
                InputStream in = hc.openInputStream();
                byte[] output = new byte[200];
                in.read(output);
                in.close();
                String reply = new String(output);
                if (reply.indexOf("User Was Successfully Registerd") >= 0) {
                    rec.label = user;
                    rec.code = pass;
                    return 0;
                }
            }

        } catch (javax.microedition.io.ConnectionNotFoundException cnfe) {
            LogManager.getLogger().log(new StringBuffer().append("RegisterUser ConnectionNotFoundException -> ").append(cnfe).toString());
        } catch (IOException ioe) {
            LogManager.getLogger().log(new StringBuffer().append("RegisterUser IOException -> ").append(ioe).toString());
        } catch (Exception unknown) {
            LogManager.getLogger().log(new StringBuffer().append("RegisterUser Exception -> ").append(unknown).toString());
        }

        return -1;
    }

    /**
     * Returns the decoded reply body, or null on a non-200 status, a non-data reply or any error;
     * state records the reply kind.
     */
    public final synchronized byte[] sendMessage(byte[] input, SettingsRecord user) {
        byte[] compressedData = compress(input);
        // Pads the 4-byte length plus compressed data to a multiple of 16, adding 1 to 16 bytes:
        // 30 compressed bytes give 34 % 16 = 2, padding 14, size 48; 28 give 0, so a full 16, also
        // 48.
        int paddingNeeded = 16 - (compressedData.length + 4) % 16;
        int encryptedSize = compressedData.length + 4 + paddingNeeded;

        int i = 0;
        while (i < 16) {
            // Each salt byte is the clock shifted right by i, modulo 10, so every byte is 0 to 9.
            randomSalt[i] = (byte) ((System.currentTimeMillis() >> i) % 10L);
            ++i;
        }

        // auth block: header, encoded user, salt, digest of user + salt + password
        buffer[0] = 0;
        buffer[1] = 0;
        buffer[2] = 1;
        buffer[3] = 0;

        // Offset 4 follows the four fixed leading bytes; next come a one-byte length and the
        // base64 user name.
        int pos = 4;
        byte[] emailEncoded = BinaryUtil.base64Encode(user.label.getBytes());
        // The length sits in one signed byte, so the encoded name must be at most 127 bytes; a
        // longer one turns negative and arraycopy throws.
        byte emailLen = (byte) emailEncoded.length;
        buffer[pos++] = emailLen;
        System.arraycopy(emailEncoded, 0, buffer, pos, emailLen);
        pos += emailLen;

        System.arraycopy(randomSalt, 0, buffer, pos, 16);
        pos += 16;

        byte[] passwordEncoded = BinaryUtil.base64Encode(user.code.getBytes());
        byte passwordLen = (byte) passwordEncoded.length;

        // Reset first because the digest object is reused; the password enters the block only
        // through this 16-byte hash.
        digest.reset();
        digest.update(emailEncoded, 0, emailLen);
        digest.update(randomSalt, 0, 16);
        digest.update(passwordEncoded, 0, passwordLen);
        digest.finish(hashOutput, 0);

        System.arraycopy(hashOutput, 0, buffer, pos, 16);
        pos += 16;

        // authEnd is pos plus the value writeIntBigEndian returns after writing 0 at offset pos;
        // buffer up to authEnd is the finished authentication block.
        int authEnd = pos + BinaryUtil.writeIntBigEndian(buffer, 0, pos);
        // Layout: authentication block, 20-byte packet header at authEnd, then the encryptedSize
        // region at authEnd+20 holding the uncompressed input length, the compressed data and zero
        // padding.
        byte[] finalBuffer = new byte[encryptedSize + authEnd + 20];

        // Stores the uncompressed input length, not the compressed one.
        BinaryUtil.writeInt(finalBuffer, input.length, authEnd + 20);
        System.arraycopy(compressedData, 0, finalBuffer, authEnd + 4 + 20, compressedData.length);

        // Encrypts in place from authEnd+20 keyed by the password; the authentication block and
        // header are written only afterwards.
        cipher.encrypt(user.code, finalBuffer, authEnd + 20);
        System.arraycopy(buffer, 0, finalBuffer, 0, authEnd);

        finalBuffer[authEnd] = 0;
        finalBuffer[authEnd + 1] = 1;
        finalBuffer[authEnd + 2] = 1;
        finalBuffer[authEnd + 3] = 0;

        // The length counts the 12 remaining header bytes plus the encrypted region (encryptedSize
        // 48 gives 60); offsets 8, 12 and 16 follow with clientVersion, 1 and encryptedSize.
        BinaryUtil.writeIntBigEndian(finalBuffer, encryptedSize + 12, authEnd + 4);
        BinaryUtil.writeInt(finalBuffer, clientVersion, authEnd + 8);
        BinaryUtil.writeInt(finalBuffer, 1, authEnd + 12);
        BinaryUtil.writeInt(finalBuffer, encryptedSize, authEnd + 16);

        try {
            String url = getServiceUrl(user.type2);
            url = new StringBuffer().append(url).append("?").append(System.currentTimeMillis()).toString();
            
            conn = (HttpConnection) Connector.open(url, 3, true);
            conn.setRequestProperty("Cache-Control", "no-cache, no-transform, no-store");
            if (conn == null) {
                return null;
            }

            conn.setRequestMethod("POST");
            conn.setRequestProperty("Connection", "close");
            // dest may hold an address that a previous reply reported through parseData; if that
            // address was zero the value is empty and the header is left out.
            String destinationUrl = defaultUrl;
            switch (user.type2) {
                default:

                    destinationUrl = defaultUrl;
                    break;
                case 0:

                    destinationUrl = defaultUrl;
                    break;
                case 2:

                    destinationUrl = owaUrl;
                    break;
                case 3:
                    destinationUrl = gmailUrl;
                    break;
                case 5:
                    destinationUrl = AppConfig.msnMailServer;
                    break;
                case 6:
                    destinationUrl = customMailUrl;
                    break;
                case 7:
                    destinationUrl = facebookUrl;
                    break;
                case 10:
                    destinationUrl = corpCustomMailUrl;
                    break;
                case 11:
                    destinationUrl = AppConfig.wallaServer;
            }
            // end switch

            if (destinationUrl.length() > 0) {
    conn.setRequestProperty("dest", destinationUrl);
            }

            conn.setRequestProperty("Content-Length", String.valueOf(finalBuffer.length));

            OutputStream os = conn.openOutputStream();
            LogManager.getLogger().log(new StringBuffer().append("Sending data, ").append(finalBuffer.length).append(" bytes").toString());
            os.write(finalBuffer);
    os.close();
    byteCounter.onBytesSent(finalBuffer.length);

            // The code is stored globally before it is checked, so a failed request also updates
            // AppConfig.lastResponseCode.
            int responseCode = conn.getResponseCode();
            AppConfig.lastResponseCode = responseCode;
            if (responseCode != 200) {
                forceDisconnect();
                return null;
            }

            InputStream is = conn.openInputStream();
            // parseHeaderAndData returns null for every reply kind but data and also sets state;
            // the connection is closed and cleared either way.
            byte[] response = parseHeaderAndData(is, user);
            is.close();
    conn.close();
            conn = null;
            if (response == null) {
                return null;
            }

            return response;
        } catch (javax.microedition.io.ConnectionNotFoundException cnfe) {
            LogManager.getLogger().log("SendMessage exception (0)");
            LogManager.getLogger().log(new StringBuffer().append("ConnectionNotFoundException -> ").append(cnfe).toString());
        } catch (IOException ioe) {
            LogManager.getLogger().log("SendMessage exception (1)");
            LogManager.getLogger().log(new StringBuffer().append("Exception -> ").append(ioe).toString());
        } catch (Exception unknown) {
            LogManager.getLogger().log("SendMessage exception (2)");
            LogManager.getLogger().log(new StringBuffer().append("Exception -> ").append(unknown).toString());
        }

        forceDisconnect();
        return null;
    }

    /**
     * Byte 1 of the header selects the reply kind; for kinds 2 and 1, bytes 4 to 7 hold a status
     * code or a big-endian body length. Only kind 1 with a complete body reaches parseData; every
     * other path returns null.
     */
    private byte[] parseHeaderAndData(InputStream source, SettingsRecord user) {
        try {
            // A single read fills up to 8 bytes; fewer than 4 are rejected as too short.
            int headerRead = source.read(header);
            if (headerRead < 4) {
                LogManager.getLogger().log("Network err: message too short");
                state = 4;
                return null;
            }

            switch (header[1]) {
                default:

                    LogManager.getLogger().log("Unknown header");
                    state = 4;
                    break;

                // Keep-alive returns null and leaves state unchanged.
                case 3:
                    LogManager.getLogger().log("Keep alive");
                    break;
                case 2:
                    // header[4] is a signed byte, hence the negative codes; redirect (5) is only
                    // logged, leaving state unchanged.
                    if (header[4] == 0) {
                        LogManager.getLogger().log("Received PEER_CONNECTED");
                        state = 0;
                    } else if (header[4] == 1) {
                        LogManager.getLogger().log("Received PEER_DISCONNECTED");
                        state = 1;
                    } else if (header[4] == 4) {
                        LogManager.getLogger().log("Received authentication error");
                        state = 2;
                    } else if (header[4] == -12) {
                        LogManager.getLogger().log("received authentication error");
                        state = 6;
                    } else if (header[4] == -37) {
                        LogManager.getLogger().log("received authentication error");
                        state = 7;
                    } else if (header[4] == 5) {
                        LogManager.getLogger().log("Received REDIRECT");
                    } else {
                        LogManager.getLogger().log("Unknown header");
                        state = 4;
                    }
                    // end if
                    break;

                case 4:

                    LogManager.getLogger().log("Remote error");
                    state = 3;
                    break;

                case 1:

                    int packetLength = BinaryUtil.readIntBigEndian(header, 4);
                    if (packetLength < 0) {
                        LogManager.getLogger().log("Network err: invalid message length");
                        state = 4;
                        break;
                    }
                    // The initial capacity is capped at 1024 so a large declared length does not
                    // allocate that much up front.
                    ByteArrayOutputStream received = new ByteArrayOutputStream(Math.min(packetLength, 1024));
                    byte[] chunk = new byte[1024];
                    int readSoFar = 0;

                    // Each read asks for at most the remaining count, so nothing past the body is
                    // consumed; end of stream ends the loop early.
                    while (packetLength > readSoFar) {
                        int chunkRead = source.read(chunk, 0, Math.min(chunk.length, packetLength - readSoFar));
                        if (chunkRead < 0) {
                            break;
                        }
                        received.write(chunk, 0, chunkRead);
                        readSoFar += chunkRead;
                    }

                    if (readSoFar < packetLength) {
                        LogManager.getLogger().log("Network err: message too short");
                        state = 4;
                        break;
                    }

                    byte[] payload = received.toByteArray();

                    byteCounter.onBytesReceived(readSoFar);

                    LogManager.getLogger().log(new StringBuffer().append("Received data, ").append(payload.length).append(" bytes").toString());
                    // state becomes 0 before parsing and stays 0 even if parseData then fails and
                    // returns null.
                    state = 0;
                    return parseData(payload, user);
            }
        } catch (Exception ex) {
            LogManager.getLogger().log("ParseHeaderAndData exception");
            LogManager.getLogger().log(new StringBuffer().append("Exception -> ").append(ex).toString());
            state = 4;
        }

        return null;
    }

    /**
     * Reads a mode at 4, a value that must be 1 at 8 and an address at 12, decrypts from 20, then
     * returns dataLen bytes from 24, inflated when mode is 0. Any exception, such as a length past
     * the array end, yields null.
     */
    private byte[] parseData(byte[] payload, SettingsRecord user) {
        try {
            int currentPos = 4;
            int mode = BinaryUtil.readInt(payload, currentPos);
            currentPos += 4;
            int serviceId = BinaryUtil.readInt(payload, currentPos);
            currentPos += 4;

            // Any other value returns the body unchanged, still encrypted and with no address
            // stored.
            if (serviceId != 1) {
                LogManager.getLogger().log("********* NetImpl.ParseDate: Server Version is not compatible !!! ********");
                return payload;
            }

            int ipInt = BinaryUtil.readInt(payload, currentPos);
            currentPos += 4;
            String ipString = "";

            // Each of the int's four bytes, in the order writeInt places them, is made unsigned:
            // 10, -64, 1, 2 give 10.192.1.2. A zero int leaves the string empty.
            if (ipInt != 0) {
                byte[] buf = new byte[4];
                BinaryUtil.writeInt(buf, ipInt, 0);
                int[] uip = new int[4];
                for (int j = 0; j < 4; ++j) {
                    uip[j] = buf[j];
                    if (uip[j] < 0) {
                        uip[j] += 256;
                    }
                }
                ipString = new StringBuffer().append(uip[0]).append(".").append(uip[1]).append(".").append(uip[2]).append(".").append(uip[3]).toString();
            }

            // These are static fields, so later sendMessage calls on any instance send this as
            // dest, and an empty string drops that header; type 11 keeps its value, while unlisted
            // types such as 5 and 9 overwrite defaultUrl.
            switch (user.type2) {
                default:

                    defaultUrl = ipString;
                    break;
                case 0:

                    defaultUrl = ipString;
                    break;
                case 2:

                    owaUrl = ipString;
                    break;
                case 3:
                    gmailUrl = ipString;
                    break;
                case 6:
                    customMailUrl = ipString;
                    break;
                case 7:
                    facebookUrl = ipString;
                    break;
                case 10:
                    corpCustomMailUrl = ipString;
                    break;
                case 11:
                    break;
            }

            cipher.decrypt(user.code, payload, 20);
            currentPos = 20;
            int dataLen = BinaryUtil.readInt(payload, currentPos);
            currentPos += 4;

            // Mode 0 treats dataLen as the uncompressed size and inflates from offset 24 into a
            // new array of exactly that length.
            if (mode == 0) {
                byte[] output = decompress(payload, dataLen, 24);
                return output;
            }

            // Other modes shift the data to the front and zero the four bytes after it, returning
            // the whole, longer array: with dataLen 10, bytes 0 to 9 are data and 10 to 13 are
            // zero.
            System.arraycopy(payload, currentPos, payload, 0, dataLen);
            payload[dataLen] = (byte) 0;
            payload[dataLen + 1] = (byte) 0;
            payload[dataLen + 2] = (byte) 0;
            payload[dataLen + 3] = (byte) 0;
            return payload;
        } catch (Exception ex) {
            LogManager.getLogger().log("ParseData exception");
            LogManager.getLogger().log(new StringBuffer().append("Exception -> ").append(ex).toString());
        }
        return null;
    }

    /**
     * Deflates at zlib's default level (-1) with the zlib header (nowrap false); returns null if
     * deflating throws.
     */
    private static byte[] compress(byte[] input) {
        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            ZOutputStream deflaterStream = new ZOutputStream(os, -1, false);
            deflaterStream.write(input);
            deflaterStream.flush();
            // close finishes the deflate stream, so the output is taken only after it.
            deflaterStream.close();
            return os.toByteArray();
        } catch (Exception ex) {
            LogManager.getLogger().log("Compress exception");
            LogManager.getLogger().log(new StringBuffer().append("Exception -> ").append(ex).toString());
        }
        return null;
    }
    
    /**
     * Returns exactly size inflated bytes from zlib data that starts offset bytes into input;
     * extra input is ignored, and an early end of stream becomes null.
     */
    private static byte[] decompress(byte[] input, int size, int offset) {
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(input);
            is.skip(offset);

            ZInputStream ios = new ZInputStream(is, false);
            byte[] output = new byte[size];
            int filled = 0;

            while (size > filled) {
                int read = ios.read(output, filled, size - filled);
                if (read < 0) {
                    throw new IOException("Unexpected end of compressed data");
                }
                filled += read;
            }

            return output;
        } catch (Exception ex) {
            LogManager.getLogger().log("Decompress exception");
            LogManager.getLogger().log(new StringBuffer().append("Exception -> ").append(ex).toString());
        }
        return null;
    }
}
