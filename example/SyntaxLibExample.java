/*
 * The README's example: one program that plays a caller's part with both halves of the library.
 * It starts an UltraServer on 127.0.0.1 (the port in the first argument, or a free one), talks to
 * it with an UltraClient, then drives the CloudNet helper against the CloudNet node stand-in from
 * stubs/.
 */

import static java.util.concurrent.TimeUnit.SECONDS;

import java.net.ServerSocket;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import cloudnetnode.CloudNetNodeStandIn;
import eu.cloudnetservice.driver.service.ServiceConfiguration;
import me.brilanix.syntaxjasonapi.cloudnet.CloudNetAPI;
import me.brilanix.syntaxjasonapi.cloudnet.player.SimpleCloudPlayer;
import me.brilanix.syntaxjasonapi.networking.UltraClient;
import me.brilanix.syntaxjasonapi.networking.UltraServer;
import me.brilanix.syntaxjasonapi.networking.event.packet.PacketReceivedEvent;
import me.brilanix.syntaxjasonapi.networking.packet.Packet;
import me.brilanix.syntaxjasonapi.networking.packet.PacketFactory;
import me.brilanix.syntaxjasonapi.networking.packet.PacketResolver;
import me.brilanix.syntaxjasonapi.networking.packet.types.LitePacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.StringPacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.UltraPacket;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.IntPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.StringListPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.StringPacketData;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PacketDecoderHandler;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PipelineEventHandler;

/**
 * The networking half runs to completion and its server is stopped before the CloudNet half
 * begins, so the two halves only share standard output here.
 */
public class SyntaxLibExample {

    public static void main(String[] args) throws Exception {
        // Integer.parseInt runs before anything starts, so a non-numeric first argument ends the
        // program with NumberFormatException and nothing is bound.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : freePort();

        UltraServer server = new UltraServer("127.0.0.1", port);
        // The server's connection callback counts this down after attaching the decoder, and main
        // waits on it after connect(), so no request is written before the accepted pipeline has
        // its handler.
        CountDownLatch connected = new CountDownLatch(1);
        server.getNetwork().addEventHandler(new PipelineEventHandler() {
            @Override
            public void onConnectionOpen(NioPipeline pipeline) {
                // Each accepted connection gets its own PacketDecoderHandler instance.
                server.getNetwork().addPipelineHandler(pipeline, new PacketDecoderHandler());
                connected.countDown();
            }

            @Override
            public void onDataRead(NioPipeline pipeline, byte[] data) {
                // Raw bytes are resolved into a packet, answer() picks the reply, and its
                // serialized bytes go back on the same pipeline that received the request.
                pipeline.writeData(answer(PacketResolver.resolve(data)).serialize());
            }
        });
        server.start();

        UltraClient client = new UltraClient("127.0.0.1", port);
        BlockingQueue<Packet> replies = new LinkedBlockingQueue<>();
        // Listener calls hand each received packet to the main thread through this thread-safe
        // queue, which the request loop then polls.
        client.registerEvent(PacketReceivedEvent.class, event -> replies.add(event.getPacket()));
        client.connect();
        connected.await(5, SECONDS);

        // One request of each kind: a StringPacket with id 7, a LitePacket of key/value pairs and
        // an UltraPacket of typed fields.
        LitePacket lite = PacketFactory.createLitePacket(256);
        lite.addKeyValue("name", "Alex");
        lite.addKeyValue("level", 12);
        UltraPacket ultra = PacketFactory.createUltraPacket();
        ultra.addDataField(new IntPacketData(3));
        ultra.addDataField(new StringListPacketData(List.of("sword", "shield", "map")));
        // Each request is written and its reply awaited for up to five seconds before the next
        // write, so replies line up with requests. Given answer(), this prints StringPacket 8
        // "re:hello", LitePacket greeting=Welcome Alex and UltraPacket [fields received, 2].
        for (Packet request : List.of(PacketFactory.createStringPacket(7, "hello"), lite, ultra)) {
            client.getChannel().write(request.serialize());
            System.out.println("Reply: " + describe(replies.poll(5, SECONDS)));
        }
        client.disconnect();
        server.stop();

        // The node is installed before any CloudNetAPI call, and the player is added before it is
        // looked up, the same order the tests use.
        CloudNetNodeStandIn node = CloudNetNodeStandIn.install();
        UUID uniqueId = UUID.randomUUID();
        node.addPlayer(uniqueId, "Alex", "Lobby", 1);
        CloudNetAPI cloud = CloudNetAPI.getInstance();
        // The arguments are a task name, an environment name and a heap size printed below as MB.
        // The tests expect the state to be DEFERRED and the node to record a configuration with
        // these three values.
        System.out.println("Service creation: "
                + cloud.getServiceManager().createCloudService("Game", "MINECRAFT_SERVER", 512).state());
        // get(0) is the configuration just created, because nothing else in this program created a
        // service after install().
        ServiceConfiguration received = node.configurations().get(0);
        System.out.println("Node received: " + received.serviceId().taskName() + ", "
                + received.serviceId().environmentName() + ", " + received.processConfig().maxHeapMemorySize() + " MB");
        // The player was added with Lobby and 1, and the test maps Game and 3 to the server name
        // Game-3, so this prints Lobby-1.
        SimpleCloudPlayer player = cloud.getPlayerManager().getPlayer(uniqueId);
        System.out.println("Player is on " + player.getService().serverName());
        // The node records each call per player; in the tests' format the printed list is
        // [sendChatMessage Welcome, connectToTask Game HIGHEST_PLAYERS, kick Server restart].
        player.sendMessage("Welcome");
        player.sendToHighestTask("Game");
        player.kickPlayer("Server restart");
        System.out.println("Executor received: " + node.commands(uniqueId));
    }

    /** The server's answer to each kind of request. */
    private static Packet answer(Packet request) {
        // For example, id 7 "hello" becomes id 8 "re:hello".
        if (request instanceof StringPacket string) {
            return PacketFactory.createStringPacket(string.getId() + 1, "re:" + string.getMessage());
        }
        // The reply carries only a greeting built from the request's name value, so name Alex
        // gives "Welcome Alex".
        if (request instanceof LitePacket lite) {
            LitePacket reply = PacketFactory.createLitePacket(256);
            reply.addKeyValue("greeting", "Welcome " + lite.getValueByKey("name"));
            return reply;
        }
        // Anything else, including null from bytes that failed to resolve, is answered with a
        // fixed text and the request's field count. That count is 0 for null and 2 for the
        // example's UltraPacket.
        UltraPacket reply = PacketFactory.createUltraPacket();
        reply.addDataField(new StringPacketData("fields received"));
        reply.addDataField(new IntPacketData(request == null ? 0 : ((UltraPacket) request).getDataFields().size()));
        return reply;
    }

    /**
     * Anything that is neither a StringPacket nor a LitePacket is cast to UltraPacket and shown as
     * the list of its field values.
     */
    private static String describe(Packet packet) {
        if (packet instanceof StringPacket string) {
            return "StringPacket " + string.getId() + " \"" + string.getMessage() + "\"";
        }
        if (packet instanceof LitePacket lite) {
            return "LitePacket greeting=" + lite.getValueByKey("greeting");
        }
        return "UltraPacket " + ((UltraPacket) packet).getDataFields().stream().map(PacketDataType::getValue).toList();
    }

    /**
     * Port 0 lets the system choose an unused port; the socket is closed on return, so the port is
     * released before UltraServer binds it.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }
}
