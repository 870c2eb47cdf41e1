/*
 * Click listener bound to a TimePickerView; onClick only reads the static TimePickerView.I into a
 * local and changes nothing.
 */
package com.google.android.material.timepicker;

import android.view.View;

public final class g_2 implements View.OnClickListener {
    public final TimePickerView g;

    public g_2(TimePickerView view) {
        this.g = view;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = TimePickerView.I;
    }
}
