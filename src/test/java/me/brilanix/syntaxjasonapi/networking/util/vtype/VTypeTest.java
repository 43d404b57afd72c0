/*
 * Tests the VInt, VLong and VString codecs by writing values into one ByteBuffer, flipping it and
 * reading them back in the same order. It also checks that a VString whose length prefix exceeds
 * the bytes left fails with BufferUnderflowException.
 */
package me.brilanix.syntaxjasonapi.networking.util.vtype;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.junit.jupiter.api.Test;

class VTypeTest {

    @Test
    void eachLengthFormReadsBack() {
        int[] ints = {100, 300, 70_000, 3_000_000, 1 << 30, -5};
        long[] longs = {100, 300, 70_000, 3_000_000, 1L << 32, 1L << 40, -5};
        ByteBuffer bb = ByteBuffer.allocate(128);
        for (int value : ints) {
            VInt.writeVInt(bb, value);
        }
        for (long value : longs) {
            VLong.writeVLong(bb, value);
        }
        VString.writeVString(bb, "é and more");
        // Flip sets the limit to the bytes written and rewinds to zero, so the reads below see
        // exactly what was written.
        bb.flip();

        for (int value : ints) {
            assertEquals(value, VInt.readVInt(bb));
        }
        for (long value : longs) {
            assertEquals(value, VLong.readVLong(bb));
        }
        assertEquals("é and more", VString.readVString(bb));
        // Every written byte must be consumed, so no reader may leave bytes behind.
        assertFalse(bb.hasRemaining());
    }

    @Test
    void vStringRejectsLengthPastTheBytesLeft() {
        ByteBuffer bb = ByteBuffer.allocate(4);
        // The prefix claims 10 bytes, but only the single 'a' follows.
        VInt.writeVInt(bb, 10);
        bb.put((byte) 'a').flip();
        assertThrows(BufferUnderflowException.class, () -> VString.readVString(bb));
    }
}
