package me.brilanix.syntaxjasonapi.cloudnet;

import eu.cloudnetservice.driver.inject.InjectionLayer;
import eu.cloudnetservice.driver.provider.CloudServiceFactory;
import eu.cloudnetservice.driver.provider.CloudServiceProvider;
import eu.cloudnetservice.driver.service.ServiceConfiguration;
import eu.cloudnetservice.driver.service.ServiceCreateResult;

public class ServiceManager {

    private final CloudServiceProvider provider;
    private final CloudServiceFactory factory;

    public ServiceManager() {
        // Provider and factory are resolved once from the CloudNet boot injection layer and reused
        // for every call.
        this.provider = InjectionLayer.boot().instance(CloudServiceProvider.class);
        this.factory = InjectionLayer.boot().instance(CloudServiceFactory.class);
    }

    /**
     * Builds a dynamic service of the given task that is non-static and deleted automatically on
     * stop. environment is the name of the service environment (e.g. "MINECRAFT_SERVER"); maxmem is
     * passed unchanged as the maximum heap memory.
     */
    public ServiceCreateResult createCloudService(String taskName, String environment, int maxmem) {

        ServiceConfiguration serviceConfiguration = ServiceConfiguration.builder()
                .staticService(false)
                .autoDeleteOnStop(true)
                .maxHeapMemory(maxmem)
                .taskName(taskName)
                .environment(environment)
                .build();

        return this.factory.createCloudService(serviceConfiguration);
    }

    public CloudServiceProvider getProvider() {
        return this.provider;
    }

}
