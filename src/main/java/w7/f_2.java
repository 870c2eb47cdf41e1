/*
 * Holds a type string, a length and an A_2 source, returned through c, b and d; c parses the
 * string again on every call.
 */
package w7;

import E7.A_2;
import E7.j_2;

import java.util.regex.Pattern;

import r7.o_2;
import r7.w_2;

import app.ui3.J_2;

public final class f_2 extends w_2 {
    public final String g;
    public final long i;
    public final A_2 n;

    public f_2(String g, long i, A_2 n) {
        this.g = g;
        this.i = i;
        this.n = n;
    }

    @Override
    public final long b() {
        return i;
    }

    @Override
    public final o_2 c() {
        o_2 mediaType = null;
        String typeString = this.g;
        if (typeString != null) {
            Pattern pattern = o_2.b;
            try {
                // A string that J_2.a rejects with IllegalArgumentException yields null, just as a
                // null type string does.
                mediaType = J_2.a(typeString);
            } catch (IllegalArgumentException e) {}
        }
        return mediaType;
    }

    @Override
    public final j_2 d() {
        return n;
    }
}
