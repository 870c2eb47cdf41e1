/*
 * Abstract ConstraintLayout base that inflates its own layout and paints itself with a white shape
 * drawable whose four corners share one 0.5f corner value. It re-posts the runnable H whenever a
 * child is added or removed. Subclasses supply m(), which runs once inflation finishes.
 */
package com.google.android.material.timepicker;

import C0.o_2;

import X4.j_2;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.WeakHashMap;

import v1.U_2;

public abstract class e_2 extends ConstraintLayout {
    public final X4.g_2 J;
    public int I;
    public final o_2 H;

    public e_2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 2130969376);
        LayoutInflater.from(context).inflate(2131558475, this);
        X4.g_2 materialShapeDrawable = new X4.g_2();
        this.J = materialShapeDrawable;
        X4.h_2 cornerSize = new X4.h_2(0.5f);
        j_2 builder = materialShapeDrawable.g.a.e();
        builder.e = cornerSize;
        builder.f = cornerSize;
        builder.g = cornerSize;
        builder.h = cornerSize;
        materialShapeDrawable.setShapeAppearanceModel(builder.a());
        // -1 is opaque white as an ARGB int.
        materialShapeDrawable.j(ColorStateList.valueOf(-1));
        WeakHashMap weakHashMap = U_2.a;
        setBackground(materialShapeDrawable);
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, D4.a_2.t, 2130969376, 0);
        // Attribute index 0 is read as a pixel size and defaults to 0 when absent.
        this.I = obtainStyledAttributes.getDimensionPixelSize(0, 0);
        this.H = new o_2(this, 27);
        // The TypedArray is recycled only after every value has been read from it.
        obtainStyledAttributes.recycle();
    }

    @Override // android.view.ViewGroup
    public final void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        super.addView(view, index, layoutParams);
        // A child without an id (-1) gets a generated one, since ConstraintLayout constraints
        // refer to views by id.
        if (view.getId() == -1) {
            WeakHashMap weakHashMap = U_2.a;
            view.setId(View.generateViewId());
        }
        Handler handler = getHandler();
        if (handler != null) {
            // Removing before posting keeps at most one pending H, so several adds in a row run it
            // once. Without a handler, nothing is queued.
            handler.removeCallbacks(this.H);
            handler.post(this.H);
        }
    }

    public abstract void m();

    @Override // android.view.ViewGroup, android.view.View
    public final void onFinishInflate() {
        super.onFinishInflate();
        m();
    }

    @Override // android.view.ViewGroup
    public final void onViewRemoved(View view) {
        super.onViewRemoved(view);
        Handler handler = getHandler();
        if (handler != null) {
            handler.removeCallbacks(this.H);
            handler.post(this.H);
        }
    }

    @Override // android.view.View
    public final void setBackgroundColor(int color) {
        // Recolors the drawable's fill instead of replacing the background, so the shape drawable
        // stays in place after a color change.
        this.J.j(ColorStateList.valueOf(color));
    }
}
