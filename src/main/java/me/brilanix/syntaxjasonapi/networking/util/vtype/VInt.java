package me.brilanix.syntaxjasonapi.networking.util.vtype;

import java.nio.ByteBuffer;

/**
 * Length is shown by the first byte's leading bits: 0 gives one byte (7 value bits), 10 two bytes
 * (14), 110 three (21), 1110 four (28), 11110 five (the whole int in the last four). The remaining
 * bytes follow high byte first.
 */
public class VInt {
    public static void writeVInt(ByteBuffer bb, int value) {
        if ((value & 0xFFFFFF80) == 0) {
            bb.put((byte) (value & 0x7F));
        } else if ((value & 0xFFFFC000) == 0) {
            // 300 (0x12C) is written as 0x81 0x2C.
            bb.put((byte) (0x80 | ((value >>> 8) & 0x3F)));
            bb.put((byte) (value & 0xFF));
        } else if ((value & 0xFFE00000) == 0) {
            bb.put((byte) (0xC0 | ((value >>> 16) & 0x1F)));
            bb.put((byte) ((value >>> 8) & 0xFF));
            bb.put((byte) (value & 0xFF));
        } else if ((value & 0xF0000000) == 0) {
            bb.put((byte) (0xE0 | ((value >>> 24) & 0x0F)));
            bb.put((byte) ((value >>> 16) & 0xFF));
            bb.put((byte) ((value >>> 8) & 0xFF));
            bb.put((byte) (value & 0xFF));
        } else {
            // 2^28 and more, and every negative int
            bb.put((byte) 0xF0);
            bb.putInt(value);
        }
    }

    public static int readVInt(ByteBuffer bb) {
        byte firstByte = bb.get();
        int value;

        if ((firstByte & 0x80) == 0) {
            value = firstByte & 0x7F;
        } else if ((firstByte & 0xC0) == 0x80) {
            value = (firstByte & 0x3F) << 8;
            // Masking with 0xFF stops sign extension, so a byte of 0x80 or more does not set the
            // high bits.
            value |= bb.get() & 0xFF;
        } else if ((firstByte & 0xE0) == 0xC0) {
            value = (firstByte & 0x1F) << 16;
            value |= (bb.get() & 0xFF) << 8;
            value |= bb.get() & 0xFF;
        } else if ((firstByte & 0xF0) == 0xE0) {
            value = (firstByte & 0x0F) << 24;
            value |= (bb.get() & 0xFF) << 16;
            value |= (bb.get() & 0xFF) << 8;
            value |= bb.get() & 0xFF;
        } else {
            value = bb.getInt();
        }

        return value;
    }
}
