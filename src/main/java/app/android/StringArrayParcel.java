/*
 * Writes a version number and an array of names into a Parcel as fields 1 and 2, between
 * beginObject and endObject.
 */
package app.android;

import android.os.Parcel;
import android.os.Parcelable;
import parcel.CaptureListener;

public final class StringArrayParcel extends CaptureListener {
    public static final Parcelable.Creator<StringArrayParcel> CREATOR = new ParcelCreator(13);
    public final int version;
    public final String[] names;

    public StringArrayParcel(int version, String[] names) {
        this.version = version;
        this.names = names;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = InviteEntry.beginObject(20293, dest);
        InviteEntry.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.version);
        // The array goes through writeStringArray with its field number, without the separate
        // header call that the int needs.
        InviteEntry.writeStringArray(dest, 2, this.names);
        InviteEntry.endObject(start, dest);
    }
}
