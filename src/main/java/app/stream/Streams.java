/*
 * Static entry points that route each call to JvmStreams (streams, sockets, files, the assertion
 * check) or RealStreams (blackhole and buffered wrappers) and return the result unchanged. A
 * caller usually gets a raw ByteSource or ByteSink here, then wraps it with bufferedSource or
 * bufferedSink to read or write typed values.
 */
package app.stream;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * Static factory methods for sources and sinks.
 */
public abstract class Streams {

  public static final ByteSource inputStreamSource(InputStream in) {
    return JvmStreams.inputStreamSource(in);
  }

  public static final ByteSink outputStreamSink(OutputStream outstream) {
    return JvmStreams.outputStreamSink(outstream);
  }

  public static final ByteSink blackholeSink() {
    return RealStreams.blackholeSink();
  }

  /**
   * Declares IOException so failures raised by JvmStreams while opening the socket's stream reach
   * the caller.
   */
  public static final ByteSource socketSource(Socket socket) throws IOException {
    return JvmStreams.socketSource(socket);
  }

  public static final ByteSink socketSink(Socket socket) throws IOException {
    return JvmStreams.socketSink(socket);
  }

  public static final ByteSource fileSource(File file) {
    return JvmStreams.fileSource(file);
  }

  public static final ByteSink fileSink(File file) throws FileNotFoundException {
    return JvmStreams.fileSink(file);
  }

  public static final ByteSink appendingSink(File file) throws FileNotFoundException {
    return JvmStreams.appendingSink(file);
  }

  public static final boolean isAssertionError(AssertionError e) {
    return JvmStreams.isAssertionError(e);
  }

  /**
   * The returned source reads from in, so in should not be read directly afterwards or bytes may
   * be split between them.
   */
  public static final BufferedSource bufferedSource(ByteSource in) {
    return RealStreams.bufferedSource(in);
  }

  public static final BufferedSink bufferedSink(ByteSink out) {
    return RealStreams.bufferedSink(out);
  }

  public static final ByteSink fileSinkOrAppend(File file, boolean append) throws FileNotFoundException {
    return JvmStreams.fileSinkOrAppend(file, append);
  }

  /**
   * Unlike its siblings this overload is not final; bufferlength and o are passed through
   * unchecked.
   */
  public static ByteSink fileSinkOrAppend(File file, boolean append, int bufferlength, Object o) throws FileNotFoundException {
    return JvmStreams.fileSinkOrAppend(file, append, bufferlength, o);
  }
}
