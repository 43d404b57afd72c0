/*
 * Contract for one step that receives a pipeline and a chunk of bytes.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.handler;

import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public interface PipelineHandler {

    void process(NioPipeline pipeline, byte[] data);

}
