/*
 * Holds fixed lease vocabularies as static lists (grant states, source kinds and revocation
 * reasons), a map that ranks entitlement statuses, and a timestamp parser.
 */
package app.capture3;

import java.time.Instant;
import java.util.List;

import kotlin.Pair;

public abstract class LeasePolicy {
    public static final List grantStates = kotlin.collections.ArraysKt.asList(new String[]{"granted", "grace", "revoked"});
    public static final Object stateRanks;
    public static final List sourceKinds = kotlin.collections.ArraysKt.asList(new String[]{"commercial", "hardware"});
    public static final List revocationReasons = kotlin.collections.ArraysKt.asList(new String[]{"lease_expired", "companion_lost", "logout", "identity_switch", "grace_exhausted"});

    static {
        // GRANTED ranks 2, GRACE 1 and REVOKED 0, so comparing two ranks orders the statuses.
        Pair[] pairArr = new Pair[3];
        pairArr[0] = new Pair(EntitlementStatus.GRANTED, 2);
        pairArr[1] = new Pair(EntitlementStatus.GRACE, 1);
        pairArr[2] = new Pair(EntitlementStatus.REVOKED, 0);
        stateRanks = kotlin.collections.MapsKt.mapOf(pairArr);
    }

    /**
     * Parses str with Instant.parse (ISO-8601) and returns epoch milliseconds. Any failure,
     * including a null str, becomes an IllegalArgumentException whose message names the field
     * given as str2 and quotes the bad text.
     */
    public static long parseTimestamp(String str, String str2) {
        try {
            return Instant.parse(str).toEpochMilli();
        } catch (Exception unused) {
            throw new IllegalArgumentException("invalid " + str2 + " timestamp: " + str);
        }
    }
}
