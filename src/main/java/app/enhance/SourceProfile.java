package app.enhance;

/**
 * Reordering constants changes their ordinals and the order of values().
 */
public enum SourceProfile {
    MJPEG,
    SOURCE_4K,
    LOW_FPS,
    HD_SOURCE,
    GENERIC,
    GPU_PRESSURE
}
