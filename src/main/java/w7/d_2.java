/*
 * Interface over request and response values; c and g declare IOException, and e takes a request
 * with a content length.
 */
package w7;

import E7.E_2;
import E7.G_2;

import java.io.IOException;

import r7.t;
import r7.u;

import v7.k;

public interface d_2 {
    G_2 a(u response);

    void b();

    void c(E0.b_2 request) throws IOException;

    void cancel();

    void d();

    E_2 e(E0.b_2 request, long contentLength);

    long f(u response);

    t g(boolean expectContinue) throws IOException;

    k h();
}
