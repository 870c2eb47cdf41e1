/*
 * Immutable rectangle with x, y, width and height as fractions of the frame, defaulting to (0.65,
 * 0.05, 0.3, 0.3). copy uses a bit mask to choose which fields keep their old values. normalized
 * returns a rectangle whose size and position fit inside the unit square.
 */
package app.director;

import app.preset.HashUtils;
import app.android.CoerceUtils;

public final class Rect2 {
	public final float height;
	public final float width;
	public final float x;
	public final float y;

	public Rect2() {
		this(0.65f, 0.05f, 0.3f, 0.3f);
	}

	public Rect2(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * Each set mask bit keeps the original field and each clear bit takes the argument: 1 is x, 2
	 * is y, 4 is width, 8 is height.
	 */
	public static Rect2 copy(Rect2 rect2, float x, float y, float width, float height, int mask) {
		if ((mask & 1) != 0) {
			x = rect2.x;
		}
		if ((mask & 2) != 0) {
			y = rect2.y;
		}
		if ((mask & 4) != 0) {
			width = rect2.width;
		}
		if ((mask & 8) != 0) {
			height = rect2.height;
		}
		return new Rect2(x, y, width, height);
	}

	/**
	 * A non-finite field falls back to its default. Size is bounded to 0.12 to 0.8 first, because
	 * the position bounds depend on it. For example, width 0.9 with x 0.5 gives width 0.8, then x
	 * is bounded to 0 to 0.2 and becomes 0.2.
	 */
	public final Rect2 normalized() {
		float width = this.width;
		if (Float.isInfinite(width) || Float.isNaN(width)) {
			width = 0.3f;
		}
		float coerceInFloat = CoerceUtils.coerceInFloat(width, 0.12f, 0.8f);
		float height = this.height;
		if (Float.isInfinite(height) || Float.isNaN(height)) {
			height = 0.3f;
		}
		float coerceInFloat2 = CoerceUtils.coerceInFloat(height, 0.12f, 0.8f);
		float x = this.x;
		if (Float.isInfinite(x) || Float.isNaN(x)) {
			x = 0.65f;
		}
		// Uses the bounded width, so x + width never exceeds 1. The y bound below does the same
		// with the bounded height.
		float coerceInFloat3 = CoerceUtils.coerceInFloat(x, 0.0f, 1.0f - coerceInFloat);
		float y = this.y;
		if (Float.isInfinite(y) || Float.isNaN(y)) {
			y = 0.05f;
		}
		return new Rect2(coerceInFloat3, CoerceUtils.coerceInFloat(y, 0.0f, 1.0f - coerceInFloat2), coerceInFloat, coerceInFloat2);
	}

	public final float getX() {
		return this.x;
	}

	public final float getY() {
		return this.y;
	}

	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof Rect2)) {
			return false;
		}
		Rect2 rect2 = (Rect2) obj;
		// Float.compare makes NaN equal to NaN and 0.0 unequal to -0.0, matching the
		// Float.hashCode values used in hashCode.
		return Float.compare(this.x, rect2.x) == 0 && Float.compare(this.y, rect2.y) == 0 && Float.compare(this.width, rect2.width) == 0 && Float.compare(this.height, rect2.height) == 0;
	}

	public final int hashCode() {
		int hashCode = Float.hashCode(this.x) * 31;
		int hashCode2 = HashUtils.combineFloat(this.y, hashCode, 31);
		int hashCode3 = HashUtils.combineFloat(this.width, hashCode2, 31);
		return Float.hashCode(this.height) + hashCode3;
	}

	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("DirectorRect(x=");
		sb.append(this.x);
		sb.append(", y=");
		sb.append(this.y);
		sb.append(", width=");
		sb.append(this.width);
		sb.append(", height=");
		sb.append(this.height);
		sb.append(')');
		return sb.toString();
	}
}
