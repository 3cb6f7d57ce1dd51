// Stand-in for the SDK's back end (login switch, game init, grant, access token, play-time
// report): a loopback HTTP server that answers each path with the JSON body set for it (404 for
// any other path) and records every request. The app reaches it as its HTTP proxy.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer implements HttpHandler {

    /**
     * One request as it arrived.
     */
    public static class Request {
        public final String method;
        public final String url;
        public final Map<String, List<String>> headers;
        public final String body;

        public Request(String method, String url, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.url = url;
            this.headers = headers;
            this.body = body;
        }

        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }

        @Override
        public String toString() {
            return method + " " + url + " " + body;
        }
    }

    public final Map<String, String> answers = new ConcurrentHashMap<>();
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    private HttpServer server;

    /**
     * Starts on a free loopback port and sends the JVM's plain HTTP through it.
     */
    public int start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", server.getAddress().getHostString());
        System.setProperty("http.proxyPort", String.valueOf(port));
        return port;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The JSON body answered for a path, such as "/sdk/game/init".
     */
    public void answer(String path, String json) {
        answers.put(path, json);
    }

    /**
     * The recorded requests whose path ends with the given text.
     */
    public List<Request> requestsTo(String pathEnd) {
        List<Request> found = new CopyOnWriteArrayList<>();
        for (Request request : requests) {
            if (request.url.split("\\?")[0].endsWith(pathEnd)) {
                found.add(request);
            }
        }
        return found;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            body.write(buffer, 0, count);
        }
        requests.add(new Request(exchange.getRequestMethod(), exchange.getRequestURI().toString(),
                exchange.getRequestHeaders(), body.toString("UTF-8")));
        String answer = answers.get(exchange.getRequestURI().getPath());
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
