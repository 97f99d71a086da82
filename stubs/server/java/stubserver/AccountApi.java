package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.zip.CRC32;

import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.s;
import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.user;

/**
 * Server stand-in: accounts (SMS codes, register, log-in, profile, passwords), settings,
 * sign-in and points, reservations, vouchers, addresses, orders (a billing service: orders stay
 * unpaid), the version answer with the live player's library list, device and activity logs.
 */
final class AccountApi {
    private static final Random RND = new Random();
    /** The player's native libraries the version answer lists, served as generated stand-in files. */
    static final String[] SO = {"libAVCDecoder.so", "libSoundTouch.so", "libucbase.so", "libspeex.so", "libucamf.so",
            "libucflv.so", "libucnet.so", "libucts.so", "libucrtp.so", "libucrtmpcli.so", "libucdflvreader.so",
            "libunidecoder.so", "libucoffplayer.so", "libgsolcomp-jni.so"};

    static void register(Map<String, StubServer.Handler> m) {
        m.put("/user/sendMessage", AccountApi::sendMessage);
        m.put("/user/registerUser", AccountApi::registerUser);
        m.put("/users/login", AccountApi::login);
        m.put("/users/detail", user((r, u) -> ok(me(r.st, u))));
        m.put("/user/modifyUserOther", user(AccountApi::modifyUser));
        m.put("/user/modifyUser", user(AccountApi::modifyAvatar));
        m.put("/user/forgetPassword", AccountApi::forgetPassword);
        m.put("/user/resetPassword", user(AccountApi::resetPassword));
        m.put("/users/exam/type/setup", user(AccountApi::setExamType));
        m.put("/users/feedback/notify", user(AccountApi::notify));
        m.put("/users/feedback/setNotify", user(AccountApi::notify));
        m.put("/users/app/mark", user((r, u) -> log(r, u, "marks", "score")));
        m.put("/users/my/device", user((r, u) -> log(r, u, "devices", "deviceId", "deviceType")));
        m.put("/users/active/log/add", user((r, u) -> {
            ContentApi.logPlay(r.st, u, r.s("type"), r.s("entityId"), Math.max(0, num(r.s("duration"))));
            return log(r, u, "activeLogs", "entityId", "type", "duration");
        }));
        m.put("/users/signin/detail", user((r, u) -> ok(signState(r.st, u))));
        m.put("/users/signin", user(AccountApi::signIn));
        m.put("/users/account", user(AccountApi::account));
        m.put("/users/my/reservation", user(AccountApi::reservation));
        m.put("/users/my/reservation/reserve", user(AccountApi::reserve));
        m.put("/users/my/reservation/cancel", user(AccountApi::cancelReservation));
        m.put("/users/my/address/list", user((r, u) -> ok(Store.list(r.st.where("addresses", "userId", s(u, "userId"))))));
        m.put("/users/my/address/add", user(AccountApi::saveAddress));
        m.put("/users/my/address/modify", user(AccountApi::saveAddress));
        m.put("/users/my/address/delete", user(AccountApi::deleteAddress));
        m.put("/users/pay/order", user(AccountApi::order));
        m.put("/users/pay/order/query", user(AccountApi::orderQuery));
        m.put("/users/order/cancel", user(AccountApi::orderCancel));
        m.put("/version/queryVersion", AccountApi::version);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    /** The user as the app's Me model reads it. */
    static JsonObject me(Store st, JsonObject u) {
        JsonObject m = o("id", num(s(u, "userId").substring(2)), "user_name", s(u, "phone"));
        for (String k : new String[]{"userId", "iden", "nick_name", "avatar", "gender", "signature", "exam_type_id", "promotionCode", "label", "domain", "birthday"})
            m.addProperty(k, s(u, k));
        m.addProperty("exam_type_name", s(st.get("examTypes", s(u, "exam_type_id")), "name"));
        JsonArray subjects = new JsonArray();
        for (JsonObject sub : st.where("subjects", "examTypeId", s(u, "exam_type_id"))) subjects.add(Store.pick(sub, "id", "name", "displayName"));
        m.add("examSubjectList", subjects);
        return m;
    }

    /** The owner check of the things a user keeps (addresses, orders, sessions...). */
    static JsonObject own(Store st, String coll, String key, String id, JsonObject u) {
        JsonObject x = st.first(coll, key, id);
        return x != null && s(x, "userId").equals(s(u, "userId")) ? x : null;
    }

    private static Object log(Req r, JsonObject u, String coll, String... keys) {
        JsonObject o = o("userId", s(u, "userId"), "time", now());
        for (String k : keys) o.addProperty(k, r.s(k));
        r.st.add(coll, o);
        return ok(null);
    }

    private static Object sendMessage(Req r) {
        String phone = r.s("phone").isEmpty() ? s(r.user(), "phone") : r.s("phone");
        if (!phone.matches("1\\d{10}")) return err("81", "手机号码格式不正确");
        boolean known = r.st.first("users", "phone", phone) != null, forget = "forget".equals(r.s("flag"));
        if (forget && !known) return err("82", "该手机号尚未注册");
        if (!forget && known) return err("83", "该手机号已注册");
        String code = String.valueOf(100000 + RND.nextInt(900000));
        r.st.add("sms", o("phone", phone, "code", code, "time", now()));
        System.out.println("stub server SMS to " + phone + ": " + code);
        JsonObject o = ok(null);
        o.addProperty("data", "");
        return o;
    }

    /** True when code is the last one sent to phone in the last 30 minutes. */
    private static boolean codeOk(Store st, String phone, String code) {
        List<JsonObject> l = st.where("sms", "phone", phone);
        JsonObject last = l.isEmpty() ? null : l.get(l.size() - 1);
        return last != null && s(last, "code").equals(code) && System.currentTimeMillis() - num(s(last, "time")) < 1800000;
    }

    private static Object passwords(Req r, String a, String b) {
        return r.s(a).isEmpty() || !r.s(a).equals(r.s(b)) ? err("85", "两次输入的密码不一致") : null;
    }

    private static Object registerUser(Req r) {
        String phone = r.s("phone");
        if (r.st.first("users", "phone", phone) != null) return err("83", "该手机号已注册");
        if (!codeOk(r.st, phone, r.s("messageCode"))) return err("84", "验证码错误");
        Object bad = passwords(r, "password", "re_password");
        if (bad != null) return bad;
        if (r.s("nickName").length() > 10) return err("86", "昵称过长");
        long n = 0;
        for (JsonObject x : r.st.all("users")) n = Math.max(n, num(s(x, "userId").substring(2)));
        r.st.arr("users").add(o("userId", "x_" + (n + 1), "phone", phone, "nick_name", r.s("nickName"), "password", r.s("password"),
                "avatar", "~/pic.png", "gender", "保密", "exam_type_id", "", "iden", "0", "point", "0",
                "promotionCode", Long.toString(100000 + n * 7919 % 900000, 36).toUpperCase()));
        return ok(null);
    }

    private static Object login(Req r) {
        JsonObject u = r.st.first("users", "phone", r.s("loginName"));
        if (u == null || !s(u, "password").equals(r.s("password"))) return err("70", "用户名或密码错误");
        if (!r.s("channel").isEmpty() && s(u, "channel").isEmpty()) u.addProperty("channel", r.s("channel"));
        u.addProperty("lastLoginTime", now());
        r.srv.lastUid = s(u, "userId");
        return ok(me(r.st, u));
    }

    private static Object modifyUser(Req r, JsonObject u) {
        if (r.s("nickName").isEmpty() || r.s("nickName").length() > 10) return err("86", "昵称不能为空且不超过10个字");
        u.addProperty("nick_name", r.s("nickName"));
        u.addProperty("signature", r.s("signature"));
        u.addProperty("gender", r.s("gender"));
        if (r.p.containsKey("birthday")) u.addProperty("birthday", r.s("birthday"));
        return ok(me(r.st, u));
    }

    private static Object modifyAvatar(Req r, JsonObject u) {
        byte[] pic = r.files.get("avatar");
        if (pic == null || pic.length == 0) return err("87", "请选择头像图片");
        String name = "up/avatar_" + s(u, "userId") + "_" + now() + ".jpg";
        r.upload(name, pic);
        u.addProperty("avatar", "~/" + name);
        return ok(me(r.st, u));
    }

    /** With no phone (the profile screen) the code was sent to the user's own phone. */
    private static Object forgetPassword(Req r) {
        String phone = r.s("phone").isEmpty() ? s(r.user(), "phone") : r.s("phone");
        JsonObject u = r.st.first("users", "phone", phone);
        if (u == null) return err("82", "该手机号尚未注册");
        if (!codeOk(r.st, phone, r.s("authCode"))) return err("84", "验证码错误");
        Object bad = passwords(r, "newPassword", "reNewPassword");
        if (bad != null) return bad;
        u.addProperty("password", r.s("newPassword"));
        return ok(null);
    }

    private static Object resetPassword(Req r, JsonObject u) {
        if (!s(u, "password").equals(r.s("oldPassword"))) return err("71", "原密码错误");
        Object bad = passwords(r, "newPassword", "reNewPassword");
        if (bad != null) return bad;
        u.addProperty("password", r.s("newPassword"));
        return ok(null);
    }

    private static Object setExamType(Req r, JsonObject u) {
        if (r.st.get("examTypes", r.s("examTypeId")) == null) return err("88", "考试类型不存在");
        u.addProperty("exam_type_id", r.s("examTypeId"));
        return ok(null);
    }

    private static Object notify(Req r, JsonObject u) {
        if (!u.has("notify")) u.add("notify", o("isNotify", "0", "notifyType", "1"));
        JsonObject n = u.getAsJsonObject("notify");
        if (r.path.endsWith("setNotify")) {
            if (!r.s("isNotify").matches("[01]") || !r.s("notifyType").matches("[01]")) return err("89", "参数错误");
            n.addProperty("isNotify", r.s("isNotify"));
            n.addProperty("notifyType", r.s("notifyType"));
        }
        return ok(Store.copy(n));
    }

    /** Days signed in a row up to today (or yesterday when today is not signed yet), and the points. */
    private static JsonObject signState(Store st, JsonObject u) {
        Set<LocalDate> days = new HashSet<>();
        for (JsonObject x : st.where("signins", "userId", s(u, "userId")))
            days.add(Instant.ofEpochMilli(num(s(x, "time"))).atZone(ZoneId.systemDefault()).toLocalDate());
        LocalDate d = LocalDate.now();
        boolean today = days.contains(d);
        if (!today) d = d.minusDays(1);
        int run = 0;
        for (; days.contains(d); d = d.minusDays(1)) run++;
        return o("isSignIn", today ? "1" : "0", "continueDays", String.valueOf(run), "userPoint", String.valueOf(num(s(u, "point"))),
                "points", String.valueOf(Math.min(10, 4 + run)));
    }

    /** A sign-in gives 5 points, 1 more for each day in a row after the first, at most 10. */
    private static Object signIn(Req r, JsonObject u) {
        if ("1".equals(s(signState(r.st, u), "isSignIn"))) {
            JsonObject e = err("90", "今日已签到");
            e.add("data", signState(r.st, u));
            return e;
        }
        r.st.add("signins", o("userId", s(u, "userId"), "time", now()));
        JsonObject state = signState(r.st, u);
        u.addProperty("point", String.valueOf(num(s(u, "point")) + num(s(state, "points"))));
        return ok(signState(r.st, u));
    }

    /** Vouchers of the user that are unused, unexpired and (when productId is given) allowed for it. */
    static List<JsonObject> vouchers(Store st, JsonObject u, String productId) {
        List<JsonObject> l = st.where("vouchers", "userId", s(u, "userId"));
        l.removeIf(v -> "1".equals(s(v, "used")) || num(s(v, "expiryTime")) < System.currentTimeMillis()
                || !productId.isEmpty() && v.has("productIds") && !Store.strs(v, "productIds").contains(productId));
        return l;
    }

    private static Object account(Req r, JsonObject u) {
        JsonArray list = new JsonArray();
        for (JsonObject v : vouchers(r.st, u, r.s("productId"))) list.add(Store.pick(v, "id", "voucherId", "voucherName", "amount", "expiryTime"));
        return ok(o("id", s(u, "userId"), "userId", s(u, "userId"), "cash", "0", "point", String.valueOf(num(s(u, "point"))), "userVoucherList", list));
    }

    private static JsonObject findReservation(Req r, JsonObject u, boolean anyEntity) {
        JsonObject found = null;
        for (JsonObject x : r.st.where("reservations", "userId", s(u, "userId")))
            if (s(x, "type").equals(r.s("type")) && (anyEntity && r.s("entityId").isEmpty() || s(x, "entityId").equals(r.s("entityId")))) found = x;
        return found;
    }

    private static Object reservation(Req r, JsonObject u) {
        JsonObject x = findReservation(r, u, true);
        return ok(x == null ? null : Store.pick(x, "id", "type", "entityId", "reserveTime"));
    }

    /** type 6 the daily reading reminder (reserveTime HH:mm), 7 a live class (entityId). */
    private static Object reserve(Req r, JsonObject u) {
        if ("6".equals(r.s("type")) && !r.s("reserveTime").matches("\\d{1,2}:\\d{2}")) return err("89", "请选择提醒时间");
        if ("7".equals(r.s("type")) && r.st.get("videos", r.s("entityId")) == null) return err("89", "直播不存在");
        if (!r.s("type").matches("[67]")) return err("89", "参数错误");
        JsonObject x = findReservation(r, u, false);
        if (x == null) x = r.st.add("reservations", o("userId", s(u, "userId"), "type", r.s("type"), "entityId", r.s("entityId")));
        x.addProperty("reserveTime", r.s("reserveTime"));
        return ok(Store.pick(x, "id", "type", "entityId", "reserveTime"));
    }

    private static Object cancelReservation(Req r, JsonObject u) {
        JsonObject x = own(r.st, "reservations", "id", r.s("reservationId"), u);
        if (x == null) return err("89", "预约不存在");
        r.st.remove("reservations", x);
        return ok(null);
    }

    private static Object saveAddress(Req r, JsonObject u) {
        if (r.s("name").isEmpty() || r.s("addr").isEmpty() || !r.s("phone").matches("[0-9+\\- ]{7,20}")) return err("89", "请填写正确的收货信息");
        JsonObject a = r.path.endsWith("modify") ? own(r.st, "addresses", "id", r.s("userAddressId"), u)
                : r.st.add("addresses", o("userId", s(u, "userId"), "status", "1", "createTime", now()));
        if (a == null) return err("89", "地址不存在");
        for (String k : new String[]{"name", "phone", "addr"}) a.addProperty(k, r.s(k));
        a.addProperty("updateTime", now());
        return ok(Store.copy(a));
    }

    private static Object deleteAddress(Req r, JsonObject u) {
        JsonObject a = own(r.st, "addresses", "id", r.s("userAddressId"), u);
        if (a == null) return err("89", "地址不存在");
        r.st.remove("addresses", a);
        return ok(null);
    }

    /** Creates an order; payment is a billing service, so every order stays unpaid (payStatus 0). */
    private static Object order(Req r, JsonObject u) {
        JsonObject p = r.st.get("products", r.s("productId"));
        if (p == null) return err("91", "商品不存在");
        if (!r.s("payType").matches("[23]")) return err("92", "请选择支付方式");
        long price = num(s(p, "price"));
        if (!r.s("userVoucherId").isEmpty()) {
            JsonObject v = null;
            for (JsonObject x : vouchers(r.st, u, s(p, "id"))) if (s(x, "id").equals(r.s("userVoucherId"))) v = x;
            if (v == null || "1".equals(s(p, "voucherAllow"))) return err("93", "代金券不可用");
            price = Math.max(0, price - num(s(v, "amount")));
        }
        if ("1".equals(s(p, "isEntity")) && own(r.st, "addresses", "id", r.s("userAddressId"), u) == null) return err("94", "请选择收货地址");
        String no = "T" + now() + (r.st.arr("orders").size() + 1), nonce = Long.toHexString(RND.nextLong());
        r.st.add("orders", o("payOrderNo", no, "userId", s(u, "userId"), "productId", s(p, "id"), "payType", r.s("payType"),
                "userVoucherId", r.s("userVoucherId"), "userAddressId", r.s("userAddressId"), "price", String.valueOf(price),
                "payStatus", "0", "createTime", now()));
        // The appId, partner and prepay_id values are fixed made-up strings, and sign is only the
        // hex CRC32 of the order number followed by the nonce, not a payment provider's signature.
        return ok(o("payOrderNo", no, "payStatus", "0", "price", String.valueOf(price), "totalFee", String.valueOf(price),
                "appId", "wxstubserver", "partner", "stubpartner", "prepay_id", "prepay" + no, "noncestr", nonce,
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "subject", s(p, "name"), "sign", Long.toHexString(crc(ContentApi.utf8(no + nonce))),
                "signStr", "partner=\"stubpartner\"&out_trade_no=\"" + no + "\"&subject=\"" + s(p, "name") + "\"&total_fee=\"" + price / 100.0 + "\""));
    }

    private static Object orderQuery(Req r, JsonObject u) {
        JsonObject o = own(r.st, "orders", "payOrderNo", r.s("payOrderNo"), u);
        return o == null ? err("95", "订单不存在") : ok(Store.pick(o, "payStatus", "payOrderNo", "productId", "price", "payType", "createTime"));
    }

    private static Object orderCancel(Req r, JsonObject u) {
        JsonObject o = own(r.st, "orders", "payOrderNo", r.s("payOrderNo"), u);
        if (o == null) return err("95", "订单不存在");
        if ("0".equals(s(o, "payStatus"))) o.addProperty("payStatus", "3");
        return ok(null);
    }

    static long crc(byte[] b) {
        CRC32 c = new CRC32();
        c.update(b);
        return c.getValue();
    }

    /** Stand-in bytes of a listed native library (the player stand-in loads none of them). */
    static byte[] so(String name) {
        return ("stand-in of " + name + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static Object version(Req r) {
        JsonObject v = Store.copy(r.st.db.get("version")).getAsJsonObject();
        JsonArray libs = new JsonArray();
        for (String n : SO)
            libs.add(o("name", n, "version", 1, "length", so(n).length, "crc32", String.valueOf(crc(so(n))), "path", r.file("so/" + n)));
        v.add("living_so", libs);
        return ok(v);
    }
}
