/*
 * Builds an Apache HttpClient entity-enclosing request whose behaviour is chosen per method from
 * Clojure. Each override looks up a function in fnMap under its Java method name. If one is
 * present, it is invoked with this request followed by the Java arguments, and the result is cast
 * to the declared return type. Absent entries fall back to HttpEntityEnclosingRequestBase, except
 * getMethod, which has no default and throws. fnMap is set by __initClojureFnMappings and merged
 * into by __updateClojureFnMappings.
 */
package clj_http.core.proxy$org.apache.http.client.methods;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.net.URI;

import org.apache.http.Header;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.ProtocolVersion;
import org.apache.http.RequestLine;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.concurrent.Cancellable;
import org.apache.http.conn.ClientConnectionRequest;
import org.apache.http.conn.ConnectionReleaseTrigger;
import org.apache.http.params.HttpParams;

public class HttpEntityEnclosingRequestBase$ff19274a extends HttpEntityEnclosingRequestBase implements
    IProxy
{

  /**
   * Name-to-function map, null before init; RT.get on null returns null, so until then every
   * method but getMethod takes the superclass path. Volatile so an update on one thread is visible
   * to the others.
   */
  private volatile IPersistentMap fnMap;

  public void __initClojureFnMappings(final IPersistentMap m)
  {
    fnMap = m;
  }

  /**
   * Must follow init, since cons is called on the current map; same-named entries in m replace the
   * existing ones.
   */
  public void __updateClojureFnMappings(final IPersistentMap m)
  {
    fnMap = (IPersistentMap) fnMap.cons(m);
  }

  public IPersistentMap __getClojureFnMappings()
  {
    return fnMap;
  }

  @Override
  public String getMethod()
  {
    // Unlike every other method there is no superclass fallback. Without a "getMethod" function
    // this throws UnsupportedOperationException naming the method, so the map must supply one
    // returning the method as a String, e.g. "PUT".
    Object b = RT.get(fnMap, "getMethod");
    if (b != null) {
      return (String) ((IFn) b).invoke(this);
    }
    throw new UnsupportedOperationException("getMethod");
  }

  @Override
  public void setConfig(RequestConfig requestConfig)
  {
    Object b = RT.get(fnMap, "setConfig");
    // Return values of functions bound to void methods are discarded; only their side effects
    // count.
    if (b != null)
      ((IFn) b).invoke(this, requestConfig);
    else super.setConfig(requestConfig);
  }

  @Override
  public void setProtocolVersion(ProtocolVersion protocolVersion)
  {
    Object b = RT.get(fnMap, "setProtocolVersion");
    if (b != null)
      ((IFn) b).invoke(this, protocolVersion);
    else super.setProtocolVersion(protocolVersion);
  }

  @Override
  public RequestConfig getConfig()
  {
    Object b = RT.get(fnMap, "getConfig");
    // A function returning nil yields null here; anything that is not a RequestConfig fails the
    // cast.
    return (b != null) ? (RequestConfig) ((IFn) b).invoke(this) : super.getConfig();
  }

  @Override
  public HttpEntity getEntity()
  {
    Object b = RT.get(fnMap, "getEntity");
    return (b != null) ? (HttpEntity) ((IFn) b).invoke(this) : super.getEntity();
  }

  @Override
  public void abort()
  {
    // A supplied abort function replaces the superclass one fully, so whatever super.abort would
    // do happens only if the function calls for it.
    Object b = RT.get(fnMap, "abort");
    if (b != null)
      ((IFn) b).invoke(this);
    else super.abort();
  }

  @Override
  public ProtocolVersion getProtocolVersion()
  {
    Object b = RT.get(fnMap, "getProtocolVersion");
    return (b != null) ? (ProtocolVersion) ((IFn) b).invoke(this) : super.getProtocolVersion();
  }

  @Override
  public boolean containsHeader(String name)
  {
    Object b = RT.get(fnMap, "containsHeader");
    // Boolean methods need the function to return a java.lang.Boolean; another type fails the cast
    // and nil fails on unboxing.
    return (b != null) ? ((Boolean) ((IFn) b).invoke(this, name)).booleanValue() : super
        .containsHeader(name);
  }

  @Override
  public Header[] getHeaders(String name)
  {
    Object b = RT.get(fnMap, "getHeaders");
    // The function must return a Header array, not a Clojure vector or seq, or the cast throws.
    return (b != null) ? (Header[]) ((IFn) b).invoke(this, name) : super.getHeaders(name);
  }

  @Override
  public Header[] getAllHeaders()
  {
    Object b = RT.get(fnMap, "getAllHeaders");
    return (b != null) ? (Header[]) ((IFn) b).invoke(this) : super.getAllHeaders();
  }

  @Override
  public void releaseConnection()
  {
    Object b = RT.get(fnMap, "releaseConnection");
    if (b != null)
      ((IFn) b).invoke(this);
    else super.releaseConnection();
  }

  @Override
  public RequestLine getRequestLine()
  {
    Object b = RT.get(fnMap, "getRequestLine");
    return (b != null) ? (RequestLine) ((IFn) b).invoke(this) : super.getRequestLine();
  }

  @Override
  public void setHeader(String name, String value)
  {
    // Both setHeader overloads share this key, as do both addHeader overloads, so each function
    // must accept (this, name, value) and (this, header).
    Object b = RT.get(fnMap, "setHeader");
    if (b != null)
      ((IFn) b).invoke(this, name, value);
    else super.setHeader(name, value);
  }

  @Override
  public void setReleaseTrigger(ConnectionReleaseTrigger connectionReleaseTrigger)
  {
    Object b = RT.get(fnMap, "setReleaseTrigger");
    if (b != null)
      ((IFn) b).invoke(this, connectionReleaseTrigger);
    else super.setReleaseTrigger(connectionReleaseTrigger);
  }

  @Override
  public URI getURI()
  {
    Object b = RT.get(fnMap, "getURI");
    return (b != null) ? (URI) ((IFn) b).invoke(this) : super.getURI();
  }

  @Override
  public boolean expectContinue()
  {
    Object b = RT.get(fnMap, "expectContinue");
    return (b != null) ? ((Boolean) ((IFn) b).invoke(this)).booleanValue() : super.expectContinue();
  }

  @Override
  public Object clone()
  {
    // Only clone needs a try block, because super.clone declares CloneNotSupportedException;
    // rethrow lets it pass out although this override declares no checked exception.
    try {
      Object b = RT.get(fnMap, "clone");
      return (b != null) ? ((IFn) b).invoke(this) : super.clone();
    } catch (Throwable thr) {
      throw rethrow(thr);
    }
  }

  @Override
  public boolean equals(Object obj)
  {
    Object b = RT.get(fnMap, "equals");
    return (b != null) ? ((Boolean) ((IFn) b).invoke(this, obj)).booleanValue() : super.equals(obj);
  }

  @Override
  public void completed()
  {
    Object b = RT.get(fnMap, "completed");
    if (b != null)
      ((IFn) b).invoke(this);
    else super.completed();
  }

  @Override
  public void setEntity(HttpEntity httpEntity)
  {
    Object b = RT.get(fnMap, "setEntity");
    if (b != null)
      ((IFn) b).invoke(this, httpEntity);
    else super.setEntity(httpEntity);
  }

  @Override
  public void setParams(HttpParams httpParams)
  {
    Object b = RT.get(fnMap, "setParams");
    if (b != null)
      ((IFn) b).invoke(this, httpParams);
    else super.setParams(httpParams);
  }

  @Override
  public void addHeader(String name, String value)
  {
    Object b = RT.get(fnMap, "addHeader");
    if (b != null)
      ((IFn) b).invoke(this, name, value);
    else super.addHeader(name, value);
  }

  @Override
  public void started()
  {
    Object b = RT.get(fnMap, "started");
    if (b != null)
      ((IFn) b).invoke(this);
    else super.started();
  }

  @Override
  public void setHeaders(Header[] headers)
  {
    Object b = RT.get(fnMap, "setHeaders");
    if (b != null)
      ((IFn) b).invoke(this, headers);
    else super.setHeaders(headers);
  }

  @Override
  public void removeHeader(Header header)
  {
    Object b = RT.get(fnMap, "removeHeader");
    if (b != null)
      ((IFn) b).invoke(this, header);
    else super.removeHeader(header);
  }

  @Override
  public void removeHeaders(String name)
  {
    Object b = RT.get(fnMap, "removeHeaders");
    if (b != null)
      ((IFn) b).invoke(this, name);
    else super.removeHeaders(name);
  }

  @Override
  public void reset()
  {
    Object b = RT.get(fnMap, "reset");
    if (b != null)
      ((IFn) b).invoke(this);
    else super.reset();
  }

  @Override
  public HeaderIterator headerIterator(String name)
  {
    // Shares "headerIterator" with the no-argument overload, so one function must take both the
    // (this, name) and (this) arities.
    Object b = RT.get(fnMap, "headerIterator");
    return (b != null) ? (HeaderIterator) ((IFn) b).invoke(this, name) : super
        .headerIterator(name);
  }

  @Override
  public void setConnectionRequest(ClientConnectionRequest clientConnectionRequest)
  {
    Object b = RT.get(fnMap, "setConnectionRequest");
    if (b != null)
      ((IFn) b).invoke(this, clientConnectionRequest);
    else super.setConnectionRequest(clientConnectionRequest);
  }

  @Override
  public String toString()
  {
    Object b = RT.get(fnMap, "toString");
    return (b != null) ? (String) ((IFn) b).invoke(this) : super.toString();
  }

  @Override
  public void addHeader(Header header)
  {
    Object b = RT.get(fnMap, "addHeader");
    if (b != null)
      ((IFn) b).invoke(this, header);
    else super.addHeader(header);
  }

  @Override
  public Header getLastHeader(String name)
  {
    Object b = RT.get(fnMap, "getLastHeader");
    return (b != null) ? (Header) ((IFn) b).invoke(this, name) : super.getLastHeader(name);
  }

  @Override
  public Header getFirstHeader(String name)
  {
    Object b = RT.get(fnMap, "getFirstHeader");
    return (b != null) ? (Header) ((IFn) b).invoke(this, name) : super.getFirstHeader(name);
  }

  @Override
  public HttpParams getParams()
  {
    Object b = RT.get(fnMap, "getParams");
    return (b != null) ? (HttpParams) ((IFn) b).invoke(this) : super.getParams();
  }

  @Override
  public void setHeader(Header header)
  {
    Object b = RT.get(fnMap, "setHeader");
    if (b != null)
      ((IFn) b).invoke(this, header);
    else super.setHeader(header);
  }

  @Override
  public boolean isAborted()
  {
    Object b = RT.get(fnMap, "isAborted");
    return (b != null) ? ((Boolean) ((IFn) b).invoke(this)).booleanValue() : super.isAborted();
  }

  @Override
  public HeaderIterator headerIterator()
  {
    Object b = RT.get(fnMap, "headerIterator");
    return (b != null) ? (HeaderIterator) ((IFn) b).invoke(this) : super.headerIterator();
  }

  @Override
  public void setURI(URI uri)
  {
    Object b = RT.get(fnMap, "setURI");
    if (b != null)
      ((IFn) b).invoke(this, uri);
    else super.setURI(uri);
  }

  @Override
  public int hashCode()
  {
    Object b = RT.get(fnMap, "hashCode");
    // Any Number is accepted and truncated by intValue, e.g. a Long 4294967297 becomes 1.
    return (b != null) ? ((Number) ((IFn) b).invoke(this)).intValue() : super.hashCode();
  }

  @Override
  public void setCancellable(Cancellable cancellable)
  {
    Object b = RT.get(fnMap, "setCancellable");
    // A function given here replaces super.setCancellable, so the superclass never sees the
    // Cancellable unless the function passes it on.
    if (b != null)
      ((IFn) b).invoke(this, cancellable);
    else super.setCancellable(cancellable);
  }

  /**
   * Rethrows thr as is; T is inferred as an unchecked type at the call, so a checked exception
   * escapes unwrapped, and the RuntimeException return type lets the call follow throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T
  {
    throw (T) thr;
  }

}
