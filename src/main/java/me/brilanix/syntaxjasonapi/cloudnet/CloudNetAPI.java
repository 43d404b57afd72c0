package me.brilanix.syntaxjasonapi.cloudnet;

/**
 * The CloudNetAPI class is a utility class for accessing the CloudNet API. It provides methods to get the service manager and player manager instances.
 */
public class CloudNetAPI {
    private static CloudNetAPI instance;
    private final ServiceManager serviceManager;
    private final SimplePlayerManager playerManager;

    /**
     * Both managers resolve their CloudNet services from the boot injection layer here, so this
     * lookup happens on the first getInstance call and not when the class loads.
     */
    private CloudNetAPI() {
        this.serviceManager = new ServiceManager();
        this.playerManager = new SimplePlayerManager();
    }

    /**
     * Get the instance of the CloudNetAPI class.
     *
     * @return The instance of the CloudNetAPI class.
     */
    public static CloudNetAPI getInstance() {
        if (instance == null) {
            instance = new CloudNetAPI();
        }
        return instance;
    }

    /**
     * Get the service manager instance.
     *
     * @return The service manager instance.
     */
    public ServiceManager getServiceManager() {
        return this.serviceManager;
    }

    /**
     * Get the player manager instance.
     *
     * @return The player manager instance.
     */
    public SimplePlayerManager getPlayerManager() {
        return this.playerManager;
    }

}
