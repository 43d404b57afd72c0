/*
 * Checks ConnectionManager lookup and disconnect for pipelines wrapped around unconnected
 * AsynchronousSocketChannels, and TimeoutManager's idle check. A registered pipeline is found by
 * its socket channel, and a pause then resume leaves it open. disconnect closes the channel and
 * removes its metadata.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.managing;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.channels.AsynchronousSocketChannel;

import org.junit.jupiter.api.Test;

import me.brilanix.syntaxjasonapi.networking.buffer.BufferPool;
import me.brilanix.syntaxjasonapi.networking.channel.AsyncClientChannel;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;
import me.brilanix.syntaxjasonapi.networking.util.TaskExecutor;

class ConnectionManagerTest {

    private final ConnectionManager manager = new ConnectionManager();

    /**
     * Each call registers a new pipeline on a fresh channel that never connects, which is enough
     * for lookup and close.
     */
    private AsynchronousSocketChannel register() throws IOException {
        AsynchronousSocketChannel socket = AsynchronousSocketChannel.open();
        manager.registerConnection(new NioPipeline(new AsyncClientChannel(socket, new BufferPool(64, 64, 1))));
        return socket;
    }

    @Test
    void registeredPipelineIsFoundUntilDisconnect() throws IOException {
        AsynchronousSocketChannel socket = register();
        ConnectionMetadata metadata = manager.getConnectionMetadata(socket);
        assertSame(socket, metadata.getPipeline().getClientChannel().getChannel());

        manager.pauseConnection(socket);
        manager.resumeConnection(socket);
        assertTrue(socket.isOpen());

        manager.disconnect(socket);
        assertFalse(socket.isOpen());
        assertNull(manager.getConnectionMetadata(socket));
    }

    @Test
    void idleConnectionIsDisconnectedAtTheNextCheck() throws Exception {
        TaskExecutor executor = new TaskExecutor(1);
        TimeoutManager timeouts = new TimeoutManager(manager, executor, 30_000);
        AsynchronousSocketChannel idle = register();
        AsynchronousSocketChannel active = register();
        // Idle's activity is at about 0 s and active's at about 45 s. At the first check near 60 s
        // they are 60 s and 15 s old against the 30,000 ms limit, so only idle is dropped.
        timeouts.recordActivity(idle);
        Thread.sleep(45_000);
        timeouts.recordActivity(active);

        // The first check runs a minute after the manager was made.
        for (int i = 0; i < 300 && idle.isOpen(); i++) {
            Thread.sleep(100);
        }
        // Up to 300 passes of 100 ms allow 30 s after the 45 s sleep for the check to close idle.
        assertFalse(idle.isOpen());
        assertTrue(active.isOpen());
        executor.shutdown();
    }
}
