/*
 * Runs Clojure snippets through load-string in the clj-http.core, clj-http.multipart and
 * clj-http.conn-mgr namespaces, and checks that each `proxy` form yields the expected named class
 * and behaves through its mapped and unmapped methods. Requests go over real HTTP to one loopback
 * HttpServer, started before all tests, that echoes method, path, Content-Length and body, so
 * assertions compare against that echo line. eval prepends an ns form with shared imports and
 * replaces BASE with the server address, so startServer must run before any eval. The last test
 * applies update-proxy to all five proxy classes.
 */
package clj_http;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import clj_http.conn_mgr.proxy$org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b;
import clj_http.core.proxy$java.io.FilterInputStream$ff19274a;
import clj_http.core.proxy$org.apache.http.client.methods.HttpEntityEnclosingRequestBase$ff19274a;
import clj_http.core.proxy$org.apache.http.client.methods.HttpRequestBase$ff19274a;
import clj_http.multipart.proxy$org.apache.http.entity.mime.content.InputStreamBody$ff19274a;
import clojure.java.api.Clojure;
import clojure.lang.IFn;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.apache.http.client.methods.HttpRequestBase;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Each job as a Clojure caller runs it: `proxy` evaluated in the namespace of the class's package. */
class ProxyJobsTest {
    /**
     * load-string returns the value of the last form, so each snippet ends in a vector or seq,
     * which the tests cast to java.util.List.
     */
    private static final IFn LOAD_STRING = Clojure.var("clojure.core", "load-string");
    /**
     * Set once in startServer and then only read; base has no trailing slash, so snippets append
     * paths that begin with "/".
     */
    private static HttpServer server;
    private static String base;

