/*
 * Checks EventManager dispatch. A second registerListener for the same event class replaces the
 * first, the exact-class listener runs before the wildcard, and the wildcard hears every class.
 * Firing a close event and then an established event therefore records closed, any
 * ConnectionClosedEvent and any ConnectionEstablishedEvent, and first is never heard.
 */
package me.brilanix.syntaxjasonapi.networking.event;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import me.brilanix.syntaxjasonapi.networking.event.connection.ConnectionClosedEvent;
import me.brilanix.syntaxjasonapi.networking.event.connection.ConnectionEstablishedEvent;

class EventManagerTest {

    @Test
    void exactListenerThenWildcardAndRegisteringAgainReplaces() {
        EventManager events = new EventManager();
        List<String> heard = new ArrayList<>();
        events.registerListener(ConnectionClosedEvent.class, event -> heard.add("first"));
        events.registerListener(ConnectionClosedEvent.class, event -> heard.add("closed"));
        events.registerWildcardListener(event -> heard.add("any " + event.getClass().getSimpleName()));

        events.triggerEvent(new ConnectionClosedEvent(null));
        events.triggerEvent(new ConnectionEstablishedEvent(null));

        assertEquals(List.of("closed", "any ConnectionClosedEvent", "any ConnectionEstablishedEvent"), heard);
    }
}
