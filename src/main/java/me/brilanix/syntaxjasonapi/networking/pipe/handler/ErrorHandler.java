/*
 * Prints a fixed message to standard output whenever the pipeline hands it a chunk of data; the
 * data itself is not read.
 */
package me.brilanix.syntaxjasonapi.networking.pipe.handler;

import me.brilanix.syntaxjasonapi.networking.pipe.NioPipeline;

public class ErrorHandler implements PipelineHandler {
    @Override
    public void process(NioPipeline pipeline, byte[] data) {
        try {
            System.out.println("Processing data in ErrorHandlingHandler");
        } catch (Exception e) {
            System.err.println("Error in pipeline: " + e.getMessage());
        }
    }
}
