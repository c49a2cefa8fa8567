// Stand-in for the app's backend (test/dev replacement): every endpoint of the app's ApiService on
// the JDK's HTTP server at 127.0.0.1, answering from the state it keeps in memory (Store).
package com.eldatro.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import static com.eldatro.server.Store.dec;
import static com.eldatro.server.Store.l;
import static com.eldatro.server.Store.money;
import static com.eldatro.server.Store.n;
import static com.eldatro.server.Store.obj;
import static com.eldatro.server.Store.page;
import static com.eldatro.server.Store.pub;
import static com.eldatro.server.Store.s;
import static com.eldatro.server.Store.set;

public final class BackendServer {
    private static final int OPEN = 0, OPT = 1, AUTH = 2;
    private static final long TOKEN_LIFE = 7L * 24 * 3600 * 1000, CODE_LIFE = 5 * 60 * 1000, ORDER_LIFE = 30 * 60 * 1000;

    private interface Handler {
        Object handle(Req r);
    }

    private static final class Route {
        final int auth;
        final Handler h;

        Route(int auth, Handler h) {
            this.auth = auth;
            this.h = h;
        }
    }

    /** A refusal: answered as {"code": code, "msg": message}. */
    private static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** The app's web pages (WebviewActivity): /h5/<page> → title, text. */
    private static final Map<String, String[]> H5 = Map.of(
            "privacy", new String[]{"隐私政策", "我们仅为提供服务收集您的手机号、昵称和头像，不会向第三方出售您的个人信息。"},
            "agreement", new String[]{"用户协议", "注册或登录即表示您同意遵守本平台的使用规则，并对账号下的行为负责。"},
            "pay-agreement", new String[]{"支付协议", "订单支付成功后生效；未在30分钟内支付的订单将自动取消。"},
            "forget-password", new String[]{"忘记密码", "请使用手机号和验证码登录，然后在“个人资料 - 设置密码”中设置新密码。"});

    private final Store st = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private final SecureRandom rnd = new SecureRandom();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer http;
    private ExecutorService pool;

