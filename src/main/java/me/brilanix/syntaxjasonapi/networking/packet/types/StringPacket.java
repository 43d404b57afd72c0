package me.brilanix.syntaxjasonapi.networking.packet.types;

import java.nio.charset.StandardCharsets;

import me.brilanix.syntaxjasonapi.networking.packet.Packet;
import me.brilanix.syntaxjasonapi.networking.packet.PacketType;

public class StringPacket extends Packet {

    private int id;
    private String message;

    // Constructor & Setter Methods
    public StringPacket() {
        super(PacketType.DEFAULT, 128); // Initialize buffer with 128 bytes
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Layout: packet type byte, 4-byte big-endian id, 4-byte length, UTF-8 bytes. A copy of the
     * whole 128-byte array is returned: id 7 with "hi" fills 11 bytes, then 117 more follow.
     */
    @Override
    public byte[] serialize() {
        buffer.clear();
        buffer.put((byte) getType().ordinal());

        // Serialize each field
        buffer.putInt(id);

        // A message over 119 UTF-8 bytes overflows the 128-byte buffer.
        byte[] messageBytes = message.getBytes(StandardCharsets.UTF_8);
        buffer.putInt(messageBytes.length);
        buffer.put(messageBytes);

        // Return a copy of the whole backing array of the buffer
        return buffer.array().clone();
    }

    @Override
    public void deserialize(byte[] data) {
        // Input longer than 128 bytes throws BufferOverflowException.
        buffer.clear();

        // Put the given byte array into the buffer
        buffer.put(data);
        buffer.flip();
        buffer.get(); // Pass over the packet type byte

        // Deserialize each field
        id = buffer.getInt();
        int messageLength = buffer.getInt();
        // Checked before allocating, so a corrupt length cannot force a large array; bytes after
        // the message are ignored.
        if (messageLength < 0 || messageLength > buffer.remaining()) {
            throw new IllegalArgumentException("Invalid message length: " + messageLength);
        }
        byte[] messageBytes = new byte[messageLength];
        buffer.get(messageBytes);
        message = new String(messageBytes, StandardCharsets.UTF_8);
    }

    // Getter for id and message
    public int getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }
}
