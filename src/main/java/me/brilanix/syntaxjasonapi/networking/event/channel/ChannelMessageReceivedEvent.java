/*
 * Carries a channel and the raw bytes received on it to listeners; getMessage returns the same
 * array reference passed in, not a copy.
 */
package me.brilanix.syntaxjasonapi.networking.event.channel;

import me.brilanix.syntaxjasonapi.networking.channel.IChannel;
import me.brilanix.syntaxjasonapi.networking.event.Event;

public class ChannelMessageReceivedEvent extends Event {

    private IChannel channel;
    private byte[] message;

    public ChannelMessageReceivedEvent(IChannel channel, byte[] message){
        this.channel = channel;
        this.message = message;
    }

    public IChannel getChannel(){
        return channel;
    }

    public byte[] getMessage(){
        return message;
    }
}
