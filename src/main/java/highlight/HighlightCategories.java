/*
 * Two fixed name collections built with Kotlin array helpers: the priority reasons as a set, for
 * membership tests, and the signal names as a fixed-size ordered list.
 */
package highlight;

import java.util.List;
import java.util.Set;


public abstract class HighlightCategories {

    public static final Set priorityReasons = kotlin.collections.ArraysKt.toSet(new String[]{"combat", "victory", "achievement", "clutch", "manual", "other"});

    public static final List signalNames = kotlin.collections.ArraysKt.asList(new String[]{"manual", "audio_visual_sync", "sustained_action", "audio_spike", "motion_spike", "text_evidence"});
}
