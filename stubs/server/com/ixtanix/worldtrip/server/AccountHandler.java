/*
 * Server replacement (stubs/server), users and the app's common calls: replaces the backend's accounts, address
 * book, coupon list, message centre, FAQ, feedback, about, version and campaign endpoints, and holds two plain
 * stand-ins for outside services: the OAuth token server (client credentials -> a random Bearer token) and the SMS
 * gateway (keeps a login code per mobile and prints it on the console).
 */
package com.ixtanix.worldtrip.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.ixtanix.worldtrip.server.WorldTripServer.*;

class AccountHandler {

    private static final long CODE_LIFE = 5 * 60 * 1000L;
    private final WorldTripServer s;
    /** mobile -> {code, time sent} of the SMS stand-in */
    private final Map<String, String[]> mCodes = new HashMap<>();

    AccountHandler(WorldTripServer server) {
        s = server;
    }

    /** OAuth token server stand-in: only the client-credentials grant of the app's client. */
    JsonObject token(Req q) {
        // Any non-empty client_id and client_secret pass here. An OAuth 2.0 token server checks
        // them against the registered client and answers a grant_type other than
        // client_credentials with unsupported_grant_type rather than invalid_client.
        if (!"client_credentials".equals(q.p("grant_type")) || q.p("client_id").isEmpty()
                || q.p("client_secret").isEmpty()) {
            return obj("error", "invalid_client", "error_description", "client credentials required");
        }
        return s.issueToken();
    }

    String smsCode(String mobile) {
        String[] sent = mCodes.get(mobile);
        return sent == null ? null : sent[0];
    }

    void expireSmsCode(String mobile) {
        String[] sent = mCodes.get(mobile);
        if (sent != null) {
            sent[1] = "0";
        }
    }

