/*
 * Returns the track type that MimeTypes reports for a string, with 4 remapped to 2.
 */
package app.android;

import androidx.media3.common.MimeTypes;

public abstract class ParseHelper {
    public static int parseCode(String str) {
        int type = MimeTypes.getTrackType(str);
        return type == 4 ? 2 : type;
    }
}
