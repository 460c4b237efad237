/*
 * Extends the HttpCore NIO pooling connection manager so that each overridable method can be
 * swapped at run time for a Clojure function. Each override looks up a function in an immutable
 * map by the method's name. If it finds one, it calls it with this instance followed by the
 * method's arguments and casts the result back to the Java return type; otherwise it calls the
 * superclass method. The map lives in one volatile field. __initClojureFnMappings installs it and
 * __updateClojureFnMappings merges into it, and until it is installed every call keeps the
 * inherited behavior.
 */
package clj_http.conn_mgr.proxy$org.apache.http.impl.nio.conn;

import clj_http.conn_mgr.ReuseableAsyncConnectionManager;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Registry;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.SchemePortResolver;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager;
import org.apache.http.nio.NHttpClientConnection;
import org.apache.http.nio.conn.NHttpConnectionFactory;
import org.apache.http.nio.reactor.ConnectingIOReactor;
import org.apache.http.nio.reactor.IOEventDispatch;
import org.apache.http.pool.PoolStats;
import org.apache.http.protocol.HttpContext;

/**
 * Implements IProxy so Clojure code can read, install and merge the function map through the three
 * __ methods below.
 */
public class PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b
  extends PoolingNHttpClientConnectionManager
  implements IProxy, ReuseableAsyncConnectionManager
{
  /**
   * Keys are method-name strings and values are IFn instances. The field is volatile so a map
   * written by one thread is seen by pool callers on other threads without locking. While it is
   * null, RT.get returns null and every method falls through to super.
   */
  private volatile IPersistentMap __clojureFnMap;
  
  /**
   * Each constructor only forwards to the matching superclass constructor. The map is still null
   * at this point, so any overridable method the superclass calls during construction uses its own
   * code.
   */
  public PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor ioReactor, NHttpConnectionFactory connFactory)
  {
    super(ioReactor, connFactory);
  }
  
  public PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor ioReactor, NHttpConnectionFactory connFactory, Registry registry)
  {
    super(ioReactor, connFactory, registry);
  }
  
  public PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor ioReactor, NHttpConnectionFactory connFactory, Registry registry, DnsResolver dnsResolver)
  {
    super(ioReactor, connFactory, registry, dnsResolver);
  }
  
  public PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor ioReactor, NHttpConnectionFactory connFactory, Registry registry, SchemePortResolver schemePortResolver, DnsResolver dnsResolver, long timeToLive, TimeUnit timeUnit)
  {
    super(ioReactor, connFactory, registry, schemePortResolver, dnsResolver, timeToLive, timeUnit);
  }
  
  public PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor ioReactor)
  {
    super(ioReactor);
  }
  
  public PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor ioReactor, Registry registry)
  {
    super(ioReactor, registry);
  }
  
  public PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b(ConnectingIOReactor ioReactor, NHttpConnectionFactory connFactory, DnsResolver dnsResolver)
  {
    super(ioReactor, connFactory, dnsResolver);
  }
  
  /**
   * Replaces the whole map, and must run before __updateClojureFnMappings, which calls cons on the
   * current map and so needs it non-null.
   */
  public void __initClojureFnMappings(IPersistentMap mappings)
  {
    this.__clojureFnMap = mappings;
  }
  
  /**
   * cons merges the given map: its entries overwrite keys of the same name and all other keys
   * stay. For example, merging a map holding only "shutdown" leaves an installed "getMaxTotal"
   * function in place. The read and write here are not synchronized, so callers must serialize
   * updates themselves.
   */
  public void __updateClojureFnMappings(IPersistentMap mappings)
  {
    this.__clojureFnMap = (IPersistentMap)this.__clojureFnMap.cons(mappings);
  }
  
  public IPersistentMap __getClojureFnMappings()
  {
    return this.__clojureFnMap;
  }
  
  public PoolStats getTotalStats()
  {
    // Lookup is by method name only, not by signature. The function gets this as its first
    // argument, and its result is cast to PoolStats, so any other type throws ClassCastException.
    Object fn = RT.get(this.__clojureFnMap, "getTotalStats");
    return fn != null ? (PoolStats)((IFn)fn).invoke(this) : super.getTotalStats();
  }
  
  public void validatePendingRequests()
  {
    Object fn = RT.get(this.__clojureFnMap, "validatePendingRequests");
    // A found function replaces the superclass call rather than wrapping it, so the default
    // validation runs only when no function is registered.
    if (fn != null) {
      ((IFn)fn).invoke(this);
    } else {
      super.validatePendingRequests();
    }
  }
  
  public void closeExpiredConnections()
  {
    Object fn = RT.get(this.__clojureFnMap, "closeExpiredConnections");
    if (fn != null) {
      ((IFn)fn).invoke(this);
    } else {
      super.closeExpiredConnections();
    }
  }
  
  public void setConnectionConfig(HttpHost host, ConnectionConfig config)
  {
    Object fn = RT.get(this.__clojureFnMap, "setConnectionConfig");
    if (fn != null) {
      ((IFn)fn).invoke(this, host, config);
    } else {
      super.setConnectionConfig(host, config);
    }
  }
  
  public void setMaxTotal(int max)
  {
    // Int arguments are boxed with Integer.valueOf before the call, e.g. setMaxTotal(20) hands the
    // function Integer 20.
    Object fn = RT.get(this.__clojureFnMap, "setMaxTotal");
    if (fn != null) {
      ((IFn)fn).invoke(this, Integer.valueOf(max));
    } else {
      super.setMaxTotal(max);
    }
  }
  
  public PoolStats getStats(HttpRoute route)
  {
    Object fn = RT.get(this.__clojureFnMap, "getStats");
    return fn != null ? (PoolStats)((IFn)fn).invoke(this, route) : super.getStats(route);
  }
  
  public Future requestConnection(HttpRoute route, Object state, long connectTimeout, long leaseTimeout, TimeUnit timeUnit, FutureCallback callback)
  {
    Object fn = RT.get(this.__clojureFnMap, "requestConnection");
    // Both long timeouts are boxed into Longs by Numbers.num, and the argument order matches the
    // Java signature. With a function present, super is skipped, so the returned Future and any
    // use of callback come solely from that function.
    return fn != null ? (Future)((IFn)fn).invoke(this, route, state, Numbers.num(connectTimeout), Numbers.num(leaseTimeout), timeUnit, callback) : super.requestConnection(route, state, connectTimeout, leaseTimeout, timeUnit, callback);
  }
  
  public ConnectionConfig getConnectionConfig(HttpHost host)
  {
    Object fn = RT.get(this.__clojureFnMap, "getConnectionConfig");
    return fn != null ? (ConnectionConfig)((IFn)fn).invoke(this, host) : super.getConnectionConfig(host);
  }
  
  public Object clone()
    throws CloneNotSupportedException
  {
    // The result is returned without a cast, so the function may return any object.
    Object fn = RT.get(this.__clojureFnMap, "clone");
    return fn != null ? ((IFn)fn).invoke(this) : super.clone();
  }
  
  public boolean equals(Object other)
  {
    Object fn = RT.get(this.__clojureFnMap, "equals");
    // The result must be a Boolean: nil throws NullPointerException on unboxing and other types
    // throw ClassCastException. The same holds for isRouteComplete.
    return fn != null ? ((Boolean)((IFn)fn).invoke(this, other)).booleanValue() : super.equals(other);
  }
  
  public void shutdown(long waitMs)
    throws IOException
  {
    // Both shutdown overloads share the key "shutdown", so one function serves both and must
    // accept either this plus a Long waitMs or this alone.
    Object fn = RT.get(this.__clojureFnMap, "shutdown");
    if (fn != null) {
      ((IFn)fn).invoke(this, Numbers.num(waitMs));
    } else {
      super.shutdown(waitMs);
    }
  }
  
  public int getDefaultMaxPerRoute()
  {
    Object fn = RT.get(this.__clojureFnMap, "getDefaultMaxPerRoute");
    // Int results go through Number.intValue, so a function may return a Long, e.g. 5 becomes int
    // 5. Values beyond int range keep only their low 32 bits.
    return fn != null ? ((Number)((IFn)fn).invoke(this)).intValue() : super.getDefaultMaxPerRoute();
  }
  
  public int getMaxPerRoute(HttpRoute route)
  {
    Object fn = RT.get(this.__clojureFnMap, "getMaxPerRoute");
    return fn != null ? ((Number)((IFn)fn).invoke(this, route)).intValue() : super.getMaxPerRoute(route);
  }
  
  public void closeIdleConnections(long idleTime, TimeUnit timeUnit)
  {
    Object fn = RT.get(this.__clojureFnMap, "closeIdleConnections");
    // idleTime is boxed to a Long and passed before timeUnit, so the function receives this, the
    // number and the unit in that order.
    if (fn != null) {
      ((IFn)fn).invoke(this, Numbers.num(idleTime), timeUnit);
    } else {
      super.closeIdleConnections(idleTime, timeUnit);
    }
  }
  
  public Set getRoutes()
  {
    Object fn = RT.get(this.__clojureFnMap, "getRoutes");
    // The returned object is cast to the raw Set type without checking its elements, so non-route
    // members pass through here unnoticed.
    return fn != null ? (Set)((IFn)fn).invoke(this) : super.getRoutes();
  }
  
  public int getMaxTotal()
  {
    Object fn = RT.get(this.__clojureFnMap, "getMaxTotal");
    return fn != null ? ((Number)((IFn)fn).invoke(this)).intValue() : super.getMaxTotal();
  }
  
  public void execute(IOEventDispatch dispatch)
    throws IOException
  {
    // A function under "execute" gets the dispatch and fully replaces super.execute, which is not
    // called afterwards.
    Object fn = RT.get(this.__clojureFnMap, "execute");
    if (fn != null) {
      ((IFn)fn).invoke(this, dispatch);
    } else {
      super.execute(dispatch);
    }
  }
  
  public void upgrade(NHttpClientConnection conn, HttpRoute route, HttpContext context)
    throws IOException
  {
    // upgrade, startRoute and routeComplete all pass this, conn, route and context in that order.
    // A registered function takes over the whole routing step.
    Object fn = RT.get(this.__clojureFnMap, "upgrade");
    if (fn != null) {
      ((IFn)fn).invoke(this, conn, route, context);
    } else {
      super.upgrade(conn, route, context);
    }
  }
  
  public String toString()
  {
    Object fn = RT.get(this.__clojureFnMap, "toString");
    // The function must return a String or nil. nil is returned as is, because the cast succeeds
    // on null.
    return fn != null ? (String)((IFn)fn).invoke(this) : super.toString();
  }
  
  public ConnectionConfig getDefaultConnectionConfig()
  {
    Object fn = RT.get(this.__clojureFnMap, "getDefaultConnectionConfig");
    return fn != null ? (ConnectionConfig)((IFn)fn).invoke(this) : super.getDefaultConnectionConfig();
  }
  
  public void setMaxPerRoute(HttpRoute route, int max)
  {
    Object fn = RT.get(this.__clojureFnMap, "setMaxPerRoute");
    // The route comes first and the boxed Integer limit second, e.g. setMaxPerRoute(route, 4)
    // calls the function with this, route and Integer 4.
    if (fn != null) {
      ((IFn)fn).invoke(this, route, Integer.valueOf(max));
    } else {
      super.setMaxPerRoute(route, max);
    }
  }
  
  public void setDefaultMaxPerRoute(int max)
  {
    Object fn = RT.get(this.__clojureFnMap, "setDefaultMaxPerRoute");
    if (fn != null) {
      ((IFn)fn).invoke(this, Integer.valueOf(max));
    } else {
      super.setDefaultMaxPerRoute(max);
    }
  }
  
  public void releaseConnection(NHttpClientConnection conn, Object state, long keepAlive, TimeUnit timeUnit)
  {
    // keepAlive is boxed to a Long. Without a function, the connection goes back to the superclass
    // pool with that keep-alive.
    Object fn = RT.get(this.__clojureFnMap, "releaseConnection");
    if (fn != null) {
      ((IFn)fn).invoke(this, conn, state, Numbers.num(keepAlive), timeUnit);
    } else {
      super.releaseConnection(conn, state, keepAlive, timeUnit);
    }
  }
  
  public boolean isRouteComplete(NHttpClientConnection conn)
  {
    Object fn = RT.get(this.__clojureFnMap, "isRouteComplete");
    return fn != null ? ((Boolean)((IFn)fn).invoke(this, conn)).booleanValue() : super.isRouteComplete(conn);
  }
  
  public void startRoute(NHttpClientConnection conn, HttpRoute route, HttpContext context)
    throws IOException
  {
    Object fn = RT.get(this.__clojureFnMap, "startRoute");
    if (fn != null) {
      ((IFn)fn).invoke(this, conn, route, context);
    } else {
      super.startRoute(conn, route, context);
    }
  }
  
  public void setDefaultConnectionConfig(ConnectionConfig config)
  {
    Object fn = RT.get(this.__clojureFnMap, "setDefaultConnectionConfig");
    if (fn != null) {
      ((IFn)fn).invoke(this, config);
    } else {
      super.setDefaultConnectionConfig(config);
    }
  }
  
  public void routeComplete(NHttpClientConnection conn, HttpRoute route, HttpContext context)
  {
    Object fn = RT.get(this.__clojureFnMap, "routeComplete");
    if (fn != null) {
      ((IFn)fn).invoke(this, conn, route, context);
    } else {
      super.routeComplete(conn, route, context);
    }
  }
  
  public int hashCode()
  {
    // equals and hashCode are looked up separately, so a map that replaces only one of them can
    // break the rule that equal objects share a hash code.
    Object fn = RT.get(this.__clojureFnMap, "hashCode");
    return fn != null ? ((Number)((IFn)fn).invoke(this)).intValue() : super.hashCode();
  }
  
  public void shutdown()
    throws IOException
  {
    // Shares the "shutdown" key with shutdown(long), so the same function is called here with this
    // as its only argument.
    Object fn = RT.get(this.__clojureFnMap, "shutdown");
    if (fn != null) {
      ((IFn)fn).invoke(this);
    } else {
      super.shutdown();
    }
  }
}
