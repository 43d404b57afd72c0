/*
 * Tries to turn each raw chunk into a Packet through PacketResolver, then prints the result or a
 * failure line.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.handler;

import java.nio.ByteBuffer;

import me.brilanix.syntaxjasonapi.networking.packet.Packet;
import me.brilanix.syntaxjasonapi.networking.packet.PacketResolver;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class PacketDecoderHandler implements PipelineHandler {
    @Override
    public void process(NioPipeline pipeline, byte[] data) {
        // ByteBuffer.wrap shares the array instead of copying it, so the resolver reads the
        // caller's bytes directly.
        Packet packet = PacketResolver.resolve(ByteBuffer.wrap(data));

        // A null from the resolver counts as a failed decode; a decoded packet is printed through
        // its toString and not kept.
        if (packet != null) {
            System.out.println("Decoded packet: " + packet);
        } else {
            System.err.println("Failed to decode packet.");
        }
    }
}
