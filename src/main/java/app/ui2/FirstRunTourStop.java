/*
 * Immutable value holding a string key and two int values; equality, hashing and the text form are
 * all derived from those three fields.
 */
package app.ui2;

public final class FirstRunTourStop {
    public final String key;
    public final int title;
    public final int body;

    public FirstRunTourStop(String key, int title, int body) {
        this.key = key;
        this.title = title;
        this.body = body;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FirstRunTourStop)) {
            return false;
        }
        FirstRunTourStop firstRunTourStop = (FirstRunTourStop) obj;
        // The key is compared with equals, so a null key on this instance throws
        // NullPointerException here; title and body compare by value.
        return this.key.equals(firstRunTourStop.key) && this.title == firstRunTourStop.title && this.body == firstRunTourStop.body;
    }

    @Override
    public final int hashCode() {
        // Standard 31-multiplier combination: a key hash of 10 with title 2 and body 3 gives
        // (10*31+2)*31+3 = 9675.
        return Integer.hashCode(this.body) + (this.key.hashCode() * 31 + Integer.hashCode(this.title)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("FirstRunTourStop(key=");
        sb.append(this.key);
        sb.append(", title=");
        sb.append(this.title);
        sb.append(", body=");
        sb.append(this.body);
        sb.append(")");
        return sb.toString();
    }
}
