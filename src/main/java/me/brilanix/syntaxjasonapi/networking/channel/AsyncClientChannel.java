package me.brilanix.syntaxjasonapi.networking.channel;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.AsynchronousCloseException;
import java.nio.channels.AsynchronousSocketChannel;
import java.nio.channels.CompletionHandler;
import java.nio.channels.NotYetConnectedException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import me.brilanix.syntaxjasonapi.networking.buffer.BufferPool;
import me.brilanix.syntaxjasonapi.networking.exceptions.NetworkingException;

/**
 * Wraps one AsynchronousSocketChannel with a single pooled buffer that reads fill; each write
 * wraps its own bytes. I/O completes through the handler classes below.
 */
public class AsyncClientChannel implements IChannel {

    private final AsynchronousSocketChannel channel;
    private final BufferPool bufferPool;

    private ByteBuffer buffer;
    /**
     * The bytes of each completed read, in order, for takeReceived.
     */
    private final BlockingQueue<byte[]> received = new LinkedBlockingQueue<>();

    /**
     * Connecting starts here and the constructor returns at once; reading begins only when
     * ConnectionHandler completes.
     */
    public AsyncClientChannel(InetSocketAddress address, BufferPool bufferPool) {
        this.bufferPool = bufferPool;
        try {
            this.channel = AsynchronousSocketChannel.open();
            this.buffer = bufferPool.acquire();
            this.channel.connect(address, null, new ConnectionHandler());
        } catch (IOException e) {
            throw new NetworkingException("Failed to open AsynchronousSocketChannel", e);
        }
    }
    /**
     * For an already connected channel: no connect and no read is started here, so call read() to
     * begin.
     */
    public AsyncClientChannel(AsynchronousSocketChannel channel, BufferPool bufferPool) {
        this.channel = channel;
        this.bufferPool = bufferPool;
        this.buffer = bufferPool.acquire();
    }

    private class ConnectionHandler implements CompletionHandler<Void, Void> {
        @Override
        public void completed(Void result, Void attachment) {
            System.out.println("Connected to server successfully.");
            startRead();
        }

        @Override
        public void failed(Throwable exc, Void attachment) {
            System.err.println("Failed to connect: " + exc.getMessage());
            close();
            throw new NetworkingException("Failed to connect to server", exc);
        }
    }

    public void startRead() {

        try {

            // isOpen is also true before the connection completes; a read then throws
            // NotYetConnectedException, caught below.
            if (channel.isOpen()) {
                // Clearing discards whatever the previous read left in the buffer.
                buffer.clear();
                channel.read(buffer, null, new ReadHandler());
            } else

                System.out.println("Channel not yet connected, read operation delayed.");

        } catch (NotYetConnectedException e) {
            System.err.println("Attempted read on a not-yet-connected channel.");
        }
    }

    private class ReadHandler implements CompletionHandler<Integer, Void> {
        @Override
        public void completed(Integer bytesRead, Void attachment) {

            if (bytesRead == -1) {
                System.out.println("Server closed the connection.");
                close();
                return;
            }

            // The buffer was cleared before the read, so after flip remaining() equals bytesRead.
            buffer.flip();
            byte[] data = new byte[buffer.remaining()];
            buffer.get(data);
            received.add(data);

            // Each completed read queues the next, so reading continues until the peer closes or a
            // read fails.
            startRead();
        }

        @Override
        public void failed(Throwable exc, Void attachment) {
            // close() ends the pending read this way; that is no failure.
            if (exc instanceof AsynchronousCloseException) {
                return;
            }
            System.err.println("Read operation failed: " + exc.getMessage());
            close();
            throw new NetworkingException("Read failed", exc);
        }
    }

    @Override
    public void write(byte[] data) {

        // A buffer of its own, so a pending read into the pooled buffer is left untouched.
        ByteBuffer bytes = ByteBuffer.wrap(data);
        channel.write(bytes, bytes, new WriteHandler());
    }

    private class WriteHandler implements CompletionHandler<Integer, ByteBuffer> {

        @Override

        public void completed(Integer result, ByteBuffer bytes) {
            // A write may take only part of the bytes; the rest follows.
            if (bytes.hasRemaining()) {
                channel.write(bytes, bytes, this);
            }
        }

        @Override

        public void failed(Throwable exc, ByteBuffer bytes) {
            System.err.println("Write operation failed: " + exc.getMessage());
            throw new NetworkingException("Write failed", exc);
        }
    }

    /**
     * Empty: the address constructor already starts the connection.
     */
    @Override

    public void open() {

    }

    @Override

    public void close() {
        // Released before the open check, so the buffer returns to the pool even when the channel
        // was already closed.
        bufferPool.release(buffer);
        try {
            if (channel.isOpen()) {
                channel.close();
                System.out.println("Connection closed and resources released.");
            }
        } catch (IOException e) {
            throw new NetworkingException("Failed to close the channel", e);
        }
    }

    @Override

    public void read() {
        startRead();
    }

    /**
     * This is the live read buffer, and every read changes its contents.
     */
    public ByteBuffer getBuffer() {
        return buffer;
    }

    /**
     * Waits for the bytes of the next completed read.
     */
    public byte[] takeReceived() throws InterruptedException {
        return received.take();
    }

    public AsynchronousSocketChannel getChannel() {
        return channel;
    }

}
