/*
 * Event carrying a newly created pipeline to listeners; the pipeline reference is set in the
 * constructor and returned unchanged.
 */
package me.brilanix.syntaxjasonapi.networking.event.pipeline;

import me.brilanix.syntaxjasonapi.networking.event.Event;
import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class PipelineCreatedEvent extends Event {

    private NioPipeline pipeline;

    public PipelineCreatedEvent(NioPipeline pipeline){
        this.pipeline = pipeline;
    }

    public NioPipeline getPipeline(){
        return pipeline;
    }
}
