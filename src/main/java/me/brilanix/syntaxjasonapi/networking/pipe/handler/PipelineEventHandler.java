/*
 * Callbacks for connection lifecycle events (open, close, read, write, error), each receiving the
 * pipeline involved.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.handler;

import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public interface PipelineEventHandler {

    /**
     * Every method defaults to a no-op, so implementers override only the events they need.
     */
    default void onConnectionOpen(NioPipeline pipeline) {}
    default void onConnectionClose(NioPipeline pipeline) {}
    default void onDataRead(NioPipeline pipeline, byte[] data) {}
    default void onDataWrite(NioPipeline pipeline, byte[] data) {}
    default void onError(NioPipeline pipeline, Throwable throwable) {}

}
