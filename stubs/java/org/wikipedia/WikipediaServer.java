/*
 * Stand-in for Wikipedia, which no machine here reaches: it answers the MediaWiki parse API for the
 * page in its query with the breeds table of stubs/wiki/<page>.tsv (name, origin, FCI group, AKC
 * group, picture or nothing) laid out as on the page, and serves the pictures in stubs/wiki.
 */
package org.wikipedia;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class WikipediaServer {

    private static final Path FILES = Paths.get("stubs", "wiki");

    /** Starts the server on 127.0.0.1 at the given port, or at a free one for 0. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/w/api.php", exchange -> {
            String page = "";
            // Only the page parameter is read, and action and format are ignored. The real api.php
            // needs action=parse to parse a page.
            for (String parameter : exchange.getRequestURI().getRawQuery().split("&")) {
                if (parameter.startsWith("page=")) {
                    page = URLDecoder.decode(parameter.substring(5), "UTF-8").replace(' ', '_');
                }
            }
            // The reply carries only title and text, without the pageid that the real parse API
            // also returns.
            String json = "{\"parse\":{\"title\":" + quote(page.replace('_', ' ')) + ",\"text\":{\"*\":"
                    + quote(render(FILES.resolve(page + ".tsv"))) + "}}}";
            send(exchange, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/wikipedia/commons/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // Only the last path segment names the file, so the hashed folders of real Commons
            // URLs play no part here.
            send(exchange, "image/png", Files.readAllBytes(FILES.resolve(path.substring(path.lastIndexOf('/') + 1))));
        });
        server.start();
        return server;
    }

    private static String render(Path table) throws IOException {
        StringBuilder html = new StringBuilder("<div class=\"mw-parser-output\"><table class=\"wikitable sortable\">\n<tbody><tr>\n");
        for (String column : new String[] {"Breed", "Origin", "FCI group", "AKC group", "Image"}) {
            html.append("<th scope=\"col\">").append(column).append("</th>\n");
        }
        html.append("</tr>\n");
        for (String line : Files.readAllLines(table, StandardCharsets.UTF_8)) {
            String[] cells = line.split("\t", -1);
            html.append("<tr>\n<td><a href=\"/wiki/").append(URLEncoder.encode(cells[0].replace(' ', '_'), "UTF-8"))
                    .append("\" title=\"").append(cells[0]).append("\">").append(cells[0]).append("</a></td>\n");
            for (int i = 1; i < 4; i++) {
                html.append("<td>").append(cells[i]).append("</td>\n");
            }
            html.append("<td>");
            if (!cells[4].isEmpty()) {
                html.append("<a href=\"/wiki/File:").append(cells[4]).append("\" class=\"image\"><img alt=\"\" src=\"//upload.wikimedia.org/wikipedia/commons/")
                        .append(cells[4]).append("\" decoding=\"async\" width=\"120\" height=\"90\" /></a>");
            }
            html.append("</td>\n</tr>\n");
        }
        return html.append("</tbody></table>\n</div>").toString();
    }

    /** A JSON string, as the API writes it: all but printable ASCII as backslash-u escapes. */
    private static String quote(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c == '\n') {
                json.append("\\n");
            } else if (c < ' ' || c > '~') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
