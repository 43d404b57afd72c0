/*
 * Holds per-connection bookkeeping: the client channel, the moment the object was created, running
 * byte counts and the owning pipeline. ConnectionManager creates one per registered pipeline and
 * sets the pipeline right away.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.managing;

import java.time.Duration;
import java.time.Instant;

import me.brilanix.syntaxjasonapi.networking.channel.AsyncClientChannel;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class ConnectionMetadata {

    private final AsyncClientChannel clientChannel;
    private final Instant connectionStart;
    /**
     * The counters start at zero and are only added to; nothing here resets them.
     */
    private long bytesReceived;
    private long bytesSent;
    /**
     * Stays null until setPipeline is called.
     */
    private NioPipeline pipeline;

    public ConnectionMetadata(AsyncClientChannel clientChannel) {
        this.clientChannel = clientChannel;
        this.connectionStart = Instant.now();
        this.bytesReceived = 0;
        this.bytesSent = 0;
    }

    public Instant getConnectionStart() {
        return connectionStart;
    }

    public Duration getConnectionDuration() {
        // Measured against the current time on every call, so the value grows while the connection
        // stays open.
        return Duration.between(connectionStart, Instant.now());
    }

    public void incrementBytesReceived(long bytes) {
        bytesReceived += bytes;
    }

    public void incrementBytesSent(long bytes) {
        bytesSent += bytes;
    }

    public long getBytesReceived() {
        return bytesReceived;
    }

    public long getBytesSent() {
        return bytesSent;
    }

    public AsyncClientChannel getClientChannel() {
        return clientChannel;
    }

    public NioPipeline getPipeline() {
        return pipeline;
    }

    public void setPipeline(NioPipeline pipeline) {
        this.pipeline = pipeline;
    }
}
