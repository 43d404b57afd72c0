/*
 * Base for packets that know their PacketType and encode themselves to and from byte arrays
 * through a protected ByteBuffer that subclasses write into.
 */
package me.brilanix.syntaxjasonapi.networking.packet;

import java.nio.ByteBuffer;

/**
 * Buffer capacity can be set with the constructors
 */
public abstract class Packet {

    private final PacketType type;

    /**
     * Capacity is fixed once allocated; writes past it throw BufferOverflowException.
     */
    protected ByteBuffer buffer;

    public Packet(PacketType type) {
        this.type = type;
        this.buffer = ByteBuffer.allocate(1024);
    }


    public Packet(PacketType type, int bufferSize) {
        this.type = type;
        this.buffer = ByteBuffer.allocate(bufferSize);
    }

    public PacketType getType() {
        return type;
    }

    public abstract byte[] serialize();

    public abstract void deserialize(byte[] data);

}
