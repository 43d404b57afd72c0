/*
 * Plain stand-in for the CloudNet node, on the test classpath only. Inside CloudNet the node fills
 * InjectionLayer.boot() with a CloudServiceProvider, a CloudServiceFactory and the bridge's
 * PlayerManager; this stand-in installs one of each there, keeps what the library hands them and
 * commands nothing. The members the library calls do the work below; every other member throws
 * UnsupportedOperationException. CloudNet's own classes are used as served.
 */
package cloudnetnode;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

import dev.derklaro.aerogel.binding.BindingBuilder;
import eu.cloudnetservice.driver.document.Document;
import eu.cloudnetservice.driver.inject.InjectionLayer;
import eu.cloudnetservice.driver.network.HostAndPort;
import eu.cloudnetservice.driver.provider.CloudServiceFactory;
import eu.cloudnetservice.driver.provider.CloudServiceProvider;
import eu.cloudnetservice.driver.service.ServiceConfiguration;
import eu.cloudnetservice.driver.service.ServiceCreateResult;
import eu.cloudnetservice.driver.service.ServiceId;
import eu.cloudnetservice.modules.bridge.player.CloudPlayer;
import eu.cloudnetservice.modules.bridge.player.NetworkPlayerProxyInfo;
import eu.cloudnetservice.modules.bridge.player.NetworkServiceInfo;
import eu.cloudnetservice.modules.bridge.player.PlayerManager;
import eu.cloudnetservice.modules.bridge.player.executor.PlayerExecutor;
import net.kyori.adventure.text.TextComponent;

public final class CloudNetNodeStandIn {

    private static CloudNetNodeStandIn instance;

    private final List<ServiceConfiguration> configurations = new CopyOnWriteArrayList<>();
    private final Map<UUID, CloudPlayer> players = new ConcurrentHashMap<>();
    private final Map<UUID, List<String>> commands = new ConcurrentHashMap<>();

    private CloudNetNodeStandIn() {
    }

    /**
     * Installs the three bindings into the boot layer once per JVM; later calls return the same
     * stand-in.
     */
    public static synchronized CloudNetNodeStandIn install() {
        if (instance == null) {
            CloudNetNodeStandIn node = new CloudNetNodeStandIn();
            InjectionLayer<?> boot = InjectionLayer.boot();
            boot.install(BindingBuilder.create().bind(CloudServiceProvider.class)
                    .toInstance(proxy(CloudServiceProvider.class, (method, args) -> unsupported(method))));
            boot.install(BindingBuilder.create().bind(CloudServiceFactory.class)
                    .toInstance(proxy(CloudServiceFactory.class, node::factory)));
            boot.install(BindingBuilder.create().bind(PlayerManager.class)
                    .toInstance(proxy(PlayerManager.class, node::playerManager)));
            instance = node;
        }
        return instance;
    }

    /**
     * Adds an online player connected to the service taskName-serviceNumber, e.g. "Lobby-1".
     */
    public void addPlayer(UUID uniqueId, String name, String taskName, int serviceNumber) {
        ServiceId serviceId = ServiceId.builder().taskName(taskName).taskServiceId(serviceNumber)
                .environment("MINECRAFT_SERVER").build();
        NetworkServiceInfo service = new NetworkServiceInfo(Set.of(), serviceId);
        HostAndPort address = new HostAndPort("127.0.0.1", HostAndPort.NO_PORT);
        NetworkPlayerProxyInfo proxyInfo = new NetworkPlayerProxyInfo(uniqueId, name, null, 0, address, address, true, service);
        players.put(uniqueId, new CloudPlayer(proxyInfo, service, service, null, Document.emptyDocument(), name,
                0, 0, proxyInfo, Document.emptyDocument()));
    }

    /**
     * Every configuration the factory was given, in order.
     */
    public List<ServiceConfiguration> configurations() {
        return configurations;
    }

    /**
     * Each command the player's executor was given, e.g. "kick reason" or "connectToTask Lobby RANDOM".
     */
    public List<String> commands(UUID uniqueId) {
        return commands.computeIfAbsent(uniqueId, id -> new CopyOnWriteArrayList<>());
    }

    private Object factory(String method, Object[] args) {
        if (method.equals("createCloudService")) {
            configurations.add((ServiceConfiguration) args[0]);
            return ServiceCreateResult.deferred(UUID.randomUUID());
        }
        return unsupported(method);
    }

    private Object playerManager(String method, Object[] args) {
        return switch (method) {
            case "onlinePlayer" -> players.get((UUID) args[0]);
            case "playerExecutor" -> proxy(PlayerExecutor.class, (command, values) -> execute(commands((UUID) args[0]), command, values));
            default -> unsupported(method);
        };
    }

    private static Object execute(List<String> record, String method, Object[] args) {
        switch (method) {
            case "kick", "sendChatMessage" -> record.add(method + " " + ((TextComponent) args[0]).content());
            case "connect" -> record.add(method + " " + args[0]);
            case "connectToTask" -> record.add(method + " " + args[0] + " " + args[1]);
            default -> unsupported(method);
        }
        return null;
    }

    private static Object unsupported(String method) {
        throw new UnsupportedOperationException(method + " is not part of the CloudNet node stand-in");
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) ->
                switch (method.getName()) {
                    case "toString" -> type.getSimpleName() + " stand-in";
                    case "hashCode" -> System.identityHashCode(self);
                    case "equals" -> self == args[0];
                    default -> answer.apply(method.getName(), args);
                });
    }
}
