// Stand-in for the app's backend server (a server that can't be had here; see BackendServer): what each path of the
// app's CommonService, UserService, MessageService and PayService does, computed from what the app sends and kept in
// BackendServer's in-memory store. Users are Gson objects with UserInfoBean's field names.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.stream.Collectors;

final class BackendApi {
    static final Set<String> PUBLIC_PATHS = Set.of("login/sendVerificationCode", "login/validateUserInforByMobileandCode");
    static final String[] REGISTER_FIELDS = {"nickname", "gender", "height", "expectedTime", "expectedTimeUnit", "annualIncome",
            "homeProvince", "homeCity", "currentProvince", "currentCity", "latitude", "longitude", "personalFrontPhoto"};
    static final String[] BASIC_FIELDS = {"nickname", "height", "expectedTime", "expectedTimeUnit", "currentProvince", "currentCity",
            "latitude", "longitude", "annualIncome", "maritalStatus", "selfIdt", "personalFrontPhoto"};
    static final String[] WECHAT_FIELDS = {"userWechatid", "userWechatidPhoto", "wechatAuthenticationStatus", "videoCover",
            "userAuthenticationVideoUrl", "videoAuthenticationStatus"};
    /** Verification sections by type: the status field first, then the fields the app sends. */
    static final Map<Integer, String[]> AUTH_SECTIONS = Map.of(
            0, new String[]{"wechatAuthenticationStatus", "userWechatid", "userWechatidPhoto"},
            2, new String[]{"professionalAuthenticationStatus", "profession", "userIndustry", "userWorkCompany", "workCertificateUrl"},
            3, new String[]{"schoolAuthenticationStatus", "eduBg", "gdaSchool", "schoolCertificateUrl"},
            4, new String[]{"vehicleAuthenticationStatus", "vehicleBrand", "vehicleCertificateUrl"},
            5, new String[]{"houseAuthenticationStatus", "houseCity", "houseProvince", "houseCertificateUrl"});
    static final String[][] CATEGORIES = {{"VIP会员", "尊贵会员，诚意交友"}, {"实名认证", "身份真实，放心交往"},
            {"有房", "已通过房产认证"}, {"有车", "已通过车辆认证"}, {"新人", "最近7天新加入"}};
    static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    static final long WEEK_MS = 7L * 24 * 3600 * 1000;
    /** Star signs by month: before that month's day in SIGN_STARTS the sign at the month's index, from it the next one. */
    static final String[] SIGNS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座"};
    static final int[] SIGN_STARTS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};

    final BackendServer s;
    final JsonArray prices = new JsonArray();

    BackendApi(BackendServer s) {
        this.s = s;
        // type 1/2: VIP for gender 0/1; type 5/6: registration for gender 0/1. Ids are unique across the lists.
        price(1, 1, 1, "68", "98", "1个月VIP会员");
        price(2, 1, 3, "168", "294", "3个月VIP会员");
        price(3, 1, 12, "488", "1176", "12个月VIP会员");
        price(4, 2, 1, "38", "58", "1个月VIP会员");
        price(5, 2, 3, "98", "174", "3个月VIP会员");
        price(6, 2, 12, "298", "696", "12个月VIP会员");
        price(7, 5, 0, "99", "199", "注册认证费");
        price(8, 5, 0, "168", "298", "注册认证费+1个月VIP会员");
        price(9, 6, 0, "49", "99", "注册认证费");
        price(10, 6, 0, "88", "158", "注册认证费+1个月VIP会员");
    }

    private void price(int id, int type, int coin, String price, String details, String wxDeatils) {
        JsonObject item = new JsonObject();
        item.addProperty("id", id);
        item.addProperty("type", type);
        item.addProperty("coin", coin);
        item.addProperty("price", price);
        item.addProperty("details", details);
        item.addProperty("wxDeatils", wxDeatils);
        prices.add(item);
    }

    /** The data of a successful answer; null when the path is unknown. me is null only on PUBLIC_PATHS. */
    JsonElement call(String path, JsonObject me, JsonObject b) {
        return switch (path) {
            case "login/sendVerificationCode" -> sendCode(b);
            case "login/validateUserInforByMobileandCode" -> login(b);
            case "login/updateUserInfoByTypeAndParam" -> register(me, b.getAsJsonObject("handUser"));
            case "login/idcardCheck" -> idcardCheck(me, b);
            case "login/livingCheck" -> livingCheck(me, b);
            case "login/userLogout" -> logout(me);
            case "home/initializeApp" -> object("serverTime", System.currentTimeMillis());
            case "auth/simpleupload" -> new JsonPrimitive(s.qiniuToken());
            case "user/getOneSelfUserInfo" -> profile(me, b);
            case "home/getHomeSuggestedUsers" -> page(finishedUsers(me, 0), b);
            case "home/getSelectByType" -> selections(me);
            case "home/getSelectByTypeother" -> page(finishedUsers(me, i(b, "type")), b);
            case "chat/sendMessage" -> sendMessage(me, b);
            case "chat/selectChatData" -> chatPage(me, b);
            case "chat/selectMessagePageData" -> page(conversations(me), b);
            case "user/updateUserBasicInformation" -> updateUser(me, b);
            case "user/initiateUserInfoAuth" -> verify(me, b);
            case "user/getUserWechat" -> wechat(me, b);
            case "tradzs/getRechargeParameterByType" -> priceList(b);
            case "tradzs/generateAlipayOrder" -> order(me, b, "alipay");
            case "tradzs/generateWeChatOrder" -> order(me, b, "wechat");
            default -> null;
        };
    }

    private JsonElement sendCode(JsonObject b) {
        String mobile = BackendServer.str(b, "mobile");
        if (mobile == null || !mobile.matches("\\d{11}")) throw refuse("请输入正确的11位手机号");
        String code = String.valueOf(100000 + s.random.nextInt(900000));
        s.smsCodes.put(mobile, code);
        System.out.println("SMS stand-in: to " + mobile + " code " + code);
        return new JsonObject();
    }

    private JsonElement login(JsonObject b) {
        String mobile = BackendServer.str(b, "mobile"), code = BackendServer.str(b, "code");
        if (code == null || !code.equals(s.smsCodes.get(mobile))) throw refuse("验证码错误，请重新输入");
        s.smsCodes.remove(mobile);
        JsonObject u = s.userByMobile(mobile);
        if (u == null) u = s.newUser(mobile);
        else s.newToken(u);
        u.addProperty("onlineStatus", 1);
        step(u);
        return u;
    }

    private JsonElement register(JsonObject me, JsonObject h) {
        if (blank(BackendServer.str(h, "nickname"))) throw refuse("请填写昵称");
        copy(h, me, REGISTER_FIELDS);
        me.addProperty("registrationScheme", s.registrationScheme);
        step(me);
        return me;
    }

    private JsonElement idcardCheck(JsonObject me, JsonObject b) {
        String number = BackendServer.str(b, "userIdNumber"), name = BackendServer.str(b, "userRealName");
        if (blank(name)) throw refuse("请输入真实姓名");
        LocalDate birth = birthOf(number);
        if (birth == null) throw refuse("身份证号码不正确，请检查后重新输入");
        me.addProperty("userIdNumber", number.toUpperCase());
        me.addProperty("userRealName", name.trim());
        me.addProperty("identityAuthenticationStatus", 2);
        me.addProperty("birthday", birth.toString());
        me.addProperty("age", Period.between(birth, LocalDate.now()).getYears());
        int month = birth.getMonthValue() - 1;
        me.addProperty("userConstellation", SIGNS[birth.getDayOfMonth() < SIGN_STARTS[month] ? month : month + 1]);
        step(me);
        return me;
    }

    /** The birth date of a GB 11643 ID number with a valid check character, else null. */
    static LocalDate birthOf(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) return null;
        int sum = 0;
        for (int k = 0; k < 17; k++) sum += (number.charAt(k) - '0') * ID_WEIGHTS[k];
        if ("10X98765432".charAt(sum % 11) != Character.toUpperCase(number.charAt(17))) return null;
        try {
            return LocalDate.parse(number.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private JsonElement livingCheck(JsonObject me, JsonObject b) {
        if (blank(BackendServer.str(b, "token"))) throw refuse("活体检测未通过，请重试");
        me.addProperty("livepersonAuthenticationStatus", 2);
        step(me);
        return me;
    }

    private JsonElement logout(JsonObject me) {
        s.tokens.remove(BackendServer.str(me, "userToken"));
        me.remove("userToken");
        me.addProperty("onlineStatus", 0);
        return new JsonObject();
    }

    private JsonElement profile(JsonObject me, JsonObject b) {
        JsonObject u = s.users.get(b.get("bevieweduserid").getAsLong());
        if (u == null) throw refuse("用户不存在");
        return u == me ? me : publicView(u);
    }

    /** Other users who finished registration; category 0 is all of them, 1..5 the selection categories. */
    private List<JsonObject> finishedUsers(JsonObject me, int category) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject u : s.users.values())
            if (u != me && i(u, "nextStep") == 0 && (category == 0 || inCategory(u, category))) list.add(publicView(u));
        return list;
    }

    private static boolean inCategory(JsonObject u, int category) {
        return switch (category) {
            case 1 -> i(u, "vipStatus") == 1;
            case 2 -> i(u, "identityAuthenticationStatus") == 2;
            case 3 -> i(u, "houseAuthenticationStatus") == 2;
            case 4 -> i(u, "vehicleAuthenticationStatus") == 2;
            case 5 -> u.has("registrationDate") && u.get("registrationDate").getAsLong() > System.currentTimeMillis() - WEEK_MS;
            default -> false;
        };
    }

    private JsonElement selections(JsonObject me) {
        JsonArray out = new JsonArray();
        for (int type = 1; type <= CATEGORIES.length; type++) {
            JsonObject c = object("title", CATEGORIES[type - 1][0]);
            c.addProperty("detail", CATEGORIES[type - 1][1]);
            c.addProperty("type", type);
            c.add("handUserList", array(finishedUsers(me, type)));
            out.add(c);
        }
        return out;
    }

    private JsonElement sendMessage(JsonObject me, JsonObject b) {
        if (blank(BackendServer.str(b, "content"))) throw refuse("消息内容不能为空");
        if (!s.users.containsKey(b.get("toUserId").getAsLong())) throw refuse("用户不存在");
        JsonObject m = object("id", s.messages.size() + 1);
        m.addProperty("fromUserId", id(me));
        m.addProperty("toUserId", b.get("toUserId").getAsLong());
        m.addProperty("content", BackendServer.str(b, "content"));
        m.addProperty("contentLength", i(b, "contentLength"));
        m.addProperty("contentType", i(b, "contentType"));
        m.addProperty("createTime", System.currentTimeMillis());
        m.addProperty("readStatus", 0);
        s.messages.add(m);
        return m;
    }

    /** Page 1 is the newest pagesize messages of the two users; each page runs oldest to newest. */
    private JsonElement chatPage(JsonObject me, JsonObject b) {
        long other = b.get("toUserId").getAsLong();
        List<JsonObject> chat = new ArrayList<>();
        for (JsonObject m : s.messages) {
            long from = m.get("fromUserId").getAsLong(), to = m.get("toUserId").getAsLong();
            if (from == id(me) && to == other || from == other && to == id(me)) chat.add(m);
            if (from == other && to == id(me)) m.addProperty("readStatus", 1);
        }
        int size = i(b, "pagesize"), end = chat.size() - (Math.max(i(b, "pagenumber"), 1) - 1) * size;
        return array(chat.subList(Math.max(0, end - size), Math.max(0, end)));
    }

    /** One entry per chat partner, the latest conversation first. */
    private List<JsonObject> conversations(JsonObject me) {
        Map<Long, JsonObject> byPartner = new LinkedHashMap<>();
        for (JsonObject m : s.messages) {
            long from = m.get("fromUserId").getAsLong(), to = m.get("toUserId").getAsLong();
            if (from != id(me) && to != id(me)) continue;
            long partner = from == id(me) ? to : from;
            JsonObject c = byPartner.remove(partner);
            if (c == null) {
                c = object("id", m.get("id").getAsInt());
                c.add("backOtherHandUser", publicView(s.users.get(partner)));
                c.addProperty("toUserId", partner);
                c.addProperty("fromUserId", id(me));
                c.addProperty("createTime", m.get("createTime").getAsLong());
                c.addProperty("relationshipTypes", 1);
                c.addProperty("unreadMessageNumber", 0);
            }
            c.addProperty("lastcontent", BackendServer.str(m, "content"));
            c.addProperty("updateTime", m.get("createTime").getAsLong());
            if (to == id(me) && i(m, "readStatus") == 0) c.addProperty("unreadMessageNumber", i(c, "unreadMessageNumber") + 1);
            byPartner.put(partner, c);
        }
        List<JsonObject> list = new ArrayList<>(byPartner.values());
        Collections.reverse(list);
        return list;
    }

    private JsonElement updateUser(JsonObject me, JsonObject b) {
        JsonObject h = b.getAsJsonObject("handUser");
        String type = BackendServer.str(b, "type");
        if ("1".equals(type) && blank(BackendServer.str(h, "nickname"))) throw refuse("请填写昵称");
        if ("1".equals(type)) copy(h, me, BASIC_FIELDS);
        else if ("2".equals(type)) copy(h, me, h.keySet().stream().filter(k -> k.startsWith("other")).toArray(String[]::new));
        else throw refuse("不支持的修改类型");
        return me;
    }

    private JsonElement verify(JsonObject me, JsonObject b) {
        String[] section = AUTH_SECTIONS.get(i(b, "type"));
        if (section == null) throw refuse("不支持的认证类型");
        copy(b.getAsJsonObject("handUser"), me, Arrays.copyOfRange(section, 1, section.length));
        me.addProperty(section[0], 1);
        return me;
    }

    private JsonElement wechat(JsonObject me, JsonObject b) {
        if (i(me, "vipStatus") != 1) throw refuse("开通VIP后才能查看微信");
        JsonObject u = s.users.get(b.get("toUserId").getAsLong());
        if (u == null) throw refuse("用户不存在");
        JsonObject w = new JsonObject();
        copy(u, w, WECHAT_FIELDS);
        return w;
    }

    private JsonElement priceList(JsonObject b) {
        JsonArray list = new JsonArray();
        for (JsonElement e : prices) if (i(e.getAsJsonObject(), "type") == i(b, "type")) list.add(e);
        if (list.size() == 0) throw refuse("没有该类型的充值项");
        return list;
    }

    /** Records an unpaid order for the price item and returns its order string for Alipay or WeChat. */
    private JsonElement order(JsonObject me, JsonObject b, String way) {
        JsonObject item = null;
        for (JsonElement e : prices) if (i(e.getAsJsonObject(), "id") == i(b, "id")) item = e.getAsJsonObject();
        if (item == null) throw refuse("充值项不存在");
        String orderNo = "QS" + System.currentTimeMillis() + (s.orders.size() + 1);
        JsonObject o = object("orderNo", orderNo);
        o.addProperty("userid", id(me));
        o.addProperty("itemId", i(item, "id"));
        o.addProperty("type", i(item, "type"));
        o.addProperty("price", BackendServer.str(item, "price"));
        o.addProperty("way", way);
        o.addProperty("paid", false);
        o.addProperty("createTime", System.currentTimeMillis());
        s.orders.add(o);
        return new JsonPrimitive(way.equals("alipay") ? alipayOrder(orderNo, item) : wechatOrder());
    }

    private String alipayOrder(String orderNo, JsonObject item) {
        JsonObject biz = object("out_trade_no", orderNo);
        biz.addProperty("total_amount", BackendServer.str(item, "price"));
        biz.addProperty("subject", BackendServer.str(item, "wxDeatils"));
        biz.addProperty("product_code", "QUICK_MSECURITY_PAY");
        Map<String, String> p = new TreeMap<>(Map.of("app_id", "2021000000000000", "biz_content", biz.toString(),
                "charset", "utf-8", "method", "alipay.trade.app.pay", "sign_type", "RSA2", "version", "1.0",
                "timestamp", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
        String unsigned = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
        // The sign is an HMAC-SHA256 made by s.hmac over the sorted key=value pairs, whereas
        // Alipay's RSA2 sign type stands for an RSA signature with SHA-256 made with the
        // merchant's private key.
        p.put("sign", Base64.getEncoder().encodeToString(s.hmac("HmacSHA256", unsigned)));
        return p.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8))
                .collect(Collectors.joining("&"));
    }

    private String wechatOrder() {
        JsonObject w = object("appid", "WECHAT_APP_ID_PLACEHOLDER");
        w.addProperty("partnerId", "1900000109");
        w.addProperty("prepay_id", "wx" + UUID.randomUUID().toString().replace("-", ""));
        w.addProperty("nonce_str", UUID.randomUUID().toString().replace("-", ""));
        w.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        String unsigned = "appid=" + w.get("appid").getAsString() + "&noncestr=" + w.get("nonce_str").getAsString()
                + "&package=Sign=WXPay&partnerid=" + w.get("partnerId").getAsString() + "&prepayid="
                + w.get("prepay_id").getAsString() + "&timestamp=" + w.get("timeStamp").getAsString();
        w.addProperty("sign", HexFormat.of().withUpperCase().formatHex(s.hmac("HmacSHA256", unsigned)));
        return w.toString();
    }

    /**
     * nextStep from the stored state: 1 no profile yet; 3 scheme 1 and registration not paid; 2 ID or liveness check not
     * passed; 3 scheme 0 and not paid; else 0. Only test code sets "registrationPaid".
     */
    static void step(JsonObject u) {
        boolean paid = u.has("registrationPaid") && u.get("registrationPaid").getAsBoolean();
        int next = !u.has("nickname") ? 1 : i(u, "registrationScheme") == 1 && !paid ? 3
                : i(u, "identityAuthenticationStatus") != 2 || i(u, "livepersonAuthenticationStatus") != 2 ? 2 : !paid ? 3 : 0;
        u.addProperty("nextStep", next);
    }

    /** Another user's profile as others see it. */
    static JsonObject publicView(JsonObject u) {
        JsonObject p = u.deepCopy();
        for (String k : new String[]{"userToken", "mobile", "userIdNumber", "registrationPaid"}) p.remove(k);
        return p;
    }

    static JsonArray page(List<JsonObject> list, JsonObject b) {
        int size = i(b, "pagesize"), from = Math.min(list.size(), (Math.max(i(b, "pagenumber"), 1) - 1) * size);
        return array(list.subList(from, Math.min(list.size(), from + size)));
    }

    static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    static void copy(JsonObject from, JsonObject to, String[] fields) {
        for (String f : fields) if (from.has(f) && !from.get(f).isJsonNull()) to.add(f, from.get(f));
    }

    static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof Number ? new JsonPrimitive((Number) value) : new JsonPrimitive(value.toString()));
        return o;
    }

    static int i(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    static long id(JsonObject u) {
        return u.get("userid").getAsLong();
    }

    static boolean blank(String text) {
        return text == null || text.trim().isEmpty();
    }

    static BackendServer.Refused refuse(String tips) {
        return new BackendServer.Refused(BackendServer.REFUSED, tips);
    }
}
