package com.soltevo.common.callback;

/**
 * The address of a server's operation service, <code>protocol://hostname:port/path</code>. It
 * keys the poll threads of {@link OperationCallbackManager}, so two end points built for the
 * same address are equal and share one poll thread.
 */
public class ServerEndPoint
{

  /**
   * Protocol of the service URL, such as http or https
   */
  protected String protocol;

  /**
   * Host name or address of the server
   */
  protected String hostname;

  /**
   * Port of the server
   */
  protected int port;

  /**
   * Path of the operation service on the server, without the leading slash (for example
   * services/OperationService)
   */
  protected String path;

  /**
   * Constructor for initializing the object.
   * 
   * @param protocol protocol, such as http
   * @param hostname host name or address of the server
   * @param port port of the server
   * @param path path of the operation service, without the leading slash
   */
  public ServerEndPoint(final String protocol, final String hostname, final int port, final String path)
  {
    this.protocol = protocol;
    this.hostname = hostname;
    this.port = port;
    this.path = path;
  }

  /**
   * @return the protocol
   */
  public String getProtocol()
  {
    return protocol;
  }

  /**
   * @return the host name
   */
  public String getHostname()
  {
    return hostname;
  }

  /**
   * @return the port
   */
  public int getPort()
  {
    return port;
  }

  /**
   * @return the path, without the leading slash
   */
  public String getPath()
  {
    return path;
  }

  @Override
  public boolean equals(final Object o)
  {
    if (!(o instanceof ServerEndPoint))
    {
      return false;
    }
    final ServerEndPoint other = (ServerEndPoint) o;
    return port == other.port && same(protocol, other.protocol) && same(hostname, other.hostname)
        && same(path, other.path);
  }

  @Override
  public int hashCode()
  {
    return toString().hashCode();
  }

  /**
   * @return the URL of the operation service
   */
  @Override
  public String toString()
  {
    return protocol + "://" + hostname + ":" + port + "/" + path;
  }

  private static boolean same(final String a, final String b)
  {
    return a == null ? b == null : a.equals(b);
  }
}
