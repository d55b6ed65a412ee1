package j9;

import d9.c0_2;
import d9.e0_2;

import s9.v_2;
import s9.x_2;

/** Transmits HTTP request and response messages. */
public interface d_2 {

    long a(e0_2 response);

    v_2 b(c0_2 request, long contentLength);

    x_2 c(e0_2 response);

    void cancel();

    void d();

    void e();

    void f(c0_2 request);

    /**
     * expectContinue marks a request that is waiting for the interim 100 response.
     */
    e0_2.a_2 g(boolean expectContinue);

    i9.f_2 h();
}
