/*
 * Packet field carrying one double, written as 8 bytes in the buffer's byte order; deserialize
 * stores what it reads so getValue returns it afterwards.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra.data;

import java.nio.ByteBuffer;

import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;

public class DoublePacketData extends PacketDataType<Double> {

    private double value;

    public DoublePacketData() {
        super(PrimitiveDataType.DOUBLE);
    }

    public DoublePacketData(double value) {
        this();
        this.value = value;
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        // Advances the buffer position by 8 and throws BufferOverflowException if fewer than 8
        // bytes remain.
        buffer.putDouble(value);
    }

    @Override
    public Double deserialize(ByteBuffer buffer) {
        this.value = buffer.getDouble();
        return this.value;
    }

    @Override
    public Double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }
}
