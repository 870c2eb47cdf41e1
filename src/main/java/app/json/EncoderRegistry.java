package app.json;

import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.config.EncoderConfig;

import java.util.Date;
import java.util.HashMap;

/**
 * Holds the encoder maps and the failing fallback that JsonDataEncoderContext is built from. A
 * class is kept in at most one of the two maps, so lookup never has to choose between them.
 */
public final class EncoderRegistry implements EncoderConfig {
  /**
   * Shared instances; kind 0 is the fallback that always throws for unregistered types.
   */
  public static final MapEntryEncoder mapEntryEncoder = new MapEntryEncoder(0);
  public static final PrimitiveEncoder stringEncoder = new PrimitiveEncoder(0);
  public static final PrimitiveEncoder booleanEncoder = new PrimitiveEncoder(1);
  public static final DateEncoder dateEncoder = new DateEncoder();

  public final HashMap<Class<?>, ObjectEncoder> objectEncoders = new HashMap<>();
  public final HashMap<Class<?>, ValueEncoder> valueEncoders = new HashMap<>();
  public final MapEntryEncoder fallbackEncoder = EncoderRegistry.mapEntryEncoder;
  public boolean strictMode = false;

  public EncoderRegistry() {
    // Built-in value encoders; each one replaces any object encoder for the same class.
    valueEncoders.put(String.class, stringEncoder);
    objectEncoders.remove(String.class);
    valueEncoders.put(Boolean.class, booleanEncoder);
    objectEncoders.remove(Boolean.class);
    valueEncoders.put(Date.class, dateEncoder);
    objectEncoders.remove(Date.class);
  }

  @Override
  public final EncoderConfig registerEncoder(Class cls, ObjectEncoder enc) {
    objectEncoders.put(cls, enc);
    // Keeps the two maps disjoint, so the new object encoder wins over an earlier value
    // encoder for the same class.
    valueEncoders.remove(cls);
    return this;
  }

}
