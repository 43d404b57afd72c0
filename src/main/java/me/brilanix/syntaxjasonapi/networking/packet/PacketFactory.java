package me.brilanix.syntaxjasonapi.networking.packet;

import me.brilanix.syntaxjasonapi.networking.packet.types.LitePacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.StringPacket;
import me.brilanix.syntaxjasonapi.networking.packet.types.UltraPacket;

public class PacketFactory {

    // Method to create a StringPacket
    public static StringPacket createStringPacket(int id, String message) {
        // serialize reads the message, so a null message fails there with NullPointerException,
        // not here.
        StringPacket packet = new StringPacket();
        packet.setId(id);
        packet.setMessage(message);
        return packet;
    }

    // Method to create a UltraPacket
    public static UltraPacket createUltraPacket() {
        return new UltraPacket();
    }

    // Method to create a LitePacket; bufferSize is currently not used
    public static LitePacket createLitePacket(int bufferSize) {
        // Always CUSTOM, the type the resolver hands to LitePacket.
        return new LitePacket(PacketType.CUSTOM);
    }
}
