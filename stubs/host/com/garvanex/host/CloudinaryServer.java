// Stand-in for Cloudinary's upload API: takes the multipart upload Cloudinary's Java client posts
// to /v1_1/<cloud>/<type>/upload, keeps the file, answers as Cloudinary does, and serves the file
// back at the answer's secure_url (whatever extension is asked; it cannot convert formats).
package com.garvanex.host;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CloudinaryServer extends LocalHttpServer {
    public static final class Upload {
        public final String fileName;
        public final byte[] bytes;
        /** The secure_url answered. */
        public final String url;

        Upload(String fileName, byte[] bytes, String url) {
            this.fileName = fileName;
            this.bytes = bytes;
            this.url = url;
        }
    }

    private static final Pattern UPLOAD = Pattern.compile("/v1_1/([^/]+)/([^/]+)/upload");
    private static final Pattern DELIVERY = Pattern.compile("/[^/]+/[^/]+/upload/(?:v\\d+/)?(.+?)(\\.[^./]*)?");
    private static final Pattern DISPOSITION = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    private final List<Upload> uploads = new CopyOnWriteArrayList<>();
    private final Map<String, Upload> byPublicId = new ConcurrentHashMap<>();

    private CloudinaryServer() throws IOException {
    }

    public static CloudinaryServer start() throws IOException {
        return new CloudinaryServer();
    }

    /** The value for system property garvanex.cloudinary.url. */
    public String url() {
        return "cloudinary://key:secret@local?upload_prefix=" + base();
    }

    public List<Upload> uploads() {
        return Collections.unmodifiableList(uploads);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Matcher upload = UPLOAD.matcher(path);
        Matcher delivery = DELIVERY.matcher(path);
        if ("POST".equals(exchange.getRequestMethod()) && upload.matches()) {
            upload(exchange, upload.group(1), upload.group(2));
        } else if ("GET".equals(exchange.getRequestMethod()) && delivery.matches() && byPublicId.containsKey(delivery.group(1))) {
            Upload stored = byPublicId.get(delivery.group(1));
            String type = URLConnection.guessContentTypeFromName(stored.fileName);
            respond(exchange, 200, type == null ? "application/octet-stream" : type, stored.bytes);
        } else {
            respondJson(exchange, 404, "{\"error\":{\"message\":\"Resource not found\"}}");
        }
    }

    private void upload(HttpExchange exchange, String cloud, String resourceType) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "");
        // ISO-8859-1 maps bytes to chars one to one, so parts can be cut as text.
        String body = new String(body(exchange), StandardCharsets.ISO_8859_1);
        Map<String, String> fields = new HashMap<>();
        String fileName = null;
        byte[] file = null;
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int headersEnd = part.indexOf("\r\n\r\n");
            Matcher disposition = DISPOSITION.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
            if (!disposition.find()) {
                continue;
            }
            String content = part.substring(headersEnd + 4, part.length() - 2);
            if (disposition.group(2) != null) {
                fileName = disposition.group(2);
                file = content.getBytes(StandardCharsets.ISO_8859_1);
            } else {
                fields.put(disposition.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (file == null) {
            respondJson(exchange, 400, "{\"error\":{\"message\":\"Missing required parameter - file\"}}");
            return;
        }
        String publicId = fields.get("public_id");
        if (publicId == null) {
            String folder = fields.get("folder");
            publicId = (folder == null || folder.isEmpty() ? "" : folder + "/") + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
        }
        int dot = fileName.lastIndexOf('.');
        String format = dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase();
        long version = System.currentTimeMillis() / 1000;
        String url = base() + "/" + cloud + "/" + resourceType + "/upload/v" + version + "/" + publicId + (format.isEmpty() ? "" : "." + format);
        Upload stored = new Upload(fileName, file, url);
        byPublicId.put(publicId, stored);
        uploads.add(stored);
        respondJson(exchange, 200, "{\"public_id\":" + quote(publicId) + ",\"version\":" + version
                + ",\"resource_type\":" + quote(resourceType) + ",\"type\":\"upload\",\"format\":" + quote(format)
                + ",\"bytes\":" + file.length + ",\"secure_url\":" + quote(url) + ",\"url\":" + quote(url) + "}");
    }
}
