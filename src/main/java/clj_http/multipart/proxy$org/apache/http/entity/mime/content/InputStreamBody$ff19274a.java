/*
 * Subclasses InputStreamBody, a multipart body part backed by an input stream, so that each
 * overridden method can be replaced by a Clojure function. Each function is looked up by method
 * name in __clojureFnMap, and the superclass implementation is used when no entry exists. The
 * constructors only pass their arguments to the matching superclass constructors. The stream,
 * content type and file name are therefore fixed at construction, while behaviour can still change
 * later through __initClojureFnMappings and __updateClojureFnMappings.
 */
package clj_http.multipart.proxy$org.apache.http.entity.mime.content;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.content.InputStreamBody;

public class InputStreamBody$ff19274a extends InputStreamBody implements IProxy {
    /**
     * Each constructor forwards its arguments unchanged to the superclass constructor with the
     * same parameter list.
     */
    public InputStreamBody$ff19274a(java.io.InputStream in, ContentType contentType, String filename) {
        super(in, contentType, filename);
    }

    public InputStreamBody$ff19274a(java.io.InputStream in, ContentType contentType) {
        super(in, contentType);
    }

    public InputStreamBody$ff19274a(java.io.InputStream in, String mimeType, String filename) {
        super(in, mimeType, filename);
    }

    public InputStreamBody$ff19274a(java.io.InputStream in, String filename) {
        super(in, filename);
    }

    public java.io.InputStream getInputStream() {
        Object fn = RT.get(this.__clojureFnMap, "getInputStream");
        // The function is called with this only, and its result is cast to InputStream.
        return fn != null ? (java.io.InputStream) ((IFn) fn).invoke(this) : super.getInputStream();
    }

    public String getMediaType() {
        Object fn = RT.get(this.__clojureFnMap, "getMediaType");
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.getMediaType();
    }

    public String getSubType() {
        Object fn = RT.get(this.__clojureFnMap, "getSubType");
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.getSubType();
    }

    public String getMimeType() {
        Object fn = RT.get(this.__clojureFnMap, "getMimeType");
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.getMimeType();
    }

    public Object clone() throws CloneNotSupportedException
    {
        Object fn = RT.get(this.__clojureFnMap, "clone");
        return fn != null ? ((IFn) fn).invoke(this) : super.clone();
    }

    public boolean equals(Object other) {
        Object fn = RT.get(this.__clojureFnMap, "equals");
        return fn != null ? ((Boolean) ((IFn) fn).invoke(this, other)).booleanValue() : super.equals(other);
    }

    public void writeTo(java.io.OutputStream out) throws java.io.IOException {
        Object fn = RT.get(this.__clojureFnMap, "writeTo");
        // With a "writeTo" entry the superclass write is skipped entirely, so the function alone
        // must put the body onto out.
        if (fn != null) ((IFn) fn).invoke(this, out);
        else super.writeTo(out);
    }

    public String getTransferEncoding() {
        Object fn = RT.get(this.__clojureFnMap, "getTransferEncoding");
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.getTransferEncoding();
    }

    public String toString() {
        Object fn = RT.get(this.__clojureFnMap, "toString");
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.toString();
    }

    public ContentType getContentType() {
        Object fn = RT.get(this.__clojureFnMap, "getContentType");
        return fn != null ? (ContentType) ((IFn) fn).invoke(this) : super.getContentType();
    }

    public String getCharset() {
        Object fn = RT.get(this.__clojureFnMap, "getCharset");
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.getCharset();
    }

    public String getFilename() {
        Object fn = RT.get(this.__clojureFnMap, "getFilename");
        return fn != null ? (String) ((IFn) fn).invoke(this) : super.getFilename();
    }

    public int hashCode() {
        Object fn = RT.get(this.__clojureFnMap, "hashCode");
        // Any Number is accepted and narrowed with intValue, so a Clojure long result works
        // without conversion in the Clojure code.
        return fn != null ? ((Number) ((IFn) fn).invoke(this)).intValue() : super.hashCode();
    }

    public long getContentLength() {
        Object fn = RT.get(this.__clojureFnMap, "getContentLength");
        // The result is read through Number.longValue, so a Clojure long passes through unchanged
        // and a double such as 12.9 becomes 12.
        return fn != null ? ((Number) ((IFn) fn).invoke(this)).longValue() : super.getContentLength();
    }

    // Clojure functions keyed by method name; a missing entry falls back to the superclass.
    private volatile IPersistentMap __clojureFnMap;

    public void __initClojureFnMappings(IPersistentMap m) {
        // Replaces the whole map; it must run before any update, because updates call cons on the
        // current map.
        this.__clojureFnMap = m;
    }

    public void __updateClojureFnMappings(IPersistentMap m) {
        // Merges m's entries over the current ones into a new persistent map, so a key present in
        // both takes the function from m.
        this.__clojureFnMap = (IPersistentMap) this.__clojureFnMap.cons(m);
    }

    public IPersistentMap __getClojureFnMappings() {
        // Returns the current persistent map as stored, without copying.
        return this.__clojureFnMap;
    }
}
