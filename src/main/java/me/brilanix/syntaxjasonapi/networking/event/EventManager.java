/*
 * Routes each event to at most two consumers: the one registered for the event's exact runtime
 * class, then the wildcard one stored under the Event key. A ConcurrentHashMap holds one consumer
 * per key, so registering again replaces the earlier consumer.
 */
package me.brilanix.syntaxjasonapi.networking.event;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class EventManager {

    private final Map<Class<? extends Event>, Consumer<? extends Event>> listeners;

    public EventManager() {
        listeners = new ConcurrentHashMap<>();
    }

    public <T extends Event> void registerListener(Class<T> eventClass, Consumer<T> listener){
        listeners.put(eventClass, listener);
    }

    public <T extends Event> void registerWildcardListener(Consumer<T> listener) {
        listeners.put(Event.class, listener);
    }

    public <T extends Event> void triggerEvent(T event){
        // Lookup uses the exact runtime class, so a consumer registered for a superclass is not
        // reached.
        Consumer<T> listener = (Consumer<T>) listeners.get(event.getClass());
        if (listener != null) {
            listener.accept(event);
        }

        Consumer<T> wildcardListener = (Consumer<T>) listeners.get(Event.class);
        if (wildcardListener != null) {
            wildcardListener.accept(event);
        }
    }
}
