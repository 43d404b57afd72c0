package me.brilanix.syntaxjasonapi.networking.packet.types;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import me.brilanix.syntaxjasonapi.networking.packet.Packet;
import me.brilanix.syntaxjasonapi.networking.packet.PacketType;
import me.brilanix.syntaxjasonapi.networking.util.DebugLogger;

/**
 * Layout: var-int type ordinal, then per entry a var-int key length, UTF-8 key, one type-code byte
 * and the value.
 */
public class LitePacket extends Packet {

    private final Map<String, Object> dataMap;
    /**
     * Hides the inherited buffer; only this one is used here, and it grows as needed.
     */
    private ByteBuffer buffer;
    private final DebugLogger logger = DebugLogger.getInstance();

    public LitePacket(PacketType type) {
        super(type);
        this.dataMap = new HashMap<>();
        this.buffer = ByteBuffer.allocate(256); // Start with a smaller buffer
    }

    public void addKeyValue(String key, Object value) {
        dataMap.put(key, value);
    }

    // Write variable-length integer
    private void writeVarInt(int value) {
        // An int needs at most five 7-bit groups, since 35 bits cover 32.
        ensureCapacity(5); // Ensure enough space
        // Low 7 bits first, high bit marks more bytes: 300 becomes 0xAC 0x02. Negatives always
        // take five bytes because of the unsigned shift.
        while ((value & 0xFFFFFF80) != 0) {
            buffer.put((byte) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        buffer.put((byte) value);
    }

    // Read variable-length integer
    private int readVarInt() {
        int numRead = 0;
        int result = 0;
        byte read;
        // Reads until a byte without the high bit; reaching the end first throws
        // BufferUnderflowException.
        do {
            read = buffer.get();
            result |= (read & 0x7F) << (7 * numRead);
            numRead++;
        } while ((read & 0x80) != 0);
        return result;
    }

    /**
     * Entry order follows HashMap iteration and is unspecified; deserialize does not rely on it.
     */
    @Override
    public byte[] serialize() {
        buffer.clear();

        // Serialize the packet type
        writeVarInt(getType().ordinal());

        // Serialize the data map
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // Write key length and the key itself
            byte[] keyBytes = key.getBytes(StandardCharsets.UTF_8);
            ensureCapacity(keyBytes.length + 5); // Ensure enough space
            writeVarInt(keyBytes.length);
            buffer.put(keyBytes);

            // Write value type and the value itself
            if (value instanceof String) {
                buffer.put((byte) 0); // Type 0 for String
                byte[] valueBytes = ((String) value).getBytes(StandardCharsets.UTF_8);
                ensureCapacity(valueBytes.length + 5); // Ensure enough space
                writeVarInt(valueBytes.length);
                buffer.put(valueBytes);
            } else if (value instanceof Integer) {
                buffer.put((byte) 1); // Type 1 for Integer
                ensureCapacity(5); // Ensure enough space
                writeVarInt((Integer) value);
            } else if (value instanceof Boolean) {
                buffer.put((byte) 2); // Type 2 for Boolean
                ensureCapacity(1); // Ensure enough space
                // One byte; deserialize treats only 1 as true.
                buffer.put((byte) (((Boolean) value) ? 1 : 0));
            } else if (value instanceof Float) {
                buffer.put((byte) 3); // Type 3 for Float
                ensureCapacity(4); // Ensure enough space
                buffer.putFloat((Float) value);
            } else if (value instanceof Double) {
                buffer.put((byte) 4); // Type 4 for Double
                ensureCapacity(8); // Ensure enough space
                buffer.putDouble((Double) value);
            } else if (value instanceof byte[]) {
                buffer.put((byte) 5); // Type 5 for byte[]
                byte[] byteArray = (byte[]) value;
                ensureCapacity(byteArray.length + 5); // Ensure enough space
                writeVarInt(byteArray.length);
                buffer.put(byteArray);
            } else {
                // Null values also end here, since instanceof is false for null.
                throw new IllegalArgumentException("Unsupported data type for key: " + key);
            }
        }

        // Returns exactly the written bytes, unlike the fixed-size arrays of the other packet
        // types.
        byte[] serializedData = new byte[buffer.position()];
        buffer.flip();
        buffer.get(serializedData);
        return serializedData;
    }

    /**
     * Entries merge into the existing map, overwriting keys already present. The type ordinal is
     * checked but not kept; getType stays as constructed.
     */
    @Override
    public void deserialize(byte[] data) {
        buffer.clear();
        ensureCapacity(data.length); // Ensure buffer can hold the incoming data
        // Copies data into the internal buffer; the caller's array is not kept.
        buffer.put(data);
        buffer.flip();

        // Deserialize the packet type
        int packetTypeOrdinal = readVarInt(); // Use var-int for packet type
        if (PacketType.values().length <= packetTypeOrdinal || packetTypeOrdinal < 0) {
            throw new IllegalArgumentException("Invalid packet type ordinal: " + packetTypeOrdinal);
        }

        // Deserialize the data map
        while (buffer.hasRemaining()) {
            // Read key
            int keyLength = readLength();
            // readLength has already checked the length against the bytes left, so a corrupt
            // prefix cannot force a large allocation.
            byte[] keyBytes = new byte[keyLength];
            buffer.get(keyBytes);
            String key = new String(keyBytes, StandardCharsets.UTF_8);

            // Read value type and value
            ensureRemaining(1); // Ensure buffer can handle value type
            byte typeCode = buffer.get();
            switch (typeCode) {
                case 0: // String
                    int valueLength = readLength();
                    byte[] valueBytes = new byte[valueLength];
                    buffer.get(valueBytes);
                    dataMap.put(key, new String(valueBytes, StandardCharsets.UTF_8));
                    break;
                case 1: // Integer
                    dataMap.put(key, readVarInt());
                    break;
                case 2: // Boolean
                    ensureRemaining(1); // Ensure buffer can handle boolean
                    dataMap.put(key, buffer.get() == 1);
                    break;
                case 3: // Float
                    ensureRemaining(4); // Ensure buffer can handle float
                    dataMap.put(key, buffer.getFloat());
                    break;
                case 4: // Double
                    ensureRemaining(8); // Ensure buffer can handle double
                    dataMap.put(key, buffer.getDouble());
                    break;
                case 5: // byte[]
                    int byteArrayLength = readLength();
                    byte[] byteArray = new byte[byteArrayLength];
                    buffer.get(byteArray);
                    dataMap.put(key, byteArray);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown data type for key: " + key);
            }
        }
    }

    // Read a length prefix and check it against the bytes left in the buffer
    private int readLength() {
        int length = readVarInt();
        // A var-int whose fifth byte sets the top bit decodes as negative.
        if (length < 0 || length > buffer.remaining()) {
            throw new IllegalArgumentException("Invalid length: " + length);
        }
        return length;
    }

    // Check, while reading, that a fixed-size value's bytes are left in the buffer
    private void ensureRemaining(int bytes) {
        if (buffer.remaining() < bytes) {
            throw new IllegalArgumentException("Truncated data: " + bytes + " bytes needed");
        }
    }

    private void ensureCapacity(int additionalBytes) {
        if (buffer.remaining() < additionalBytes) {
            // Doubles, or grows just enough if more is wanted: capacity 256 needing 10 more
            // becomes 512; needing 600, it becomes 856.
            int newCapacity = Math.max(buffer.capacity() * 2, buffer.capacity() + additionalBytes);
            ByteBuffer newBuffer = ByteBuffer.allocate(newCapacity);
            // Meant for write mode: flip exposes the bytes written so far, which land at the start
            // of the new buffer with position after them.
            buffer.flip(); // Prepare the current buffer for reading
            newBuffer.put(buffer); // Copy current buffer contents to new buffer
            buffer = newBuffer; // Update buffer reference
        }
    }

    public Object getValueByKey(String key) {
        return dataMap.get(key);
    }

    public <T> Optional<T> getValueByKeyAs(String key, Class<T> type) {
        Object value = dataMap.get(key);
        // A missing key gives an empty Optional; a value of another type throws
        // ClassCastException. Ask with Integer.class, not int.class.
        return Optional.ofNullable(type.cast(value));
    }
}
