package app.capture;

import androidx.media3.datasource.AssetDataSource$AssetDataSourceException;
import androidx.media3.datasource.ContentDataSource$ContentDataSourceException;
import androidx.media3.datasource.FileDataSource$FileDataSourceException;
import androidx.media3.datasource.HttpDataSource$HttpDataSourceException;
import androidx.media3.datasource.RawResourceDataSource$RawResourceDataSourceException;
import androidx.media3.datasource.UdpDataSource$UdpDataSourceException;

import java.io.EOFException;
import java.io.InterruptedIOException;

/**
 * An int type and an unsigned 32-bit size read from an 8-byte header.
 */
public final class BoxHeader {

  public int type;
  public long size;

  public BoxHeader(int type, long size) {
    this.type = type;
    this.size = size;
  }

  public static BoxHeader read(extractor.InputReader reader, bytes.ParsableBytes buffer)
      throws AssetDataSource$AssetDataSourceException, ContentDataSource$ContentDataSourceException,
          FileDataSource$FileDataSourceException, HttpDataSource$HttpDataSourceException,
          RawResourceDataSource$RawResourceDataSourceException,
          UdpDataSource$UdpDataSourceException, EOFException, InterruptedIOException {
    // Reads exactly 8 bytes into buffer.data from index 0, so the buffer needs room for at least 8
    // bytes.
    reader.readFully(buffer.data, 0, 8, false);
    buffer.setPosition(0);
    // The first four bytes become the type.
    int headerType = buffer.readInt();
    // The next four bytes are read as unsigned, so the size ranges from 0 to 4294967295 and is
    // held in a long.
    long headerSize = buffer.readUnsignedInt();
    return new BoxHeader(headerType, headerSize);
  }

  public synchronized boolean matchesSize(long value) {
    return value == size;
  }

  public BoxHeader() {}
}
