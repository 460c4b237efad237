package clj_http.core.proxy$java.io;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Proxy over FilterInputStream. Each method looks up a function in fnMap under the method's own
 * name and calls it with this as the first argument. When no function is mapped, it falls back to
 * the inherited behavior.
 */
public class FilterInputStream$ff19274a extends FilterInputStream
        implements IProxy {

    /**
     * Volatile so that a map installed by one thread is visible to callers on other threads.
     */
    private volatile IPersistentMap fnMap;
    
    public FilterInputStream$ff19274a(InputStream i) {
        super(i);
    }
    public void __initClojureFnMappings(IPersistentMap m) {
        fnMap = m;
    }
    public void __updateClojureFnMappings(IPersistentMap m) {
        // Requires that __initClojureFnMappings ran first. Consing a map onto a map adds its
        // entries, and entries with the same key are replaced.
        fnMap = (IPersistentMap)fnMap.cons(m);
    }
    public IPersistentMap __getClojureFnMappings() {
        return fnMap;
    }
    public long skip(long i) {
        try {
            Object b = RT.get(fnMap, "skip");
            // Numbers.num boxes the long argument. Any Number the function returns is narrowed
            // with longValue.
            return (b != null) ? ((Number)((IFn)b).invoke(this, Numbers.num(i))).longValue() : super.skip(i);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int available() {
        try {
            Object b = RT.get(fnMap, "available");
            return (b != null) ? ((Number)((IFn)b).invoke(this)).intValue() : super.available();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public void close() {
        try {
            Object b = RT.get(fnMap, "close");
            // A mapped close runs instead of super.close, so the wrapped stream stays open unless
            // the function closes it.
            if (b != null) ((IFn)b).invoke(this);
            else super.close();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public Object clone() {
        try {
            Object b = RT.get(fnMap, "clone");
            return (b != null) ? ((IFn)b).invoke(this) : super.clone();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public boolean markSupported() {
            Object b = RT.get(fnMap, "markSupported");
            // The function must return a Boolean. Any other value fails at the cast, and nil fails
            // on unboxing.
            return (b != null) ? ((Boolean)((IFn)b).invoke(this)).booleanValue() : super.markSupported();
    }
    public boolean equals(Object obj) {
            Object b = RT.get(fnMap, "equals");
            return (b != null) ? ((Boolean)((IFn)b).invoke(this, obj)).booleanValue() : super.equals(obj);
    }
    public int readNBytes(byte[] b,int i1,int i2) {
        try {
            // Both readNBytes overloads share this key, so one function must accept (this, b, off,
            // len) and (this, n).
            Object b_ = RT.get(fnMap, "readNBytes");
            return (b_ != null) ? ((Number)((IFn)b_).invoke(this, b, i1, i2)).intValue() : super.readNBytes(b, i1, i2);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public void reset() {
        try {
            Object b = RT.get(fnMap, "reset");
            if (b != null) ((IFn)b).invoke(this);
            else super.reset();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public long transferTo(OutputStream o) {
        try {
            Object b = RT.get(fnMap, "transferTo");
            return (b != null) ? ((Number)((IFn)b).invoke(this, o)).longValue() : super.transferTo(o);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public String toString() {
            Object b = RT.get(fnMap, "toString");
            return (b != null) ? (String)((IFn)b).invoke(this) : super.toString();
    }
    public byte[] readNBytes(int i) {
        try {
            Object b = RT.get(fnMap, "readNBytes");
            return (b != null) ? (byte[])((IFn)b).invoke(this, i) : super.readNBytes(i);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int read(byte[] b,int i1,int i2) {
        try {
            // All three read overloads share the "read" key, so the function must handle one, two
            // and four arguments.
            Object b_ = RT.get(fnMap, "read");
            return (b_ != null) ? ((Number)((IFn)b_).invoke(this, b, i1, i2)).intValue() : super.read(b, i1, i2);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public byte[] readAllBytes() {
        try {
            Object b = RT.get(fnMap, "readAllBytes");
            return (b != null) ? (byte[])((IFn)b).invoke(this) : super.readAllBytes();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public void mark(int i) {
            Object b = RT.get(fnMap, "mark");
            if (b != null) ((IFn)b).invoke(this, i);
            else super.mark(i);
    }
    public int read(byte[] b) {
        try {
            Object b_ = RT.get(fnMap, "read");
            return (b_ != null) ? ((Number)((IFn)b_).invoke(this, b)).intValue() : super.read(b);
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int read() {
        try {
            Object b = RT.get(fnMap, "read");
            return (b != null) ? ((Number)((IFn)b).invoke(this)).intValue() : super.read();
        } catch (Throwable thr) { throw rethrow(thr); }
    }
    public int hashCode() {
        Object b = RT.get(fnMap, "hashCode");
        return (b != null) ? ((Number)((IFn)b).invoke(this)).intValue() : super.hashCode();
    }
    /**
     * T is inferred as RuntimeException, so a checked exception such as IOException escapes
     * unwrapped and undeclared. The return type lets callers write "throw rethrow(thr)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T { throw (T) thr; }
}
