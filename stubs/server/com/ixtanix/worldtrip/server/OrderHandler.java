/*
 * Server replacement (stubs/server), orders: replaces the backend's pay pages, price and coupon computation,
 * payments (orders created unpaid with an out-trade number, marked paid by v2/pay/confirm), the visa order steps
 * (travellers -> materials -> posting -> review -> resubmission -> return address -> result), materials and forms
 * per traveller, deliveries, results, e-visa files, purchase records and refunds. The visa centre's own review is
 * an outside process: orders in its later states come from data.json.
 */
package com.ixtanix.worldtrip.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.ixtanix.worldtrip.server.WorldTripServer.*;

class OrderHandler {

    /** The steps of a visa order, in order; "unpaid" orders are not listed. */
    static final List<String> STAGES = Arrays.asList("unpaid", "applicants", "materials", "posting", "checking",
            "resubmit", "resubmitted", "address", "result");
    static final List<String> CROWDS = Arrays.asList("在职人员", "学生", "学龄前儿童", "退休人员", "自由职业者");
    private static final String IN_PERSON = "上门提交";
    private final WorldTripServer s;

    OrderHandler(WorldTripServer server) {
        s = server;
    }

    JsonObject handle(String r, Req q) {
        JsonObject body = q.json == null ? new JsonObject() : q.json;
        switch (r) {
            case "v1/order/add-page":
                return visaPayPage(q.p("userId"), q.p("goodsId"), q.n("num", 0));
            case "v1/order/add-affiliate-page":
                return addonPayPage(q.p("userId"), q.p("affiliateGoodsId"), q.n("num", 0));
            case "v2/pay/auto-activity-ticket":
                return autoCoupons(body);
            case "v2/pay/price":
                return price(body);
            case "v2/pay/index":
                return pay(body);
            case "v2/pay/append":
                return payAppend(body);
            case "v2/pay/confirm":
                return payConfirm(q.p("outTradeNo"));
            case "v1/visa/list":
                return visaList(q.p("appUserId"));
            case "v1/visa/single":
                return single(q.p("orderId"), q.p("ownUserId"));
            case "v1/order/fetch":
                return pull(q.p("appUserId"), q.p("tid"));
            case "v2/visa/detail":
                return detailV2(q.p("tid"));
            case "v1/visa/detail":
                return detail(q.p("orderId"));
            case "v1/reuse-traveler/list":
                return ok("data", obj("reuseTravelers", reuseList(q.p("appUserId"))));
            case "v1/reuse-traveler/save":
                return saveReuse(body);
            case "v2/visa/reuse-travelers":
                return submitTravelers(body);
            case "v1/traveler/detail":
                return travelerDetail(q.p("travelerId"));
            case "v3/traveler/item-detail":
                return itemDetail(q.p("id"), q.p("itemId"));
            case "v3/traveler/save-file":
                return saveFile(q.json == null ? fieldsAsJson(q) : q.json);
            case "v1/visa/affiliate-recommends":
                return recommends(q.p("id"));
            case "v1/visa/set-progress":
                return setProgress(q.p("id"), q.p("progress"));
            case "v1/visa/update-to-submitted":
                return submitted(q.p("orderId"));
            case "v1/visa/delivery-list":
                return deliveryList(q.p("orderId"));
            case "v1/visa/post-delivery":
                return savePost(q.p("orderId"), q.p("postCompany").trim(), q.p("postCode").trim());
            case "v1/visa/wait-approve":
                return waitApprove(q.p("id"));
            case "v1/delivery/detail":
                return deliveryDetail(q.p("id"));
            case "v1/visa/progress":
                return checkProcess(q.p("orderId"));
            case "v1/visa/resubmit-list":
                return resubmitList(q.p("orderId"));
            case "v1/visa/confirm-delivery":
                return confirmAddress(q.p("orderId"), q.p("deliveryType"), q.p("addressId"));
            case "v1/visa/results":
                return results(q.p("id"));
            case "v1/visa/delivery-schedule":
                return returnProgress(q.p("id"));
            case "v1/visa/electric-result":
                return visaDownload(q.p("orderId"));
            case "v1/apply-form/groups":
                return formGroups(q.p("traveler_id"));
            case "v1/apply-form/group-data":
                return templateData(q.p("id"), q.p("travelerId"));
            case "v1/apply-form/items":
                return commonForm(q.p("apply_form_group_id"), q.p("traveler_id"));
            case "v1/apply-form/save-data":
                return saveForm(q.p("traveler_id"), q.p("apply_form_group_id"), q.p("data"), q.p("is_finish"));
            case "v1/multi-order/list":
                return purchases(q.p("userId"), q.n("pageNo", 1), q.n("pageSize", 10));
            case "v1/multi-order/detail":
                return purchase(q.p("id"), q.p("type"));
            case "v1/order-refund/create":
                return applyRefund(q.p("type"), q.p("orderId"), q.p("reason"));
            case "v1/order-refund/cancel":
                return cancelRefund(q.p("id"));
            default:
                return null;
        }
    }

    // ---------------------------------------------------------------- seed

    /** Completes the seeded orders: travellers get their passports, past steps get their materials handed in. */
    void seed() {
        for (JsonObject order : list(a(s.state, "orders"))) {
            boolean done = STAGES.indexOf(s(order, "stage")) > STAGES.indexOf("materials");
            for (JsonObject t : list(a(order, "travelers"))) {
                JsonObject reuse = s.find("reuseTravelers", "id", s(t, "reuseId"));
                if (reuse != null && !t.has("passport")) {
                    t.add("passport", copy(o(reuse, "passport")));
                }
                JsonObject items = o(t, "items");
                for (JsonObject req : s.catalog.requirements(product(order), s(t, "crowdType"))) {
                    String id = itemId(req);
                    if (items.has(id)) {
                        JsonObject st = items.getAsJsonObject(id);
                        if (!st.has("files")) {
                            st.add("files", arr(Collections.singletonList("sample-" + id + ".jpg")));
                        }
                        st.addProperty("refused", "N".equals(s(st, "isValid")));
                    } else if (done) {
                        items.add(id, obj("isValid", "Y", "files", arr(Collections.singletonList("sample-" + id + ".jpg"))));
                    }
                }
                if (done) {
                    for (JsonObject group : groups(product(order))) {
                        o(t, "formFinish").addProperty(s(group, "id"), "Y");
                    }
                }
            }
        }
    }

    // ---------------------------------------------------------------- lookups

    JsonObject product(JsonObject order) {
        return s.find("products", "id", s(order, "goodsId"));
    }

    /** A visa ("visa") or add-on ("affiliate") order by its id or its order number. */
    JsonObject order(String type, String id) {
        String collection = "affiliate".equals(type) ? "affiliateOrders" : "orders";
        JsonObject o = s.find(collection, "id", id);
        return o != null ? o : s.find(collection, "tid", id);
    }

    private JsonObject visa(String id) {
        return order("visa", id);
    }

    /** The traveller with this id and the order holding it: {order, traveler}, or null. */
    private JsonObject[] traveler(String travelerId) {
        for (JsonObject order : list(a(s.state, "orders"))) {
            for (JsonObject t : list(a(order, "travelers"))) {
                if (s(t, "id").equals(travelerId)) {
                    return new JsonObject[]{order, t};
                }
            }
        }
        return null;
    }

    static String itemId(JsonObject req) {
        return req.has("itemId") ? s(req, "itemId") : s(req, "itemType");
    }

    private boolean sticker(JsonObject order) {
        return "贴纸签".equals(s(product(order), "visaType")) && !"越南".equals(s(product(order), "country"));
    }

    private static boolean stage(JsonObject order, String... stages) {
        return Arrays.asList(stages).contains(s(order, "stage"));
    }

    private static String refund(JsonObject order) {
        return order.has("refund") ? s(o(order, "refund"), "status") : "none";
    }

    boolean allowAssess(String type, JsonObject order) {
        if ("affiliate".equals(type)) {
            return b(order, "paid") && "none".equals(refund(order));
        }
        return stage(order, "result") && "app".equals(s(order, "source")) && "none".equals(refund(order));
    }

    private boolean refundable(String type, JsonObject order) {
        return b(order, "paid") && ("affiliate".equals(type) || stage(order, "applicants", "materials"));
    }

    // ---------------------------------------------------------------- visa order as the app sees it

