/*
 * STAND-IN for the internet provider's servers, which can't be had here: one small program on the
 * JDK's HTTP server that answers, on port 80, at the paths the app calls on pronet.example,
 * service.example and payments.example (stubs/hosts points those names at 127.0.0.1).
 * It works on a small table of customers and payment centres; it is not the provider's code.
 * Run alone: java -Dfile.encoding=UTF-8 stubs/ProviderApi.java [port]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ProviderApi {

    public static class Customer {
        public final int id;
        public final String username, password, fullname, balance, suspendDate, mobile, phone;
        public String speed;

        Customer(int id, String username, String password, String fullname, String balance,
                 String suspendDate, String mobile, String phone, String speed) {
            this.id = id; this.username = username; this.password = password; this.fullname = fullname;
            this.balance = balance; this.suspendDate = suspendDate; this.mobile = mobile; this.phone = phone;
            this.speed = speed;
        }
    }

    /** A payment centre: city id as in the app's city list, area, address, latitude, longitude. */
    record Centre(String city, String area, String address, double lat, double lon) {}

    public static final List<Customer> customers = List.of(
            new Customer(1, "ahmad", "1234", "أحمد الخطيب", "15000", "2027-01-15", "0944123456", "0112233445", "2"),
            new Customer(2, "sara", "abcd", "سارة العلي", "4200", "2026-12-30", "0933765432", "0215566778", "4"));

    static final List<Centre> centres = List.of(
            new Centre("1", "المزة", "المزة - أوتوستراد المزة جانب الجامع", 33.5035, 36.2450),
            new Centre("1", "المزة", "المزة - فيلات غربية شارع الجلاء", 33.5010, 36.2330),
            new Centre("1", "باب توما", "باب توما - ساحة باب توما", 33.5130, 36.3180),
            new Centre("1", "المالكي", "المالكي - شارع عبد المنعم رياض", 33.5210, 36.2800),
            new Centre("6", "العزيزية", "العزيزية - شارع فيصل", 36.2130, 37.1460),
            new Centre("6", "حلب القديمة", "حلب القديمة - باب الفرج", 36.1990, 37.1630),
            new Centre("9", "الإنشاءات", "الإنشاءات - شارع البرازيل", 34.7210, 36.7000));

    /** Job applications as received: User_ID, emp_status, Description. */
    public static final List<String[]> employmentOrders = new ArrayList<>();

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("provider stand-in on port " + (args.length > 0 ? args[0] : "80"));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ProviderApi::handle);
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = decode(new String(exchange.getRequestBody().readAllBytes(), UTF_8));
        String query = exchange.getRequestURI().getRawQuery();
        form.putAll(decode(query == null ? "" : query));
        String answer;
        if (path.startsWith("/api/Customer_profile/")) {
            answer = profile(path.substring("/api/Customer_profile/".length()));
        } else if (path.equals("/api/Login")) {
            Customer customer = find(c -> c.username.equals(form.get("username")) && c.password.equals(form.get("password")));
            answer = "{\"id\":" + (customer == null ? 0 : customer.id) + "}";
        } else if (path.equals("/api/Speed_change")) {
            answer = "{\"Result\":" + quote(changeSpeed(form.get("uid"), form.get("speed"))) + "}";
        } else if (path.equals("/api/EmploymentOrder")) {
            synchronized (employmentOrders) {
                employmentOrders.add(new String[]{form.get("User_ID"), form.get("emp_status"), form.get("Description")});
                answer = "{\"Result\":" + quote("order " + employmentOrders.size()) + "}";
            }
        } else if (path.equals("/api/Closest_Payment_Centers/Closest_Payemnt_Center")) {
            answer = "{\"id\":" + quote(closest(Double.parseDouble(form.get("LatCoordinate")),
                    Double.parseDouble(form.get("LongCoordinate")))) + "}";
        } else if (path.equals("/api/PaymentCenter")) {
            List<String> areas = new ArrayList<>();
            for (Centre centre : centres)
                if (centre.city.equals(form.get("city")) && !areas.contains(centre.area)) areas.add(centre.area);
            answer = "{\"Result\":" + list(areas) + "}";
        } else if (path.equals("/api/PaymentArea/")) {
            String area = form.getOrDefault("A", "").replace("_", " ");
            List<String> addresses = new ArrayList<>();
            for (Centre centre : centres) if (centre.area.equals(area)) addresses.add(centre.address);
            answer = "{\"ResultAdress\":" + list(addresses) + "}";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String profile(String id) {
        Customer c = find(customer -> String.valueOf(customer.id).equals(id));
        if (c == null) return "[]";
        return "[{\"balance\":" + quote(c.balance) + ",\"fullname\":" + quote(c.fullname)
                + ",\"username\":" + quote(c.username) + ",\"suspend_date\":" + quote(c.suspendDate)
                + ",\"password\":" + quote(c.password) + ",\"Mobile\":" + quote(c.mobile)
                + ",\"phone\":" + quote(c.phone) + ",\"speed\":" + quote(c.speed) + "}]";
    }

    /** The speed codes the app sends: 0 for 512, else the speed itself. */
    static String changeSpeed(String uid, String speed) {
        Customer customer = find(c -> String.valueOf(c.id).equals(uid));
        if (customer == null) return "رقم المشترك غير موجود";
        if (!List.of("0", "1", "2", "4", "8", "16", "24").contains(speed)) return "السرعة المطلوبة غير متاحة";
        synchronized (customer) {
            customer.speed = speed;
        }
        return "تم تغيير السرعة إلى " + (speed.equals("0") ? "512" : speed) + " Mb";
    }

    static String closest(double lat, double lon) {
        Centre best = null;
        for (Centre centre : centres)
            if (best == null || Math.hypot(centre.lat - lat, centre.lon - lon) < Math.hypot(best.lat - lat, best.lon - lon))
                best = centre;
        return best.address;
    }

    static Customer find(java.util.function.Predicate<Customer> test) {
        for (Customer customer : customers) if (test.test(customer)) return customer;
        return null;
    }

    /** Form or query values, percent-encoded UTF-8. */
    static Map<String, String> decode(String text) {
        Map<String, String> values = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
        return values;
    }

    static String list(List<String> items) {
        List<String> quoted = new ArrayList<>();
        for (String item : items) quoted.add(quote(item));
        return "[" + String.join(",", quoted) + "]";
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') out.append('\\').append(ch);
            else if (ch < 0x20) out.append(String.format("\\u%04x", (int) ch));
            else out.append(ch);
        }
        return out.append('"').toString();
    }
}
