/*
 * Holds counter values; the constructor raises any maximum below one to one.
 */
package app.pairing;

public final class ClampedCounter {
    public int current;
    public final int maximum;
    public int peak;
    public int total;

    public ClampedCounter(int maximum) {
        this.maximum = maximum < 1 ? 1 : maximum;
    }
}
