/*
 * Callback contract for one event type; implementations receive each dispatched event.
 */
package me.brilanix.syntaxjasonapi.networking.event;

@FunctionalInterface
public interface EventListener<T extends Event> {
    void onEvent(T event);
}
