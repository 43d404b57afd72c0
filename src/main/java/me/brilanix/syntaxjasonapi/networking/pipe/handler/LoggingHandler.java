/*
 * Writes each chunk of data that passes through the pipeline to a java.util.logging logger at INFO
 * level, as text.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.handler;

import java.util.logging.Level;
import java.util.logging.Logger;

import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class LoggingHandler implements PipelineHandler {

    /**
     * One logger is shared by every instance, named after this class.
     */
    private static final Logger LOGGER = Logger.getLogger(LoggingHandler.class.getName());

    @Override
    public void process(NioPipeline pipeline, byte[] data) {
        // The {0} placeholder takes the decoded text; new String(data) uses the platform's default
        // charset.
        LOGGER.log(Level.INFO, "Data passed through pipeline: {0}", new String(data));
    }

}
