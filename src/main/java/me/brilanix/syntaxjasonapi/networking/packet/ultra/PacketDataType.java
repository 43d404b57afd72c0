/*
 * Base for typed packet fields: each subclass holds one value, writes it into a ByteBuffer, reads
 * it back and reports which PrimitiveDataType it is.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra;

import java.nio.ByteBuffer;

public abstract class PacketDataType<T> {

    private final PrimitiveDataType type;

    public PacketDataType(PrimitiveDataType type) {
        this.type = type;
    }

    public PrimitiveDataType getType() {
        return type;
    }

    public abstract void serialize(ByteBuffer buffer);
    public abstract T deserialize(ByteBuffer buffer);
    public abstract T getValue();

}
