// Stand-in for the app's backend: request body parsing (raw JSON, multipart/form-data).
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One request body. The app sends raw JSON (setRawBody) or multipart/form-data whose text parts
 * are typed application/json; charset=UTF-8. The only multipart bodies that lose their boundary
 * (sent with "Content-Type: application/json") are the empty ones of reject/unreject, whose
 * routes do not read the body (api.md §0.2, items 11/12).
 */
final class Body {
    /** A file part of a multipart body. */
    static final class FilePart {
        final String filename;
        final byte[] data;

        FilePart(String filename, byte[] data) {
            this.filename = filename;
            this.data = data;
        }
    }

    final Map<String, String> fields = new LinkedHashMap<>();
    final Map<String, FilePart> files = new LinkedHashMap<>();
    /** The body itself when it is a JSON object, else null. */
    private JsonObject json;

    static Body parse(String contentType, byte[] bytes) {
        Body body = new Body();
        String ct = contentType == null ? "" : contentType.toLowerCase(Locale.ROOT);
        String boundary = param(contentType, "boundary");
        if (ct.startsWith("multipart/") && boundary != null) {
            body.parseMultipart(bytes, boundary);
        } else {
            String text = new String(bytes, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                try {
                    body.json = JsonParser.parseString(text).getAsJsonObject();
                } catch (RuntimeException e) {
                    throw ApiError.badRequest("The body is not valid JSON");
                }
            }
        }
        return body;
    }

    /** The body as one JSON object: the raw JSON object, or the text fields as strings. */
    JsonObject object() {
        if (json != null) return json;
        JsonObject o = new JsonObject();
        fields.forEach(o::addProperty);
        return o;
    }

    // ---------------------------------------------------------------- multipart

    private void parseMultipart(byte[] b, String boundary) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(b, delim, 0);
        while (pos >= 0) {
            int p = pos + delim.length;
            if (p + 1 < b.length && b[p] == '-' && b[p + 1] == '-') return; // closing delimiter
            p = skipLineEnd(b, p);
            int headerEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), p);
            if (headerEnd < 0) return;
            int contentStart = headerEnd + 4;
            String headers = new String(b, p, headerEnd - p, StandardCharsets.UTF_8);
            int next = indexOf(b, delim, contentStart);
            if (next < 0) return;
            int contentEnd = next;
            if (contentEnd > contentStart && b[contentEnd - 1] == '\n') contentEnd--;
            if (contentEnd > contentStart && b[contentEnd - 1] == '\r') contentEnd--;
            addPart(headers, b, contentStart, contentEnd);
            pos = next;
        }
    }

    private void addPart(String headers, byte[] b, int from, int to) {
        String disposition = null;
        for (String line : headers.split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String name = line.substring(0, colon).trim().toLowerCase(Locale.ROOT);
            String value = line.substring(colon + 1).trim();
            if (name.equals("content-disposition")) disposition = value;
        }
        String field = param(disposition, "name");
        if (field == null) return;
        String filename = param(disposition, "filename");
        byte[] data = java.util.Arrays.copyOfRange(b, from, to);
        if (filename != null) files.put(field, new FilePart(filename, data));
        else fields.put(field, new String(data, StandardCharsets.UTF_8)); // the app's text parts are UTF-8
    }

    /** A parameter of a header value such as {@code form-data; name="json"}; null when absent. */
    static String param(String header, String name) {
        if (header == null) return null;
        for (String piece : header.split(";")) {
            String s = piece.trim();
            int eq = s.indexOf('=');
            if (eq < 0 || !s.substring(0, eq).trim().equalsIgnoreCase(name)) continue;
            String v = s.substring(eq + 1).trim();
            if (v.length() >= 2 && v.startsWith("\"") && v.endsWith("\"")) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int skipLineEnd(byte[] b, int p) {
        if (p < b.length && b[p] == '\r') p++;
        if (p < b.length && b[p] == '\n') p++;
        return p;
    }

    static int indexOf(byte[] b, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (b[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }
}
