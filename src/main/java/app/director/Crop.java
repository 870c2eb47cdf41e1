/*
 * Immutable set of four edge insets with an all-zero default. A static helper bounds a single
 * ratio, and copy uses a bit mask to choose which fields keep their old values.
 */
package app.director;

import app.preset.HashUtils;
import app.android.CoerceUtils;

public final class Crop {
	public final float bottom;
	public final float left;
	public final float right;
	public final float top;

	public Crop() {
		this(0.0f, 0.0f, 0.0f, 0.0f);
	}

	public Crop(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	/**
	 * NaN or infinity becomes 0 before coerceInFloat applies the 0 to 0.45 bounds. For example,
	 * 0.6 gives 0.45 and NaN gives 0.
	 */
	public static final float clampRatio(float ratio) {
		if (Float.isInfinite(ratio) || Float.isNaN(ratio)) {
			ratio = 0.0f;
		}
		return CoerceUtils.coerceInFloat(ratio, 0.0f, 0.45f);
	}

	/**
	 * Each set mask bit keeps the original field and each clear bit takes the argument: 1 is left,
	 * 2 is top, 4 is right, 8 is bottom. For example, mask 14 replaces only left.
	 */
	public static Crop copy(Crop crop, float left, float top, float right, float bottom, int mask) {
		if ((mask & 1) != 0) {
			left = crop.left;
		}
		if ((mask & 2) != 0) {
			top = crop.top;
		}
		if ((mask & 4) != 0) {
			right = crop.right;
		}
		if ((mask & 8) != 0) {
			bottom = crop.bottom;
		}
		return new Crop(left, top, right, bottom);
	}

	public final float getBottom() {
		return this.bottom;
	}

	public final float getLeft() {
		return this.left;
	}

	public final float getRight() {
		return this.right;
	}

	public final float getTop() {
		return this.top;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Crop)) {
			return false;
		}
		Crop crop = (Crop) obj;
		// Float.compare treats NaN as equal to NaN and tells 0.0 from -0.0, which keeps equals
		// consistent with the Float.hashCode values used below.
		return Float.compare(this.left, crop.left) == 0 && Float.compare(this.top, crop.top) == 0 && Float.compare(this.right, crop.right) == 0 && Float.compare(this.bottom, crop.bottom) == 0;
	}

	public final int hashCode() {
		int hashCode = Float.hashCode(this.left) * 31;
		int hashCode2 = HashUtils.combineFloat(this.top, hashCode, 31);
		int hashCode3 = HashUtils.combineFloat(this.right, hashCode2, 31);
		return Float.hashCode(this.bottom) + hashCode3;
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DirectorCrop(left=");
		sb.append(this.left);
		sb.append(", top=");
		sb.append(this.top);
		sb.append(", right=");
		sb.append(this.right);
		sb.append(", bottom=");
		sb.append(this.bottom);
		sb.append(')');
		return sb.toString();
	}
}