    /** Starts the backend on 127.0.0.1 at the given port (0 = any free port). */
    public static BackendServer start(int port) {
        BackendServer s = new BackendServer();
        try {
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Backend stand-in listening on http://127.0.0.1:" + s.port() + "/");
    }

    private BackendServer() {
        on("POST", "/client/user/send-login-code", OPEN, this::sendCode);
        on("POST", "/client/user/code-login", OPEN, this::codeLogin);
        on("POST", "/client/user/password-login", OPEN, this::passwordLogin);
        on("POST", "/client/user/app-login", OPEN, this::appLogin);
        on("POST", "/client/user/app-register", OPEN, this::appRegister);
        on("POST", "/client/user/set-password", AUTH, this::setPassword);
        on("GET", "/client/user/profile/detail", AUTH, r -> userJson(r.user));
        on("POST", "/client/user/profile/update-nickname", AUTH, this::updateNick);
        on("POST", "/file/user/uploadAvatar", AUTH, this::uploadAvatar);
        on("POST", "/client/user/logout", AUTH, this::logout);
        on("GET", "/client/user/tree/child-num", AUTH, this::childNum);
        on("GET", "/client/user/tree/child", AUTH, this::childList);
        on("POST", "/client/user/auth/enterprise", AUTH,
                r -> authApply(r, 1, "realname", "company_name", "position", "remark", "unified_code"));
        on("POST", "/client/user/auth/individual", AUTH,
                r -> authApply(r, 2, "realname", "idcard_no", "idcard_front", "idcard_back"));
        on("GET", "/client/user/auth/detail", AUTH, this::authDetail);
        on("POST", "/file/user/uploadAuth", AUTH, this::upload);
        on("POST", "/file/system/business/uploadImage", AUTH, this::upload);
        on("GET", "/client/project/category", OPT, this::categories);
        on("GET", "/client/project", OPT, this::projects);
        on("POST", "/client/project/interested", AUTH, this::interested);
        on("POST", "/client/project/follow", AUTH, this::follow);
        on("GET", "/client/project/show", OPT, r -> project(project(r.p("id")), r.user));
        on("GET", "/client/project/screen", OPEN, r -> st.cat.get("screen"));
        on("POST", "/client/wechat/live/list", OPT, this::lives);
        on("GET", "/client/meeting/lists/underway", OPT, r -> meetings(r, false));
        on("GET", "/client/meeting/lists/previous", OPT, r -> meetings(r, true));
        on("GET", "/client/meeting/detail", OPT, r -> meeting(meetingById(r.p("id")), r.user));
        on("POST", "/client/meeting/customer/join", AUTH, this::join);
        on("POST", "/client/meeting/scanCode", AUTH, this::scanCode);
        on("GET", "/client/meeting/customer/info", AUTH, this::signInfo);
        on("GET", "/client/meeting/customer/sign/list", AUTH, this::signList);
        on("GET", "/client/cms/info", OPT, this::newsList);
        on("POST", "/client/cms/info/like", AUTH, this::newsLike);
        on("GET", "/client/cms/info/show", OPT, this::newsShow);
        on("GET", "/client/cms/business/getNum", OPT, this::businessNum);
        on("GET", "/client/cms/business", OPT, this::businessList);
        on("POST", "/client/cms/business", AUTH, this::businessAdd);
        on("DELETE", "/client/cms/business", AUTH, this::businessDel);
        on("GET", "/client/cms/business/show", OPT, r -> post(post(r.p("id"), r.user), r.user));
        on("POST", "/client/cms/business/like", AUTH, this::businessLike);
        on("GET", "/client/cms/business/hot-word", OPEN, r -> words("business-hot-word"));
        on("GET", "/client/user/vip/lists", OPEN, r -> st.arr("vip_plans"));
        on("POST", "/client/order/create", AUTH, this::orderCreate);
        on("POST", "/client/pay/order", AUTH, this::orderPay);
        on("GET", "/client/order/lists", AUTH, this::orderList);
        on("GET", "/client/order/show", AUTH, r -> order(order(r.i("id", 0), r.user)));
        on("GET", "/client/user/bill/lists", AUTH, this::bills);
        on("GET", "/client/user/bank/list", AUTH, this::bankList);
        on("GET", "/client/user/bank/code-list", AUTH, r -> st.arr("bank_codes"));
        on("POST", "/client/user/bank/del", AUTH, this::bankDel);
        on("POST", "/client/user/bank/add", AUTH, this::bankAdd);
        on("POST", "/client/user/withdrawal/send", AUTH, this::withdraw);
        on("POST", "/client/user/withdrawal/listByDatetime", AUTH, this::withdrawalsByMonth);
        on("POST", "/client/user/withdrawal/list", AUTH, r -> page(withdrawals(r), r.i("page", 1), r.size()).get("data"));
        on("POST", "/client/user/withdrawal/detail", AUTH, r -> pub(withdrawal(r), "user_id"));
        on("POST", "/client/user/withdrawal/bind-wechat", AUTH, this::bindWechat);
        on("GET", "/client/system/home-page", OPEN, this::banners);
        on("GET", "/client/system/config/get-hotWord", OPEN, r -> words(r.p("name")));
        on("GET", "/client/system/app-version/get-newest", OPEN, this::newestVersion);
    }

    private void on(String method, String path, int auth, Handler h) {
        routes.put(method + " " + path, new Route(auth, h));
    }

    // ---- dispatch ----

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/") || path.startsWith("/img/")) {
                byte[] f;
                synchronized (st) {
                    f = path.startsWith("/img/") ? placeholder(path) : st.files.get(path.substring(7));
                }
                if (f == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(ex, 200, mime(path), f);
                return;
            }
            if (path.startsWith("/h5/")) {
                String[] page = H5.get(path.substring(4));
                byte[] html = page == null ? null : ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + page[0]
                        + "</title></head><body><h3>" + page[0] + "</h3><p>" + page[1] + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
                if (html == null) reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                else reply(ex, 200, "text/html;charset=UTF-8", html);
                return;
            }
            Req r = new Req(ex, "127.0.0.1:" + port());
            JsonObject out;
            synchronized (st) {
                try {
                    Route rt = routes.get(r.method + " " + r.path);
                    if (rt == null) throw new ApiError(404, "接口不存在");
                    expireOrders();
                    r.user = caller(r, rt.auth);
                    Object data = rt.h.handle(r);
                    out = obj("code", 200, "msg", r.msg, "data", data == null ? new JsonObject() : data);
                } catch (ApiError e) {
                    out = obj("code", e.code, "msg", e.getMessage(), "data", new JsonObject());
                }
            }
            // Catalogue images are stored as server paths; they leave as absolute URLs on this host.
            String base = "\"http://" + r.host;
            String json = gson.toJson(out).replace("\"/img/", base + "/img/").replace("\"/files/", base + "/files/");
            reply(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            String json = gson.toJson(obj("code", 500, "msg", "服务器繁忙，请稍后再试", "data", new JsonObject()));
            reply(ex, 200, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }

    private static String mime(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".png") ? "image/png" : p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg"
                : p.endsWith(".gif") ? "image/gif" : p.endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }

    /** /img/rrggbb.png: a plain one-colour picture standing in for catalogue art. */
    private byte[] placeholder(String path) {
        return images.computeIfAbsent(path, p -> {
            String hex = p.replaceAll(".*/([0-9a-fA-F]{6})\\.png$", "$1");
            int rgb = hex.length() == 6 ? Integer.parseInt(hex, 16) : 0xcccccc;
            BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 180; y++) for (int x = 0; x < 320; x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(img, "png", out);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            return out.toByteArray();
        });
    }

    /** The token's user: 10001 without a token, 10000 for an unknown one, 10002 for an expired one. */
    private Store.User caller(Req r, int mode) {
        String t = r.token == null ? "" : r.token;
        Integer uid = st.tokenUser.get(t);
        if (uid != null && now() - st.tokenTime.get(t) > TOKEN_LIFE) {
            st.tokenUser.remove(t);
            if (mode == AUTH) throw new ApiError(10002, "登录已过期，请重新登录");
            uid = null;
        }
        if (mode == AUTH && t.isEmpty()) throw new ApiError(10001, "请先登录");
        if (mode == AUTH && uid == null) throw new ApiError(10000, "登录已失效，请重新登录");
        return uid == null ? null : st.users.get(uid);
    }

    private static Store.User need(Req r) {
        if (r.user == null) throw new ApiError(10001, "请先登录");
        return r.user;
    }

    private static long now() {
        return System.currentTimeMillis();
    }

    private static String date(long ms) {
        return Store.date(ms);
    }

    private String hex(int len) {
        StringBuilder b = new StringBuilder();
        while (b.length() < len) b.append(Integer.toHexString(rnd.nextInt(16)));
        return b.toString();
    }

    private static int id(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- users, login, WeChat ----

    private JsonObject userJson(Store.User u) {
        JsonObject a = st.auths.get(u.id);
        return obj("user_id", u.id, "phone", u.phone, "nickname", u.nickname, "avatar", u.avatar, "sex", u.sex,
                "level", level(u), "vip", u.vip, "is_boss", st.isStaff(u) ? 1 : 0, "realname", realname(u),
                "share_user_id", u.referrer, "created_at", date(u.created), "token", "",
                "wallet", obj("balance", money(st.balance(u.id)), "withdrawal", s(st.cat, "withdrawal_fee_rate")),
                "auth", a == null ? null : pub(a, "user_id"));
    }

    private int level(Store.User u) {
        return u.vip > 0 ? 2 : realname(u).isEmpty() ? 0 : 1;
    }

    /** The name from an approved verification, "" otherwise. */
    private String realname(Store.User u) {
        JsonObject a = st.auths.get(u.id);
        return a != null && n(a, "status") == 1 ? s(a, "realname") : "";
    }

    private static String phone(Req r) {
        String p = r.p("phone");
        if (!p.matches("1\\d{10}")) throw new ApiError(400, "请输入正确的手机号");
        return p;
    }

    private Object sendCode(Req r) {
        String phone = phone(r), code = String.valueOf(100000 + rnd.nextInt(900000));
        st.smsCode.put(phone, code);
        st.smsTime.put(phone, now());
        // The code is only printed to standard output and no SMS is sent, although the reply tells
        // the user to check their text messages.
        System.out.println("SMS to " + phone + ": " + code);
        r.msg = "获取成功，注意短信查收";
        return null;
    }

    private void checkCode(String phone, String code) {
        String c = st.smsCode.get(phone);
        if (c == null || !c.equals(code) || now() - st.smsTime.get(phone) > CODE_LIFE)
            throw new ApiError(400, "验证码错误或已过期");
        st.smsCode.remove(phone);
    }

    private Store.User register(String phone, String nickname, String avatar, String referrer) {
        Store.User u = new Store.User();
        u.id = st.nextId();
        u.phone = phone;
        u.nickname = nickname.isEmpty() ? "用户" + phone.substring(7) : nickname;
        u.avatar = avatar;
        Store.User ref = st.users.get(id(referrer));
        if (ref != null) {
            u.referrer = ref.id;
            BigDecimal reward = dec(s(st.cat, "invite_reward"));
            if (reward.signum() > 0) st.bill(ref.id, "邀请奖励", "invite", reward, 1);
        }
        st.users.put(u.id, u);
        return u;
    }

    private JsonObject login(Store.User u, Req r) {
        String t = hex(32);
        st.tokenUser.put(t, u.id);
        st.tokenTime.put(t, now());
        JsonObject o = userJson(u);
        o.addProperty("token", t);
        r.msg = "登录成功";
        return o;
    }

    private Object codeLogin(Req r) {
        String phone = phone(r);
        checkCode(phone, r.p("code"));
        Store.User u = st.byPhone(phone);
        return login(u != null ? u : register(phone, "", "", r.p("share_user_id")), r);
    }

    private Object passwordLogin(Req r) {
        Store.User u = st.byPhone(r.p("phone"));
        if (u != null && u.password.isEmpty()) throw new ApiError(400, "该账号未设置密码，请使用验证码登录");
        if (u == null || !u.password.equals(r.p("password"))) throw new ApiError(400, "账号或密码错误");
        return login(u, r);
    }

    /** The openid inside a code the WeChat stand-in issued: WXCODE-<openid>-<nonce>. */
    private static String openid(String code) {
        if (!code.matches("WXCODE-.+-[^-]+")) throw new ApiError(400, "微信授权失败，请重试");
        return code.substring(7, code.lastIndexOf('-'));
    }

    private JsonObject wxInfo(String openid) {
        JsonObject w = st.find("wechat_users", "openid", openid);
        return obj("openid", openid, "unionid", s(w, "unionid"), "headimgurl", s(w, "headimgurl"),
                "nickname", w == null ? "微信用户" : s(w, "nickname"));
    }

    private Object appLogin(Req r) {
        String openid = openid(r.p("code"));
        Store.User u = st.byOpenid(openid);
        if (u == null) return obj("register", true, "token", "", "userInfo", wxInfo(openid));
        return obj("register", false, "token", s(login(u, r), "token"), "userInfo", wxInfo(openid));
    }

    private Object appRegister(Req r) {
        String phone = phone(r), openid = r.p("openid"), ref = r.p("shareUserId");
        if (openid.isEmpty()) throw new ApiError(400, "微信授权信息缺失，请重新授权");
        checkCode(phone, r.p("code"));
        Store.User u = st.byPhone(phone), bound = st.byOpenid(openid);
        if (bound != null && bound != u) throw new ApiError(400, "该微信已绑定其他手机号");
        if (u == null) u = register(phone, r.p("nickname"), r.p("avatar"), "0".equals(ref) ? "" : ref);
        u.openid = openid;
        u.unionid = r.p("unionid");
        if (u.avatar.isEmpty()) u.avatar = r.p("avatar");
        if (!r.p("sex").isEmpty()) u.sex = r.p("sex");
        return login(u, r);
    }

    private Object setPassword(Req r) {
        String p = r.p("password");
        if (p.isEmpty() || !p.equals(r.p("confirm_password"))) throw new ApiError(400, "两次输入的密码不一致");
        r.user.password = p;
        r.msg = "密码设置成功";
        return null;
    }

    private Object updateNick(Req r) {
        String nick = r.p("nickname");
        if (nick.isEmpty() || nick.length() > 12) throw new ApiError(400, "昵称长度为1-12个字符");
        r.user.nickname = nick;
        r.msg = "修改成功";
        return null;
    }

    private Object upload(Req r) {
        if (r.file == null || r.file.length == 0) throw new ApiError(400, "请选择要上传的图片");
        String ext = r.fileName == null ? "" : r.fileName.replaceAll(".*?(\\.[A-Za-z0-9]{1,5})?$", "$1");
        String name = st.nextId() + "-" + hex(8) + (ext.isEmpty() ? ".jpg" : ext.toLowerCase());
        st.files.put(name, r.file);
        r.msg = "上传成功";
        return "http://" + r.host + "/files/" + name;
    }

    private Object uploadAvatar(Req r) {
        String url = (String) upload(r);
        r.user.avatar = url;
        return url;
    }

    private Object logout(Req r) {
        st.tokenUser.remove(r.token);
        st.tokenTime.remove(r.token);
        r.msg = "已退出登录";
        return null;
    }

    private List<Store.User> children(Store.User u) {
        List<Store.User> out = new ArrayList<>();
        for (Store.User c : st.users.values()) if (c.referrer == u.id) out.add(0, c);
        return out;
    }

    private Object childNum(Req r) {
        return obj("num", children(r.user).size());
    }

    private Object childList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (Store.User c : children(r.user)) {
            rows.add(obj("id", c.id, "created_at", date(c.created), "user_profile", obj("phone", c.phone,
                    "realname", realname(c), "nickname", c.nickname, "created_at", date(c.created),
                    "avatar", c.avatar, "level", level(c), "vip", c.vip)));
        }
        return page(rows, r.i("page", 1), r.size());
    }

    private static JsonObject emptyAuth() {
        return obj("type", 0, "status", 0, "reason", "", "realname", "", "company_name", "", "position", "",
                "remark", "", "unified_code", "", "idcard_no", "", "idcard_front", "", "idcard_back", "");
    }

    /** A verification is reviewed at once: approved (status 1). */
    private Object authApply(Req r, int type, String... keys) {
        JsonObject a = emptyAuth();
        for (String k : keys) {
            if (r.p(k).isEmpty() && !k.equals("remark")) throw new ApiError(400, "请完善认证信息");
            a.addProperty(k, r.p(k));
        }
        a.addProperty("id", st.nextId());
        a.addProperty("user_id", r.user.id);
        a.addProperty("type", type);
        a.addProperty("status", 1);
        a.addProperty("created_at", date(now()));
        st.auths.put(r.user.id, a);
        r.msg = "提交成功，认证已通过";
        return null;
    }

    private Object authDetail(Req r) {
        JsonObject a = st.auths.get(r.user.id);
        return a == null ? emptyAuth() : pub(a, "user_id");
    }

    private Object bindWechat(Req r) {
        String openid = openid(r.p("code"));
        r.user.wxOpenid = openid;
        r.msg = "绑定成功";
        return wxInfo(openid);
    }

    // ---- projects ----

    private Object categories(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.arr("categories"))
            if (s(e.getAsJsonObject(), "cate_name").contains(r.p("keyword"))) rows.add(e.getAsJsonObject());
        return page(rows, r.i("page", 1), r.size());
    }

