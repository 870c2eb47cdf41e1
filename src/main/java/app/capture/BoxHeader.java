/*
 * read fills bytes 0 to 7 of the buffer from the input. It then decodes bytes 0 to 3 as a
 * big-endian int type, and bytes 4 to 7 as an unsigned size from 0 to 4,294,967,295.
 */
package app.capture;

import androidx.media3.common.util.ParsableByteArray;
import androidx.media3.extractor.ExtractorInput;

import java.io.IOException;

public final class BoxHeader {

  public int type;
  public long size;

  public BoxHeader(int type, long size) {
    this.type = type;
    this.size = size;
  }

  public static BoxHeader read(ExtractorInput reader, ParsableByteArray buffer)
      throws IOException {
    reader.readFully(buffer.getData(), 0, 8, false);
    buffer.setPosition(0);
    int headerType = buffer.readInt();
    long headerSize = buffer.readUnsignedInt();
    return new BoxHeader(headerType, headerSize);
  }

  public synchronized boolean matchesSize(long value) {
    return value == size;
  }

  public BoxHeader() {}
}
