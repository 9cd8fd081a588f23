// Stand-in for the app's REST backend, which cannot be had: an in-memory server over
// stubs/server/resources/backend-seed.json (read from the classpath as /backend-seed.json).
package stubs.backend;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import static java.nio.charset.StandardCharsets.UTF_8;

public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final List<String> COLLECTIONS = List.of("products", "categories", "tags", "members", "addresses",
            "orders", "orderItems", "showOrders", "buyRecords", "results", "exchangeCodes");
    private static final Set<String> LISTABLE = Set.of("products", "categories", "tags", "showOrders", "buyRecords",
            "results", "exchangeCodes");
    private final Map<String, List<JsonObject>> db = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService pool = Executors.newFixedThreadPool(4);

    @SuppressWarnings("serial")
    private static final class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String msg) { super(msg); this.code = code; }
    }

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        reset();
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static BackendServer start(int port) throws IOException { return new BackendServer(port); }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); pool.shutdownNow(); }

    public synchronized void reset() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend-seed.json")) {
            if (in == null) throw new IllegalStateException("/backend-seed.json not on the classpath");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, UTF_8)).getAsJsonObject();
            db.clear();
            files.clear();
            long now = System.currentTimeMillis();
            for (String c : COLLECTIONS) {
                List<JsonObject> l = new ArrayList<>();
                if (seed.has(c)) for (JsonElement e : seed.getAsJsonArray(c)) l.add(e.getAsJsonObject());
                db.put(c, l);
            }
            for (JsonObject p : db.get("products"))
                if (p.has("drawInSeconds")) p.addProperty("drawTime", now + p.remove("drawInSeconds").getAsLong() * 1000);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public synchronized JsonObject find(String collection, String id) {
        for (JsonObject o : db.getOrDefault(collection, List.of())) if (id.equals(str(o.get("id")))) return o;
        return null;
    }

    public synchronized List<JsonObject> all(String collection) {
        return new ArrayList<>(db.getOrDefault(collection, List.of()));
    }

    public static void main(String[] args) throws Exception {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("backend stand-in on http://127.0.0.1:" + s.port() + "/");
        Thread.currentThread().join();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object out;
        try {
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            if (raw != null) for (String kv : raw.split("&")) {
                if (kv.isEmpty()) continue;
                int i = kv.indexOf('=');
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), UTF_8), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), UTF_8));
            }
            String[] s = Arrays.stream(ex.getRequestURI().getPath().split("/")).filter(x -> !x.isEmpty()).toArray(String[]::new);
            synchronized (this) { out = route(ex.getRequestMethod(), s, q, body); }
        } catch (HttpError e) {
            code = e.code;
            out = error(e.getMessage());
        } catch (JsonParseException | IllegalStateException | ClassCastException | NumberFormatException | UnsupportedOperationException e) {
            code = 400;
            out = error("bad request: " + e.getMessage());
        } catch (RuntimeException e) {
            code = 500;
            out = error(String.valueOf(e));
        }
        byte[] bytes = out instanceof byte[] b ? b : GSON.toJson((JsonElement) out).getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static JsonObject error(String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("error", msg);
        return o;
    }

    private Object route(String method, String[] s, Map<String, String> q, byte[] body) {
        int n = s.length;
        String a = n > 0 ? s[0] : "", c = n > 2 ? s[2] : "";
        boolean member = a.equals("members") && n >= 3;
        switch (method) {
            case "GET":
                if (n == 1 && LISTABLE.contains(a)) return list(a, q, x -> true);
                if (n == 1 && a.equals("banners")) {
                    JsonObject o = new JsonObject();
                    o.add("products", list("products", q, x -> true));
                    o.add("categories", list("categories", q, x -> true));
                    return o;
                }
                if (n == 2 && a.equals("products")) return decorate(need("products", s[1]));
                if (n == 2 && a.equals("files")) {
                    byte[] f = files.get(s[1]);
                    if (f == null) throw new HttpError(404, "not found");
                    return f;
                }
                if (n == 3 && a.equals("categories") && c.equals("products")) {
                    need("categories", s[1]);
                    return list("products", q, p -> same(p.get("categoryId"), new JsonPrimitive(s[1])));
                }
                if (n == 3 && a.equals("tags") && c.equals("products"))
                    return list("products", q, p -> p.has("tags") && p.getAsJsonArray("tags").contains(new JsonPrimitive(s[1])));
                if (member && n == 3 && c.equals("orderItems")) {
                    need("members", s[1]);
                    String pid = q.get("productId");
                    return list("orderItems", q, i -> ofMember(i, s[1]) && (pid == null || same(i.get("productId"), new JsonPrimitive(pid))));
                }
                if (member && n == 3 && c.equals("addresses")) {
                    need("members", s[1]);
                    return list("addresses", q, x -> ofMember(x, s[1]));
                }
                if (member && n == 4 && (c.equals("addresses") || c.equals("orders"))) return owned(c, s[1], s[3]).deepCopy();
                break;
            case "POST":
                if (n == 1 && a.equals("files")) {
                    String name = "f" + (files.size() + 1) + ".png";
                    files.put(name, body);
                    JsonObject o = new JsonObject();
                    o.addProperty("url", "files/" + name);
                    return o;
                }
                if (n == 3 && a.equals("products") && c.equals("showOrders")) {
                    need("products", s[1]);
                    JsonObject o = json(body);
                    o.addProperty("id", newId("showOrders"));
                    o.addProperty("productId", s[1]);
                    o.addProperty("createdAt", System.currentTimeMillis());
                    db.get("showOrders").add(o);
                    return o.deepCopy();
                }
                if (member && n == 4 && c.equals("orders") && s[3].equals("calculation")) return calculate(need("members", s[1]), json(body));
                if (member && n == 3 && c.equals("orders")) return placeOrder(need("members", s[1]), json(body));
                break;
            case "PUT":
                if (member && n == 4 && c.equals("orders")) {
                    JsonObject o = owned("orders", s[1], s[3]);
                    String st = q.get("status");
                    if (st == null || st.isEmpty()) throw new HttpError(400, "status missing");
                    JsonPrimitive v = num(new JsonPrimitive(st)) != null ? new JsonPrimitive(new BigDecimal(st)) : new JsonPrimitive(st);
                    o.add("status", v);
                    for (JsonObject i : db.get("orderItems")) if (same(i.get("orderId"), o.get("id"))) i.add("status", v);
                    return o.deepCopy();
                }
                break;
            default:
        }
        throw new HttpError(404, "no such path");
    }

    // ---- endpoints

    private JsonObject calculate(JsonObject m, JsonObject req) {
        long total = 0;
        if (req.has("items")) for (JsonElement e : req.getAsJsonArray("items")) {
            JsonObject i = e.getAsJsonObject();
            total += i.get("price").getAsLong() * i.get("count").getAsLong();
        }
        boolean on = req.has("balanceOn") && req.get("balanceOn").getAsBoolean();
        long fee = on ? Math.max(0, Math.min(m.get("balance").getAsLong(), total)) : 0;
        JsonObject o = new JsonObject();
        o.addProperty("totalPrice", total);
        o.addProperty("balanceFee", fee);
        o.addProperty("realPrice", total - fee);
        return o;
    }

    private JsonObject placeOrder(JsonObject m, JsonObject o) {
        JsonArray items = o.has("items") ? o.getAsJsonArray("items") : new JsonArray();
        List<JsonObject> prods = new ArrayList<>();
        for (JsonElement e : items) prods.add(need("products", str(e.getAsJsonObject().get("productId"))));
        long now = System.currentTimeMillis();
        String id = newId("orders");
        o.addProperty("id", id);
        o.addProperty("billNum", "B" + now + id);
        o.addProperty("memberId", str(m.get("id")));
        o.addProperty("createdAt", now);
        // The app sends as total what is left to pay, the balance fee already taken off.
        o.addProperty("realPrice", o.get("total").getAsLong());
        // The balance the order used is spent: the next calculation offers only what is left.
        if (o.has("balanceFee")) m.addProperty("balance", m.get("balance").getAsLong() - o.get("balanceFee").getAsLong());
        for (int k = 0; k < items.size(); k++) {
            JsonObject i = items.get(k).getAsJsonObject(), p = prods.get(k), oi = new JsonObject();
            i.add("title", p.get("title"));
            oi.addProperty("id", newId("orderItems"));
            oi.addProperty("orderId", id);
            oi.addProperty("memberId", str(m.get("id")));
            oi.addProperty("productId", str(p.get("id")));
            oi.add("periodNumber", i.get("periodNumber"));
            oi.add("count", i.get("count"));
            oi.add("title", p.get("title"));
            oi.add("coverIcon", p.has("pics") && p.getAsJsonArray("pics").size() > 0 ? p.getAsJsonArray("pics").get(0) : JsonNull.INSTANCE);
            oi.add("totalPartCount", p.get("totalPartCount"));
            oi.add("paidPartCount", p.get("usedPartCount"));
            oi.add("status", o.get("status"));
            oi.addProperty("createdAt", now);
            db.get("orderItems").add(oi);
        }
        db.get("orders").add(o);
        return o.deepCopy();
    }

    // ---- data helpers

    private JsonObject need(String coll, String id) {
        JsonObject o = id == null ? null : find(coll, id);
        if (o == null) throw new HttpError(404, "not found");
        return o;
    }

    private JsonObject owned(String coll, String memberId, String id) {
        need("members", memberId);
        JsonObject o = need(coll, id);
        if (!ofMember(o, memberId)) throw new HttpError(404, "not found");
        return o;
    }

    private static boolean ofMember(JsonObject o, String memberId) { return same(o.get("memberId"), new JsonPrimitive(memberId)); }

    private String newId(String coll) {
        long max = 0;
        for (JsonObject o : db.get(coll)) {
            BigDecimal d = num(o.get("id"));
            if (d != null) max = Math.max(max, d.longValue());
        }
        return String.valueOf(max + 1);
    }

    private static JsonObject decorate(JsonObject p) {
        JsonObject c = p.deepCopy();
        if (c.has("drawTime")) c.addProperty("remainTime", Math.max(0, c.get("drawTime").getAsLong() - System.currentTimeMillis()));
        return c;
    }

    private static JsonObject json(byte[] body) {
        String s = new String(body, UTF_8).trim();
        return s.isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private JsonObject list(String coll, Map<String, String> q, Predicate<JsonObject> extra) {
        JsonObject where;
        try {
            String w = q.getOrDefault("where", "").trim();
            where = w.isEmpty() ? new JsonObject() : JsonParser.parseString(w).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new HttpError(400, "where is not a JSON object");
        }
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : db.get(coll)) {
            JsonObject c = coll.equals("products") ? decorate(o) : o.deepCopy();
            if (extra.test(c) && matches(c, where)) l.add(c);
        }
        String sort = q.getOrDefault("sort", "").trim();
        if (!sort.isEmpty()) {
            boolean desc = sort.startsWith("-");
            String f = sort.startsWith("-") || sort.startsWith("+") ? sort.substring(1) : sort;
            Comparator<JsonObject> cmp = (x, y) -> {
                JsonElement a = x.get(f), b = y.get(f);
                boolean na = a == null || a.isJsonNull(), nb = b == null || b.isJsonNull();
                return na || nb ? Boolean.compare(!na, !nb) : compare(a, b);
            };
            l.sort(desc ? cmp.reversed() : cmp);
        }
        int skip = Math.max(0, Integer.parseInt(q.getOrDefault("skip", "0").trim()));
        String lim = q.getOrDefault("limit", "").trim();
        int limit = lim.isEmpty() ? Integer.MAX_VALUE : Integer.parseInt(lim);
        JsonArray res = new JsonArray();
        l.stream().skip(skip).limit(limit < 0 ? Integer.MAX_VALUE : limit).forEach(res::add);
        JsonObject o = new JsonObject();
        o.addProperty("count", l.size());
        o.add("results", res);
        return o;
    }

    private static boolean matches(JsonObject rec, JsonObject where) {
        for (Map.Entry<String, JsonElement> e : where.entrySet()) {
            JsonElement cond = e.getValue();
            if (e.getKey().equals("$and")) {
                for (JsonElement sub : cond.getAsJsonArray()) if (!matches(rec, sub.getAsJsonObject())) return false;
                continue;
            }
            JsonElement v = rec.get(e.getKey());
            if (v == null || v.isJsonNull() || !test(v, cond)) return false;
        }
        return true;
    }

    private static boolean test(JsonElement v, JsonElement cond) {
        if (!cond.isJsonObject() || cond.getAsJsonObject().keySet().stream().noneMatch(k -> k.startsWith("$"))) return same(v, cond);
        for (Map.Entry<String, JsonElement> op : cond.getAsJsonObject().entrySet()) {
            JsonElement arg = op.getValue();
            boolean ok = switch (op.getKey()) {
                case "$in" -> { boolean f = false; for (JsonElement x : arg.getAsJsonArray()) f |= same(v, x); yield f; }
                case "$gt" -> compare(v, arg) > 0;
                case "$lt" -> compare(v, arg) < 0;
                default -> throw new HttpError(400, "unsupported operator " + op.getKey());
            };
            if (!ok) return false;
        }
        return true;
    }

    private static BigDecimal num(JsonElement e) {
        if (e == null || !e.isJsonPrimitive() || e.getAsJsonPrimitive().isBoolean()) return null;
        try { return new BigDecimal(e.getAsString().trim()); } catch (NumberFormatException x) { return null; }
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static boolean same(JsonElement a, JsonElement b) {
        BigDecimal x = num(a), y = num(b);
        return x != null && y != null ? x.compareTo(y) == 0 : Objects.equals(str(a), str(b));
    }

    private static int compare(JsonElement a, JsonElement b) {
        BigDecimal x = num(a), y = num(b);
        return x != null && y != null ? x.compareTo(y) : String.valueOf(str(a)).compareTo(String.valueOf(str(b)));
    }
}
