/*
 * Parcelable holding an int code and a ready flag, written as fields 1 and 2 inside a
 * header-framed block. Its CREATOR comes from CreatorFactory with selector 13.
 */
package app.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import app.android.ParcelWriter;
import app.creator.CreatorFactory;
import app.parcel.ParcelableBase;

public final class ServiceState extends ParcelableBase {

    public static final Parcelable.Creator<ServiceState> CREATOR = new CreatorFactory(13);

    public final int code;

    public final boolean ready;

    public ServiceState(int code, boolean ready) {
        this.code = code;
        this.ready = ready;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        int pos = ParcelWriter.beginHeader(20293, dest);
        // Field 1 holds code and field 2 holds ready, each behind a header of size 4, with the
        // boolean written as int 1 or 0 to match that size.
        ParcelWriter.writeHeader(dest, 1, 4);
        dest.writeInt(this.code);
        ParcelWriter.writeHeader(dest, 2, 4);
        dest.writeInt(this.ready ? 1 : 0);
        ParcelWriter.finishHeader(pos, dest);
    }
}