    /** A loopback server that answers each request with its method, path, Content-Length and body. */
    @BeforeAll
    static void startServer() throws IOException {
        // Port 0 lets the OS choose a free port, which is read back into base below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            // getFirst returns null when Content-Length is absent, and %s prints it as "null",
            // which is why requests without a body expect length=null.
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            byte[] answer = String.format("%s %s length=%s body=%s", ex.getRequestMethod(), ex.getRequestURI().getPath(),
                    ex.getRequestHeaders().getFirst("Content-Length"), body).getBytes(StandardCharsets.UTF_8);
            // The response length is fixed to the byte count, and closing the body stream in
            // try-with-resources completes the exchange.
            ex.sendResponseHeaders(200, answer.length);
            try (var out = ex.getResponseBody()) { out.write(answer); }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @AfterAll
    static void stopServer() {
        server.stop(0);
    }

    /** Evaluates code in namespace ns, with BASE standing for the server's address. */
    private static List<?> eval(String ns, String code) {
        // Every call re-evaluates the ns form, so helpers such as send! and check are redefined
        // per call; replace also rewrites BASE inside SEND, because SEND is concatenated before
        // the replacement.
        return (List<?>) LOAD_STRING.invoke("(ns " + ns + " (:import (java.net URI) (org.apache.http.util EntityUtils)"
                + " (org.apache.http.impl.client HttpClients)))\n" + code.replace("BASE", base));
    }

    /**
     * send! points the request at base plus path, runs it on a fresh default client, and reads the
     * entity to a String before with-open closes the client.
     */
    private static final String SEND = "(defn send! [req path] (.setURI req (URI. (str \"BASE\" path)))"
            + " (with-open [c (HttpClients/createDefault)] (EntityUtils/toString (.getEntity (.execute c req)))))\n";

    @Test
    void j1RequestWithoutBodySendsAnyMethod() {
        // Only getMethod is mapped, so the request line carries PURGE; with no entity the server
        // sees no Content-Length.
        List<?> r = eval("clj-http.core", SEND
                + "(let [req (proxy [org.apache.http.client.methods.HttpRequestBase] [] (getMethod [] \"PURGE\"))]"
                + " [req (send! req \"/cache\")])");
        assertSame(HttpRequestBase$ff19274a.class, r.get(0).getClass());
        assertEquals("PURGE /cache length=null body=", r.get(1));
    }

    @Test
    void j2RequestWithBodySendsMethodLengthAndBody() {
        // The StringEntity holds the 10 bytes of "hello body", so the server receives length=10
        // and the body unchanged.
        List<?> r = eval("clj-http.core", SEND
                + "(let [req (proxy [org.apache.http.client.methods.HttpEntityEnclosingRequestBase] [] (getMethod [] \"REPORT\"))]"
                + " (.setEntity req (org.apache.http.entity.StringEntity. \"hello body\"))"
                + " [req (send! req \"/report\")])");
        assertSame(HttpEntityEnclosingRequestBase$ff19274a.class, r.get(0).getClass());
        assertEquals("REPORT /report length=10 body=hello body", r.get(1));
    }

    @Test
    void unmappedGetMethodThrowsOnBothRequestClasses() {
        // Neither proxy maps getMethod, so calling it throws UnsupportedOperationException whose
        // message is the method name.
        List<?> r = eval("clj-http.core", "[(proxy [org.apache.http.client.methods.HttpRequestBase] [])"
                + " (proxy [org.apache.http.client.methods.HttpEntityEnclosingRequestBase] [])]");
        for (Object req : r) {
            var e = assertThrows(UnsupportedOperationException.class, ((HttpRequestBase) req)::getMethod);
            assertEquals("getMethod", e.getMessage());
        }
    }

    @Test
    void j3ResponseStreamPassesReadsThroughAndRunsMappedClose() {
        // Trace: read returns 'G' from "GET /stream ...", skip 3 drops "ET ", and readAllBytes
        // gets the rest; the reads run before .close, so the mapped close, which sets the atom and
        // then calls proxy-super close, is checked afterwards.
        List<?> r = eval("clj-http.core", "(with-open [c (HttpClients/createDefault)]"
                + " (let [closed (atom false)"
                + "       req (org.apache.http.client.methods.HttpGet. \"BASE/stream\")"
                + "       in (proxy [java.io.FilterInputStream] [(.getContent (.getEntity (.execute c req)))]"
                + "            (close [] (reset! closed true) (proxy-super close)))"
                + "       read [(.read in) (.skip in 3) (String. (.readAllBytes in))]]"
                + "   (.close in)"
                + "   [in read @closed]))");
        assertSame(FilterInputStream$ff19274a.class, r.get(0).getClass());
        assertEquals(List.of((int) 'G', 3L, "/stream length=null body="), r.get(1));
        assertEquals(true, r.get(2));
    }

    @Test
    void wrappedStreamIOExceptionArrivesUnwrapped() {
        // The wrapped stream is already closed, so read on the proxy delegates to it and the test
        // expects an IOException from that call.
        InputStream in = (InputStream) eval("clj-http.core", "(let [closed (doto (java.io.InputStream/nullInputStream) (.close))]"
                + " [(proxy [java.io.FilterInputStream] [closed])])").get(0);
        assertThrows(IOException.class, in::read);
    }

    @Test
    void j4MultipartPartWithMappedLengthUploadsKnownLength() {
        // Mapping getContentLength to the 13 bytes of "file contents" gives the part a known
        // length, so the built multipart entity reports a real total rather than -1 and the server
        // sees that same Content-Length.
        List<?> r = eval("clj-http.multipart", SEND
                + "(let [data (.getBytes \"file contents\")"
                + "      part (proxy [org.apache.http.entity.mime.content.InputStreamBody]"
                + "                  [(java.io.ByteArrayInputStream. data) org.apache.http.entity.ContentType/TEXT_PLAIN \"notes.txt\"]"
                + "             (getContentLength [] (alength data)))"
                + "      entity (.build (doto (org.apache.http.entity.mime.MultipartEntityBuilder/create) (.addPart \"file\" part)))]"
                + "  [part (.getContentLength entity)"
                + "   (send! (doto (org.apache.http.client.methods.HttpPost.) (.setEntity entity)) \"/upload\")])");
        assertSame(InputStreamBody$ff19274a.class, r.get(0).getClass());
        long length = (Long) r.get(1);
        String received = (String) r.get(2);
        assertNotEquals(-1L, length);
        assertTrue(received.startsWith("POST /upload length=" + length + " body="), received);
        assertTrue(received.contains("filename=\"notes.txt\""), received);
        // The part content must sit between the blank line that ends the part headers and the CRLF
        // before the closing boundary.
        assertTrue(received.contains("\r\n\r\nfile contents\r\n"), received);
    }

    @Test
    void j5ReusableAsyncConnectionManagerRunsRequestsAndMappedShutdown() {
        // The registry registers only the "http" scheme; setMaxTotal and getMaxTotal are unmapped
        // and reach the superclass, while shutdown is mapped to set the atom and then call
        // proxy-super shutdown.
        List<?> r = eval("clj-http.conn-mgr", "(import (clj_http.conn_mgr ReuseableAsyncConnectionManager)"
                + " (org.apache.http.impl.nio.conn PoolingNHttpClientConnectionManager))"
                + "(let [registry (.build (.register (org.apache.http.config.RegistryBuilder/create) \"http\""
                + "                                  org.apache.http.nio.conn.NoopIOSessionStrategy/INSTANCE))"
                + "      shut-down (atom false)"
                + "      manager (proxy [PoolingNHttpClientConnectionManager ReuseableAsyncConnectionManager]"
                + "                     [(org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor.) registry]"
                + "                (shutdown [] (reset! shut-down true) (proxy-super shutdown)))"
                + "      client (org.apache.http.impl.nio.client.HttpAsyncClients/createMinimal manager)]"
                + "  (.setMaxTotal manager 7)"
                + "  (.start client)"
                + "  (let [response (.get (.execute client (org.apache.http.client.methods.HttpGet. \"BASE/async\") nil))"
                + "        answer (EntityUtils/toString (.getEntity response))]"
                + "    (.close client)"
                + "    [manager (instance? ReuseableAsyncConnectionManager manager) (.getMaxTotal manager) answer @shut-down]))");
        assertSame(PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b.class, r.get(0).getClass());
        // getMaxTotal returns an int, which arrives boxed as an Integer and so equals the 7 in
        // List.of.
        assertEquals(List.of(true, 7, "GET /async length=null body=", true), r.subList(1, 5));
    }

    /** update-proxy on all five: a new entry runs and shows in the map, the others stay, nil falls back. */
    @Test
    void j6UpdateProxyReplacesOneEntryKeepsOthersAndNilFallsBack() {
        // check adds a toString mapping and records the proxy, its string, whether the mapping map
        // now holds "toString", and its hash, which is still 7 from the original mapping; mapping
        // "toString" to nil then reverts to the superclass method, so the final string is not
        // "updated".
        String update = "(defn check [p] (update-proxy p {\"toString\" (fn [_] \"updated\")})"
                + " (let [updated [p (str p) (contains? (proxy-mappings p) \"toString\") (hash p)]]"
                + "   (update-proxy p {\"toString\" nil}) (conj updated (str p))))\n";
        // map returns a lazy seq, so check runs only when the ArrayList below copies it.
        String core = "(map check [(proxy [org.apache.http.client.methods.HttpRequestBase] [] (hashCode [] 7) (getMethod [] \"GET\"))"
                + " (proxy [org.apache.http.client.methods.HttpEntityEnclosingRequestBase] [] (hashCode [] 7) (getMethod [] \"PUT\"))"
                + " (proxy [java.io.FilterInputStream] [(java.io.InputStream/nullInputStream)] (hashCode [] 7))])";
        // This InputStreamBody constructor takes only a stream and a file name.
        String multipart = "[(check (proxy [org.apache.http.entity.mime.content.InputStreamBody]"
                + " [(java.io.InputStream/nullInputStream) \"a.txt\"] (hashCode [] 7)))]";
        // This manager is built from the reactor alone, with no registry argument.
        String connMgr = "[(check (proxy [org.apache.http.impl.nio.conn.PoolingNHttpClientConnectionManager"
                + " clj_http.conn_mgr.ReuseableAsyncConnectionManager] [(org.apache.http.impl.nio.reactor.DefaultConnectingIOReactor.)]"
                + " (hashCode [] 7)))]";
        List<Object> results = new ArrayList<>(eval("clj-http.core", update + core));
        results.addAll(eval("clj-http.multipart", update + multipart));
        results.addAll(eval("clj-http.conn-mgr", update + connMgr));
        // Collecting the classes confirms that all five distinct proxy classes went through check.
        Set<Class<?>> classes = new HashSet<>();
        for (Object each : results) {
            List<?> r = (List<?>) each;
            classes.add(r.get(0).getClass());
            assertEquals(List.of("updated", true, 7), r.subList(1, 4));
            assertNotEquals("updated", r.get(4));
        }
        assertEquals(Set.of(HttpRequestBase$ff19274a.class, HttpEntityEnclosingRequestBase$ff19274a.class,
                FilterInputStream$ff19274a.class, InputStreamBody$ff19274a.class,
                PoolingNHttpClientConnectionManager$ReuseableAsyncConnectionManager$fff3515b.class), classes);
    }
}
