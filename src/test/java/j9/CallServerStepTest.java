/*
 * Runs a real POST through an OkHttp interceptor chain whose last step is j9's
 * CallServerInterceptor, against a local JDK HttpServer. The server echoes the body with a "got "
 * prefix, reports the method in a header and answers 201, so the response proves that the method,
 * the body and the reply were all carried. The chain is built by hand from OkHttp's retry, bridge
 * and connect steps, so the j9 step receives an open connection.
 */
package j9;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.ConnectInterceptor;
import okhttp3.internal.connection.RealCall;
import okhttp3.internal.http.BridgeInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

import org.junit.Test;

public class CallServerStepTest {
    @Test
    public void writesTheRequestAndReturnsTheServersResponse() throws Exception {
        // Port 0 lets the system pick a free loopback port, read back later through getAddress; a
        // backlog of 0 takes the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/echo", exchange -> {
            byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("X-Method", exchange.getRequestMethod());
            // Passing the body length fixes Content-Length before the body is written.
            exchange.sendResponseHeaders(201, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/echo")
                    .post(RequestBody.create("hello", MediaType.get("text/plain")))
                    .build();
            // j9.CallServerInterceptor is the network step of the call, in place of OkHttp's own.
            RealCall call = (RealCall) client.newCall(request);
            // Retry and bridge wrap the request, ConnectInterceptor opens the connection, and the
            // network step sits last, after the connection exists.
            List<okhttp3.Interceptor> steps = List.of(new RetryAndFollowUpInterceptor(client),
                    new BridgeInterceptor(client.cookieJar()), ConnectInterceptor.INSTANCE, new CallServerInterceptor(false));
            // Index 0 starts at the first step with no exchange yet, and the three 10_000 ms
            // values are the connect, read and write timeouts; try-with-resources closes the
            // response.
            try (Response response = new RealInterceptorChain(call, steps, 0, null, request, 10_000, 10_000, 10_000).proceed(request)) {
                assertEquals(201, response.code());
                assertEquals("POST", response.header("X-Method"));
                assertEquals("got hello", response.body().string());
                // Both timestamps are recorded on the response, with receipt no earlier than
                // sending.
                assertTrue(response.receivedResponseAtMillis() >= response.sentRequestAtMillis());
            }
        } finally {
            // stop(0) shuts the server down without waiting, even when an assertion has failed.
            server.stop(0);
        }
    }
}
