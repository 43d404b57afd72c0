/*
 * Event reporting that a pipeline disconnected, carrying the pipeline and a free-text reason; both
 * are stored as given, so either may be null.
 */
package me.brilanix.syntaxjasonapi.networking.event.pipeline;

import me.brilanix.syntaxjasonapi.networking.event.Event;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class PipelineDisconnectEvent extends Event {

    private NioPipeline pipeline;
    private String reason;

    public PipelineDisconnectEvent(NioPipeline pipeline, String reason){
        this.pipeline = pipeline;
        this.reason = reason;
    }

    public NioPipeline getPipeline(){
        return pipeline;
    }

    public String getReason(){
        return reason;
    }
}
