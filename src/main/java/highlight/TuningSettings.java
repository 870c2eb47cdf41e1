/*
 * A mutable holder of tuning values with public fields and no logic; the boxed floor and ceiling
 * may be null, unlike the primitive fields.
 */
package highlight;

public final class TuningSettings {
    public boolean enabled;
    public int window;
    public double threshold;
    public double gain;
    public double weight;
    public double decay;
    public int count;
    public double ratio;
    public Double floor;
    public Double ceiling;
    public int limit;
}
