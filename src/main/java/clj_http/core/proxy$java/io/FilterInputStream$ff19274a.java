/*
 * Wraps an InputStream so that each overridden stream or Object method first looks up a Clojure
 * function in fnMap under its own Java name. If one is found, it is invoked with this stream
 * followed by the Java arguments, and the result is cast to the declared return type. Otherwise
 * the call goes to FilterInputStream, which forwards to the wrapped stream. The map is installed
 * by __initClojureFnMappings and can be extended later, so behaviour can change per method name at
 * runtime.
 */
package clj_http.core.proxy$java.io;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FilterInputStream$ff19274a extends FilterInputStream
        implements IProxy {

    /**
     * Keyed by method-name String and null until __initClojureFnMappings runs; RT.get on a null
     * map yields null, so every method takes the super path until then. Volatile so a map
     * installed on one thread is seen by readers on others.
     */
    private volatile IPersistentMap fnMap;
    
    public FilterInputStream$ff19274a(InputStream in) {
        super(in);
    }
    public void __initClojureFnMappings(IPersistentMap m) {
        fnMap = m;
    }
    /**
     * Needs a prior init, because cons is called on the current map; entries of m replace
     * same-named ones, e.g. {"read" f2} added over {"read" f1, "close" g} leaves f2 and g.
     */
    public void __updateClojureFnMappings(IPersistentMap m) {
        fnMap = (IPersistentMap)fnMap.cons(m);
    }
    public IPersistentMap __getClojureFnMappings() {
        return fnMap;
    }
    public long skip(long n) {
        try {
            Object fn = RT.get(fnMap, "skip");
            // n is boxed to a Long for the call; any Number may come back, e.g. an Integer 10
            // becomes 10L.
            return (fn != null) ? ((Number)((IFn)fn).invoke(this, Numbers.num(n))).longValue() : super.skip(n);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int available() {
        try {
            Object fn = RT.get(fnMap, "available");
            return (fn != null) ? ((Number)((IFn)fn).invoke(this)).intValue() : super.available();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public void close() {
        try {
            Object fn = RT.get(fnMap, "close");
            // A supplied close function replaces super.close completely, so the wrapped stream is
            // closed only if that function does it.
            if (fn != null) ((IFn)fn).invoke(this);
            else super.close();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public Object clone() {
        try {
            Object fn = RT.get(fnMap, "clone");
            return (fn != null) ? ((IFn)fn).invoke(this) : super.clone();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public boolean markSupported() {
            // No try block here, since the superclass method throws no checked exception; anything
            // the function throws leaves unchanged.
            Object fn = RT.get(fnMap, "markSupported");
            return (fn != null) ? ((Boolean)((IFn)fn).invoke(this)).booleanValue() : super.markSupported();
    }
    public boolean equals(Object obj) {
            Object fn = RT.get(fnMap, "equals");
            return (fn != null) ? ((Boolean)((IFn)fn).invoke(this, obj)).booleanValue() : super.equals(obj);
    }
    public int readNBytes(byte[] b,int off,int len) {
        try {
            // Both readNBytes overloads share this key, so one function must accept (this, b, off,
            // len) and (this, len).
            Object fn = RT.get(fnMap, "readNBytes");
            return (fn != null) ? ((Number)((IFn)fn).invoke(this, b, off, len)).intValue() : super.readNBytes(b, off, len);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public void reset() {
        try {
            Object fn = RT.get(fnMap, "reset");
            if (fn != null) ((IFn)fn).invoke(this);
            else super.reset();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public long transferTo(OutputStream out) {
        try {
            Object fn = RT.get(fnMap, "transferTo");
            return (fn != null) ? ((Number)((IFn)fn).invoke(this, out)).longValue() : super.transferTo(out);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public String toString() {
            Object fn = RT.get(fnMap, "toString");
            return (fn != null) ? (String)((IFn)fn).invoke(this) : super.toString();
    }
    public byte[] readNBytes(int len) {
        try {
            Object fn = RT.get(fnMap, "readNBytes");
            // The function must return a byte[]; any other type fails the cast.
            return (fn != null) ? (byte[])((IFn)fn).invoke(this, len) : super.readNBytes(len);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int read(byte[] b,int off,int len) {
        try {
            // All three read overloads look up "read", so one function must handle the (this),
            // (this, b) and (this, b, off, len) arities and return a Number.
            Object fn = RT.get(fnMap, "read");
            return (fn != null) ? ((Number)((IFn)fn).invoke(this, b, off, len)).intValue() : super.read(b, off, len);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public byte[] readAllBytes() {
        try {
            Object fn = RT.get(fnMap, "readAllBytes");
            return (fn != null) ? (byte[])((IFn)fn).invoke(this) : super.readAllBytes();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public void mark(int readlimit) {
            Object fn = RT.get(fnMap, "mark");
            // The function's return value is ignored; readlimit is boxed to an Integer.
            if (fn != null) ((IFn)fn).invoke(this, readlimit);
            else super.mark(readlimit);
    }
    public int read(byte[] b) {
        try {
            Object fn = RT.get(fnMap, "read");
            return (fn != null) ? ((Number)((IFn)fn).invoke(this, b)).intValue() : super.read(b);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int read() {
        try {
            Object fn = RT.get(fnMap, "read");
            return (fn != null) ? ((Number)((IFn)fn).invoke(this)).intValue() : super.read();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int hashCode() {
        Object fn = RT.get(fnMap, "hashCode");
        return (fn != null) ? ((Number)((IFn)fn).invoke(this)).intValue() : super.hashCode();
    }
    /**
     * Throws thr unchanged; T is inferred as an unchecked type at each call, so a checked
     * IOException from the function or super escapes unwrapped, and the return type lets callers
     * write throw rethrow(thr).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T { throw (T) thr; }
}