    private JsonObject project(String id) {
        JsonObject p = st.find("projects", "id", String.valueOf(id(id)));
        if (p == null) throw new ApiError(404, "项目不存在");
        return p;
    }

    private JsonObject project(JsonObject p, Store.User u) {
        int id = n(p, "id");
        Set<Integer> interested = set(st.intentions, id);
        JsonObject o = pub(p, "room_ids", "intention_base");
        o.add("charact", obj("charact_name", s(p, "charact_name")));
        o.addProperty("follow", u != null && set(st.follows, u.id).contains(id) ? 1 : 0);
        o.addProperty("intention", u != null && interested.contains(u.id) ? 1 : 0);
        o.addProperty("intention_custmers", String.valueOf(n(p, "intention_base") + interested.size()));
        JsonArray rooms = new JsonArray();
        if (p.has("room_ids")) for (JsonElement rid : p.getAsJsonArray("room_ids")) {
            JsonObject room = st.find("live_rooms", "room_id", rid.getAsString());
            if (room != null) rooms.add(obj("room_id", n(room, "room_id"), "live", live(room)));
        }
        if (rooms.size() > 0) o.add("good", obj("rooms", rooms));
        return o;
    }

    private Object projects(Req r) {
        boolean followed = "1".equals(r.p("follow"));
        if (followed) need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.arr("projects")) {
            JsonObject p = e.getAsJsonObject();
            String labels = "|" + s(p, "project_city") + "|" + s(p, "money_range") + "|" + s(p, "person_range") + "|";
            boolean ok = r.p("category_id").isEmpty() || r.p("category_id").equals(s(p, "category_id"));
            ok &= (s(p, "project_name") + s(p, "introduction")).contains(r.p("keyword"));
            ok &= !followed || set(st.follows, r.user.id).contains(n(p, "id"));
            // The app may hand the three filter values over in any order: each must be one of the labels.
            for (String f : new String[]{"project_city", "investment", "intention"}) {
                String v = r.p(f);
                ok &= v.isEmpty() || v.equals("不限") || v.equals("全部") || labels.contains("|" + v + "|");
            }
            if (ok) rows.add(project(p, r.user));
        }
        rows.sort(Comparator.comparingInt(o -> -n(o, "is_recommend")));
        return page(rows, r.i("page", 1), r.size());
    }

    private Object interested(Req r) {
        int id = n(project(r.p("id")), "id");
        r.msg = set(st.intentions, id).add(r.user.id) ? "意向已提交" : "您已提交过意向";
        return null;
    }

    private Object follow(Req r) {
        int id = n(project(r.p("id")), "id");
        Set<Integer> f = set(st.follows, r.user.id);
        r.msg = f.remove(id) ? "已取消关注" : f.add(id) ? "关注成功" : "";
        return null;
    }

    // ---- live rooms, meetings, sign-in ----

    private JsonObject live(JsonObject room) {
        long start = st.base + l(room, "start_in_min") * 60000, end = start + l(room, "minutes") * 60000;
        JsonObject o = pub(room, "start_in_min", "minutes");
        o.addProperty("start_time", date(start));
        o.addProperty("end_time", date(end));
        o.addProperty("status", now() < start ? "wait" : now() < end ? "process" : "end");
        return o;
    }

    /** type: "" all, "hot" the rooms not ended (live ones first), else a status (wait/process/end). */
    private Object lives(Req r) {
        String type = r.p("type"), title = r.p("title");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.arr("live_rooms")) {
            JsonObject o = live(e.getAsJsonObject());
            String status = s(o, "status");
            boolean ok = type.isEmpty() || type.equals(status) || type.equals("hot") && !status.equals("end");
            if (ok && (s(o, "name") + s(o, "anchor_name")).contains(title)) rows.add(o);
        }
        if (type.equals("hot")) rows.sort(Comparator.comparingInt(o -> s(o, "status").equals("process") ? 0 : 1));
        return page(rows, r.i("page", 1), r.size());
    }

    private JsonObject meetingById(String id) {
        JsonObject m = st.find("meetings", "id", String.valueOf(id(id)));
        if (m == null) throw new ApiError(404, "会议不存在");
        return m;
    }

    private JsonObject meeting(JsonObject m, Store.User u) {
        long start = st.base + l(m, "start_in_hours") * 3600000, end = start + l(m, "hours") * 3600000;
        JsonObject o = pub(m, "start_in_hours", "hours");
        o.addProperty("start_time", date(start));
        o.addProperty("end_time", date(end));
        o.addProperty("status", now() < start ? "wait" : now() < end ? "process" : "end");
        o.addProperty("fee", money(dec(s(m, "fee"))));
        o.addProperty("is_free", dec(s(m, "fee")).signum() > 0 ? 0 : 1);
        o.addProperty("is_join", u != null && attendance(u.id, n(m, "id")) != null ? 1 : 0);
        return o;
    }

    private Object meetings(Req r, boolean previous) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.arr("meetings")) {
            JsonObject o = meeting(e.getAsJsonObject(), r.user);
            if (s(o, "status").equals("end") == previous) rows.add(o);
        }
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "start_time")));
        if (!previous) return obj("data", rows);
        java.util.Collections.reverse(rows);
        return page(rows, r.i("page", 1), r.size());
    }

    private JsonObject attendance(int userId, int meetingId) {
        for (JsonObject a : st.attendances) if (n(a, "user_id") == userId && n(a, "meeting_id") == meetingId) return a;
        return null;
    }

    /** Free meetings, and paid ones for members or with a paid order, give an attendance with a QR identifier. */
    private Object join(Req r) {
        JsonObject m = meeting(meetingById(r.p("meeting_id")), r.user);
        int id = n(m, "id");
        JsonObject a = attendance(r.user.id, id);
        if (a != null) {
            r.msg = "您已报名该会议";
            return obj("identifier", s(a, "identifier"));
        }
        if (s(m, "status").equals("end")) throw new ApiError(400, "会议已结束");
        boolean paid = false;
        for (JsonObject o : st.orders) paid |= n(o, "user_id") == r.user.id && n(o, "meeting_id") == id && n(o, "status") == 1;
        if (n(m, "is_free") == 0 && r.user.vip == 0 && !paid) throw new ApiError(400, "请先支付参会费用或开通会员");
        a = obj("id", st.nextId(), "user_id", r.user.id, "meeting_id", id, "identifier", hex(16),
                "sign_time", "", "sign_out", "", "created_at", date(now()));
        st.attendances.add(0, a);
        r.msg = "报名成功";
        return obj("identifier", s(a, "identifier"));
    }

    private Object signInfo(Req r) {
        JsonObject m = meetingById(r.p("meeting_id"));
        JsonObject a = attendance(r.user.id, n(m, "id"));
        if (a == null) throw new ApiError(400, "您尚未报名该会议");
        JsonObject o = pub(a, "user_id");
        o.add("meeting", meeting(m, r.user));
        return o;
    }

    /** Only staff (is_boss) scan; the QR is "<identifier>_<unix seconds>", refreshed every 30 s. */
    private Object scanCode(Req r) {
        if (!st.isStaff(r.user)) throw new ApiError(403, "您没有扫码签到的权限");
        JsonObject a = null;
        for (JsonObject x : st.attendances) if (s(x, "identifier").equals(r.p("identifier"))) a = x;
        if (a == null) throw new ApiError(400, "签到码无效");
        long ts = id(r.p("time_stamp"));
        if (Math.abs(now() / 1000 - ts) > 90) throw new ApiError(400, "签到码已过期，请刷新后重试");
        String field = s(a, "sign_time").isEmpty() ? "sign_time" : s(a, "sign_out").isEmpty() ? "sign_out" : null;
        if (field == null) throw new ApiError(400, "该参会人已签退");
        a.addProperty(field, date(now()));
        r.msg = field.equals("sign_time") ? "签到成功" : "签退成功";
        return null;
    }

    private Object signList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : st.attendances) {
            if (n(a, "user_id") != r.user.id) continue;
            JsonObject o = pub(a, "user_id");
            o.add("meeting", meeting(meetingById(s(a, "meeting_id")), r.user));
            rows.add(o);
        }
        return page(rows, r.i("page", 1), r.size());
    }

    // ---- news ----

    private JsonObject news(JsonObject n, Store.User u) {
        int id = n(n, "id");
        Set<Integer> likes = set(st.newsLikes, id);
        JsonObject o = pub(n, "like_base", "category");
        o.add("category", obj("category", s(n, "category")));
        o.addProperty("like_num", n(n, "like_base") + likes.size());
        if (u != null && likes.contains(u.id)) o.add("is_like", obj("id", id, "customer_id", u.id, "news_id", id));
        return o;
    }

    private JsonObject newsById(String id) {
        JsonObject n = st.find("news", "id", String.valueOf(id(id)));
        if (n == null) throw new ApiError(404, "资讯不存在");
        return n;
    }

    private Object newsList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : st.arr("news")) rows.add(news(e.getAsJsonObject(), r.user));
        rows.sort(Comparator.comparing((JsonObject o) -> s(o, "created_at")).reversed());
        return page(rows, r.i("page", 1), r.size());
    }

    private Object newsShow(Req r) {
        JsonObject n = newsById(r.p("id"));
        n.addProperty("read_num", n(n, "read_num") + 1);
        return news(n, r.user);
    }

    private Object newsLike(Req r) {
        Set<Integer> likes = set(st.newsLikes, n(newsById(r.p("id")), "id"));
        r.msg = likes.remove(r.user.id) ? "已取消点赞" : likes.add(r.user.id) ? "点赞成功" : "";
        return null;
    }

    // ---- business posts ----

    private JsonObject customer(Store.User u) {
        JsonObject a = realname(u).isEmpty() ? null : st.auths.get(u.id);
        return obj("avatar", u.avatar, "nickname", u.nickname, "realname", s(a, "realname"),
                "position", s(a, "position"), "company_name", s(a, "company_name"));
    }

    /** A post the caller may see: approved ones, and the caller's own. */
    private JsonObject post(String id, Store.User u) {
        JsonObject p = Store.find(st.posts, id(id), 0);
        if (p == null || n(p, "status") != 1 && (u == null || n(p, "customer_id") != u.id))
            throw new ApiError(404, "商机不存在或已删除");
        return p;
    }

    private JsonObject post(JsonObject p, Store.User u) {
        int id = n(p, "id");
        JsonObject o = pub(p, "created_ms", "images");
        o.add("customer", customer(st.users.get(n(p, "customer_id"))));
        o.addProperty("show_time", String.valueOf(l(p, "created_ms") / 1000));
        o.addProperty("show_status", new String[]{"审核中", "已通过", "未通过"}[n(p, "status")]);
        JsonArray likes = new JsonArray();
        for (int uid : set(st.postLikes, id)) {
            Store.User l = st.users.get(uid);
            likes.add(obj("id", id, "customer_id", uid, "customer", obj("avatar", l.avatar, "nickname", l.nickname)));
        }
        o.add("like", likes);
        if (u != null && set(st.postLikes, id).contains(u.id)) o.add("is_like", obj("id", id, "customer_id", u.id));
        if (p.getAsJsonArray("images").size() > 0) o.add("show_image", p.get("images"));
        return o;
    }

    private Object businessList(Req r) {
        boolean mine = r.i("is_personal", 0) == 1;
        if (mine) need(r);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : st.posts) {
            boolean own = r.user != null && n(p, "customer_id") == r.user.id;
            if ((mine ? own : own || n(p, "status") == 1) && s(p, "information").contains(r.p("keyword")))
                rows.add(post(p, r.user));
        }
        return page(rows, r.i("page", 1), r.size());
    }

    /** A post is reviewed at once: approved (status 1). */
    private Object businessAdd(Req r) {
        if (realname(r.user).isEmpty()) throw new ApiError(400, "请先完成认证");
        if (r.p("information").isEmpty()) throw new ApiError(400, "请输入商机内容");
        JsonArray images = new JsonArray();
        JsonElement img = r.params.get("image");
        if (img != null && img.isJsonArray()) images = img.getAsJsonArray();
        else if (!r.p("image").isEmpty()) images.add(r.p("image"));
        long now = now();
        st.posts.add(0, obj("id", st.nextId(), "customer_id", r.user.id, "information", r.p("information"),
                "images", images, "status", 1, "created_at", date(now), "created_ms", now));
        r.msg = "发布成功";
        return null;
    }

    private Object businessDel(Req r) {
        JsonObject p = post(r.p("id"), r.user);
        if (n(p, "customer_id") != r.user.id) throw new ApiError(403, "只能删除自己发布的商机");
        st.posts.remove(p);
        st.postLikes.remove(n(p, "id"));
        r.msg = "删除成功";
        return null;
    }

    private Object businessLike(Req r) {
        Set<Integer> likes = set(st.postLikes, n(post(r.p("id"), r.user), "id"));
        r.msg = likes.remove(r.user.id) ? "已取消点赞" : likes.add(r.user.id) ? "点赞成功" : "";
        return null;
    }

    private Object businessNum(Req r) {
        int all = 0, personal = 0;
        for (JsonObject p : st.posts) {
            if (n(p, "status") == 1) all++;
            if (r.user != null && n(p, "customer_id") == r.user.id) personal++;
        }
        return obj("all", all, "personal", personal);
    }

    // ---- orders and payment (no payment notice ever comes: orders stay unpaid) ----

    private void expireOrders() {
        for (JsonObject o : st.orders)
            if (n(o, "status") == 0 && now() - l(o, "created_ms") >= ORDER_LIFE) o.addProperty("status", 2);
    }

    private JsonObject order(int id, Store.User u) {
        JsonObject o = Store.find(st.orders, id, u.id);
        if (o == null) throw new ApiError(404, "订单不存在");
        return o;
    }

    private JsonObject order(JsonObject o) {
        JsonObject c = pub(o, "created_ms", "user_id");
        long left = n(o, "status") == 0 ? (l(o, "created_ms") + ORDER_LIFE - now()) / 1000 : 0;
        c.addProperty("count_down", Math.max(0, left));
        return c;
    }

    /** The price comes from the catalogue: a project's deposit, a meeting's fee or a VIP plan's price. */
    private Object orderCreate(Req r) {
        String type, name, image = "";
        BigDecimal price;
        if (!r.p("vip").isEmpty()) {
            JsonObject plan = st.find("vip_plans", "vip", r.p("vip"));
            if (plan == null) throw new ApiError(404, "会员套餐不存在");
            type = n(plan, "vip") == 1 ? "elementary" : "vip";
            name = s(plan, "name");
            price = dec(s(plan, "price"));
        } else if (!r.p("meeting_id").isEmpty()) {
            JsonObject m = meetingById(r.p("meeting_id"));
            type = "meeting";
            name = s(m, "title");
            image = s(m, "home_page");
            price = dec(s(m, "fee"));
        } else if (!r.p("project_id").isEmpty()) {
            JsonObject p = project(r.p("project_id"));
            type = "project";
            name = s(p, "project_name");
            image = s(p, "home_page");
            price = dec(s(p, "prepay"));
        } else {
            throw new ApiError(400, "订单信息不完整");
        }
        if (price.signum() <= 0) throw new ApiError(400, "该项目无需支付");
        int id = st.nextId();
        long now = now();
        JsonObject o = obj("id", id, "user_id", r.user.id, "order_no", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id,
                "type", type, "money", money(price), "status", 0, "created_at", date(now), "created_ms", now,
                "pay_at", "", "pay_way", "", "project", obj("project_name", name, "home_page", image),
                "project_id", id(r.p("project_id")), "meeting_id", id(r.p("meeting_id")), "vip", id(r.p("vip")));
        st.orders.add(0, o);
        r.msg = "下单成功";
        return order(o);
    }

    /** Hands back what the WeChat / Alipay SDK needs to start paying; the order stays unpaid. */
    private Object orderPay(Req r) {
        JsonObject o = order(r.i("order_id", 0), r.user);
        if (!s(o, "order_no").equals(r.p("order_sn"))) throw new ApiError(400, "订单号不匹配");
        if (n(o, "status") != 0) throw new ApiError(400, n(o, "status") == 1 ? "订单已支付" : "订单已取消");
        // The amount is given in whole cents ("19900").
        BigDecimal cents = dec(s(o, "money")).movePointRight(2);
        if (dec(r.p("pay_amount")).compareTo(cents) != 0) throw new ApiError(400, "支付金额有误");
        String way = r.p("pay_way"), nonce = hex(32), ts = String.valueOf(now() / 1000);
        if (!way.equals("wechat") && !way.equals("alipay")) throw new ApiError(400, "不支持的支付方式");
        o.addProperty("pay_way", way);
        // Alipay's SDK expects an order string that the server has signed; this one carries only
        // the app id, method, order number, amount and timestamp, with no sign field, and Alipay
        // is never contacted.
        String alipay = way.equals("alipay") ? "app_id=" + s(st.cat, "alipay_appid") + "&method=alipay.trade.app.pay"
                + "&out_trade_no=" + s(o, "order_no") + "&total_amount=" + s(o, "money") + "&timestamp=" + ts : "";
        boolean wx = way.equals("wechat");
        // A real prepay_id comes from WeChat Pay's ordering API, and the app's payment request
        // also needs a sign value; here prepay_id is "wx" plus 28 random hex digits, no sign is
        // returned and nothing is sent to WeChat.
        return obj("orderInfo", alipay, "appid", wx ? s(st.cat, "wechat_appid") : "",
                "partnerid", wx ? s(st.cat, "wechat_partnerid") : "", "prepay_id", wx ? "wx" + hex(28) : "",
                "noncestr", wx ? nonce : "", "timestamp", wx ? ts : "", "package", wx ? "Sign=WXPay" : "");
    }

    private Object orderList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : st.orders)
            if (n(o, "user_id") == r.user.id && (r.p("status").isEmpty() || r.p("status").equals(s(o, "status"))))
                rows.add(order(o));
        return page(rows, r.i("page", 1), r.size());
    }

    // ---- wallet, bank cards, withdrawals ----

    private Object bills(Req r) {
        BigDecimal all = BigDecimal.ZERO, pending = BigDecimal.ZERO, processed = BigDecimal.ZERO, month = BigDecimal.ZERO;
        String date = r.p("date");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject b : st.bills) {
            if (n(b, "user_id") != r.user.id) continue;
            boolean inMonth = s(b, "created_at").startsWith(date);
            BigDecimal m = dec(s(b, "money"));
            if (m.signum() > 0) {
                all = all.add(m);
                if (n(b, "status") == 1) processed = processed.add(m);
                else pending = pending.add(m);
                if (inMonth) month = month.add(m);
            }
            if (inMonth) rows.add(pub(b, "user_id", "created_ms"));
        }
        JsonObject o = page(rows, r.i("page", 1), r.size());
        o.addProperty("balance", money(st.balance(r.user.id)));
        o.addProperty("all", money(all));
        o.addProperty("pending", money(pending));
        o.addProperty("processed", money(processed));
        o.addProperty("month", money(month));
        return o;
    }

    private JsonObject card(Req r, String field, String value) {
        for (JsonObject c : st.cards) if (n(c, "user_id") == r.user.id && s(c, field).equals(value)) return c;
        return null;
    }

    private Object bankList(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : st.cards)
            if (n(c, "user_id") == r.user.id && s(c, "bank_name").contains(r.p("bank_name"))
                    && s(c, "user_name").contains(r.p("user_name"))) rows.add(pub(c, "user_id"));
        return page(rows, r.i("page", 1), r.size());
    }

    private Object bankAdd(Req r) {
        String no = r.p("bank_no").replace(" ", "");
        if (!no.matches("\\d{12,19}")) throw new ApiError(400, "请输入正确的银行卡号");
        if (r.p("user_name").isEmpty()) throw new ApiError(400, "请输入持卡人姓名");
        JsonObject bank = st.find("bank_codes", "bank_code", r.p("bank_code"));
        String name = !r.p("bank_name").isEmpty() ? r.p("bank_name") : s(bank, "bank_name");
        if (name.isEmpty()) throw new ApiError(400, "请选择开户银行");
        if (card(r, "bank_no", no) != null) throw new ApiError(400, "该银行卡已绑定");
        st.cards.add(0, obj("id", st.nextId(), "user_id", r.user.id, "bank_name", name, "bank_code", r.p("bank_code"),
                "bank_no", no, "user_name", r.p("user_name"), "created_at", date(now())));
        r.msg = "绑定成功";
        return null;
    }

    private Object bankDel(Req r) {
        JsonObject c = card(r, "id", String.valueOf(r.i("id", 0)));
        if (c == null) throw new ApiError(404, "银行卡不存在");
        st.cards.remove(c);
        r.msg = "解绑成功";
        return null;
    }

    /** A withdrawal is reviewed at once (status 1, 转账中); the transfer's notice never comes. */
    private Object withdraw(Req r) {
        BigDecimal m = dec(r.p("money")).setScale(2, RoundingMode.HALF_UP);
        if (m.signum() <= 0) throw new ApiError(400, "请输入提现金额");
        if (m.compareTo(st.balance(r.user.id)) > 0) throw new ApiError(400, "可提现余额不足");
        String type = r.p("type");
        JsonObject data = obj("account", "", "name", "", "bank_name", "", "bank_no", "");
        if (type.equals("bank")) {
            JsonObject c = card(r, "bank_no", r.p("card"));
            if (c == null) throw new ApiError(400, "请选择提现银行卡");
            data = obj("account", "", "name", s(c, "user_name"), "bank_name", s(c, "bank_name"), "bank_no", s(c, "bank_no"));
        } else if (type.equals("alipay")) {
            if (r.p("account").isEmpty()) throw new ApiError(400, "请输入支付宝账号");
            data.addProperty("account", r.p("account"));
        } else if (type.equals("wechat")) {
            if (r.user.wxOpenid.isEmpty() || !r.user.wxOpenid.equals(r.p("openid"))) throw new ApiError(400, "请先绑定微信");
            if (r.p("name").isEmpty()) throw new ApiError(400, "请输入真实姓名");
            data.addProperty("name", r.p("name"));
        } else {
            throw new ApiError(400, "不支持的提现方式");
        }
        BigDecimal fee = m.multiply(dec(s(st.cat, "withdrawal_fee_rate"))).setScale(2, RoundingMode.HALF_UP);
        int id = st.nextId();
        long now = now();
        st.withdrawals.add(0, obj("id", String.valueOf(id), "user_id", r.user.id,
                "serial_no", "W" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(now)) + id,
                "money", money(m), "poundage", money(fee), "type", type, "data", data, "status", 1,
                "created_at", date(now), "updated_at", date(now)));
        st.bill(r.user.id, "提现", "withdrawal", m.negate(), 1);
        r.msg = "提现申请已提交";
        return null;
    }

    private List<JsonObject> withdrawals(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject w : st.withdrawals)
            if (n(w, "user_id") == r.user.id && s(w, "created_at").startsWith(r.p("time"))) rows.add(pub(w, "user_id"));
        return rows;
    }

    private JsonObject withdrawal(Req r) {
        JsonObject w = Store.find(st.withdrawals, id(r.p("id")), r.user.id);
        if (w == null) throw new ApiError(404, "提现记录不存在");
        return w;
    }

    /** Pages the records, then groups the page by month with the month's totals. */
    private Object withdrawalsByMonth(Req r) {
        List<JsonObject> all = withdrawals(r);
        JsonObject pg = page(all, r.i("page", 1), r.size());
        Map<String, JsonObject> groups = new LinkedHashMap<>();
        for (JsonElement e : pg.getAsJsonArray("data")) {
            String month = s(e.getAsJsonObject(), "created_at").substring(0, 7);
            groups.computeIfAbsent(month, k -> {
                BigDecimal arrival = BigDecimal.ZERO, total = BigDecimal.ZERO;
                for (JsonObject w : all) {
                    if (!s(w, "created_at").startsWith(k) || n(w, "status") >= 7) continue;
                    total = total.add(dec(s(w, "money")));
                    if (n(w, "status") == 2) arrival = arrival.add(dec(s(w, "money")).subtract(dec(s(w, "poundage"))));
                }
                return obj("time", k, "total_arrival", money(arrival), "total_withdrawal", money(total), "list", new JsonArray());
            }).getAsJsonArray("list").add(e);
        }
        JsonArray data = new JsonArray();
        for (JsonObject g : groups.values()) data.add(g);
        pg.add("data", data);
        return pg;
    }

    // ---- home, hot words, version ----

    private Object banners(Req r) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : st.arr("banners"))
            if (r.p("module").isEmpty() || r.p("module").equals(s(e.getAsJsonObject(), "module"))) rows.add(e);
        return obj("data", rows);
    }

    private JsonElement words(String name) {
        JsonElement w = st.cat.getAsJsonObject("hot_words").get(name);
        return w == null ? new JsonArray() : w;
    }

    private Object newestVersion(Req r) {
        JsonElement v = st.cat.getAsJsonObject("app_version").get(r.p("type"));
        if (v == null) throw new ApiError(404, "暂无版本信息");
        return v;
    }
}
