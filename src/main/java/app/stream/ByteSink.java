package app.stream;

import java.io.Closeable;
import java.io.Flushable;

/**
 * A destination of bytes that are written from a {@link Buffer}.
 */
public interface ByteSink extends Closeable, Flushable {
  void write(Buffer source, long byteCount);

  @Override void flush();

  /**
   * Declares no checked exception, unlike ByteSource.close().
   */
  @Override void close();

  Timeout timeout();

}
