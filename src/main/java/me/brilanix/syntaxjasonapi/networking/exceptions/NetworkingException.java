/*
 * Unchecked exception for networking failures, so callers need not declare it; constructors mirror
 * those of RuntimeException.
 */
package me.brilanix.syntaxjasonapi.networking.exceptions;

public class NetworkingException extends RuntimeException {

    public NetworkingException(String message, Throwable cause) { super(message, cause); }

    public NetworkingException(String message) { super(message); }

    public NetworkingException(Throwable e) { super(e); }

}
