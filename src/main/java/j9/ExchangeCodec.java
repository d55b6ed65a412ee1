/*
 * Interface for the object that writes request messages and reads response messages on one
 * connection; callers send the headers and body through it, then read the response headers and the
 * body source.
 */
package j9;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.RealConnection;

import okio.Sink;
import okio.Source;

/** Transmits HTTP request and response messages. */
public interface ExchangeCodec {

    long reportedContentLength(Response response);

    Sink createRequestBody(Request request, long contentLength);

    Source openResponseBodySource(Response response);

    void cancel();

    void finishRequest();

    void flushRequest();

    void writeRequestHeaders(Request request);

    /**
     * expectContinue marks a request that is waiting for the interim 100 response.
     */
    Response.Builder readResponseHeaders(boolean expectContinue);

    RealConnection getConnection();
}
