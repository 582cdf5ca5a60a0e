// Stands in for the app's server: its state (users, catalogue, carts, orders, credit) and the handlers of Api.java's paths.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class Shop {
    static final long PAY_TIME = 30 * 60 * 1000L;

    static class Fail extends RuntimeException {
        final int status;
        Fail(String msg) { this(200, msg); }
        Fail(int status, String msg) { super(msg); this.status = status; }
    }

    /** One request: query and form fields in q, a JSON body in json, an uploaded file in file. */
    static class Req {
        final Map<String, String> q = new HashMap<>();
        JsonElement json;
        byte[] file;
        String fileName, token;
        User user;

        String s(String k) {
            if (q.containsKey(k)) return q.get(k);
            if (json == null || !json.isJsonObject() || !json.getAsJsonObject().has(k) || json.getAsJsonObject().get(k).isJsonNull()) return null;
            JsonElement e = json.getAsJsonObject().get(k);
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        int i(String k) { return toInt(s(k)); }

        JsonElement j(String k) { return json != null && json.isJsonObject() ? json.getAsJsonObject().get(k) : null; }
    }

    static class User {
        int id, userRank;
        String mobile, token, memberPositionName = "";
        long expirationTime;
        transient int discount = 100, credit, owed;
        transient List<Detail> details = new ArrayList<>();
        transient List<Address> addresses = new ArrayList<>();
        transient List<CartRow> cart = new ArrayList<>();
        transient List<Map<String, Object>> offline = new ArrayList<>();
        transient Map<Integer, Integer> repayments = new HashMap<>();
    }

    static class Detail {
        int type, price;
        String createTime;
        Detail(int type, int price) { this.type = type; this.price = price; createTime = String.valueOf(System.currentTimeMillis()); }
    }

    static class Address implements Cloneable {
        int id, defAddress;
        String province, city, area, detAddress, consignee, linkPhone;
        Address copy() { try { return (Address) clone(); } catch (CloneNotSupportedException e) { throw new IllegalStateException(e); } }
    }

    static class Area {
        int areaId, isPickUpMyself = 1;
        String province, city, area = "", customerId;
        transient String adcode;
        transient Address pickup;
        transient List<Area> areas = new ArrayList<>();
    }

    static class Attr { String key, value; }

    static class Sku {
        int productId, spuId, price, repertoryNumber;
        List<Attr> sku = new ArrayList<>();
    }

    static class Spu {
        int id, categoryId;
        String name, supplierTag, cover, video, detail;
        List<String> banner = new ArrayList<>();
        transient List<String> specNames = new ArrayList<>();
        transient List<List<String>> specValues = new ArrayList<>();
        transient List<Sku> skus = new ArrayList<>();
    }

    static class CartRow { int id, productId, areaId, num; }

    static class SkuBean {
        String name, value;
        List<String> values;
    }

    static class Item {
        int productId, spuId, productPrice, productNum, num;
        String cover, name, supplierTag;
        List<SkuBean> sku;
    }

    static class Order {
        int id, orderStatus, pickUpType, price, freightPrice, fullReductionPrice, creditExtensionPrice, unloadPrice,
                discountPrice, payPrice, amountPaid, unpaidAmount, amountRefunded, refundDifferencePrice, makeDifferencePrice,
                refundDifferenceCreditExtensionPrice, payMode, userRank, auditStatus, orderAfterSaleId = -1;
        long createTime, payTime, updateTime, orderReceivingTime, expireTime;
        String orderNo, pickUpCode = "", remark = "", memberPositionName = "", driverMobile = "", referralCode;
        Address address;
        List<Item> productInfos = new ArrayList<>();
        List<String> updateContent = new ArrayList<>();
        transient int userId, areaId, discount = 100, unloadOffer;
        transient boolean placed;
    }

    static class Ret {
        String productCover, productName, supplierTag;
        List<SkuBean> productSku;
        int productPrice, productNum;
    }

    static class AfterSale {
        int id, afterSaleType, afterSaleReason, auditStatus, flowId, amountAfterSale;
        String orderNo, userRemark, userUploadImagesList, rejectReason = "", flowStep = "1";
        long createdTime, updatedTime;
        List<Ret> returnGoodsProduct = new ArrayList<>();
        transient int orderId, userId;
    }

    static class Node {
        int id;
        String name;
        transient List<Node> c = new ArrayList<>();
    }

    static final List<List<String>> FLOWS = Arrays.asList(
            Arrays.asList("提交申请", "平台审核", "买家退货", "退款完成"),
            Arrays.asList("提交申请", "平台审核", "退款完成"));

    final Gson gson = new Gson();
    final SecureRandom rnd = new SecureRandom();
    final JsonObject seed;
    String base = "http://127.0.0.1/";
    int seq = 1000;
    final Map<String, String> codes = new HashMap<>();
    final Map<String, User> users = new HashMap<>(), tokens = new HashMap<>();
    final Map<String, String> retired = new HashMap<>();
    final Map<Integer, Area> areas = new LinkedHashMap<>();
    final List<Area> cities = new ArrayList<>();
    final Map<Integer, Spu> spus = new LinkedHashMap<>();
    final Map<Integer, Sku> skus = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final Map<Integer, AfterSale> afterSales = new HashMap<>();
    final Map<Integer, Node> pca = new HashMap<>();
    final Node pcaRoot = new Node();
    final Map<String, byte[]> files = new HashMap<>();
    /** How often each search term was asked for, in first-asked order. */
    final Map<String, Integer> searched = new LinkedHashMap<>();
    JsonObject upgrade;
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    final Map<String, Boolean> isPublic = new HashMap<>();

    Shop(String seedJson) {
        seed = gson.fromJson(seedJson, JsonObject.class);
        upgrade = seed.getAsJsonObject("upgrade");
        for (JsonElement ce : seed.getAsJsonArray("cities")) {
            JsonObject co = ce.getAsJsonObject();
            Area city = area(co, null);
            cities.add(city);
            for (JsonElement ae : co.getAsJsonArray("areas")) city.areas.add(area(ae.getAsJsonObject(), city));
        }
        for (JsonElement pe : seed.getAsJsonArray("products")) {
            JsonObject po = pe.getAsJsonObject();
            Spu spu = gson.fromJson(po, Spu.class);
            for (JsonElement s : po.getAsJsonArray("specs")) {
                spu.specNames.add(s.getAsJsonArray().get(0).getAsString());
                spu.specValues.add(strings(s.getAsJsonArray().get(1).getAsJsonArray()));
            }
            for (JsonElement s : po.getAsJsonArray("skus")) {
                JsonArray a = s.getAsJsonArray();
                Sku sku = new Sku();
                sku.productId = a.get(0).getAsInt();
                sku.spuId = spu.id;
                for (int i = 0; i < spu.specNames.size(); i++) {
                    Attr at = new Attr();
                    at.key = spu.specNames.get(i);
                    at.value = a.get(1 + i).getAsString();
                    sku.sku.add(at);
                }
                sku.price = a.get(1 + spu.specNames.size()).getAsInt();
                sku.repertoryNumber = a.get(2 + spu.specNames.size()).getAsInt();
                spu.skus.add(sku);
                skus.put(sku.productId, sku);
            }
            spus.put(spu.id, spu);
        }
        pcaTree(pcaRoot, seed.getAsJsonArray("pca"));
        on(true, r -> sendCode(r), "/api/user/getMobileCode");
        on(true, r -> login(r), "/api/user/login");
        on(false, r -> r.user, "/api/user/getUserDetail");
        on(true, r -> logout(r), "/api/user/logout");
        on(false, r -> cancel(r.user), "/api/user/cancellation");
        on(true, r -> cities, "/api/area/getAppCityList");
        on(true, r -> areasOf(r.i("parentId")), "/api/area/getAppList");
        on(true, r -> areaByName(r.s("areaName")), "/api/area/getAppAreaByAreaCode");
        on(true, r -> home(r), "/api/index/data");
        on(true, r -> product(r.i("spuId")), "/api/productSpu/getProductInfo");
        on(true, r -> search(r), "/api/index/searchProduct");
        on(true, r -> searched.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                .map(Map.Entry::getKey).collect(Collectors.toList()), "/api/index/getHotKey");
        on(true, r -> servers(), "/s_list.json");
        on(true, r -> checkVersion(r.s("versionCode")), "/app/upgrade");
        on(true, r -> loadP(r.i("id")), "/pca/loadP");
        on(true, r -> upload(r), "/upFile/upOss");
        on(true, r -> verifyPassword(r.s("password")), "/api/index/special/verifyPassword");
        on(false, r -> specialList(r), "/api/index/special/data");
        on(false, r -> addCart(r), "/api/shoppingCart/add");
        on(false, r -> cartList(r.user, r.i("areaId")), "/api/shoppingCart/list");
        on(false, r -> delCart(r), "/api/shoppingCart/del");
        on(false, r -> updateNum(r.user, r.i("id"), r.i("num")), "/api/shoppingCart/updateNum");
        on(false, r -> updateSku(r), "/api/shoppingCart/updateSku");
        on(false, r -> addresses(r.user), "/api/address/getUserAddress");
        on(false, r -> saveAddress(r, null), "/api/address/add");
        on(false, r -> saveAddress(r, r.i("id")), "/api/address/update");
        on(false, r -> delAddress(r.user, r.i("id")), "/api/address/del");
        on(false, r -> preOrder(r, true), "/api/product/createPreOrder");
        on(false, r -> preOrder(r, false), "/api/product/createNullPreOrder");
        on(false, r -> freight(r), "/api/order/calculateFreightPrice");
        on(false, r -> discharge(r), "/api/order/isDischargeCargo");
        on(false, r -> placeOrder(r), "/api/order/createWechatAppOrder");
        on(false, r -> preOrderJson(order(r.user, r.i("id"), 0), r.user), "/api/order/pay");
        on(false, r -> cancelOrder(order(r.user, r.i("orderId"), -1)), "/api/order/cancelOrder", "/api/orderBlend/cancelOrder");
        on(false, r -> orderList(r), "/api/order/getPageList");
        on(false, r -> order(r.user, r.i("orderId"), -1), "/api/order/getOrderDetail");
        on(false, r -> (int) userOrders(r.user).stream().filter(o -> o.orderStatus == 12).count(), "/api/order/getUserWaitConfirmCount");
        on(false, r -> aliParam("order", order(r.user, r.i("orderId"), 0).orderNo, payMoney(r)), "/api/order/aliAppOrderPayParam", "/api/orderBlend/aliAppOrderPayParam");
        on(false, r -> wxParam(order(r.user, r.i("orderId"), 0).orderNo, payMoney(r)), "/api/order/wechatAppOrderPayParam", "/api/orderBlend/wechatAppOrderPayParam");
        // The code URL is built from a hash here, whereas WeChat Pay's native payment returns this
        // URL itself from its order call.
        on(false, r -> "weixin://wxpay/bizpayurl?pr=" + sign(order(r.user, r.i("orderId"), 0).orderNo + payMoney(r)).substring(0, 12),
                "/api/order/wechatAppOrderPayQRCode", "/api/orderBlend/wechatAppOrderPayQRCodeV3");
        on(false, r -> base + "pay/friend?orderNo=" + order(r.user, r.i("orderId"), 0).orderNo, "/api/orderBlend/friendLink");
        on(false, r -> makeUp(r), "/api/orderMakeUpDifference/create");
        on(false, r -> aliParam("makeUp", makeUpOrder(r).orderNo, makeUpOrder(r).makeDifferencePrice), "/api/orderMakeUpDifference/aliAppOrderPayParam");
        on(false, r -> wxParam(makeUpOrder(r).orderNo, makeUpOrder(r).makeDifferencePrice), "/api/orderMakeUpDifference/wechatAppOrderPayParam");
        on(false, r -> confirmRefund(r), "/api/order/confirmOrderRefundDifferencePrice");
        on(false, r -> credit(r), "/api/userCreditExtension/getUserCreditExtension");
        on(false, r -> map("price", r.user.owed), "/api/creditExtensionRepaymentOrder/getUserRepaymentOrderPrice");
        on(false, r -> repaymentOrder(r), "/api/creditExtensionRepaymentOrder/createCreditExtensionRepaymentOrder");
        on(false, r -> aliParam("repayment", "R" + r.i("orderId"), repayment(r)), "/api/creditExtensionRepaymentOrder/aliAppOrderPayParam");
        on(false, r -> wxParam("R" + r.i("orderId"), repayment(r)), "/api/creditExtensionRepaymentOrder/wechatAppOrderPayParam");
        on(false, r -> offline(r), "/api/creditExtensionRepaymentOrder/addAppOfflineRepayment");
        on(false, r -> upload(r), "/api/OrderAfterSaleController/checkEnhancePicture");
        on(false, r -> createAfterSale(r), "/api/OrderAfterSaleController/createOrderAfterSale");
        on(false, r -> afterSale(r.user, r.i("id")), "/api/OrderAfterSaleController/getAppOrderAfterSaleById");
        on(false, r -> afterSaleByNo(r.user, r.s("orderNo")), "/api/OrderAfterSaleController/getOrderAfterSaleByOrderNo");
        on(false, r -> flow(r.i("flowId")), "/api/OrderAfterFlowController/queryFlowByFlowId");
        on(false, r -> cancelAfterSale(afterSale(r.user, r.i("orderAfterSaleId"))), "/api/OrderAfterFlowController/terminateFlowByUserCancel");
        on(false, r -> config(r.s("name")), "/api/config/getByName");
    }

    private void on(boolean pub, Function<Req, Object> h, String... paths) {
        for (String p : paths) {
            routes.put(p, h);
            isPublic.put(p, pub);
        }
    }

    /** Runs the handler of a path; the reply's data, or a Fail. */
    Object handle(String path, Req r) {
        Function<Req, Object> h = routes.get(path);
        if (h == null) throw new Fail(404, "接口不存在: " + path);
        expireUnpaid();
        r.user = r.token == null ? null : tokens.get(r.token);
        if (!isPublic.get(path) && r.user == null)
            throw new Fail(401, r.token != null && retired.containsKey(r.token) ? retired.get(r.token) : "token过期");
        return h.apply(r);
    }

    // ---- users

    private Object sendCode(Req r) {
        String mobile = r.s("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        String code = String.format("%06d", rnd.nextInt(1000000));
        codes.put(mobile, code);
        // The code is only printed to standard output here, so no SMS reaches the number as it
        // would from a real login service.
        System.out.println("[SMS] " + mobile + " 验证码 " + code);
        return ok("验证码已发送");
    }

    private Object login(Req r) {
        String mobile = r.s("userName"), code = r.s("code");
        if (mobile == null || !mobile.matches("1\\d{10}")) throw new Fail("请输入正确的手机号");
        if (code == null || !code.equals(codes.get(mobile))) throw new Fail("验证码错误");
        codes.remove(mobile);
        User u = users.get(mobile);
        if (u == null) {
            u = new User();
            u.id = ++seq;
            u.mobile = mobile;
            u.credit = seed.get("creditLimit").getAsInt();
            if (u.credit > 0) u.details.add(new Detail(1, u.credit));
            for (JsonElement me : seed.getAsJsonArray("members")) {
                JsonObject m = me.getAsJsonObject();
                if (!m.get("mobile").getAsString().equals(mobile)) continue;
                u.userRank = 1;
                u.memberPositionName = m.get("memberPositionName").getAsString();
                u.discount = m.get("discount").getAsInt();
                u.expirationTime = System.currentTimeMillis() + m.get("days").getAsLong() * 86400000L;
            }
            users.put(mobile, u);
        }
        if (u.token != null) {
            tokens.remove(u.token);
            retired.put(u.token, "已在其他地方登录，请重新登录");
        }
        u.token = sign(mobile + rnd.nextLong());
        tokens.put(u.token, u);
        return u;
    }

    private Object logout(Req r) {
        User u = r.token == null ? null : tokens.remove(r.token);
        if (u != null) u.token = null;
        return ok("退出登录成功");
    }

    private Object cancel(User u) {
        if (u.owed > 0) throw new Fail("您有未还清的找木授信，暂不能注销账号");
        tokens.remove(u.token);
        users.remove(u.mobile);
        orders.values().removeIf(o -> o.userId == u.id);
        afterSales.values().removeIf(a -> a.userId == u.id);
        return ok("账户已注销");
    }

    String lastCode(String mobile) { return codes.get(mobile); }

    // ---- areas and regions

    private Area area(JsonObject o, Area city) {
        Area a = new Area();
        a.areaId = o.get("areaId").getAsInt();
        a.province = city == null ? o.get("province").getAsString() : city.province;
        a.city = city == null ? o.get("city").getAsString() : city.city;
        a.customerId = city == null ? o.get("customerId").getAsString() : city.customerId;
        if (city != null) {
            a.area = o.get("area").getAsString();
            a.adcode = o.get("adcode").getAsString();
            if (o.has("pickup")) {
                a.isPickUpMyself = 0;
                a.pickup = address(o.getAsJsonObject("pickup"), a);
            }
        }
        areas.put(a.areaId, a);
        return a;
    }

    private Address address(JsonObject o, Area a) {
        Address ad = new Address();
        ad.province = a.province;
        ad.city = a.city;
        ad.area = a.area;
        ad.detAddress = o.get("detAddress").getAsString();
        ad.consignee = o.get("consignee").getAsString();
        ad.linkPhone = o.get("linkPhone").getAsString();
        return ad;
    }

    private List<Area> areasOf(int cityId) {
        Area city = areas.get(cityId);
        if (city == null || !cities.contains(city)) throw new Fail("城市不存在");
        return city.areas;
    }

    private Area areaByName(String name) {
        for (Area c : cities)
            for (Area a : c.areas) if (a.area.equals(name) || a.adcode.equals(name)) return a;
        for (Area c : cities) if (c.city.equals(name) && !c.areas.isEmpty()) return c.areas.get(0);
        throw new Fail("当前地区暂未开通服务");
    }

    private Area areaOf(int areaId) {
        Area a = areas.get(areaId);
        if (a == null || cities.contains(a)) throw new Fail("请选择服务区域");
        return a;
    }

    private void pcaTree(Node parent, JsonArray items) {
        for (JsonElement e : items) {
            Node n = new Node();
            n.id = pca.size() + 1;
            n.name = e.isJsonArray() ? e.getAsJsonArray().get(0).getAsString() : e.getAsString();
            pca.put(n.id, n);
            parent.c.add(n);
            if (e.isJsonArray()) pcaTree(n, e.getAsJsonArray().get(1).getAsJsonArray());
        }
    }

    private List<Node> loadP(int id) {
        Node n = id == 0 ? pcaRoot : pca.get(id);
        if (n == null) throw new Fail("地区不存在");
        return n.c;
    }

    // ---- catalogue

    String url(String name) { return name == null || name.startsWith("http") ? name : base + "media/" + name; }

    private Map<String, Object> spuJson(Spu s, boolean full) {
        Map<String, Object> m = map("id", s.id, "name", s.name, "supplierTag", s.supplierTag, "cover", url(s.cover),
                "minPrice", s.skus.stream().mapToInt(k -> k.price).min().orElse(0),
                "maxPrice", s.skus.stream().mapToInt(k -> k.price).max().orElse(0),
                "categoryId", s.categoryId, "products", s.skus);
        if (full) {
            m.put("detail", URLEncoder.encode(s.detail.replace("src=\"", "src=\"" + base + "media/"), StandardCharsets.UTF_8));
            m.put("video", url(s.video));
            m.put("banner", s.banner.stream().map(this::url).collect(Collectors.toList()));
        }
        return m;
    }

    private Object home(Req r) {
        Area a = areaOf(r.i("areaId"));
        String name = r.s("productName");
        List<Object> categories = new ArrayList<>();
        for (JsonElement ce : seed.getAsJsonArray("categories")) {
            int id = ce.getAsJsonObject().get("id").getAsInt();
            categories.add(map("name", ce.getAsJsonObject().get("name").getAsString(), "productSpuList", spus.values().stream()
                    .filter(s -> s.categoryId == id && (name == null || s.name.contains(name))).map(s -> spuJson(s, false)).collect(Collectors.toList())));
        }
        List<Object> banners = new ArrayList<>();
        for (JsonElement be : seed.getAsJsonArray("banners")) {
            JsonObject b = be.getAsJsonObject();
            banners.add(map("cover", url(b.get("cover").getAsString()), "type", b.get("type").getAsInt(), "productId", b.has("productId") ? b.get("productId").getAsInt() : 0));
        }
        return map("customerId", a.customerId, "content", seed.get("notice").getAsString(), "specialOffers", seed.get("offers"),
                "banners", banners, "categories", categories);
    }

    private Spu spu(int id) {
        Spu s = spus.get(id);
        if (s == null) throw new Fail("商品不存在或已下架");
        return s;
    }

    private Object product(int spuId) { return spuJson(spu(spuId), true); }

    private Object search(Req r) {
        String name = r.s("name") == null ? "" : r.s("name").trim().toLowerCase();
        if (!name.isEmpty()) searched.merge(r.s("name").trim(), 1, Integer::sum);
        return map("list", page(spus.values().stream().filter(s -> (s.name + " " + s.supplierTag).toLowerCase().contains(name))
                .map(s -> spuJson(s, false)).collect(Collectors.toList()), r));
    }

    /** The page of all that the request's pageBO asks for: {page|pageNum|current, size|pageSize}, else its two numbers in order. */
    private <T> List<T> page(List<T> all, Req r) {
        JsonElement bo = r.j("pageBO");
        int page = 1, size = 10;
        if (bo != null && bo.isJsonObject()) {
            List<Integer> nums = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : bo.getAsJsonObject().entrySet()) {
                String k = e.getKey().toLowerCase();
                int v = toInt(e.getValue().getAsString());
                if (k.contains("size") || k.equals("limit") || k.equals("rows")) size = v;
                else if (k.contains("page") || k.contains("current") || k.equals("num")) page = v;
                else nums.add(v);
            }
            if (nums.size() == 2) { page = nums.get(0); size = nums.get(1); }
        }
        int from = Math.max(0, (page - 1) * size);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    private Object servers() {
        List<Object> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("servers")) {
            String u = e.getAsJsonObject().get("url").getAsString();
            l.add(map("name", e.getAsJsonObject().get("name").getAsString(), "url", u.equals("self") ? base : u));
        }
        return l;
    }

    private Object checkVersion(String versionCode) {
        if (versionCode == null || compare(versionCode, upgrade.get("versionCode").getAsString()) >= 0) return ok("已是最新版本");
        Map<String, Object> m = map("isTips", "1");
        upgrade.entrySet().forEach(e -> m.put(e.getKey(), e.getValue().getAsString()));
        m.put("url", url(upgrade.get("url").getAsString()));
        return m;
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? toInt(x[i]) : 0, i < y.length ? toInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    void setUpgrade(String versionCode, boolean force, String url, String updateFrom, String content) {
        upgrade = new JsonObject();
        upgrade.addProperty("versionCode", versionCode);
        upgrade.addProperty("isForce", force ? "1" : "0");
        upgrade.addProperty("url", url);
        upgrade.addProperty("updateFrom", updateFrom);
        upgrade.addProperty("versionContent", content);
    }

    private Object config(String name) {
        JsonObject c = seed.getAsJsonObject("config");
        if (name == null || !c.has(name)) throw new Fail("配置不存在");
        return c.get(name).getAsString();
    }

    private Object upload(Req r) {
        if (r.file == null || r.file.length == 0) throw new Fail("请选择文件");
        String ext = r.fileName != null && r.fileName.contains(".") ? r.fileName.substring(r.fileName.lastIndexOf('.')).toLowerCase() : ".jpg";
        String name = "u" + (++seq) + ext;
        files.put(name, r.file);
        return base + "files/" + name;
    }

    // ---- special sale

    private String specialCode(String text) {
        if (text == null) return null;
        String code = text.contains("code=") ? text.substring(text.indexOf("code=") + 5) : text.trim();
        for (JsonElement c : seed.getAsJsonObject("special").getAsJsonArray("codes")) if (c.getAsString().equals(code)) return code;
        return null;
    }

    private Object verifyPassword(String text) {
        if (specialCode(text) == null) throw new Fail("口令无效或已过期");
        return ok("口令验证成功");
    }

    private JsonObject specialItem(int productId) {
        for (JsonElement e : seed.getAsJsonObject("special").getAsJsonArray("items"))
            if (e.getAsJsonObject().get("productId").getAsInt() == productId) return e.getAsJsonObject();
        return null;
    }

    private Object specialList(Req r) {
        areaOf(r.i("areaId"));
        String name = r.s("name") == null ? "" : r.s("name").trim();
        List<Object> l = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonObject("special").getAsJsonArray("items")) {
            Sku k = skus.get(e.getAsJsonObject().get("productId").getAsInt());
            Spu s = spus.get(k.spuId);
            if (!s.name.contains(name)) continue;
            l.add(map("id", k.productId, "spuId", s.id, "name", s.name, "cover", url(s.cover), "price", k.price,
                    "specialSalePrice", e.getAsJsonObject().get("specialSalePrice").getAsInt(),
                    "specialSaleNum", Math.min(e.getAsJsonObject().get("specialSaleNum").getAsInt(), k.repertoryNumber),
                    "num", 0, "sku2String", k.sku.stream().map(a -> a.value).collect(Collectors.joining("*")), "supplierTag", s.supplierTag));
        }
        return map("list", page(l, r));
    }

    // ---- cart

    private Sku skuOf(Spu s, JsonElement productSku) {
        if (productSku == null || !productSku.isJsonObject()) throw new Fail("请选择规格");
        JsonObject want = productSku.getAsJsonObject();
        for (Sku k : s.skus)
            if (want.size() == k.sku.size() && k.sku.stream().allMatch(a -> want.has(a.key) && want.get(a.key).getAsString().equals(a.value))) return k;
        throw new Fail("请选择完整规格");
    }

    private Object addCart(Req r) {
        Spu s = spu(r.i("spuId"));
        Sku k = skuOf(s, r.j("productSku"));
        int areaId = areaOf(r.i("areaId")).areaId, num = r.i("num");
        if (num < 1) throw new Fail("数量不能小于1");
        CartRow row = r.user.cart.stream().filter(c -> c.productId == k.productId && c.areaId == areaId).findFirst().orElse(null);
        if ((row == null ? 0 : row.num) + num > k.repertoryNumber) throw new Fail("库存不足");
        if (row == null) {
            row = new CartRow();
            row.id = ++seq;
            row.productId = k.productId;
            row.areaId = areaId;
            r.user.cart.add(row);
        }
        row.num += num;
        return ok("加入购物车成功");
    }

    private Object cartList(User u, int areaId) {
        List<Object> l = new ArrayList<>();
        for (CartRow c : u.cart) {
            if (c.areaId != areaId) continue;
            Sku k = skus.get(c.productId);
            Spu s = spus.get(k.spuId);
            Map<String, Object> m = spuJson(s, false);
            m.putAll(map("id", c.id, "spuId", s.id, "productId", k.productId, "sku", k.sku, "price", k.price, "num", c.num,
                    "checkStatus", false, "productNum", k.repertoryNumber));
            l.add(m);
        }
        return map("products", l, "specialOffers", seed.get("offers"));
    }

    private CartRow row(User u, int id) {
        return u.cart.stream().filter(c -> c.id == id).findFirst().orElseThrow(() -> new Fail("购物车商品不存在"));
    }

    private Object delCart(Req r) {
        JsonElement ids = r.json != null && r.json.isJsonObject() ? r.j("ids") : r.json;
        if (ids == null || !ids.isJsonArray()) throw new Fail("请选择商品");
        List<Integer> l = new ArrayList<>();
        for (JsonElement e : ids.getAsJsonArray()) l.add(e.getAsInt());
        r.user.cart.removeIf(c -> l.contains(c.id));
        return ok("删除成功");
    }

    private Object updateNum(User u, int id, int num) {
        CartRow c = row(u, id);
        if (num < 1) throw new Fail("数量不能小于1");
        if (num > skus.get(c.productId).repertoryNumber) throw new Fail("库存不足");
        c.num = num;
        return ok("修改成功");
    }

    private Object updateSku(Req r) {
        CartRow c = row(r.user, r.i("id"));
        Sku k = skuOf(spus.get(skus.get(c.productId).spuId), r.j("productSku"));
        CartRow other = r.user.cart.stream().filter(o -> o != c && o.productId == k.productId && o.areaId == c.areaId).findFirst().orElse(null);
        if (other != null) {
            other.num = Math.min(other.num + c.num, k.repertoryNumber);
            r.user.cart.remove(c);
        } else {
            c.productId = k.productId;
            c.num = Math.min(c.num, k.repertoryNumber);
        }
        return ok("修改成功");
    }

    // ---- addresses

    private List<Address> addresses(User u) {
        List<Address> l = new ArrayList<>(u.addresses);
        l.sort((a, b) -> b.defAddress - a.defAddress);
        return l;
    }

    private Address addressOf(User u, int id) {
        return u.addresses.stream().filter(a -> a.id == id).findFirst().orElseThrow(() -> new Fail("地址不存在"));
    }

    private Object saveAddress(Req r, Integer id) {
        Address a = id == null ? new Address() : addressOf(r.user, id);
        String phone = r.s("linkPhone") != null ? r.s("linkPhone") : r.s("userPhone");
        if (blank(r.s("consignee"))) throw new Fail("请填写收货人");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Fail("请填写正确的手机号");
        if (blank(r.s("province")) || blank(r.s("city")) || blank(r.s("area"))) throw new Fail("请选择所在地区");
        if (blank(r.s("detAddress"))) throw new Fail("请填写详细地址");
        a.consignee = r.s("consignee").trim();
        a.linkPhone = phone;
        a.province = r.s("province");
        a.city = r.s("city");
        a.area = r.s("area");
        a.detAddress = r.s("detAddress").trim();
        if (r.i("defAddress") == 1) r.user.addresses.forEach(o -> o.defAddress = 0);
        a.defAddress = r.i("defAddress") == 1 ? 1 : 0;
        if (id == null) {
            a.id = ++seq;
            r.user.addresses.add(a);
        }
        return ok(id == null ? "添加成功" : "修改成功");
    }

    private Object delAddress(User u, int id) {
        u.addresses.remove(addressOf(u, id));
        return ok("删除成功");
    }

    // ---- orders

    private int freightFor(Order o, Address ad) {
        JsonObject f = seed.getAsJsonObject("freight");
        if (o.pickUpType == 2 || o.price >= f.get("freeAbove").getAsInt()) return 0;
        return ad == null || ad.city.equals(areas.get(o.areaId).city) ? f.get("near").getAsInt() : f.get("far").getAsInt();
    }

    private Object preOrder(Req r, boolean needItems) {
        Area area = areaOf(r.i("areaId"));
        int pick = r.i("pickUpType");
        if (pick != 1 && pick != 2) throw new Fail("请选择配送方式");
        if (pick == 2 && area.pickup == null) throw new Fail("该区域不支持到店自提");
        JsonElement list = r.j("list");
        if (needItems && (list == null || !list.isJsonArray() || list.getAsJsonArray().size() == 0)) throw new Fail("请选择商品");
        boolean special = specialCode(r.s("command")) != null;
        Order o = new Order();
        o.id = ++seq;
        o.userId = r.user.id;
        o.areaId = area.areaId;
        o.pickUpType = pick;
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
        if (list != null && list.isJsonArray()) for (JsonElement e : list.getAsJsonArray()) {
            JsonObject io = e.getAsJsonObject();
            Sku k = skus.get(io.has("productId") ? io.get("productId").getAsInt() : 0);
            if (k == null) throw new Fail("商品不存在或已下架");
            Spu s = spus.get(k.spuId);
            int num = io.has("num") ? io.get("num").getAsInt() : 0;
            if (num < 1) throw new Fail("数量不能小于1");
            if (num > k.repertoryNumber) throw new Fail(s.name + " 库存不足");
            JsonObject sp = special ? specialItem(k.productId) : null;
            if (sp != null && num > sp.get("specialSaleNum").getAsInt()) throw new Fail(s.name + " 超过特卖限购数量");
            Item it = new Item();
            it.productId = k.productId;
            it.spuId = s.id;
            it.productPrice = sp != null ? sp.get("specialSalePrice").getAsInt() : k.price;
            it.productNum = it.num = num;
            it.cover = url(s.cover);
            it.name = s.name;
            it.supplierTag = s.supplierTag;
            it.sku = skuBeans(s, k);
            o.productInfos.add(it);
            o.price += it.productPrice * num;
        }
        for (JsonElement e : seed.getAsJsonArray("offers")) {
            JsonObject f = e.getAsJsonObject();
            if (o.price >= f.get("fullPrice").getAsInt()) o.fullReductionPrice = Math.max(o.fullReductionPrice, f.get("subtractPrice").getAsInt());
        }
        if (r.user.userRank > 0 && r.user.expirationTime > System.currentTimeMillis()) {
            o.userRank = r.user.userRank;
            o.memberPositionName = r.user.memberPositionName;
            o.discount = r.user.discount;
            o.discountPrice = (o.price - o.fullReductionPrice) * (100 - o.discount) / 100;
        }
        o.address = pick == 2 ? area.pickup.copy() : r.user.addresses.stream().filter(a -> a.defAddress == 1).findFirst()
                .orElse(r.user.addresses.isEmpty() ? null : r.user.addresses.get(0));
        if (o.address != null) o.address = o.address.copy();
        o.freightPrice = freightFor(o, o.address);
        o.unloadOffer = pick == 1 ? seed.get("unloadPerItem").getAsInt() * o.productInfos.stream().mapToInt(i -> i.num).sum() : 0;
        o.expireTime = System.currentTimeMillis() + PAY_TIME;
        orders.put(o.id, o);
        return preOrderJson(o, r.user);
    }

    private List<SkuBean> skuBeans(Spu s, Sku k) {
        List<SkuBean> l = new ArrayList<>();
        for (int i = 0; i < s.specNames.size(); i++) {
            SkuBean b = new SkuBean();
            b.name = s.specNames.get(i);
            b.value = k.sku.get(i).value;
            b.values = s.specValues.get(i);
            l.add(b);
        }
        return l;
    }

    private Object preOrderJson(Order o, User u) {
        int total = o.price + o.freightPrice - o.fullReductionPrice - o.discountPrice + o.unloadPrice - o.creditExtensionPrice;
        return map("orderId", o.id, "orderNo", o.orderNo, "price", o.price, "freightPrice", o.freightPrice, "fullReductionPrice", o.fullReductionPrice,
                "unloadPrice", o.unloadOffer, "userRank", o.userRank, "discount", o.discount, "discountPrice", o.discountPrice,
                "totalPrice", o.placed ? o.unpaidAmount : total, "creditExtensionPrice", u.credit, "orderCreditExtensionPrice", o.creditExtensionPrice,
                "orderUnloadPrice", o.unloadPrice, "expireTime", o.expireTime, "address", o.address, "productInfos", o.productInfos, "remark", o.remark);
    }

    private List<Order> userOrders(User u) {
        List<Order> l = orders.values().stream().filter(o -> o.userId == u.id && o.placed).collect(Collectors.toList());
        l.sort((a, b) -> Long.compare(b.createTime, a.createTime) != 0 ? Long.compare(b.createTime, a.createTime) : b.id - a.id);
        return l;
    }

    /** The user's order; status -1 takes any placed order, -2 an order not yet placed, else that status. */
    private Order order(User u, int id, int status) {
        Order o = orders.get(id);
        if (o == null || o.userId != u.id || (status == -2) == o.placed) throw new Fail("订单不存在");
        if (status >= 0 && o.orderStatus != status) throw new Fail("当前订单状态不支持该操作");
        return o;
    }

    private Object freight(Req r) {
        Order o = order(r.user, r.i("orderId"), -2);
        o.address = addressOf(r.user, r.i("addressId")).copy();
        o.freightPrice = freightFor(o, o.address);
        return o.freightPrice;
    }

    private Object discharge(Req r) {
        Order o = order(r.user, r.i("orderId"), -2);
        int c = r.i("isDischargeCargo");
        if (c != 1 && c != 2) throw new Fail("参数错误");
        if (c == 1 && o.unloadOffer == 0) throw new Fail("该订单不提供卸货服务");
        o.unloadPrice = c == 1 ? o.unloadOffer : 0;
        return ok(c == 1 ? "已选择卸货服务" : "已取消卸货服务");
    }

    private Object placeOrder(Req r) {
        Order unpaid = orders.get(r.i("orderId"));
        // An unpaid order submitted again (to pay it) is not priced again: it is paid as it stands.
        if (unpaid != null && unpaid.placed && unpaid.userId == r.user.id && unpaid.orderStatus == 0)
            return map("orderId", unpaid.id, "orderNo", unpaid.orderNo, "payPrice", unpaid.unpaidAmount);
        Order o = order(r.user, r.i("orderId"), -2);
        if (o.productInfos.isEmpty()) throw new Fail("请选择商品");
        if (o.pickUpType == 1) {
            if (r.s("addressId") == null) throw new Fail("请选择收货地址");
            o.address = addressOf(r.user, r.i("addressId")).copy();
            o.freightPrice = freightFor(o, o.address);
        }
        int unload = r.i("unloadPrice");
        if (unload != 0 && unload != o.unloadOffer) throw new Fail("卸货费有误");
        o.unloadPrice = unload;
        String code = r.s("referralCode");
        if (code != null && !code.isEmpty() && code.length() != 4) throw new Fail("推荐码应为4位");
        int credit = r.i("creditExtensionPrice"), payable = o.price + o.freightPrice - o.fullReductionPrice - o.discountPrice + o.unloadPrice;
        if (credit < 0 || credit > r.user.credit) throw new Fail("找木授信余额不足");
        if (credit > payable) throw new Fail("授信金额不能大于订单金额");
        for (Item it : o.productInfos) if (it.productNum > skus.get(it.productId).repertoryNumber) throw new Fail(it.name + " 库存不足");
        for (Item it : o.productInfos) skus.get(it.productId).repertoryNumber -= it.productNum;
        useCredit(r.user, credit, 2);
        o.creditExtensionPrice = o.amountPaid = credit;
        o.referralCode = code;
        o.remark = r.s("remark") == null ? "" : r.s("remark");
        o.payPrice = payable - credit;
        o.placed = true;
        o.createTime = o.updateTime = System.currentTimeMillis();
        o.expireTime = o.createTime + PAY_TIME;
        if (o.pickUpType == 2) o.pickUpCode = String.format("%06d", rnd.nextInt(1000000));
        if (o.payPrice == 0) {
            o.orderStatus = 6;
            o.payTime = o.createTime;
        } else o.unpaidAmount = o.payPrice;
        return map("orderId", o.id, "orderNo", o.orderNo, "payPrice", o.payPrice);
    }

    private void useCredit(User u, int c, int type) {
        if (c <= 0) return;
        u.credit -= c;
        u.owed += c;
        u.details.add(new Detail(type, c));
    }

    private void returnCredit(User u, int c, int type) {
        if (c <= 0) return;
        u.credit += c;
        u.owed = Math.max(0, u.owed - c);
        u.details.add(new Detail(type, c));
    }

    private Object cancelOrder(Order o) {
        if (!Arrays.asList(0, 6, 11, 12, 13).contains(o.orderStatus)) throw new Fail("当前订单状态不可取消");
        closeOrder(o);
        return ok("订单已取消");
    }

    private void closeOrder(Order o) {
        for (Item it : o.productInfos) skus.get(it.productId).repertoryNumber += it.productNum;
        User u = users.values().stream().filter(x -> x.id == o.userId).findFirst().orElse(null);
        if (u != null) returnCredit(u, o.creditExtensionPrice, 3);
        o.amountRefunded += o.amountPaid;
        o.orderStatus = 3;
        o.unpaidAmount = 0;
        o.updateTime = System.currentTimeMillis();
    }

    private void expireUnpaid() {
        long now = System.currentTimeMillis();
        for (Order o : orders.values()) if (o.placed && o.orderStatus == 0 && o.expireTime < now) closeOrder(o);
    }

    private Object orderList(Req r) {
        Predicate<Order> f = r.s("status") == null || r.s("status").isEmpty() ? o -> true : o -> o.orderStatus == r.i("status");
        return map("list", page(userOrders(r.user).stream().filter(f).collect(Collectors.toList()), r));
    }

    private int payMoney(Req r) {
        Order o = order(r.user, r.i("orderId"), 0);
        int m = r.s("payMoney") == null ? o.unpaidAmount : r.i("payMoney");
        if (m <= 0 || m > o.unpaidAmount) throw new Fail("支付金额有误");
        return m;
    }

    private String aliParam(String kind, String no, int cents) {
        String biz = gson.toJson(map("out_trade_no", kind + "_" + no + "_" + System.currentTimeMillis(), "total_amount",
                BigDecimal.valueOf(cents, 2).toPlainString(), "subject", "找木订单" + no, "product_code", "QUICK_MSECURITY_PAY"));
        String p = "app_id=" + seed.getAsJsonObject("config").get("alipayAppId").getAsString() + "&biz_content=" + URLEncoder.encode(biz, StandardCharsets.UTF_8)
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + URLEncoder.encode(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), StandardCharsets.UTF_8) + "&version=1.0";
        // The sign here is a SHA-256 hex digest of the unsigned string. With sign_type RSA2,
        // Alipay's app payment expects an RSA signature made with the merchant's private key, so
        // Alipay would not accept this string.
        return p + "&sign=" + sign(p);
    }

    private Object wxParam(String no, int cents) {
        // The prepay id is made up from a hash here. Real WeChat Pay app parameters carry a prepay
        // id that WeChat Pay issues from its unified order call.
        String prepay = "wx" + sign(no + cents + System.nanoTime()).substring(0, 30);
        String ts = String.valueOf(System.currentTimeMillis() / 1000), nonce = sign(prepay).substring(0, 16);
        Map<String, Object> m = map("appid", seed.getAsJsonObject("config").get("wechatAppId").getAsString(), "partnerId", seed.getAsJsonObject("config").get("wechatPartnerId").getAsString(),
                "prepayId", prepay, "nonceStr", nonce, "timestamp", ts, "packageVal", "Sign=WXPay");
        // WeChat Pay expects an MD5 or HMAC-SHA256 sign over the sorted key=value pairs joined
        // with the merchant key, whereas this sign is an uppercased SHA-256 of the map's toString.
        m.put("sign", sign(m.toString()).toUpperCase());
        return m;
    }

    private Order makeUpOrder(Req r) {
        Order o = order(r.user, r.i("orderId"), 12);
        if (o.makeDifferencePrice <= 0) throw new Fail("该订单无需补差价");
        return o;
    }

    private Object makeUp(Req r) {
        Order o = makeUpOrder(r);
        int c = r.i("creditExtensionPrice");
        if (c < 0 || c > r.user.credit || c > o.makeDifferencePrice) throw new Fail("找木授信金额有误");
        useCredit(r.user, c, 5);
        o.creditExtensionPrice += c;
        o.amountPaid += c;
        o.makeDifferencePrice -= c;
        if (o.makeDifferencePrice == 0) o.orderStatus = 6;
        o.updateTime = System.currentTimeMillis();
        return map("orderId", o.id, "makeDifferencePrice", o.makeDifferencePrice);
    }

    private Object confirmRefund(Req r) {
        Order o = order(r.user, r.i("orderId"), 12);
        if (o.makeDifferencePrice > 0) throw new Fail("该订单需补差价");
        returnCredit(r.user, o.refundDifferenceCreditExtensionPrice, 4);
        o.amountRefunded += o.refundDifferencePrice;
        o.payPrice -= o.refundDifferencePrice - o.refundDifferenceCreditExtensionPrice;
        o.creditExtensionPrice -= o.refundDifferenceCreditExtensionPrice;
        o.orderStatus = 6;
        o.updateTime = System.currentTimeMillis();
        return ok("已确认，差价将原路退回");
    }

    /** The page a friend opens from friendLink: the order and what is left to pay. */
    String friendPage(String orderNo) {
        Order o = orders.values().stream().filter(x -> x.placed && x.orderNo.equals(orderNo)).findFirst().orElse(null);
        if (o == null) return null;
        return "<html><head><meta charset=\"utf-8\"><title>好友代付</title></head><body><h3>找木订单 " + o.orderNo + "</h3><p>"
                + o.productInfos.stream().map(i -> i.name + " x" + i.productNum).collect(Collectors.joining("<br>"))
                + "</p><p>待支付 ¥" + BigDecimal.valueOf(o.orderStatus == 0 ? o.unpaidAmount : 0, 2).toPlainString() + "</p></body></html>";
    }

    // ---- credit

    private Object credit(Req r) {
        List<Detail> l = new ArrayList<>(r.user.details);
        java.util.Collections.reverse(l);
        return map("price", r.user.credit, "waitRepaymentPrice", r.user.owed, "details", page(l, r));
    }

    private Object repaymentOrder(Req r) {
        int price = r.i("price");
        if (price <= 0 || price > r.user.owed) throw new Fail("还款金额有误");
        int id = ++seq;
        r.user.repayments.put(id, price);
        return map("creditExtensionOrderId", id, "price", price);
    }

    private int repayment(Req r) {
        Integer p = r.user.repayments.get(r.i("orderId"));
        if (p == null) throw new Fail("还款订单不存在");
        return p;
    }

    private Object offline(Req r) {
        int price = r.i("payPrice");
        if (price <= 0 || price > r.user.owed) throw new Fail("还款金额有误");
        if (blank(r.s("payTime"))) throw new Fail("请选择还款时间");
        if (blank(r.s("payVoucher"))) throw new Fail("请上传还款凭证");
        r.user.offline.add(map("id", ++seq, "payPrice", price, "payTime", r.s("payTime"), "payVoucher", r.s("payVoucher"), "status", 0));
        return ok("保存成功，等待审核");
    }

    // ---- after-sales

    private Object createAfterSale(Req r) {
        Order o = orders.values().stream().filter(x -> x.userId == r.user.id && x.placed && x.orderNo.equals(r.s("orderNo"))).findFirst()
                .orElseThrow(() -> new Fail("订单不存在"));
        AfterSale old = afterSales.get(o.orderAfterSaleId);
        if (o.orderStatus != 2 && !(o.orderStatus == 15 && old != null && old.auditStatus == 7)) throw new Fail("当前订单不可申请售后");
        int type = r.i("afterSaleType"), reason = r.i("afterSaleReason");
        if (type != 1 && type != 2) throw new Fail("请选择售后类型");
        if (reason != 1 && reason != 2) throw new Fail("请选择售后原因");
        if (blank(r.s("userRemark"))) throw new Fail("请填写问题描述");
        JsonElement ps = r.j("orderAfterSaleProduct");
        if (ps == null || !ps.isJsonArray() || ps.getAsJsonArray().size() == 0) throw new Fail("请选择售后商品");
        AfterSale a = new AfterSale();
        for (JsonElement e : ps.getAsJsonArray()) {
            JsonObject p = e.getAsJsonObject();
            int pid = p.get("productId").getAsInt(), num = (p.has("num") ? p.get("num") : p.get("productNum")).getAsInt();
            Item it = o.productInfos.stream().filter(i -> i.productId == pid).findFirst().orElseThrow(() -> new Fail("商品不在该订单中"));
            if (num < 1 || num > it.productNum) throw new Fail(it.name + " 售后数量有误");
            Ret t = new Ret();
            t.productCover = it.cover;
            t.productName = it.name;
            t.supplierTag = it.supplierTag;
            t.productSku = it.sku;
            t.productPrice = it.productPrice;
            t.productNum = num;
            a.returnGoodsProduct.add(t);
            a.amountAfterSale += it.productPrice * num;
        }
        a.id = ++seq;
        a.orderId = o.id;
        a.userId = r.user.id;
        a.orderNo = o.orderNo;
        a.afterSaleType = type;
        a.afterSaleReason = reason;
        a.flowId = type;
        a.userRemark = r.s("userRemark");
        a.userUploadImagesList = r.s("userUploadImagesList") == null ? "" : r.s("userUploadImagesList");
        a.createdTime = a.updatedTime = System.currentTimeMillis();
        afterSales.put(a.id, a);
        o.orderStatus = 15;
        o.auditStatus = 0;
        o.orderAfterSaleId = a.id;
        o.updateTime = a.createdTime;
        return ok("售后申请成功");
    }

    private AfterSale afterSale(User u, int id) {
        AfterSale a = afterSales.get(id);
        if (a == null || a.userId != u.id) throw new Fail("售后记录不存在");
        return a;
    }

    private Object afterSaleByNo(User u, String orderNo) {
        return afterSales.values().stream().filter(a -> a.userId == u.id && a.orderNo.equals(orderNo)).max((x, y) -> x.id - y.id)
                .orElseThrow(() -> new Fail("售后记录不存在"));
    }

    private Object flow(int flowId) {
        if (flowId < 1 || flowId > FLOWS.size()) throw new Fail("售后流程不存在");
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < FLOWS.get(flowId - 1).size(); i++) l.add(map("alias", FLOWS.get(flowId - 1).get(i), "value", String.valueOf(i + 1)));
        return l;
    }

    private Object cancelAfterSale(AfterSale a) {
        if (a.auditStatus != 0 && a.auditStatus != 7) throw new Fail("售后已处理，无法取消");
        a.auditStatus = 6;
        a.updatedTime = System.currentTimeMillis();
        Order o = orders.get(a.orderId);
        if (o != null && o.orderAfterSaleId == a.id) {
            o.orderStatus = 2;
            o.auditStatus = 0;
        }
        return ok("已取消售后");
    }

    // ---- staff actions

    void deliver(int orderId) {
        Order o = staffOrder(orderId);
        if (!Arrays.asList(6, 7, 8, 9, 10, 11, 13).contains(o.orderStatus)) throw new IllegalStateException("order " + orderId + " is in status " + o.orderStatus);
        o.driverMobile = seed.getAsJsonObject("config").get("driverMobile").getAsString();
        o.orderStatus = 2;
        o.orderReceivingTime = o.updateTime = System.currentTimeMillis();
    }

    void dispatch(int orderId, int status) {
        Order o = staffOrder(orderId);
        if (status < 7 || status > 10 || !Arrays.asList(6, 7, 8, 9, 11, 13).contains(o.orderStatus)) throw new IllegalStateException("order " + orderId + " is in status " + o.orderStatus);
        o.driverMobile = seed.getAsJsonObject("config").get("driverMobile").getAsString();
        o.orderStatus = status;
        o.updateTime = System.currentTimeMillis();
    }

    void changeOrder(int orderId, int difference, String content) {
        Order o = staffOrder(orderId);
        if (!Arrays.asList(6, 11, 13).contains(o.orderStatus)) throw new IllegalStateException("order " + orderId + " is in status " + o.orderStatus);
        if (difference < 0 && -difference > o.payPrice + o.creditExtensionPrice) throw new IllegalArgumentException("refund above the order's amount");
        o.makeDifferencePrice = Math.max(0, difference);
        o.refundDifferencePrice = Math.max(0, -difference);
        o.refundDifferenceCreditExtensionPrice = Math.min(o.refundDifferencePrice, o.creditExtensionPrice);
        o.updateContent = new ArrayList<>(Arrays.asList(content));
        o.orderStatus = 12;
        o.updateTime = System.currentTimeMillis();
    }

    void auditAfterSale(int afterSaleId, boolean approve, String rejectReason) {
        AfterSale a = afterSales.get(afterSaleId);
        if (a == null || a.auditStatus != 0) throw new IllegalStateException("no pending after-sale " + afterSaleId);
        Order o = orders.get(a.orderId);
        a.updatedTime = System.currentTimeMillis();
        if (approve) {
            a.auditStatus = 6;
            a.flowStep = String.valueOf(FLOWS.get(a.flowId - 1).size());
            o.orderStatus = 16;
            o.auditStatus = 1;
            int refund = Math.min(a.amountAfterSale, o.amountPaid - o.amountRefunded);
            o.amountRefunded += refund;
            int back = Math.min(refund, o.creditExtensionPrice);
            o.creditExtensionPrice -= back;
            users.values().stream().filter(u -> u.id == o.userId).forEach(u -> returnCredit(u, back, 4));
        } else {
            a.auditStatus = 7;
            a.flowStep = "2";
            a.rejectReason = rejectReason;
            o.auditStatus = 6;
        }
    }

    /** Staff: grants (type 1) or deducts (type 6) available credit. */
    void adjustCredit(String mobile, int cents) {
        User u = users.get(mobile);
        u.credit += cents;
        u.details.add(new Detail(cents > 0 ? 1 : 6, Math.abs(cents)));
    }

    List<Map<String, Object>> offline(String mobile) { return new ArrayList<>(users.get(mobile).offline); }

    private Order staffOrder(int id) {
        Order o = orders.get(id);
        if (o == null || !o.placed) throw new IllegalArgumentException("no order " + id);
        return o;
    }

    // ---- helpers

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** A reply with no data but a message. */
    static final class Msg { final String msg; Msg(String msg) { this.msg = msg; } }

    static Msg ok(String msg) { return new Msg(msg); }

    static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    static int toInt(String s) {
        return blank(s) ? 0 : new BigDecimal(s.trim()).setScale(0, RoundingMode.HALF_UP).intValueExact();
    }

    static List<String> strings(JsonArray a) {
        List<String> l = new ArrayList<>();
        for (JsonElement e : a) l.add(e.getAsString());
        return l;
    }

    static String sign(String s) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder b = new StringBuilder();
            for (byte x : d) b.append(String.format("%02x", x));
            return b.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
