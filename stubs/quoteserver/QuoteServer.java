/*
 * Stands in for the quote server behind Constants.HOST, which can't be had here. It listens on
 * 127.0.0.1 and answers from the tab-separated files beside it, in the shapes genListTask parses.
 * Run from the project's root: java stubs/quoteserver/QuoteServer.java PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class QuoteServer {
    static final Path DATA = Path.of("stubs", "quoteserver");

    public static void main(String[] args) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/", QuoteServer::handle);
        server.start();
        System.out.println("quote server stand-in on 127.0.0.1:" + args[0]);
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String type = "application/json";
        String body;
        if (path.equals("/api/economic")) {
            body = sections("economic.tsv");
        } else if (path.equals("/api/stockFuture")) {
            body = sections("futures.tsv");
        } else if (path.equals("/api/exchange")) {
            body = rates("exchange.tsv");
        } else if (path.startsWith("/post/")) {
            String name = path.substring("/post/".length());
            if (name.startsWith("stocklookup")) {
                name = "股票代號 " + name.substring("stocklookup".length());
            }
            type = "text/html";
            body = "<html><body><h1>" + name.replace("&", "&amp;").replace("<", "&lt;") + "</h1></body></html>";
        } else {
            status = 404;
            type = "text/plain";
            body = "not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static List<String[]> rows(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file))) {
            if (!line.isBlank()) {
                rows.add(line.split("\t", -1));
            }
        }
        return rows;
    }

    /** Rows of section, title, link become [{"section": [{"title", "link"}, ...]}, ...], in file order. */
    static String sections(String file) throws IOException {
        StringBuilder json = new StringBuilder("[");
        String section = null;
        for (String[] row : rows(file)) {
            if (row[0].equals(section)) {
                json.append(",");
            } else {
                json.append(section == null ? "{" : "]},{").append(quote(row[0])).append(":[");
                section = row[0];
            }
            json.append("{\"title\":").append(quote(row[1]))
                    .append(",\"link\":").append(quote(row.length > 2 ? row[2] : "")).append("}");
        }
        return json.append(section == null ? "]" : "]}]").toString();
    }

    /** Rows of label and four rates become {"updated", "data": [{"label": [rates]}, ...]}; "-" where none. */
    static String rates(String file) throws IOException {
        String updated = new SimpleDateFormat("yyyy/MM/dd HH:mm")
                .format(new Date(Files.getLastModifiedTime(DATA.resolve(file)).toMillis()));
        StringBuilder json = new StringBuilder("{\"updated\":" + quote(updated) + ",\"data\":[");
        List<String[]> rows = rows(file);
        for (int i = 0; i < rows.size(); i++) {
            String[] row = rows.get(i);
            json.append(i == 0 ? "{" : ",{").append(quote(row[0])).append(":[");
            for (int j = 1; j <= 4; j++) {
                String rate = j < row.length && !row[j].isBlank() ? row[j].trim() : "-";
                json.append(j == 1 ? "" : ",").append(quote(rate));
            }
            json.append("]}");
        }
        return json.append("]}").toString();
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
