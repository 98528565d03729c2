package app.stream;

import java.nio.channels.WritableByteChannel;

/**
 * A sink that keeps an internal {@link Buffer} and offers writes of common data types.
 */
public interface BufferedSink extends ByteSink, WritableByteChannel {

  /**
   * Returns this sink's internal buffer.
   */
  Buffer buffer();

  BufferedSink emitCompleteSegments();

  BufferedSink writeByte(int b);

  BufferedSink writeShort(int s);

  BufferedSink writeInt(int i);

  @Override void flush();

  BufferedSink emit();

  BufferedSink writeUtf8(String string);

  /**
   * Writes only the byteCount bytes starting at offset; writeBytesArray takes the whole array.
   */
  BufferedSink writeBytes(byte[] source, int offset, int byteCount);

  long writeAllFrom(ByteSource source);

  BufferedSink writeDecimalLong(long v);

  /**
   * Whole-array counterpart of writeBytes(source, offset, byteCount).
   */
  BufferedSink writeBytesArray(byte[] source);

  BufferedSink writeByteString(ByteString byteString);

  BufferedSink writeHexLong(long v);
}