    JsonObject visaOrder(JsonObject order) {
        JsonObject p = product(order);
        String stage = s(order, "stage");
        boolean sticker = sticker(order);
        String state;
        List<String> buttons = new ArrayList<>();
        switch (stage) {
            case "unpaid":
                state = "待支付";
                break;
            case "applicants":
                state = "等待处理";
                buttons.add("添加出行人");
                break;
            case "materials":
                state = "未交资料";
                buttons.add("上传资料");
                break;
            case "posting":
                state = "待邮寄资料";
                buttons.add("邮寄资料");
                break;
            case "checking":
                state = "资料审核中";
                buttons.add("资料审核中");
                buttons.add("查看进度");
                break;
            case "resubmit":
                state = "补交资料";
                buttons.add("补交资料");
                break;
            case "resubmitted":
                state = "已补资料";
                buttons.add("已补资料");
                break;
            case "address":
                state = "等待确认地址";
                buttons.add("确认地址");
                break;
            default:
                state = successCount(order) > 0 ? "签证成功" : "拒签";
                buttons.add(sticker ? "查看结果" : "下载签证");
                if (allowAssess("visa", order) && !b(order, "hasAssess")) {
                    buttons.add("评价");
                } else if (sticker && "Y".equals(s(p, "cancelVisa"))) {
                    buttons.add("销签");
                }
        }
        String refund = refund(order);
        if ("apply".equals(refund) || "deal".equals(refund)) {
            state = "退款中";
            buttons = new ArrayList<>(Collections.singletonList("退款中"));
        } else if ("success".equals(refund)) {
            state = "已退款";
            buttons = new ArrayList<>(Collections.singletonList("已退款"));
        }
        JsonObject owner = s.user(s(order, "userId"));
        JsonArray travelers = new JsonArray();
        JsonArray reuse = new JsonArray();
        for (JsonObject t : list(a(order, "travelers"))) {
            travelers.add(applicant(order, t));
            JsonObject r = s.find("reuseTravelers", "id", s(t, "reuseId"));
            if (r != null) {
                JsonObject chosen = reuse(r);
                chosen.addProperty("crowdType", s(t, "crowdType"));
                chosen.addProperty("mobile", s(t, "mobile"));
                reuse.add(chosen);
            }
        }
        return obj("id", s(order, "id"), "tid", s(order, "tid"), "title", s(p, "title"), "country", s(p, "country"),
                "flagImg", s.img(s.catalog.flag(s(p, "country"))), "type", s(p, "visaType"), "source", s(order, "source"),
                "num", i(order, "num"), "payment", s(order, "payment"), "state", state, "statusButton", buttons,
                "progresses", progresses(order), "travelers", travelers, "reuseTravelers", reuse,
                "ownUserId", s(order, "userId"), "ownUserMobile", s(owner, "mobile"), "expireTime", i(p, "expireTime"),
                "hasAirlineTicket", b(order, "hasAirlineTicket") ? "Y" : "N",
                "orderRefund", order.has("refund") ? obj("id", s(o(order, "refund"), "id"), "status", refund) : null,
                "allowAssess", allowAssess("visa", order), "hasAssess", b(order, "hasAssess"));
    }

    private JsonArray progresses(JsonObject order) {
        List<String> names = sticker(order) ? Arrays.asList("添加出行人", "上传资料", "邮寄资料", "资料审核", "出签")
                : Arrays.asList("添加出行人", "上传资料", "资料审核", "出签");
        int stage = STAGES.indexOf(s(order, "stage"));
        int reached = stage >= STAGES.indexOf("result") ? names.size()
                : stage >= STAGES.indexOf("checking") ? names.size() - 1
                : Math.min(stage, names.size() - 1);
        JsonArray out = new JsonArray();
        for (int k = 0; k < names.size(); k++) {
            out.add(obj("name", names.get(k), "active", k < reached ? "Y" : "N"));
        }
        return out;
    }

    private JsonObject applicant(JsonObject order, JsonObject t) {
        JsonObject passport = o(t, "passport");
        JsonObject photo = o(o(t, "items"), "certificate_photo");
        String avatar = a(photo, "files").size() > 0 ? s.storage.url(a(photo, "files").get(0).getAsString()) : "";
        JsonObject post = o(order, "post");
        String estimate = post.has("time") ? s(post, "time").substring(0, 10) : s(order, "createTime").substring(0, 10);
        return obj("id", s(t, "id"), "name", s(t, "name"), "mobile", s(t, "mobile"), "crowdType", s(t, "crowdType"),
                "status", complete(order, t) ? "已完成" : "未完成", "appUserId", s(order, "userId"),
                "passportCode", s(passport, "passport_code"), "passport", passport, "avatarUrl", avatar,
                "supportDataUrl", PAGES + "support-data&travelerId=" + s(t, "id"),
                "marriageStatus", stated(t, "marriage_proof", "marriage_status", s(o(t, "answers"), "f14")),
                "anmeldenArea", stated(t, "dwell_proof", "anmelden_area", s(o(t, "answers"), "f15")),
                "jobArea", stated(t, "dwell_proof", "job_area", ""),
                "activeEstimateDate", later(estimate + " 00:00:00", 7L * 24 * 60).substring(0, 10),
                "result", s(t, "result"));
    }

    /** What the traveller stated with a material (its extra data), else the fallback. */
    private static String stated(JsonObject t, String itemId, String key, String fallback) {
        String value = s(o(o(o(t, "items"), itemId), "extraData"), key);
        return value.isEmpty() ? fallback : value;
    }

    private static JsonObject reuse(JsonObject r) {
        return obj("id", s(r, "id"), "name", s(r, "name"), "mobile", s(r, "mobile"), "crowdType", s(r, "crowdType"),
                "passportCode", s(r, "passportCode"), "passport", o(r, "passport"));
    }

    // ---------------------------------------------------------------- materials of a traveller

    private List<JsonObject> requirements(JsonObject order, JsonObject t) {
        return s.catalog.requirements(product(order), s(t, "crowdType"));
    }

    /** Required materials handed in (whatever their review) over those required: the app's completion rule. */
    private int[] counts(JsonObject order, JsonObject t) {
        int required = 0;
        int valid = 0;
        for (JsonObject req : requirements(order, t)) {
            if ("Y".equals(s(req, "required"))) {
                required++;
                if (!s(o(o(t, "items"), itemId(req)), "isValid").isEmpty()) {
                    valid++;
                }
            }
        }
        return new int[]{required, valid};
    }

    private boolean complete(JsonObject order, JsonObject t) {
        int[] c = counts(order, t);
        return c[0] == c[1];
    }

    private boolean allComplete(JsonObject order) {
        for (JsonObject t : list(a(order, "travelers"))) {
            if (!complete(order, t)) {
                return false;
            }
        }
        return a(order, "travelers").size() == i(order, "num");
    }

    private JsonObject requirement(JsonObject t, JsonObject req) {
        JsonObject st = o(o(t, "items"), itemId(req));
        String type = s(req, "itemType");
        JsonArray submitted = new JsonArray();
        for (String key : strings(a(st, "files"))) {
            submitted.add(obj("id", key, "fileUrl", s.storage.url(key), "thumbnailUrl", s.storage.url(key),
                    "isValid", s(st, "isValid"), "message", s(st, "message"), "reason", s(st, "reason"),
                    "passport", "passport_copy".equals(type) ? o(t, "passport") : null));
        }
        if (submitted.size() == 0 && !s(st, "reason").isEmpty()) {
            submitted.add(obj("id", "", "fileUrl", "", "thumbnailUrl", "", "isValid", s(st, "isValid"),
                    "message", s(st, "message"), "reason", s(st, "reason")));
        }
        StringBuilder remark = new StringBuilder();
        for (String line : strings(a(req, "remarks"))) {
            remark.append(remark.length() > 0 ? "；" : "").append(line);
        }
        String submitType = a(st, "files").size() > 0 ? "file" : s(st, "reason").isEmpty() ? "none" : "reason";
        return obj("itemId", itemId(req), "itemType", type, "name", s(req, "item"), "remark", remark.toString(),
                "demoImg", s.img("demo-" + type + ".png"), "iconImg", s.img("icon-" + type + ".png"),
                "isValid", s(st, "isValid"), "submitType", submitType, "submitted", submitted);
    }

    private JsonObject travelerDetail(String travelerId) {
        JsonObject[] found = traveler(travelerId);
        if (found == null) {
            return err("400", "出行人不存在");
        }
        JsonArray required = new JsonArray();
        JsonArray others = new JsonArray();
        for (JsonObject req : requirements(found[0], found[1])) {
            ("Y".equals(s(req, "required")) ? required : others).add(requirement(found[1], req));
        }
        return ok("traveler", applicant(found[0], found[1]), "required", required, "others", others);
    }

