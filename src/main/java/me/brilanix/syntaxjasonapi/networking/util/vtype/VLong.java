/*
 * Encodes a long in one to nine bytes, with the length tagged by the leading bits of the first
 * byte. writeVLong picks the shortest form whose capacity holds the value, and readVLong reads the
 * tag to know how many bytes follow.
 */
package me.brilanix.syntaxjasonapi.networking.util.vtype;

import java.nio.ByteBuffer;

/**
 * Uses the same tags as VInt, with 35 bits after 11110 in the five-byte form, plus a nine-byte form,
 * 11111 followed by the whole long. Values up to 28 bits encode to the same bytes as VInt.
 */
public class VLong {
    public static void writeVLong(ByteBuffer bb, long value) {
        // Each test checks that no bit above the form's capacity is set. For example, 300 (0x12C)
        // fails this 7-bit test but passes the 14-bit one, so it is written as 0x81 0x2C.
        if ((value & 0xFFFFFFFFFFFFFF80L) == 0) {
            bb.put((byte) (value & 0x7F));
        } else if ((value & 0xFFFFFFFFFFFFC000L) == 0) {
            bb.put((byte) (0x80 | ((value >>> 8) & 0x3F)));
            bb.put((byte) (value & 0xFF));
        } else if ((value & 0xFFFFFFFFFFE00000L) == 0) {
            bb.put((byte) (0xC0 | ((value >>> 16) & 0x1F)));
            bb.put((byte) ((value >>> 8) & 0xFF));
            bb.put((byte) (value & 0xFF));
        } else if ((value & 0xFFFFFFFFF0000000L) == 0) {
            bb.put((byte) (0xE0 | ((value >>> 24) & 0x0F)));
            bb.put((byte) ((value >>> 16) & 0xFF));
            bb.put((byte) ((value >>> 8) & 0xFF));
            bb.put((byte) (value & 0xFF));
        } else if ((value & 0xFFFFFFF800000000L) == 0) {
            // Tag 11110 leaves three bits in the first byte for bits 32 to 34, followed by four
            // bytes.
            bb.put((byte) (0xF0 | ((value >>> 32) & 0x07)));
            bb.put((byte) ((value >>> 24) & 0xFF));
            bb.put((byte) ((value >>> 16) & 0xFF));
            bb.put((byte) ((value >>> 8) & 0xFF));
            bb.put((byte) (value & 0xFF));
        } else {
            // 2^35 and more, and every negative long
            bb.put((byte) 0xF8);
            // putLong and getLong follow the buffer's byte order, which is big-endian unless a
            // caller changed it.
            bb.putLong(value);
        }
    }

    public static long readVLong(ByteBuffer bb) {
        byte firstByte = bb.get();
        long value;

        // A clear top bit means a one-byte value. For example, 0x81 takes the next branch and
        // gives (0x01 << 8) | 0x2C = 300.
        if ((firstByte & 0x80) == 0) {
            value = firstByte & 0x7F;
        } else if ((firstByte & 0xC0) == 0x80) {
            // The cast comes before the shift. In the five-byte branch, an int shifted by 32 would
            // not move, because Java uses the shift distance mod 32.
            value = (long) (firstByte & 0x3F) << 8;
            value |= bb.get() & 0xFF;
        } else if ((firstByte & 0xE0) == 0xC0) {
            value = (long) (firstByte & 0x1F) << 16;
            value |= (long) (bb.get() & 0xFF) << 8;
            value |= bb.get() & 0xFF;
        } else if ((firstByte & 0xF0) == 0xE0) {
            value = (long) (firstByte & 0x0F) << 24;
            value |= (long) (bb.get() & 0xFF) << 16;
            value |= (long) (bb.get() & 0xFF) << 8;
            value |= bb.get() & 0xFF;
        } else if ((firstByte & 0xF8) == 0xF0) {
            // five-byte form written for values that need more than 28 bits
            value = (long) (firstByte & 0x07) << 32;
            value |= (long) (bb.get() & 0xFF) << 24;
            value |= (long) (bb.get() & 0xFF) << 16;
            value |= (long) (bb.get() & 0xFF) << 8;
            value |= bb.get() & 0xFF;
        } else {
            // Any tag starting 11111 ends up here, and the whole long is read from the next eight
            // bytes.
            value = bb.getLong();
        }

        return value;
    }
}
