/*
 * Holds four ComposableContent singletons, each created once when the class initializes. Each
 * pairs a fixed integer key with a slot source from SlotContents or SlotContentsFactory and the
 * false flag, so every read returns the same instance.
 */
package app.ui2;

import lambdas.ComposableContent;

public abstract class IconTokens {
    public static final ComposableContent iconSlot;
    public static final ComposableContent titleSlot;
    public static final ComposableContent textSlot;
    public static final ComposableContent actionSlot;

    static {
        SlotContents iconSource = SlotContents.ICON;
        iconSlot = new ComposableContent(-674599130, iconSource, false);
        SlotContentsFactory titleSource = SlotContentsFactory.TITLE;
        titleSlot = new ComposableContent(1741154679, titleSource, false);
        SlotContents textSource = SlotContents.TEXT;
        textSlot = new ComposableContent(-1456536927, textSource, false);
        SlotContents actionSource = SlotContents.ACTION;
        actionSlot = new ComposableContent(411309371, actionSource, false);
    }
}
