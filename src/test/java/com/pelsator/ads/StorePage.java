package com.pelsator.ads;

import com.android.crosspromote.model.App;
import com.sun.net.httpserver.HttpServer;

import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A store page made for the selectors that the parsers ask for as they run, served on loopback
 * with its screenshots; HtmlParser.detailsUrl points at it.
 */
final class StorePage {

    private static final Pattern SIMPLE = Pattern.compile(
            "([#.]?)([\\w-]+)|\\[([\\w-]+)(?:[~|^$*]?=[\"']?([^\"'\\]]*)[\"']?)?\\]");

    private final HttpServer server;

    StorePage(String title, String description, int screenshots) throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        final byte[] png = Files.readAllBytes(Paths.get("src/main/res/drawable/image_1.png"));
        final byte[] html = page(title, description, screenshots, "//127.0.0.1:" + port() + "/shot").getBytes("UTF-8");
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRequestURI().getPath().startsWith("/shot") ? png : html;
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
        server.start();
        HtmlParser.detailsUrl = "http://127.0.0.1:" + port() + "/details?id=";
    }

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    /**
     * Store pages give their images without a scheme; imageUrl is completed by an index.
     */
    static String page(String title, String description, int screenshots, String imageUrl) {
        Document page = Document.createShell("");
        page.title(title);
        List<String> asked = askedBy(new DescriptionParser(), new App("probe"));
        make(make(page.body(), asked.get(0)), asked.get(1)).appendElement("p").text(description);

        App detailed = new App("probe");
        detailed.setDetailed(true);
        asked = askedBy(new ScreenshotParser(), detailed);
        Element shots = make(make(page.body(), asked.get(0)), asked.get(1));
        for (int i = 0; i < screenshots; i++) {
            shots.appendElement("img").attr(asked.get(2), imageUrl + i);
        }
        return page.outerHtml();
    }

    /**
     * The selectors and attribute names that a handler asks a page for, in order, taken from a
     * page that answers every question with an element that holds one more.
     */
    static List<String> askedBy(DocumentHandler handler, App app) {
        final List<String> asked = new ArrayList<String>();
        Document probe = new Document("") {
            @Override
            public Elements select(String query) {
                asked.add(query);
                return new Probe(asked).answer();
            }
        };
        try {
            handler.parse(probe, app);
        } catch (Exception expected) {
            // the probe has no real content
        }
        return asked;
    }

    private static final class Probe extends Element {
        private final List<String> asked;

        Probe(List<String> asked) {
            super("div");
            this.asked = asked;
        }

        @Override
        public Elements select(String query) {
            asked.add(query);
            return answer();
        }

        @Override
        public String attr(String key) {
            asked.add(key);
            return "";
        }

        Elements answer() {
            Probe found = new Probe(asked);
            found.appendChild(new Probe(asked));
            return new Elements(found) {
                @Override
                public Elements select(String query) {
                    asked.add(query);
                    return new Elements();
                }
            };
        }
    }

    /**
     * Appends elements that a simple selector (tags, ids, classes, attributes, descendant and
     * child steps) matches, and returns the innermost.
     */
    static Element make(Element parent, String selector) {
        Element current = parent;
        for (String step : selector.trim().split("\\s*>\\s*|\\s+")) {
            current = current.appendElement("div");
            Matcher m = SIMPLE.matcher(step);
            while (m.find()) {
                if (m.group(3) != null) {
                    current.attr(m.group(3), m.group(4) == null ? "" : m.group(4));
                } else if (m.group(1).equals("#")) {
                    current.attr("id", m.group(2));
                } else if (m.group(1).equals(".")) {
                    current.addClass(m.group(2));
                } else {
                    current.tagName(m.group(2));
                }
            }
        }
        return current;
    }
}
