/*
 * Writes a string as its UTF-8 byte count in VInt form, followed by those bytes, and reads it back
 * the same way.
 */
package me.brilanix.syntaxjasonapi.networking.util.vtype;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class VString {
    public static void writeVString(ByteBuffer bb, String str) {
        byte[] strBytes = str.getBytes(StandardCharsets.UTF_8);
        VInt.writeVInt(bb, strBytes.length);
        bb.put(strBytes);
    }

    public static String readVString(ByteBuffer bb) {
        int length = VInt.readVInt(bb);
        // Rejects a negative count or one larger than the bytes left, before allocating the array.
        if (length < 0 || length > bb.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] strBytes = new byte[length];
        bb.get(strBytes);
        return new String(strBytes, StandardCharsets.UTF_8);
    }
}
