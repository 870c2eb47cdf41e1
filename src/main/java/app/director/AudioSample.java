/*
 * Immutable media sample: an audio flag, a payload byte array, a timestamp and an int of flags.
 * Equality and hashing use the array's contents, not its identity.
 */
package app.director;

import java.util.Arrays;

import app.preset.HashUtils;

public final class AudioSample {
	public final boolean audio;
	public final byte[] bytes;
	public final int flags;
	public final long time;

	public AudioSample(boolean z, byte[] bArr, long j, int i) {
		this.audio = z;
		this.bytes = bArr;
		this.time = j;
		this.flags = i;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof AudioSample)) {
			return false;
		}
		AudioSample audioSample = (AudioSample) obj;
		// Arrays.equals compares payload contents, so two samples holding separate arrays with the
		// same bytes count as equal.
		return this.audio == audioSample.audio && Arrays.equals(this.bytes, audioSample.bytes) && this.time == audioSample.time && this.flags == audioSample.flags;
	}

	public final int hashCode() {
		// Hashes the bytes, audio flag, time and flags, matching the fields equals compares.
		return Integer.hashCode(this.flags) + HashUtils.combineLong((Arrays.hashCode(this.bytes) + Boolean.hashCode(this.audio) * 31) * 31, 31, this.time);
	}

	public final String toString() {
		return "Sample(audio=" + this.audio + ", bytes=" + Arrays.toString(this.bytes) + ", time=" + this.time + ", flags=" + this.flags + ')';
	}
}
