package net.lorralin;

import B0.E_2;

import java.io.IOException;

public abstract class FramePadding {
    // Removes the pad-length byte (flag 0x8) and the padding from a frame length
    public static int unpaddedLength(int n, int n2, int n3) throws IOException {
        int n4;
        if ((n2 & 8) != 0) {
            n--;
        }
        n4 = n;
        // Example: length 10 with flag 8 and padding 4 gives 9 - 4 = 5. Padding 10 exceeds 9 and
        // throws.
        if (n3 > n4) {
            throw new IOException(E_2.h("PROTOCOL_ERROR padding ", " > remaining length ", n3, n));
        }
        return n4 - n3;
    }
}
