/*
 * Copies one stream into another through an 8 KB buffer until read returns -1.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamCopier {
    /** Copies every byte of in to out, then closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            try {
                in.close();
            } finally {
                // The nested finally closes out even when closing in throws.
                out.close();
            }
        }
    }
}
