package app.json;

import com.google.firebase.encoders.EncodingException;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.ObjectEncoderContext;
import com.google.firebase.encoders.proto.ProtobufDataEncoderContext;

import java.io.IOException;
import java.util.Map;

/**
 * Object encoder chosen by {@link #kind}. Kind 1 writes a map entry as a key field and a value
 * field. Every other kind is the fallback for types that have no registered encoder, and it
 * always fails.
 */
public final class MapEntryEncoder implements ObjectEncoder {
  public final int kind;

  public MapEntryEncoder(int kind) {
    this.kind = kind;
  }

  @Override
  public final void encode(Object obj, Object dataEncoderContext) throws IOException {
    switch (kind) {
      // Kind 0 is the instance EncoderRegistry hands out as the fallback, so unregistered types
      // end here.
      case 0:
        throw new EncodingException(
            "Couldn't find encoder for type " + obj.getClass().getCanonicalName());
      case 1:
        {
          // Kind 1 expects a Map.Entry and an ObjectEncoderContext; other arguments fail with
          // ClassCastException.
          Map.Entry<?, ?> entry = (Map.Entry<?, ?>) obj;
          ObjectEncoderContext context = (ObjectEncoderContext) dataEncoderContext;
          Object key = entry.getKey();
          // The key field is written before the value field, so the output always lists the key
          // first.
          context.add(ProtobufDataEncoderContext.MAP_KEY_DESC, key);
          context.add(ProtobufDataEncoderContext.MAP_VALUE_DESC, entry.getValue());
          return;
        }
      default:
        throw new EncodingException(
            "Couldn't find encoder for type " + obj.getClass().getCanonicalName());
    }
  }
}
