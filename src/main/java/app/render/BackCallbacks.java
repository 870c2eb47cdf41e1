package app.render;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.annotation.NonNull;

import callbacks.CallbackAdapter;
import compat.ApiHelper;

import java.util.Objects;

/**
 * Predictive-back helpers working on the activity's OnBackInvokedDispatcher,
 * passed around typed as Object.
 */
public abstract class BackCallbacks {

    /** Returns the activity's back dispatcher. */
    @NonNull
    @SuppressLint("NewApi")
    public static OnBackInvokedDispatcher getBackDispatcher(@NonNull Activity activity) {
        // Needs API 33; with the lint check suppressed, callers must gate this on the SDK level.
        return activity.getOnBackInvokedDispatcher();
    }

    /**
     * Registers a back callback that forwards to onBack and returns it so it
     * can be unregistered later.
     */
    @NonNull
    @SuppressLint("NewApi")
    public static OnBackInvokedCallback registerBackCallback(@NonNull Object dispatcher, @NonNull Candidate onBack) {
        Objects.requireNonNull(onBack);
        CallbackAdapter callback = new CallbackAdapter(onBack, 1);
        // The cast throws ClassCastException unless dispatcher is an OnBackInvokedDispatcher. The
        // same instance is returned for unregistering.
        ShaderFactory.registerOverlayBackCallback((OnBackInvokedDispatcher) dispatcher, callback);
        return callback;
    }

    /** Unregisters a callback returned by [registerBackCallback]. */
    @SuppressLint("NewApi")
    public static void unregisterBackCallback(@NonNull Object dispatcher, @NonNull Object callback) {
        OnBackInvokedCallback backCallback = ApiHelper.asOnBackInvokedCallback(callback);
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback(backCallback);
    }

}
