/*
 * STAND-IN for the customer's DSL router, which can't be had here: one small program on the JDK's
 * HTTP server, on a loopback port of its own. /statsifcwan.html (HTTP Basic auth) is its WAN
 * statistics table, whose rows carry the line values given on the command line; / is its admin page.
 * Run alone: java stubs/DslRouter.java <port> <speed kbps> <SNR margin dB> <attenuation dB> [user] [password]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Base64;

import static java.nio.charset.StandardCharsets.UTF_8;

public class DslRouter {
    /** The rows of the statistics table, one label each; the line values stand in rows 20, 22 and 23. */
    static final String[] ROWS = {"Interface", "Description", "Rx Bytes", "Rx Packets", "Rx Errors",
            "Rx Drops", "Tx Bytes", "Tx Packets", "Tx Errors", "Tx Drops", "Mode", "Type", "Line Coding",
            "Status", "Link Power State", "Trellis", "Path", "Interleave Depth", "Upstream Rate (Kbps)",
            "Max Rate (Kbps)", "Rate (Kbps)", "Line Attenuation Mode", "SNR Margin (dB)", "Attenuation (dB)"};

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 4 ? args[4] : "admin", args.length > 5 ? args[5] : "admin",
                args[1], args[2], args[3]);
        System.out.println("router stand-in on 127.0.0.1:" + args[0]);
    }

    public static HttpServer start(int port, String user, String password, String speed, String snrMargin,
                                   String attenuation) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String login = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(UTF_8));
        server.createContext("/statsifcwan.html", exchange -> {
            if (!login.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"DSL Router\"");
                exchange.sendResponseHeaders(401, -1);
                exchange.close();
                return;
            }
            StringBuilder table = new StringBuilder("<html><body><table>");
            for (int row = 0; row < ROWS.length; row++) {
                String value = row == 20 ? speed : row == 22 ? snrMargin : row == 23 ? attenuation : "";
                table.append("<tr><td>").append(ROWS[row]).append("</td><td></td><td>").append(value).append("</td></tr>");
            }
            send(exchange, table.append("</table></body></html>").toString());
        });
        server.createContext("/", exchange -> send(exchange, "<html><body><h1>DSL Router</h1><p>Rate " + speed
                + " Kbps, SNR margin " + snrMargin + " dB, attenuation " + attenuation + " dB</p></body></html>"));
        server.start();
        return server;
    }

    public static void send(HttpExchange exchange, String html) throws IOException {
        byte[] body = html.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
