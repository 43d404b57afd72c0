/*
 * Event carrying raw bytes received on a pipeline; getData hands back the stored array itself, so
 * a listener that changes it changes what others see.
 */
package me.brilanix.syntaxjasonapi.networking.event.pipeline;

import me.brilanix.syntaxjasonapi.networking.event.Event;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class PipelineMessageReceived extends Event {

    private NioPipeline pipeline;
    private byte[] data;

    public PipelineMessageReceived(NioPipeline pipeline, byte[] data){
        this.pipeline = pipeline;
        this.data = data;
    }

    public NioPipeline getPipeline(){
        return pipeline;
    }

    public byte[] getData(){
        return data;
    }
}
