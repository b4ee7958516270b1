/*
 * Serves a writing community's JSON endpoints over loopback HTTP, holding everything in memory.
 * handle strips the /v1/site/ prefix, and read merges the query with a form or multipart body into
 * a Req. The rest of the path picks one of the endpoint lambdas registered in the constructor, or
 * pic, which returns stored upload bytes. Endpoints run while holding the WriterServer instance's
 * lock, so they share its maps without further locking. Users are created on first sight, and
 * article, sorted and kept call expire first to end overdue writing turns. Any RuntimeException
 * during parsing or in an endpoint answers 500 with status "error".
 */
package com.just.wholewriter.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Stands in for the community's server (the one HttpRestClient names), on this machine's loopback.
 * Every call is a POST under /v1/site/ with form or multipart parameters; every answer is JSON whose
 * keys are the field names of the app's obj classes, with "status" ("ok", or "nothing", "collected",
 * "zaned", ... where the app compares them). Lists are never null and page by "page" (from 1, ten a
 * page), except "search", which answers every match. All state lives in memory, starts empty and is dropped by stop().
 *
 * start(0) picks a free port, returns it and points the app at it (system property
 * "wholewriter.server").
 */
public class WriterServer {
    public static final String PROPERTY = "wholewriter.server";
    static final int PAGE_SIZE = 10;
    static final long TURN_MS = 20 * 60 * 1000L;

    private static HttpServer server;
    private static volatile WriterServer state;
    private static final Gson GSON = new Gson();

    /** One request: its parameters and its file parts. */
    static class Req {
        final Map<String, String> params = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }

