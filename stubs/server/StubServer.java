// StubServer: a small working replacement of the news site's backend, for local runs and tests of the
// app (the real server can't be had). JDK only (com.sun.net.httpserver), Java 17 single-file launch:
//
//     java stubs/server/StubServer.java <port> [dataDir]       (from the repo root)
//
// It listens on 127.0.0.1:<port> and serves every URL of the WSConfig contract (site list, channels,
// news lists with paging, details, HTML pages, images, search, members, comments, feedback, upgrade,
// avatar upload) plus /weather_mini (reached through the JVM's http proxy setting). The content comes
// from the files in stubs/server/data/ (tab-separated lines, a properties file, HTML templates, PNGs);
// members, comments, praises, feedback and avatars live in memory, seeded from data/members.tsv and
// data/comments.tsv. Absolute URLs in answers are built from the request's Host header.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Every piece of state is static and shared by all requests. main has to set data through findData
 * and then call load before the server starts. After that, all reads and changes go through
 * handle, one exchange at a time.
 */
public class StubServer {
    /**
     * Page sizes. News lists show 3 items per page and search shows 5. Comment lists, replies to a
     * member and a member's commented news show 10, and pager uses the same sizes for its totals.
     */
    static final int LIST_PAGE = 3, SEARCH_PAGE = 5, COMMENT_PAGE = 10;
    /**
     * Shown as the name for any comment whose memberId matches no member. That includes comments
     * added without a memberId, which keep memberId 0.
     */
    static final String ANONYMOUS = "新疆电力网友";
    /**
     * The order here is the key order of the site JSON object. Each value is read from
     * site.properties, and a missing property becomes an empty string.
     */
    static final String[] SITE_KEYS = {"id", "name", "sourcepath", "isdefault", "layout", "mobileurl", "logo",
            "welcomeLogo", "upgradeUrl", "description", "serviceUrl", "agreementUrl", "webDownloadUrl", "icon",
            "versionlogo", "sharetext"};

    /**
     * Set once by main, before load. Every data file, template and image is resolved against this
     * folder.
     */
    static Path data;
    static final Properties site = new Properties();
    static final List<String[]> channels = new ArrayList<>(); // parent name folder layout url hasContent hasChildren
    static final List<String[]> news = new ArrayList<>();     // id folder kind title description author img addTime
    /**
     * Keyed by column 0 of news.tsv. If two rows share an id, the later row wins here, but both
     * rows stay in news.
     */
    static final Map<String, String[]> newsById = new LinkedHashMap<>();
    static final Map<String, String[]> weather = new LinkedHashMap<>(); // by citykey and by city name
    /**
     * Insertion order is the order findLogin scans, so the first member loaded or created wins a
     * lookup.
     */
    static final Map<Integer, Member> members = new LinkedHashMap<>();
    static final List<Comment> comments = new ArrayList<>();
    static final List<Map<String, String>> feedback = new ArrayList<>();
    /**
     * Each counter holds one more than the highest id seen so far, whether seeded or created.
     * Removed comments never give their ids back.
     */
    static int nextMember = 1, nextComment = 1;
    /**
     * The time strings use the "yyyy-MM-dd HH:mm:ss" pattern, so comparing them as text sorts them
     * by time. The reversed comparator puts the latest comment first. For two comments in the same
     * second, id 7 comes before id 5.
     */
    static final Comparator<Comment> NEWEST = Comparator.comparing((Comment c) -> c.time).thenComparingInt(c -> c.id).reversed();

    /**
     * head holds uploaded avatar bytes, and headVersion counts the uploads. icon is the image URL
     * a third-party login supplied. platform is empty for accounts made through register.
     */
    static class Member {
        int id, headVersion;
        String login, pass, name, platform, icon = "";
        byte[] head;
    }

    /**
     * memberId 0 marks an anonymous comment. For a comment that is not a reply, replyName stays
     * null and replyMemberId stays empty, so replyMe never matches it.
     */
    static class Comment {
        int id, memberId, praise, replyId;
        String infoId, content, time, replyMemberId = "", replyName, replyContent;
    }

    /**
     * status starts at 200. handle copies type into the Content-Type header.
     */
    static class Resp {
        int status = 200;
        String type;
        byte[] body;

        Resp(String type, byte[] body) { this.type = type; this.body = body; }
    }

    public static void main(String[] args) throws Exception {
        // The first argument is the port, or 8089 when none is given. The second argument, if
        // present, is tried first as the data folder.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        data = findData(args.length > 1 ? args[1] : null);
        load();
        // Binds to loopback only. A backlog of 0 lets the system choose the queue length.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        // A single context at "/" sends every path to handle. route then does the dispatching.
        server.createContext("/", StubServer::handle);
        server.start();
        System.out.println("StubServer on http://127.0.0.1:" + port + "/ with data from " + data.toAbsolutePath());
    }

