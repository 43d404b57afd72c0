package me.brilanix.syntaxjasonapi.networking.util.vtype;

import java.nio.ByteBuffer;

/**
 * Uses the same tags as VInt plus a five-byte form, 11110 followed by 35 bits. Values up to 28
 * bits encode to the same bytes as VInt.
 */
public class VLong {
    public static void writeVLong(ByteBuffer bb, long value) {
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
        } else {
            // 2^32 (0x100000000) is written as 0xF1 00 00 00 00.
            bb.put((byte) (0xF0 | ((value >>> 32) & 0x07)));
            bb.put((byte) ((value >>> 24) & 0xFF));
            bb.put((byte) ((value >>> 16) & 0xFF));
            bb.put((byte) ((value >>> 8) & 0xFF));
            bb.put((byte) (value & 0xFF));
        }
    }

    public static long readVLong(ByteBuffer bb) {
        byte firstByte = bb.get();
        long value;

        if ((firstByte & 0x80) == 0) {
            value = firstByte & 0x7F;
        } else if ((firstByte & 0xC0) == 0x80) {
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
        } else {
            // five-byte form written for values that need more than 28 bits
            value = (long) (firstByte & 0x07) << 32;
            // Without the cast, a byte of 0x80 or more shifted by 24 gives a negative int that
            // sign-extends across the long.
            value |= (long) (bb.get() & 0xFF) << 24;
            value |= (long) (bb.get() & 0xFF) << 16;
            value |= (long) (bb.get() & 0xFF) << 8;
            value |= bb.get() & 0xFF;
        }

        return value;
    }
}
