/*
 * Holds two shared constants: a one-element default tag list and an empty default level list.
 */
package app.capture3;

import java.util.List;

public abstract class AppConstants {
    public static final List<String> defaultTags = kotlin.collections.CollectionsKt.listOf("brariria");

    public static final java.util.List defaultLevel = kotlin.collections.CollectionsKt.emptyList();

}
