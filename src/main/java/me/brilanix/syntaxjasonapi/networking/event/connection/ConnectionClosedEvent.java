/*
 * Event holding the channel whose connection closed; the channel is set once in the constructor
 * and only read afterwards.
 */
package me.brilanix.syntaxjasonapi.networking.event.connection;

import me.brilanix.syntaxjasonapi.networking.channel.IChannel;
import me.brilanix.syntaxjasonapi.networking.event.Event;

public class ConnectionClosedEvent extends Event {

    private final IChannel channel;

    public ConnectionClosedEvent(IChannel channel){
        this.channel = channel;
    }

    public IChannel getChannel(){
        return channel;
    }
}