    JsonObject handle(String r, Req q) {
        switch (r) {
            case "v1/sms/send-captcha":
                return sendCaptcha(q.p("mobile"));
            case "v1/user/sign-in":
                return signIn(q);
            case "v1/user/modify":
                return modify(q);
            case "v1/user-address/list":
                return ok("userAddresses", addresses(q.p("userId")));
            case "v1/user-address/add":
            case "v1/user-address/edit":
                return saveAddress(q, r.endsWith("add"));
            case "v1/user-address/del":
                return deleteAddress(q.p("id"));
            case "v1/activity-ticket/list":
                return ok("data", obj("currentTime", now(), "ticketUsers", coupons(q.p("userId"), q.p("goodsId"))));
            case "v1/system/message-summary":
                return messageSummary(userByMobile(q.p("mobile")));
            case "v1/system/message-reply-list":
                return messagePage("reply", userByMobile(q.p("appUserMobile")), q.n("pageNo", 1));
            case "v1/system/client-message-add":
                return addMessage(userByMobile(q.p("mobile")), q.p("content"));
            case "v2/message/list":
                return messagePage("visa", s.user(q.p("appUserId")), q.n("page", 1));
            case "v1/notification/app-notification-list":
                return messagePage("push", userByMobile(q.p("mobile")), q.n("page", 1));
            case "v1/system/faq-list":
                return faqList(q.p("parentId"));
            case "v1/system/faq-answer":
                return s.find("faq", "id", q.p("titleId")) == null ? err("400", "问题不存在")
                        : ok("data", obj("url", PAGES + "faq-answer&id=" + q.p("titleId")));
            case "v1/system/feedback":
                return feedback(q);
            case "v1/app/about":
                return ok("data", obj("url", PAGES + "about"));
            case "v1/app/share":
                return ok("share", obj("title", "环球行签证助手", "content", s(s.state.getAsJsonObject("about"), "content"),
                        "url", PAGES + "about", "imageUrl", s.img("logo.png")));
            case "v1/system/last-version":
                return lastVersion(q.p("currentVersion"));
            case "v1/activity/active":
                return activity();
            case "v1/activity/share":
                return activityShare(q.p("userId"), q.p("activityId"));
            case "v1/statictics/app-source-add":
                a(s.state, "appSources").add(obj("appUserId", q.p("appUserId"), "text", q.p("text"), "time", now()));
                return ok("data", obj("appUserId", q.p("appUserId"), "text", q.p("text")));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- sign-in

    private JsonObject sendCaptcha(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            return err("400", "手机号格式不正确");
        }
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        mCodes.put(mobile, new String[]{code, String.valueOf(System.currentTimeMillis())});
        System.out.println("[短信网关] 发送至 " + mobile + "：您的验证码是 " + code + "，5分钟内有效。");
        return ok("mobile", mobile);
    }

    private JsonObject signIn(Req q) {
        String mobile = q.p("mobile");
        String[] sent = mCodes.get(mobile);
        if (sent == null || System.currentTimeMillis() - Long.parseLong(sent[1]) > CODE_LIFE) {
            return err("400", "验证码已过期，请重新获取");
        }
        if (!sent[0].equals(q.p("captchaNumber").trim())) {
            return err("400", "验证码错误");
        }
        mCodes.remove(mobile);
        JsonObject user = userByMobile(mobile);
        if (user == null) {
            user = obj("id", s.nextId(), "mobile", mobile, "name", "", "crowdType", "");
            a(s.state, "users").add(user);
            for (String ticket : strings(a(s.state, "newUserTickets"))) {
                a(s.state, "userCoupons").add(obj("id", "uc" + s.nextId(), "userId", s(user, "id"),
                        "ticketId", ticket, "used", false));
            }
        }
        for (String key : new String[]{"deviceToken", "mobileInfo", "systemInfo", "appVersion"}) {
            user.addProperty(key, q.p(key));
        }
        user.addProperty("lastActiveTime", now());
        return appUser(user);
    }

    private JsonObject modify(Req q) {
        JsonObject user = s.user(q.p("appUserId"));
        if (user == null) {
            return err("400", "用户不存在");
        }
        if (!q.p("mobile").isEmpty() && !q.p("mobile").matches("1\\d{10}")) {
            return err("400", "手机号格式不正确");
        }
        for (String key : new String[]{"name", "crowdType", "mobile"}) {
            if (!q.p(key).isEmpty()) {
                user.addProperty(key, q.p(key));
            }
        }
        return appUser(user);
    }

    /** AppUser at the top level of the envelope, with its unread message count. */
    private JsonObject appUser(JsonObject user) {
        JsonObject out = ok();
        for (String key : new String[]{"id", "name", "mobile", "crowdType", "lastActiveTime", "deviceToken",
                "mobileInfo", "systemInfo", "appVersion"}) {
            out.addProperty(key, s(user, key));
        }
        out.addProperty("messageNotRead", unread(user, "visa") + unread(user, "reply") + unread(user, "push"));
        return out;
    }

    JsonObject userByMobile(String mobile) {
        return s.find("users", "mobile", mobile);
    }

    // ---------------------------------------------------------------- addresses

    JsonArray addresses(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject address : s.all("addresses", "userId", userId)) {
            out.add(address(address));
        }
        return out;
    }

    static JsonObject address(JsonObject a) {
        return obj("id", s(a, "id"), "name", s(a, "name"), "iphone", s(a, "iphone"), "province", s(a, "province"),
                "city", s(a, "city"), "area", s(a, "area"), "address", s(a, "address"), "isDefault", s(a, "isDefault"));
    }

    /** The user's default address (the first one when none is marked), or null. */
    JsonObject defaultAddress(String userId) {
        List<JsonObject> mine = s.all("addresses", "userId", userId);
        for (JsonObject a : mine) {
            if ("Y".equals(s(a, "isDefault"))) {
                return a;
            }
        }
        return mine.isEmpty() ? null : mine.get(0);
    }

    private JsonObject saveAddress(Req q, boolean add) {
        JsonObject a = add ? obj("id", "ad" + s.nextId(), "userId", q.p("userId")) : s.find("addresses", "id", q.p("id"));
        if (a == null || (add && s.user(q.p("userId")) == null)) {
            return err("400", add ? "用户不存在" : "地址不存在");
        }
        for (String key : new String[]{"name", "iphone", "province", "city", "area", "address"}) {
            if (q.p(key).trim().isEmpty()) {
                return err("400", "请填写完整的收货信息");
            }
            a.addProperty(key, q.p(key).trim());
        }
        if (add) {
            a.addProperty("isDefault", defaultAddress(q.p("userId")) == null ? "Y" : "N");
            a(s.state, "addresses").add(a);
        }
        return merge(ok(), address(a));
    }

