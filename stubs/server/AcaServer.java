// Stand-in for the app's backend, which can't be had here, on the JDK's own HTTP server:
// login.php checks users.tsv (email, password, name, mobile, address; tab-separated),
// templates.php lists the templates folder, whose images are served too.
// Run from the project's root: java stubs/server/AcaServer.java PORT
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public class AcaServer {

    static final Path DIR = Path.of("stubs", "server");

    public static HttpServer server;

    public static void main(String[] args) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/aca_template/", AcaServer::handle);
        server.start();
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/aca_template/".length());
        String request = new String(exchange.getRequestBody().readAllBytes(), "UTF-8");
        String answer = null;
        if (path.equals("login.php")) {
            String email = field(request, "email"), password = field(request, "password");
            System.out.println("login " + email + ", notification_id " + field(request, "notification_id"));
            answer = "{\"status\":\"0\",\"message\":\"Invalid email or password\"}";
            for (String line : Files.readAllLines(DIR.resolve("users.tsv"))) {
                String[] u = line.split("\t");
                if (u[0].equalsIgnoreCase(email) && u[1].equals(password)) {
                    answer = String.format("{\"status\":\"1\",\"message\":\"Welcome %s\",\"name\":\"%1$s\",\"mobile\":\"%s\",\"address\":\"%s\"}", u[2], u[3], u[4]);
                }
            }
        } else if (path.equals("templates.php")) {
            try (var files = Files.list(DIR.resolve("templates"))) {
                answer = files.map(f -> f.getFileName().toString().replace(".png", "")).sorted()
                        .map(n -> "{\"template\":\"templates/" + n + ".png\",\"templateName\":\"" + n + "\"}")
                        .collect(Collectors.joining(",", "[", "]"));
            }
        }
        byte[] body = answer != null ? answer.getBytes("UTF-8") : null;
        if (path.matches("templates/\\w+\\.png") && Files.exists(DIR.resolve(path))) {
            body = Files.readAllBytes(DIR.resolve(path));
        }
        exchange.sendResponseHeaders(body != null ? 200 : 404, body != null ? body.length : -1);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }

    /** The string value of a field of a flat JSON object, or null. */
    static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }
}
