// Stand-in for the door-reader SDK (com.kastle.kastlesdk), which is not served. Its service calls go to the vendor
// server and its reader work to Bluetooth; neither can be reached here, so service calls answer with an error,
// Bluetooth set-up fails and no reader is ever reported. Only the members the app calls.
package com.kastle.kastlesdk.logging;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/** Keeps the SDK's log lines in memory (the latest 1000) for the log export. */
public final class KSLogger {
    private static final int MAX_LINES = 1000;
    private static final List<String> LINES = new ArrayList<>();

    private KSLogger() {}

    public static void i(Class<?> source, String tag, String message) {
        add("I " + tag + ": " + message);
    }

    public static void exception(Class<?> source, String message, Exception exception) {
        StringWriter trace = new StringWriter();
        exception.printStackTrace(new PrintWriter(trace));
        add("E " + source.getName() + ": " + message + "\n" + trace);
    }

    /** All kept lines, one per line, oldest first. */
    public static synchronized String export() {
        StringBuilder text = new StringBuilder();
        for (String line : LINES) {
            text.append(line).append('\n');
        }
        return text.toString();
    }

    private static synchronized void add(String line) {
        LINES.add(System.currentTimeMillis() + " " + line);
        if (LINES.size() > MAX_LINES) {
            LINES.remove(0);
        }
    }
}
