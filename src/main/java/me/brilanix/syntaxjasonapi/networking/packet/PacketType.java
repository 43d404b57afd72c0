package me.brilanix.syntaxjasonapi.networking.packet;

/**
 * Ordinals go on the wire; reordering or inserting constants changes the encoding.
 */
public enum PacketType {
    DEFAULT,
    CUSTOM,
    ULTRA // This is used for packets that contain many different types of data
}
