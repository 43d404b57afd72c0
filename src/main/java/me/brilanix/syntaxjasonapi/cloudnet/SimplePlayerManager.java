package me.brilanix.syntaxjasonapi.cloudnet;

import eu.cloudnetservice.driver.inject.InjectionLayer;
import eu.cloudnetservice.modules.bridge.player.CloudPlayer;
import eu.cloudnetservice.modules.bridge.player.PlayerManager;

import java.util.UUID;

import me.brilanix.syntaxjasonapi.cloudnet.player.SimpleCloudPlayer;

/**
 * The SimplePlayerManager class provides methods for getting information about players.
 */
public class SimplePlayerManager {

    private final PlayerManager playerManager;

    public SimplePlayerManager() {
        this.playerManager = InjectionLayer.boot().instance(PlayerManager.class);
    }

    /**
     * Get a simple player object by the player's unique ID.
     *
     * @param uniqueId The unique ID of the player.
     * @return A simple player object, or null if the player is not online.
     */
    public SimpleCloudPlayer getPlayer(UUID uniqueId) {
        // Each command on the returned object goes through this PlayerManager by the player's
        // unique ID.
        CloudPlayer cloudPlayer = this.playerManager.onlinePlayer(uniqueId);
        return cloudPlayer == null ? null : new SimpleCloudPlayer(cloudPlayer, this.playerManager);
    }

}
