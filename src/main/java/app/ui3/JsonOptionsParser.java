/*
 * Converts a GuideConfiguration to and from JSON with the keys version, grid, safe, center and
 * matte. Parsing is strict: center must be a JSON boolean, and the other four must be whole
 * numbers. Any failure, or a configuration that fails isValid, yields null.
 */
package app.ui3;

import org.json.JSONException;
import org.json.JSONObject;

import app.ui2.GuideConfiguration;

public abstract class JsonOptionsParser {
    public static GuideConfiguration parseOptions(String text) {
        try {
            // Null text becomes an empty string, which JSONObject rejects; the catch below turns
            // that into null.
            JSONObject json = new JSONObject(text != null ? text : "");
            Object centerValue = json.get("center");
            // A string such as "true" is refused; only a real JSON boolean passes.
            Boolean center = centerValue instanceof Boolean ? (Boolean) centerValue : null;
            if (center == null) {
                throw new IllegalArgumentException();
            }
            boolean centerEnabled = center;
            GuideConfiguration configuration = new GuideConfiguration(getIntField(json, "version"), getIntField(json, "grid"), getIntField(json, "safe"), centerEnabled, getIntField(json, "matte"));
            if (configuration.isValid()) {
                return configuration;
            }
        } catch (Exception unused) {
        }
        return null;
    }

    /**
     * The JSON that parseOptions reads back: version, grid, safe, center and matte.
     */
    public static String serialize(GuideConfiguration configuration) {
        try {
            return new JSONObject()
                    .put("version", configuration.version)
                    .put("grid", configuration.grid)
                    .put("safe", configuration.safe)
                    .put("center", configuration.center)
                    .put("matte", configuration.matte)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static final int getIntField(JSONObject json, String key) throws JSONException {
        Object value = json.get(key);
        Number number = value instanceof Number ? (Number) value : null;
        if (number == null) {
            throw new IllegalArgumentException();
        }
        double doubleValue = number.doubleValue();
        int intValue = number.intValue();
        // This rejects fractions and values out of int range: 2.5 has intValue 2, which differs
        // from its double, while 4.0 is accepted as 4.
        if (Double.isInfinite(doubleValue) || Double.isNaN(doubleValue) || doubleValue != intValue) {
            throw new IllegalArgumentException("Failed requirement.");
        }
        return intValue;
    }
}
