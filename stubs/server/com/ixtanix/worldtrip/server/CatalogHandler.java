/*
 * Server replacement (stubs/server), the catalogue: replaces the backend's destination, visa product, add-on
 * (travel kit), article, advertisement, review and view/impression counting endpoints, answered from data.json and
 * the reviews and counters written since.
 */
package com.ixtanix.worldtrip.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static com.ixtanix.worldtrip.server.WorldTripServer.*;

class CatalogHandler {

    private final WorldTripServer s;

    CatalogHandler(WorldTripServer server) {
        s = server;
    }

    JsonObject handle(String r, Req q) {
        switch (r) {
            case "v2/goods-type/list":
                return countries();
            case "v1/visa-goods/list":
                return visaList(q.p("country"), q.p("province"));
            case "v1/visa-goods/detail":
                JsonObject product = s.find("products", "id", q.p("id"));
                return product == null ? err("400", "商品不存在") : ok("goods", productDetail(product));
            case "v1/visa-goods/list-assess":
                return ok("assesses", assesses(q.p("type").isEmpty() ? "visa" : q.p("type"), q.p("id")));
            case "v1/visa-goods/add-assess":
                return addAssess(q);
            case "v1/affiliate-goods/list":
                return addonList(q.p("country"), q.n("pageNo", 1));
            case "v1/affiliate-goods/detail":
                JsonObject addon = s.find("addons", "id", q.p("id"));
                return addon == null ? err("400", "商品不存在") : ok("data", obj("affiliateGoods", addonDetail(addon)));
            case "v1/article/list":
                return articleList(q.p("country"), q.n("page", 1));
            case "v1/article/detail":
                return articleDetail(q.p("id"));
            case "v1/system/ad-list":
                return ok("adPositions", ads(q.p("country"), q.p("source")));
            case "v1/statictics/good-pv-add":
                return counted("productViews", q.p("type"), q.p("related_id"));
            case "v1/statictics/impression-pv-add":
                return counted("impressions", q.p("type"), q.p("relatedId"));
            default:
                return null;
        }
    }

    /** Counts one more view (or impression) of the item and answers with its new count. */
    private JsonObject counted(String counter, String type, String relatedId) {
        s.increment(counter, type + ":" + relatedId);
        return ok("data", obj("type", type, "relatedId", relatedId, "count", s.count(counter, type + ":" + relatedId)));
    }

    // ---------------------------------------------------------------- visa products

    private JsonObject countries() {
        JsonArray visas = new JsonArray();
        for (JsonObject c : list(a(s.state, "countries"))) {
            if (!s.all("products", "country", s(c, "countryName")).isEmpty()) {
                visas.add(obj("countryName", s(c, "countryName"), "showImgUrl", s.img(s(c, "showImgUrl")),
                        "taobaoUrl", s(c, "taobaoUrl")));
            }
        }
        return ok("visas", visas);
    }

    private JsonObject visaList(String country, String province) {
        Set<String> provinces = new LinkedHashSet<>();
        JsonArray goods = new JsonArray();
        for (JsonObject p : s.all("products", "country", country)) {
            List<String> accepted = strings(a(p, "provinces"));
            provinces.addAll(accepted);
            if (province.isEmpty() || accepted.isEmpty() || accepted.contains(province)) {
                goods.add(visaProduct(p));
            }
        }
        return ok("goods", goods, "provinces", new ArrayList<>(provinces));
    }

    JsonObject visaProduct(JsonObject p) {
        return obj("id", s(p, "id"), "title", s(p, "title"), "price", s(p, "price"), "initPrice", s(p, "initPrice"),
                "flagImg", s.img(flag(s(p, "country"))), "forLongTime", s(p, "forLongTime"), "tags", a(p, "tags"),
                "itemCategories", a(p, "categories"));
    }

    String flag(String country) {
        JsonObject c = s.find("countries", "countryName", country);
        return c == null ? "" : s(c, "showImgUrl");
    }

