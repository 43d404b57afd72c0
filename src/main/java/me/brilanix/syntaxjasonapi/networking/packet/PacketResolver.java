package me.brilanix.syntaxjasonapi.networking.packet;

import java.nio.ByteBuffer;

import me.brilanix.syntaxjasonapi.networking.packet.types.LitePacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.StringPacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.UltraPacket;
import me.brilanix.syntaxjasonapi.networking.util.DebugLogger;

public class PacketResolver {

    private static final DebugLogger logger = DebugLogger.getInstance();

    /**
     * Resolves a packet from a ByteBuffer.
     *
     * @param buffer The buffer containing the serialized packet data from its position to its limit.
     * @param bufferSize The packet's length in bytes, or 0 to read up to the limit.
     * @return A Packet instance, or null if the packet could not be resolved.
     */
    public static Packet resolve(ByteBuffer buffer, int bufferSize) {
        // Ensure the buffer is large enough to contain at least the packet type
        if (!buffer.hasRemaining()) {
            logger.error("Buffer is empty, cannot resolve packet.");
            return null;
        }

        // The packet's bytes, type byte included, for the deserializers
        byte[] data = new byte[bufferSize > 0 ? Math.min(bufferSize, buffer.remaining()) : buffer.remaining()];
        buffer.get(buffer.position(), data);

        // Read the packet type
        int packetTypeOrdinal = buffer.get();

        // get() returns a signed byte, so 0xFF arrives as -1; the negative check covers bytes 128
        // to 255.
        if (PacketType.values().length <= packetTypeOrdinal || packetTypeOrdinal < 0) {
            logger.error("Invalid packet type ordinal: " + packetTypeOrdinal);
            return null;
        }

        // Ordinals are the wire values: 0 DEFAULT, 1 CUSTOM, 2 ULTRA.
        PacketType packetType = PacketType.values()[packetTypeOrdinal];
        logger.info("Resolving packet of type: " + packetType);

        // Depending on the packet type, deserialize accordingly
        Packet packet;
        // Callers get null for an empty buffer, a bad type byte or a failed decode, since every
        // branch catches and returns null.
        switch (packetType) {
            case DEFAULT:
                packet = resolveDefaultPacket(data);
                break;
            case ULTRA:
                packet = resolveUltraPacket(data);
                break;
            case CUSTOM:
                packet = resolveLitePacket(data);
                break;
            default:
                logger.error("Unsupported packet type: " + packetType);
                return null;
        }

        return packet;
    }

    public static Packet resolve(ByteBuffer buffer){
        return resolve(buffer, 0);
    }

    /**
     * Wraps the caller's array; resolve copies its bytes, so deserializers never change it.
     */
    public static Packet resolve(byte[] data){
        return resolve(ByteBuffer.wrap(data));
    }


    /**
     * deserialize gets the packet's bytes from its start, including the type byte read above.
     */
    private static StringPacket resolveDefaultPacket(byte[] data) {
        try {
            StringPacket packet = new StringPacket();
            packet.deserialize(data);
            return packet;
        } catch (Exception e) {
            logger.error("Failed to resolve default packet: " + e.getMessage());
            return null;
        }
    }


    private static UltraPacket resolveUltraPacket(byte[] data) {
        try {
            UltraPacket packet = new UltraPacket();
            packet.deserialize(data);
            return packet;
        } catch (Exception e) {
            logger.error("Failed to resolve ultra packet: " + e.getMessage());
            return null;
        }
    }


    private static LitePacket resolveLitePacket(byte[] data) {
        try {
            LitePacket packet = new LitePacket(PacketType.CUSTOM); // Using CUSTOM for LitePackets
            // The type byte is read back as LitePacket's leading var-int; ordinals under 128 fit
            // in one byte.
            packet.deserialize(data);
            return packet;
        } catch (Exception e) {
            logger.error("Failed to resolve LitePacket: " + e.getMessage());
            return null;
        }
    }
}
