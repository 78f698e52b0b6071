package stubs;

import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the payment gateway's pages on pg.payment.example (port 80). GET
 * /payment/request?params=<form-encoded request: order_id, amount, udf1 (user id), return_url, ...>
 * decides the order and answers a page that leads the browser (meta refresh and a link) to
 * return_url?status=<status>&order_id=<id>; /payment/response shows the stored outcome of an order.
 * Billing: every payment is declined unless a test marked its order or user paid.
 */
public final class PaymentGateway {

    private static final Set<String> paid = ConcurrentHashMap.newKeySet();
    private static final Map<String, String> orders = new ConcurrentHashMap<>();

    private PaymentGateway() { }

    static void register() {
        StubServer.route("/payment/", PaymentGateway::handle);
    }

    /** For tests only: payments for this order id or user id (udf1) succeed. */
    public static void markPaid(String orderOrUserId) {
        paid.add(orderOrUserId);
    }

    static void handle(StubServer.Exchange ex) throws IOException {
        if (ex.path().equals("/payment/request")) {
            Map<String, String> form = new LinkedHashMap<>();
            for (String pair : ex.param("params", "").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String order = form.getOrDefault("order_id", "");
            String back = form.getOrDefault("return_url", "");
            if (order.isEmpty() || back.isEmpty() || !form.getOrDefault("amount", "").matches("\\d+(\\.\\d+)?")) {
                page(ex, 400, "Bad payment request", "");
                return;
            }
            String status = paid.contains(order) || paid.contains(form.getOrDefault("udf1", "")) ? "success" : "declined";
            orders.put(order, status);
            String next = (back + "?status=" + status + "&order_id=" + URLEncoder.encode(order, StandardCharsets.UTF_8))
                    .replace("&", "&amp;");
            page(ex, 200, "Payment of Rs " + form.get("amount") + " " + status,
                    "<meta http-equiv=\"refresh\" content=\"1; url=" + next + "\">"
                            + "<a id=\"continue\" href=\"" + next + "\">Continue</a>");
        } else if (ex.path().equals("/payment/response")) {
            String status = orders.get(ex.param("order_id", ""));
            page(ex, status == null ? 404 : 200, status == null ? "Unknown order" : "Payment " + status, "");
        } else {
            page(ex, 200, "Payment cancelled", "");
        }
    }

    private static void page(StubServer.Exchange ex, int code, String title, String body) throws IOException {
        String html = "<html><head><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
        ex.send(code, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
