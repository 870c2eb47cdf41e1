/*
 * Streams an object graph as JSON through an android.util.JsonWriter, choosing how to write each
 * value from its runtime type. encodeValue is the entry point and recurses into arrays,
 * collections and maps. Map entries and object fields go through encodeField, which applies the
 * null policy and writes the key before the value. Registered encoders receive this context and
 * write their fields back through the add overloads, so one writer and one set of encoder maps are
 * shared across the whole traversal.
 */
package app.json;

import android.util.Base64;
import android.util.JsonWriter;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public final class JsonDataEncoderContext implements ObjectEncoderContext, ValueEncoderContext {
  public final JsonWriter jsonWriter;
  public final HashMap<Class<?>, ObjectEncoder> objectEncoders;
  public final HashMap<Class<?>, ValueEncoder> valueEncoders;
  public final MapEntryEncoder fallbackEncoder;
  public final boolean ignoreNulls;
  public final boolean active;

  public JsonDataEncoderContext(
      Writer writer,
      HashMap<Class<?>, ObjectEncoder> objectEncoders,
      HashMap<Class<?>, ValueEncoder> valueEncoders,
      MapEntryEncoder fallbackEncoder,
      boolean ignoreNulls) {
    this.active = true;
    this.jsonWriter = new JsonWriter(writer);
    this.objectEncoders = objectEncoders;
    this.valueEncoders = valueEncoders;
    this.fallbackEncoder = fallbackEncoder;
    this.ignoreNulls = ignoreNulls;
  }

  /**
   * Encodes a single value with the context.
   *
   * @throws EncodingException if one of the values cannot be encoded by this context
   */
  public final JsonDataEncoderContext encodeValue(Object obj) throws IOException {
    // Null is written as JSON null here even when ignoreNulls is set; that flag only applies to
    // named fields in encodeField.
    if (obj == null) {
      jsonWriter.nullValue();
      return this;
    }

    // Numbers are tested first, so Integer, Double and every other Number subclass never reach the
    // registered encoders.
    if (obj instanceof Number) {
      jsonWriter.value((Number) obj);
      return this;
    }

    // Check for arrays
    if (obj.getClass().isArray()) {
      // Byte arrays are written as a Base64 string
      if (obj instanceof byte[]) {
        byte[] value = (byte[]) obj;
        checkActive();
        jsonWriter.value(Base64.encodeToString(value, 2));
        return this;
      }
      jsonWriter.beginArray();
      if (obj instanceof int[]) {
        for (int i : (int[]) obj) {
          jsonWriter.value(i);
        }
      } else if (obj instanceof long[]) {
        for (long l : (long[]) obj) {
          checkActive();
          jsonWriter.value(l);
        }
      } else if (obj instanceof double[]) {
        for (double d : (double[]) obj) {
          jsonWriter.value(d);
        }
      } else if (obj instanceof boolean[]) {
        for (boolean b : (boolean[]) obj) {
          jsonWriter.value(b);
        }
      } else if (obj instanceof Number[]) {
        // Boxed number arrays recurse element by element, so a null element becomes null in the
        // array.
        for (Number number : (Number[]) obj) {
          encodeValue(number);
        }
      } else {
        for (Object o : (Object[]) obj) {
          encodeValue(o);
        }
      }
      jsonWriter.endArray();
      return this;
    } // if (array)

    // Any Collection, including a Set, becomes a JSON array in its iteration order.
    if (obj instanceof Collection) {
      Collection<?> value = (Collection<?>) obj;
      jsonWriter.beginArray();
      for (Object item : value) {
        encodeValue(item);
      }
      jsonWriter.endArray();
      return this;
    }

    //  JSON only has "string" keys.
    if (obj instanceof Map) {
      Map<?, ?> value = (Map<?, ?>) obj;
      jsonWriter.beginObject();
      for (Object entryObj : value.entrySet()) {
        Map.Entry<?, ?> entry = (Map.Entry<?, ?>) entryObj;
        Object key = entry.getKey();
        try {
          // The cast is the key check: a non-String key throws ClassCastException, which is
          // rethrown as an EncodingException naming the key and its class.
          String name = (String) key;
          encodeField(entry.getValue(), name);
        } catch (ClassCastException e) {
          throw new EncodingException(
              String.format(
                  "Only String keys are currently supported in maps, got %s of type %s instead.",
                  key, key.getClass()),
              e);
        }
      }
      jsonWriter.endObject();
      return this;
    }

    Class<?> type = obj.getClass();
    // Lookup uses the exact runtime class, so a subclass of a registered type does not match.
    // Object encoders are tried before value encoders.
    ObjectEncoder objectEncoder = objectEncoders.get(type);
    if (objectEncoder != null) {
      // Opens the object shape for any registered object encoder.
      jsonWriter.beginObject();
      objectEncoder.encode(obj, this);
      jsonWriter.endObject();
      return this;
    }

    ValueEncoder valueEncoder = valueEncoders.get(obj.getClass());
    if (valueEncoder != null) {
      valueEncoder.encode(obj, this);
      return this;
    }

    // Enums without a registered encoder write their int code when they implement IntCodedEnum,
    // and otherwise their constant name; a constant RED becomes "RED".
    if (obj instanceof Enum<?>) {
      if (obj instanceof IntCodedEnum) {
        int code = ((IntCodedEnum) obj).code();
        checkActive();
        jsonWriter.value(code);
        return this;
      }
      String name = ((Enum<?>) obj).name();
      checkActive();
      jsonWriter.value(name);
      return this;
    }

    // Everything left is wrapped in an object and handed to fallbackEncoder, which may throw.
    // EncoderRegistry's default fallback always reports that no encoder was found.
    jsonWriter.beginObject();
    fallbackEncoder.encode(obj, this);
    jsonWriter.endObject();
    return this;
  }

  public final JsonDataEncoderContext encodeField(Object value, String key)
      throws IOException {
    // With ignoreNulls, a null value drops both key and value, so {"a": null} becomes {}. Without
    // it, the key is written followed by null.
    if (ignoreNulls) {
      if (value == null) {
        return this;
      }
      checkActive();
      jsonWriter.name(key);
      return encodeValue(value);
    } else {
      checkActive();
      jsonWriter.name(key);
      if (value == null) {
        jsonWriter.nullValue();
        return this;
      }
      return encodeValue(value);
    }
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor fieldName, Object obj) throws IOException {
    encodeField(obj, fieldName.getName());
    return this;
  }

  /**
   * Android's JsonWriter rejects NaN and infinite doubles unless it is lenient, so such values
   * throw here.
   */
  @Override
  public final ObjectEncoderContext add(FieldDescriptor fieldName, double value) throws IOException {
    String name = fieldName.getName();
    checkActive();
    jsonWriter.name(name);
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor fieldName, int value) throws IOException {
    String name = fieldName.getName();
    checkActive();
    jsonWriter.name(name);
    checkActive();
    // The int is widened to long, which is exact for every int value.
    jsonWriter.value((long) value);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor fieldName, long value) throws IOException {
    String name = fieldName.getName();
    checkActive();
    jsonWriter.name(name);
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public final ObjectEncoderContext add(FieldDescriptor fieldName, boolean value) throws IOException {
    String name = fieldName.getName();
    checkActive();
    jsonWriter.name(name);
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  /**
   * The value-encoder overloads write a bare value with no key, so they are only valid where
   * JsonWriter expects a value, such as inside encodeValue.
   */
  @Override
  public final ValueEncoderContext add(String value) throws IOException {
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  @Override
  public final ValueEncoderContext add(boolean value) throws IOException {
    checkActive();
    jsonWriter.value(value);
    return this;
  }

  public final void checkActive() {
    if (!active) {
      throw new IllegalStateException(
          "Parent context used since this context was created. Cannot use this context anymore.");
    }
  }

}
