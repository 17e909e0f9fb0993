/*
 * Lazily builds one shared Logger with a single sink chosen from AppConfig.logAppender and returns
 * that same Logger on later calls. The names CONSOLE, RMS, TEXT FILE, BLUETOOTH and SERIAL map to
 * the private int constants, and the switch creates the matching sink, gives it the shared
 * PatternFormatter and registers it with Logger.
 */
package com.miravio.util;

import unnamed.BluetoothLogSink;
import unnamed.ConsoleLogger;
import unnamed.FileLogSink;
import unnamed.PatternFormatter;
import unnamed.LogLevel;
import unnamed.Logger;
import unnamed.RmsLogSink;
import unnamed.SerialLogSink;

/**
 * Factory to use logging in the mobile application.
 *
 */
public final class LogManager {
    // single logger system
    private static Logger logger;

    // sinks
    private static ConsoleLogger consoleSink;
    private static RmsLogSink rmsSink;
    private static SerialLogSink serialSink;
    private static BluetoothLogSink bluetoothSink;
    private static FileLogSink fileSink;

    // format
    private static PatternFormatter format;

    // config
    private static final int CONSOLE = 0;
    private static final int RMS = 1;
    private static final int TEXT_FILE = 2;
    private static final int BLUETOOTH = 3;
    private static final int SERIAL = 4;

    private static String logTarget = null;
    private static String platform = null;
    private static int targetType;

    /**
     * Return the singleton object to use logging in the
     * entire system.
     */
    public static Logger getLogger() {
        // The body runs only while no logger exists; it registers the sink before setting the
        // DEBUG level, and later calls return the cached logger unchanged.
        if (logger == null) {
            logger = Logger.getInstance();

            // output pattern
            format = new PatternFormatter();
            // This one formatter instance is shared by whichever sink gets created.
            format.setPattern("%d %m %t %T");

            // where to put the data
            logTarget = AppConfig.logAppender;
            // targetType starts at 0, the CONSOLE value, so a name matching none of these branches
            // leaves the console sink selected.
            if (logTarget.equals("CONSOLE"))
                targetType = CONSOLE;
            else if (logTarget.equals("RMS"))
                targetType = RMS;
            else if (logTarget.equals("TEXT FILE"))
                targetType = TEXT_FILE;
            else if (logTarget.equals("BLUETOOTH"))
                targetType = BLUETOOTH;
            else if (logTarget.equals("SERIAL"))
                targetType = SERIAL;

            // the toolkit emulator always logs to the console
            platform = System.getProperty("microedition.platform");
            // This platform check runs after the name mapping and overrides it, forcing the
            // console sink on the emulator.
            if (platform.equals("SunMicrosystems_wtk"))
                targetType = CONSOLE;

            // create the 1 appender
            switch (targetType) {
                case CONSOLE :
                    consoleSink = new ConsoleLogger();
                    consoleSink.setFormatter(format);
                    Logger.addAppender(consoleSink);
                    break;

                case RMS :
                    rmsSink = new RmsLogSink();
                    rmsSink.setFormatter(format);
                    Logger.addAppender(rmsSink);
                    break;

                case TEXT_FILE :
                    fileSink = new FileLogSink();
                    fileSink.setFormatter(format);
                    // The text-file sink writes to AppLog.txt; the other sinks get no settings
                    // beyond the formatter.
                    fileSink.setFileName("AppLog.txt");
                    Logger.addAppender(fileSink);
                    break;

                case BLUETOOTH :
                    bluetoothSink = new BluetoothLogSink();
                    bluetoothSink.setFormatter(format);
                    Logger.addAppender(bluetoothSink);
                    break;

                case SERIAL :
                    serialSink = new SerialLogSink();
                    serialSink.setFormatter(format);
                    Logger.addAppender(serialSink);
                    break;

                default :
                    getLogger().debug("Missing Logger Definition!");
            }

            // engage
            logger.setLevel(LogLevel.DEBUG);
        }
        return logger;
    }
}
