/*
 * Empty ResultBase subtype with no fields or methods of its own.
 */
package app.imagecache;

import app.android.ResultBase;

public final class PrefetchResult extends ResultBase {
}
