package me.brilanix.syntaxjasonapi.networking.event;

/**
 * Base of every event; EventManager keys its wildcard listener by this class.
 */
public abstract class Event {
}
