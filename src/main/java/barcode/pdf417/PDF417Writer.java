/*
 * Renders text as a PDF417 barcode BitMatrix with the ZXing encoder. The public a method turns
 * hints into encoder settings, a margin and an error correction level. encodeCore then generates
 * the symbol, turns it a quarter turn clockwise if its shape disagrees with the requested one, and
 * scales it by the largest whole factor that fits. toBitMatrix finally pads the result with the
 * margin.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;

import java.lang.reflect.Array;
import java.nio.charset.Charset;
import java.util.Map;

import z3.g_2;

public final class PDF417Writer implements g_2 {

  private static BitMatrix toBitMatrix(byte[][] bytes, int margin) {
    // The result exceeds the symbol by 2*margin in each direction; e.g. 3 rows by 5 columns with
    // margin 2 gives a 9-wide, 7-high matrix whose rows are placed at y = 4, 3, 2.
    BitMatrix matrix = new BitMatrix(bytes[0].length + (margin << 1), bytes.length + (margin << 1));
    matrix.clear();
    int row = 0;
    // Convert byte array to bit matrix
    for (int i = matrix.getHeight() - margin - 1; row < bytes.length; i--) {
      // i starts at getHeight() - margin - 1 and counts down, so input row 0 is placed at the
      // highest index and rows come out in reverse order.
      byte[] bytesRow = bytes[row];
      for (int j = 0; j < bytes[0].length; j++) {
        // Only bytes equal to exactly 1 are passed to set; every other value leaves the cell as
        // it is.
        if (bytesRow[j] == 1) {
          matrix.set(j + margin, i);
        }
      }
      row++;
    }

    return matrix;
  }

  private static BitMatrix encodeCore(PDF417 encoder, String contents, int errorCorrectionLevel, int width, int height, int margin) throws WriterException {
    encoder.generateBarcodeLogic(contents, errorCorrectionLevel);
    byte[][] originalScale = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
    boolean rotated = false;
    // Rotation happens when the request is taller than wide but the symbol is not, or the reverse;
    // e.g. width 200 and height 400 with a symbol of 40 rows by 100 columns gives true != false,
    // so it rotates.
    if ((height > width) != (originalScale[0].length < originalScale.length)) {
      originalScale = rotate(originalScale);
      rotated = true;
    }

    int scaleX = width / originalScale[0].length;
    int scaleY = height / originalScale.length;
    // Picks the largest whole factor that fits both sides; e.g. width 400 over 100 columns gives 4
    // and height 200 over 40 rows gives 5, so scale is 4 and modules become 4 wide by 16 high.
    int scale = Math.min(scaleX, scaleY);

    if (scale > 1) {
      // The symbol is regenerated at the chosen scale from the unrotated barcode matrix, so it has
      // to be rotated again in the same way.
      byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale * 4);
      if (rotated) {
        scaledMatrix = rotate(scaledMatrix);
      }

      return toBitMatrix(scaledMatrix, margin);
    }

    // A factor of 0 or 1, such as a request smaller than the base symbol, falls back to the
    // base-scale matrix of 1 by 4 per module.
    return toBitMatrix(originalScale, margin);
  }

  private static byte[][] rotate(byte[][] array) {
    // Element (i, j) moves to row j, column length-1-i, which is a clockwise quarter turn; a 2-row
    // by 3-column input becomes 3 rows by 2 columns.
    byte[][] temp = (byte[][]) Array.newInstance(byte.class, new int[] { array[0].length, array.length });
    for (int i = 0; i < array.length; i++) {
      int temp_column = array.length - 1 - i;
      for (int j = 0; j < array[0].length; j++) {
        temp[j][temp_column] = array[i][j];
      }
    }
    return temp;
  }

  @Override
  public BitMatrix a(String contents, BarcodeFormat format, int width, int height, Map hints) throws WriterException {

    if (format != BarcodeFormat.PDF_417) {
      throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
    }

    PDF417 encoder = new PDF417();
    // Default margin and error correction level
    int margin = 30;
    int errorCorrectionLevel = 2;

    // Each hint value is read through toString, so either a String or a boxed value works; a
    // non-numeric margin or level makes parseInt throw NumberFormatException.
    if (hints != null) {
      if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
        encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
        encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
      }

      if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
        // A dimensions hint always ends in a NullPointerException here
        android.support.v4.media.session.b_2.a(hints.get(EncodeHintType.PDF417_DIMENSIONS));
        throw null;
      }

      if (hints.containsKey(EncodeHintType.MARGIN)) {
        margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
      }

      if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
        errorCorrectionLevel = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
      }

      if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
        encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
      }
    }

    return encodeCore(encoder, contents, errorCorrectionLevel, width, height, margin);
  }
}
