/*
 * Record of one accepted online LUT: raw, envelope and manifest bytes, the acceptance instant,
 * named byte blobs in insertion order, and the parsed snapshot. equals, hashCode and toString
 * cover all six fields.
 */
package app.lut;

import java.time.Instant;
import java.util.Arrays;
import java.util.LinkedHashMap;

public final class StoredLut {
    public final LinkedHashMap<String, byte[]> blobs;
    public final byte[] envelopeBytes;
    public final byte[] manifestBytes;
    public final byte[] rawBytes;
    /**
     * acceptedAt must be non-null, since equals and hashCode call methods on it; the same holds
     * for blobs and snapshot.
     */
    public final Instant acceptedAt;
    public final OnlineLutSnapshot snapshot;

    public StoredLut(byte[] rawBytes, byte[] envelopeBytes, byte[] manifestBytes, Instant acceptedAt, LinkedHashMap<String, byte[]> blobs, OnlineLutSnapshot snapshot) {
        // The arrays and the map are kept by reference, so later changes to them change the
        // results of equals and hashCode.
        this.rawBytes = rawBytes;
        this.envelopeBytes = envelopeBytes;
        this.manifestBytes = manifestBytes;
        this.acceptedAt = acceptedAt;
        this.blobs = blobs;
        this.snapshot = snapshot;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof StoredLut)) {
            return false;
        }
        StoredLut storedLut = (StoredLut) obj;
        // The byte arrays are compared by content, as hashCode hashes them
        return Arrays.equals(this.rawBytes, storedLut.rawBytes) &&
                Arrays.equals(this.envelopeBytes, storedLut.envelopeBytes) &&
                Arrays.equals(this.manifestBytes, storedLut.manifestBytes) &&
                this.acceptedAt.equals(storedLut.acceptedAt) &&
                this.blobs.equals(storedLut.blobs) &&
                this.snapshot.equals(storedLut.snapshot);
    }

    @Override
    public final int hashCode() {
        // Combines raw, envelope, manifest, acceptedAt, blobs and snapshot in that order,
        // multiplying the running hash by 31 at each step, with int overflow wrapping. Arrays hash
        // by content through Arrays.hashCode, matching Arrays.equals above.
        return this.snapshot.hashCode() + ((this.blobs.hashCode() + ((this.acceptedAt.hashCode() + ((Arrays.hashCode(this.manifestBytes) + ((Arrays.hashCode(this.envelopeBytes) + (Arrays.hashCode(this.rawBytes) * 31)) * 31)) * 31)) * 31)) * 31);
    }

    @Override
    public final String toString() {
        // Arrays.toString writes every byte as a decimal number, so the text grows with the array
        // sizes.
        String rawText = Arrays.toString(this.rawBytes);
        String envelopeText = Arrays.toString(this.envelopeBytes);
        String manifestText = Arrays.toString(this.manifestBytes);
        Instant instant = this.acceptedAt;
        LinkedHashMap linkedHashMap = this.blobs;
        OnlineLutSnapshot onlineLutSnapshot = this.snapshot;
        StringBuilder sb = new StringBuilder("Stored(raw=").append(rawText).append(", envelope=").append(envelopeText).append(", manifest=");
        sb.append(manifestText);
        sb.append(", accepted=");
        sb.append(instant);
        sb.append(", blobs=");
        sb.append(linkedHashMap);
        sb.append(", snapshot=");
        sb.append(onlineLutSnapshot);
        sb.append(")");
        return sb.toString();
    }
}
