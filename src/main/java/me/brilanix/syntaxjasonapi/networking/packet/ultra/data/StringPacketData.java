/*
 * A typed data field holding one string, tagged PrimitiveDataType.STRING. serialize encodes the
 * current value through VString. deserialize stores what it reads as the new value and also
 * returns it, so an instance can be filled by the constructor, the setter or a read.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra.data;

import java.nio.ByteBuffer;

import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;
import me.brilanix.syntaxjasonapi.networking.util.vtype.VString;

public class StringPacketData extends PacketDataType<String> {

    private String value;

    public StringPacketData() {
        super(PrimitiveDataType.STRING);
    }

    public StringPacketData(String value) {
        this();
        this.value = value;
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        // A VInt byte length, then the UTF-8 bytes.
        VString.writeVString(buffer, value);
    }

    @Override
    public String deserialize(ByteBuffer buffer) {
        this.value = VString.readVString(buffer);
        return this.value;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
