/*
 * Tags naming which kind of value a PacketDataType subclass carries.
 */
package me.brilanix.syntaxjasonapi.networking.packet.ultra;

public enum PrimitiveDataType {
    INT,
    DOUBLE,
    STRING,
    STRING_LIST,
    JSON_STRING,
    BOOLEAN,
    FLOAT
}
