/*
 * Wraps one client channel: each received chunk goes first to every event handler, then to each
 * pipeline handler in insertion order, and the next read is issued only after both have run. A
 * write reports to event handlers once all its bytes are sent. End of stream or a read failure
 * notifies event handlers and closes the channel, while a write failure only notifies them.
 */
package me.brilanix.syntaxjasonapi.networking.pipe;

import java.nio.ByteBuffer;
import java.nio.channels.CompletionHandler;
import java.util.ArrayList;
import java.util.List;

import me.brilanix.syntaxjasonapi.networking.channel.AsyncClientChannel;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PipelineEventHandler;
import me.brilanix.syntaxjasonapi.networking.pipe.handler.PipelineHandler;

public class NioPipeline {

    private final AsyncClientChannel clientChannel;
    /**
     * Run in insertion order on each received chunk, after the event handlers have seen it.
     */
    private final List<PipelineHandler> handlers;
    private final List<PipelineEventHandler> eventHandlers;

    public NioPipeline(AsyncClientChannel clientChannel) {
        this.clientChannel = clientChannel;
        this.handlers = new ArrayList<>();
        this.eventHandlers = new ArrayList<>();
    }

    public void addHandler(PipelineHandler handler) {
        handlers.add(handler);
    }

    public void addEventHandler(PipelineEventHandler eventHandler) {
        eventHandlers.add(eventHandler);
        // The open callback fires at registration time, so a handler added later still hears it
        // once, right then.
        eventHandler.onConnectionOpen(this);
    }

    public void startRead() {
        // A fresh 1024-byte buffer per read caps each chunk at 1024 bytes, so a larger message
        // arrives as several chunks.
        ByteBuffer buffer = ByteBuffer.allocate(1024);  // Use a buffer size based on your needs
        clientChannel.getChannel().read(buffer, null, new CompletionHandler<Integer, Void>() {
            @Override
            public void completed(Integer bytesRead, Void attachment) {
                if (bytesRead > 0) {
                    buffer.flip();  // Switch buffer to read mode
                    // Copying exactly bytesRead bytes gives handlers an array sized to the chunk:
                    // 300 bytes read gives a 300-element array.
                    byte[] data = new byte[bytesRead];
                    buffer.get(data);

                    // Notify event handlers of data read
                    for (PipelineEventHandler eventHandler : eventHandlers) {
                        eventHandler.onDataRead(NioPipeline.this, data);
                    }

                    // Process through pipeline handlers
                    processHandlers(data);

                    // Continue reading from the channel
                    startRead();
                } else {
                    // Handle the end of stream (bytesRead <= 0)
                    for (PipelineEventHandler eventHandler : eventHandlers) {
                        eventHandler.onConnectionClose(NioPipeline.this);
                    }
                    // Reached for a count of 0 or -1; handlers have already heard
                    // onConnectionClose before the channel closes.
                    close();
                }
            }

            @Override
            public void failed(Throwable exc, Void attachment) {
                // Handle read failure
                for (PipelineEventHandler eventHandler : eventHandlers) {
                    eventHandler.onError(NioPipeline.this, exc);
                }
                // Handlers get onError first, then the channel is closed and no further read is
                // issued.
                close();
            }
        });
    }

    private void processHandlers(byte[] data) {
        for (PipelineHandler handler : handlers) {
            handler.process(this, data);
        }
    }

    public void writeData(byte[] data) {
        // wrap shares the caller's array instead of copying it, so the array must not change until
        // onDataWrite or onError fires.
        ByteBuffer buffer = ByteBuffer.wrap(data);
        clientChannel.getChannel().write(buffer, null, new CompletionHandler<Integer, Void>() {
            @Override
            public void completed(Integer result, Void attachment) {
                // A write may take only part of the bytes; the rest is written before handlers hear
                // of it.
                if (buffer.hasRemaining()) {
                    clientChannel.getChannel().write(buffer, null, this);
                    return;
                }
                // Notify event handlers that data was written
                for (PipelineEventHandler eventHandler : eventHandlers) {
                    eventHandler.onDataWrite(NioPipeline.this, data);
                }
            }

            @Override
            public void failed(Throwable exc, Void attachment) {
                // Handle write failure
                for (PipelineEventHandler eventHandler : eventHandlers) {
                    // Unlike a read failure, a write failure leaves the channel open.
                    eventHandler.onError(NioPipeline.this, exc);
                }
            }
        });
    }

    public void close() {
        try {
            clientChannel.close();
        } catch (Exception e) {
            // Close errors are printed and swallowed, so the completion callbacks that call this
            // never see them.
            System.err.println("Error closing pipeline: " + e.getMessage());
        }
    }

    public AsyncClientChannel getClientChannel() {
        return clientChannel;
    }

}