    /**
     * Candidates are checked in a fixed order: the argument, a data folder beside the code's
     * location, stubs/server/data under the working directory, then data. The first candidate that
     * contains an img subfolder is chosen, even if it lacks other files.
     */
    static Path findData(String arg) {
        List<Path> candidates = new ArrayList<>();
        if (arg != null) candidates.add(Path.of(arg));
        try {
            // Any failure while finding the code location, including a null code source, just
            // leaves this candidate out.
            candidates.add(Path.of(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                    .getParent().resolve("data"));
        } catch (Exception e) {
            // not launched from the source file: fall back to the working directory
        }
        candidates.add(Path.of("stubs", "server", "data"));
        candidates.add(Path.of("data"));
        for (Path p : candidates) {
            if (Files.isDirectory(p.resolve("img"))) return p;
        }
        // The message lists every path that was tried, in order.
        throw new IllegalStateException("data folder not found in " + candidates);
    }

    // ---------------------------------------------------------------- data files

    static List<String[]> tsv(String name) throws IOException {
        // Reads one tab-separated data file into rows of cells.
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(data.resolve(name), StandardCharsets.UTF_8)) {
            // A line is skipped only when it is blank or its very first character is "#". A "#"
            // after leading spaces does not count.
            if (line.isBlank() || line.startsWith("#")) continue;
            // The limit -1 keeps trailing empty columns, so "a\tb\t" gives three cells and rows
            // keep their full width.
            String[] cols = line.split("\t", -1);
            // Each cell is trimmed, and a cell holding only "-" becomes empty. This lets a file
            // mark an empty column visibly.
            for (int i = 0; i < cols.length; i++) cols[i] = "-".equals(cols[i].trim()) ? "" : cols[i].trim();
            rows.add(cols);
        }
        return rows;
    }

    /**
     * Comments must be loaded after members and after earlier comments. Replies resolve the
     * replied comment through find, which only sees rows already added. So a reply has to refer to
     * a comment on an earlier line of comments.tsv, or find returns null.
     */
    static void load() throws IOException {
        try (Reader r = Files.newBufferedReader(data.resolve("site.properties"), StandardCharsets.UTF_8)) {
            site.load(r);
        }
        channels.addAll(tsv("channels.tsv"));
        for (String[] n : tsv("news.tsv")) {
            news.add(n);
            newsById.put(n[0], n);
        }
        for (String[] w : tsv("weather.tsv")) {
            weather.put(w[0], w);
            // Each weather row is stored twice, by citykey and by city name, so either key finds
            // the same array.
            weather.put(w[1], w);
        }
        for (String[] m : tsv("members.tsv")) {
            Member member = new Member();
            member.id = Integer.parseInt(m[0]);
            member.login = m[1];
            member.pass = m[2];
            member.name = m[3];
            member.platform = m[4];
            members.put(member.id, member);
            // Keeps nextMember above every seeded id, so members created at run time never collide
            // with them.
            nextMember = Math.max(nextMember, member.id + 1);
        }
        for (String[] c : tsv("comments.tsv")) {
            Comment comment = new Comment();
            comment.id = Integer.parseInt(c[0]);
            comment.infoId = c[1];
            comment.memberId = Integer.parseInt(c[2]);
            comment.content = c[3];
            comment.time = c[4];
            comment.praise = Integer.parseInt(c[5]);
            // Passing an empty replyMemberId makes setReply use the replied comment's author as
            // the member being replied to.
            if (!c[6].isEmpty()) setReply(comment, find(Integer.parseInt(c[6])), "");
            comments.add(comment);
            nextComment = Math.max(nextComment, comment.id + 1);
        }
    }

    /**
     * {SCRIPT} is replaced before {A}. That way, any {A} inside script.js is also turned into the
     * base URL. Both files are read again on each call.
     */
    static String text(String name, String a) throws IOException {
        String script = Files.readString(data.resolve("pages/script.js"), StandardCharsets.UTF_8);
        return Files.readString(data.resolve(name), StandardCharsets.UTF_8).replace("{SCRIPT}", script)
                .replace("{A}", a);
    }

    // ---------------------------------------------------------------- HTTP

