/*
 * Packet field carrying a string, framed as a 4-byte length followed by that many UTF-8 bytes; the
 * content itself is never checked as JSON.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra.data;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;

public class JsonStringPacketData extends PacketDataType<String> {

    private String jsonString;

    public JsonStringPacketData() {
        super(PrimitiveDataType.JSON_STRING);
    }

    public JsonStringPacketData(String jsonString) {
        this();
        this.jsonString = jsonString;
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        // The prefix counts bytes, not characters: "é" encodes to 2 bytes, so 6 bytes are written
        // in all; jsonString must be set before this call.
        byte[] jsonBytes = jsonString.getBytes(StandardCharsets.UTF_8);
        buffer.putInt(jsonBytes.length); // Write the length of the JSON string
        buffer.put(jsonBytes); // Write the actual JSON string as bytes
    }

    @Override
    public String deserialize(ByteBuffer buffer) {
        int length = buffer.getInt(); // Read the length of the JSON string
        // Rejects a negative or too-large length before allocating the array; the 4 length bytes
        // have already been consumed when this throws.
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
        byte[] jsonBytes = new byte[length];
        buffer.get(jsonBytes); // Read the JSON string bytes
        this.jsonString = new String(jsonBytes, StandardCharsets.UTF_8);
        return this.jsonString;
    }

    @Override
    public String getValue() {
        return jsonString;
    }

    public void setJsonString(String jsonString) {
        this.jsonString = jsonString;
    }
}
