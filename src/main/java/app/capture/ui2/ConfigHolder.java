/*
 * Keeps a ConfigBuilder's value, cast to Config when the holder is constructed.
 */
package app.capture.ui2;

import app.config.ConfigBuilder;

public final class ConfigHolder {
   public final Config config;

   public ConfigHolder(ConfigBuilder builder) {
      this.config = (Config)builder.value;
   }
}
