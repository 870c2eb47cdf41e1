/*
 * Holds the fixed set of four failure-reason codes as a Set for membership checks.
 */
package app.capture3;

import java.util.Set;

public abstract class ErrorReasons {
    public static final Set<String> failureReasons = kotlin.collections.ArraysKt.toSet(new String[]{
            "no_device", "permission_denied", "route_missing", "start_failed"
    });
}
