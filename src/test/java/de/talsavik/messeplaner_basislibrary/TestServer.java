package de.talsavik.messeplaner_basislibrary;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * HTTP-Server auf 127.0.0.1 fuer Feeds und das Zugriffsprotokoll: liefert, was ein Test unter einem
 * Pfad ablegt (404 sonst), und merkt sich jede Anfrage (Pfad mit Query).
 */
public final class TestServer implements AutoCloseable {

    public final List<String> anfragen = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> inhalte = new ConcurrentHashMap<>();
    private final HttpServer server;

    public TestServer() throws IOException {
        // Port 0 lets the system pick a free port; url() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Every request is logged, 404s included. The list is thread-safe because handlers run
            // on server threads while the test reads it.
            anfragen.add(exchange.getRequestURI().toString());
            // keine Verbindung bleibt offen: ist der Server weg, scheitert schon der Verbindungsaufbau
            exchange.getResponseHeaders().set("Connection", "close");
            // Looked up by path only; the query does not matter.
            byte[] inhalt = inhalte.get(exchange.getRequestURI().getPath());
            // Length -1 means no body. An empty array (length 0) would be sent chunked instead.
            exchange.sendResponseHeaders(inhalt == null ? 404 : 200, inhalt == null ? -1 : inhalt.length);
            if (inhalt != null) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(inhalt);
                }
            }
            exchange.close();
        });
        server.start();
    }

    /** @return die Adresse von pfad auf diesem Server */
    public String url(String pfad) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + pfad;
    }

    public void liefere(String pfad, byte[] inhalt) {
        inhalte.put(pfad, inhalt);
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
