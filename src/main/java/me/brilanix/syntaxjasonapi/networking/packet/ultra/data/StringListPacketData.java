/*
 * A typed data field holding a list of strings, tagged PrimitiveDataType.STRING_LIST through the
 * superclass constructor. serialize writes the count and entries of the current value. deserialize
 * reads them back into a new ArrayList, which replaces the value and is also returned. The
 * no-argument constructor leaves the value null, so a value must be set or read before serialize
 * is called.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra.data;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;
import me.brilanix.syntaxjasonapi.networking.util.vtype.VInt;
import me.brilanix.syntaxjasonapi.networking.util.vtype.VString;

public class StringListPacketData extends PacketDataType<List<String>> {

    private List<String> value;

    public StringListPacketData() {
        super(PrimitiveDataType.STRING_LIST);
    }

    public StringListPacketData(List<String> value) {
        this();
        this.value = value;
    }

    @Override
    public void serialize(ByteBuffer buffer) {
        // A VInt count, then each entry as a VString.
        VInt.writeVInt(buffer, value.size());
        for (String entry : value) {
            VString.writeVString(buffer, entry);
        }
    }

    @Override
    public List<String> deserialize(ByteBuffer buffer) {
        // The count read first bounds the loop, so empty entries survive; for example ["a", "",
        // "ccc"] round-trips unchanged, as PacketTest checks.
        int count = VInt.readVInt(buffer);
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            entries.add(VString.readVString(buffer));
        }
        this.value = entries;
        return this.value;
    }

    @Override
    public List<String> getValue() {
        return value;
    }

    public void setValue(List<String> value) {
        this.value = value;
    }
}
