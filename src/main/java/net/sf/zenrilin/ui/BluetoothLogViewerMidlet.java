/*
 * Shows a form and starts a BluetoothServer whose log messages are appended to that form as text.
 * startApp builds the display, form and Exit command on its first call, then creates and starts
 * the server on its first call. The MIDlet registers itself as the server's message listener, so
 * messageReceived is the server's way in. destroyApp stops the server, and the Exit command calls
 * destroyApp before notifyDestroyed.
 */
package net.sf.zenrilin.ui;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.BluetoothServer;
import unnamed.LogMessageListener;

public class BluetoothLogViewerMidlet
    extends MIDlet implements LogMessageListener, CommandListener
{

    private Display display;
    private Form form;
    private Command exitCommand;

    private BluetoothServer server;

    
    
    /**
     * Creates a new instance of BluetoothLogViewerMidlet
     */
    public BluetoothLogViewerMidlet()
    {
    }

    protected void startApp()
    {
    	// startApp can run again after a pause, so the form is built once and only shown again on
    	// later calls.
    	if (display == null)
		{
            display = Display.getDisplay (this);
            form = new Form("BTServerMIDlet");
            
            exitCommand = new Command("Exit", Command.EXIT, 1);
            form.addCommand(exitCommand);
            form.setCommandListener (this);
		}
    	
		display.setCurrent (form);

		// ... and the server runs once, until the MIDlet is destroyed
		if (server == null)
		{
			server = new BluetoothServer();
			server.setMessageListener(this);
			server.start();
		}
    }

    protected void pauseApp()
    {
    }

    protected void destroyApp(boolean flag)
    {
        if (server != null)
        {
            server.stop();
        }
    }

    public void commandAction(Command command, Displayable displayable)
    {
        if (command == exitCommand)
        {
            // notifyDestroyed does not call destroyApp, so it is called here to stop the server on
            // Exit.
            destroyApp(true);
            this.notifyDestroyed();
        }
    }

	public void messageReceived(String message)
	{
		// Messages that arrive before startApp has built the form are dropped, as are null
		// messages.
		if (this.form != null)
		{
			if (message != null)
			{
				this.form.append(message);
			}
		}
	}

}
