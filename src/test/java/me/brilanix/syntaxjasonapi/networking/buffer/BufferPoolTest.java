/*
 * Checks buffer reuse through BufferPool and BufferManager. A released buffer comes back from
 * getBuffer as the same object with position 0 and limit 64. A request for 4096 bytes is capped at
 * capacity 128. A 256-byte buffer handed to release is not given out again.
 */
package me.brilanix.syntaxjasonapi.networking.buffer;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class BufferPoolTest {

    @Test
    void pooledBuffersComeBackClearedAndSizesAreCapped() {
        BufferPool pool = new BufferPool(64, 128, 1);
        BufferManager manager = new BufferManager(pool);
        ByteBuffer used = manager.getBuffer();
        used.put((byte) 1).flip();

        manager.releaseBuffer();
        assertSame(used, manager.getBuffer());
        assertEquals(0, used.position());
        assertEquals(64, used.limit());

        assertEquals(128, pool.acquire(4096).capacity());

        ByteBuffer oversized = ByteBuffer.allocate(256);
        pool.release(oversized);
        assertNotSame(oversized, pool.acquire());
    }
}
