// Stand-in for the blog's feed host (App's baseUrl, "http://bgap.sp.example"), which cannot be had.
// Serves, from the data file stubs/feedhost/articles.tsv (read relative to the working directory),
// the new-articles feed, the ranking feed and the monthly archive feed in the XML FeedParser reads,
// the article and month pages, and computed solid-colour images. Point the app at it with the
// system property feed.base.url (see App.onCreate).
package feedhost;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public final class FeedServer {

    public static final String DATA_FILE = "stubs/feedhost/articles.tsv";
    static final int PAGE_SIZE = 10;
    // The 4 characters FeedParser drops from the front of every body.
    static final String BODY_FILLER = "GZ64";

    private static final Pattern RANK = Pattern.compile("/feed/([^/]+)/rank/([1-9][0-9]{0,8})\\.xml");
    private static final Pattern ARCHIVE =
        Pattern.compile("/feed/([^/]+)/archive/([0-9]{4}-[0-9]{2})/([1-9][0-9]{0,8})\\.xml");
    private static final Pattern IMAGE = Pattern.compile("/img/([0-9]+)-([0-9]+)(-s)?\\.jpg");
    private static final Pattern ARTICLE_PAGE = Pattern.compile("/archives/([0-9]+)\\.html");
    private static final Pattern MONTH_PAGE = Pattern.compile("/archives/([0-9]{4}-[0-9]{2})\\.html");

    static final class Article {
        long id;
        String title, date, body;
        int score;
    }

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final List<Article> articles; // ascending id, which is ascending date

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private FeedServer(List<Article> articles) throws IOException {
        this.articles = articles;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Reads the data file and starts serving on a free port of 127.0.0.1. */
    public static FeedServer start() throws IOException {
        List<Article> list = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] f = line.split("\t", 5);
            Article a = new Article();
            a.id = Long.parseLong(f[0]);
            a.title = f[1];
            a.date = f[2];
            a.score = Integer.parseInt(f[3]);
            a.body = f[4];
            list.add(a);
        }
        list.sort(Comparator.comparingLong(a -> a.id));
        return new FeedServer(list);
    }

    /** For example "http://127.0.0.1:41234"; the value for feed.base.url. */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start().baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Matcher m;
            if (path.equals("/api/new")) {
                String blog = null, id = null;
                String query = ex.getRequestURI().getRawQuery();
                for (String p : query == null ? new String[0] : query.split("&")) {
                    String[] kv = p.split("=", 2);
                    String v = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
                    if (kv[0].equals("blog_name")) blog = v;
                    if (kv[0].equals("id")) id = v;
                }
                if (blog == null || blog.isEmpty() || (id != null && !id.matches("[0-9]{1,18}"))) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    sendXml(ex, newFeed(id == null ? null : Long.parseLong(id)));
                }
            } else if ((m = RANK.matcher(path)).matches()) {
                List<Article> byScore = new ArrayList<>(articles);
                byScore.sort(Comparator.comparingInt((Article a) -> a.score).reversed()
                             .thenComparing(Comparator.comparingLong((Article a) -> a.id).reversed()));
                sendXml(ex, pageFeed(byScore, Integer.parseInt(m.group(2)), null));
            } else if ((m = ARCHIVE.matcher(path)).matches()) {
                sendXml(ex, pageFeed(month(m.group(2)), Integer.parseInt(m.group(3)),
                                     baseUrl + "/archives/" + m.group(2) + ".html"));
            } else if ((m = IMAGE.matcher(path)).matches() && find(m.group(1)) != null
                       && find(m.group(1)).body.contains("{base}" + path)) {
                boolean thumb = m.group(3) != null;
                send(ex, 200, "image/jpeg", image(find(m.group(1)).id, thumb ? 100 : 480, thumb ? 100 : 360));
            } else if ((m = ARTICLE_PAGE.matcher(path)).matches() && find(m.group(1)) != null) {
                Article a = find(m.group(1));
                sendHtml(ex, "<h1>" + esc(a.title) + "</h1><p>" + a.date + "</p>" + body(a));
            } else if ((m = MONTH_PAGE.matcher(path)).matches()) {
                StringBuilder sb = new StringBuilder("<h1>" + m.group(1) + "</h1><ul>");
                for (Article a : month(m.group(1))) {
                    sb.append("<li><a href=\"").append(permalink(a)).append("\">")
                      .append(esc(a.title)).append("</a></li>");
                }
                sendHtml(ex, sb.append("</ul>").toString());
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } finally {
            ex.close();
        }
    }

    /** Newest first. With an id, only newer articles: the (at most) 10 that follow it. */
    private String newFeed(Long afterId) {
        List<Article> newer = articles.stream().filter(a -> afterId == null || a.id > afterId)
            .collect(Collectors.toList());
        boolean tail = newer.size() <= PAGE_SIZE;
        if (!tail) {
            newer = afterId == null ? newer.subList(newer.size() - PAGE_SIZE, newer.size())
                                    : newer.subList(0, PAGE_SIZE);
        }
        List<Article> page = new ArrayList<>(newer);
        page.sort(Comparator.comparingLong((Article a) -> a.id).reversed());
        return feed(page, tail, null);
    }

    /** Articles of one month ("yyyy-MM"), newest first. */
    private List<Article> month(String yearMonth) {
        List<Article> list = articles.stream().filter(a -> a.date.startsWith(yearMonth + "-"))
            .collect(Collectors.toList());
        list.sort(Comparator.comparingLong((Article a) -> a.id).reversed());
        return list;
    }

    private String pageFeed(List<Article> all, int page, String archive) {
        int from = (int) Math.min((long) (page - 1) * PAGE_SIZE, all.size());
        int to = Math.min(from + PAGE_SIZE, all.size());
        return feed(all.subList(from, to), to >= all.size(), archive);
    }

    private String feed(List<Article> items, boolean tail, String archive) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<feed>\n");
        if (archive != null) {
            sb.append("<meta archive=\"").append(esc(archive)).append("\"/>\n");
        }
        for (Article a : items) {
            sb.append("<anon id=\"").append(a.id)
              .append("\" title=\"").append(esc(a.title))
              .append("\" url=\"").append(esc(permalink(a)))
              .append("\" image_url=\"").append(esc(baseUrl + "/img/" + a.id + "-1-s.jpg"))
              .append("\" score=\"").append(a.score)
              .append("\" date=\"").append(esc(a.date))
              .append("\" body=\"").append(BODY_FILLER).append(gzBase64(body(a)))
              .append("\"/>\n");
        }
        if (tail) {
            sb.append("<meta address=\"tail\"/>\n");
        }
        return sb.append("</feed>\n").toString();
    }

    private Article find(String id) {
        for (Article a : articles) {
            if (String.valueOf(a.id).equals(id)) return a;
        }
        return null;
    }

    private String permalink(Article a) {
        return baseUrl + "/archives/" + a.id + ".html";
    }

    private String body(Article a) {
        return a.body.replace("{base}", baseUrl);
    }

    static String gzBase64(String html) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(bytes)) {
                gz.write(html.getBytes(StandardCharsets.UTF_8));
            }
            return Base64.getEncoder().encodeToString(bytes.toByteArray());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** One solid colour per article, from its id. */
    static byte[] image(long id, int width, int height) throws IOException {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 37 % 360) / 360f, 0.6f, 0.9f));
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;")
                .replace("\t", "&#9;").replace("\n", "&#10;").replace("\r", "&#13;");
    }

    private static void sendXml(HttpExchange ex, String xml) throws IOException {
        send(ex, 200, "text/xml; charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendHtml(HttpExchange ex, String body) throws IOException {
        String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"></head><body>" + body + "</body></html>";
        send(ex, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }
}
