/*
 * Opens the configured SMS port off the start-up thread, attaches the shared MIDlet instance as
 * listener, and records the connection so that destroyApp can close it.
 */
package com.miravio.midlets;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;

import com.miravio.util.AppConfig;

final class SmsConnectionThread extends Thread {
	private final MiravioMIDlet midlet;

	SmsConnectionThread(MiravioMIDlet midlet) {
		this.midlet = midlet;
	}

	public final void run() {
		try {

			// Blocks until the port is open; an IOException leaves no listening connection and is
			// only printed.
			midlet.messageConnection = (MessageConnection) Connector
					.open(AppConfig.smsPort);
			midlet.messageConnection.setMessageListener(MiravioMIDlet.getInstance());
			midlet.connections.addElement(midlet.messageConnection);

		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
