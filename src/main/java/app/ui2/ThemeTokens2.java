/*
 * Holds eight shared ComposableContent slot instances. Each is built once at class initialization
 * from a fixed integer key, a SlotContents or SlotContentsFactory source and the false flag.
 */
package app.ui2;

import lambdas.ComposableContent;

public abstract class ThemeTokens2 {
    public static final ComposableContent appBarSlot;
    public static final ComposableContent contentSlot;
    public static final ComposableContent footerSlot;
    public static final ComposableContent dialogSlot;
    public static final ComposableContent sheetSlot;
    public static final ComposableContent bannerSlot;
    public static final ComposableContent toastSlot;
    public static final ComposableContent overlaySlot;

    static {
        // The sources come from two types: the app bar and overlay slots use SlotContents, and the
        // other six use SlotContentsFactory.
        SlotContents appBarSource = SlotContents.APP_BAR;
        appBarSlot = new ComposableContent(251965829, appBarSource, false);
        SlotContentsFactory contentSource = SlotContentsFactory.CONTENT;
        contentSlot = new ComposableContent(1612399976, contentSource, false);
        SlotContentsFactory footerSource = SlotContentsFactory.FOOTER;
        footerSlot = new ComposableContent(-1886632258, footerSource, false);
        SlotContentsFactory dialogSource = SlotContentsFactory.DIALOG;
        dialogSlot = new ComposableContent(-388375449, dialogSource, false);
        SlotContentsFactory sheetSource = SlotContentsFactory.SHEET;
        sheetSlot = new ComposableContent(-248569072, sheetSource, false);
        SlotContentsFactory bannerSource = SlotContentsFactory.BANNER;
        bannerSlot = new ComposableContent(446336287, bannerSource, false);
        SlotContentsFactory toastSource = SlotContentsFactory.TOAST;
        toastSlot = new ComposableContent(250499448, toastSource, false);
        SlotContents overlaySource = SlotContents.OVERLAY;
        overlaySlot = new ComposableContent(-117656257, overlaySource, false);
    }
}
