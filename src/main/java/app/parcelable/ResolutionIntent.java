/*
 * Writes its PendingIntent into a parcel as field 1, inside a header block opened with beginHeader
 * and closed with finishHeader. Its CREATOR comes from CreatorFactory with selector 12.
 */
package app.parcelable;

import android.app.PendingIntent;
import android.os.Parcel;
import android.os.Parcelable;

import app.android.ParcelWriter;
import app.creator.CreatorFactory;
import app.parcel.ParcelableBase;

/**
 * Parcelable carrying an Android {@link PendingIntent}.
 */
public final class ResolutionIntent extends ParcelableBase {

    public static final Parcelable.Creator<ResolutionIntent> CREATOR = new CreatorFactory(12);

    public final PendingIntent resolution;

    public ResolutionIntent(PendingIntent resolution) {
        this.resolution = resolution;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // finishHeader takes the position returned here, so the two calls must enclose all field
        // writes.
        int pos = ParcelWriter.beginHeader(20293, dest);
        ParcelWriter.writeParcelable(dest, 1, this.resolution, flags);
        ParcelWriter.finishHeader(pos, dest);
    }
}