    private JsonObject itemDetail(String travelerId, String itemId) {
        JsonObject[] found = traveler(travelerId);
        JsonObject req = found == null ? null : requirementDef(found[0], found[1], itemId);
        if (req == null) {
            return err("400", "资料项不存在");
        }
        String type = s(req, "itemType");
        JsonArray recommends = new JsonArray();
        if ("air_ticket".equals(type)) {
            for (JsonObject addon : s.all("addons", "country", s(product(found[0]), "country"))) {
                if ("air-ticket".equals(s(addon, "type"))) {
                    recommends.add(s.catalog.addon(addon));
                }
            }
        }
        List<String> reasons;
        switch (type) {
            case "marriage_proof":
                reasons = Arrays.asList("未婚", "丧偶");
                break;
            case "household_register":
                reasons = Arrays.asList("集体户口，无法提供户口簿");
                break;
            case "business_license":
                reasons = Arrays.asList("非企业负责人，无需提供");
                break;
            default:
                reasons = Arrays.asList("暂时无法提供，稍后补交");
        }
        return ok("data", obj("order", visaOrder(found[0]), "traveler", applicant(found[0], found[1]),
                "item", requirement(found[1], req), "noFileReasons", reasons, "affiliateRecommends", recommends,
                "remarks", a(req, "remarks"), "demoImg", s.img("demo-" + type + ".png")));
    }

    private JsonObject requirementDef(JsonObject order, JsonObject t, String itemId) {
        for (JsonObject req : requirements(order, t)) {
            if (itemId(req).equals(itemId)) {
                return req;
            }
        }
        return null;
    }

    private static JsonObject fieldsAsJson(Req q) {
        JsonObject out = obj("id", q.p("id"), "itemId", q.p("itemId"), "hasFile", q.p("hasFile"), "reason", q.p("reason"));
        List<String> files = q.params.get("tempFiles[]");
        out.add("tempFiles", arr(files == null ? new ArrayList<String>() : files));
        return out;
    }

