package app.json;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;

/**
 * Encodes a lone primitive as a bare JSON value alongside {@link EncoderRegistry}'s other
 * encoders: kind 0 writes a String, every other kind writes a Boolean.
 */
public final class PrimitiveEncoder implements ValueEncoder {
  public final int kind;

  public PrimitiveEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void encode(Object obj, Object dataEncoderContext) throws IOException {
    switch (kind) {
      case 0:
        {
          // Unchecked cast: under kind 0 anything but a String throws ClassCastException.
          String value = (String) obj;
          ((ValueEncoderContext) dataEncoderContext).add(value);
          return;
        }
      default:
        {
          // booleanValue() needs a non-null Boolean; null would throw on unboxing.
          Boolean value = (Boolean) obj;
          ((ValueEncoderContext) dataEncoderContext).add(value.booleanValue());
          return;
        }
    }
  }
}
