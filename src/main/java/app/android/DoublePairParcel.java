/*
 * Serializes two doubles into a Parcel as numbered fields 2 and 3, inside a frame opened by
 * beginObject.
 */
package app.android;

import android.os.Parcel;
import android.os.Parcelable;
import parcel.CaptureListener;

public final class DoublePairParcel extends CaptureListener {
    public static final Parcelable.Creator<DoublePairParcel> CREATOR = new ParcelCreator(1);
    public double first;
    public double second;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = InviteEntry.beginObject(20293, dest);
        // Each double is preceded by a header that carries its field number and a size of 8.
        InviteEntry.writeFieldHeader(dest, 2, 8);
        dest.writeDouble(this.first);
        InviteEntry.writeFieldHeader(dest, 3, 8);
        dest.writeDouble(this.second);
        // The start value from beginObject is handed back here, so the two calls must stay paired
        // around the field writes.
        InviteEntry.endObject(start, dest);
    }
}
