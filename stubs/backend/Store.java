// Stand-in for the app store's app pages (store/apps/details?id=PKG), which the app reads for an app's
// category (services.UploadTask.getCategory, at the string store_base_url): served by the backend
// stand-in's server under /store/. It knows an app's category only once the app is listed with it
// (PUT store/apps/details?id=PKG with the category as the body, as the host's `install PKG CATEGORY`
// line does); it then answers a page with the genre link for that category, and "not found" for an
// app it does not know.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class Store {
    private static final Map<String, String> CATEGORIES = new ConcurrentHashMap<>();

    private Store() {
    }

    static void exchange(HttpExchange ex) throws IOException {
        String body = new String(Backend.readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        String query = ex.getRequestURI().getRawQuery();
        String id = query != null && query.startsWith("id=") ? URLDecoder.decode(query.substring(3), "UTF-8") : null;
        int status = 404;
        String page = "<html><body>Not found</body></html>";
        if (id != null && ex.getRequestURI().getPath().equals("/store/apps/details")) {
            if (ex.getRequestMethod().equals("PUT") && !body.isEmpty()) {
                CATEGORIES.put(id, body);
                status = 200;
                page = "";
            } else if (ex.getRequestMethod().equals("GET") && CATEGORIES.containsKey(id)) {
                String category = CATEGORIES.get(id);
                status = 200;
                page = "<html><body><h1>" + id + "</h1><a itemprop=\"genre\" href=\"/store/apps/category/" + category + "\">"
                        + category + "</a></body></html>";
            }
        }
        byte[] bytes = page.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
