package clj_http.conn_mgr;

/**
 * Marks a connection manager that its callers may reuse across clients; they test it with instance?.
 */
public interface ReuseableAsyncConnectionManager {
}
