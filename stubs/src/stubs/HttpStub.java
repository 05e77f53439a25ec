/*
 * The plain HTTP/1.1 server under the stand-ins of this folder: one address and port, a thread per
 * connection, one answer per connection. Header names go out as written ("Set-Cookie"), as a
 * device sends them.
 */
package stubs;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class HttpStub {
    /** One request, and the answer that handle gives it. */
    protected static class Exchange {
        public String method;
        public String page;
        public String query;
        /** Request headers, their names in lower case. */
        public final Map<String, String> headers = new HashMap<>();
        public String body;
        public int code = 200;
        public final Map<String, String> answerHeaders = new LinkedHashMap<>();
        public String text = "";

        public void answer(int code, String text) {
            this.code = code;
            this.text = text;
        }
    }

    public final String address;
    private final int port;
    private ServerSocket socket;

    protected HttpStub(String address, int port) {
        this.address = address;
        this.port = port;
    }

    protected abstract void handle(Exchange exchange);

    public void start() throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getByName(address));
        Thread accept = new Thread(() -> {
            while (true) {
                try {
                    Socket client = socket.accept();
                    new Thread(() -> serve(client)).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public void stop() throws IOException {
        socket.close();
    }

    private void serve(Socket client) {
        try (Socket connection = client; InputStream in = new BufferedInputStream(connection.getInputStream())) {
            Exchange exchange = new Exchange();
            String[] request = line(in).split(" ");
            for (String header = line(in); !header.isEmpty(); header = line(in)) {
                int colon = header.indexOf(':');
                exchange.headers.put(header.substring(0, colon).trim().toLowerCase(), header.substring(colon + 1).trim());
            }
            int length = Integer.parseInt(exchange.headers.getOrDefault("content-length", "0"));
            exchange.body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
            URI uri = URI.create(request[1]);
            exchange.method = request[0];
            exchange.page = uri.getPath().substring(1);
            exchange.query = uri.getQuery();
            handle(exchange);

            byte[] answer = exchange.text.getBytes(StandardCharsets.UTF_8);
            // The reason phrase is only "OK" below 400 and "Error" from 400 on, not the standard
            // phrase of each code, such as "See Other" for 303.
            StringBuilder head = new StringBuilder("HTTP/1.1 " + exchange.code + " " + (exchange.code < 400 ? "OK" : "Error") + "\r\n");
            exchange.answerHeaders.forEach((name, value) -> head.append(name).append(": ").append(value).append("\r\n"));
            head.append("Content-Length: ").append(answer.length).append("\r\nConnection: close\r\n\r\n");
            OutputStream out = connection.getOutputStream();
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(answer);
            out.flush();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c != -1 && c != '\n'; c = in.read()) {
            if (c != '\r') line.write(c);
        }
        return line.toString(StandardCharsets.UTF_8);
    }
}
