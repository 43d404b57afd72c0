/*
 * Pairs a received packet with its source, which is either a pipeline or a channel depending on
 * the constructor used.
 */
package me.brilanix.syntaxjasonapi.networking.event.packet;

import me.brilanix.syntaxjasonapi.networking.channel.IChannel;
import me.brilanix.syntaxjasonapi.networking.event.Event;
import me.brilanix.syntaxjasonapi.networking.packet.Packet;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class PacketReceivedEvent extends Event {

    private NioPipeline pipeline;
    private IChannel channel;
    private final Packet packet;

    /**
     * Leaves channel null, so listeners must check which getter returned a value.
     */
    public PacketReceivedEvent(NioPipeline pipeline, Packet packet){
        this.pipeline = pipeline;

        this.packet = packet;
    }

    /**
     * Sets pipeline null explicitly; only channel identifies the source here.
     */
    public PacketReceivedEvent(IChannel channel, Packet packet) {
        this.pipeline = null;
        this.channel = channel;

        this.packet = packet;
    }


    public NioPipeline getPipeline(){
        return pipeline;
    }

    public IChannel getChannel(){
        return channel;
    }

    public Packet getPacket(){
        return packet;
    }
}
