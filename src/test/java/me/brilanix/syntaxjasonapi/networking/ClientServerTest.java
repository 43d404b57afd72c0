/*
 * Runs a real UltraServer and UltraClient over loopback on a port picked fresh for each test,
 * checking replies, raw data, disconnects, large writes and listener failures end to end. Each
 * server installs four pipeline handlers when a connection opens and hands the pipeline to the
 * test through the opened queue. Its read callback answers StringPackets and echoes other bytes.
 * The client's listeners put packets, raw messages and the closing thread into one received queue,
 * which tests poll with timeouts. Tests call connect() before writing, and the server is stopped
 * after each test.
 */
package me.brilanix.syntaxjasonapi.networking;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import me.brilanix.syntaxjasonapi.networking.event.channel.ChannelMessageReceivedEvent;
import me.brilanix.syntaxjasonapi.networking.event.connection.ConnectionClosedEvent;
import me.brilanix.syntaxjasonapi.networking.event.packet.PacketReceivedEvent;
import me.brilanix.syntaxjasonapi.networking.packet.PacketFactory;
import me.brilanix.syntaxjasonapi.networking.packet.PacketResolver;
import me.brilanix.syntaxjasonapi.networking.packet.types.StringPacket;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.ErrorHandler;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.LoggingHandler;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PacketDecoderHandler;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PipelineEventHandler;

class ClientServerTest {

    private int port;
    private UltraServer server;
    private UltraClient client;
    /**
     * Filled by the server's connection callback; connect() takes from it to get the pipeline the
     * server accepted.
     */
    private final BlockingQueue<NioPipeline> opened = new LinkedBlockingQueue<>();
    private final BlockingQueue<Object> received = new LinkedBlockingQueue<>();
    /**
     * Released each time the last server handler runs, so a test can wait until the server has
     * handled a write.
     */
    private final Semaphore processed = new Semaphore(0);

    @BeforeEach
    void startServerAndClient() throws Exception {
        // Binding port 0 yields a free port number; the socket is closed at once so the server can
        // bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new UltraServer("127.0.0.1", port);
        server.getNetwork().addEventHandler(new PipelineEventHandler() {
            @Override
            public void onConnectionOpen(NioPipeline pipeline) {
                // Decoder, logging and error handlers come before the counter;
                // pipelineHandlersDecodeAndReport waits on the counter and then checks output from
                // the three before it.
                server.getNetwork().addPipelineHandler(pipeline, new PacketDecoderHandler());
                server.getNetwork().addPipelineHandler(pipeline, new LoggingHandler());
                server.getNetwork().addPipelineHandler(pipeline, new ErrorHandler());
                server.getNetwork().addPipelineHandler(pipeline, (p, data) -> processed.release());
                opened.add(pipeline);
            }

            @Override
            public void onDataRead(NioPipeline pipeline, byte[] data) {
                // Answers a StringPacket with id + 1 and "re:" + message; echoes anything else.
                if (PacketResolver.resolve(data) instanceof StringPacket request) {
                    pipeline.writeData(PacketFactory.createStringPacket(request.getId() + 1, "re:" + request.getMessage()).serialize());
                } else {
                    pipeline.writeData(data);
                }
            }
        });
        server.start();

        client = new UltraClient("127.0.0.1", port);
        client.registerEvent(PacketReceivedEvent.class, event -> received.add(event.getPacket()));
        client.registerEvent(ChannelMessageReceivedEvent.class, event -> received.add(event.getMessage()));
        // Records the thread that delivers the close event; the disconnect test expects it to be
        // the thread that called disconnect().
        client.registerEvent(ConnectionClosedEvent.class, event -> received.add(Thread.currentThread()));
    }

    @AfterEach
    void stopServer() {
        server.stop();
    }

    /** Waits until the server has accepted the client's connection. */
    private NioPipeline connect() throws InterruptedException {
        client.connect();
        // If five seconds pass without a pipeline, the assertion below fails with the given
        // message.
        NioPipeline pipeline = opened.poll(5, SECONDS);
        assertNotNull(pipeline, "server saw no connection");
        return pipeline;
    }

    @Test
    void repliesReachTheClientsListenersUntilDisconnect() throws Exception {
        connect();
        Thread[] readThread = new Thread[1];
        // Records which thread delivers replies, so the test can later check that thread ends
        // after disconnect.
        client.registerEvent(PacketReceivedEvent.class, event -> {
            readThread[0] = Thread.currentThread();
            received.add(event.getPacket());
        });

        // Id 7 must come back as 8 with "re:hi7", and 41 as 42 with "re:hi41", each awaited before
        // the next write.
        for (int id : new int[] {7, 41}) {
            client.getChannel().write(PacketFactory.createStringPacket(id, "hi" + id).serialize());
            StringPacket reply = assertInstanceOf(StringPacket.class, received.poll(5, SECONDS));
            assertEquals(id + 1, reply.getId());
            assertEquals("re:hi" + id, reply.getMessage());
        }

        // Bytes starting with 0xFF do not resolve as a packet (PacketTest checks this), so the
        // server echoes them. The client must deliver them as a raw message, which is why the poll
        // result is cast to byte[].
        byte[] raw = {(byte) 0xFF, 1, 2};
        client.getChannel().write(raw);
        assertArrayEquals(raw, (byte[]) received.poll(5, SECONDS));

        client.disconnect();
        // The close event must arrive on this test thread, the one that called disconnect().
        assertEquals(Thread.currentThread(), received.poll(5, SECONDS));
        // The read thread must finish within five seconds of the disconnect.
        readThread[0].join(5000);
        assertFalse(readThread[0].isAlive(), "read loop still running after disconnect");
    }

