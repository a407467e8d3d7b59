/*
 * Runs HTTP interceptors as one HttpProcessor. Callers register request and response interceptors
 * through the add methods, and each process call hands the message and its shared HttpContext to
 * every interceptor in the matching list, first to last. The two lists are the only state. The
 * addInterceptor overloads only forward to the typed add methods, so they keep the same null and
 * index rules. clone builds a fresh processor that copyInterceptors fills with the same
 * interceptor objects.
 */
package a.a.a.a.n;

import cz.msebera.android.httpclient.HttpException;
import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.HttpResponseInterceptor;
import cz.msebera.android.httpclient.protocol.HttpContext;
import cz.msebera.android.httpclient.protocol.HttpProcessor;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps two ordered lists, one of request interceptors and one of response interceptors, and runs
 * each list in insertion order. Null interceptors are ignored on every add.
 */
@Deprecated
public final class BasicHttpProcessor implements HttpProcessor,
        Cloneable {

    /**
     * Run order for process(HttpRequest, ...). It is an ArrayList, so inserting at an index and
     * get(index) both work directly.
     */
    protected final List<HttpRequestInterceptor> requestInterceptors;

    /**
     * Run order for process(HttpResponse, ...); this list can only be appended to.
     */
    protected final List<HttpResponseInterceptor> responseInterceptors;

    public BasicHttpProcessor() {
        super();
        // Both lists start empty and are final, so copyInterceptors changes a target's lists in
        // place rather than replacing them.
        this.requestInterceptors = new java.util.ArrayList<HttpRequestInterceptor>();
        this.responseInterceptors = new java.util.ArrayList<HttpResponseInterceptor>();
    }

    public void addRequestInterceptor(final HttpRequestInterceptor interceptor) {

        if (interceptor == null)
            return;

        this.requestInterceptors.add(interceptor);
    }

    /**
     * An index outside 0..size makes the list throw IndexOutOfBoundsException, while a null
     * interceptor is silently ignored.
     */
    public void addRequestInterceptor(final HttpRequestInterceptor interceptor, int index) {

        if (interceptor == null)
            return;

        // For example, with [A, B] an index of 0 gives [X, A, B] and an index of 2 gives [A, B,
        // X].
        this.requestInterceptors.add(index, interceptor);
    }

    /**
     * Removes request interceptors whose class is exactly the given one.
     */
    public void removeRequestInterceptorByClass(
            Class<? extends HttpRequestInterceptor> clazz) {
        // The explicit iterator lets it.remove drop the current element in the middle of the loop;
        // removing through the list inside a for-each would throw ConcurrentModificationException.
        // No element is null, since every add drops nulls, and a null clazz matches nothing.
        Iterator<HttpRequestInterceptor> it = this.requestInterceptors.iterator();
        while (it.hasNext()) {
            HttpRequestInterceptor interceptor = it.next();
            if (interceptor.getClass().equals(clazz)) {
                it.remove();
            }
        }
    }

    public final void addInterceptor(final HttpRequestInterceptor interceptor) {

        addRequestInterceptor(interceptor);
    }

    public final void addInterceptor(final HttpRequestInterceptor interceptor,
                        final int index) {

        addRequestInterceptor(interceptor, index);
    }

    public int getRequestInterceptorCount() {
        return this.requestInterceptors.size();
    }

    public HttpRequestInterceptor getRequestInterceptor(final int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= this.requestInterceptors.size())
            return null;

        return this.requestInterceptors.get(index);
    }


    public void addResponseInterceptor(final HttpResponseInterceptor interceptor) {

        if (interceptor == null)
            return;

        this.responseInterceptors.add(interceptor);
    }

    public final void addInterceptor(final HttpResponseInterceptor interceptor) {

        addResponseInterceptor(interceptor);
    }

    public int getResponseInterceptorCount() {
        return this.responseInterceptors.size();
    }

    public HttpResponseInterceptor getResponseInterceptor(final int index) {
        // Same rule as getRequestInterceptor: with two interceptors, an index of 2 or -1 returns
        // null.
        if (index < 0 || index >= this.responseInterceptors.size())
            return null;

        return this.responseInterceptors.get(index);
    }

    @Override
    public void process(final HttpRequest request, final HttpContext context)
            throws IOException, HttpException {

        // The first interceptor that throws stops the loop, so later ones do not run.
        for (HttpRequestInterceptor item : this.requestInterceptors)
            item.process(request, context);
    }

    @Override
    public void process(final HttpResponse response, final HttpContext context)
            throws IOException, HttpException {

        for (HttpResponseInterceptor item : this.responseInterceptors)
            item.process(response, context);
    }

    /**
     * Clears the target first so that its lists end up equal to this one's instead of being
     * appended to. Interceptor instances are shared, not copied.
     */
    protected void copyInterceptors(final BasicHttpProcessor target) {

        // In clone the target is brand new, so the clears only matter when another caller passes a
        // processor that already has interceptors.
        target.requestInterceptors.clear();
        target.requestInterceptors.addAll(this.requestInterceptors);
        target.responseInterceptors.clear();
        target.responseInterceptors.addAll(this.responseInterceptors);
    }

    /**
     * Clones this processor and copies both interceptor lists into the clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // A new instance is built instead of calling super.clone, so the clone gets its own list
        // objects and later adds on either processor do not reach the other.
        BasicHttpProcessor clone = new BasicHttpProcessor();
        copyInterceptors(clone);
        return clone;
    }

}
