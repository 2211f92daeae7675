/*
 * Server replacement (stubs/server), files and pages: replaces the backend's storage host (upload tokens, uploaded
 * photos, pictures, the APK, e-visa files) and its HTML pages (articles, ads, campaign, about, FAQ answers, coupon
 * rules), and holds the plain stand-in for the Qiniu cloud that qiniu-android-sdk 7.3.15 talks to: the zone query
 * (https://uc.qbox.me/v2/query), the form upload (POST http://upload.qiniup.com/ with token, key, crc32 and file)
 * and the upload log host, keeping each file and serving it back at the URL the upload returns. The photo services
 * behind the upload token (extFun 1 portrait processing, 2 passport and 3 identity card recognition) recognise
 * nothing and hand the photo back unchanged.
 */
package com.ixtanix.worldtrip.server;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

import static com.ixtanix.worldtrip.server.WorldTripServer.*;

class StorageHandler {

    static final String UC_HOST = "uc.qbox.me";
    static final String UP_HOST = "upload.qiniup.com";
    private static final String BUCKET = "worldtrip-files";
    private static final String ACCESS_KEY = "worldtrip-stand-in-ak";
    private final WorldTripServer s;
    /** files kept by the upload, by key */
    final Map<String, byte[]> files = new HashMap<>();
    /** upload token -> {key, extFun, original file name, deadline} */
    private final Map<String, String[]> mTokens = new HashMap<>();

    StorageHandler(WorldTripServer server) {
        s = server;
    }

    String url(String key) {
        return STORAGE + "/files/" + key;
    }

    String keep(String key, byte[] data) {
        files.put(key, data);
        return key;
    }

    /** image-file/get-token: a Qiniu upload token for one key; the key comes back as "seq". */
    JsonObject handle(String r, Req q) {
        if (!"image-file/get-token".equals(r)) {
            return null;
        }
        String key = "up" + s.nextId() + "-" + Long.toHexString(System.nanoTime()) + ".jpg";
        long deadline = System.currentTimeMillis() / 1000 + 3600;
        String policy = GSON.toJson(obj("scope", BUCKET + ":" + key, "deadline", deadline));
        String encoded = base64(policy.getBytes(UTF8));
        String token = ACCESS_KEY + ":" + base64(Long.toHexString(policy.hashCode()).getBytes(UTF8)) + ":" + encoded;
        mTokens.put(token, new String[]{key, q.p("extFun"), q.p("originalFilename"), String.valueOf(deadline)});
        return ok("token", token, "seq", key);
    }

    private static String base64(byte[] data) {
        return java.util.Base64.getUrlEncoder().encodeToString(data);
    }

    /** Requests to the outside services (the Qiniu hosts), or null for the app's own hosts. */
    MockResponse outside(Req q) {
        if (UC_HOST.equals(q.host) && q.path.startsWith("/v2/query")) {
            JsonObject hosts = obj("main", Collections.singletonList(UP_HOST),
                    "backup", Collections.singletonList(UP_HOST));
            return qiniu(200, obj("ttl", 86400, "io", obj("src", obj("main", Collections.singletonList("iovip.qbox.me"))),
                    "up", obj("acc", hosts, "src", hosts, "old_acc", hosts, "old_src", hosts)));
        }
        if ("uplog.qbox.me".equals(q.host)) {
            return new MockResponse().setHeader("X-Reqid", reqId());
        }
        if (UP_HOST.equals(q.host)) {
            return upload(q);
        }
        return null;
    }

    private static MockResponse qiniu(int code, JsonObject body) {
        return json(body).setResponseCode(code).setHeader("X-Reqid", reqId());
    }

    private static String reqId() {
        return Long.toHexString(System.nanoTime());
    }

    private MockResponse upload(Req q) {
        String token = q.p("token");
        String[] grant = mTokens.get(token);
        if (!"POST".equals(q.method) || grant == null || Long.parseLong(grant[3]) < System.currentTimeMillis() / 1000) {
            return qiniu(401, obj("error", "bad token"));
        }
        String key = q.p("key");
        if (!grant[0].equals(key)) {
            return qiniu(403, obj("error", "key doesn't match with scope"));
        }
        byte[] data = q.files.isEmpty() ? null : q.files.values().iterator().next();
        if (data == null) {
            return qiniu(400, obj("error", "file is empty"));
        }
        if (!q.p("crc32").isEmpty()) {
            CRC32 crc = new CRC32();
            crc.update(data);
            if (crc.getValue() != Long.parseLong(q.p("crc32"))) {
                return qiniu(406, obj("error", "crc32 not match"));
            }
        }
        files.put(key, data);
        mTokens.remove(token);
        JsonObject ext;
        if ("1".equals(grant[1])) {
            // portrait processing: nothing to improve, the photo comes back as it was
            ext = obj("result", "success", "message", "", "imageData", java.util.Base64.getEncoder().encodeToString(data));
        } else {
            // passport / identity card recognition: nothing recognised, the user fills the fields in
            ext = obj("result", obj(), "message", "", "imageData", "");
        }
        return qiniu(200, obj("url", url(key), "thumbUrl", url(key), "filename", key, "key", key, "extData", ext));
    }

