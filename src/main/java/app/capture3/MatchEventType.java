/*
 * Match event kinds, each with a lowercase label. Only kill, death, goal, victory and defeat are
 * highlightable; menu, loading and unknown are not.
 */
package app.capture3;

public enum MatchEventType
{
    KILL("kill", true),
    DEATH("death", true),
    GOAL("goal", true),
    VICTORY("victory", true),
    DEFEAT("defeat", true),
    MENU("menu", false),
    LOADING("loading", false),
    UNKNOWN("unknown", false),
    ;

    public final String label;
    public final boolean highlightable;

    MatchEventType(final String label, final boolean highlightable)
    {
        this.label = label;
        this.highlightable = highlightable;
    }
}
