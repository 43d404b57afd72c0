/*
 * Checks that the CloudNet helper reaches the node's service factory and player executor, using a
 * CloudNetNodeStandIn installed once before any test runs. One test creates a service and inspects
 * the configuration the node recorded. The other adds a player, sends each kind of player command
 * and compares the node's command strings in call order. Both tests share the node, so they read
 * the last recorded configuration and use a fresh random UUID rather than assuming an empty node.
 */
package me.brilanix.syntaxjasonapi.cloudnet;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cloudnetnode.CloudNetNodeStandIn;
import eu.cloudnetservice.driver.service.ServiceConfiguration;
import eu.cloudnetservice.driver.service.ServiceCreateResult;
import me.brilanix.syntaxjasonapi.cloudnet.player.SimpleCloudPlayer;

class CloudNetAPITest {

    private static CloudNetNodeStandIn node;

    @BeforeAll
    static void installNode() {
        node = CloudNetNodeStandIn.install();
    }

    @Test
    void createCloudServiceReachesTheFactory() {
        ServiceManager services = CloudNetAPI.getInstance().getServiceManager();
        // getServiceManager must hand back the same instance on each call.
        assertSame(services, CloudNetAPI.getInstance().getServiceManager());

        ServiceCreateResult result = services.createCloudService("Lobby", "MINECRAFT_SERVER", 512);

        assertEquals(ServiceCreateResult.State.DEFERRED, result.state());
        ServiceConfiguration configuration = node.configurations().get(node.configurations().size() - 1);
        assertEquals("Lobby", configuration.serviceId().taskName());
        assertEquals("MINECRAFT_SERVER", configuration.serviceId().environmentName());
        assertEquals(512, configuration.processConfig().maxHeapMemorySize());
        // Services created this way are expected to be non-static and deleted automatically when
        // they stop.
        assertFalse(configuration.staticService());
        assertTrue(configuration.autoDeleteOnStop());
    }

    @Test
    void playerCommandsReachTheExecutor() {
        UUID uniqueId = UUID.randomUUID();
        node.addPlayer(uniqueId, "Alex", "Game", 3);
        SimpleCloudPlayer player = CloudNetAPI.getInstance().getPlayerManager().getPlayer(uniqueId);

        // sendToLobby is expected to become connectToTask Lobby RANDOM, the same selector that
        // sendToRandomTask uses.
        player.sendToLobby();
        player.sendToHighestTask("Game");
        player.sendToLowestTask("Bedwars");
        player.sendToRandomTask("Skywars");
        player.sendToService("Game-2");
        player.sendMessage("Hello");
        player.kickPlayer("Bye");

        assertEquals(List.of("connectToTask Lobby RANDOM", "connectToTask Game HIGHEST_PLAYERS",
                "connectToTask Bedwars LOWEST_PLAYERS", "connectToTask Skywars RANDOM", "connect Game-2",
                "sendChatMessage Hello", "kick Bye"), node.commands(uniqueId));
        assertEquals("Game-3", player.getService().serverName());
        // An unknown UUID must give null rather than throw.
        assertNull(CloudNetAPI.getInstance().getPlayerManager().getPlayer(UUID.randomUUID()));
    }
}
