package app.stream;

import java.io.Closeable;
import java.io.IOException;

/**
 * A source of bytes that are read into a {@link Buffer}.
 */
public interface ByteSource extends Closeable {
  /**
   * Moves bytes from this source into sink; byteCount bounds the request.
   */
  long read(Buffer sink, long byteCount);

  Timeout timeout();

  @Override void close() throws IOException;
}