    private JsonObject saveFile(JsonObject body) {
        JsonObject[] found = traveler(s(body, "id"));
        JsonObject req = found == null ? null : requirementDef(found[0], found[1], s(body, "itemId"));
        if (req == null) {
            return err("400", "资料项不存在");
        }
        if (!stage(found[0], "materials", "resubmit")) {
            return err("400", "订单当前状态不能修改资料");
        }
        JsonObject st = o(o(found[1], "items"), itemId(req));
        if ("N".equals(s(body, "hasFile"))) {
            if (s(body, "reason").trim().isEmpty()) {
                return err("400", "请选择无法提供的原因");
            }
            st.add("files", new JsonArray());
            st.addProperty("reason", s(body, "reason").trim());
        } else {
            List<String> keys = body.has("tempFiles") && body.get("tempFiles").isJsonArray()
                    ? strings(body.getAsJsonArray("tempFiles")) : new ArrayList<String>();
            // "0" stands for a side that needs no photo (unmarried, or living where one works):
            // then the extra data alone is the material
            boolean noPhoto = keys.removeAll(Collections.singletonList("0"));
            JsonElement extra = body.get("extraData");
            if (keys.isEmpty() && !(noPhoto && extra != null && extra.isJsonObject() && extra.getAsJsonObject().size() > 0)) {
                return err("400", "请上传资料照片");
            }
            for (String key : keys) {
                if (!s.storage.files.containsKey(key) && !strings(a(st, "files")).contains(key)) {
                    return err("400", "文件不存在，请重新上传");
                }
            }
            st.add("files", arr(keys));
            st.addProperty("reason", "");
            if ("passport_copy".equals(s(req, "itemType")) && extra != null && extra.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : extra.getAsJsonObject().entrySet()) {
                    if (e.getValue().isJsonPrimitive()) {
                        o(found[1], "passport").add(e.getKey(), e.getValue());
                    }
                }
            }
            if (extra != null && extra.isJsonObject()) {
                st.add("extraData", extra);
            }
        }
        st.addProperty("isValid", "W");
        st.addProperty("message", "");
        return ok("data", requirement(found[1], req));
    }

    // ---------------------------------------------------------------- forms

    private List<JsonObject> groups(JsonObject product) {
        return list(a(o(s.state, "forms"), s(product, "form")));
    }

    private JsonObject group(JsonObject order, String groupId) {
        for (JsonObject g : groups(product(order))) {
            if (s(g, "id").equals(groupId)) {
                return g;
            }
        }
        return null;
    }

    private JsonObject formGroups(String travelerId) {
        JsonObject[] found = traveler(travelerId);
        if (found == null) {
            return err("400", "出行人不存在");
        }
        JsonArray items = new JsonArray();
        for (JsonObject g : groups(product(found[0]))) {
            items.add(group(g, found[1]));
        }
        return ok("items", items);
    }

    private static JsonObject group(JsonObject g, JsonObject t) {
        String finished = s(o(t, "formFinish"), s(g, "id"));
        return obj("id", s(g, "id"), "name", s(g, "name"), "type", s(g, "type"), "description", s(g, "description"),
                "is_finish", finished.isEmpty() ? "N" : finished);
    }

    /** Form fields with the traveller's values, children under each choice included. */
    private static JsonArray forms(JsonArray fields, JsonObject values) {
        JsonArray out = new JsonArray();
        for (JsonObject f : list(fields)) {
            JsonObject field = copy(f);
            field.addProperty("value", s(values, s(f, "id")));
            if (f.has("child")) {
                JsonObject child = new JsonObject();
                for (Map.Entry<String, JsonElement> e : f.getAsJsonObject("child").entrySet()) {
                    child.add(e.getKey(), forms(e.getValue().getAsJsonArray(), values));
                }
                field.add("child", child);
            }
            out.add(field);
        }
        return out;
    }

    private JsonObject templateData(String groupId, String travelerId) {
        JsonObject[] found = traveler(travelerId);
        JsonObject g = found == null ? null : group(found[0], groupId);
        if (g == null) {
            return err("400", "表单不存在");
        }
        JsonArray data = new JsonArray();
        JsonElement saved = o(found[1], "templates").get(groupId);
        for (JsonObject entry : saved == null ? new ArrayList<JsonObject>() : list(saved.getAsJsonArray())) {
            String first = a(g, "items").size() > 0 ? s(entry, s(a(g, "items").get(0).getAsJsonObject(), "id")) : "";
            data.add(obj("name", first.isEmpty() ? s(g, "name") : first, "value", entry));
        }
        return ok("group", group(g, found[1]), "templates", forms(a(g, "items"), new JsonObject()), "data", data);
    }

    private JsonObject commonForm(String groupId, String travelerId) {
        JsonObject[] found = traveler(travelerId);
        JsonObject g = found == null ? null : group(found[0], groupId);
        if (g == null) {
            return err("400", "表单不存在");
        }
        return ok("items", forms(a(g, "items"), o(found[1], "answers")));
    }

    /** The first required field left empty (children of the chosen answers included), or null. */
    private static String missing(JsonArray fields, JsonObject values) {
        for (JsonObject f : list(fields)) {
            String value = s(values, s(f, "id"));
            if ("Y".equals(s(f, "required")) && !"标题".equals(s(f, "type")) && value.trim().isEmpty()) {
                return s(f, "name");
            }
            JsonObject child = f.has("child") ? f.getAsJsonObject("child") : null;
            if (child != null && child.has(value)) {
                String inner = missing(child.getAsJsonArray(value), values);
                if (inner != null) {
                    return inner;
                }
            }
        }
        return null;
    }

    private JsonObject saveForm(String travelerId, String groupId, String data, String isFinish) {
        JsonObject[] found = traveler(travelerId);
        JsonObject g = found == null ? null : group(found[0], groupId);
        if (g == null) {
            return err("400", "表单不存在");
        }
        if (!stage(found[0], "materials", "resubmit")) {
            return err("400", "订单当前状态不能修改资料");
        }
        JsonElement parsed;
        try {
            parsed = new JsonParser().parse(data.isEmpty() ? "{}" : data);
        } catch (RuntimeException e) {
            return err("400", "表单数据格式错误");
        }
        if ("template".equals(s(g, "type"))) {
            JsonArray entries = parsed.isJsonArray() ? parsed.getAsJsonArray() : new JsonArray();
            for (JsonObject entry : list(entries)) {
                String gap = missing(a(g, "items"), entry);
                if (gap != null) {
                    return err("400", gap + "未填写");
                }
            }
            o(found[1], "templates").add(groupId, entries);
        } else {
            JsonObject values = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            String gap = missing(a(g, "items"), values);
            if (gap != null) {
                return err("400", gap + "未填写");
            }
            JsonObject answers = o(found[1], "answers");
            for (Map.Entry<String, JsonElement> e : values.entrySet()) {
                answers.addProperty(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        }
        o(found[1], "formFinish").addProperty(groupId, "Y".equals(isFinish) ? "Y" : "N");
        boolean all = true;
        for (JsonObject each : groups(product(found[0]))) {
            all &= "Y".equals(s(o(found[1], "formFinish"), s(each, "id")));
        }
        for (JsonObject req : requirements(found[0], found[1])) {
            if ("application_form".equals(s(req, "itemType"))) {
                o(o(found[1], "items"), itemId(req)).addProperty("isValid", all ? "W" : "");
            }
        }
        return ok("data", group(g, found[1]));
    }

    // ---------------------------------------------------------------- order list, travellers

    private JsonObject visaList(String userId) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject order : s.all("orders", "userId", userId)) {
            if (b(order, "paid")) {
                mine.add(order);
            }
        }
        newestFirst(mine);
        JsonArray items = new JsonArray();
        for (JsonObject order : mine) {
            items.add(visaOrder(order));
        }
        return ok("items", items);
    }

    private JsonObject single(String orderId, String ownUserId) {
        JsonObject order = visa(orderId);
        if (order == null || (!ownUserId.isEmpty() && !ownUserId.equals(s(order, "userId")))) {
            return err("400", "订单不存在");
        }
        return ok("item", visaOrder(order));
    }

    private JsonObject pull(String userId, String tid) {
        JsonObject taobao = s.find("taobaoOrders", "tid", tid.trim());
        if (s.user(userId) == null) {
            return err("400", "请先登录");
        }
        if (taobao == null) {
            return err("400", "未找到该淘宝订单，请核对订单号");
        }
        if (s.find("orders", "tid", tid.trim()) != null) {
            return err("400", "该订单已导入");
        }
        JsonObject order = obj("id", s.nextId(), "tid", s(taobao, "tid"), "userId", userId, "goodsId", s(taobao, "goodsId"),
                "num", i(taobao, "num"), "source", "", "stage", "applicants", "payment", s(taobao, "payment"), "paid", true,
                "createTime", now(), "postType", "delivery", "travelers", new JsonArray());
        a(s.state, "orders").add(order);
        s.account.notice(userId, "淘宝订单" + s(order, "tid") + "已导入，请添加出行人。");
        return ok("data", visaOrder(order));
    }

    private JsonObject detailV2(String tid) {
        JsonObject order = visa(tid);
        return order == null ? err("400", "订单不存在") : ok("data", obj("visaOrder", visaOrder(order)));
    }

    private JsonObject detail(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        JsonArray travelers = new JsonArray();
        JsonArray counts = new JsonArray();
        for (JsonObject t : list(a(order, "travelers"))) {
            travelers.add(applicant(order, t));
            int[] c = counts(order, t);
            counts.add(obj("required", c[0], "valid", c[1]));
        }
        return ok("order", visaOrder(order), "travelers", travelers, "dataCount", counts,
                "address", receiver(order), "receipt", new JsonArray());
    }

    /** Where the passports go back to: the confirmed address, else the one given when paying. */
    private JsonObject receiver(JsonObject order) {
        JsonObject a = s.find("addresses", "id", s(order, "returnAddressId"));
        if (a != null) {
            return obj("id", s(a, "id"), "name", s(a, "name"), "phone", s(a, "iphone"), "isUsed", "Y",
                    "address", s(a, "province") + s(a, "city") + s(a, "area") + s(a, "address"));
        }
        JsonObject post = o(order, "address");
        return obj("id", s(post, "addressId"), "name", s(post, "postUsername"), "phone", s(post, "postMobile"), "isUsed", "Y",
                "address", s(post, "postProvince") + s(post, "postCity") + s(post, "postArea") + s(post, "postAddress"));
    }

    private JsonArray reuseList(String userId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : s.all("reuseTravelers", "userId", userId)) {
            out.add(reuse(r));
        }
        return out;
    }

    private JsonObject saveReuse(JsonObject body) {
        String userId = s(body, "appUserId");
        JsonObject passport = body.has("passport") && body.get("passport").isJsonObject() ? body.getAsJsonObject("passport") : new JsonObject();
        String code = s(passport, "passport_code").trim();
        if (s.user(userId) == null) {
            return err("400", "请先登录");
        }
        if (code.isEmpty() || s(passport, "name").trim().isEmpty()) {
            return err("400", "请填写护照号码和姓名");
        }
        String file = s(body, "temp_file");
        if (!file.isEmpty() && !s.storage.files.containsKey(file)) {
            return err("400", "护照照片不存在，请重新上传");
        }
        JsonObject r = null;
        for (JsonObject each : s.all("reuseTravelers", "userId", userId)) {
            if (code.equalsIgnoreCase(s(each, "passportCode"))) {
                r = each;
            }
        }
        if (r == null) {
            r = obj("id", "R" + s.nextId(), "userId", userId, "mobile", "", "crowdType", "");
            a(s.state, "reuseTravelers").add(r);
        }
        r.addProperty("name", s(passport, "name").trim());
        r.addProperty("passportCode", code);
        r.add("passport", passport);
        r.addProperty("passportFile", file);
        return ok("data", obj("reuseTraveler", reuse(r)));
    }

    private JsonObject submitTravelers(JsonObject body) {
        JsonObject order = visa(s(body, "tid"));
        if (order == null) {
            return err("400", "订单不存在");
        }
        if (!stage(order, "applicants", "materials")) {
            return err("400", "订单当前状态不能修改出行人");
        }
        List<JsonObject> chosen = body.has("reuseTravelers") ? list(body.getAsJsonArray("reuseTravelers")) : new ArrayList<JsonObject>();
        if (chosen.size() != i(order, "num")) {
            return err("400", "出行人数应为" + i(order, "num") + "人");
        }
        String sailDay = s(body, "sailDay");
        if (sailDay.isEmpty() || sailDay.compareTo(day(2)) < 0) {
            return err("400", "出行日期须在两天之后");
        }
        JsonArray travelers = new JsonArray();
        for (JsonObject c : chosen) {
            JsonObject r = s.find("reuseTravelers", "id", s(c, "reuseTravelerId"));
            if (r == null || !s(r, "userId").equals(s(order, "userId"))) {
                return err("400", "出行人不存在");
            }
            if (!CROWDS.contains(s(c, "crowdType"))) {
                return err("400", "请选择" + s(r, "name") + "的身份类型");
            }
            if (!s(c, "mobile").matches("1\\d{10}")) {
                return err("400", s(r, "name") + "的手机号格式不正确");
            }
            r.addProperty("crowdType", s(c, "crowdType"));
            r.addProperty("mobile", s(c, "mobile"));
            JsonObject t = null;
            for (JsonObject old : list(a(order, "travelers"))) {
                if (s(old, "reuseId").equals(s(r, "id")) && s(old, "crowdType").equals(s(c, "crowdType"))) {
                    t = old;
                }
            }
            if (t == null) {
                t = obj("id", "T" + s.nextId(), "reuseId", s(r, "id"), "items", new JsonObject());
                if (!s(r, "passportFile").isEmpty()) {
                    o(t, "items").add("passport_copy", obj("isValid", "W", "files", arr(Collections.singletonList(s(r, "passportFile")))));
                }
            }
            t.addProperty("name", s(r, "name"));
            t.addProperty("crowdType", s(c, "crowdType"));
            t.addProperty("mobile", s(c, "mobile"));
            t.add("passport", copy(o(r, "passport")));
            travelers.add(t);
        }
        order.add("travelers", travelers);
        order.addProperty("sailDay", sailDay);
        order.addProperty("stage", "materials");
        s.account.notice(s(order, "userId"), "订单" + s(order, "tid") + "已添加出行人，请上传签证资料。");
        return ok("data", obj("tid", s(order, "tid"), "num", travelers.size()));
    }

    private JsonObject recommends(String id) {
        JsonObject order = visa(id);
        JsonObject p = order != null ? product(order) : s.find("products", "id", id);
        if (p == null) {
            return err("400", "订单不存在");
        }
        List<String> bought = new ArrayList<>();
        if (order != null) {
            for (JsonObject a : s.all("affiliateOrders", "visaOrderId", s(order, "id"))) {
                if (b(a, "paid")) {
                    bought.add(s(a, "goodsId"));
                }
            }
        }
        return ok("data", obj("affiliateGoodses", recommendations(s(p, "country"), bought)));
    }

    /** The country's add-ons that the pay screens recommend, less those bought (air tickets go with the materials). */
    private JsonArray recommendations(String country, List<String> bought) {
        JsonArray goods = new JsonArray();
        for (JsonObject addon : s.all("addons", "country", country)) {
            if (!bought.contains(s(addon, "id")) && !"air-ticket".equals(s(addon, "type"))) {
                goods.add(s.catalog.recommend(addon));
            }
        }
        return goods;
    }

    // ---------------------------------------------------------------- review steps

    private JsonObject setProgress(String orderId, String progress) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        if (!"邮寄资料".equals(progress) || !stage(order, "materials") || !sticker(order)) {
            return err("400", "订单当前状态不能修改进度");
        }
        if (!allComplete(order)) {
            return err("400", "出行人资料未完成");
        }
        order.addProperty("stage", "posting");
        s.account.notice(s(order, "userId"), "订单" + s(order, "tid") + "资料已上传，请邮寄纸质资料。");
        return ok("data", visaOrder(order));
    }

    private JsonObject submitted(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        String next;
        if (stage(order, "materials") && !sticker(order)) {
            if (!allComplete(order)) {
                return err("400", "出行人资料未完成");
            }
            next = "checking";
        } else if (stage(order, "posting")) {
            if (!order.has("post")) {
                return err("400", "请先填写邮寄信息");
            }
            next = "checking";
        } else if (stage(order, "resubmit")) {
            for (JsonObject t : list(a(order, "travelers"))) {
                for (Map.Entry<String, JsonElement> e : o(t, "items").entrySet()) {
                    if ("N".equals(s(e.getValue().getAsJsonObject(), "isValid"))) {
                        return err("400", "还有未通过的资料需要补交");
                    }
                }
            }
            if (sticker(order) && !b(order, "resubmitPosted")) {
                return err("400", "请先重新邮寄资料");
            }
            next = "resubmitted";
        } else {
            return err("400", "订单当前状态不能提交");
        }
        order.addProperty("stage", next);
        order.addProperty("submitTime", now());
        s.account.notice(s(order, "userId"), "订单" + s(order, "tid") + "资料已提交，正在审核。");
        return ok("data", visaOrder(order), "adPositions", s.catalog.ads(s(product(order), "country"), "wait"));
    }

    private JsonObject deliveryList(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        JsonArray persons = new JsonArray();
        for (JsonObject t : list(a(order, "travelers"))) {
            JsonArray items = new JsonArray();
            for (JsonObject req : requirements(order, t)) {
                if ("Y".equals(s(req, "post"))) {
                    items.add(obj("name", s(req, "item"), "remark", strings(a(req, "remarks")).isEmpty() ? ""
                            : strings(a(req, "remarks")).get(0), "demoImg", s.img("demo-" + s(req, "itemType") + ".png")));
                }
            }
            persons.add(obj("name", s(t, "name"), "crowdType", s(t, "crowdType"), "deliveryList", items));
        }
        JsonObject post = order.has("post") ? o(order, "post") : null;
        return ok("items", persons, "companies", a(s.state, "postCompanies"), "postDelivery", post == null ? null
                : obj("post_company", s(post, "company"), "post_code", s(post, "code"), "status", "W"));
    }

    private JsonObject savePost(String orderId, String company, String code) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        if (!stage(order, "posting", "resubmit")) {
            return err("400", "订单当前状态不需要邮寄");
        }
        if (!IN_PERSON.equals(company) && (!strings(a(s.state, "postCompanies")).contains(company) || code.isEmpty())) {
            return err("400", "请选择快递公司并填写快递单号");
        }
        order.add("post", obj("id", "D" + s.nextId(), "company", company, "code", IN_PERSON.equals(company) ? "" : code,
                "time", now()));
        if (stage(order, "resubmit")) {
            order.addProperty("resubmitPosted", true);
        }
        return ok("data", obj("postCompany", company, "postCode", code));
    }

    private JsonObject waitApprove(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        JsonObject post = order.has("post") ? o(order, "post") : null;
        JsonArray travelers = new JsonArray();
        for (JsonObject t : list(a(order, "travelers"))) {
            travelers.add(applicant(order, t));
        }
        return ok("data", obj("order", visaOrder(order), "travelers", travelers, "lastDelivery", post == null ? null
                : obj("id", s(post, "id"), "postCompany", s(post, "company"), "postCode", s(post, "code"))));
    }

    /** Courier traces of a delivery, those whose time has come, newest first. */
    private static JsonArray traces(JsonObject delivery, String from, String to) {
        String t0 = s(delivery, "time");
        List<String[]> steps = IN_PERSON.equals(s(delivery, "company"))
                ? Collections.singletonList(new String[]{t0, "资料已上门递交至签证中心"})
                : Arrays.asList(new String[]{t0, "【" + from + "】快件已揽收"},
                new String[]{later(t0, 180), "快件已发出，正在运往" + to},
                new String[]{later(t0, 1200), "【" + to + "】快件正在派送"},
                new String[]{later(t0, 1440), "快件已签收"});
        JsonArray out = new JsonArray();
        String now = now();
        for (int k = steps.size() - 1; k >= 0; k--) {
            if (steps.get(k)[0].compareTo(now) <= 0) {
                out.add(obj("statusTime", steps.get(k)[0], "statusDesc", steps.get(k)[1]));
            }
        }
        return out;
    }

    private JsonObject deliveryDetail(String id) {
        for (JsonObject order : list(a(s.state, "orders"))) {
            for (String key : new String[]{"post", "returnDelivery"}) {
                JsonObject d = order.has(key) ? o(order, key) : null;
                if (d != null && s(d, "id").equals(id)) {
                    return ok("data", obj("delivery", obj("postCompany", s(d, "company"), "postCode", s(d, "code"),
                            "logo", s.img("logo-" + s(d, "company") + ".png"),
                            "traces", "post".equals(key) ? traces(d, "寄件城市", "签证中心") : traces(d, "签证中心", "收件城市"))));
                }
            }
        }
        return err("400", "快递信息不存在");
    }

    private JsonObject checkProcess(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        List<String> names = Arrays.asList("资料已提交", "资料审核", "递交使馆", "使馆审核", "出签");
        int done;
        switch (s(order, "stage")) {
            case "checking":
            case "resubmit":
            case "resubmitted":
                done = 1;
                break;
            case "address":
                done = 4;
                break;
            case "result":
                done = 5;
                break;
            default:
                done = 0;
        }
        JsonArray items = new JsonArray();
        for (int k = 0; k < names.size(); k++) {
            String name = names.get(k);
            if (k == 1 && stage(order, "resubmit")) {
                name = "资料审核（有资料需补交）";
            }
            items.add(obj("progress", name, "isFinished", k < done ? "Y" : "N", "isSendNotification", k < done ? "Y" : "N",
                    "isSendMessage", k < done ? "Y" : "N", "active", k == done ? "Y" : "N"));
        }
        return ok("items", items);
    }

    private JsonObject resubmitList(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        JsonArray persons = new JsonArray();
        for (JsonObject t : list(a(order, "travelers"))) {
            JsonArray support = new JsonArray();
            int lacking = 0;
            for (JsonObject req : requirements(order, t)) {
                JsonObject st = o(o(t, "items"), itemId(req));
                if (b(st, "refused")) {
                    support.add(requirement(t, req));
                    lacking += "N".equals(s(st, "isValid")) ? 1 : 0;
                }
            }
            if (support.size() > 0) {
                persons.add(obj("id", s(t, "id"), "name", s(t, "name"), "count", lacking, "supportData", support));
            }
        }
        return ok("items", persons, "isDelivery", sticker(order) ? "1" : "0",
                "hasDelivery", b(order, "resubmitPosted") ? "1" : "0");
    }

    private JsonObject confirmAddress(String orderId, String deliveryType, String addressId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        if (!stage(order, "address")) {
            return err("400", "订单当前不需要确认地址");
        }
        // the screen sends its own labels (R.string.post / get_by_self), the pay screens the PostType values
        boolean post = !Arrays.asList("take-their", "自取", "自提").contains(deliveryType);
        JsonObject address = s.find("addresses", "id", addressId);
        if (post && (address == null || !s(address, "userId").equals(s(order, "userId")))) {
            return err("400", "请选择收件地址");
        }
        order.addProperty("deliveryType", post ? "delivery" : "take-their");
        order.addProperty("returnAddressId", post ? addressId : "");
        order.addProperty("stage", "result");
        if (post) {
            order.add("returnDelivery", obj("id", "D" + s.nextId(), "company", "顺丰速运",
                    "code", "SF" + (100000000000L + Math.abs(s(order, "tid").hashCode())), "time", now()));
        }
        s.account.notice(s(order, "userId"), "订单" + s(order, "tid") + (post ? "护照已安排寄回，请留意快递。" : "护照可到签证中心自取。"));
        return ok("data", visaOrder(order));
    }

    private int successCount(JsonObject order) {
        int n = 0;
        for (JsonObject t : list(a(order, "travelers"))) {
            n += "Y".equals(s(t, "result")) ? 1 : 0;
        }
        return n;
    }

    private JsonObject results(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null || !stage(order, "result")) {
            return err("400", "签证结果尚未公布");
        }
        JsonArray success = new JsonArray();
        JsonArray failure = new JsonArray();
        for (JsonObject t : list(a(order, "travelers"))) {
            JsonObject item = applicant(order, t);
            item.addProperty("status", "Y".equals(s(t, "result")) ? "签证成功" : "拒签");
            ("Y".equals(s(t, "result")) ? success : failure).add(item);
        }
        return ok("order", visaOrder(order), "items", obj("success", success, "failure", failure));
    }

    private JsonObject returnProgress(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        JsonObject d = order.has("returnDelivery") ? o(order, "returnDelivery") : null;
        if (d == null) {
            return ok("data", obj("companyName", IN_PERSON, "logo", "", "outSid", "",
                    "traceList", arr(Collections.singletonList(obj("statusTime", s(order, "createTime"), "statusDesc", "请到签证中心自取护照")))));
        }
        return ok("data", obj("companyName", s(d, "company"), "logo", s.img("logo-" + s(d, "company") + ".png"),
                "outSid", s(d, "code"), "traceList", traces(d, "签证中心", "收件城市")));
    }

    private JsonObject visaDownload(String orderId) {
        JsonObject order = visa(orderId);
        if (order == null || !stage(order, "result")) {
            return err("400", "签证结果尚未公布");
        }
        JsonArray items = new JsonArray();
        for (JsonObject t : list(a(order, "travelers"))) {
            boolean yes = "Y".equals(s(t, "result"));
            items.add(obj("title", s(product(order), "title"), "travelerName", s(t, "name"), "isSuccess", yes ? "Y" : "N",
                    "fileUrl", yes ? STORAGE + "/evisa/" + s(order, "id") + "-" + s(t, "id") + ".pdf" : ""));
        }
        return ok("order", visaOrder(order), "items", items, "adPositions",
                s.catalog.ads(s(product(order), "country"), "result"));
    }

    // ---------------------------------------------------------------- prices, coupons, payments

    private double subtotal(JsonObject product, int num, JsonArray affiliates) {
        double sum = d(product, "price") * num;
        for (JsonObject a : list(affiliates)) {
            JsonObject addon = s.find("addons", "id", s(a, "id"));
            sum += addon == null ? 0 : d(addon, "price") * i(a, "num");
        }
        return sum;
    }

    /** The best usable coupons: the largest discounts first, at most one a person, never beyond the amount. */
    private List<String> bestCoupons(String userId, JsonObject product, int num, JsonArray affiliates) {
        double amount = subtotal(product, num, affiliates);
        List<JsonObject> usable = new ArrayList<>();
        for (JsonObject uc : s.all("userCoupons", "userId", userId)) {
            JsonObject ticket = s.find("tickets", "id", s(uc, "ticketId"));
            if (ticket != null && AccountHandler.usable(uc, ticket, s(product, "id"), amount)) {
                usable.add(uc);
            }
        }
        Collections.sort(usable, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return Double.compare(discount(y), discount(x));
            }
        });
        List<String> picked = new ArrayList<>();
        double total = 0;
        for (JsonObject uc : usable) {
            if (picked.size() < num && total + discount(uc) <= amount) {
                picked.add(s(uc, "id"));
                total += discount(uc);
            }
        }
        return picked;
    }

    private double discount(JsonObject userCoupon) {
        return d(s.find("tickets", "id", s(userCoupon, "ticketId")), "discountMoneyYuan");
    }

    /** goods × count + add-ons + invoice + postage − coupons, item by item; null with a message when a coupon can't be used. */
    private JsonObject priceDetail(JsonObject product, int num, String hasInvoice, String postType, String province,
                                   JsonArray affiliates, List<String> couponIds, String[] error) {
        JsonArray items = new JsonArray();
        items.add(obj("title", s(product, "title"), "num", num, "price", d(product, "price")));
        for (JsonObject a : list(affiliates)) {
            JsonObject addon = s.find("addons", "id", s(a, "id"));
            if (addon != null && i(a, "num") > 0) {
                items.add(obj("title", s(addon, "name"), "num", i(a, "num"), "price", d(addon, "price")));
            }
        }
        if ("Y".equals(hasInvoice)) {
            items.add(obj("title", "发票", "num", 1, "price", d(s.state, "invoicePrice")));
        }
        if (!"take-their".equals(postType)) {
            JsonObject express = o(s.state, "expressPrice");
            boolean near = !province.isEmpty() && province.equals(s(product, "centerProvince"));
            items.add(obj("title", "快递费", "num", 1, "price", d(express, near ? "province" : "country")));
        }
        double amount = subtotal(product, num, affiliates);
        if (couponIds.size() > num) {
            error[0] = "每份签证最多使用一张优惠券";
            return null;
        }
        double off = 0;
        for (String id : couponIds) {
            JsonObject uc = s.find("userCoupons", "id", id);
            JsonObject ticket = uc == null ? null : s.find("tickets", "id", s(uc, "ticketId"));
            if (ticket == null || !AccountHandler.usable(uc, ticket, s(product, "id"), amount)) {
                error[0] = "优惠券不可用";
                return null;
            }
            off += d(ticket, "discountMoneyYuan");
            items.add(obj("title", s(ticket, "title"), "num", 1, "price", -d(ticket, "discountMoneyYuan")));
        }
        double total = -Math.min(off, amount);
        for (JsonObject item : list(items)) {
            total += d(item, "num") * (d(item, "price") < 0 ? 0 : d(item, "price"));
        }
        return obj("items", items, "total", Math.round(total * 100) / 100.0);
    }

    private static JsonArray array(JsonObject body, String key) {
        return body != null && body.has(key) && body.get(key).isJsonArray() ? body.getAsJsonArray(key) : new JsonArray();
    }

    private JsonObject visaPayPage(String userId, String goodsId, int num) {
        JsonObject p = s.find("products", "id", goodsId);
        if (s.user(userId) == null || p == null) {
            return err("400", p == null ? "商品不存在" : "请先登录");
        }
        String limit = minimum(p, num);
        if (limit != null) {
            return err("400", limit);
        }
        JsonObject address = s.account.defaultAddress(userId);
        List<String> picked = bestCoupons(userId, p, num, new JsonArray());
        JsonObject detail = priceDetail(p, num, "N", "delivery", address == null ? "" : s(address, "province"),
                new JsonArray(), picked, new String[1]);
        return ok("goods", s.catalog.visaProduct(p), "num", num,
                "affiliateGoodses", recommendations(s(p, "country"), new ArrayList<String>()),
                "ticketUsers", s.account.coupons(userId, goodsId), "autoSelectTicketIds", picked,
                "userAddress", address == null ? new JsonObject() : AccountHandler.address(address),
                "invoicePrice", money(d(s.state, "invoicePrice")), "expressPrice", o(s.state, "expressPrice"),
                "priceDetail", detail, "totalPrice", money(d(detail, "total")));
    }

    /** The product's ">=" conditions on the count of people, as the message of the first one not met. */
    private static String minimum(JsonObject product, int num) {
        if (num < 1) {
            return "人数不能为0";
        }
        for (JsonObject c : list(a(product, "conditions"))) {
            if (">=".equals(s(c, "operation")) && num < i(c, "value")) {
                return "该产品" + s(c, "value") + "人起办";
            }
        }
        return null;
    }

    private JsonObject autoCoupons(JsonObject body) {
        JsonObject p = s.find("products", "id", s(body, "goodsId"));
        if (p == null) {
            return err("400", "商品不存在");
        }
        return ok("data", obj("ticketUserIds", bestCoupons(s(body, "appUserId"), p, i(body, "num"), array(body, "affiliates"))));
    }

    private JsonObject price(JsonObject body) {
        JsonObject p = s.find("products", "id", s(body, "goodsId"));
        if (p == null) {
            return err("400", "商品不存在");
        }
        String limit = minimum(p, i(body, "num"));
        if (limit != null) {
            return err("400", limit);
        }
        String[] error = new String[1];
        JsonObject detail = priceDetail(p, i(body, "num"), s(body, "hasInvoice"), s(body, "postType"), s(body, "postProvince"),
                array(body, "affiliates"), strings(array(body, "ticketUserIds")), error);
        return detail == null ? err("400", error[0]) : ok("data", detail);
    }

    private JsonObject addonPayPage(String userId, String goodsId, int num) {
        JsonObject addon = s.find("addons", "id", goodsId);
        if (s.user(userId) == null || addon == null) {
            return err("400", addon == null ? "商品不存在" : "请先登录");
        }
        if (num < 1) {
            return err("400", "数量不能为0");
        }
        JsonObject address = s.account.defaultAddress(userId);
        return ok("data", obj("affiliateGoods", s.catalog.addon(addon), "num", String.valueOf(num),
                "totalPrice", money(d(addon, "price") * num),
                "userAddress", address == null ? new JsonObject() : AccountHandler.address(address)));
    }

    private JsonObject pay(JsonObject body) {
        String userId = s(body, "appUserId");
        String payType = s(body, "payType");
        if (s.user(userId) == null) {
            return err("400", "请先登录");
        }
        if (!"ali".equals(payType) && !"wx".equals(payType)) {
            return err("400", "请选择支付方式");
        }
        String postType = s(body, "postType");
        if (!"take-their".equals(postType) && (s(body, "postUsername").isEmpty() || s(body, "postMobile").isEmpty()
                || s(body, "postAddress").isEmpty())) {
            return err("400", "请填写收货地址");
        }
        if ("Y".equals(s(body, "hasInvoice")) && "company".equals(s(body, "invoiceType")) && s(body, "invoiceTitle").trim().isEmpty()) {
            return err("400", "请填写发票抬头");
        }
        JsonObject address = obj("postUsername", s(body, "postUsername"), "postMobile", s(body, "postMobile"),
                "postProvince", s(body, "postProvince"), "postCity", s(body, "postCity"), "postArea", s(body, "postArea"),
                "postAddress", s(body, "postAddress"));
        JsonArray affiliates = array(body, "affiliates");
        String outTradeNo = s.number("T");
        JsonObject payment = obj("outTradeNo", outTradeNo, "userId", userId, "payType", payType, "status", "unpaid",
                "createTime", now(), "source", s(body, "source"));
        String subject;
        double total;
        List<JsonObject> subOrders = new ArrayList<>();
        if (!s(body, "goodsId").isEmpty()) {
            JsonObject p = s.find("products", "id", s(body, "goodsId"));
            if (p == null) {
                return err("400", "商品不存在");
            }
            int num = i(body, "num");
            String limit = minimum(p, num);
            if (limit != null) {
                return err("400", limit);
            }
            String[] error = new String[1];
            JsonObject detail = priceDetail(p, num, s(body, "hasInvoice"), postType, s(body, "postProvince"), affiliates,
                    strings(array(body, "ticketUserIds")), error);
            if (detail == null) {
                return err("400", error[0]);
            }
            total = d(detail, "total");
            subject = s(p, "title");
            JsonObject order = obj("id", s.nextId(), "tid", s.number(""), "userId", userId, "goodsId", s(p, "id"), "num", num,
                    "source", "app", "stage", "unpaid", "paid", false, "payment", money(total), "createTime", now(),
                    "postType", "take-their".equals(postType) ? "take-their" : "delivery", "address", address,
                    "hasInvoice", s(body, "hasInvoice"), "invoiceType", s(body, "invoiceType"),
                    "invoiceTitle", s(body, "invoiceTitle"), "desc", s(body, "desc"), "payType", payType,
                    "coupons", array(body, "ticketUserIds"), "priceItems", detail.get("items"), "travelers", new JsonArray(),
                    "outTradeNo", outTradeNo);
            a(s.state, "orders").add(order);
            payment.addProperty("visaOrderId", s(order, "id"));
            for (JsonObject a : list(affiliates)) {
                JsonObject addon = s.find("addons", "id", s(a, "id"));
                if (addon != null && i(a, "num") > 0) {
                    subOrders.add(addonOrder(userId, addon, i(a, "num"), s(order, "id"), postType, address, payType, outTradeNo, ""));
                }
            }
        } else {
            if (affiliates.size() == 0) {
                return err("400", "请选择商品");
            }
            total = 0;
            subject = "";
            for (JsonObject a : list(affiliates)) {
                JsonObject addon = s.find("addons", "id", s(a, "id"));
                if (addon == null || i(a, "num") < 1) {
                    return err("400", "商品不存在");
                }
                total += d(addon, "price") * i(a, "num");
                subject = s(addon, "name");
            }
            for (JsonObject a : list(affiliates)) {
                subOrders.add(addonOrder(userId, s.find("addons", "id", s(a, "id")), i(a, "num"), "", postType, address,
                        payType, outTradeNo, s(body, "desc")));
            }
        }
        payment.add("affiliateOrderIds", ids(subOrders));
        payment.addProperty("amount", money(total));
        a(s.state, "payments").add(payment);
        return payAnswer(payment, subject);
    }

    private JsonObject addonOrder(String userId, JsonObject addon, int num, String visaOrderId, String postType,
                                  JsonObject address, String payType, String outTradeNo, String desc) {
        JsonObject order = obj("id", s.nextId(), "tid", s.number(""), "userId", userId, "goodsId", s(addon, "id"), "num", num,
                "payment", money(d(addon, "price") * num), "paid", false, "createTime", now(),
                "postType", "take-their".equals(postType) ? "take-their" : "delivery", "address", address, "desc", desc,
                "payType", payType, "visaOrderId", visaOrderId, "outTradeNo", outTradeNo);
        a(s.state, "affiliateOrders").add(order);
        return order;
    }

    private static JsonArray ids(List<JsonObject> orders) {
        JsonArray out = new JsonArray();
        for (JsonObject o : orders) {
            out.add(s(o, "id"));
        }
        return out;
    }

    private JsonObject payAppend(JsonObject body) {
        String userId = s(body, "appUserId");
        JsonObject order = visa(s(body, "visaOrderId"));
        String payType = s(body, "payType");
        if (order == null || !s(order, "userId").equals(userId)) {
            return err("400", "订单不存在");
        }
        if (!"ali".equals(payType) && !"wx".equals(payType)) {
            return err("400", "请选择支付方式");
        }
        List<JsonObject> subOrders = new ArrayList<>();
        String outTradeNo = s.number("T");
        double total = 0;
        String subject = "";
        for (JsonObject a : list(array(body, "affiliates"))) {
            JsonObject addon = s.find("addons", "id", s(a, "id"));
            if (addon != null && i(a, "num") > 0) {
                subOrders.add(addonOrder(userId, addon, i(a, "num"), s(order, "id"), "take-their", new JsonObject(), payType,
                        outTradeNo, ""));
                total += d(addon, "price") * i(a, "num");
                subject = s(addon, "name");
            }
        }
        if (subOrders.isEmpty()) {
            return err("400", "请选择商品");
        }
        JsonObject payment = obj("outTradeNo", outTradeNo, "userId", userId, "payType", payType, "status", "unpaid",
                "createTime", now(), "source", s(body, "source"), "affiliateOrderIds", ids(subOrders), "amount", money(total),
                "appendTo", s(order, "id"));
        a(s.state, "payments").add(payment);
        return payAnswer(payment, subject);
    }

    /** What the pay SDKs need: Alipay's order string, or WeChat's prepay fields; both name the trade. */
    private JsonObject payAnswer(JsonObject payment, String subject) {
        String no = s(payment, "outTradeNo");
        if ("ali".equals(s(payment, "payType"))) {
            String content = GSON.toJson(obj("out_trade_no", no, "total_amount", s(payment, "amount"), "subject", subject,
                    "product_code", "QUICK_MSECURITY_PAY"));
            String unsigned = "app_id=2018000000000001&biz_content=" + encode(content)
                    + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp=" + encode(now()) + "&version=1.0";
            // The sign here is the SHA-256 hex digest of the unsigned string, whereas with
            // sign_type=RSA2 Alipay expects a SHA256withRSA signature over that string, encoded in
            // Base64.
            return ok("outTradeNo", no, "dataStr", unsigned + "&sign=" + digest(unsigned));
        }
        String nonce = digest(no).substring(0, 32);
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        String prepay = "wx" + digest(no + stamp).substring(0, 30);
        // The sign here is the upper-cased first 32 hex characters of a SHA-256 digest over the
        // prepay id, nonce and timestamp only, whereas WeChat Pay signs all the sorted request
        // fields together with the merchant key.
        return ok("outTradeNo", no, "data", obj("appid", "wx0000000000000001", "partnerid", "1500000001", "prepayid", prepay,
                "noncestr", nonce, "timestamp", stamp, "package", "Sign=WXPay",
                "sign", digest(prepay + nonce + stamp).substring(0, 32).toUpperCase()));
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static String digest(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF8));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The payment platform's notice, stood in for by this call: the trade is paid, its orders move on. */
    private JsonObject payConfirm(String outTradeNo) {
        JsonObject payment = s.find("payments", "outTradeNo", outTradeNo);
        if (payment == null) {
            return err("400", "支付记录不存在");
        }
        JsonObject order = visa(s(payment, "visaOrderId"));
        if ("unpaid".equals(s(payment, "status"))) {
            payment.addProperty("status", "success");
            payment.addProperty("payTime", now());
            if (order != null) {
                order.addProperty("paid", true);
                order.addProperty("stage", "applicants");
                for (String id : strings(a(order, "coupons"))) {
                    JsonObject uc = s.find("userCoupons", "id", id);
                    if (uc != null) {
                        uc.addProperty("used", true);
                    }
                }
                s.account.notice(s(order, "userId"), "订单" + s(order, "tid") + "支付成功，请添加出行人。");
            }
            for (String id : strings(a(payment, "affiliateOrderIds"))) {
                JsonObject sub = order("affiliate", id);
                sub.addProperty("paid", true);
                JsonObject addon = s.find("addons", "id", s(sub, "goodsId"));
                JsonObject visa = visa(s(sub, "visaOrderId"));
                if (visa != null && "air-ticket".equals(s(addon, "type"))) {
                    visa.addProperty("hasAirlineTicket", true);
                }
            }
        }
        return ok("data", obj("payment", obj("status", s(payment, "status"), "outTradeNo", outTradeNo,
                "amount", s(payment, "amount"), "visaPayGoods", obj("orderId", order == null ? "" : s(order, "id")))));
    }

    // ---------------------------------------------------------------- purchase records and refunds

    private JsonObject purchases(String userId, int page, int size) {
        List<Object[]> all = new ArrayList<>();
        for (JsonObject o : s.all("orders", "userId", userId)) {
            if (b(o, "paid") && "app".equals(s(o, "source"))) {
                all.add(new Object[]{"visa", o});
            }
        }
        for (JsonObject o : s.all("affiliateOrders", "userId", userId)) {
            if (b(o, "paid")) {
                all.add(new Object[]{"affiliate", o});
            }
        }
        Collections.sort(all, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] x, Object[] y) {
                return s((JsonObject) y[1], "createTime").compareTo(s((JsonObject) x[1], "createTime"));
            }
        });
        JsonArray models = new JsonArray();
        for (Object[] entry : page(all, page, Math.max(size, 1))) {
            models.add(myOrder((String) entry[0], (JsonObject) entry[1]));
        }
        return ok("data", obj("models", models, "hasMore", hasMore(all, page, Math.max(size, 1))));
    }

    private JsonObject myOrder(String type, JsonObject order) {
        boolean visa = "visa".equals(type);
        JsonObject goods = visa ? product(order) : s.find("addons", "id", s(order, "goodsId"));
        String refund = refund(order);
        List<String> buttons = new ArrayList<>();
        if ("none".equals(refund) && refundable(type, order)) {
            buttons.add("申请退款");
        } else if ("apply".equals(refund) || "deal".equals(refund)) {
            buttons.add("取消退款");
        }
        if (allowAssess(type, order) && !b(order, "hasAssess")) {
            buttons.add("评价");
        }
        String status = visa ? s(visaOrder(order), "state")
                : "success".equals(refund) ? "已退款" : "none".equals(refund) ? "已支付" : "退款中";
        return obj("id", s(order, "id"), "orderId", s(order, "tid"), "type", type,
                "title", visa ? s(goods, "title") : s(goods, "name"),
                "image", s.img(visa ? s.catalog.flag(s(goods, "country")) : s(goods, "imageUrl")),
                "num", i(order, "num"), "totalPrice", s(order, "payment"), "status", status, "buttons", buttons,
                "orderRefund", order.has("refund") ? obj("id", s(o(order, "refund"), "id"), "status", refund) : null);
    }

    private JsonObject purchase(String id, String type) {
        boolean visa = !"affiliate".equals(type);
        JsonObject order = order(visa ? "visa" : "affiliate", id);
        if (order == null) {
            return err("400", "订单不存在");
        }
        JsonObject address = order.has("address") ? o(order, "address") : new JsonObject();
        JsonObject stored = s.find("addresses", "id", s(order, "addressId"));
        if (stored != null && !address.has("postUsername")) {
            address = obj("postUsername", s(stored, "name"), "postMobile", s(stored, "iphone"), "postProvince", s(stored, "province"),
                    "postCity", s(stored, "city"), "postArea", s(stored, "area"), "postAddress", s(stored, "address"));
        }
        if ("take-their".equals(s(order, "postType"))) {
            // self pick-up: the visa service centre, as the buy screens show it
            address = obj("postUsername", "签证服务中心", "postProvince", "", "postCity", "", "postArea", "",
                    "postAddress", "请到签证服务中心上门提交或自取，具体地址请咨询客服");
        }
        JsonObject express = copy(address);
        express.addProperty("postType", s(order, "postType"));
        JsonArray priceItems = new JsonArray();
        if (visa && order.has("priceItems")) {
            for (JsonObject item : list(a(order, "priceItems"))) {
                priceItems.add(obj("name", s(item, "title") + " ×" + i(item, "num"), "price", d(item, "price") * i(item, "num")));
            }
        } else {
            priceItems.add(obj("name", visa ? s(product(order), "title") : s(s.find("addons", "id", s(order, "goodsId")), "name"),
                    "price", d(order, "payment")));
        }
        List<JsonObject> extra = new ArrayList<>();
        extra.add(obj("name", "下单时间", "value", s(order, "createTime")));
        extra.add(obj("name", "支付方式", "value", "wx".equals(s(order, "payType")) ? "微信支付" : "支付宝"));
        if ("Y".equals(s(order, "hasInvoice"))) {
            extra.add(obj("name", "发票抬头", "value", s(order, "invoiceTitle").isEmpty() ? "个人" : s(order, "invoiceTitle")));
        }
        if (!s(order, "desc").isEmpty()) {
            extra.add(obj("name", "备注", "value", s(order, "desc")));
        }
        String refund = refund(order);
        JsonObject detail = obj("express", express, "extraData", extra,
                "priceData", obj("items", priceItems, "total", d(order, "payment")),
                "refundStatus", refund, "refundStatusText", "none".equals(refund) ? "" : "success".equals(refund)
                        ? "退款成功" : "退款处理中");
        if (visa) {
            detail.add("visaOrder", visaOrder(order));
        } else {
            detail.add("affiliateOrder", obj("affiliateGoods", s.catalog.addon(s.find("addons", "id", s(order, "goodsId"))),
                    "num", i(order, "num"), "orderId", s(order, "tid"), "allowAssess", allowAssess("affiliate", order),
                    "hasAssess", b(order, "hasAssess")));
        }
        return ok("data", detail);
    }

    private JsonObject applyRefund(String type, String orderId, String reason) {
        String kind = "affiliate".equals(type) ? "affiliate" : "visa";
        JsonObject order = order(kind, orderId);
        if (order == null) {
            return err("400", "订单不存在");
        }
        if (!"none".equals(refund(order))) {
            return err("400", "该订单已申请退款");
        }
        if (!refundable(kind, order)) {
            return err("400", "订单资料已提交，不能退款");
        }
        if (reason.trim().isEmpty()) {
            return err("400", "请填写退款原因");
        }
        JsonObject refund = obj("id", "rf" + s.nextId(), "status", "apply", "reason", reason.trim(), "time", now());
        order.add("refund", refund);
        s.account.notice(s(order, "userId"), "订单" + s(order, "tid") + "已申请退款，我们将尽快处理。");
        return ok("data", obj("orderRefund", obj("id", s(refund, "id"), "status", "apply")));
    }

    private JsonObject cancelRefund(String refundId) {
        for (String collection : new String[]{"orders", "affiliateOrders"}) {
            for (JsonObject order : list(a(s.state, collection))) {
                if (order.has("refund") && s(o(order, "refund"), "id").equals(refundId)) {
                    if ("success".equals(refund(order))) {
                        return err("400", "退款已完成，不能取消");
                    }
                    order.remove("refund");
                    return ok("data", obj("orderRefund", obj("id", refundId, "status", "none")));
                }
            }
        }
        return err("400", "退款申请不存在");
    }
}
