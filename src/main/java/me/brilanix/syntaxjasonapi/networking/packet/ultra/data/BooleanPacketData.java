/*
 * Packet field carrying one boolean, written as a single byte; deserialize stores what it reads so
 * getValue returns it afterwards.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra.data;

import java.nio.ByteBuffer;

import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;

public class BooleanPacketData extends PacketDataType<Boolean> {

    private boolean value;

    public BooleanPacketData() {
        super(PrimitiveDataType.BOOLEAN);
    }

    public BooleanPacketData(boolean value) {
        this();
        this.value = value;
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        // Writes exactly one byte: 1 for true, 0 for false.
        buffer.put((byte) (value ? 1 : 0)); // Encode as byte
    }

    @Override
    public Boolean deserialize(ByteBuffer buffer) {
        // Only the byte value 1 reads as true; 0 or any other byte, such as 2, reads as false.
        this.value = buffer.get() == 1;
        return this.value;
    }

    @Override
    public Boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}
