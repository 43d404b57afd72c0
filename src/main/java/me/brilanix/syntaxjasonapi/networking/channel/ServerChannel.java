/*
 * Stores the host and port at construction, and only open() creates and binds the
 * AsynchronousServerSocketChannel. Until then getChannel() returns null and close() does nothing,
 * so callers must open before using the channel.
 */
package me.brilanix.syntaxjasonapi.networking.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.AsynchronousServerSocketChannel;

/**
 * The listening side: open() binds an AsynchronousServerSocketChannel to host:port.
 */
public class ServerChannel {

    private final String host;
    private final int port;

    private AsynchronousServerSocketChannel channel;

    public ServerChannel(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void open() throws IOException {
        channel = AsynchronousServerSocketChannel.open().bind(new InetSocketAddress(host, port));
    }

    public void close() throws IOException {
        if (channel != null) {
            channel.close();
        }
    }

    public AsynchronousServerSocketChannel getChannel() {
        return channel;
    }

}
