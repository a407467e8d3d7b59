/*
 * Checks that cloning a BasicHttpProcessor keeps its request interceptors in both copies. One
 * interceptor records each request's URI, the source and then the clone each process a request,
 * and the shared list must show both URIs in that order.
 */
package a.a.a.a.n;

import cz.msebera.android.httpclient.HttpRequest;
import cz.msebera.android.httpclient.HttpRequestInterceptor;
import cz.msebera.android.httpclient.message.BasicHttpRequest;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class ProcessorCloneTest {

    @Test
    public void aCloneAndItsSourceBothKeepTheInterceptors() throws Exception {
        final List<String> ran = new ArrayList<String>();
        BasicHttpProcessor processor = new BasicHttpProcessor();
        processor.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, cz.msebera.android.httpclient.protocol.HttpContext context) {
                ran.add(request.getRequestLine().getUri());
            }
        });
        // The cast is needed because clone returns Object; the clone is taken after the
        // interceptor was added, so it must carry that interceptor.
        BasicHttpProcessor clone = (BasicHttpProcessor) processor.clone();
        processor.process(new BasicHttpRequest("GET", "/source"), new BasicHttpContext());
        clone.process(new BasicHttpRequest("GET", "/clone"), new BasicHttpContext());
        assertEquals("[/source, /clone]", ran.toString());
    }
}
