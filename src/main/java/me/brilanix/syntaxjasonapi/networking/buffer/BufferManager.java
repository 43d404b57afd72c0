/*
 * Holds one buffer taken from a BufferPool. releaseBuffer returns it and takes a replacement, so
 * callers must call getBuffer again after a release.
 */
package me.brilanix.syntaxjasonapi.networking.buffer;

import java.nio.ByteBuffer;

public class BufferManager {
    private final BufferPool bufferPool;
    private ByteBuffer buffer;

    public BufferManager(BufferPool bufferPool) {
        this.bufferPool = bufferPool;
        this.buffer = bufferPool.acquire();
    }

    public synchronized ByteBuffer getBuffer() {
        return buffer;
    }

    public synchronized void releaseBuffer() {
        bufferPool.release(buffer);
        buffer = bufferPool.acquire();
    }
}