    private JsonObject productDetail(JsonObject p) {
        JsonObject d = obj();
        for (String key : new String[]{"id", "title", "price", "initPrice", "visaType", "country", "consularDistrict",
                "forLongTime", "expiryDate", "maxStopTime", "enterCount", "checkRate", "acceptArea", "server", "remark",
                "createTime", "updateTime"}) {
            d.addProperty(key, s(p, key));
        }
        d.addProperty("brandPic", s.img("brand-" + s(p, "id") + ".png"));
        List<JsonObject> reviews = reviews("visa", s(p, "id"));
        d.addProperty("assessCount", reviews.size());
        d.addProperty("assessAverage", average(reviews));
        JsonArray tags = new JsonArray();
        for (JsonObject c : list(a(p, "categories"))) {
            tags.add(obj("name", s(c, "name"), "isInclude", s(c, "isInclude"), "logoPic", s.img("tag-" + s(c, "name") + ".png")));
        }
        d.add("itemCategories", tags);
        JsonObject info = o(s.state, "productInfo");
        d.add("flowDetails", a(info, "flowDetails"));
        d.add("refunds", a(info, "refunds"));
        d.add("baseInfos", a(info, "baseInfos"));
        d.add("conditions", a(p, "conditions"));
        JsonArray materials = new JsonArray();
        JsonObject set = o(o(s.state, "materialSets"), s(p, "materialSet"));
        for (String crowd : o(set, "crowds").keySet()) {
            materials.add(obj("name", crowd, "noActivatePic", s.img("crowd-off.png"), "activatePic", s.img("crowd-on.png"),
                    "groups", arr(Arrays.asList(
                            obj("name", "基本资料", "values", requireItems(a(set, "common"))),
                            obj("name", crowd + "资料", "values", requireItems(a(o(set, "crowds"), crowd)))))));
        }
        d.add("materials", materials);
        return d;
    }

    private JsonArray requireItems(JsonArray items) {
        JsonArray out = new JsonArray();
        for (JsonObject item : list(items)) {
            out.add(obj("item", s(item, "item"), "required", s(item, "required"), "remarks", a(item, "remarks"),
                    "demo_img2", s.img("demo-" + s(item, "itemType") + ".png")));
        }
        return out;
    }

    /** The materials one traveller of this crowd type must hand in for the product: the common ones and the crowd's. */
    List<JsonObject> requirements(JsonObject product, String crowdType) {
        JsonObject set = o(o(s.state, "materialSets"), s(product, "materialSet"));
        List<JsonObject> out = new ArrayList<>(list(a(set, "common")));
        JsonObject crowds = o(set, "crowds");
        out.addAll(list(crowds.has(crowdType) ? a(crowds, crowdType) : new JsonArray()));
        return out;
    }

    // ---------------------------------------------------------------- reviews

