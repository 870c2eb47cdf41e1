/*
 * Holds six ints, a flag and a tag, all fixed at construction. Writes them to a Parcel as numbered
 * fields 1 to 8, framed by beginObject and endObject.
 */
package app.android;

import android.os.Parcel;
import android.os.Parcelable;
import parcel.CaptureListener;

public final class SettingsParcel extends CaptureListener {
    public static final Parcelable.Creator<SettingsParcel> CREATOR = new ParcelCreator(16);
    public final int first;
    public final int second;
    public final int third;
    public final int fourth;
    public final int fifth;
    public final int sixth;
    public final boolean enabled;
    public final String tag;

    public SettingsParcel(int first, int second, int third, int fourth, int fifth, int sixth, boolean enabled, String tag) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
        this.sixth = sixth;
        this.enabled = enabled;
        this.tag = tag;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = InviteEntry.beginObject(20293, dest);
        // Each int gets a header with its field number and size 4 before the value, and fields are
        // numbered in declaration order.
        InviteEntry.writeFieldHeader(dest, 1, 4);
        dest.writeInt(this.first);
        InviteEntry.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.second);
        InviteEntry.writeFieldHeader(dest, 3, 4);
        dest.writeInt(this.third);
        InviteEntry.writeFieldHeader(dest, 4, 4);
        dest.writeInt(this.fourth);
        InviteEntry.writeFieldHeader(dest, 5, 4);
        dest.writeInt(this.fifth);
        InviteEntry.writeFieldHeader(dest, 6, 4);
        dest.writeInt(this.sixth);
        InviteEntry.writeFieldHeader(dest, 7, 4);
        // The boolean is written as an int, 1 for true and 0 for false, under the same size-4
        // header.
        dest.writeInt(this.enabled ? 1 : 0);
        // No separate header call comes before the tag; writeString receives field number 8
        // directly.
        InviteEntry.writeString(dest, 8, this.tag);
        InviteEntry.endObject(start, dest);
    }
}
