/*
 * Connects to a server through an AsyncClientChannel and turns what it receives into events on its
 * own EventManager. connect fires ConnectionEstablishedEvent and starts one reader thread, which
 * takes each completed read from the channel, passes it to PacketResolver and fires the matching
 * event. disconnect clears the volatile running flag shared with that thread, interrupts it,
 * closes the channel and fires ConnectionClosedEvent.
 */
package me.brilanix.syntaxjasonapi.networking;

import java.net.InetSocketAddress;
import java.util.function.Consumer;

import me.brilanix.syntaxjasonapi.networking.buffer.BufferPool;
import me.brilanix.syntaxjasonapi.networking.channel.AsyncClientChannel;
import me.brilanix.syntaxjasonapi.networking.event.Event;
import me.brilanix.syntaxjasonapi.networking.event.EventManager;
import me.brilanix.syntaxjasonapi.networking.event.channel.ChannelMessageReceivedEvent;
import me.brilanix.syntaxjasonapi.networking.event.connection.ConnectionClosedEvent;
import me.brilanix.syntaxjasonapi.networking.event.connection.ConnectionEstablishedEvent;
import me.brilanix.syntaxjasonapi.networking.event.packet.PacketReceivedEvent;
import me.brilanix.syntaxjasonapi.networking.packet.Packet;
import me.brilanix.syntaxjasonapi.networking.packet.PacketResolver;

public class UltraClient {

    private AsyncClientChannel channel;
    private EventManager eventManager;
    private Thread readThread;
    private volatile boolean running;

    private int port;
    private String host;

    public UltraClient(String host, int port) {
        this.eventManager = new EventManager();
        // The pool starts with ten 1024-byte direct buffers, and 1024 is also the cap for any
        // buffer it allocates later.
        this.channel = new AsyncClientChannel(new InetSocketAddress(host, port), new BufferPool(1024,1024, 10));
        this.port = port;
        this.host = host;
    }

    public UltraClient(String host, int port, int bufferSize) {
        this.eventManager = new EventManager();
        // bufferSize only sets the pool's cap; the ten buffers made up front are still 1024 bytes
        // each.
        this.channel = new AsyncClientChannel(new InetSocketAddress(host, port), new BufferPool(1024, bufferSize, 10));
        this.port = port;
        this.host = host;
    }

    /**
     * Host and port keep their default values with this constructor; they are only used in
     * connect's log line.
     */
    public UltraClient(AsyncClientChannel clientChannel) {
        this.eventManager = new EventManager();
        this.channel = clientChannel;
    }

    public <T extends Event> void registerEvent(Class<T> event, Consumer<T> listener) {
        eventManager.registerListener(event, listener);
    }

    public void connect() {
        // On AsyncClientChannel, open does nothing, because the connection attempt already started
        // in its constructor.
        this.channel.open();
        System.out.println("Connected to " + host + ":" + port);

        eventManager.triggerEvent(new ConnectionEstablishedEvent(channel));
        startReadingPackets();
    }

    public void disconnect() {
        running = false;
        // readThread is still null if connect was never called.
        if (readThread != null) {
            readThread.interrupt();
        }
        this.channel.close();
        eventManager.triggerEvent(new ConnectionClosedEvent(channel));
    }

    public AsyncClientChannel getChannel() {
        return this.channel;
    }

    /**
     * Each pass takes the bytes of the next completed read and hands them to PacketResolver. A null
     * result fires ChannelMessageReceivedEvent; a Packet fires PacketReceivedEvent. The loop runs
     * until disconnect.
     */
    private void startReadingPackets() {
        running = true;
        // There is one reader thread per connect call, and it blocks in takeReceived, so
        // disconnect must interrupt it to end the wait.
        readThread = new Thread(() -> {
            while (running) {
                try {
                    // Each array holds the bytes of one completed socket read, with no framing: a
                    // message split across reads, or several messages in one read, reaches the
                    // resolver just as it arrived.
                    byte[] data = channel.takeReceived();
                    Packet packet = PacketResolver.resolve(data);
                    if (packet == null) {
                        eventManager.triggerEvent(new ChannelMessageReceivedEvent(channel, data));
                    } else {
                        eventManager.triggerEvent(new PacketReceivedEvent(channel, packet));
                    }
                } catch (Exception e) {
                    // disconnect() clears running before it interrupts the wait; any other
                    // exception is reported. Any exception ends the read loop by clearing running.
                    if (running) {
                        e.printStackTrace();
                    }
                    running = false;
                }
            }
        });
        readThread.start();
    }

}
