/*
 * A shared GridLayoutResult for an empty layout: no items, zero sizes and vertical orientation.
 */
package ui.render;

import app.link.BypassReason;

import collections.EmptyList;

import gestures.EnhancementProfile;

public abstract class CacheDefaults {
    public static final GridLayoutResult DEFAULT = new GridLayoutResult(null, 0, false, 0.0f, new BypassReason(1), false, EmptyList.INSTANCE, 0, 0, 0, EnhancementProfile.Vertical, 0);
}