    private List<JsonObject> reviews(String type, String goodsId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : s.all("assesses", "goodsId", goodsId)) {
            if (type.equals(s(r, "goodsType"))) {
                out.add(r);
            }
        }
        newestFirst(out);
        return out;
    }

    private static double average(List<JsonObject> reviews) {
        double sum = 0;
        for (JsonObject r : reviews) {
            sum += d(r, "level");
        }
        return reviews.isEmpty() ? 0 : Math.round(sum / reviews.size() * 10) / 10.0;
    }

    private JsonArray assesses(String type, String goodsId) {
        JsonArray out = new JsonArray();
        for (JsonObject r : reviews(type, goodsId)) {
            String mobile = s(r, "mobile");
            out.add(obj("content", s(r, "content"), "level", i(r, "level"), "createTime", s(r, "createTime"),
                    "safeUserMobile", mobile.length() == 11 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile));
        }
        return out;
    }

    private JsonObject addAssess(Req q) {
        String type = q.p("type").isEmpty() ? "visa" : q.p("type");
        JsonObject order = s.orders.order(type, q.p("orderId"));
        JsonObject user = s.user(q.p("userId"));
        int level = q.n("level", 0);
        if (order == null || user == null || !s(order, "userId").equals(s(user, "id"))) {
            return err("400", "订单不存在");
        }
        if (!s.orders.allowAssess(type, order) || b(order, "hasAssess")) {
            return err("400", b(order, "hasAssess") ? "该订单已评价" : "订单当前不能评价");
        }
        if (level < 1 || level > 5 || q.p("content").trim().isEmpty()) {
            return err("400", "请选择星级并填写评价内容");
        }
        a(s.state, "assesses").add(obj("goodsType", type, "goodsId", s(order, "goodsId"), "level", level,
                "content", q.p("content").trim(), "mobile", s(user, "mobile"), "createTime", now(), "orderId", s(order, "id")));
        order.addProperty("hasAssess", true);
        return ok("assesses", assesses(type, s(order, "goodsId")));
    }

    // ---------------------------------------------------------------- add-ons (travel kit)

    private JsonObject addonList(String country, int page) {
        List<JsonObject> all = s.all("addons", "country", country);
        int size = i(s.state, "pageSize");
        List<JsonObject> models = new ArrayList<>();
        for (JsonObject addon : page(all, page, size)) {
            models.add(addon(addon));
        }
        return ok("data", obj("models", models, "hasMore", hasMore(all, page, size)));
    }

    JsonObject addon(JsonObject a) {
        return obj("id", s(a, "id"), "name", s(a, "name"), "price", s(a, "price"), "initPrice", s(a, "initPrice"),
                "type", s(a, "type"), "imageUrl", s.img(s(a, "imageUrl")), "brandPic", s.img(s(a, "brandPic")));
    }

    /** An add-on as the pay screens' recommended goods, with a count of 0 to start from. */
    JsonObject recommend(JsonObject a) {
        JsonObject out = addon(a);
        out.addProperty("num", 0);
        out.addProperty("noText", "暂不需要" + s(a, "name"));
        out.addProperty("iconUrl", s.img(s(a, "imageUrl")));
        return out;
    }

    private JsonObject addonDetail(JsonObject a) {
        JsonObject d = addon(a);
        List<JsonObject> reviews = reviews("affiliate", s(a, "id"));
        d.addProperty("assessCount", reviews.size());
        d.addProperty("assessAverage", (int) Math.round(average(reviews)));
        int sold = 0;
        for (JsonObject order : s.all("affiliateOrders", "goodsId", s(a, "id"))) {
            if (b(order, "paid") && s(order, "createTime").compareTo(later(now(), -30 * 24 * 60)) > 0) {
                sold += i(order, "num");
            }
        }
        d.addProperty("monthSellCount", sold);
        d.add("notices", a(a, "notices"));
        d.add("attentions", a(a, "attentions"));
        JsonArray tags = new JsonArray();
        for (JsonObject c : list(a(a, "categories"))) {
            tags.add(obj("category", obj("name", s(c, "name"), "logoPic", s.img(s(c, "logoPic"))), "isInclude", s(c, "isInclude")));
        }
        d.add("goodsCategories", tags);
        d.add("affiliateGoodsDescriptions", a(a, "descriptions"));
        return d;
    }

    // ---------------------------------------------------------------- articles and ads

    private JsonObject articleList(String country, int page) {
        List<JsonObject> all = s.all("articles", "country", country);
        Collections.sort(all, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return i(y, "top") - i(x, "top");
            }
        });
        int size = i(s.state, "pageSize");
        List<JsonObject> articles = new ArrayList<>();
        for (JsonObject article : page(all, page, size)) {
            articles.add(article(article));
        }
        return ok("articles", articles, "hasMore", hasMore(all, page, size) ? "Y" : "N");
    }

    JsonObject article(JsonObject a) {
        JsonArray tags = new JsonArray();
        for (String tag : strings(a(a, "tags"))) {
            tags.add(obj("name", tag));
        }
        return obj("id", s(a, "id"), "title", s(a, "title"), "image", s.img(s(a, "image")), "source", s(a, "source"),
                "top", i(a, "top"), "tags", tags, "url", PAGES + "article-detail&id=" + s(a, "id"));
    }

    private JsonObject articleDetail(String id) {
        JsonObject article = s.find("articles", "id", id);
        JsonObject ad = s.find("ads", "id", id);
        if (article == null && ad == null) {
            return err("400", "文章不存在");
        }
        String title = article != null ? s(article, "title") : s(ad, "title");
        String url = article != null ? PAGES + "article-detail&id=" + id : s(ad, "promoteUrl");
        String image = s.img(article != null ? s(article, "image") : s(ad, "imgUrl"));
        String content = article != null ? s(article, "content") : title;
        return ok("article", obj("id", id, "title", title, "content", content),
                "share", obj("title", title, "content", content.length() > 40 ? content.substring(0, 40) : content,
                        "url", url, "imageUrl", image));
    }

    JsonArray ads(String country, String source) {
        JsonArray out = new JsonArray();
        for (JsonObject ad : list(a(s.state, "ads"))) {
            List<String> countries = strings(a(ad, "countries"));
            if ((source.isEmpty() || strings(a(ad, "sources")).contains(source))
                    && (countries.isEmpty() || countries.contains(country))) {
                out.add(obj("id", s(ad, "id"), "articleId", s(ad, "articleId"), "imgUrl", s.img(s(ad, "imgUrl")),
                        "promoteUrl", s(ad, "promoteUrl")));
            }
        }
        return out;
    }
}
