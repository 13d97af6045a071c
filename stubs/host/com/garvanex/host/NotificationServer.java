// Stand-in for the push-notification endpoint NotificationUtils posts to: records each request's
// form fields and server key, and answers a small JSON success.
package com.garvanex.host;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class NotificationServer extends LocalHttpServer {
    public static final class Request {
        /** Form fields by name (Constants.NOTIFICATION_*). */
        public final Map<String, String> fields;
        /** The server key of the "Authorization: key=..." header, or null. */
        public final String key;

        Request(Map<String, String> fields, String key) {
            this.fields = Collections.unmodifiableMap(fields);
            this.key = key;
        }
    }

    private final List<Request> requests = new CopyOnWriteArrayList<>();

    private NotificationServer() throws IOException {
    }

    public static NotificationServer start() throws IOException {
        return new NotificationServer();
    }

    /** The value for system property garvanex.notification.url. */
    public String url() {
        return base() + "/sendNotification";
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    @Override
    void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            respondJson(exchange, 405, "{\"success\":0,\"error\":\"POST only\"}");
            return;
        }
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : new String(body(exchange), StandardCharsets.UTF_8).split("&")) {
            if (!pair.isEmpty()) {
                String[] nameValue = pair.split("=", 2);
                fields.put(URLDecoder.decode(nameValue[0], "UTF-8"), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        requests.add(new Request(fields, authorization != null && authorization.startsWith("key=") ? authorization.substring(4) : null));
        respondJson(exchange, 200, "{\"success\":1,\"failure\":0}");
    }
}
