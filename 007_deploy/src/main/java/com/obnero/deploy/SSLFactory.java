package com.obnero.deploy;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/**
 * Interface implemented by CAM clients which wish to support kinds of
 * transport security.
 * 
 * If this factory is available, then CAM will try to use the SSL generated Socket
 * to communicate to the internet, intranet, etc.
 */
public interface SSLFactory {
  
  /**
   * Returns true if this socket factory accepts an existing Socket.
   */
  public boolean acceptsOpenSocket();
  
  /**
   * Return true if the classes supports proxy 
   */
  public boolean supportsProxy();

  /**
   * Return an SSL Socket layered over an existing socket. 
   * @param rawSocket the existing socket
   * @param host the remote host
   * @param port the remote port
   */
  public Socket getSSLSocket(Socket rawSocket,
                             String host, 
                             int port) throws IOException;
  
  /**
   * Returns an SSL Socket to the given address. 
   * @param address the remote address
   * @param port the remote port
   * @param state additional state information
   */
  public Socket getSSLSocket(InetAddress address, 
                             int port, 
                             String state) throws IOException;

  
  /**
   * Does the Socket generated needs a handshake ?
   */
  public boolean needsSSLHandshake();

  /**
   * Starts the SSL handshake on the given socket.
   */
  public boolean startSSLHandshake(Socket socket) throws IOException;
}
