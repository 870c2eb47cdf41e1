/*
 * Capability state that never allows use; any two instances are equal and share one fixed hash
 * code and message.
 */
package app.entitlement2;

import app.ui3.CapabilityState;

public final class PlatformPolicyBlocked extends CapabilityState {
    @Override // app.ui3.CapabilityState
    public final boolean isAllowed() {
        return false;
    }

    public final boolean equals(Object obj) {
        if (this != obj) {
            return obj instanceof PlatformPolicyBlocked;
        }
        return true;
    }

    public final int hashCode() {
        return 199432156;
    }

    public final String toString() {
        return "PlatformPolicyBlocked(blocker=store policy blocks this key on platform)";
    }
}
