// Stand-in for the platform's file helpers.
package gw.pl.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class FileUtil {
    /** The file name without its last extension. */
    public static String getNameWithoutExt(String name) {
        int slash = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        int dot = name.lastIndexOf('.');
        return dot > slash ? name.substring(0, dot) : name;
    }

    /** The stream's whole content in the charset (UTF-8 when null); the stream is closed. */
    public static String readStreamAsString(InputStream in, String charset) throws IOException {
        try (InputStream s = in) {
            return new String(s.readAllBytes(), charset == null ? StandardCharsets.UTF_8 : Charset.forName(charset));
        }
    }
}
