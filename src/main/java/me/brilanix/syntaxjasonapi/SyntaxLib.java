package me.brilanix.syntaxjasonapi;

/**
 * The main class for the SyntaxLib library.
 *
 * @see me.brilanix.syntaxjasonapi.cloudnet.CloudNetAPI
 * @see me.brilanix.syntaxjasonapi.cloudnet.ServiceManager
 * @see me.brilanix.syntaxjasonapi.networking.UltraClient
 * @see me.brilanix.syntaxjasonapi.networking.UltraServer
 */
public class SyntaxLib {

}