    private JsonObject deleteAddress(String id) {
        JsonObject a = s.find("addresses", "id", id);
        if (a == null) {
            return err("400", "地址不存在");
        }
        JsonArray book = a(s.state, "addresses");
        book.remove(a);
        JsonObject next = defaultAddress(s(a, "userId"));
        if (next != null && "Y".equals(s(a, "isDefault"))) {
            next.addProperty("isDefault", "Y");
        }
        return ok("deleted", address(a), "defaultAddress", next == null ? null : address(next));
    }

    // ---------------------------------------------------------------- coupons

    /** The user's coupons: all of them, or with goodsId those usable now for that product. */
    JsonArray coupons(String userId, String goodsId) {
        JsonArray out = new JsonArray();
        for (JsonObject uc : s.all("userCoupons", "userId", userId)) {
            JsonObject ticket = s.find("tickets", "id", s(uc, "ticketId"));
            if (ticket == null || (!goodsId.isEmpty() && !usable(uc, ticket, goodsId, Double.MAX_VALUE))) {
                continue;
            }
            out.add(coupon(uc, ticket));
        }
        return out;
    }

    static JsonObject coupon(JsonObject uc, JsonObject ticket) {
        return obj("id", s(uc, "id"), "ticket", obj("title", s(ticket, "title"),
                "discountMoneyYuan", d(ticket, "discountMoneyYuan"), "endDate", day(i(ticket, "endInDays")),
                "detailInfos", a(ticket, "detailInfos")));
    }

    /** Unused, not expired, made for this product (or for all), and the amount reaches its threshold. */
    static boolean usable(JsonObject uc, JsonObject ticket, String goodsId, double amount) {
        JsonArray goods = a(ticket, "goodsIds");
        return !b(uc, "used") && i(ticket, "endInDays") >= 0 && amount >= d(ticket, "minAmount")
                && (goods.size() == 0 || strings(goods).contains(goodsId));
    }

    // ---------------------------------------------------------------- messages

