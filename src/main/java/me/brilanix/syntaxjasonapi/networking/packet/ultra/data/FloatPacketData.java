/*
 * Packet field carrying one float as 4 bytes in the buffer's byte order, so the writing and
 * reading sides must use the same order.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra.data;

import java.nio.ByteBuffer;

import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;

public class FloatPacketData extends PacketDataType<Float> {

    private float value;

    public FloatPacketData() {
        super(PrimitiveDataType.FLOAT);
    }

    public FloatPacketData(float value) {
        this();
        this.value = value;
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        buffer.putFloat(value);
    }

    @Override
    public Float deserialize(ByteBuffer buffer) {
        // Reads 4 bytes and keeps the result for getValue; throws BufferUnderflowException if
        // fewer than 4 remain.
        this.value = buffer.getFloat();
        return this.value;
    }

    @Override
    public Float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
