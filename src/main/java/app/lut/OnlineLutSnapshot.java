/*
 * Holder of an online LUT payload, its list of assets and a set of revoked strings, with value
 * equality over all three.
 */
package app.lut;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class OnlineLutSnapshot {
    public final ArrayList<OnlineLutAsset> assets;
    public final OnlineLutPayload payload;
    public final LinkedHashSet<String> revoked;

    public OnlineLutSnapshot(OnlineLutPayload payload, ArrayList<OnlineLutAsset> assets, LinkedHashSet<String> revoked) {
        this.payload = payload;
        this.assets = assets;
        this.revoked = revoked;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof OnlineLutSnapshot)) {
            return false;
        }
        OnlineLutSnapshot onlineLutSnapshot = (OnlineLutSnapshot) obj;
        // ArrayList equality depends on order, while LinkedHashSet equality, as a Set, ignores it;
        // a null field throws NullPointerException here and in hashCode.
        return this.payload.equals(onlineLutSnapshot.payload) &&
                this.assets.equals(onlineLutSnapshot.assets) &&
                this.revoked.equals(onlineLutSnapshot.revoked);
    }

    @Override
    public final int hashCode() {
        // Computes (payload * 31 + assets) * 31 + revoked in int arithmetic, where overflow wraps.
        return this.revoked.hashCode() + ((this.assets.hashCode() + (this.payload.hashCode() * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "OnlineLutSnapshot(payload=" + this.payload + ", assets=" + this.assets + ", revoked=" + this.revoked + ")";
    }
}
