/*
 * Holds one object and one int for later, and a mode fixed at construction decides how run casts
 * and uses them. Mode 0, from the list constructor, tells each queued init callback of success or
 * failure. Modes 1 and 2 pass the int to ClientHelper.handle or to smoothScrollToPosition, and
 * other modes pass it to a host's position listener if one is set.
 */
package app.internal;

import java.util.ArrayList;
import java.util.List;

import app.holder2.ClientHelper;

import app.checks.Checks;

import app.listen.PositionListener;

import app.view.ViewHost;

public final class DispatchRunnable implements Runnable {
    public final Object arg;
    public final int once;
    public final int value;

    public DispatchRunnable(List list, int count, Throwable dummy) {
        this.once = 0;
        Checks.checkNotNull(list, "initCallbacks cannot be null");
        // A copy, so later edits to the caller's list change nothing here.
        this.arg = new ArrayList(list);
        this.value = count;
    }

    public DispatchRunnable(Object arg, int count, int once) {
        this.once = once;
        this.arg = arg;
        this.value = count;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.once) {
            case 0:
                ArrayList arrayList = (ArrayList) this.arg;
                int size = arrayList.size();
                // Only a value of exactly 1 takes the success path; 0, 2 or any other number calls
                // onFailed on every callback.
                if (this.value != 1) {
                    for (int i = 0; i < size; i++) {
                        ((InitCallback) arrayList.get(i)).onFailed();
                    }
                    return;
                }
                for (int i2 = 0; i2 < size; i2++) {
                    ((InitCallback) arrayList.get(i2)).onInitialized();
                }
                return;
            case 1:
                ((ClientHelper) this.arg).handle(this.value);
                return;
            case 2:
                ((com.google.android.material.datepicker.j_2) this.arg).E.smoothScrollToPosition(this.value);
                return;
            default:
                PositionListener listener = (PositionListener) ((ViewHost) this.arg).listener;
                if (listener != null) {
                    listener.onPosition(this.value);
                    return;
                }
                return;
        }
    }
}
