;; Runs jobs J1 to J6 the way a Clojure caller does: each proxy form is evaluated in the namespace of
;; its class's package, so `proxy` loads this project's class. Run: see README.md.
(ns example.proxies
  (:import (com.sun.net.httpserver HttpHandler HttpServer)
           (java.net InetSocketAddress)))

(defn echo-server
  "A loopback server that answers each request with its method, path, Content-Length and body."
  []
  (doto (HttpServer/create (InetSocketAddress. "127.0.0.1" 0) 0)
    (.createContext "/" (reify HttpHandler
                          (handle [_ ex]
                            (let [body (String. (.readAllBytes (.getRequestBody ex)) "UTF-8")
                                  answer (.getBytes (format "%s %s length=%s body=%s"
                                                            (.getRequestMethod ex) (.getPath (.getRequestURI ex))
                                                            (.getFirst (.getRequestHeaders ex) "Content-Length") body)
                                                    "UTF-8")]
                              (.sendResponseHeaders ex 200 (alength answer))
                              (with-open [out (.getResponseBody ex)] (.write out answer))))))
    (.start)))

(def server (echo-server))
(def base (str "http://127.0.0.1:" (.getPort (.getAddress server))))

(ns clj-http.core
  (:import (java.io FilterInputStream)
           (java.net URI)
           (org.apache.http.client.methods HttpEntityEnclosingRequestBase HttpRequestBase)
           (org.apache.http.entity StringEntity)
           (org.apache.http.impl.client HttpClients)
           (org.apache.http.util EntityUtils)))

(def client (HttpClients/createDefault))
(defn send! [req path] (.setURI req (URI. (str example.proxies/base path))) (.execute client req))

;; J1: a request without a body, with any method name.
(def purge (proxy [HttpRequestBase] [] (getMethod [] "PURGE")))
(println "J1" (.getName (class purge)) "->" (EntityUtils/toString (.getEntity (send! purge "/cache"))))

;; J2: a request with a body.
(def report (doto (proxy [HttpEntityEnclosingRequestBase] [] (getMethod [] "REPORT"))
              (.setEntity (StringEntity. "hello body"))))
(println "J2" (.getName (class report)) "->" (EntityUtils/toString (.getEntity (send! report "/report"))))

;; J3: a response body whose close runs the caller's action.
(let [closed (atom false)
      response (send! (proxy [HttpRequestBase] [] (getMethod [] "GET")) "/stream")
      in (proxy [FilterInputStream] [(.getContent (.getEntity response))]
           (close [] (reset! closed true) (proxy-super close)))
      first-byte (char (.read in))
      skipped (.skip in 3)
      rest-of-it (String. (.readAllBytes in) "UTF-8")]
  (.close in)
  (println "J3" (.getName (class in)) "-> read" first-byte "skipped" skipped "rest" (pr-str rest-of-it) "closed" @closed))

;; J6: change a proxy's functions after it was made.
(update-proxy purge {"getMethod" (fn [_] "PATCH") "toString" (fn [_] "mapped toString")})
(println "J6" (.getName (class purge)) "-> mappings" (sort (keys (proxy-mappings purge))) (str purge)
         "->" (EntityUtils/toString (.getEntity (send! purge "/updated"))))
(update-proxy purge {"toString" nil})
(println "J6 nil toString falls back ->" (str purge))
(.close client)

(ns clj-http.multipart
  (:import (java.io ByteArrayInputStream)
           (org.apache.http.client.methods HttpPost)
           (org.apache.http.entity ContentType)
           (org.apache.http.entity.mime MultipartEntityBuilder)
           (org.apache.http.entity.mime.content InputStreamBody)
           (org.apache.http.impl.client HttpClients)
           (org.apache.http.util EntityUtils)))

;; J4: a multipart part from a stream with a known length.
(let [data (.getBytes "file contents" "UTF-8")
      part (proxy [InputStreamBody] [(ByteArrayInputStream. data) ContentType/TEXT_PLAIN "notes.txt"]
             (getContentLength [] (alength data)))
      entity (.build (doto (MultipartEntityBuilder/create) (.addPart "file" part)))]
  (with-open [client (HttpClients/createDefault)]
    (println "J4" (.getName (class part)) "entity length" (.getContentLength entity) "->"
             (EntityUtils/toString (.getEntity (.execute client (doto (HttpPost. (str example.proxies/base "/upload"))
                                                                  (.setEntity entity))))))))

(ns clj-http.conn-mgr
  (:import (clj_http.conn_mgr ReuseableAsyncConnectionManager)
           (org.apache.http.client.methods HttpGet)
           (org.apache.http.config RegistryBuilder)
           (org.apache.http.impl.nio.client HttpAsyncClients)
           (org.apache.http.impl.nio.conn PoolingNHttpClientConnectionManager)
           (org.apache.http.impl.nio.reactor DefaultConnectingIOReactor)
           (org.apache.http.nio.conn NoopIOSessionStrategy)
           (org.apache.http.util EntityUtils)))

;; J5: a reusable async pooled connection manager.
(let [reactor (DefaultConnectingIOReactor.)
      registry (.build (.register (RegistryBuilder/create) "http" NoopIOSessionStrategy/INSTANCE))
      shut-down (atom false)
      manager (proxy [PoolingNHttpClientConnectionManager ReuseableAsyncConnectionManager] [reactor registry]
                (shutdown [] (reset! shut-down true) (proxy-super shutdown)))
      client (HttpAsyncClients/createMinimal manager)]
  (.setMaxTotal manager 7)
  (.start client)
  (let [response (.get (.execute client (HttpGet. (str example.proxies/base "/async")) nil))]
    (println "J5" (.getName (class manager)) "reusable" (instance? ReuseableAsyncConnectionManager manager)
             "max total" (.getMaxTotal manager) "->" (EntityUtils/toString (.getEntity response))))
  (.close client)
  (println "J5 shutdown ran when the client closed:" @shut-down))

(.stop example.proxies/server 0)
