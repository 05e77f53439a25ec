/*
 * Stand-in for the vendor's phone-list and imprint service (a server that can't be had here), for
 * runs and tests on this machine. It serves plain HTTP on localhost:8765, where stubs/res points
 * the app's service URLs:
 *   GET phones.xml    <phones><phone productName=".." localIP=".." mac=".."/>..</phones>, one
 *                     element per base station it lists; with broken set, a text that is no XML
 *   GET imprint.html  the imprint page, its text in the field imprint
 * requests counts the phone lists asked for.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

public class PhoneListService {
    public final List<BaseStation> baseStations = new ArrayList<>();
    public boolean broken = false;
    public String imprint = "<h1>Imprint</h1><p>Contacts Push is made by the vendor of the base station.</p>"
            + "<p>Questions: support@vendor.example</p>";
    public volatile int requests = 0;
    private HttpServer server;

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", 8765), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String page = exchange.getRequestURI().getPath();
        if (page.equals("/phones.xml")) {
            requests++;
            StringBuilder xml = new StringBuilder(broken ? "<phones><phone" : "<phones>");
            for (BaseStation base : broken ? new ArrayList<BaseStation>() : baseStations) {
                xml.append("<phone productName=\"").append(base.productName).append("\" localIP=\"")
                        .append(base.address).append("\" mac=\"").append(base.mac).append("\"/>");
            }
            byte[] bytes = (broken ? xml : xml.append("</phones>")).toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "text/xml");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        } else if (page.equals("/imprint.html")) {
            BaseStation.answer(exchange, 200, imprint);
        } else {
            BaseStation.answer(exchange, 404, "Not found");
        }
    }
}
