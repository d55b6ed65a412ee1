package j9;

import d9.c0_2;
import d9.d0_2;
import d9.e0_2;
import d9.f0_2;
import d9.x_2;

import i8.l_2;

import java.io.IOException;
import java.net.ProtocolException;

/** Writes the request to the exchange and reads the response from it. */
public final class b_2 implements x_2 {

    /**
     * Only when this is set does a 101 response stay on the upgrade path instead of taking its
     * body from the exchange.
     */
    private final boolean a;

    public b_2(boolean forWebSocket) {
        this.a = forWebSocket;
    }

    @Override
    public e0_2 a(x_2.a_2 chain) {
        g_2 realChain = (g_2) chain;
        i9.c_2 exchange = realChain.h();
        l_2.c(exchange);
        c0_2 request = realChain.j();
        d0_2 requestBody = request.a();
        // Taken before anything is written, then passed to the response builder together with the
        // receive time.
        long sentRequestMillis = System.currentTimeMillis();

        e0_2.a_2 responseBuilder = null;
        // Guards exchange.s() so it runs at most once, including when the 100-continue branch has
        // already run it.
        boolean invokeStartEvent = true;
        IOException sendException = null;
        try {
            // The calls below throw IOException without declaring it.
            if (false) {
                throw (IOException) null;
            }
            exchange.u(request);
            if (f_2.a(request.g()) && requestBody != null) {
                // With "Expect: 100-continue", wait for the interim response before sending the body.
                if (q8.g_2.r("100-continue", request.d("Expect"), true)) {
                    exchange.f();
                    responseBuilder = exchange.q(true);
                    exchange.s();
                    invokeStartEvent = false;
                }
                if (responseBuilder == null) {
                    if (requestBody.e()) {
                        exchange.f();
                        requestBody.g(s9.l_2.a(exchange.c(request, true)));
                    } else {
                        s9.c_2 bufferedRequestBody = s9.l_2.a(exchange.c(request, false));
                        requestBody.g(bufferedRequestBody);
                        bufferedRequestBody.close();
                    }
                } else {
                    exchange.o();
                    if (!exchange.h().w()) {
                        exchange.n();
                    }
                }
            } else {
                exchange.o();
            }
            if (requestBody == null || !requestBody.e()) {
                exchange.e();
            }
        } catch (IOException e) {
            if (e instanceof l9.a_2) {
                throw rethrow(e);
            }
            if (!exchange.k()) {
                throw rethrow(e);
            }
            // Kept so that a response can still be read after a failed send. If that read also
            // fails, this exception is the one thrown.
            sendException = e;
        }
        try {
            if (responseBuilder == null) {
                responseBuilder = exchange.q(false);
                l_2.c(responseBuilder);
                if (invokeStartEvent) {
                    exchange.s();
                    invokeStartEvent = false;
                }
            }
            e0_2 response = responseBuilder
                    .r(request)
                    .i(exchange.h().s())
                    .s(sentRequestMillis)
                    .q(System.currentTimeMillis())
                    .c();

            int code = response.g();
            // Only one extra read: a second 100 is returned as it is.
            if (code == 100) {
                // Server sent a 100-continue even though we did not request one. Read the actual response status.
                responseBuilder = exchange.q(false);
                l_2.c(responseBuilder);
                if (invokeStartEvent) {
                    exchange.s();
                }
                response = responseBuilder
                        .r(request)
                        .i(exchange.h().s())
                        .s(sentRequestMillis)
                        .q(System.currentTimeMillis())
                        .c();
                code = response.g();
            }
            exchange.r(response);

            if (a && code == 101) {
                // Connection is upgrading, but interceptors still need a non-null response body.
                response = response.D().b(e9.c_2.c).c();
            } else {
                response = response.D().b(exchange.p(response)).c();
            }
            if (q8.g_2.r("close", response.N().d("Connection"), true)
                    || q8.g_2.r("close", e0_2.v(response, "Connection", null, 2, null), true)) {
                exchange.n();
            }
            // A 204 or 205 with a body length above zero fails. A missing body counts as -1 and
            // passes.
            if (code == 204 || code == 205) {
                f0_2 body = response.a();
                if ((body != null ? body.c() : -1L) > 0L) {
                    throw new ProtocolException("HTTP " + code + " had non-zero Content-Length: " + (response.a() != null ? response.a().c() : null));
                }
            }
            return response;
        } catch (IOException e) {
            // The earlier send failure takes precedence over the read failure and is the one
            // rethrown.
            if (sendException != null) {
                w7.a_2.a(sendException, e);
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
