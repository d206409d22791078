/*
 * Encodes a blank black RGB image of the requested size through ImageIO into bytes; png and jpeg
 * differ only in the format name handed to write.
 */
package wix.com.mediamanager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;

/** Real image files made on the JVM, so decoding reads true sizes. */
final class TestImages {
    static byte[] png(int width, int height) {
        return write("png", width, height);
    }

    static byte[] jpeg(int width, int height) {
        return write("jpg", width, height);
    }

    private static byte[] write(String format, int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A width or height below 1 makes the BufferedImage constructor throw
            // IllegalArgumentException.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), format, out);
            return out.toByteArray();
        } catch (IOException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
