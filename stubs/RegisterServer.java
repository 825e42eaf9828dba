// Replacement for the app's register server (register.php at GCMConstants.SERVER_URL), which can't be
// had here. Runs with the JDK alone: java stubs/RegisterServer.java [port]
// It takes the app's form POST (name, email, regId), records each registration, prints it and answers
// with the app's success keyword; a post without regId is refused.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RegisterServer {

    static final String SUCCESS_KEYWORD = "Successfully Registered your Device";
    static final List<Map<String, String>> registrations = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RegisterServer::register);
        server.start();
        System.out.println("register server on http://127.0.0.1:" + port + "/register.php");
    }

    static void register(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] field = pair.split("=", 2);
            if (field.length == 2) {
                form.put(URLDecoder.decode(field[0], StandardCharsets.UTF_8), URLDecoder.decode(field[1], StandardCharsets.UTF_8));
            }
        }
        String regId = form.get("regId");
        int status;
        String reply;
        if (!exchange.getRequestMethod().equals("POST") || regId == null || regId.isEmpty()) {
            status = 400;
            reply = "regId is required";
        } else {
            synchronized (registrations) {
                registrations.add(form);
                System.out.println("registration " + registrations.size() + ": name=" + form.get("name")
                        + " email=" + form.get("email") + " regId=" + regId);
            }
            status = 200;
            reply = SUCCESS_KEYWORD;
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
