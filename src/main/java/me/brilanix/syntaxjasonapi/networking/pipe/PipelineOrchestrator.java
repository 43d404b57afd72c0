/*
 * Runs the server side: start opens the listening channel and keeps one accept pending at a time.
 * Each accepted socket gets its own buffer pool and NioPipeline, is recorded both in a map keyed
 * by the socket and in the ConnectionManager, and starts reading at once. The single stored event
 * handler is attached only to pipelines accepted after it is set, so it must be set before start
 * to see every connection. shutdown disconnects every tracked client and then closes the listening
 * channel.
 */
package me.brilanix.syntaxjasonapi.networking.pipe;

import java.io.IOException;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.util.concurrent.ConcurrentHashMap;

import me.brilanix.syntaxjasonapi.networking.buffer.BufferPool;
import me.brilanix.syntaxjasonapi.networking.channel.AsyncClientChannel;
import me.brilanix.syntaxjasonapi.networking.channel.ServerChannel;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PipelineEventHandler;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PipelineHandler;
import me.brilanix.syntaxjasonapi.networking.pipe.managing.ConnectionManager;
import me.brilanix.syntaxjasonapi.networking.util.DebugLogger;
import me.brilanix.syntaxjasonapi.networking.util.NetworkProperties;

public class PipelineOrchestrator {

    private final NetworkProperties properties;
    private final DebugLogger logger;
    private final ConnectionManager connectionManager;
    private final ServerChannel serverChannel;
    /**
     * Keyed by the raw socket so disconnectClient can find the pipeline from the channel alone.
     */
    private final ConcurrentHashMap<AsynchronousSocketChannel, NioPipeline> activePipelines;

    private PipelineEventHandler eventHandler;

    public PipelineOrchestrator(NetworkProperties properties) throws IOException {
        this.properties = properties;
        this.logger = DebugLogger.getInstance();
        this.connectionManager = new ConnectionManager();
        // The server channel is only built here; nothing listens until start opens it.
        this.serverChannel = new ServerChannel(properties.getHost(), properties.getPort());
        this.activePipelines = new ConcurrentHashMap<>();
    }

    public void start() throws IOException {
        serverChannel.open();
        logger.info("PipelineOrchestrator started on " + properties.getHost() + ":" + properties.getPort());
        // Opening must come first, since acceptConnections calls accept on the channel it opened.
        acceptConnections();
    }

    private void acceptConnections() {
        serverChannel.getChannel().accept(null, new CompletionHandler<AsynchronousSocketChannel, Void>() {
            @Override
            public void completed(AsynchronousSocketChannel clientChannel, Void attachment) {
                logger.info("New connection accepted: " + clientChannel);

                // Create a new AsyncClientChannel and NioPipeline for the client
                AsyncClientChannel asyncClientChannel = new AsyncClientChannel(clientChannel,
                        new BufferPool(properties.getDefaultBufferSize(), properties.getMaxBufferSize(), properties.getPoolSize()));
                // Pool sizes come from the properties, and each connection gets a pool of its own.
                NioPipeline pipeline = new NioPipeline(asyncClientChannel);

                // Register the event handler and the pipeline
                if (eventHandler != null) {
                    // Attached before startRead, so onConnectionOpen reaches the handler before
                    // any data callback.
                    pipeline.addEventHandler(eventHandler);
                }

                activePipelines.put(clientChannel, pipeline);
                connectionManager.registerConnection(pipeline);

                // Start reading from the client channel
                pipeline.startRead();

                // Accept next connection
                serverChannel.getChannel().accept(null, this);
            }

            @Override
            public void failed(Throwable exc, Void attachment) {
                // One failed accept does not stop the server: accept is re-armed while the server
                // channel is open.
                logger.error("Failed to accept connection: " + exc.getMessage());
                // Once the server channel reports closed, no new accept is issued, which ends the
                // accept loop.
                if (serverChannel.getChannel().isOpen()) {
                    serverChannel.getChannel().accept(null, this);
                }
            }
        });
    }

    public void addEventHandler(PipelineEventHandler eventHandler) {
        // Replaces any earlier handler rather than adding one; pipelines already created keep
        // whatever they had.
        this.eventHandler = eventHandler;
    }

    public void addPipelineHandler(NioPipeline pipeline, PipelineHandler handler) {
        pipeline.addHandler(handler);
    }

    public void disconnectClient(AsynchronousSocketChannel clientChannel) {
        // Removing first means a second call for the same socket finds nothing and only logs a
        // warning.
        NioPipeline pipeline = activePipelines.remove(clientChannel);
        if (pipeline != null) {
            connectionManager.disconnect(clientChannel); // Unregister from ConnectionManager
            // Closes the raw socket directly rather than through NioPipeline.close.
            closeChannelSilently(clientChannel);         // Close the channel
            logger.info("Disconnected client: " + clientChannel);
        } else {
            logger.warn("Attempted to disconnect non-existent client: " + clientChannel);
        }
    }

    private void closeChannelSilently(AsynchronousSocketChannel channel) {
        try {
            channel.close();
        } catch (IOException e) {
            // Close errors are logged, not thrown, so disconnectClient and shutdown carry on.
            logger.error("Failed to close channel: " + e.getMessage());
        }
    }

    public void shutdown() throws IOException {
        // ConcurrentHashMap iteration tolerates disconnectClient removing entries during the loop
        // without a ConcurrentModificationException.
        activePipelines.forEach((channel, pipeline) -> disconnectClient(channel));
        serverChannel.close();
        logger.info("PipelineOrchestrator shutdown complete.");
    }

}
