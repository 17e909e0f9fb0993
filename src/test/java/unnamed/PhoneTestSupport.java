package unnamed;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Boots MicroEmulator headless once per JVM (in-memory RMS, file roots under a temporary
 * user.home) so tests can use lcdui, RMS and FileConnection. MIDlets can then be made with new.
 */
public final class PhoneTestSupport {

    public static class Probe extends MIDlet {
        protected void startApp() {
        }

        protected void pauseApp() {
        }

        protected void destroyApp(boolean unconditional) {
        }
    }

    public static synchronized MIDlet boot() {
        if (MIDletBridge.getCurrentMIDlet() == null) {
            System.setProperty("java.awt.headless", "true");
            System.setProperty("user.home", System.getProperty("java.io.tmpdir") + "/phone-test-" + System.nanoTime());
            Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", Probe.class.getName()});
        }
        return MIDletBridge.getCurrentMIDlet();
    }
}
