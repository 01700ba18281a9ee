// Stand-in for the quiz server (a game's server that can't be had here): not the real server.
// It answers POST /nazonazo/regist_nazonazo.html as MakeFragment expects: the body is the 13
// quoted, comma-separated fields that MakeFragment.changeData writes ("" is a quote inside a
// field); each accepted riddle is kept and answered with its registration number,
// <html><body>N</body></html> (1, 2, ...).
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuizServer implements HttpHandler {

    /** One quoted field; group 1 is its text with each quote doubled. */
    static final String FIELD = "\"((?:[^\"]|\"\")*)\"";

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
        List<String> fields = new ArrayList<>();
        if (body.matches(FIELD + "(," + FIELD + ")*")) {
            for (Matcher field = Pattern.compile(FIELD).matcher(body); field.find(); ) {
                fields.add(field.group(1).replace("\"\"", "\""));
            }
        }
        int status = 400;
        String page = "<html><body>not registered</body></html>";
        if (exchange.getRequestMethod().equals("POST") && fields.size() == 13) {
            synchronized (riddles) {
                riddles.add(fields.toArray(new String[0]));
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
