/*
 * Builds the byte form of the standard Base64 alphabet once, in the static initializer.
 */
package io.buffer;

import app.media.MediaSupport;

public abstract class Base642 {
   public static final byte[] encodeMap;

   static {
      // Read only so that PanelEntry is initialized first
      PanelEntry empty = PanelEntry.EMPTY;
      // Entry i of encodeMap holds the ASCII byte for the six-bit value i.
      encodeMap = MediaSupport.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
      MediaSupport.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
   }

   public Base642() {
   }
}
