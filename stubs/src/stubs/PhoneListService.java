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

import java.util.ArrayList;
import java.util.List;

public class PhoneListService extends HttpStub {
    public final List<BaseStation> baseStations = new ArrayList<>();
    public boolean broken = false;
    public String imprint = "<h1>Imprint</h1><p>Contacts Push is made by the vendor of the base station.</p>"
            + "<p>Questions: support@vendor.example</p>";
    public volatile int requests = 0;

    public PhoneListService() {
        super("localhost", 8765);
    }

    @Override
    protected void handle(Exchange exchange) {
        if (exchange.page.equals("phones.xml")) {
            requests++;
            StringBuilder xml = new StringBuilder("<phones>");
            for (BaseStation base : baseStations) {
                xml.append("<phone productName=\"").append(base.productName).append("\" localIP=\"")
                        .append(base.address).append("\" mac=\"").append(base.mac).append("\"/>");
            }
            exchange.answer(200, broken ? "<phones><phone" : xml.append("</phones>").toString());
        } else if (exchange.page.equals("imprint.html")) {
            exchange.answer(200, "<html><body>" + imprint + "</body></html>");
        } else {
            exchange.answer(404, "Not found");
        }
    }
}
