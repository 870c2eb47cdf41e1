package app.capture3;

import java.util.Set;

/**
 * Fixed set of failure reason strings.
 */
public abstract class ErrorReasons {
    public static final Set<String> failureReasons = F6.m_2.D(new String[]{
            "no_device", "permission_denied", "route_missing", "start_failed"
    });
}
