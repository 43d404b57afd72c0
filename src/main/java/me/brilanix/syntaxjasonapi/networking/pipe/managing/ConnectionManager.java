/*
 * Keeps a thread-safe registry of open connections, keyed by each client's
 * AsynchronousSocketChannel, with a ConnectionMetadata per entry. registerConnection builds the
 * metadata from a pipeline. disconnect closes that pipeline and then drops the entry.
 * TimeoutManager calls disconnect when a channel has been idle too long.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.managing;

import java.nio.channels.AsynchronousSocketChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import me.brilanix.syntaxjasonapi.networking.channel.AsyncClientChannel;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;
import me.brilanix.syntaxjasonapi.networking.util.DebugLogger;

public class ConnectionManager {

    /**
     * A ConcurrentHashMap lets registration, lookups and timeout-driven disconnects run from
     * different threads.
     */
    private final Map<AsynchronousSocketChannel, ConnectionMetadata> connections = new ConcurrentHashMap<>();
    private final DebugLogger logger = DebugLogger.getInstance();

    public void registerConnection(NioPipeline pipeline) {
        AsyncClientChannel clientChannel = pipeline.getClientChannel();
        ConnectionMetadata metadata = new ConnectionMetadata(clientChannel);
        metadata.setPipeline(pipeline);
        // The key is the underlying socket channel rather than the wrapper, so registering a
        // pipeline on the same channel again replaces the earlier entry.
        connections.put(clientChannel.getChannel(), metadata);
        System.out.println("Connection registered: " + clientChannel.getChannel());
    }

    public void unregisterConnection(AsynchronousSocketChannel channel) {
        connections.remove(channel);
        System.out.println("Connection unregistered: " + channel);
    }

    /**
     * Returns null for a channel that was never registered or has already been removed.
     */
    public ConnectionMetadata getConnectionMetadata(AsynchronousSocketChannel channel) {
        return connections.get(channel);
    }

    public Map<AsynchronousSocketChannel, ConnectionMetadata> getActiveConnections() {
        // This is the live registry, not a copy, so removing entries through it also unregisters
        // them.
        return connections;
    }

    public void disconnect(AsynchronousSocketChannel channel) {
        ConnectionMetadata metadata = connections.get(channel);
        // Only registered channels are acted on, so a second disconnect of the same channel does
        // nothing.
        if (metadata != null) {
            // Sluit de pipeline die bij de ConnectionMetadata hoort
            metadata.getPipeline().close();
            // Unregistering after the close keeps the entry findable while the pipeline shuts
            // down.
            unregisterConnection(channel);
            logger.info("Connection forcibly disconnected: " + channel);
        }
    }

    public void pauseConnection(AsynchronousSocketChannel channel) {
        // Pauzeert de verwerking niet; logt alleen
        logger.info("Pausing connection: " + channel);
    }

    public void resumeConnection(AsynchronousSocketChannel channel) {
        // Hervat de verwerking niet; logt alleen
        logger.info("Resuming connection: " + channel);
    }
}
