/*
 * Wraps a Context so every two-argument registerReceiver call also gets an export flag on Android
 * 13 and later.
 */
package app.capture3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverContextWrapper extends ContextWrapper {
    @Override
    public final Intent registerReceiver(BroadcastReceiver broadcastReceiver, IntentFilter intentFilter) {
        // The export flags exist only from API 33, so older releases take the plain two-argument
        // call.
        if (Build.VERSION.SDK_INT >= 33) {
            // 4: receiver not exported
            return registerReceiver(broadcastReceiver, intentFilter, 4);
        }
        return super.registerReceiver(broadcastReceiver, intentFilter);
    }

    public ReceiverContextWrapper(Context context) {
        super(context);
    }
}
