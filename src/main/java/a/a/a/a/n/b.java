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
public final class b implements HttpProcessor,
        Cloneable {

    protected final List<HttpRequestInterceptor> a;

    protected final List<HttpResponseInterceptor> b;

    public b() {
        super();
        this.a = new java.util.ArrayList<HttpRequestInterceptor>();
        this.b = new java.util.ArrayList<HttpResponseInterceptor>();
    }

    public void a(final HttpRequestInterceptor interceptor) {

        if (interceptor == null)
            return;

        this.a.add(interceptor);
    }

    /**
     * An index outside 0..size makes the list throw IndexOutOfBoundsException, while a null
     * interceptor is silently ignored.
     */
    public void a(final HttpRequestInterceptor interceptor, int index) {

        if (interceptor == null)
            return;

        this.a.add(index, interceptor);
    }

    /**
     * Removes request interceptors whose class is exactly the given one.
     */
    public void a(
            Class<? extends HttpRequestInterceptor> clazz) {
        Iterator<HttpRequestInterceptor> it = this.a.iterator();
        while (it.hasNext()) {
            HttpRequestInterceptor interceptor = it.next();
            if (interceptor.getClass().equals(clazz)) {
                it.remove();
            }
        }
    }

    public final void b(final HttpRequestInterceptor interceptor) {

        a(interceptor);
    }

    public final void b(final HttpRequestInterceptor interceptor,
                        final int index) {

        a(interceptor, index);
    }

    public int a() {
        return this.a.size();
    }

    public HttpRequestInterceptor a(final int index) {
        // An out-of-range index returns null instead of throwing.
        if (index < 0 || index >= this.a.size())
            return null;

        return this.a.get(index);
    }


    public void a(final HttpResponseInterceptor interceptor) {

        if (interceptor == null)
            return;

        this.b.add(interceptor);
    }

    public final void b(final HttpResponseInterceptor interceptor) {

        a(interceptor);
    }

    public int b() {
        return this.b.size();
    }

    public HttpResponseInterceptor b(final int index) {
        if (index < 0 || index >= this.b.size())
            return null;

        return this.b.get(index);
    }

    @Override
    public void process(final HttpRequest request, final HttpContext context)
            throws IOException, HttpException {

        // The first interceptor that throws stops the loop, so later ones do not run.
        for (HttpRequestInterceptor item : this.a)
            item.process(request, context);
    }

    @Override
    public void process(final HttpResponse response, final HttpContext context)
            throws IOException, HttpException {

        for (HttpResponseInterceptor item : this.b)
            item.process(response, context);
    }

    /**
     * Clears the target first so that its lists end up equal to this one's instead of being
     * appended to. Interceptor instances are shared, not copied.
     */
    protected void a(final b target) {

        target.a.clear();
        target.a.addAll(this.a);
        target.b.clear();
        target.b.addAll(this.b);
    }

    /**
     * Clones this processor and copies both interceptor lists into the clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        b clone = new b();
        a(clone);
        return clone;
    }

}
