package me.brilanix.syntaxjasonapi.networking;

import java.io.IOException;

import me.brilanix.syntaxjasonapi.networking.exceptions.NetworkingException;
import me.brilanix.syntaxjasonapi.networking.pipe.PipelineOrchestrator;
import me.brilanix.syntaxjasonapi.networking.util.NetworkProperties;

public class UltraServer {

    /**
     * Static, so debug mode is shared by every UltraServer in the JVM, not set per instance.
     */
    private static boolean debug = false;
    private PipelineOrchestrator network;

    public UltraServer(String host, int port) throws IOException {
        // Only host and port come from the caller; the other five settings are fixed.
        this.network = new PipelineOrchestrator(new NetworkProperties(host, port, 1024, 1024, 10, 4, 4));
    }

    /**
     * Starts the server
     *
     */
    public void start() {
        try {
            network.start();
        } catch (IOException e) {
            // The IOException is wrapped in the unchecked NetworkingException, so callers need no
            // throws clause.
            throw new NetworkingException(e);
        }
    }

    /**
     * Stops the server
     *
     */
    public void stop() {
        try {
            network.shutdown();
        } catch (IOException e) {
            // Unlike start, a failure here surfaces as a plain RuntimeException, so catching
            // NetworkingException does not cover stop.
            throw new RuntimeException(e);
        }
    }

    /**
     * Gets the network orchestrator for the server
     *
     * @return the network orchestrator
     */
    public PipelineOrchestrator getNetwork() {
        return this.network;
    }

    /**
     * Enables or disables debug mode
     *
     * @param debug true to enable debug mode
     */
    public static void setDebug(boolean debug) {
        UltraServer.debug = debug;
    }

    /**
     * Checks if debug mode is enabled
     *
     * @return true if debug mode is enabled
     */
    public static boolean isDebug() {
        return debug;
    }

}
