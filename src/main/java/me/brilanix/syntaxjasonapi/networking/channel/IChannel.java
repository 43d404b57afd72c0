/*
 * Operations a channel offers: open, close, read and write of raw bytes.
 */
package me.brilanix.syntaxjasonapi.networking.channel;

public interface IChannel {

    void open();

    void close();

    void read();

    void write(byte[] data);

}
