/*
 * Packet field carrying one int, written as 4 bytes in the buffer's byte order.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra.data;

import java.nio.ByteBuffer;

import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;

public class IntPacketData extends PacketDataType<Integer> {

    /**
     * Stays 0 when built with the no-argument constructor until deserialize or setValue sets it.
     */
    private int value;

    public IntPacketData() {
        super(PrimitiveDataType.INT);
    }

    public IntPacketData(int value) {
        this();
        this.value = value;
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        buffer.putInt(value);
    }

    @Override
    public Integer deserialize(ByteBuffer buffer) {
        // Replaces the held value with the next 4 bytes; fewer than 4 remaining throws
        // BufferUnderflowException.
        this.value = buffer.getInt();
        return this.value;
    }

    @Override
    public Integer getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
