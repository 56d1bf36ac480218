/*
 * Stand-in for the app's backend server: the data it keeps in memory (accounts, sessions, SMS codes,
 * coupons, orders, uploads), seeded from stubs/server-data.json, and the rules it computes with
 * (opening hours, distances, delivery fees, order progress).
 */
package com.valvirex.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Store {
    static final String TIME = "yyyy.MM.dd HH:mm:ss";

    static class User {
        int id;
        String phone, password, nickName, headIcon;
        Integer inviter;
    }

    static class UserCoupon {
        int id, userId, status;
        long updateTime;
        JsonObject coupon;
    }

    static class Order {
        int id, userId, shopId;
        JsonObject json;
        boolean delivery, paid;
        Double lat, lng;
        String unitNo;
        long createdAt, stepAt;
        JsonObject courier;
    }

    final JsonObject data;
    final List<User> users = new ArrayList<>();
    final List<UserCoupon> coupons = new ArrayList<>();
    final List<Order> orders = new ArrayList<>();
    final Map<String, Integer> sessions = new HashMap<>();
    final Map<String, Integer> csrfs = new HashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Map<String, String> devices = new HashMap<>();
    final Map<String, byte[]> photos = new HashMap<>();
    final List<String> feedbacks = new ArrayList<>();
    final Random random = new Random();
    String base = "";
    int nextId = 1000;

    Store(String path) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))
                .getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            User user = addUser(u.get("phone").getAsString(), u.get("password").getAsString());
            user.id = u.get("id").getAsInt();
            user.nickName = u.get("nickName").getAsString();
            user.headIcon = u.get("headIcon").getAsString();
            for (JsonElement c : u.getAsJsonArray("coupons")) {
                addCoupon(user, coupon("id", c.getAsString()));
            }
        }
    }

    static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    static String time(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    String setting(String key) {
        JsonElement e = data.getAsJsonObject("settings").get(key);
        return e == null ? null : e.getAsString();
    }

    double settingNumber(String key) {
        return Double.parseDouble(setting(key));
    }

    /** An image key as the URL the server serves it under; absolute URLs stay as they are. */
    String image(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) {
            return key;
        }
        return base + "/static/uploads/photos/" + key;
    }

    // ---- accounts ----

    User userByPhone(String phone) {
        for (User u : users) {
            if (u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    User userById(int id) {
        for (User u : users) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    User addUser(String phone, String password) {
        User u = new User();
        u.id = nextId++;
        u.phone = phone;
        u.password = password;
        u.nickName = phone;
        u.headIcon = "";
        users.add(u);
        return u;
    }

    String sendSms(String phone) {
        String code = String.format("%04d", random.nextInt(10000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return code;
    }

    /** Codes are good for one use. */
    boolean takeSms(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    // ---- coupons ----

    JsonObject coupon(String field, String value) {
        for (JsonElement e : data.getAsJsonArray("coupons")) {
            if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    UserCoupon addCoupon(User user, JsonObject coupon) {
        UserCoupon uc = new UserCoupon();
        uc.id = nextId++;
        uc.userId = user.id;
        uc.updateTime = System.currentTimeMillis();
        uc.coupon = new JsonObject();
        for (String key : new String[]{"id", "name", "discount", "validDays"}) {
            uc.coupon.add(key, coupon.get(key));
        }
        coupons.add(uc);
        return uc;
    }

    boolean usable(UserCoupon uc) {
        long valid = uc.coupon.get("validDays").getAsLong() * 24 * 3600 * 1000;
        return uc.status == 0 && System.currentTimeMillis() < uc.updateTime + valid;
    }

    // ---- shops ----

    JsonObject shop(int id) {
        for (JsonElement e : data.getAsJsonArray("shops")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    static List<String> hours(JsonObject shop, int weekday) {
        List<String> list = new ArrayList<>();
        for (JsonElement e : shop.getAsJsonArray("hours").get(weekday).getAsJsonArray()) {
            list.add(e.getAsString());
        }
        return list;
    }

    /** Open when the current local time falls in one of today's ranges ("10:00-14:00"). */
    static boolean open(JsonObject shop) {
        Calendar c = Calendar.getInstance();
        String hm = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
        for (String range : hours(shop, c.get(Calendar.DAY_OF_WEEK) - 1)) {
            String[] ft = range.split("-");
            if (hm.compareTo(ft[0]) >= 0 && hm.compareTo(ft[1]) <= 0) {
                return true;
            }
        }
        return false;
    }

    /** Metres from the shop to the point. */
    static double distance(JsonObject shop, double[] point) {
        return haversine(shop.get("lat").getAsDouble(), shop.get("lng").getAsDouble(), point[0], point[1]);
    }

    /** Start fee covers start_km, each km beyond adds fee_per_km. */
    static double fee(JsonObject shop, double metres) {
        JsonObject f = shop.getAsJsonObject("fee");
        double extraKm = Math.max(0, metres / 1000.0 - f.get("start_km").getAsDouble());
        return f.get("start_fee").getAsDouble() + extraKm * f.get("fee_per_km").getAsDouble();
    }

    static boolean inRange(JsonObject shop, double metres) {
        return metres <= shop.getAsJsonObject("fee").get("max_km").getAsDouble() * 1000;
    }

    JsonObject food(JsonObject shop, int itemId) {
        for (JsonElement cat : shop.getAsJsonArray("menu")) {
            for (JsonElement item : cat.getAsJsonObject().getAsJsonArray("items")) {
                if (item.getAsJsonObject().get("id").getAsInt() == itemId) {
                    return item.getAsJsonObject();
                }
            }
        }
        return null;
    }

    static double realPrice(JsonObject food) {
        return food.get(food.get("group_buy").getAsInt() == 1 ? "group_price" : "price").getAsDouble();
    }

    static JsonObject byId(JsonArray array, int id) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    // ---- geography ----

    /** "lat,lng" as two numbers, or null when it is not such a text. */
    static double[] point(String text) {
        try {
            String[] parts = text.split(",");
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    JsonObject nearest(JsonArray places, double lat, double lng) {
        JsonObject best = null;
        double bestDistance = Double.MAX_VALUE;
        for (JsonElement e : places) {
            JsonObject p = e.getAsJsonObject();
            double d = haversine(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
            if (d < bestDistance) {
                bestDistance = d;
                best = p;
            }
        }
        return best;
    }

    // ---- orders ----

    Order order(int id) {
        for (Order o : orders) {
            if (o.id == id) {
                return o;
            }
        }
        return null;
    }

    /** A paid order moves one status on every order_step_seconds, up to 4 (finished). */
    void progress(Order o) {
        long step = (long) (settingNumber("order_step_seconds") * 1000);
        int status = o.json.get("status").getAsInt();
        while (o.paid && step > 0 && status < 4 && System.currentTimeMillis() - o.stepAt >= step) {
            setStatus(o, ++status, o.stepAt + step);
        }
    }

    void setStatus(Order o, int status, long at) {
        o.json.addProperty("status", status);
        o.stepAt = at;
        String key = status == 1 ? "confirmTime" : status == 3 ? "deliveryingTime" : status == 4 ? "completeTime" : null;
        if (key != null) {
            o.json.addProperty(key, time(at));
        }
        if (status >= 2 && o.delivery && o.courier == null) {
            JsonObject shop = shop(o.shopId);
            o.courier = nearest(data.getAsJsonArray("couriers"), shop.get("lat").getAsDouble(),
                    shop.get("lng").getAsDouble());
            o.json.addProperty("courierPhoneNumber", o.courier.get("phone_number").getAsString());
        }
    }
}
