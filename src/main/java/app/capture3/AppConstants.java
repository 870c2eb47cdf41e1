package app.capture3;

import java.util.List;

/**
 * Shared default tags and level.
 */
public abstract class AppConstants {
    public static final List<String> defaultTags = F6.o_2.f("brariria");

    public static final F6.w_2 defaultLevel = F6.w_2.g;

}
