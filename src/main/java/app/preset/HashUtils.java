/*
 * Each helper returns (hash + the field's hash) * multiplier in int arithmetic, so a data class's
 * hashCode chains calls and feeds each result in as the next hash. The named mix and combine
 * variants add no logic of their own and forward to the six typed combine overloads. localized
 * wraps a string resource lookup in a Compose replace group.
 */
package app.preset;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.res.StringResources_androidKt;

/**
 * Shared steps of the data classes' hashCode(): each folds one field into the running hash as
 * {@code (hash + field.hashCode()) * multiplier}. The int, float and double forms take the field
 * first, the others take it last, as their callers pass them.
 */
public final class HashUtils {

    private HashUtils() {
    }

    /**
     * Float.hashCode works from the float's bit pattern, so 0.0f and -0.0f give different hashes.
     */
    public static int combine(float value, int hash, int multiplier) {
        return (hash + Float.hashCode(value)) * multiplier;
    }

    /**
     * With value 5, hash 0 and multiplier 31 the result is (0 + 5) * 31 = 155; larger sums wrap
     * around silently in int arithmetic.
     */
    public static int combine(int value, int hash, int multiplier) {
        return (hash + Integer.hashCode(value)) * multiplier;
    }

    public static int combine(double value, int hash, int multiplier) {
        return (hash + Double.hashCode(value)) * multiplier;
    }

    /**
     * Long.hashCode folds the high and low 32 bits together with XOR.
     */
    public static int combine(int hash, int multiplier, long value) {
        return (hash + Long.hashCode(value)) * multiplier;
    }

    /**
     * Boolean.hashCode gives 1231 for true and 1237 for false.
     */
    public static int combine(int hash, int multiplier, boolean value) {
        return (hash + Boolean.hashCode(value)) * multiplier;
    }

    /**
     * A null field adds 0, so the running hash is only scaled by the multiplier.
     */
    public static int combine(int hash, int multiplier, Object value) {
        return (hash + (value == null ? 0 : value.hashCode())) * multiplier;
    }

    public static int mix(float value, int hash, int multiplier) {
        return combine(value, hash, multiplier);
    }

    public static int mix(double value, int hash, int multiplier) {
        return combine(value, hash, multiplier);
    }

    public static int mix(int hash, int multiplier, boolean value) {
        return combine(hash, multiplier, value);
    }

    public static int mixFloat(float value, int hash, int multiplier) {
        return combine(value, hash, multiplier);
    }

    public static int combineFloat(float value, int hash, int multiplier) {
        return combine(value, hash, multiplier);
    }

    public static int mixBoolean(int hash, int multiplier, boolean value) {
        return combine(hash, multiplier, value);
    }

    public static int combineBoolean(int hash, int multiplier, boolean value) {
        return combine(hash, multiplier, value);
    }

    public static int combineFlag(int hash, int multiplier, boolean value) {
        return combine(hash, multiplier, value);
    }

    public static int combineLong(int hash, int multiplier, long value) {
        return combine(hash, multiplier, value);
    }

    /**
     * The cast selects the Object overload, so the list's own hashCode, which depends on its
     * elements in order, is folded in.
     */
    public static int mixList(int hash, int multiplier, java.util.List<?> value) {
        return combine(hash, multiplier, (Object) value);
    }

    /** stringResource(id) inside its own replace group with the given key. */
    public static String localized(Composer composer, int groupKey, int id, Composer composer2, boolean unused) {
        // The start and end calls must stay paired on the same composer, or the composition's
        // group structure breaks.
        composer.startReplaceGroup(groupKey);
        String text = StringResources_androidKt.stringResource(id, composer2, 0);
        composer.endReplaceGroup();
        return text;
    }
}