    private List<JsonObject> messages(String group, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : list(a(o(s.state, "messages"), group))) {
            if ("push".equals(group) || s(user, "id").equals(s(m, "userId"))) {
                out.add(m);
            }
        }
        newestFirst(out);
        return out;
    }

    int unread(JsonObject user, String group) {
        int count = 0;
        for (JsonObject m : messages(group, user)) {
            if ("push".equals(group) ? s(m, "createTime").compareTo(s(user, "pushReadTime")) > 0 : !b(m, "read")) {
                count++;
            }
        }
        return count;
    }

    private void markRead(JsonObject user, String group) {
        if ("push".equals(group)) {
            // push notices are shared by all users: each user's reading time marks them read
            user.addProperty("pushReadTime", now());
        } else {
            for (JsonObject m : messages(group, user)) {
                m.addProperty("read", true);
            }
        }
    }

    /** A visa notice for the user, kept for the message centre (the order steps post them). */
    void notice(String userId, String content) {
        a(o(s.state, "messages"), "visa").add(obj("userId", userId, "content", content, "createTime", now(), "read", false));
    }

    private JsonObject message(JsonObject m) {
        return obj("content", s(m, "content"), "createTime", s(m, "createTime"), "type", b(m, "fromUser") ? "client" : "service");
    }

    private JsonObject push(JsonObject m) {
        String type = s(m, "type");
        JsonObject out = obj("type", type, "title", s(m, "title"), "relateId", s(m, "relateId"),
                "createTime", s(m, "createTime"));
        if ("article".equals(type)) {
            JsonObject article = s.find("articles", "id", s(m, "relateId"));
            out.add("article", article == null ? null : s.catalog.article(article));
            out.addProperty("contentUrl", PAGES + "article-detail&id=" + s(m, "relateId"));
        } else if ("activity".equals(type)) {
            out.addProperty("contentUrl", PAGES + "activity&id=" + s(m, "relateId"));
        } else {
            out.addProperty("contentUrl", PAGES + "ad&id=" + s(m, "relateId"));
        }
        out.addProperty("titleUrl", s.img("push-" + s(m, "id") + ".png"));
        return out;
    }

    /** A message as the app shows it: a push notice with its links, the others as a chat line. */
    private JsonObject record(String group, JsonObject m) {
        return "push".equals(group) ? push(m) : message(m);
    }

    private JsonObject messageSummary(JsonObject user) {
        if (user == null) {
            return err("400", "用户不存在");
        }
        JsonObject data = new JsonObject();
        for (String group : new String[]{"visa", "reply", "push"}) {
            List<JsonObject> all = messages(group, user);
            data.add(group + "Item", obj("lastRecord", all.isEmpty() ? null : record(group, all.get(0)),
                    "hasNoReadMessage", unread(user, group) > 0 ? "Y" : "N"));
        }
        return ok("data", data);
    }

    /** A page of the group's messages, newest first; the group counts as read from then on. */
    private JsonObject messagePage(String group, JsonObject user, int page) {
        if (user == null) {
            return err("400", "用户不存在");
        }
        List<JsonObject> all = messages(group, user);
        markRead(user, group);
        int size = i(s.state, "pageSize") * 2;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject m : page(all, page, size)) {
            items.add(record(group, m));
        }
        boolean more = hasMore(all, page, size);
        // the chat history pages as models with a boolean, the visa and push notices as items with Y/N
        return "reply".equals(group) ? ok("data", obj("models", items, "hasMore", more))
                : ok("data", obj("items", items), "hasMore", more ? "Y" : "N");
    }

    private JsonObject addMessage(JsonObject user, String content) {
        if (user == null) {
            return err("400", "用户不存在");
        }
        if (content.trim().isEmpty()) {
            return err("400", "请输入内容");
        }
        JsonObject sent = obj("userId", s(user, "id"), "fromUser", true, "content", content.trim(),
                "createTime", now(), "read", true);
        a(o(s.state, "messages"), "reply").add(sent);
        return ok("data", obj("item", message(sent)));
    }

    // ---------------------------------------------------------------- FAQ, feedback, version, campaign

    private JsonObject faqList(String parentId) {
        String parent = parentId.isEmpty() ? "0" : parentId;
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject q : s.all("faq", "parentId", parent)) {
            boolean hasChildren = !s.all("faq", "parentId", s(q, "id")).isEmpty();
            items.add(obj("id", s(q, "id"), "title", s(q, "title"), "is_child", hasChildren ? "N" : "Y"));
        }
        return ok("data", obj("items", items));
    }

    private JsonObject feedback(Req q) {
        if (q.p("suggestion").trim().isEmpty()) {
            return err("400", "请填写反馈内容");
        }
        List<String> photos = new ArrayList<>();
        for (Map.Entry<String, byte[]> file : q.files.entrySet()) {
            photos.add(s.storage.keep("feedback-" + s.nextId() + ".jpg", file.getValue()));
        }
        a(s.state, "feedback").add(obj("mobile", q.p("mobile"), "suggestion", q.p("suggestion"), "type", q.p("type"),
                "photos", photos, "time", now()));
        return ok("data", obj("photos", photos.size()));
    }

    private JsonObject lastVersion(String current) {
        JsonObject v = s.state.getAsJsonObject("version");
        boolean newer = compareVersions(s(v, "version"), current) > 0;
        return ok("data", obj("isNeedUpdate", newer ? "Y" : "N", "version", obj("content", s(v, "content"),
                "isForceUpdate", s(v, "isForceUpdate"), "url", STORAGE + "/app/" + s(v, "apk"),
                "version", s(v, "version"))));
    }

    static int compareVersions(String x, String y) {
        String[] a = x.split("\\.");
        String[] b = y.split("\\.");
        for (int k = 0; k < Math.max(a.length, b.length); k++) {
            int p = k < a.length && a[k].matches("\\d+") ? Integer.parseInt(a[k]) : 0;
            int q = k < b.length && b[k].matches("\\d+") ? Integer.parseInt(b[k]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private JsonObject activity() {
        JsonObject c = s.state.getAsJsonObject("campaign");
        if (c == null) {
            return ok("data", obj());
        }
        return ok("data", obj("activity", obj("id", s(c, "id"), "title", s(c, "title"),
                "titleImageUrl", s.img(s(c, "titleImageUrl")), "detailUrl", PAGES + "activity&id=" + s(c, "id"))));
    }

    private JsonObject activityShare(String userId, String activityId) {
        JsonObject c = s.state.getAsJsonObject("campaign");
        if (s.user(userId) == null) {
            return err("400", "请先登录");
        }
        if (c == null || !s(c, "id").equals(activityId)) {
            return err("400", "活动已结束");
        }
        return ok("data", obj("share", obj("title", s(c, "title"), "content", s(c, "content"),
                "url", PAGES + "activity&id=" + activityId + "&inviter=" + userId, "imageUrl", s.img(s(c, "titleImageUrl")))));
    }
}
