/*
 * Process-wide logger with a level threshold that writes timestamped lines to the console and,
 * optionally, appends them to a file. Output happens only while UltraServer.isDebug() returns
 * true. File logging must be enabled to open a writer, and disabling it closes the writer.
 */
package me.brilanix.syntaxjasonapi.networking.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import me.brilanix.syntaxjasonapi.networking.UltraServer;

public class DebugLogger {
    private static DebugLogger instance;

    public enum LogLevel {
        DEBUG, INFO, WARN, ERROR
    }

    /**
     * With the INFO default, DEBUG messages are filtered out until the level is lowered.
     */
    private LogLevel currentLevel = LogLevel.INFO;
    private PrintWriter consoleWriter = new PrintWriter(System.out, true);
    private PrintWriter fileWriter;
    private boolean logToFile = false;
    private final DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DebugLogger() {}

    /**
     * Synchronized so that concurrent first calls all share a single instance.
     */
    public static synchronized DebugLogger getInstance() {
        if (instance == null) {
            instance = new DebugLogger();
        }
        return instance;
    }

    public void setLogLevel(LogLevel level) {
        this.currentLevel = level;
    }

    public void enableFileLogging(String filePath) {
        try {
            // The true flag appends to an existing file instead of truncating it.
            fileWriter = new PrintWriter(new FileWriter(filePath, true));
            logToFile = true;
            // Logged after the flag is set, so this line reaches the new file as well.
            log(LogLevel.INFO, "File logging enabled: " + filePath);
        } catch (IOException e) {
            // On failure, the earlier file-logging state is left as it was.
            log(LogLevel.ERROR, "Failed to enable file logging: " + e.getMessage());
        }
    }

    public void disableFileLogging() {
        if (logToFile) {
            // Logged before the writer is closed, so the file's last line records the shutdown.
            log(LogLevel.INFO, "File logging disabled.");
            if (fileWriter != null) {
                fileWriter.close();
            }
            logToFile = false;
        }
    }

    public void log(LogLevel level, String message) {
        // The comparison uses enum declaration order. With the level set to WARN, INFO (1) is
        // below WARN (2) and is dropped, while ERROR (3) passes.
        if (UltraServer.isDebug() && level.ordinal() >= currentLevel.ordinal()) {
            String timestampedMessage = formatMessage(level, message);
            logToConsole(timestampedMessage);
            if (logToFile) {
                logToFile(timestampedMessage);
            }
        }
    }

    private void logToConsole(String message) {
        consoleWriter.println(message);
    }

    private void logToFile(String message) {
        if (logToFile && fileWriter != null) {
            fileWriter.println(message);
            // Flushing every line keeps the file current even without a later close.
            fileWriter.flush();
        }
    }

    private String formatMessage(LogLevel level, String message) {
        String timestamp = LocalDateTime.now().format(formatter);
        // Produces lines like "[yyyy-MM-dd HH:mm:ss][WARN] message", using the enum constant's
        // name.
        return "[" + timestamp + "][" + level + "] " + message;
    }

    public void debug(String message) {
        if (UltraServer.isDebug()) {
            log(LogLevel.DEBUG, message);
        }
    }

    public void info(String message) {
        log(LogLevel.INFO, message);
    }

    public void warn(String message) {
        log(LogLevel.WARN, message);
    }

    public void error(String message) {
        log(LogLevel.ERROR, message);
    }
}
