// Stand-in for the quiz server (a game's server that can't be had here): not the real server.
// It answers POST /nazonazo/regist_nazonazo.html as MakeFragment expects: the body is the 13
// quoted, comma-separated fields that MakeFragment.changeData writes; each accepted riddle is
// kept and answered with its registration number, <html><body>N</body></html> (1, 2, ...).
// A body that is not such a line is refused with a page that holds no number.
// Start: java stubs/QuizServer.java 8080
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class QuizServer implements HttpHandler {

    /** The accepted riddles, each as its 13 fields; riddle N is at N - 1. */
    public final List<String[]> riddles = new ArrayList<>();

    /** Listens on 127.0.0.1 at port (0: any free port). */
    public HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/nazonazo/regist_nazonazo.html", this);
        server.start();
        return server;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String[] fields = body.length() > 1 && body.startsWith("\"") && body.endsWith("\"")
                ? body.substring(1, body.length() - 1).split("\",\"", -1) : new String[0];
        int status = 400;
        String page = "<html><body>not registered</body></html>";
        if (exchange.getRequestMethod().equals("POST") && fields.length == 13) {
            synchronized (riddles) {
                riddles.add(fields);
                status = 200;
                page = "<html><body>" + riddles.size() + "</body></html>";
            }
        }
        byte[] answer = page.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    public static void main(String[] args) throws IOException {
        new QuizServer().start(Integer.parseInt(args[0]));
        System.out.println("quiz server stand-in: http://127.0.0.1:" + args[0] + "/nazonazo/");
    }
}
