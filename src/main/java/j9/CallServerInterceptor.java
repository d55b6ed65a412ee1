/*
 * Writes request headers and body to the chain's exchange, then reads the response headers and
 * opens the response body. It never calls chain.proceed, so it must be the last interceptor in its
 * chain. A send error the exchange has recorded is held back so the server's response can still be
 * read, and it is rethrown only if reading fails too. Along the way it handles Expect:
 * 100-continue, duplex bodies, an unrequested 100, WebSocket upgrades, Connection: close and the
 * 204 and 205 statuses, and it returns the response without any retry.
 */
package j9;

import kotlin.ExceptionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.connection.Exchange;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http2.ConnectionShutdownException;

import okio.BufferedSink;
import okio.Okio;

import java.io.IOException;
import java.net.ProtocolException;

/** Writes the request to the exchange and reads the response from it. */
public final class CallServerInterceptor implements Interceptor {

    /**
     * Only when this is set does a 101 response stay on the upgrade path instead of taking its
     * body from the exchange.
     */
    private final boolean forWebSocket;

    public CallServerInterceptor(boolean forWebSocket) {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) {
        // The cast requires OkHttp's own chain implementation; checkNotNull fails fast when no
        // exchange is attached to it.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        Exchange exchange = realChain.getExchange$okhttp();
        Intrinsics.checkNotNull(exchange);
        Request request = realChain.request();
        RequestBody requestBody = request.body();
        // Taken before anything is written, then passed to the response builder together with the
        // receive time.
        long sentRequestMillis = System.currentTimeMillis();

        Response.Builder responseBuilder = null;
        // Guards exchange.responseHeadersStart() so it runs at most once, including when the 100-continue branch has
        // already run it.
        boolean invokeStartEvent = true;
        IOException sendException = null;
        try {
            exchange.writeRequestHeaders(request);
            // permitsRequestBody is false for methods such as GET and HEAD, so no body is sent for
            // them even when one is set.
            if (HttpMethod.permitsRequestBody(request.method()) && requestBody != null) {
                // With "Expect: 100-continue", wait for the interim response before sending the body.
                if (StringsKt.equals("100-continue", request.header("Expect"), true)) {
                    exchange.flushRequest();
                    // With expectContinue set, a 100 Continue answer gives null, which lets the
                    // body be written below; a final response gives a builder, and the body is
                    // then skipped.
                    responseBuilder = exchange.readResponseHeaders(true);
                    exchange.responseHeadersStart();
                    invokeStartEvent = false;
                }
                if (responseBuilder == null) {
                    // The duplex sink is left open because the body keeps streaming while the
                    // response is read, which is also why finishRequest is skipped for duplex
                    // bodies.
                    if (requestBody.isDuplex()) {
                        exchange.flushRequest();
                        requestBody.writeTo(Okio.buffer(exchange.createRequestBody(request, true)));
                    } else {
                        BufferedSink bufferedRequestBody = Okio.buffer(exchange.createRequestBody(request, false));
                        requestBody.writeTo(bufferedRequestBody);
                        // Closing flushes the buffer and ends the body stream before finishRequest
                        // is called.
                        bufferedRequestBody.close();
                    }
                } else {
                    // The server answered without 100 Continue, so the body is never sent; on a
                    // connection that is not multiplexed, the owed body would leave the stream out
                    // of step, so that connection takes no new exchanges.
                    exchange.noRequestBody();
                    if (!exchange.getConnection$okhttp().isMultiplexed$okhttp()) {
                        exchange.noNewExchangesOnConnection();
                    }
                }
            } else {
                exchange.noRequestBody();
            }
            if (requestBody == null || !requestBody.isDuplex()) {
                exchange.finishRequest();
            }
        } catch (IOException e) {
            // Thrown at once when the connection was shut down or when the exchange has no failure
            // recorded; only a send error the exchange recorded is held back.
            if (e instanceof ConnectionShutdownException) {
                throw rethrow(e);
            }
            if (!exchange.getHasFailure$okhttp()) {
                throw rethrow(e);
            }
            // Kept so that a response can still be read after a failed send. If that read also
            // fails, this exception is the one thrown.
            sendException = e;
        }
        try {
            // Skipped when the 100-continue branch has already read the final headers.
            if (responseBuilder == null) {
                responseBuilder = exchange.readResponseHeaders(false);
                Intrinsics.checkNotNull(responseBuilder);
                if (invokeStartEvent) {
                    exchange.responseHeadersStart();
                    invokeStartEvent = false;
                }
            }
            // The response is built first so its code can be checked; the body is attached only
            // after a possible second read.
            Response response = responseBuilder
                    .request(request)
                    .handshake(exchange.getConnection$okhttp().handshake())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();

            int code = response.code();
            // Only one extra read: a second 100 is returned as it is.
            if (code == 100) {
                // Server sent a 100-continue even though we did not request one. Read the actual response status.
                responseBuilder = exchange.readResponseHeaders(false);
                Intrinsics.checkNotNull(responseBuilder);
                if (invokeStartEvent) {
                    exchange.responseHeadersStart();
                }
                response = responseBuilder
                        .request(request)
                        .handshake(exchange.getConnection$okhttp().handshake())
                        .sentRequestAtMillis(sentRequestMillis)
                        .receivedResponseAtMillis(System.currentTimeMillis())
                        .build();
                code = response.code();
            }
            // Called once, after any extra 100, so this event reports the final headers.
            exchange.responseHeadersEnd(response);

            // Outside WebSocket use, a 101 takes its body from the exchange like any other status.
            if (forWebSocket && code == 101) {
                // Connection is upgrading, but interceptors still need a non-null response body.
                response = response.newBuilder().body(Util.EMPTY_RESPONSE).build();
            } else {
                response = response.newBuilder().body(exchange.openResponseBody(response)).build();
            }
            // When either side asks to close, the connection is not reused after this exchange.
            if (StringsKt.equals("close", response.request().header("Connection"), true)
                    || StringsKt.equals("close", response.header("Connection"), true)) {
                exchange.noNewExchangesOnConnection();
            }
            // A 204 or 205 with a body length above zero fails. A missing body counts as -1 and
            // passes.
            if (code == 204 || code == 205) {
                ResponseBody body = response.body();
                if ((body != null ? body.contentLength() : -1L) > 0L) {
                    throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + (response.body() != null ? response.body().contentLength() : null));
                }
            }
            return response;
        } catch (IOException e) {
            // The earlier send failure takes precedence over the read failure and is the one
            // rethrown.
            if (sendException != null) {
                ExceptionsKt.addSuppressed(sendException, e);
                // The read error goes along as a suppressed exception on the send error.
                throw rethrow(sendException);
            }
            throw rethrow(e);
        }
    }

    // Throws a checked exception that the overridden method doesn't declare.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so the original exception propagates unwrapped. The
        // return type only lets callers write throw rethrow(e).
        throw (T) thrown;
    }
}
