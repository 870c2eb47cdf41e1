/*
 * Value wrapper around one int byte count. equals and hashCode depend only on bytes, and toString
 * prints Written(bytes=N), for example Written(bytes=512).
 */
package app.capture;

public final class WrittenBytes {
    public final int bytes;

    public WrittenBytes(int bytes) {
        this.bytes = bytes;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) return true;
        if (!(obj instanceof WrittenBytes)) return false;
        return this.bytes == ((WrittenBytes) obj).bytes;
    }

    @Override
    public final int hashCode() {
        return Integer.hashCode(this.bytes);
    }

    @Override
    public final String toString() {
        return new StringBuilder("Written(bytes=").append(this.bytes).append(")").toString();
    }
}