    static synchronized void handle(HttpExchange ex) throws IOException {
        // The method is synchronized, so requests are handled one at a time. The static lists,
        // maps and counters are therefore never changed by two exchanges at once.
        Resp r;
        try {
            // The path is percent-decoded once, and runs of slashes are collapsed. For example,
            // "/news//x/index.html" becomes "/news/x/index.html".
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), StandardCharsets.UTF_8)
                    .replaceAll("/{2,}", "/");
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host"), ctype = ex.getRequestHeaders().getFirst("Content-Type");
            // Without a Host header, URLs are built from the loopback address and the port the
            // request arrived on.
            if (host == null) host = "127.0.0.1:" + ex.getLocalAddress().getPort();
            // The body is always read in full. uploadHead needs the raw bytes of multipart
            // requests.
            byte[] body = ex.getRequestBody().readAllBytes();
            // Form bodies are read as ISO-8859-1, so each byte becomes one char before percent
            // decoding. Because putAll runs after the URL query is parsed, a form value replaces a
            // query value with the same key.
            if (ctype != null && ctype.startsWith("application/x-www-form-urlencoded")) {
                q.putAll(query(new String(body, StandardCharsets.ISO_8859_1)));
            }
            r = route(path, q, "http://" + host + "/", body, ctype);
            // A null from route means no handler claimed the path, so the answer is a 404.
            if (r == null) r = notFound(path);
        } catch (Exception e) {
            e.printStackTrace();
            r = plain("服务器异常：" + e);
            r.status = 500;
        }
        System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + r.status);
        ex.getResponseHeaders().set("Content-Type", r.type);
        // HEAD reports the body length in Content-Length. A length of -1 tells HttpExchange to
        // send no body.
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(r.body.length));
            ex.sendResponseHeaders(r.status, -1);
        } else {
            // For HttpExchange, 0 would mean a chunked body of unknown length, so an empty body is
            // sent as -1 (no body) instead.
            ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(r.body);
            }
        }
        ex.close();
    }

    /** Query parameters, decoded once; a stray "?" counts as a separator, empty parts are skipped. */
    static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        // Splitting on "?" as well as "&" means "a=1?b=2" gives both a and b.
        for (String part : raw.split("[&?]")) {
            if (part.isEmpty()) continue;
            int eq = part.indexOf('=');
            // A part without "=" gets an empty value. When a key repeats, the last value wins.
            String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
            // URLDecoder turns "+" into a space. A malformed escape throws, and handle turns that
            // into a 500.
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** Second decoding of the parameters the app encodes itself (search key, comment content). */
    static String decodeAgain(String v) {
        try {
            // A null value becomes an empty string. For example, "50%25" arrives as "50%" after
            // the first decoding. Decoding it again throws, so the single-decoded "50%" is
            // returned.
            return URLDecoder.decode(v == null ? "" : v, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return v;
        }
    }

    /**
     * Fixed paths and patterns are tried in order, and the first match answers. \w matches only
     * ASCII letters, digits and underscore. So a folder or id with other characters falls through
     * to null, which becomes a 404.
     */
    static Resp route(String path, Map<String, String> q, String a, byte[] body, String ctype) throws IOException {
        Matcher m;
        if (path.equals("/site/list.json")) return json(List.of(siteJson(a)));
        if (path.equals("/channel/list.json")) return json(channelList("", a));
        if ((m = match("/channel/(\\w+)/list\\.json", path)) != null) {
            // An unknown channel folder gives null, so it becomes a 404 rather than an empty list.
            return isChannel(m.group(1)) ? json(channelList(m.group(1), a)) : null;
        }
        if ((m = match("/news/(\\w+)/index(?:_(\\d+))?\\.html", path)) != null) {
            // A folder is known if it names a channel or any news row uses it. group(2) is null
            // for a plain index.html.
            return isFolder(m.group(1)) ? json(newsPage(m.group(1), m.group(2), a, "")) : null;
        }
        if ((m = match("/site/xinjiangfabu/mobile/view/index(?:_(\\d+))?\\.html", path)) != null) {
            // This list always reads the XinjiangReleased folder. Its detail URLs get a leading
            // "/", as the doc on info explains.
            return json(newsPage("XinjiangReleased", m.group(1), a, "/"));
        }
        if ((m = match("/detail/(\\w+)\\.json", path)) != null) {
            return newsById.containsKey(m.group(1)) ? json(info(newsById.get(m.group(1)), a)) : null;
        }
        if ((m = match("/page/(\\w+)\\.html", path)) != null) return page(m.group(1), a);
        if ((m = match("/img/(\\w+)\\.png", path)) != null) return image(m.group(1));
        if ((m = match("/video/(\\w+)\\.mp4", path)) != null) {
            String[] n = newsById.get(m.group(1));
            // Only news rows of kind "video" have a video. The body is a short text, sent with the
            // mp4 content type.
            return n != null && "video".equals(n[2])
                    ? new Resp("video/mp4", ("placeholder video of news " + n[0]).getBytes(StandardCharsets.UTF_8)) : null;
        }
        if (path.equals("/upgrade/version.json")) return json(upgrade(a));
        if (path.equals("/upgrade/dianli.apk")) {
            // The package is read from disk on each request. If the file is missing, the request
            // fails with a 500.
            return new Resp("application/vnd.android.package-archive", Files.readAllBytes(data.resolve("dianli.apk")));
        }
        if (path.equals("/weather_mini")) return json(weather(q));
        if (!path.startsWith("/service/")) return null;
        // The "/service" prefix is stripped before the switch. Logout only answers with fixed text
        // and changes no state.
        switch (path.substring("/service".length())) {
            case "/search": return json(search(q, a));
            case "/member/register": return json(register(q, a));
            case "/member/login": return json(login(q, a));
            case "/member/logout": return plain("退出成功");
            case "/member/thirdLogin": return json(thirdLogin(q, a));
            case "/member/uploadHead": return json(uploadHead(q, body, ctype, a));
            case "/comment/add": return plain(addComment(q));
            case "/comment/list": return json(commentList(q, a));
            case "/comment/praise": return plain(praise(q));
            case "/comment/count": return json(commentCounts(q));
            case "/comment/replyMe": return json(replyMe(q, a));
            case "/comment/myNews": return json(myNews(q, a));
            case "/comment/delete": return plain(deleteComments(q));
            case "/feedback": return plain(feedback(q));
            default: return null;
        }
    }

    static Matcher match(String regex, String path) {
        // The pattern is compiled on every call. matches() requires the whole path to fit it.
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    static Resp json(Object o) {
        return new Resp("application/json; charset=UTF-8", toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    static Resp plain(String s) {
        return new Resp("text/plain; charset=UTF-8", s.getBytes(StandardCharsets.UTF_8));
    }

    static Resp notFound(String path) {
        Resp r = plain("404 Not Found: " + path);
        r.status = 404;
        return r;
    }

    // ---------------------------------------------------------------- JSON writer

    static String toJson(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    /**
     * Map keys are written as strings through String.valueOf. Numbers and Booleans are written
     * bare, and every other object is written as an escaped string of its toString.
     */
    static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                if (!first) sb.append(',');
                first = false;
                write(sb, String.valueOf(e.getKey()));
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (o instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object item : (List<?>) o) {
                if (!first) sb.append(',');
                first = false;
                write(sb, item);
            }
            sb.append(']');
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else {
            sb.append('"');
            for (char c : o.toString().toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    default:
                        if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                        else sb.append(c);
                }
            }
            sb.append('"');
        }
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Arguments alternate key and value. This needs an even count and String keys. Insertion
        // order becomes the JSON key order.
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    // ---------------------------------------------------------------- content

    static Map<String, Object> siteJson(String a) {
        Map<String, Object> m = new LinkedHashMap<>();
        // {A} in any property is replaced with the base URL.
        for (String k : SITE_KEYS) m.put(k, site.getProperty(k, "").replace("{A}", a));
        return m;
    }

    static boolean isChannel(String folder) {
        // Column 2 of a channel row is its folder.
        return channels.stream().anyMatch(c -> c[2].equals(folder));
    }

    static boolean isFolder(String folder) {
        return isChannel(folder) || news.stream().anyMatch(n -> n[1].equals(folder));
    }

    static List<Object> channelList(String parent, String a) {
        List<Object> list = new ArrayList<>();
        for (String[] c : channels) {
            if (!c[0].equals(parent)) continue;
            String url = c[4].replace("{A}", a).replace("{ROOT}", a.substring(0, a.length() - 1));
            list.add(obj("name", c[1], "folder", c[2], "layout", c[3], "url", url, "hasContent", c[5],
                    "hasChildren", c[6]));
        }
        return list;
    }

    /** detailUrl is relative to AUTH_URL; the Xinjiang list's items are read as url + detailUrl, so they get "/". */
    static Map<String, Object> info(String[] n, String a) {
        return info(n, a, "");
    }

    /**
     * An img URL is built only when column 6 is not empty. commentCount is counted live by
     * filtering every comment.
     */
    static Map<String, Object> info(String[] n, String a, String slash) {
        boolean video = "video".equals(n[2]);
        String detail = slash + "detail/" + n[0] + ".json";
        return obj("id", n[0], "title", n[3], "description", n[4], "img", n[6].isEmpty() ? "" : a + "img/" + n[6] + ".png",
                "author", n[5], "detailUrl", detail, "pageUrl", a + "page/" + n[0] + ".html",
                "isContainVideo", video ? "1" : "0", "playUrl", video ? a + "video/" + n[0] + ".mp4" : "",
                "addTime", n[7], "commentCount", String.valueOf(commentsOf(n[0]).size()));
    }

    static <T> List<T> slice(List<T> all, int page, int size) {
        // Pages start at 1, and a page below 1 counts as 1. With size 3, page 2 covers items 3 to
        // 5. A page past the end gives a new empty list. A page in range gives a subList view of
        // the input.
        int from = Math.max(0, page - 1) * size;
        return from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + size));
    }

    /** index.html is page 1, index_N.html page N + 1 (the app's Utility.getPageUrl numbering). */
    static Map<String, Object> newsPage(String folder, String n, String a, String slash) {
        // For example, index_1.html is page 2.
        int page = n == null ? 1 : Integer.parseInt(n) + 1;
        List<Object> imgs = new ArrayList<>(), infos = new ArrayList<>();
        for (String[] item : news) {
            if (!item[1].equals(folder)) continue;
            // Rows of kind "img" go into imgs, and only on page 1, without paging. All other rows
            // are paged. With 7 such rows, page 3 holds only the seventh.
            if ("img".equals(item[2])) {
                if (page == 1) imgs.add(info(item, a, slash));
            } else {
                infos.add(info(item, a, slash));
            }
        }
        return obj("imgs", imgs, "infos", slice(infos, page, LIST_PAGE));
    }

    static Resp page(String name, String a) throws IOException {
        // A news id takes precedence over a page file of the same name.
        String[] n = newsById.get(name);
        if (n != null) {
            // A news item without an image uses article1 as its first picture.
            String html = text("pages/article.html", a).replace("{TITLE}", n[3]).replace("{AUTHOR}", n[5])
                    .replace("{TIME}", n[7]).replace("{DESC}", n[4])
                    .replace("{IMG1}", a + "img/" + (n[6].isEmpty() ? "article1" : n[6]) + ".png")
                    .replace("{IMG2}", a + "img/article2.png");
            return new Resp("text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }
        // The article template is never served under its own name. Any other name needs a matching
        // HTML file.
        if (name.equals("article") || !Files.isRegularFile(data.resolve("pages/" + name + ".html"))) return null;
        return new Resp("text/html; charset=UTF-8", text("pages/" + name + ".html", a).getBytes(StandardCharsets.UTF_8));
    }

    static Resp image(String name) throws IOException {
        // An avatar that was uploaded is served from memory.
        Matcher m = match("head_(\\d+)", name);
        if (m != null) {
            Member member = members.get(Integer.parseInt(m.group(1)));
            if (member != null && member.head != null) {
                // The two bytes 0xFF 0xD8 mark JPEG data. Anything else is labelled PNG.
                boolean jpeg = member.head.length > 1 && (member.head[0] & 0xff) == 0xff && (member.head[1] & 0xff) == 0xd8;
                return new Resp(jpeg ? "image/jpeg" : "image/png", member.head);
            }
        }
        // head_N with no upload, and every other name, falls back to the PNG file of that name in
        // img.
        Path p = data.resolve("img/" + name + ".png");
        return Files.isRegularFile(p) ? new Resp("image/png", Files.readAllBytes(p)) : null;
    }

    static Map<String, Object> upgrade(String a) {
        // versionCode is parsed to an int, so it is written as a JSON number. If that property is
        // missing or not a number, the request fails with a 500. Other missing properties are
        // written as null.
        Map<String, Object> version = obj("type", "phone", "URL", a + "upgrade/dianli.apk",
                "versionCode", Integer.parseInt(site.getProperty("upgrade.versionCode")),
                "update_info", site.getProperty("upgrade.update_info"));
        return obj("packageName", site.getProperty("upgrade.packageName"),
                "description", site.getProperty("upgrade.description"), "data", List.of(version));
    }

    static Map<String, Object> weather(Map<String, String> q) {
        String key = q.getOrDefault("citykey", "");
        // citykey is tried first. Otherwise the city name is used with one trailing "市" removed.
        if (key.isEmpty()) key = q.getOrDefault("city", "").replaceAll("市$", "");
        String[] w = weather.get(key);
        if (w == null) return obj("status", 1002, "desc", "invilad-citykey");
        List<Object> forecast = new ArrayList<>();
        LocalDate day = LocalDate.now();
        // Columns from 3 on each hold one day, as type,high,low,wind, starting with today.
        // getValue gives 1 for Monday, and subtracting 1 gives the index of the weekday character.
        for (int i = 3; i < w.length; i++, day = day.plusDays(1)) {
            String[] f = w[i].split(",");
            forecast.add(obj("date", day.getDayOfMonth() + "日星期" + "一二三四五六日".charAt(day.getDayOfWeek().getValue() - 1),
                    "high", "高温 " + f[1] + "℃", "low", "低温 " + f[2] + "℃", "type", f[0], "fengxiang", f[3]));
        }
        return obj("status", 1000, "desc", "OK", "data", obj("city", w[1], "wendu", w[2], "forecast", forecast));
    }

    static Map<String, Object> search(Map<String, String> q, String a) {
        // The key is decoded a second time, trimmed and lowercased. An empty key matches nothing.
        String key = decodeAgain(q.get("key")).trim().toLowerCase();
        List<Object> found = new ArrayList<>();
        for (String[] n : news) {
            // Only titles are searched. The match is a case-insensitive substring test.
            if (!key.isEmpty() && n[3].toLowerCase().contains(key)) found.add(info(n, a));
        }
        return obj("imgs", new ArrayList<>(), "infos", slice(found, pageParam(q), SEARCH_PAGE));
    }

    static int pageParam(Map<String, String> q) {
        try {
            // A missing or non-numeric page gives 1, and any value below 1 becomes 1.
            return Math.max(1, Integer.parseInt(q.getOrDefault("page", "1").trim()));
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    static Map<String, Object> pager(int count, int size) {
        // Rounds up and never gives fewer than 1 page. 21 comments at 10 per page gives "3", and 0
        // comments gives "1" with totalCount "0".
        return obj("totalPage", String.valueOf(Math.max(1, (count + size - 1) / size)), "totalCount", String.valueOf(count));
    }

    // ---------------------------------------------------------------- members

    static Member member(String id) {
        try {
            // A null, empty or non-numeric id gives null instead of throwing.
            return members.get(Integer.parseInt(id == null ? "" : id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String avatar(Member m, String a) {
        if (m == null) return a + "img/head_default.png";
        // The version query changes with each upload, so the URL changes after a new upload.
        if (m.head != null) return a + "img/head_" + m.id + ".png?v=" + m.headVersion;
        return m.icon.isEmpty() ? a + "img/head_default.png" : m.icon;
    }

    static Map<String, Object> userJson(Member m, String message, String a) {
        // miniImg is empty when the member has neither an upload nor an icon, rather than pointing
        // to the default image.
        String mini = m.head != null || !m.icon.isEmpty() ? avatar(m, a) : "";
        return obj("isok", "1", "message", message, "id", String.valueOf(m.id), "loginname", m.login, "name", m.name,
                "miniImg", mini);
    }

    static Map<String, Object> fail(String message) {
        return obj("isok", "0", "message", message);
    }

    static Member findLogin(String login, String platform) {
        // Both login and platform must match. A third-party login with the same name as a
        // registered account is therefore a separate member.
        return members.values().stream().filter(m -> m.login.equals(login) && m.platform.equals(platform))
                .findFirst().orElse(null);
    }

    static Member newMember(String login, String pass, String name, String platform) {
        Member m = new Member();
        m.id = nextMember++;
        m.login = login;
        m.pass = pass;
        m.name = name;
        m.platform = platform;
        members.put(m.id, m);
        return m;
    }

    static Map<String, Object> register(Map<String, String> q, String a) {
        String user = q.getOrDefault("userName", "").trim(), pass = q.getOrDefault("passWord", "");
        if (user.isEmpty() || pass.isEmpty()) return fail("用户名和密码不能为空");
        // Duplicates are checked only among registered accounts, which have an empty platform.
        if (findLogin(user, "") != null) return fail("用户名已被注册");
        String nick = q.getOrDefault("nickName", "").trim();
        return userJson(newMember(user, pass, nick.isEmpty() ? user : nick, ""), "注册成功", a);
    }

    static Map<String, Object> login(Map<String, String> q, String a) {
        Member m = findLogin(q.getOrDefault("userName", "").trim(), "");
        if (m == null) return fail("用户不存在");
        // The password is compared ignoring letter case.
        if (!m.pass.equalsIgnoreCase(q.getOrDefault("passWord", ""))) return fail("密码错误");
        return userJson(m, "登录成功", a);
    }

    static Map<String, Object> thirdLogin(Map<String, String> q, String a) {
        String login = q.getOrDefault("loginName", "").trim(), platform = q.getOrDefault("platformI", "").trim();
        if (login.isEmpty() || platform.isEmpty()) return fail("第三方账号信息不完整");
        String nick = q.getOrDefault("nickName", "").trim(), img = q.getOrDefault("imgPath", "").trim();
        // An account is found or created. A given nickname and image overwrite the stored ones on
        // every call.
        Member m = findLogin(login, platform);
        if (m == null) m = newMember(login, "", nick.isEmpty() ? login : nick, platform);
        if (!nick.isEmpty()) m.name = nick;
        if (!img.isEmpty()) m.icon = img;
        return userJson(m, "登录成功", a);
    }

    static Map<String, Object> uploadHead(Map<String, String> q, byte[] body, String ctype, String a) {
        // memberId can come from the query string. Multipart bodies are not parsed into q.
        Member m = member(q.get("memberId"));
        if (m == null) return fail("用户不存在");
        byte[] file = filePart(body, ctype == null ? "" : ctype);
        if (file == null || file.length == 0) return fail("没有收到头像文件");
        m.head = file;
        m.headVersion++;
        return userJson(m, "上传成功", a);
    }

    /** The bytes of the multipart part named "file". */
    static byte[] filePart(byte[] body, String ctype) {
        // Reads the boundary parameter, quoted or not.
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!b.find()) return null;
        // ISO-8859-1 maps each byte to one char, so offsets into s are also offsets into body.
        String s = new String(body, StandardCharsets.ISO_8859_1), delim = "--" + b.group(1);
        int pos = s.indexOf(delim);
        while (pos >= 0) {
            // A part's headers run from just after the delimiter to the first blank line.
            int headStart = pos + delim.length(), headEnd = s.indexOf("\r\n\r\n", headStart);
            if (headEnd < 0) return null;
            // A part's data ends just before CRLF and the next delimiter.
            int end = s.indexOf("\r\n" + delim, headEnd + 4);
            if (end < 0) return null;
            if (Pattern.compile("name=\"?file\"?(;|\\s|$)", Pattern.CASE_INSENSITIVE)
                    .matcher(s.substring(headStart, headEnd)).find()) {
                // Returns the raw bytes of the matching part.
                return Arrays.copyOfRange(body, headEnd + 4, end);
            }
            // Moves to the next delimiter, which starts just after the CRLF.
            pos = end + 2;
        }
        return null;
    }

    // ---------------------------------------------------------------- comments

    static Comment find(int id) {
        // A linear scan that returns null when no comment has this id.
        return comments.stream().filter(c -> c.id == id).findFirst().orElse(null);
    }

    static String nameOf(int memberId) {
        Member m = members.get(memberId);
        return m == null ? ANONYMOUS : m.name;
    }

    /**
     * The replied author's name and text are copied at this moment. Later renames or deletions do
     * not change them. An explicit replyMemberId overrides the replied comment's author.
     */
    static void setReply(Comment c, Comment replied, String replyMemberId) {
        c.replyId = replied.id;
        c.replyName = nameOf(replied.memberId);
        c.replyContent = replied.content;
        c.replyMemberId = replyMemberId.isEmpty() ? String.valueOf(replied.memberId) : replyMemberId;
    }

    /** Comments of one news item, newest first. */
    static List<Comment> commentsOf(String infoId) {
        return comments.stream().filter(c -> c.infoId.equals(infoId)).sorted(NEWEST).collect(Collectors.toList());
    }

    static Map<String, Object> commentJson(Comment c, String a) {
        Map<String, Object> m = obj("id", String.valueOf(c.id), "memberId", String.valueOf(c.memberId),
                "memberName", nameOf(c.memberId), "memberIcon", avatar(members.get(c.memberId), a),
                "content", c.content, "addTime", c.time, "praiseNum", String.valueOf(c.praise));
        // setReply always sets replyName, so only replies get a reply object.
        if (c.replyName != null) m.put("reply", obj("memberName", c.replyName, "content", c.replyContent));
        return m;
    }

    static String addComment(Map<String, String> q) {
        // Content is decoded a second time. The news id is not checked against loaded news.
        String infoId = q.getOrDefault("currInfoid", "").trim(), content = decodeAgain(q.get("content")).trim();
        if (infoId.isEmpty()) return "评论失败：缺少新闻编号";
        if (content.isEmpty()) return "评论失败：评论内容不能为空";
        Comment c = new Comment();
        String memberId = q.getOrDefault("memberId", "").trim();
        // Without a memberId, the comment stays anonymous with memberId 0.
        if (!memberId.isEmpty()) {
            Member m = member(memberId);
            if (m == null) return "评论失败：用户不存在";
            c.memberId = m.id;
        }
        String replyId = q.getOrDefault("replyCommentId", "").trim();
        if (!replyId.isEmpty()) {
            Comment replied = replyId.matches("\\d+") ? find(Integer.parseInt(replyId)) : null;
            if (replied == null) return "评论失败：回复的评论不存在";
            setReply(c, replied, q.getOrDefault("replyMemberId", "").trim());
        }
        // Ids are taken only after every check passes, so a failed request uses none.
        c.id = nextComment++;
        c.infoId = infoId;
        c.content = content;
        c.time = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        comments.add(c);
        return "评论成功";
    }

    static Map<String, Object> commentList(Map<String, String> q, String a) {
        List<Comment> all = commentsOf(q.getOrDefault("currInfoid", "").trim());
        int page = pageParam(q);
        List<Object> hot = new ArrayList<>(), data = new ArrayList<>();
        // Hot comments appear only on page 1. These are up to three comments with praise above 0,
        // highest first. The sort is stable, so ties keep newest-first order. Hot comments also
        // appear in data.
        if (page == 1) {
            all.stream().filter(c -> c.praise > 0).sorted(Comparator.comparingInt((Comment c) -> c.praise).reversed())
                    .limit(3).forEach(c -> hot.add(commentJson(c, a)));
        }
        for (Comment c : slice(all, page, COMMENT_PAGE)) data.add(commentJson(c, a));
        return obj("hot", hot, "data", data, "pager", pager(all.size(), COMMENT_PAGE));
    }

    static String praise(Map<String, String> q) {
        String id = q.getOrDefault("objId", "").trim();
        Comment c = id.matches("\\d+") ? find(Integer.parseInt(id)) : null;
        if (c == null) return "点赞异常：评论不存在";
        // Every call adds one and returns the new total as text.
        return String.valueOf(++c.praise);
    }

    static List<Object> commentCounts(Map<String, String> q) {
        List<Object> counts = new ArrayList<>();
        // The output has one count for each non-empty id, in request order, without the id.
        // Callers must match counts by position.
        for (String id : q.getOrDefault("infoIds", "").split(",")) {
            if (!id.trim().isEmpty()) counts.add(obj("count", String.valueOf(commentsOf(id.trim()).size())));
        }
        return counts;
    }

    static Map<String, Object> replyMe(Map<String, String> q, String a) {
        String memberId = q.getOrDefault("memberId", "").trim();
        // An empty memberId matches nothing.
        List<Comment> all = comments.stream().filter(c -> !memberId.isEmpty() && c.replyMemberId.equals(memberId))
                .sorted(NEWEST).collect(Collectors.toList());
        List<Object> data = new ArrayList<>();
        for (Comment c : slice(all, pageParam(q), COMMENT_PAGE)) {
            // index is the comment's position in its news list, newest first, and it is found by
            // identity. Index 13 gives page 2 and currentIndex 3.
            int index = commentsOf(c.infoId).indexOf(c);
            data.add(obj("id", String.valueOf(c.id), "infoId", c.infoId,
                    "page", String.valueOf(index / COMMENT_PAGE + 1), "currentIndex", String.valueOf(index % COMMENT_PAGE),
                    "detailUrl", "detail/" + c.infoId + ".json",
                    "memberIcon", avatar(members.get(c.memberId), a), "memberName", nameOf(c.memberId),
                    "addTime", c.time, "content", c.content,
                    "reply", obj("memberName", c.replyName, "content", c.replyContent)));
        }
        return obj("pager", pager(all.size(), COMMENT_PAGE), "data", data);
    }

    static Map<String, Object> myNews(Map<String, String> q, String a) {
        Member m = member(q.get("memberId"));
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        // The set keeps the first insertion, so each news item is ordered by the member's newest
        // comment on it. Comments on unknown news are skipped. An unknown member gives an empty
        // list.
        comments.stream().filter(c -> m != null && c.memberId == m.id && newsById.containsKey(c.infoId))
                .sorted(NEWEST).forEach(c -> ids.add(c.infoId));
        List<Object> data = new ArrayList<>();
        for (String id : slice(new ArrayList<>(ids), pageParam(q), COMMENT_PAGE)) data.add(info(newsById.get(id), a));
        return obj("pager", pager(ids.size(), COMMENT_PAGE), "data", data);
    }

    static String deleteComments(Map<String, String> q) {
        int removed = 0;
        for (String id : q.getOrDefault("commentIds", "").split(",")) {
            // Ids that are not numeric or match no comment are skipped. Replies that quoted a
            // removed comment keep their copies.
            Comment c = id.trim().matches("\\d+") ? find(Integer.parseInt(id.trim())) : null;
            if (c != null && comments.remove(c)) removed++;
        }
        return removed > 0 ? "删除成功，共删除" + removed + "条评论" : "删除失败：评论不存在";
    }

    static String feedback(Map<String, String> q) {
        if (q.getOrDefault("content", "").trim().isEmpty()) return "反馈内容不能为空";
        // The whole parameter map is stored, including any other keys. The count in the reply is
        // the number of entries stored so far.
        feedback.add(q);
        return "反馈成功，感谢您的宝贵意见！（第" + feedback.size() + "条）";
    }
}
