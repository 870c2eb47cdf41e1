package app.pairing;

import app.text.RegexPattern;

public abstract class VirtualInterfaceFilter {
    /**
     * Matches whole names only: wlan0, ap1 or usb match, while eth0 and wlan0x do not.
     */
    public static final RegexPattern virtualInterfacePattern = new RegexPattern("^(ap|swlan|softap|wlan|rndis|ncm|bt-pan|usb)\\d*$");
}
