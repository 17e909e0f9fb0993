/*
 * Checks a remote notice for a newer application version and for which mail services are offered.
 * Creating the object starts a background thread. Its run fetches the notice over HTTP once,
 * caches the text in MailMidlet.lastNotice and hands it to applyUpdateInfo. That parser records
 * the download location, sets per-service flags in MailManager.folderCounts and compares version
 * numbers. A newer version raises an alert gated by a day-of-month record in the "Update" store,
 * and an empty service list opens the service-unavailable screen.
 */
package unnamed;

import com.miravio.midlets.MiravioMIDlet;
import com.miravio.util.AppConfig;
import com.miravio.util.Tokenizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class AutoUpdateChecker implements Runnable {

    private MailMidlet controller = null;

    /**
     * The thread starts inside the constructor, so run may execute before the caller uses the new
     * object. controller is assigned before the start so run sees it.
     */
    public AutoUpdateChecker() {
        Thread upThread;
        controller = MailMidlet.getInstance();

        MiravioMIDlet.getInstance();
        upThread = new Thread(this);
        upThread.start();
    }

    /**
     * Returns false only when record 1 of the "Update" store already holds today's day of month.
     * Otherwise it writes today's day and returns true, so a second call on the same day returns
     * false. Any IOException or store exception is printed, and the method still returns true.
     */
    private static boolean shouldUpdateToday() {
        try {
            ByteStream rs = RecordStorage.open("Update", true);

            // The store keeps one record holding the day as a 4-byte int from DataOutputStream. An
            // existing record is overwritten in place, and a missing one is added.
            if (rs.getNumRecords() > 0) {
                byte[] data = rs.getRecord(1);
                ByteArrayInputStream bain = new ByteArrayInputStream(data);
                DataInputStream din = new DataInputStream(bain);
                int day = din.readInt();
                din.close();
                Calendar calendar;
                calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));

                // Calendar.DATE is the day of the month, 1 to 31, taken in the device's default
                // time zone.
                int today = calendar.get(Calendar.DATE);
                if (today == day) {
                    return false;
                }

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(baos);
                out.writeInt(today);
                out.close();
                byte[] datin = baos.toByteArray();

                rs.setRecord(1, datin, datin.length);

            } else {
                Calendar calendar;
                calendar = Calendar.getInstance();
                calendar.setTime(new Date(System.currentTimeMillis()));

                int today = calendar.get(Calendar.DATE);

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(baos);
                out.writeInt(today);
                out.close();
                byte[] datin = baos.toByteArray();
                rs.addRecord(datin, datin.length);

            }
            rs.closeRecordStore();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (StoreNotFoundException ex2) {
            ex2.printStackTrace();
        } catch (AppException ex3) {
            ex3.printStackTrace();
        }

        return true;
    }

    public void run() {

        HttpConnection httpConn = null;
        InputStream in = null;
        try {
            String url = "";
            byte[] fileData = null;
            // The notice is downloaded only while lastNotice is empty, so later runs reuse the
            // cached text without touching the network.
            if (MailMidlet.lastNotice.length() == 0) {

                // Appending the current time in milliseconds makes each request URL distinct.
                // Together with the Cache-Control header, this keeps intermediaries from returning
                // a stored copy.
                url = AppConfig.availableServicesUrl + AppConfig.midletVersion + ".10" + "&" + System.currentTimeMillis();
                httpConn = (HttpConnection) Connector.open(url);
                httpConn.setRequestProperty("Cache-Control", "no-cache, no-transform, no-store");
                int responseCode = httpConn.getResponseCode();

                // A non-OK status is only logged; the body is still read and parsed.
                if (responseCode != HttpConnection.HTTP_OK) {
                    System.out.println("Problem in HTTP connection");
                }
                in = httpConn.openInputStream();
                // getLength returns -1 when the server sends no content length, and then the read
                // loop is skipped.
                int fileSize = (int) httpConn.getLength();
                if (fileSize > 0) {
                    ByteArrayOutputStream received = new ByteArrayOutputStream();
                    byte[] chunk = new byte[1024];
                    int currentReadCount = 0;
                    int remaining = fileSize;

                    // Each pass reads at most the remaining byte count in 1 KB chunks and stops at
                    // end of stream. For example, a length of 2500 is read as 1024, 1024 and 452
                    // bytes.
                    while (remaining > 0
                            && (currentReadCount = in.read(chunk, 0,
                                    Math.min(chunk.length, remaining))) != -1) {
                        received.write(chunk, 0, currentReadCount);
                        remaining -= currentReadCount;
                    }
                    fileData = received.toByteArray();

                }
                // The bytes are decoded with the platform default character encoding.
                MailMidlet.lastNotice = new String(fileData);
            }

            // Parsing runs on every call, whether the text is cached or fresh. The account-type
            // screen opens only when at least one service is flagged.
            boolean servicesEnabled = this.applyUpdateInfo(MailMidlet.lastNotice);
            if (servicesEnabled) {
                controller.showAccountTypes();
            }
        } catch (ClassCastException ex) {
            throw new IllegalArgumentException("Not an HTTP URL");
        } catch (Exception e) {
            System.out.println("CheckAutoupdateLaunch: parse failed" + e);
        } finally {
            // The stream is closed before its connection, each in its own try, so a failure
            // closing one still lets the other close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }

            if (httpConn != null) {
                try {
                    httpConn.close();
                } catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns whether any searched service is flagged with 1 in the notice, and opens the
     * service-unavailable screen when none is.
     */
    private boolean applyUpdateInfo(String noticeContent) {
        boolean anyServiceEnabled = false;
        String version = "", urlString = "";

        String s1 = "New Version=";
        // The version runs from just after the marker to the first comma anywhere in the notice,
        // so "New Version=2.4.0,..." yields "2.4.0".
        int first = noticeContent.indexOf(s1);
        if (first != -1) {
            version =
                    noticeContent.substring(first + s1.length(), noticeContent.indexOf(","));
        }

        String s2 = "LOCATION=";
        first = noticeContent.indexOf(s2);
        if (first != -1) {

            // The location runs up to and including the first "jad" after the marker and becomes
            // the download address.
            urlString = noticeContent.substring(
                    first + s2.length(), noticeContent.indexOf("jad", first + s2.length()) + 3);
            MailMidlet.downloadUrl = urlString;
        }


        // Array positions double as indices into MailManager.folderCounts, so reordering these
        // names changes which flag each one sets.
        String[] serviceNames = new String[]{
            "office mail",
            "null",
            "OWA",
            "GMAIL",
            "YAHOO",
            "MSN",
            "IMAPPOP",
            "FACEBOOK",
            "EE",
            "PCC",
            "CORP",
            "WALLA"};

        // The loop starts at 1, so the name at index 0 is never searched. Each name found is read
        // as the single character right after the next "=", so "GMAIL=1" sets folderCounts[3]. Any
        // other digit, or a missing name, leaves that entry unchanged.
        for (int j = 1; j < serviceNames.length; j++) {
            first = noticeContent.indexOf(serviceNames[j]);
            if (first != -1) {
                int k = noticeContent.indexOf("=", first);
                int n = Integer.parseInt(new StringBuffer().append("").append(noticeContent.charAt(k + 1)).toString());
                if (n == 1) {

                    MailManager.folderCounts[j] = n;
                    anyServiceEnabled = true;
                }
            }
        }
        // Index 0 is cleared when the entries for "PCC", "EE" and "OWA" (indices 9, 8 and 2) are
        // all zero.
        if (MailManager.folderCounts[9] == 0 && MailManager.folderCounts[8] == 0 && MailManager.folderCounts[2] == 0) {
            MailManager.folderCounts[0] = 0;

        }


        if (version.length() > 0) {

            int localMajor, localMinor, localSub;

            int remoteMajor, remoteMinor, remoteSub;



            String message = version;
            boolean hasNewVersion = false;

            // Both versions are split on dots. A later component is compared only when the earlier
            // remote one was not greater. For example, local 2.3.1 against remote 2.3.4 reaches
            // the third component and finds 4 greater than 1.
            Tokenizer tokenizer = new Tokenizer(AppConfig.midletVersion, ".");
            Tokenizer tokenizer1 = new Tokenizer(message, ".");

            localMajor = Integer.parseInt(tokenizer.nextToken());
            remoteMajor = Integer.parseInt(tokenizer1.nextToken());
            if (remoteMajor > localMajor) {
                hasNewVersion = true;
            } else {
                localMinor = Integer.parseInt(tokenizer.nextToken());
                remoteMinor = Integer.parseInt(tokenizer1.nextToken());
                if (remoteMinor > localMinor) {
                    hasNewVersion = true;
                } else {
                    localSub = Integer.parseInt(tokenizer.nextToken());
                    remoteSub = Integer.parseInt(tokenizer1.nextToken());
                    if (remoteSub > localSub) {
                        hasNewVersion = true;
                    }
                }
            }

            if (hasNewVersion) {

                // The daily record is read and written only when a newer version was found.
                boolean updateToday = shouldUpdateToday();
                if (updateToday) {
                    MailMidlet.getInstance().showNewVersionAlert();
                }
            }
        }
        if (!anyServiceEnabled) {

            MailMidlet.getInstance().showServiceUnavailable(new ServiceUnavailableCommand(this, this));


        }
        return anyServiceEnabled;
    }
}
