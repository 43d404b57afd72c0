package me.brilanix.syntaxjasonapi.networking.packet.types;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.brilanix.syntaxjasonapi.networking.packet.Packet;
import me.brilanix.syntaxjasonapi.networking.packet.PacketType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PacketDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.PrimitiveDataType;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.BooleanPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.DoublePacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.FloatPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.IntPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.JsonStringPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.StringListPacketData;
import me.brilanix.syntaxjasonapi.networking.packet.ultra.data.StringPacketData;

/**
 * The packet's type ordinal (ULTRA) comes first; then each field is written as a one-byte type
 * ordinal followed by the field's own encoding, in list order.
 */
public class UltraPacket extends Packet {

    private final List<PacketDataType<?>> dataFields = new ArrayList<>();

    public UltraPacket() {
        super(PacketType.ULTRA, 1024);
    }

    // Add fields dynamically
    public <T> void addDataField(PacketDataType<T> dataField) {
        dataFields.add(dataField);
    }

    /**
     * Returns only the bytes written, starting with the packet type byte the resolver reads.
     */
    @Override
    public byte[] serialize() {
        buffer.clear();
        buffer.put((byte) getType().ordinal());

        // Serialize each field dynamically
        for (PacketDataType<?> field : dataFields) {
            // The byte is read back as an index into PrimitiveDataType.values(), so both ends need
            // the same constant order.
            buffer.put((byte) field.getType().ordinal()); // Store the type key
            field.serialize(buffer); // Serialize the actual data
        }

        // Return the serialized data as byte array
        return Arrays.copyOf(buffer.array(), buffer.position());
    }

    /**
     * Decoded fields are appended; fields already in the list are kept.
     */
    @Override
    public void deserialize(byte[] data) {
        buffer.clear();
        // Input longer than 1024 bytes throws BufferOverflowException.
        buffer.put(data);
        buffer.flip();
        buffer.get(); // Pass over the packet type byte

        // Continue deserializing until there's no data left
        while (buffer.hasRemaining()) {
            // A byte of 128 or more reads as negative and throws ArrayIndexOutOfBoundsException,
            // as does an ordinal past the last constant.
            PrimitiveDataType type = PrimitiveDataType.values()[buffer.get()]; // First byte is the type key
            switch (type) {
                case STRING -> {
                    StringPacketData stringData = new StringPacketData();
                    stringData.deserialize(buffer);
                    dataFields.add(stringData);
                }
                case INT -> {
                    IntPacketData intData = new IntPacketData();
                    intData.deserialize(buffer);
                    dataFields.add(intData);
                }
                case STRING_LIST -> {
                    StringListPacketData stringListData = new StringListPacketData();
                    stringListData.deserialize(buffer);
                    dataFields.add(stringListData);
                }
                case JSON_STRING -> {
                    JsonStringPacketData jsonStringData = new JsonStringPacketData();
                    jsonStringData.deserialize(buffer);
                    dataFields.add(jsonStringData);  // Add to the list of data fields
                }
                case FLOAT -> {
                    FloatPacketData floatData = new FloatPacketData();
                    floatData.deserialize(buffer);
                    dataFields.add(floatData);
                }
                case BOOLEAN -> {
                    BooleanPacketData booleanData = new BooleanPacketData();
                    booleanData.deserialize(buffer);
                    dataFields.add(booleanData);
                }
                case DOUBLE -> {
                    DoublePacketData doubleData = new DoublePacketData();
                    doubleData.deserialize(buffer);
                    dataFields.add(doubleData);
                }
                default -> throw new IllegalArgumentException("Unknown data type");
            }
        }
    }

    /**
     * Returns the live list, so changes affect later serialize calls.
     */
    public List<PacketDataType<?>> getDataFields() {
        return dataFields;
    }
}
