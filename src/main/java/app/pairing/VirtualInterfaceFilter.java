/*
 * Matches whole interface names such as wlan0, ap1 or usb, but not eth0.
 */
package app.pairing;

import kotlin.text.Regex;

public abstract class VirtualInterfaceFilter {
    public static final Regex virtualInterfacePattern = new Regex("^(ap|swlan|softap|wlan|rndis|ncm|bt-pan|usb)\\d*$");
}
