/*
 * When j runs, it calls reader.e(9) and then, under the connection's lock, increments B and sets D
 * to one second ahead, unless C is already below B, in which case it returns without sending
 * anything. The ping task is then submitted to the connection's executor w with zero delay.
 */
package net.lorralin;

import java.net.SocketTimeoutException;

public final class PingTask extends E7.e_2 {
    public final StreamHandle reader;

    public PingTask(StreamHandle reader) {
        this.reader = reader;
    }

    @Override
    public final void j() {
        this.reader.e(9);
        TaskResult connection = this.reader.b;
        synchronized (connection) {
            if (connection.C < connection.B) {
                return;
            }
            connection.B = connection.B + 1L;
            // 1000000000 nanoseconds is one second after the current nanoTime.
            connection.D = System.nanoTime() + 1000000000L;
        }

        u7.c_2 executor = connection.w;
        StringBuilder builder = new StringBuilder();
        String string = c3.b_2.i(connection.n, " ping", builder);
        executor.c(
                new u7.b_2(connection, string, 2),
                0L
        );
    }

    public final void checkTimeout() {
        try {
            // checkTimeout turns a true result from i() into a SocketTimeoutException and rethrows
            // any throwable unchecked through sneakyThrow.
            if (i()) {
                throw new SocketTimeoutException("timeout");
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
