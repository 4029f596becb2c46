/*
 * STAND-IN for the execution host, the program that commands the machines and takes the
 * instructions the service delivers. It commands nothing: it prints each request it receives and
 * answers {"code":"200","msg":...} when the body is a JSON object, {"code":"400","msg":...}
 * otherwise.
 *
 * Start: java stubs/ExecuteHost.java [port]   (port 8090 if none is given)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class ExecuteHost {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            System.out.println(exchange.getRequestMethod() + " " + path + " " + body);
            String text = body.trim();
            String answer = text.startsWith("{") && text.endsWith("}")
                    ? "{\"code\":\"200\",\"msg\":\"已接收指令 " + path + "\"}"
                    : "{\"code\":\"400\",\"msg\":\"指令格式错误，需要JSON对象\"}";
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("execute host stand-in listening on 127.0.0.1:" + port);
    }
}
