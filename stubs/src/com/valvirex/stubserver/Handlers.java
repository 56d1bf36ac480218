/*
 * Stand-in for the app's backend server: one method per endpoint of
 * com.valvirex.customer.net.ApiService (paths relative to /api/). Each answers a JSON object; the
 * server adds code 0, a Fail answers its own code (10000 = no valid session) and message.
 */
package com.valvirex.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class Handlers {
    interface Route {
        JsonObject handle(StubServer.Request q);
    }

    static class Fail extends RuntimeException {
        final JsonObject json;

        Fail(JsonObject json) {
            this.json = json;
        }
    }

    private static final Gson GSON = new Gson();
    private final Store s;

    private Handlers(Store store) {
        s = store;
    }

    static Map<String, Route> routes(Store store) {
        Handlers h = new Handlers(store);
        Map<String, Route> r = new HashMap<>();
        r.put("POST user/login", h::login);
        r.put("POST user/head_icon", h::uploadHeadIcon);
        r.put("POST user/logout", h::logout);
        r.put("GET user/info", h::userInfo);
        r.put("POST user/register", h::register);
        r.put("POST user/password/reset", h::resetPassword);
        r.put("POST user/code/register", h::sendRegisterCode);
        r.put("POST user/code/reset", h::sendResetCode);
        r.put("POST user/feedback", h::feedback);
        r.put("GET user/coupon/list", h::coupons);
        r.put("POST user/coupon/add", h::addCoupon);
        r.put("GET user/invite", h::invite);
        r.put("POST device/register", h::registerDevice);
        r.put("GET setting", h::setting);
        r.put("GET notice/list", h::notices);
        r.put("GET ad/pop", h::popAd);
        r.put("GET ad/launch", h::launchAd);
        r.put("GET ad/list", h::ads);
        r.put("GET shop/detail", h::shopDetail);
        r.put("GET shop/business_time", h::businessTime);
        r.put("GET shop/list", h::shops);
        r.put("GET shop/filters", h::filters);
        r.put("GET shop/menu", h::menu);
        r.put("GET shop/reviews", h::reviews);
        r.put("GET shop/order_tip", h::orderTip);
        r.put("GET shop/search", h::search);
        r.put("GET shop/discount/list", h::discountShops);
        r.put("GET order/list", h::orders);
        r.put("GET order/second_order/time", h::secondOrderTime);
        r.put("GET csrf", h::csrf);
        r.put("POST order/take", h::takeOrder);
        r.put("POST order/review", h::review);
        r.put("GET order/payment/methods", h::paymentMethods);
        r.put("POST order/payment/offline", h::offlinePayment);
        r.put("POST order/payment/paypal", h::paypalPayment);
        r.put("GET order/share/tip", h::shareTip);
        r.put("POST order/share/upload", h::shareUpload);
        r.put("GET delivery/distance", h::distance);
        r.put("GET delivery/last_location", h::lastLocation);
        r.put("GET location/geocode", h::geocode);
        r.put("GET delivery/couriers", h::couriers);
        return r;
    }

    // ---- helpers ----

    static Fail fail(int code, String message) {
        return new Fail(obj("code", code, "message", message));
    }

    /** An object from key, value pairs. */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : GSON.toJsonTree(kv[i + 1]));
        }
        return o;
    }

    static JsonArray array(List<? extends JsonElement> list) {
        JsonArray a = new JsonArray();
        for (JsonElement e : list) {
            a.add(e);
        }
        return a;
    }

    static <T> List<T> page(List<T> list, int page, int size) {
        int from = Math.min(list.size(), Math.max(0, (page - 1) * size));
        return list.subList(from, Math.min(list.size(), from + size));
    }

    private Store.User user(StubServer.Request q) {
        Integer id = q.token == null ? null : s.sessions.get(q.token);
        if (id == null) {
            throw fail(10000, "登录已失效，请重新登录");
        }
        return s.userById(id);
    }

    /** A post carries a token fetched from csrf by the same user; each token is good once. */
    private void checkCsrf(StubServer.Request q, Store.User user) {
        Integer owner = s.csrfs.remove(String.valueOf(q.get("csrf_token")));
        if (owner == null || owner != user.id) {
            throw fail(1, "页面已过期，请重试");
        }
    }

    private JsonObject shop(StubServer.Request q) {
        JsonObject shop = s.shop(q.getInt("shop_id", 0));
        if (shop == null) {
            throw fail(1, "商家不存在");
        }
        return shop;
    }

    private Store.Order myOrder(Store.User user, StubServer.Request q) {
        Store.Order o = s.order(q.getInt("order_id", 0));
        if (o == null || o.userId != user.id) {
            throw fail(1, "订单不存在");
        }
        s.progress(o);
        return o;
    }

    private List<Store.Order> myOrders(Store.User user) {
        List<Store.Order> list = new ArrayList<>();
        for (int i = s.orders.size() - 1; i >= 0; i--) {
            Store.Order o = s.orders.get(i);
            if (o.userId == user.id) {
                s.progress(o);
                list.add(o);
            }
        }
        return list;
    }

    private JsonObject shopJson(JsonObject shop, double[] from) {
        JsonObject j = new JsonObject();
        for (String key : new String[]{"id", "name", "desc", "cashDiscount", "newArrival", "exclusive", "hotSale",
                "recommend", "discount", "discountType", "addr", "contactNumber"}) {
            j.add(key, shop.get(key));
        }
        j.addProperty("image", s.image(shop.get("image").getAsString()));
        j.addProperty("business", Store.open(shop) ? 1 : 0);
        List<String> today = Store.hours(shop, Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1);
        j.addProperty("today_business_time", today.isEmpty() ? "休息" : String.join(" ", today));
        j.addProperty("location", shop.get("lat").getAsString() + "," + shop.get("lng").getAsString());
        if (from != null) {
            j.addProperty("distance", Math.round(Store.distance(shop, from) / 10) / 100.0);
        }
        return j;
    }

    /** Open shops first, then recommended, hot, by id. */
    private List<JsonObject> sortedShops() {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("shops")) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, Comparator.<JsonObject>comparingInt(o -> Store.open(o) ? 0 : 1)
                .thenComparingInt(o -> -o.get("recommend").getAsInt())
                .thenComparingInt(o -> -o.get("hotSale").getAsInt())
                .thenComparingInt(o -> o.get("id").getAsInt()));
        return list;
    }

    private JsonObject shopList(List<JsonObject> shops, double[] from) {
        List<JsonObject> data = new ArrayList<>();
        for (JsonObject shop : shops) {
            data.add(shopJson(shop, from));
        }
        return obj("data", array(data));
    }

    // ---- user / account ----

    JsonObject login(StubServer.Request q) {
        Store.User u = s.userByPhone(String.valueOf(q.get("number")));
        if (u == null || !u.password.equals(q.get("password"))) {
            throw fail(1, "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        s.sessions.put(token, u.id);
        if (q.get("device_token") != null && !q.get("device_token").isEmpty()) {
            s.devices.put(q.get("device_token"), u.phone);
        }
        return obj("message", "登录成功", "user", obj("id", u.id, "token", token, "headIcon", u.headIcon,
                "nickName", u.nickName, "phoneNumber", u.phone));
    }

    JsonObject uploadHeadIcon(StubServer.Request q) {
        Store.User u = user(q);
        byte[] file = q.files.get("head_icon");
        if (file == null || file.length == 0) {
            throw fail(1, "请选择图片");
        }
        u.headIcon = "head_" + u.id + "_" + System.currentTimeMillis() + ".png";
        s.photos.put(u.headIcon, file);
        return obj("message", "头像已更新", "headIcon", u.headIcon);
    }

    JsonObject logout(StubServer.Request q) {
        user(q);
        s.sessions.remove(q.token);
        return obj("message", "已退出登录");
    }

    JsonObject userInfo(StubServer.Request q) {
        Store.User u = user(q);
        int reviewCount = 0;
        List<Store.Order> orders = myOrders(u);
        for (Store.Order o : orders) {
            reviewCount += o.json.get("hasReview").getAsBoolean() ? 1 : 0;
        }
        return obj("user", obj("id", u.id, "headIcon", u.headIcon, "nickName", u.nickName, "phoneNumber", u.phone,
                "orderCount", orders.size(), "reviewCount", reviewCount, "favCount", 0));
    }

    JsonObject register(StubServer.Request q) {
        String number = String.valueOf(q.get("number"));
        if (s.userByPhone(number) != null) {
            throw fail(1, "该手机号已注册");
        }
        if (q.get("password") == null || q.get("password").isEmpty()) {
            throw fail(1, "请输入密码");
        }
        if (!s.takeSms(number, q.get("code"))) {
            throw fail(1, "验证码错误");
        }
        s.addUser(number, q.get("password"));
        return obj("message", "注册成功");
    }

    JsonObject resetPassword(StubServer.Request q) {
        Store.User u = s.userByPhone(String.valueOf(q.get("number")));
        if (u == null) {
            throw fail(1, "该手机号未注册");
        }
        if (q.get("password") == null || q.get("password").isEmpty()) {
            throw fail(1, "请输入密码");
        }
        if (!s.takeSms(u.phone, q.get("code"))) {
            throw fail(1, "验证码错误");
        }
        u.password = q.get("password");
        return obj("message", "密码已修改");
    }

    JsonObject sendRegisterCode(StubServer.Request q) {
        String number = q.get("number");
        if (number == null || number.isEmpty()) {
            throw fail(1, "请输入手机号");
        }
        if (s.userByPhone(number) != null) {
            throw fail(1, "该手机号已注册");
        }
        s.sendSms(number);
        return obj("message", "验证码已发送");
    }

    JsonObject sendResetCode(StubServer.Request q) {
        Store.User u = s.userByPhone(String.valueOf(q.get("number")));
        if (u == null) {
            throw fail(1, "该手机号未注册");
        }
        s.sendSms(u.phone);
        return obj("message", "验证码已发送");
    }

    JsonObject feedback(StubServer.Request q) {
        Store.User u = user(q);
        String content = q.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw fail(1, "请填写反馈内容");
        }
        s.feedbacks.add(u.phone + ": " + content);
        return obj("message", "反馈已收到");
    }

    JsonObject coupons(StubServer.Request q) {
        Store.User u = user(q);
        List<JsonObject> list = new ArrayList<>();
        for (int i = s.coupons.size() - 1; i >= 0; i--) {
            Store.UserCoupon c = s.coupons.get(i);
            if (c.userId == u.id) {
                list.add(obj("id", c.id, "status", c.status, "updateTime", Store.time(c.updateTime), "coupon", c.coupon));
            }
        }
        return obj("data", array(page(list, q.getInt("page", 1), 20)));
    }

    JsonObject addCoupon(StubServer.Request q) {
        Store.User u = user(q);
        JsonObject coupon = s.coupon("code", String.valueOf(q.get("code")).trim().toUpperCase(Locale.ROOT));
        if (coupon == null) {
            throw fail(1, "优惠码无效");
        }
        for (Store.UserCoupon c : s.coupons) {
            if (c.userId == u.id && c.coupon.get("id").equals(coupon.get("id"))) {
                throw fail(1, "您已领取过该优惠券");
            }
        }
        s.addCoupon(u, coupon);
        return obj("message", "领取成功");
    }

    /** Invitees are users whose inviter is this user; a finished order makes one complete. */
    JsonObject invite(StubServer.Request q) {
        Store.User u = user(q);
        int invitees = 0, complete = 0;
        for (Store.User other : s.users) {
            if (other.inviter != null && other.inviter == u.id) {
                invitees++;
                for (Store.Order o : myOrders(other)) {
                    if (o.json.get("status").getAsInt() == 4) {
                        complete++;
                        break;
                    }
                }
            }
        }
        String url = s.base + "/weixin/share/" + u.id;
        double reward = complete * s.settingNumber("inviter_coupon_discount");
        return obj("invite_info", obj("invitee_coupon_discount", s.setting("invitee_coupon_discount"),
                "inviter_coupon_discount", s.setting("inviter_coupon_discount"), "invite_url", url,
                "invite_short_url", url, "total_reward_fee", String.format(Locale.ROOT, "%.2f", reward),
                "total_invitee_user_count", invitees, "total_invitee_complete_user_count", complete));
    }

    /** The body text is "device_token=...&contact_number=...", parsed into the fields. */
    JsonObject registerDevice(StubServer.Request q) {
        String token = q.get("device_token");
        if (token == null || token.isEmpty()) {
            throw fail(1, "缺少设备号");
        }
        s.devices.put(token, String.valueOf(q.get("contact_number")));
        return obj("message", "设备已登记");
    }

    // ---- settings, notices, ads ----

    JsonObject setting(StubServer.Request q) {
        String value = s.setting(String.valueOf(q.get("key")));
        if (value == null) {
            throw fail(1, "设置不存在");
        }
        return obj("setting", obj("key", q.get("key"), "value", value));
    }

    /** Readable without a session, but a token the server no longer knows is an expired session. */
    JsonObject notices(StubServer.Request q) {
        if (q.token != null) {
            user(q);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : s.data.getAsJsonArray("notices")) {
            JsonObject n = e.getAsJsonObject();
            list.add(obj("id", n.get("id"), "title", n.get("title"), "update_time", n.get("update_time")));
        }
        Collections.sort(list, Comparator.comparing((JsonObject n) -> n.get("update_time").getAsString()).reversed());
        return obj("data", array(page(list, q.getInt("page", 1), q.getInt("page_size", 20))));
    }

    /** The pop ad's fields; none while it is taken down. */
    JsonObject popAd(StubServer.Request q) {
        JsonElement ad = s.data.get("pop_ad");
        return ad != null && ad.isJsonObject() ? ad.getAsJsonObject().deepCopy() : new JsonObject();
    }

    /** The launch ad the splash screen keeps for the next start; none while it is taken down. */
    JsonObject launchAd(StubServer.Request q) {
        return obj("launch_adv", s.data.get("launch_ad"));
    }

    JsonObject ads(StubServer.Request q) {
        return obj("data", s.data.getAsJsonArray("banner_ads").deepCopy());
    }

    // ---- shops ----

    JsonObject shopDetail(StubServer.Request q) {
        return obj("data", shopJson(shop(q), null));
    }

    JsonObject businessTime(StubServer.Request q) {
        JsonObject shop = shop(q), hours = new JsonObject();
        for (int day = 0; day < 7; day++) {
            hours.add("value" + day, GSON.toJsonTree(Store.hours(shop, day)));
        }
        return obj("business_time", hours);
    }

    /** area 0 = all, -1 = nearby (within nearby_km of location, nearest first); style 0 = all. */
    JsonObject shops(StubServer.Request q) {
        int area = q.getInt("area", 0), style = q.getInt("style", 0);
        final double[] from = q.get("location") == null ? null : Store.point(q.get("location"));
        if (area == -1 && from == null) {
            throw fail(1, "无法获取当前位置");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : sortedShops()) {
            boolean styleOk = style == 0 || shop.getAsJsonArray("styles").contains(GSON.toJsonTree(style));
            boolean areaOk = area == 0 || (area == -1 ? Store.distance(shop, from) <= s.settingNumber("nearby_km") * 1000
                    : shop.get("area").getAsInt() == area);
            if (styleOk && areaOk) {
                list.add(shop);
            }
        }
        if (area == -1) {
            Collections.sort(list, Comparator.comparingDouble(shop -> Store.distance(shop, from)));
        }
        return shopList(page(list, q.getInt("page", 1), q.getInt("page_size", 20)), from);
    }

    JsonObject filters(StubServer.Request q) {
        return obj("area_list", s.data.get("areas"), "style_list", s.data.get("styles"));
    }

    JsonObject menu(StubServer.Request q) {
        JsonObject shop = shop(q);
        JsonArray categories = shop.getAsJsonArray("menu").deepCopy();
        for (JsonElement cat : categories) {
            for (JsonElement e : cat.getAsJsonObject().getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                item.add("shop_id", shop.get("id"));
                item.addProperty("realPrice", Store.realPrice(item));
                item.addProperty("image", s.image(item.get("image").getAsString()));
            }
        }
        // The second-order offer of the user who asks (none without a login), as order/second_order/time.
        JsonObject info = shop.getAsJsonObject("shopInfo").deepCopy();
        Integer user = s.sessions.get(q.token);
        info.addProperty("hasDeliveryFeeDiscount", user != null && secondOrderLeft(s.userById(user)) > 0 ? 1 : 0);
        return obj("data", categories, "shopInfo", info);
    }

    JsonObject reviews(StubServer.Request q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : shop(q).getAsJsonArray("reviews")) {
            list.add(e.getAsJsonObject());
        }
        Collections.sort(list, Comparator.comparing((JsonObject r) -> r.get("create_time").getAsString()).reversed());
        return obj("data", array(list));
    }

    JsonObject orderTip(StubServer.Request q) {
        String tip = shop(q).get("order_tip").getAsString();
        return obj("show_order_tip", tip.isEmpty() ? 0 : 1, "order_tip_content", tip);
    }

    /** Shops whose name, description or a dish name holds the keyword. */
    JsonObject search(StubServer.Request q) {
        String keyword = String.valueOf(q.get("keyword")).trim().toLowerCase(Locale.ROOT);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : keyword.isEmpty() ? new ArrayList<JsonObject>() : sortedShops()) {
            StringBuilder text = new StringBuilder(shop.get("name").getAsString() + " " + shop.get("desc").getAsString());
            for (JsonElement cat : shop.getAsJsonArray("menu")) {
                for (JsonElement item : cat.getAsJsonObject().getAsJsonArray("items")) {
                    text.append(' ').append(item.getAsJsonObject().get("name").getAsString());
                }
            }
            if (text.toString().toLowerCase(Locale.ROOT).contains(keyword)) {
                list.add(shop);
            }
        }
        return shopList(list, null);
    }

    JsonObject discountShops(StubServer.Request q) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject shop : sortedShops()) {
            if (shop.get("discount").getAsDouble() > 0 || shop.get("cashDiscount").getAsInt() == 1) {
                list.add(shop);
            }
        }
        return shopList(page(list, q.getInt("page", 1), q.getInt("page_size", 20)), null);
    }

    // ---- orders ----

    JsonObject orders(StubServer.Request q) {
        List<JsonObject> list = new ArrayList<>();
        for (Store.Order o : myOrders(user(q))) {
            list.add(o.json);
        }
        return obj("data", array(page(list, q.getInt("page", 1), 20)));
    }

    JsonObject secondOrderTime(StubServer.Request q) {
        return obj("data", secondOrderLeft(user(q)));
    }

    /** Milliseconds left to add a second order to the user's latest one, while that is not on its way yet. */
    private long secondOrderLeft(Store.User user) {
        List<Store.Order> orders = myOrders(user);
        long left = 0;
        if (!orders.isEmpty() && orders.get(0).json.get("status").getAsInt() < 3) {
            left = Math.max(0, orders.get(0).createdAt + (long) (s.settingNumber("second_order_minutes") * 60000)
                    - System.currentTimeMillis());
        }
        return left;
    }

    JsonObject csrf(StubServer.Request q) {
        String token = UUID.randomUUID().toString();
        s.csrfs.put(token, user(q).id);
        return obj("csrf", token);
    }

    /**
     * Prices the cart from the shop's menu (group price for group-buy dishes, plus each chosen
     * option times its count), checks the option limits, the delivery range and the coupon, and
     * stores the order unpaid (status 0).
     */
    JsonObject takeOrder(StubServer.Request q) {
        Store.User u = user(q);
        checkCsrf(q, u);
        JsonObject shop = shop(q);
        if (!Store.open(shop)) {
            throw fail(1, "商家休息中，暂不接单");
        }
        JsonArray items = new JsonArray();
        double subtotal = 0;
        for (int i = 0; q.get("items-" + i + "-item_id") != null; i++) {
            String p = "items-" + i + "-";
            JsonObject food = s.food(shop, q.getInt(p + "item_id", 0));
            int count = q.getInt(p + "count", 0);
            if (food == null || count < 1) {
                throw fail(1, "菜品已下架：" + q.get(p + "name"));
            }
            double unit = Store.realPrice(food);
            JsonArray groups = new JsonArray();
            Map<Integer, Integer> chosen = new HashMap<>();
            for (int j = 0; q.get(p + "option_groups-" + j + "-option_group_id") != null; j++) {
                String g = p + "option_groups-" + j + "-";
                JsonObject group = Store.byId(food.getAsJsonArray("option_groups"), q.getInt(g + "option_group_id", 0));
                if (group == null) {
                    throw fail(1, "规格已变更：" + food.get("name").getAsString());
                }
                JsonArray options = new JsonArray();
                int picked = 0;
                for (int k = 0; q.get(g + "options-" + k + "-option_id") != null; k++) {
                    JsonObject option = Store.byId(group.getAsJsonArray("options"), q.getInt(g + "options-" + k + "-option_id", 0));
                    int n = q.getInt(g + "options-" + k + "-count", 1);
                    if (option == null || n < 1) {
                        throw fail(1, "规格已变更：" + food.get("name").getAsString());
                    }
                    unit += option.get("price").getAsDouble() * n;
                    picked += n;
                    options.add(obj("name", option.get("name")));
                }
                chosen.put(group.get("id").getAsInt(), picked);
                groups.add(obj("name", group.get("name"), "options", options));
            }
            for (JsonElement e : food.getAsJsonArray("option_groups")) {
                JsonObject group = e.getAsJsonObject();
                Integer picked = chosen.get(group.get("id").getAsInt());
                int n = picked == null ? 0 : picked, limit = group.get("limit").getAsInt();
                int max = group.get("mode").getAsInt() == 0 ? 1 : limit > 0 ? limit : Integer.MAX_VALUE;
                // As the app's option picker: an empty group is refused only when it is required (mode 0 with a
                // limit, and options to choose from); the minimum applies once something in it is chosen.
                boolean required = group.get("mode").getAsInt() == 0 && limit > 0 && group.getAsJsonArray("options").size() > 0;
                if (n == 0 ? required : n < group.get("min").getAsInt() || n > max) {
                    throw fail(1, food.get("name").getAsString() + "：" + group.get("name").getAsString() + "选择的数量不对");
                }
            }
            subtotal += unit * count;
            items.add(obj("name", food.get("name"), "price", unit, "count", count, "optionGroups", groups));
        }
        if (items.size() == 0) {
            throw fail(1, "购物车是空的");
        }

        Store.Order o = new Store.Order();
        o.delivery = "0".equals(q.get("delivery_type"));
        JsonObject fees = shop.getAsJsonObject("fee"), info = shop.getAsJsonObject("shopInfo");
        double fee = 0, rate = 1, feeDiscount = 0;
        if (o.delivery) {
            double[] at = Store.point(String.valueOf(q.get("location")));
            double metres = at == null ? q.getDouble("delivery_distance") : Store.distance(shop, at);
            if (at == null && metres <= 0) {
                throw fail(1, "请选择送餐地址");
            }
            if (!Store.inRange(shop, metres)) {
                throw fail(1, "超出配送范围");
            }
            o.lat = at == null ? null : at[0];
            o.lng = at == null ? null : at[1];
            fee = Store.fee(shop, metres);
            rate = 1 + fees.get("delivery_fee_rate").getAsDouble();
        }
        // 满额优惠：1 免配送费，2 免起步价，3 满额减，4 满额减（含配送费）
        int type = info.get("deliveryFeeDiscountType").getAsInt();
        if (subtotal >= info.get("deliveryFeeDiscountCondition").getAsDouble()) {
            if (type == 1 && o.delivery) {
                feeDiscount = fee * rate;
            } else if (type == 2 && o.delivery) {
                feeDiscount = Math.min(fee * rate, fees.get("start_fee").getAsDouble());
            } else if (type == 3 || type == 4) {
                feeDiscount = info.get("deliveryFeeDiscount").getAsDouble()
                        + (type == 4 ? info.get("shopOrderFeeDiscount").getAsDouble() : 0);
            }
        }
        JsonArray userCoupon = new JsonArray();
        int couponId = q.getInt("user_coupon_id", -1);
        if (couponId != -1) {
            Store.UserCoupon uc = null;
            for (Store.UserCoupon c : s.coupons) {
                uc = c.id == couponId && c.userId == u.id ? c : uc;
            }
            if (uc == null || !s.usable(uc)) {
                throw fail(1, "优惠券不可用");
            }
            uc.status = 1;
            uc.updateTime = System.currentTimeMillis();
            userCoupon.add(obj("coupon", uc.coupon));
        }

        o.id = s.nextId++;
        o.userId = u.id;
        o.shopId = shop.get("id").getAsInt();
        o.unitNo = q.get("unit_no");
        o.createdAt = o.stepAt = System.currentTimeMillis();
        o.json = obj("id", o.id, "shopId", o.shopId, "shopName", shop.get("name"), "createTime", Store.now(),
                "status", 0, "phoneNumber", q.get("phone_number"), "locationText", q.get("location_text"),
                "deliveryTime", q.get("delivery_time"), "remark", q.get("remark"), "deliveryFee", fee,
                "deliveryFeeRate", rate, "deliveryFeeDiscount", feeDiscount > 0 ? feeDiscount : null,
                "offlineCoupon", s.settingNumber("share_coupon"), "hasReview", false, "items", items,
                "userCoupon", userCoupon, "payment", new JsonArray());
        s.orders.add(o);
        return obj("message", "下单成功", "order", o.json);
    }

    JsonObject review(StubServer.Request q) {
        Store.User u = user(q);
        checkCsrf(q, u);
        Store.Order o = myOrder(u, q);
        if (o.json.get("status").getAsInt() != 4) {
            throw fail(1, "订单完成后才能评价");
        }
        if (o.json.get("hasReview").getAsBoolean()) {
            throw fail(1, "该订单已评价");
        }
        for (String key : new String[]{"taste", "service_attitude", "delivery_speed", "delivery_man_attitude"}) {
            int score = q.getInt(key, -1);
            if (score < 0 || score > 5) {
                throw fail(1, "请为每一项打分");
            }
        }
        s.shop(o.shopId).getAsJsonArray("reviews").add(obj("phone_number", u.phone,
                "user_review", String.valueOf(q.get("user_review")), "create_time", Store.now(),
                "taste", q.getInt("taste", 0)));
        o.json.addProperty("hasReview", true);
        return obj("message", "评价成功");
    }

    JsonObject paymentMethods(StubServer.Request q) {
        myOrder(user(q), q);
        return obj("data", s.data.getAsJsonArray("payment_methods").deepCopy());
    }

    private Store.Order unpaidOrder(StubServer.Request q) {
        Store.Order o = myOrder(user(q), q);
        if (o.paid) {
            throw fail(1, "订单已支付");
        }
        return o;
    }

    private void markPaid(Store.Order o, JsonObject method, String pic) {
        o.json.getAsJsonArray("payment").add(obj("name", method.get("name"), "offlinePic", pic));
        o.paid = true;
        o.stepAt = System.currentTimeMillis();
    }

    /** An offline payment (type 0 method); a receipt photo is required where the method says so. */
    JsonObject offlinePayment(StubServer.Request q) {
        Store.Order o = unpaidOrder(q);
        JsonObject method = Store.byId(s.data.getAsJsonArray("payment_methods"), q.getInt("payment_id", 0));
        if (method == null || method.get("type").getAsInt() != 0) {
            throw fail(1, "支付方式无效");
        }
        byte[] pic = q.files.get("pic");
        String name = null;
        if (pic != null && pic.length > 0) {
            name = "pay_" + o.id + "_" + System.currentTimeMillis() + ".png";
            s.photos.put(name, pic);
        } else if (method.get("offlineNeedsPic").getAsInt() == 1) {
            throw fail(1, "请上传付款截图");
        }
        markPaid(o, method, name);
        return obj("message", "支付信息已提交");
    }

    /**
     * payment_id is the confirmation PayPal's screen returned, as JSON ({"client": {...}, "response": {"id": ...,
     * "state": ...}, "response_type": "payment"}); only a payment in state "approved" pays.
     */
    JsonObject paypalPayment(StubServer.Request q) {
        Store.Order o = unpaidOrder(q);
        String state = null;
        try {
            state = JsonParser.parseString(q.get("payment_id")).getAsJsonObject().getAsJsonObject("response").get("state").getAsString();
        } catch (RuntimeException notAConfirmation) {
            // no state: refused below
        }
        if (!"approved".equals(state)) {
            throw fail(1, "PayPal 支付未完成");
        }
        JsonObject method = null;
        for (JsonElement e : s.data.getAsJsonArray("payment_methods")) {
            method = e.getAsJsonObject().get("type").getAsInt() == 1 ? e.getAsJsonObject() : method;
        }
        markPaid(o, method, null);
        return obj("message", "支付成功");
    }

    JsonObject shareTip(StubServer.Request q) {
        myOrder(user(q), q);
        return obj("tip_text", s.setting("share_tip_title"), "text", s.setting("share_tip_text"));
    }

    /** Records the screenshot key on the order; only before it is finished and where a share coupon applies. */
    JsonObject shareUpload(StubServer.Request q) {
        Store.Order o = myOrder(user(q), q);
        if (o.json.get("status").getAsInt() >= 4 || o.json.get("offlineCoupon").getAsDouble() <= 0) {
            throw fail(1, "该订单不能上传截图");
        }
        if (q.get("photo_name") == null || q.get("photo_name").isEmpty()) {
            throw fail(1, "请先上传截图");
        }
        o.json.addProperty("offlineDiscountImage", q.get("photo_name"));
        return obj("message", "上传成功，审核通过后返还");
    }

    // ---- delivery ----

    JsonObject distance(StubServer.Request q) {
        JsonObject shop = shop(q);
        double[] at = Store.point(String.valueOf(q.get("location")));
        if (at == null) {
            throw fail(1, "送餐地址无效");
        }
        double metres = Store.distance(shop, at);
        if (!Store.inRange(shop, metres)) {
            throw fail(1, "超出配送范围");
        }
        JsonObject f = shop.getAsJsonObject("fee");
        return obj("distance", Math.round(metres), "delivery_fee", obj("start_km", f.get("start_km"),
                "start_fee", f.get("start_fee"), "fee_per_km", f.get("fee_per_km"),
                "fee", Math.round(Store.fee(shop, metres) * 100) / 100.0, "delivery_fee_rate", f.get("delivery_fee_rate")));
    }

    JsonObject lastLocation(StubServer.Request q) {
        for (Store.Order o : myOrders(user(q))) {
            if (o.delivery && o.lat != null) {
                // The time of day only: the app puts today's date in front when it orders again.
                String time = o.json.get("deliveryTime").getAsString();
                return obj("location", o.lat + "," + o.lng, "location_text", o.json.get("locationText"),
                        "unit_no", o.unitNo, "last_order_delivery_time", time.substring(time.indexOf(' ') + 1));
            }
        }
        throw fail(1, "没有找到上一单的送餐地址");
    }

    /** Reverse geocoding: the named place of the data file nearest to the point. */
    JsonObject geocode(StubServer.Request q) {
        double[] at = Store.point(String.valueOf(q.get("location")));
        JsonArray results = new JsonArray();
        if (at != null) {
            JsonObject place = s.nearest(s.data.getAsJsonArray("places"), at[0], at[1]);
            results.add(obj("formatted_address", place.get("name"), "geometry",
                    obj("location", obj("lat", place.get("lat"), "lng", place.get("lng")))));
        }
        return obj("results", results, "status", results.size() == 0 ? "ZERO_RESULTS" : "OK");
    }

    /**
     * Couriers of the user's orders that are assigned (2) or delivering (3); "" = all of them. While
     * delivering the courier moves from the shop to the customer over one order step.
     */
    JsonObject couriers(StubServer.Request q) {
        Store.User u = user(q);
        List<Store.Order> orders = q.get("order_id") == null || q.get("order_id").isEmpty()
                ? myOrders(u) : Collections.singletonList(myOrder(u, q));
        JsonArray list = new JsonArray();
        long step = (long) (s.settingNumber("order_step_seconds") * 1000);
        for (Store.Order o : orders) {
            int status = o.json.get("status").getAsInt();
            if (o.courier == null || (status != 2 && status != 3) || o.lat == null) {
                continue;
            }
            JsonObject c = o.courier, shop = s.shop(o.shopId);
            double lat = c.get("lat").getAsDouble(), lng = c.get("lng").getAsDouble();
            if (status == 3) {
                double part = step <= 0 ? 0.5 : Math.min(1, (System.currentTimeMillis() - o.stepAt) / (double) step);
                lat = shop.get("lat").getAsDouble() + (o.lat - shop.get("lat").getAsDouble()) * part;
                lng = shop.get("lng").getAsDouble() + (o.lng - shop.get("lng").getAsDouble()) * part;
            }
            list.add(obj("order_id", o.id, "head_icon", s.image(c.get("head_icon").getAsString()),
                    "display_name", c.get("display_name"), "phone_number", c.get("phone_number"),
                    "latitude", lat, "longitude", lng, "order_latitude", o.lat, "order_longitude", o.lng));
        }
        return obj("couriers", list);
    }
}
