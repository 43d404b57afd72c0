/*
 * Disconnects channels that have gone quiet. Callers mark activity with recordActivity, and a
 * background loop wakes every 60 seconds to compare each recorded time with timeoutMillis.
 * Channels past the limit are removed here and handed to ConnectionManager.disconnect on the IO
 * pool. Only channels that have recorded activity at least once are ever checked.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.managing;

import java.nio.channels.AsynchronousSocketChannel;
import java.time.Duration;
import java.time.Instant;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.brilanix.syntaxjasonapi.networking.util.TaskExecutor;

public class TimeoutManager {

    private final ConnectionManager connectionManager;
    private final Map<AsynchronousSocketChannel, Instant> lastActivity = new ConcurrentHashMap<>();
    private final TaskExecutor taskExecutor;
    private final long timeoutMillis;

    public TimeoutManager(ConnectionManager connectionManager, TaskExecutor taskExecutor, long timeoutMillis) {
        this.connectionManager = connectionManager;
        this.taskExecutor = taskExecutor;
        this.timeoutMillis = timeoutMillis;
        // The check loop starts as soon as the object exists, on a worker thread.
        scheduleTimeoutCheck();
    }

    public void recordActivity(AsynchronousSocketChannel channel) {
        lastActivity.put(channel, Instant.now());
    }

    private void scheduleTimeoutCheck() {
        taskExecutor.submitWorkerTask(() -> {
            // The loop ends only when its thread is interrupted; re-setting the flag in the catch
            // makes the while condition see it.
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    // The fixed interval adds up to a minute of delay. With a 30000 ms timeout and
                    // last activity at 0 s, the first check at 60 s sees 60000 > 30000 and
                    // disconnects.
                    Thread.sleep(60000);
                    checkForTimeouts();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
    }

    private void checkForTimeouts() {
        Instant now = Instant.now();
        // ConcurrentHashMap's key set tolerates removal during iteration.
        for (AsynchronousSocketChannel channel : lastActivity.keySet()) {
            Instant lastActive = lastActivity.get(channel);
            // The comparison is strict, so an idle time exactly equal to the timeout does not
            // count.
            if (Duration.between(lastActive, now).toMillis() > timeoutMillis) {
                // Removing the entry before queuing the disconnect keeps later checks from queuing
                // it again.
                lastActivity.remove(channel);
                taskExecutor.submitIoTask(() -> {
                    System.out.println("Connection timeout: " + channel);
                    connectionManager.disconnect(channel);
                });
            }
        }
    }
}
