/*
 * Text watcher that formats the edited text of a ChipTextInputComboView with
 * ChipTextInputComboView.a and mirrors the result into the view's g field.
 */
package com.google.android.material.timepicker;

import R4.j_2;

import android.text.Editable;
import android.text.TextUtils;

public final class a_2 extends j_2 {
    public final ChipTextInputComboView g;

    public a_2(ChipTextInputComboView view) {
        this.g = view;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Empty input, or input that formats to empty, shows the formatted form of "00" instead.
        if (TextUtils.isEmpty(editable)) {
            this.g.g.setText(ChipTextInputComboView.a(this.g, "00"));
            return;
        }
        String charSequence = ChipTextInputComboView.a(this.g, editable);
        this.g.g.setText(TextUtils.isEmpty(charSequence) ? ChipTextInputComboView.a(this.g, "00") : charSequence);
    }
}
