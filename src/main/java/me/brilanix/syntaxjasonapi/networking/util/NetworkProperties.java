/*
 * Immutable holder for network settings, which are set once in the constructor and read through
 * getters. No value is checked, so zero or negative numbers are stored as given.
 */
package me.brilanix.syntaxjasonapi.networking.util;

public class NetworkProperties {

    private final String host;
    private final int port;
    private final int defaultBufferSize;
    private final int maxBufferSize;
    private final int poolSize;
    private final int ioThreads;
    private final int workerThreads;

    public NetworkProperties(String host, int port, int defaultBufferSize, int maxBufferSize, int poolSize, int ioThreads, int workerThreads) {
        this.host = host;
        this.port = port;
        this.defaultBufferSize = defaultBufferSize;
        this.maxBufferSize = maxBufferSize;
        this.poolSize = poolSize;
        this.ioThreads = ioThreads;
        this.workerThreads = workerThreads;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public int getDefaultBufferSize() {
        return defaultBufferSize;
    }

    public int getMaxBufferSize() {
        return maxBufferSize;
    }

    public int getPoolSize() {
        return poolSize;
    }

    public int getIoThreads() {
        return ioThreads;
    }

    public int getWorkerThreads() {
        return workerThreads;
    }

    @Override
    public String toString() {
        // For host "localhost" and port 8080, the output starts
        // NetworkProperties{host='localhost', port=8080, and lists the remaining fields in
        // declaration order.
        return "NetworkProperties{" +
                "host='" + host + '\'' +
                ", port=" + port +
                ", defaultBufferSize=" + defaultBufferSize +
                ", maxBufferSize=" + maxBufferSize +
                ", poolSize=" + poolSize +
                ", ioThreads=" + ioThreads +
                ", workerThreads=" + workerThreads +
                '}';
    }
}
