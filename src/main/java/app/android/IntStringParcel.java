/*
 * Serializes a count and a label into a Parcel as numbered fields 2 and 3, between beginObject and
 * endObject.
 */
package app.android;

import android.os.Parcel;
import android.os.Parcelable;
import parcel.CaptureListener;

public final class IntStringParcel extends CaptureListener {
    public static final Parcelable.Creator<IntStringParcel> CREATOR = new ParcelCreator(3);
    public int count;
    public String label;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = InviteEntry.beginObject(20293, dest);
        // The int needs an explicit header with size 4, whereas writeString takes the field number
        // directly.
        InviteEntry.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.count);
        InviteEntry.writeString(dest, 3, this.label);
        InviteEntry.endObject(start, dest);
    }
}
