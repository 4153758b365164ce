// Stand-in for the app's backend, written from the client's calls: reads what the client posts,
// a UTF-8 form body (Volley, HttpClient UrlEncodedFormEntity) or multipart/form-data (Volley
// MultipartRequest, httpmime MultipartEntity), possibly with no file part, plus any query string.
package backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Parses a request's query string and body into text fields and uploaded files. The query's
 * URL-encoded pairs come first. A multipart body is then split on its boundary, while any other
 * non-empty body is decoded as URL-encoded pairs, so a body field replaces a query field of the
 * same name. A named multipart part with a filename goes to files and fileNames, and other named
 * parts become UTF-8 text params.
 */
final class Form {
    final Map<String, String> params = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    final Map<String, String> fileNames = new HashMap<>();

    static Form read(String rawQuery, String contentType, InputStream in) throws IOException {
        Form f = new Form();
        if (rawQuery != null) {
            f.urlencoded(rawQuery);
        }
        byte[] body = readAll(in);
        if (contentType != null && contentType.toLowerCase().startsWith("multipart/")) {
            f.multipart(body, attribute(contentType, "boundary"));
        } else if (body.length > 0) {
            f.urlencoded(new String(body, StandardCharsets.ISO_8859_1));
        }
        return f;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void urlencoded(String s) throws IOException {
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    /** Value of attribute name in a header such as `form-data; name="x"; filename="y"`, or null. */
    static String attribute(String header, String name) {
        for (String part : header.split(";")) {
            String p = part.trim();
            if (p.toLowerCase().startsWith(name + "=")) {
                String v = p.substring(name.length() + 1).trim();
                return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
            }
        }
        return null;
    }

    private void multipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break; // closing delimiter
            }
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int h = indexOf(body, headEnd, start);
            if (h > 0 && h < next) {
                int end = next - 2 >= h + 4 ? next - 2 : next; // the CRLF before the delimiter
                part(new String(body, start, h - start, StandardCharsets.UTF_8),
                        Arrays.copyOfRange(body, h + 4, end));
            }
            at = next;
        }
    }

    private void part(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition:")) {
                name = attribute(line, "name");
                fileName = attribute(line, "filename");
            }
        }
        if (name == null) {
            return;
        }
        if (fileName != null) {
            files.put(name, content);
            fileNames.put(name, fileName);
        } else {
            params.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