    // ---------------------------------------------------------------- files

    MockResponse staticFile(Req q) {
        String path = q.path;
        if (path.endsWith("/open/cancelvisa")) {
            JsonObject order = s.find("orders", "tid", q.p("tid"));
            return order == null ? notFound() : html("销签申请", "订单" + q.p("tid") + "：回国后请将护照寄回签证中心办理销签。");
        }
        if (!"GET".equals(q.method) || !q.host.startsWith("storage.")) {
            return notFound();
        }
        if (path.startsWith("/files/")) {
            byte[] data = files.get(path.substring(7));
            if (data == null && path.substring(7).startsWith("sample-")) {
                data = picture(path.substring(7), 600, 400);
            }
            return data == null ? notFound() : binary(data, "image/jpeg");
        }
        if (path.startsWith("/img/")) {
            return binary(picture(path.substring(5), 240, 160), "image/png");
        }
        JsonObject version = s.state.getAsJsonObject("version");
        if (path.equals("/app/" + s(version, "apk"))) {
            return binary(apk(s(version, "version")), "application/vnd.android.package-archive");
        }
        if (path.startsWith("/evisa/") && path.endsWith(".pdf")) {
            String[] ids = path.substring(7, path.length() - 4).split("-", 2);
            JsonObject order = s.find("orders", "id", ids[0]);
            for (JsonObject t : order == null || !"result".equals(s(order, "stage")) ? new ArrayList<JsonObject>()
                    : list(a(order, "travelers"))) {
                if (s(t, "id").equals(ids.length > 1 ? ids[1] : "") && "Y".equals(s(t, "result"))) {
                    return binary(evisa(order, t), "application/pdf");
                }
            }
        }
        return notFound();
    }

    private static MockResponse binary(byte[] data, String type) {
        Buffer buffer = new Buffer();
        buffer.write(data);
        return new MockResponse().setHeader("Content-Type", type).setBody(buffer);
    }

    /** A plain one-colour picture, its colour taken from the name. */
    static byte[] picture(String name, int width, int height) {
        try {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            Color color = Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.35f, 0.85f);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(color);
            g.fillRect(0, 0, width, height);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", out);
            return out.toByteArray();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The update package's bytes: a zip header and filler, large enough for the download progress to show. */
    private static byte[] apk(String version) {
        byte[] data = new byte[256 * 1024];
        byte[] head = ("PK\u0003\u0004worldtrip-" + version).getBytes(Charset.forName("ISO-8859-1"));
        System.arraycopy(head, 0, data, 0, head.length);
        for (int k = head.length; k < data.length; k++) {
            data[k] = (byte) (k * 31);
        }
        return data;
    }

    /** A one-page PDF naming the traveller, the visa and the order. */
    private byte[] evisa(JsonObject order, JsonObject t) {
        JsonObject p = s.find("products", "id", s(order, "goodsId"));
        String text = "E-VISA " + s(o(t, "passport"), "last_name") + " " + s(o(t, "passport"), "first_name") + " / "
                + s(o(t, "passport"), "passport_code") + " / ORDER " + s(order, "tid") + " / VALID " + s(p, "expiryDate").replaceAll("\\D", "") + " DAYS";
        String stream = "BT /F1 14 Tf 50 750 Td (" + text.replaceAll("[()\\\\]", "") + ") Tj ET";
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int k = 0; k < objects.length; k++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(k + 1).append(" 0 obj\n").append(objects[k]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size 6 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(Charset.forName("ISO-8859-1"));
    }

    // ---------------------------------------------------------------- pages

    MockResponse page(Req q) {
        String r = q.r.substring("api-html/".length());
        String id = q.p("id");
        String title;
        String body;
        JsonObject found;
        switch (r) {
            case "article-detail":
                found = s.find("articles", "id", id);
                title = s(found, "title");
                body = s(found, "content");
                break;
            case "ad":
                found = s.find("ads", "id", id);
                title = s(found, "title");
                body = s(found, "title");
                break;
            case "activity":
                found = s.state.getAsJsonObject("campaign");
                title = id.equals(s(found, "id")) ? s(found, "title") : "";
                body = s(found, "content") + "</p><p><button onclick=\"CommonScope.toActivityShare()\">邀请好友</button>";
                break;
            case "about":
                found = s.state.getAsJsonObject("about");
                title = s(found, "title");
                body = s(found, "content");
                break;
            case "faq-answer":
                found = s.find("faq", "id", id);
                title = s(found, "title");
                body = s(found, "answer");
                break;
            case "coupons-explain":
                title = "优惠券使用说明";
                body = s(s.state, "couponExplain");
                break;
            case "country":
                title = q.p("name") + "签证";
                body = "可办理的签证：" + s.all("products", "country", q.p("name")).size() + "种";
                break;
            case "support-data":
                title = "资料说明";
                body = "请按资料清单上传清晰的照片，纸质资料按要求邮寄。";
                break;
            default:
                title = "";
                body = "";
        }
        return title.isEmpty() ? notFound() : html(title, body);
    }

    static MockResponse html(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                        + title + "</h1><p>" + body + "</p></body></html>");
    }
}
