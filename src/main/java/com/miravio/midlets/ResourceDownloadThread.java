/*
 * Downloads a stream of named resource entries from a locale-specific URL and stores each one in
 * the record store of the same name. It then calls MailMidlet.initResources whether or not the
 * download worked.
 */
package com.miravio.midlets;

import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

import com.miravio.util.AppConfig;

import unnamed.ByteStream;
import unnamed.MailMidlet;
import unnamed.RecordStorage;
import unnamed.SoftKeyLabels;

final class ResourceDownloadThread extends Thread {

    ResourceDownloadThread(MiravioMIDlet midlet) {
    }

    public final void run() {

        try {
            InputConnection fc = null;
            InputStream is = null;
            try {

                // The URL is the locale property chosen by AppConfig, followed by the MIDlet
                // version and a fixed suffix.
                String url = AppConfig.localeProperty + AppConfig.midletVersion + ".10";
                // open the connection to the server
                fc = (InputConnection) Connector.open(url, Connector.READ);

                is = fc.openInputStream();
                DataInputStream dis = new DataInputStream(is);
                boolean eof = false;
                // Each entry is a readInt size, a readUTF name and size bytes of data; the loop
                // ends at the first exception, which after the last entry is the EOFException from
                // readInt.
                do {
                    try {
                        int Size = dis.readInt();
                        String name = dis.readUTF();

                        // A zero size marks a notice: its name becomes MailMidlet.lastNotice, and
                        // an empty record is still stored under that name.
                        if (Size == 0) {
                            MailMidlet.lastNotice = name;
                        }
                        byte[] data = new byte[Size];
                        dis.readFully(data, 0, Size);

                        // store it
                        ByteStream stream = RecordStorage.open(name, true);
                        stream.addRecord(data, Size);
                        stream.closeRecordStore();
                        // The license text is also put into disclaimerText directly, so it can be
                        // shown without reading the store back.
                        if (name.equals("LicenseAgreement")) {
                            SoftKeyLabels.disclaimerText = new String(data);
                        }
                    } catch (Exception e) {
                        eof = true;
                    }
                } while (!eof);

                is.close();

                fc.close();

            } catch (Exception e) {
                System.out.println("#### Exception >>" + e);
                e.printStackTrace();
            }
            if (is != null) {
                is.close();
            }
            if (fc != null) {
                fc.close();
            }

            MailMidlet.initResources();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