    @Test
    void pipelineHandlersDecodeAndReport() throws Exception {
        // Captures LoggingHandler's records, appending only each record's first parameter, which
        // must include the decoded message text.
        Logger pipelineLog = Logger.getLogger(LoggingHandler.class.getName());
        StringBuilder logged = new StringBuilder();
        Handler capture = new Handler() {
            @Override
            public void publish(LogRecord record) {
                logged.append(record.getParameters()[0]);
            }

            @Override
            public void flush() { }

            @Override
            public void close() { }
        };
        pipelineLog.addHandler(capture);
        // Standard out and err are swapped for buffers and restored in finally, so a failing step
        // cannot leave them redirected for later tests.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        System.setErr(new PrintStream(errors, true));
        try {
            connect();
            client.getChannel().write(PacketFactory.createStringPacket(3, "decode me").serialize());
            // The first write must be fully handled before the second is sent, and both before the
            // captured output is checked.
            assertTrue(processed.tryAcquire(5, SECONDS));
            // A lone 0xFF byte must fail to decode, which the handlers report on standard error.
            client.getChannel().write(new byte[] {(byte) 0xFF});
            assertTrue(processed.tryAcquire(5, SECONDS));
        } finally {
            System.setOut(out);
            System.setErr(err);
            pipelineLog.removeHandler(capture);
        }
        assertTrue(printed.toString().contains("Decoded packet: "), printed::toString);
        assertTrue(printed.toString().contains("Processing data in ErrorHandlingHandler"));
        assertTrue(errors.toString().contains("Failed to decode packet."), errors::toString);
        assertTrue(logged.toString().contains("decode me"));
    }

    @Test
    void disconnectClientDropsOneClientAndStopCloses() throws Exception {
        NioPipeline pipeline = connect();
        // Drops this one client from the server side, using the accepted socket channel of its
        // pipeline.
        server.getNetwork().disconnectClient(pipeline.getClientChannel().getChannel());
        assertClosed(client, "client was not dropped");

        server.stop();
        // Once stopped, the port must refuse connections, so opening a plain Socket throws
        // ConnectException.
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
    }

    @Test
    void aLargeWriteFromTheServerArrivesWhole() throws Exception {
        // 8 << 20 is 8,388,608 bytes, 8 MiB.
        byte[] large = new byte[8 << 20];
        Arrays.fill(large, (byte) 9);
        connect().writeData(large);
        int total = 0;
        // The data may arrive split across several raw messages. Lengths are summed until the
        // total is reached, or until five seconds pass with nothing new, which leaves the total
        // short.
        for (Object chunk; total < large.length && (chunk = received.poll(5, SECONDS)) != null; ) {
            total += ((byte[]) chunk).length;
        }
        assertEquals(large.length, total);
    }

    @Test
    void clientWritesWholeAndClosesOnAFailedRead() throws Exception {
        byte[] large = new byte[8 << 20];
        // A plain ServerSocket on loopback with backlog 1 is the peer, so the test reads exactly
        // the bytes the client wrote.
        try (ServerSocket plain = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            UltraClient writer = new UltraClient("127.0.0.1", plain.getLocalPort());
            writer.connect();
            try (Socket peer = plain.accept()) {
                // Waits up to 5 seconds (500 × 10 ms) for the client's asynchronous connect to
                // finish before writing.
                for (int i = 0; i < 500 && writer.getChannel().getChannel().getRemoteAddress() == null; i++) {
                    Thread.sleep(10);
                }
                // All 8 MiB must reach the peer from a single write call, even though the socket
                // may accept it in several parts.
                writer.getChannel().write(large);
                peer.setSoTimeout(5000);
                assertEquals(large.length, peer.getInputStream().readNBytes(large.length).length);
                // Linger 0 makes the close send a reset, so the client's pending read fails, and
                // the client must then close its channel.
                peer.setSoLinger(true, 0);
            }
            assertClosed(writer, "channel left open after a failed read");
        }
    }

    @Test
    void aFailingListenerIsReported() throws Exception {
        client.registerEvent(PacketReceivedEvent.class, event -> {
            throw new IllegalStateException("listener failed");
        });
        // The exception thrown inside the listener must be printed to standard error; the loop
        // polls for it for up to 5 seconds (50 × 100 ms).
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            connect();
            client.getChannel().write(PacketFactory.createStringPacket(1, "hi").serialize());
            for (int i = 0; i < 50 && !errors.toString().contains("listener failed"); i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setErr(err);
        }
        assertTrue(errors.toString().contains("listener failed"), errors::toString);
    }

    /**
     * Polls isOpen for up to 5 seconds (50 × 100 ms), since closing happens on another thread,
     * then asserts once.
     */
    private static void assertClosed(UltraClient client, String message) throws InterruptedException {
        for (int i = 0; i < 50 && client.getChannel().getChannel().isOpen(); i++) {
            Thread.sleep(100);
        }
        assertFalse(client.getChannel().getChannel().isOpen(), message);
    }
}
