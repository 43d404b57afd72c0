/*
 * Checks that DebugLogger writes only while UltraServer debug mode is on, and only at or above the
 * set level. The error before debug mode and the info below WARN must both be dropped, leaving one
 * line. The logger is a shared instance, so finally resets debug mode, the INFO level and file
 * logging for other tests.
 */
package me.brilanix.syntaxjasonapi.networking.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import me.brilanix.syntaxjasonapi.networking.UltraServer;

class DebugLoggerTest {

    @Test
    void logsOnlyInDebugModeAtOrAboveTheLevel(@TempDir Path dir) throws Exception {
        Path file = dir.resolve("debug.log");
        DebugLogger logger = DebugLogger.getInstance();
        logger.enableFileLogging(file.toString());
        try {
            logger.error("not in debug mode");
            UltraServer.setDebug(true);
            logger.setLogLevel(DebugLogger.LogLevel.WARN);
            logger.info("below the level");
            logger.warn("kept");
        } finally {
            UltraServer.setDebug(false);
            logger.setLogLevel(DebugLogger.LogLevel.INFO);
            logger.disableFileLogging();
        }

        List<String> lines = Files.readAllLines(file);
        assertEquals(1, lines.size(), lines::toString);
        // The line is compared from the character after the first "][" onward, which skips the
        // leading bracketed part, so the rest must read [WARN] kept.
        assertEquals("[WARN] kept", lines.get(0).substring(lines.get(0).indexOf("][") + 1));
    }
}
