// Stands in for the app's server: serves the paths of net/Api.java on 127.0.0.1 over the JDK's HTTP server, state in memory, seeded from stubs/data/seed.json.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class StubServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final HttpServer http;
    private final Shop shop;
    private final Map<String, String> failing = new java.util.concurrent.ConcurrentHashMap<>();

    private StubServer(int port, String seed) throws IOException {
        shop = new Shop(new String(Files.readAllBytes(Paths.get(seed)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
        shop.base = baseUrl();
    }

    /** Starts the server on the port (0 = a free one), seeded from stubs/data/seed.json under the working directory. */
    public static StubServer start(int port) {
        return start(port, "stubs/data/seed.json");
    }

    public static StubServer start(int port, String seedPath) {
        try {
            return new StubServer(port, seedPath);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last SMS code sent to this phone and not yet used. */
    public String lastCode(String mobile) {
        synchronized (shop) {
            return shop.lastCode(mobile);
        }
    }

    /** Staff: the order is delivered and received (status 2, after-sale allowed); it must be paid and not yet delivered. */
    public void deliverOrder(int orderId) {
        synchronized (shop) {
            shop.deliver(orderId);
        }
    }

    /** Staff: a driver has the paid order on its way: 7 awaiting loading, 8 loading, 9 delivering, 10 delivered. */
    public void dispatchOrder(int orderId, int status) {
        synchronized (shop) {
            shop.dispatch(orderId, status);
        }
    }

    /** Staff: the order was changed (status 12); a positive difference (cents) is to be made up, a negative one refunded. */
    public void changeOrder(int orderId, int differenceCents, String content) {
        synchronized (shop) {
            shop.changeOrder(orderId, differenceCents, content);
        }
    }

    /** Staff: approves (refunds; order status 16) or rejects (with the reason) a pending after-sale. */
    public void auditAfterSale(int afterSaleId, boolean approve, String rejectReason) {
        synchronized (shop) {
            shop.auditAfterSale(afterSaleId, approve, rejectReason);
        }
    }

    /** Staff: grants (cents > 0, detail type 1) or deducts (cents < 0, type 6) the user's available credit. */
    public void adjustCredit(String mobile, int cents) {
        synchronized (shop) {
            shop.adjustCredit(mobile, cents);
        }
    }

    /** Staff: the offline repayments the user sent for review (payPrice, payTime, payVoucher, status 0). */
    public java.util.List<Map<String, Object>> offlineRepayments(String mobile) {
        synchronized (shop) {
            return shop.offline(mobile);
        }
    }

    /** Staff: the newest version app/upgrade offers. */
    public void setUpgrade(String versionCode, boolean force, String url, String updateFrom, String content) {
        synchronized (shop) {
            shop.setUpgrade(versionCode, force, url, updateFrom, content);
        }
    }

    /** Whether the path answers without a live token (false: a stale or missing one gets 401 "token过期"). */
    public void setPublic(String path, boolean open) {
        synchronized (shop) {
            shop.isPublic.put(path, open);
        }
    }

    /** Staff: the SKU's price (cents) for orders placed from now on; the price it had. */
    public int setPrice(int productId, int cents) {
        synchronized (shop) {
            int old = shop.skus.get(productId).price;
            shop.skus.get(productId).price = cents;
            return old;
        }
    }

    /** Staff: the step names of after-sale flow 1 (return and refund) or 2 (refund only); the steps it had. */
    public java.util.List<String> setFlow(int flowId, java.util.List<String> steps) {
        synchronized (shop) {
            return Shop.FLOWS.set(flowId - 1, steps);
        }
    }

    /** Test switch: the next call of this path answers unsuccessful (success false) with this message. */
    public void failNext(String path, String msg) {
        failing.put(path, msg);
    }

    public static void main(String[] a) throws InterruptedException {
        StubServer s = start(a.length > 0 ? Integer.parseInt(a[0]) : 8080, a.length > 1 ? a[1] : "stubs/data/seed.json");
        System.out.println("Stand-in server at " + s.baseUrl());
        Thread.currentThread().join();
    }

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json;charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.startsWith("/media/") || path.startsWith("/files/") || path.equals("/pay/friend")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                synchronized (shop) {
                    out = path.startsWith("/files/") ? shop.files.get(name) : path.startsWith("/pay/") ? html(shop.friendPage(query(ex).get("orderNo")))
                            : name.endsWith(".png") ? png(name) : name.endsWith(".mp4") || name.endsWith(".apk") ? media(name) : null;
                }
                if (out == null) {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                }
                type = name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".apk") ? "application/vnd.android.package-archive"
                        : path.startsWith("/pay/") ? "text/html;charset=utf-8" : name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                Shop.Req r = new Shop.Req();
                r.q.putAll(query(ex));
                r.token = ex.getRequestHeaders().getFirst("token");
                String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
                if (ct.startsWith("application/x-www-form-urlencoded")) r.q.putAll(fields(new String(body, StandardCharsets.UTF_8)));
                else if (ct.startsWith("multipart/form-data")) part(r, body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
                else if (body.length > 0) r.json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                Map<String, Object> reply = new LinkedHashMap<>();
                try {
                    Object data;
                    if (failing.containsKey(path)) throw new Shop.Fail(failing.remove(path));
                    synchronized (shop) {
                        data = shop.handle(path, r);
                    }
                    reply.put("code", 0);
                    reply.put("success", true);
                    reply.put("msg", data instanceof Shop.Msg ? ((Shop.Msg) data).msg : "操作成功");
                    reply.put("data", data instanceof Shop.Msg ? null : data);
                    if (data instanceof Map && ((Map<?, ?>) data).containsKey("list")) reply.put("list", ((Map<?, ?>) data).get("list"));
                } catch (Shop.Fail f) {
                    status = f.status;
                    reply.put("code", 1);
                    reply.put("success", false);
                    reply.put("msg", f.getMessage());
                    reply.put("data", null);
                }
                out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(Shop.map("code", 1, "success", false, "msg", "服务器错误: " + e, "data", null)).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length);
        ex.getResponseBody().write(out);
        ex.close();
    }

    private static Map<String, String> query(HttpExchange ex) {
        return fields(ex.getRequestURI().getRawQuery());
    }

    private static Map<String, String> fields(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return m;
    }

    /** Reads a multipart body: the file part goes to r.file / r.fileName, plain parts to r.q. */
    private static void part(Shop.Req r, byte[] body, String boundary) {
        String s = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        for (int at = s.indexOf(sep); at >= 0; ) {
            int next = s.indexOf("\r\n" + sep, at + sep.length());
            if (next < 0) break;
            String p = s.substring(at + sep.length() + 2, next);
            int h = p.indexOf("\r\n\r\n");
            if (h > 0) {
                String head = p.substring(0, h), content = p.substring(h + 4);
                String name = attr(head, "name"), file = attr(head, "filename");
                if (file != null) {
                    r.file = content.getBytes(StandardCharsets.ISO_8859_1);
                    r.fileName = new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                } else if (name != null) r.q.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
            at = next + 2;
        }
    }

    private static String attr(String head, String key) {
        int i = head.indexOf(" " + key + "=\"");
        if (i < 0) i = head.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }

    private static byte[] html(String page) {
        return page == null ? null : page.getBytes(StandardCharsets.UTF_8);
    }

    /** A 96x96 PNG in two colours drawn from the name, so each named image differs. */
    static byte[] png(String name) {
        int w = 96, c = name.hashCode() | 0x404040, d = ~c & 0xffffff;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < w; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                int v = (x / 24 + y / 24) % 2 == 0 ? c : d;
                raw.write(v >> 16);
                raw.write(v >> 8);
                raw.write(v);
            }
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream dz = new DeflaterOutputStream(z)) {
                raw.writeTo(dz);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(w).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /** Small stand-in bytes for a video or an installer: an MP4 'ftyp' box, or a ZIP end record. */
    private static byte[] media(String name) {
        if (name.endsWith(".apk")) return new byte[]{'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
        return new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'};
    }
}
