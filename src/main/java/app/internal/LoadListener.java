/*
 * One-method hook that begins a load, given the LoaderCallback to report to.
 */
package app.internal;

import app.capture.ui2.LoaderCallback;

public interface LoadListener {
    void load(LoaderCallback callback);
}
