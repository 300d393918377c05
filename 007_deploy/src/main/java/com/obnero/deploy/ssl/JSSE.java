package com.obnero.deploy.ssl;

import com.obnero.deploy.SSLFactory;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.cert.X509Certificate;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * SSL driver for JSSE.
 */
public class JSSE implements SSLFactory
{
  private Socket socket = null;
  private String hostname = null;
  private int port = -1;

  /**
   * Registers the JSSE security provider.
   */
  public JSSE()
  {
    // JDK 17 has the JSSE provider built in
  }

  /**
   * @return true, this SSL Factory can work on top of an already open socket
   */
  public boolean acceptsOpenSocket()
  {
    return true;
  }

  /**
   * @return true, this SSL Factory can be used with a proxy
   */
  public boolean supportsProxy()
  {
    return true;
  }

  /**
   * Layer SSL over the given socket, verify the certificate's common name
   * against the host and return the SSLSocket.
   */
  public Socket getSSLSocket(Socket sock, String hostname, int port)
    throws IOException
  {
    this.hostname = hostname;
    this.port = port;
    SSLSocketFactory factory = (SSLSocketFactory)SSLSocketFactory.getDefault();
    socket = factory.createSocket(sock, hostname, port, false);

    // test the common name on the certificate
    SSLSocket s = (SSLSocket)socket;
    checkCert((X509Certificate) s.getSession().getPeerCertificates()[0], hostname);
    return socket;
  }

  /**
   * Check the certificate match host name.
   */
  private void checkCert(X509Certificate cert, String host)
    throws IOException
  {
    String name = null;
    try
    {
      for (Rdn rdn : new LdapName(cert.getSubjectX500Principal().getName()).getRdns())
        if (rdn.getType().equalsIgnoreCase("CN")) name = rdn.getValue().toString();
      name = name.toLowerCase();
    }
    catch(Throwable t)
    {
      // a certificate without a readable common name cannot be matched
      throw new SSLException("Unable to read the name in the certificate " +
          "for host name `" + host + "'");
    }
    if(name.equalsIgnoreCase(host))
    {
      return;
    }
    // handle star certificates, e.g. *.domain
    if(name.charAt(0) == '*' && host.toLowerCase().endsWith(name.substring(1)))
    {
      return;
    }

    throw new SSLException("Name in certificate `" + name + "' does not " +
        "match host name `" + host + "'");
  }

  /**
   * Create an SSLSocket to a new endpoint address and verify the
   * certificate's common name against the host.
   */
  public Socket getSSLSocket(InetAddress address, int port, String hostname)
    throws IOException
  {
      // we need to keep track of what's going on
      this.hostname = hostname;
      this.port = port;
      // create the socket using the new endpoint
      SSLSocketFactory fac = (SSLSocketFactory)SSLSocketFactory.getDefault();
      socket = fac.createSocket(address, port);
      SSLSocket s = (SSLSocket)socket;
      try
      {
        checkCert((X509Certificate) s.getSession().getPeerCertificates()[0], hostname);
      }
      catch(IOException e)
      {
        socket.close();
        throw e;
      }
      return socket;
  }


  /**
   * @return false, this SSL Factory needs no early SSL handshake
   */
  public boolean needsSSLHandshake()
  {
    return false;
  }

  /**
   * Not supported by this SSL Factory.
   *
   * @see com.obnero.deploy.SSLFactory#startSSLHandshake(Socket)
   */
  public boolean startSSLHandshake(Socket socket) throws IOException
  {
    throw new IOException("Method startSSLHandshake(...) is not implemented");
  }


}
