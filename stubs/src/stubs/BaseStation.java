/*
 * Stand-in for a DECT base station's web interface (a device that can't be had here), for runs
 * and tests on this machine. It serves plain HTTP on a loopback address, port 80, as the app
 * reaches a base station at a bare IP. Values stand in pages as <span id="NAME">value</span>.
 *
 *   GET  home.html                 model, family (Saturn or Merkur)
 *   POST login.html                password=PIN: 303 to home.html with the cookie SID; 200 with
 *                                  error 1 for a wrong PIN, error 2 while another session holds it
 *   GET  logout.html               ends the session; error 0
 *   GET  handsets.html             Server header "DECT-Base/<firmware>"; <table id="handsets"> with
 *                                  <tr class="handset" data-number="N"><td class="name">..</td>
 *                                  <td class="name2">..</td></tr> per handset
 *   GET  saturn_dialplan.html, merkur_dialplan.html   countryCode, nationalPrefix
 *   GET  devices_status.html       starts reading the handsets' connection states
 *   GET  devices_status_ajax.html  status "0" at the first poll, then "1,c1,c2,..", 1 = connected
 *   POST tdt.html?handset=N        multipart/form-data: command "delete", or "upload" with the
 *                                  file part "vcards"
 *   GET  tdt.html?handset=N        ends the handset's telephony data transfer
 *   GET  tdt_status.html           status 0 with progress "taken/total" while it runs (one vCard
 *                                  a poll), 16 once deleted, 18 with result "taken/total", 20 for
 *                                  a handset not reachable, 23 for a full phone book
 *   GET  tdt_stop.html             stops the transfer
 * Every page but home and login answers 403 without the session's cookie.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BaseStation extends HttpStub {
    public static class Handset {
        public final int number;
        public final String name;
        public final String name2;
        public final boolean connected;
        public boolean reachable = true;
        public final List<String> phoneBook = new ArrayList<>();

        Handset(int number, String name, String name2, boolean connected) {
            this.number = number;
            this.name = name;
            this.name2 = name2;
            this.connected = connected;
        }
    }

    public final String pin;
    public String productName = "DECT Base";
    public String mac = "00:11:22:33:44:55";
    public String model = "Base 510";
    public String family = "Saturn";
    public String firmware = "2.60";
    public String countryCode = "49";
    public String nationalPrefix = "0";
    public int capacity = 200;
    /** Status polls still to be answered only after the app's 10 s read time-out. */
    public int slowStatusPolls = 0;
    public final List<Handset> handsets = new ArrayList<>();

    private String session;
    private int ajaxPolls;
    private Handset transferHandset;
    private final List<String> pending = new ArrayList<>();
    private int total;
    private int state = -1;

    public BaseStation(String address, String pin) {
        super(address, 80);
        this.pin = pin;
    }

    public Handset addHandset(int number, String name, String name2, boolean connected) {
        Handset handset = new Handset(number, name, name2, connected);
        handsets.add(handset);
        return handset;
    }

    public Handset handset(int number) {
        for (Handset handset : handsets) {
            if (handset.number == number) return handset;
        }
        return null;
    }

    @Override
    protected void handle(Exchange exchange) {
        String page = exchange.page;
        String cookie = exchange.headers.get("cookie");
        if (page.equals("tdt_status.html") && takeSlowPoll()) {
            sleep(11000);
        }
        synchronized (this) {
            boolean loggedIn = session != null && cookie != null && cookie.contains("SID=" + session);
            if (page.equals("home.html")) {
                exchange.answer(200, span("model", model) + span("family", family));
            } else if (page.equals("login.html")) {
                login(exchange, loggedIn);
            } else if (!loggedIn) {
                exchange.answer(403, "Forbidden");
            } else if (page.equals("logout.html")) {
                session = null;
                exchange.answer(200, span("error", "0"));
            } else if (page.equals("handsets.html")) {
                StringBuilder rows = new StringBuilder("<table id=\"handsets\">");
                for (Handset h : handsets) {
                    rows.append("<tr class=\"handset\" data-number=\"").append(h.number).append("\"><td class=\"name\">")
                            .append(h.name).append("</td><td class=\"name2\">").append(h.name2).append("</td></tr>");
                }
                exchange.answerHeaders.put("Server", "DECT-Base/" + firmware);
                exchange.answer(200, rows + "</table>");
            } else if (page.endsWith("_dialplan.html")) {
                exchange.answer(200, span("countryCode", countryCode) + span("nationalPrefix", nationalPrefix));
            } else if (page.equals("devices_status.html")) {
                ajaxPolls = 0;
                exchange.answer(200, "");
            } else if (page.equals("devices_status_ajax.html")) {
                StringBuilder status = new StringBuilder(ajaxPolls++ == 0 ? "0" : "1");
                for (int i = 0; ajaxPolls > 1 && i < handsets.size(); i++) {
                    status.append(',').append(handsets.get(i).connected ? 1 : 0);
                }
                exchange.answer(200, span("status", status.toString()));
            } else if (page.equals("tdt.html")) {
                Handset handset = handset(Integer.parseInt(exchange.query.substring(exchange.query.indexOf('=') + 1)));
                if (exchange.method.equals("POST")) {
                    command(handset, exchange.headers.get("content-type"), exchange.body);
                }
                exchange.answer(200, "");
            } else if (page.equals("tdt_status.html")) {
                exchange.answer(200, status());
            } else if (page.equals("tdt_stop.html")) {
                exchange.answer(200, "");
            } else {
                exchange.answer(404, "Not found");
            }
        }
    }

    private synchronized boolean takeSlowPoll() {
        if (slowStatusPolls == 0) return false;
        slowStatusPolls--;
        return true;
    }

    private void login(Exchange exchange, boolean loggedIn) {
        if (session != null && !loggedIn) {
            exchange.answer(200, span("error", "2"));
        } else if (!exchange.body.equals("password=" + pin)) {
            exchange.answer(200, span("error", "1"));
        } else {
            session = UUID.randomUUID().toString();
            exchange.answerHeaders.put("Set-Cookie", "SID=" + session + "; Path=/");
            exchange.answerHeaders.put("Location", "home.html");
            exchange.answer(303, "");
        }
    }

    /** Starts a delete or an upload: the body's parts are split at the boundary of the content type. */
    private void command(Handset handset, String contentType, String body) {
        String command = "";
        String vCards = "";
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        for (String part : body.split(boundary)) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            String content = part.substring(end + 4, Math.max(end + 4, part.length() - 2));
            if (part.contains("name=\"command\"")) command = content;
            if (part.contains("name=\"vcards\"")) vCards = content;
        }
        transferHandset = handset;
        pending.clear();
        if (!handset.reachable) {
            state = 20;
        } else if (command.equals("delete")) {
            state = 15;
        } else {
            for (String vCard : vCards.split("END:VCARD")) {
                if (vCard.contains("BEGIN:VCARD")) pending.add(vCard.trim() + "\r\nEND:VCARD");
            }
            total = pending.size();
            state = 17;
        }
    }

    /** One step of the running command per poll. */
    private String status() {
        if (state == 15) {
            transferHandset.phoneBook.clear();
            state = 16;
            return span("status", "0") + span("progress", "0/0");
        }
        if (state == 17 && !pending.isEmpty()) {
            if (transferHandset.phoneBook.size() >= capacity) {
                state = 23;
            } else {
                transferHandset.phoneBook.add(pending.remove(0));
                return span("status", "0") + span("progress", (total - pending.size()) + "/" + total);
            }
        }
        if (state == 17) {
            state = 18;
        }
        return span("status", String.valueOf(state)) + span("result", (total - pending.size()) + "/" + total);
    }

    private static String span(String id, String value) {
        return "<span id=\"" + id + "\">" + value + "</span>\n";
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
