package app.stream;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A source that keeps an internal {@link Buffer} and offers reads of common data types.
 */
public interface BufferedSource extends ByteSource, ReadableByteChannel {
  /**
   * Returns an input stream that reads from this source.
   */
  InputStream inputStream();

  /**
   * Returns this source's internal buffer.
   */
  Buffer buffer();

  boolean exhausted();

  long readUnsignedLong() throws EOFException;

  String readUtf8(long byteCount);

  String readString(Charset charset);

  ByteString readByteString() throws EOFException;

  byte[] readByteArray();

  /**
   * Length-bounded counterpart of readByteString(), which takes no count.
   */
  ByteString readByteStringOf(long byteCount) throws EOFException;

  long readAllTo(ByteSink sink);

  String readUtf8Line();

  int select(Options options);

  /**
   * Length-bounded counterpart of readByteArray(); only this variant declares EOFException.
   */
  byte[] readByteArrayOf(long byteCount) throws EOFException;

  byte readByte() throws EOFException;

  int readInt() throws EOFException;

  short readShort() throws EOFException;

  void skip(long byteCount);

  void require(long byteCount) throws EOFException;

  long readLong() throws EOFException;
}
