package me.brilanix.syntaxjasonapi.cloudnet.player;

import eu.cloudnetservice.modules.bridge.player.CloudPlayer;
import eu.cloudnetservice.modules.bridge.player.NetworkServiceInfo;
import eu.cloudnetservice.modules.bridge.player.PlayerManager;
import eu.cloudnetservice.modules.bridge.player.executor.ServerSelectorType;

import net.kyori.adventure.text.Component;

/**
 * Represents a simple cloud player that can be used to store information about a player in the cloud.
 */
public class SimpleCloudPlayer {

    /**
     * Commands use only this player's unique ID; getService is the only member that reads other
     * state from it.
     */
    private final CloudPlayer cloudPlayer;
    private final PlayerManager playerManager;

    public SimpleCloudPlayer(CloudPlayer cloudPlayer, PlayerManager playerManager) {
        this.cloudPlayer = cloudPlayer;
        this.playerManager = playerManager;
    }

    /**
     * Sends the player to the lobby
     *
     */
    public void sendToLobby() {
        // The task name "Lobby" is fixed; for a lobby task with another name use sendToRandomTask.
        this.sendToRandomTask("Lobby");
    }

    /**
     * Kicks the player with the given reason.
     *
     */
    public void kickPlayer(String reason) {
        // Component.text makes a plain text component, so any markup or colour codes in the reason
        // are not parsed.
        this.playerManager.playerExecutor(this.cloudPlayer.uniqueId()).kick(Component.text(reason));
    }

    /**
     * Sends the player to a particular service.
     *
     * @param serviceName The name of the service to send the player to.
     */
    public void sendToService(String serviceName) {
        // connect takes a service name, not a task name; use the task methods to let CloudNet
        // choose the service.
        this.playerManager.playerExecutor(this.cloudPlayer.uniqueId()).connect(serviceName);
    }

    /**
     * Sends a player to a random task.
     *
     * @param taskName The name of the task to send the player to.
     */
    public void sendToRandomTask(String taskName) {
        this.playerManager.playerExecutor(this.cloudPlayer.uniqueId()).connectToTask(taskName, ServerSelectorType.RANDOM);
    }

    /**
     * Sends the player to the service of the task with the most players.
     *
     * @param taskName The name of the task to send the player to.
     */
    public void sendToHighestTask(String taskName) {
        this.playerManager.playerExecutor(this.cloudPlayer.uniqueId()).connectToTask(taskName, ServerSelectorType.HIGHEST_PLAYERS);
    }

    /**
     * Sends the player to the service of the task with the fewest players.
     *
     * @param taskName The name of the task to send the player to.
     */
    public void sendToLowestTask(String taskName) {
        this.playerManager.playerExecutor(this.cloudPlayer.uniqueId()).connectToTask(taskName, ServerSelectorType.LOWEST_PLAYERS);
    }

    /**
     * Sends a message to the player.
     */
    public void sendMessage(String message) {
        this.playerManager.playerExecutor(this.cloudPlayer.uniqueId()).sendChatMessage(Component.text(message));
    }

    /**
     * Read from the CloudPlayer passed at construction; the send methods here never update it.
     */
    public NetworkServiceInfo getService() {
        return this.cloudPlayer.connectedService();
    }

}
