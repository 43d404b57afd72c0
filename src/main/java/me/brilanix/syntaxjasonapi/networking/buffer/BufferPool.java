/*
 * Recycles direct ByteBuffers through a lock-free queue. acquire takes a pooled buffer when one is
 * large enough, otherwise it allocates a new one capped at maxBufferSize, and release puts buffers
 * back in the queue.
 */
package me.brilanix.syntaxjasonapi.networking.buffer;

import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BufferPool {

    private final ConcurrentLinkedQueue<ByteBuffer> pool = new ConcurrentLinkedQueue<>();
    private final int defaultBufferSize;
    private final int maxBufferSize;

    public BufferPool(int defaultBufferSize, int maxBufferSize, int initialPoolSize) {
        this.defaultBufferSize = defaultBufferSize;
        this.maxBufferSize = maxBufferSize;
        for (int i = 0; i < initialPoolSize; i++) {
            pool.add(ByteBuffer.allocateDirect(defaultBufferSize));
        }
    }

    public ByteBuffer acquire(int requiredSize) {

        // A polled buffer that is too small for the request is not put back in the queue.
        ByteBuffer buffer = pool.poll();
        if (buffer != null && buffer.capacity() >= requiredSize) {
            buffer.clear();
            return buffer;
        }
        // A request above the cap gets a smaller buffer: asking for 4096 with a cap of 1024
        // returns 1024 bytes.
        return ByteBuffer.allocateDirect(Math.min(requiredSize, maxBufferSize));
    }

    public ByteBuffer acquire() {
        ByteBuffer buffer = pool.poll();
        if (buffer != null && buffer.capacity() >= defaultBufferSize) {
            buffer.clear();
            return buffer;
        }
        return ByteBuffer.allocateDirect(Math.min(defaultBufferSize, maxBufferSize));
    }

    public void release(ByteBuffer buffer) {
        buffer.clear();
        // Larger buffers are not queued and are left to the garbage collector.
        if (buffer.capacity() <= maxBufferSize) {
            pool.offer(buffer);
        }
    }

}
