/*
 * Parcelable holding an enabled flag and an int code, written as fields 1 and 2 inside a
 * header-framed block. Its CREATOR comes from CreatorFactory with selector 11.
 */
package app.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import app.android.ParcelWriter;
import app.creator.CreatorFactory;
import app.parcel.ParcelableBase;

public final class ResultBundle extends ParcelableBase {

    public static final Parcelable.Creator<ResultBundle> CREATOR = new CreatorFactory(11);

    public final boolean enabled;

    public final int code;

    public ResultBundle(boolean enabled, int code) {
        this.enabled = enabled;
        this.code = code;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginHeader(20293, dest);
        // Each field is preceded by a header with its id and size 4, and the boolean is written as
        // int 1 or 0 to fit that size.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.code);
        ParcelWriter.finishHeader(pos, dest);
    }
}