        int page() {
            try {
                return Math.max(1, Integer.parseInt(get("page").trim()));
            } catch (NumberFormatException e) {
                return 1;
            }
        }
    }

    // ---- records; field names are the JSON keys, transient fields stay on the server ----

    static class UserRec {
        String nickName, signature = "", account, headurl = "";
        int age, sex;
        transient String password = "";
    }

    static class Article {
        String articleId, articleName, articleType, articleUrl, articleInstruct, createAuthor;
        int isPublish, isWriting, writingTextSize, auchorSize, zan, commentSize, collectedSize;
        int currentZan, currentLow, totalLow;
        String currentAuchor, currentNick, currentText;
        long beginTime;
        transient StringBuilder content = new StringBuilder();
        transient Set<String> authors = new HashSet<>();
        transient Set<String> zans = new HashSet<>();
        transient long updated;
    }

    static class Comment {
        String content;
        long publishTime = System.currentTimeMillis();
        int talkSize, zanSize;
        transient String account;
    }

    static class Talk extends Comment {
        int talkingId;
        List<String> piclist = new ArrayList<>();
        transient Set<String> zans = new HashSet<>();
        transient List<Comment> comments = new ArrayList<>();
    }

    /** A user's published part of an article. */
    static class Part {
        String account;
        long publishTime;
        int textSize;
    }

    // ---- state ----

    final Map<String, UserRec> users = new HashMap<>();
    final Map<String, Article> articles = new LinkedHashMap<>();
    final Map<String, List<Comment>> articleComments = new HashMap<>();
    final Map<String, List<Part>> parts = new HashMap<>();
    final Map<String, Map<String, Long>> collections = new HashMap<>();   // account -> articleId -> time
    final Map<String, Map<String, Integer>> bookmarks = new HashMap<>();  // account -> articleId -> pos
    final List<Talk> talks = new ArrayList<>();
    final List<String> feedback = new ArrayList<>();
    final Map<String, byte[]> pictures = new HashMap<>();
    String base;

    private final Map<String, Function<Req, JsonObject>> endpoints = new HashMap<>();

    private void on(String path, Function<Req, JsonObject> endpoint) {
        endpoints.put(path, endpoint);
    }

    private WriterServer() {
        on("articles", r -> {
            List<Article> list = new ArrayList<>();
            for (Article a : sorted(ARTICLE_LIVE)) {
                if (!r.params.containsKey("account") || a.authors.contains(r.get("account"))
                        || r.get("account").equals(a.createAuthor)) {
                    list.add(a);
                }
            }
            return ok("textpageinfo", works(page(list, r), r.params.containsKey("account") ? r.get("account") : null));
        });
        on("talklist", r -> {
            JsonArray list = new JsonArray();
            for (Talk t : page(talksNewestFirst(), r)) {
                list.add(talk(t, r.get("access_token")));
            }
            JsonObject o = ok("talkingInfoList", list);
            o.add("textpageinfo", tree(page(sorted(ARTICLE_HOT), r)));
            return o;
        });
        on("show-content", r -> {
            Article a = article(r);
            if (a == null) return status("nothing");
            JsonObject o = ok("talkingInfoList", new JsonArray());
            o.addProperty("content", a.content.toString());
            o.addProperty("currentZan", a.currentZan);
            o.addProperty("currentLow", a.currentLow);
            return o;
        });
        on("writing", r -> {
            Article a = article(r);
            String account = r.get("account");
            if (a == null || account.isEmpty()) return status("nothing");
            if (a.isWriting == 1 && !account.equals(a.currentAuchor)) return status("writing");
            if (a.isWriting == 0) {
                a.isWriting = 1;
                a.currentAuchor = account;
                a.currentNick = user(account).nickName;
                a.currentText = "";
                a.currentZan = 0;
                a.currentLow = 0;
                a.beginTime = System.currentTimeMillis();
                a.updated = a.beginTime;
            }
            return status("ok");
        });
        on("save-content", r -> {
            Article a = article(r);
            if (a == null || a.isWriting == 0 || !r.get("account").equals(a.currentAuchor)) return status("nothing");
            a.currentText = r.get("content");
            a.updated = System.currentTimeMillis();
            JsonObject o = ok("talkingInfoList", new JsonArray());
            o.addProperty("content", a.currentText);
            o.addProperty("currentZan", a.currentZan);
            o.addProperty("currentLow", a.currentLow);
            return o;
        });
        on("stop-writing", r -> {
            Article a = article(r);
            String account = r.get("account");
            if (a == null || a.isWriting == 0 || !account.equals(a.currentAuchor)) return status("nothing");
            a.isWriting = 0;
            a.currentText = "";
            a.updated = System.currentTimeMillis();
            if ("true".equals(r.get("isSave"))) a.isPublish = 1;
            String text = r.get("content").trim();
            if ("1".equals(r.get("isPublish")) && !text.isEmpty()) {
                if (a.content.length() > 0) a.content.append('\n');
                a.content.append(text);
                a.writingTextSize += text.length();
                a.authors.add(account);
                a.auchorSize = a.authors.size();
                Part part = new Part();
                part.account = account;
                part.publishTime = a.updated;
                part.textSize = text.length();
                list(parts, a.articleId).add(part);
            }
            return status("ok");
        });
        on("article-zan", r -> {
            Article a = article(r);
            if (a == null || r.get("account").isEmpty()) return status("nothing");
            if (!a.zans.add(r.get("account"))) return status("zaned");
            a.zan++;
            a.currentZan++;
            return status("ok");
        });
        on("comment-list", r -> {
            List<Comment> list = articleComments.containsKey(r.get("articleId"))
                    ? articleComments.get(r.get("articleId")) : new ArrayList<Comment>();
            return ok("commentList", comments(page(list, r)));
        });
        on("article-comment", r -> {
            Article a = article(r);
            if (a == null || r.get("content").trim().isEmpty()) return status("nothing");
            list(articleComments, a.articleId).add(comment(new Comment(), r));
            a.commentSize++;
            return status("ok");
        });
        on("collection", r -> {
            Article a = article(r);
            if (a == null || r.get("account").isEmpty()) return status("nothing");
            Map<String, Long> mine = map(collections, r.get("account"));
            if (mine.containsKey(a.articleId)) return status("collected");
            mine.put(a.articleId, System.currentTimeMillis());
            a.collectedSize++;
            return status("ok");
        });
        on("collection-list", r -> ok("collectList", kept(map(collections, r.get("account")), "collectTime", r)));
        on("collection-delete", r -> {
            Article a = article(r);
            if (a != null && map(collections, r.get("account")).remove(a.articleId) != null) a.collectedSize--;
            return status("ok");
        });
        on("bookmark", r -> {
            Article a = article(r);
            if (a == null || r.get("account").isEmpty()) return status("nothing");
            int pos;
            try {
                pos = Integer.parseInt(r.get("pos").trim());
            } catch (NumberFormatException e) {
                pos = 0;
            }
            Map<String, Integer> mine = map(bookmarks, r.get("account"));
            mine.remove(a.articleId);
            mine.put(a.articleId, pos);
            return status("ok");
        });
        on("bookmark-list", r -> ok("collectList", kept(map(bookmarks, r.get("account")), "currentMarkPos", r)));
        on("bookmark-delete", r -> {
            map(bookmarks, r.get("account")).remove(r.get("articleId"));
            return status("ok");
        });
        on("info", r -> {
            UserRec u = users.get(r.get("account"));
            if (u == null) return status("nothing");
            JsonObject o = GSON.toJsonTree(u).getAsJsonObject();
            o.addProperty("status", "ok");
            return o;
        });
        on("change-password", r -> {
            UserRec u = user(r.get("account"));
            if (r.get("newPassword").isEmpty()) return status("nothing");
            if (!u.password.isEmpty() && !u.password.equals(r.get("oldPassword"))) return status("wrongpassword");
            u.password = r.get("newPassword");
            return status("ok");
        });
        on("publish-talk", r -> {
            if (r.get("account").isEmpty() || r.get("content").trim().isEmpty()) return status("nothing");
            Talk t = (Talk) comment(new Talk(), r);
            t.talkingId = talks.size() + 1;
            talks.add(t);
            return status("ok");
        });
        on("user-talk-list", r -> {
            Talk t = talk(r.get("talkId"));
            return ok("commentList", comments(page(t == null ? new ArrayList<Comment>() : t.comments, r)));
        });
        on("usertalk", r -> {
            Talk t = talk(r.get("talkId"));
            if (t == null || r.get("content").trim().isEmpty()) return status("nothing");
            t.comments.add(comment(new Comment(), r));
            t.talkSize++;
            return status("ok");
        });
        on("talk-zan", r -> {
            Talk t = talk(r.get("talkingId"));
            if (t == null || r.get("account").isEmpty()) return status("nothing");
            if (!t.zans.add(r.get("account"))) return status("zaned");
            t.zanSize++;
            return status("ok");
        });
        on("add", r -> {
            if (r.get("articleName").trim().isEmpty()) return status("nothing");
            Article a = new Article();
            a.articleId = String.valueOf(articles.size() + 1);
            a.articleName = r.get("articleName").trim();
            a.articleType = r.get("articleType");
            a.articleInstruct = r.get("articleInstruct").trim();
            a.createAuthor = r.get("createAuthor");
            if (!a.createAuthor.isEmpty()) user(a.createAuthor);
            a.beginTime = a.updated = System.currentTimeMillis();
            if (r.files.containsKey("articleUrl")) {
                pictures.put(a.articleId, r.files.get("articleUrl"));
                a.articleUrl = base + "pic?id=" + a.articleId;
            }
            articles.put(a.articleId, a);
            return status("ok");
        });
        on("search", r -> {
            String key = r.get("key").trim();
            String type = r.get("articleType").trim();
            List<Article> list = new ArrayList<>();
            for (Article a : sorted(ARTICLE_HOT)) {
                boolean keyOk = key.isEmpty() || a.articleName.contains(key) || a.articleInstruct.contains(key)
                        || a.articleType.contains(key);
                if (keyOk && (type.isEmpty() || type.equals(a.articleType))) list.add(a);
            }
            return ok("textpageinfo", tree(list));
        });
        on("question/add", r -> {
            if (r.get("content").trim().isEmpty()) return status("nothing");
            feedback.add(r.get("content"));
            return status("ok");
        });
    }

    // ---- helpers ----

    static JsonObject status(String status) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        return o;
    }

    static JsonObject ok(String key, JsonElement list) {
        JsonObject o = status("ok");
        o.add(key, list);
        return o;
    }

    static JsonElement tree(Object o) {
        return GSON.toJsonTree(o);
    }

    static <T> List<T> page(List<T> all, Req r) {
        int from = (r.page() - 1) * PAGE_SIZE;
        if (from >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    static <K, V> List<V> list(Map<K, List<V>> map, K key) {
        if (!map.containsKey(key)) map.put(key, new ArrayList<V>());
        return map.get(key);
    }

    static <V> Map<String, V> map(Map<String, Map<String, V>> map, String key) {
        if (!map.containsKey(key)) map.put(key, new LinkedHashMap<String, V>());
        return map.get(key);
    }

    /** Users come into being the first time they are seen; the nick is made from the account. */
    UserRec user(String account) {
        UserRec u = users.get(account);
        if (u == null) {
            u = new UserRec();
            u.account = account;
            u.nickName = "写手" + account.substring(0, Math.min(6, account.length()));
            users.put(account, u);
        }
        return u;
    }

    Article article(Req r) {
        Article a = articles.get(r.get("articleId"));
        if (a != null) expire(a);
        return a;
    }

    /** A writing turn ends by itself after 20 minutes; its draft is dropped. */
    static void expire(Article a) {
        if (a.isWriting == 1 && System.currentTimeMillis() - a.beginTime > TURN_MS) {
            a.isWriting = 0;
            a.currentText = "";
        }
    }

    static final Comparator<Article> ARTICLE_LIVE = (x, y) -> x.isWriting != y.isWriting
            ? y.isWriting - x.isWriting : Long.compare(y.updated, x.updated);
    static final Comparator<Article> ARTICLE_HOT = (x, y) -> x.zan != y.zan
            ? y.zan - x.zan : Long.compare(y.updated, x.updated);

    List<Article> sorted(Comparator<Article> order) {
        List<Article> list = new ArrayList<>(articles.values());
        for (Article a : list) expire(a);
        Collections.sort(list, order);
        return list;
    }

    List<Talk> talksNewestFirst() {
        List<Talk> list = new ArrayList<>(talks);
        Collections.reverse(list);
        return list;
    }

    Talk talk(String id) {
        for (Talk t : talks) {
            if (String.valueOf(t.talkingId).equals(id.trim())) return t;
        }
        return null;
    }

    <C extends Comment> C comment(C c, Req r) {
        c.account = r.get("account");
        user(c.account);
        c.content = r.get("content");
        return c;
    }

    /** A comment or talk with its writer's user fields. */
    JsonObject withUser(Comment c) {
        JsonObject o = GSON.toJsonTree(user(c.account)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : GSON.toJsonTree(c).getAsJsonObject().entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        return o;
    }

    JsonArray comments(List<Comment> list) {
        JsonArray array = new JsonArray();
        for (Comment c : list) array.add(withUser(c));
        return array;
    }

    JsonObject talk(Talk t, String viewer) {
        JsonObject o = withUser(t);
        o.addProperty("isZan", t.zans.contains(viewer));
        return o;
    }

    /** Articles; for one account's works each also tells when and how much that account wrote. */
    JsonArray works(List<Article> list, String account) {
        JsonArray array = new JsonArray();
        for (Article a : list) {
            JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
            if (account != null) {
                long time = 0;
                int size = 0;
                for (Part p : list(parts, a.articleId)) {
                    if (p.account.equals(account)) {
                        time = p.publishTime;
                        size += p.textSize;
                    }
                }
                o.addProperty("publishTime", time == 0 ? a.beginTime : time);
                o.addProperty("textSize", size);
                o.addProperty("score", a.zan + a.totalLow > 0 ? a.zan * 10f / (a.zan + a.totalLow) : 5.0f);
            }
            array.add(o);
        }
        return array;
    }

    /** A user's kept articles (collections or bookmarks), newest first, each with its kept value. */
    <V> JsonArray kept(Map<String, V> mine, String key, Req r) {
        List<String> ids = new ArrayList<>(mine.keySet());
        Collections.reverse(ids);
        JsonArray array = new JsonArray();
        for (String id : page(ids, r)) {
            Article a = articles.get(id);
            if (a == null) continue;
            expire(a);
            JsonObject o = GSON.toJsonTree(a).getAsJsonObject();
            o.add(key, tree(mine.get(id)));
            array.add(o);
        }
        return array;
    }

    // ---- transport ----

    /**
     * Starts the server on 127.0.0.1 (port 0 = a free port), empty, and sets the system property
     * "wholewriter.server" to its base address. Returns the port.
     */
    public static synchronized int start(int port) throws IOException {
        stop();
        state = new WriterServer();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/v1/site/", WriterServer::handle);
        server.start();
        int bound = server.getAddress().getPort();
        state.base = "http://127.0.0.1:" + bound + "/v1/site/";
        System.setProperty(PROPERTY, state.base);
        return bound;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            state = null;
        }
    }

    /** The base address the app should use, e.g. http://127.0.0.1:40123/v1/site/. */
    public static synchronized String baseUrl() {
        return state == null ? null : state.base;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/v1/site/".length());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int code = 200;
        try {
            Req r = read(exchange);
            WriterServer s = state;
            if (s == null || !(s.endpoints.containsKey(path) || path.equals("pic"))) {
                code = 404;
                body = status("nothing").toString().getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("pic")) {
                byte[] picture = s.pictures.get(r.get("id"));
                code = picture == null ? 404 : 200;
                body = picture == null ? new byte[0] : picture;
                type = "image/jpeg";
            } else {
                synchronized (s) {
                    if (!r.get("access_token").isEmpty()) s.user(r.get("access_token"));
                    body = s.endpoints.get(path).apply(r).toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = 500;
            body = status("error").toString().getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Parameters from the query, a form body or a multipart body (file parts kept as bytes). */
    static Req read(HttpExchange exchange) throws IOException {
        Req r = new Req();
        form(exchange.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("multipart/")) {
            multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), r);
        } else {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    static void form(String text, Req r) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                r.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, mark, 0);
        while (start >= 0) {
            int headStart = start + mark.length + 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
            int next = indexOf(body, mark, headStart);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
            byte[] value = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
            String name = attribute(head, "name");
            if (name != null) {
                if (attribute(head, "filename") != null) {
                    r.files.put(name, value);
                } else {
                    r.params.put(name, new String(value, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    static String attribute(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
