/*
 * Static lookup tables from enum ordinals to small case numbers, of which only the Lifecycle.Event
 * table is published as lifecycleEventSwitchMap. The class is abstract and has no instance
 * members, so it is reached only through that static field.
 */
package app.firstrun;

import androidx.lifecycle.Lifecycle;

import app.options.CaptureOption;
import app.status.StatusKind;

public abstract class ToolbarEnumMappings {
    /**
     * Indexed by Lifecycle.Event ordinal: ON_STOP maps to 1, ON_START to 2, and every other event
     * stays 0, so a lookup for ON_RESUME yields 0.
     */
    public static final int[] lifecycleEventSwitchMap;

    // Only the lifecycle event table is kept; the other tables are built and discarded.
    static {
        int[] optionMap = new int[CaptureOption.values().length];
        try {
            optionMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            optionMap[5] = 6;
        } catch (NoSuchFieldError e) {}
        // The array is sized from values(), so every ordinal of the enum as loaded is a valid
        // index. If a named constant is absent at run time, the NoSuchFieldError is swallowed and
        // its slot keeps 0.
        int[] lifecycleMap = new int[Lifecycle.Event.values().length];
        try {
            lifecycleMap[Lifecycle.Event.ON_STOP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            lifecycleMap[Lifecycle.Event.ON_START.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        lifecycleEventSwitchMap = lifecycleMap;
        int[] statusMap = new int[StatusKind.values().length];
        try {
            statusMap[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            statusMap[2] = 3;
        } catch (NoSuchFieldError e) {}
        int[] slotMap = new int[ToolbarSlot.values().length];
        try {
            slotMap[2] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            slotMap[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            slotMap[3] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            slotMap[0] = 4;
        } catch (NoSuchFieldError e) {}
    }
}
