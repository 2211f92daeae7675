/*
 * Server replacement (stubs/server, a test source root; not part of the app). It replaces the app's own backend
 * (api.travel-service.example, api.example, storage.travel-service.example, storage.example and the article, FAQ,
 * about and campaign pages), which can't be had, and holds plain stand-ins for the outside services behind it: the
 * OAuth token server, the SMS gateway and the Qiniu cloud. This frame class starts it on 127.0.0.1, points the JVM's
 * proxy settings at it (the app's absolute URLs stay as they are), checks the Bearer token, parses requests and
 * routes them by host, path and the r= parameter to the handler classes beside it. State lives in memory, seeded
 * from data.json in this folder.
 */
package com.ixtanix.worldtrip.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

public class WorldTripServer {

    static final Charset UTF8 = Charset.forName("UTF-8");
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Plain http hosts the app names; the https ones are reached through CONNECT and get one certificate. */
    static final List<String> HOSTS = Arrays.asList("api.travel-service.example", "api.example",
            "storage.travel-service.example", "storage.example", "trip.example", "trip.site.example",
            "coupon.example", "test.app.example", "portal.example", StorageHandler.UP_HOST);
    static final String[] TLS_HOSTS = {"oauth.auth-server.example", StorageHandler.UC_HOST, "uplog.qbox.me"};
    static final String STORAGE = "http://storage.travel-service.example";
    static final String PAGES = "http://trip.example/index.php?r=api-html/";
    private static final String[] PROPS = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort",
            "javax.net.ssl.trustStore", "javax.net.ssl.trustStorePassword", "javax.net.ssl.trustStoreType"};

    /** MockWebServer logs every request at INFO; kept here (loggers are weakly held) and set to warnings only. */
    private static final java.util.logging.Logger LOG = java.util.logging.Logger.getLogger(MockWebServer.class.getName());

    final JsonObject state;
    final AccountHandler account;
    final CatalogHandler catalog;
    final OrderHandler orders;
    final StorageHandler storage;
    private final Map<String, Long> mTokens = new HashMap<>();
    private final Map<String, String> mSavedProps = new HashMap<>();
    private MockWebServer mHttp;
    private MockWebServer mHttps;
    private static final char[] PASSWORD = "worldtrip".toCharArray();
    private static SSLContext sTls;
    private static File sTrustStore;
    private int mNextId = 8000;

    WorldTripServer(JsonObject data) {
        state = data;
        account = new AccountHandler(this);
        catalog = new CatalogHandler(this);
        orders = new OrderHandler(this);
        storage = new StorageHandler(this);
        orders.seed();
    }

    // ---------------------------------------------------------------- API for tests and the launcher

    /** Starts the replacement with stubs/server/data.json, on free ports, and sets the proxy and trust properties. */
    public static WorldTripServer start() {
        return start(dataFile());
    }

    public static WorldTripServer start(File dataFile) {
        try {
            Reader reader = new InputStreamReader(new FileInputStream(dataFile), UTF8);
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            reader.close();
            WorldTripServer server = new WorldTripServer(data);
            server.listen();
            return server;
        } catch (Exception e) {
            throw new IllegalStateException("server replacement did not start", e);
        }
    }

    /** Runs the replacement on its own, e.g. for curl -x http://127.0.0.1:PORT ..., until the process is ended. */
    public static void main(String[] args) throws InterruptedException {
        WorldTripServer server = start();
        System.out.println("server replacement: http proxy 127.0.0.1:" + server.httpPort()
                + ", https proxy (CONNECT) 127.0.0.1:" + server.httpsPort() + ", trust store " + sTrustStore);
        Thread.sleep(Long.MAX_VALUE);
    }

    /** Port of the plain http proxy (http.proxyPort). */
    public int httpPort() {
        return mHttp.getPort();
    }

    /** Port that answers CONNECT and then TLS (https.proxyPort). */
    public int httpsPort() {
        return mHttps.getPort();
    }

    /** Shuts both listeners down and gives the proxy and trust properties their former values back. */
    public void stop() {
        try {
            mHttp.shutdown();
            mHttps.shutdown();
        } catch (IOException ignored) {
        }
        for (String key : PROPS) {
            String old = mSavedProps.get(key);
            if (old == null) {
                System.clearProperty(key);
            } else {
                System.setProperty(key, old);
            }
        }
    }

    /** The login code the SMS stand-in last sent to this mobile, or null. */
    public synchronized String smsCode(String mobile) {
        return account.smsCode(mobile);
    }

    /** Lets the code sent to this mobile run out, as after the five minutes it is good for. */
    public synchronized void expireSmsCode(String mobile) {
        account.expireSmsCode(mobile);
    }

    /** Forgets every issued token, so the next call gets {"code":"401"}. */
    public synchronized void clearTokens() {
        mTokens.clear();
    }

    public synchronized boolean knowsToken(String token) {
        Long end = mTokens.get(token);
        return end != null && end > System.currentTimeMillis();
    }

    /** Views counted by v1/statictics/good-pv-add for a product type ("1" visa, "2" ticket, "3" others) and id. */
    public synchronized int productViews(String type, String id) {
        return count("productViews", type + ":" + id);
    }

    /** Impressions counted by v1/statictics/impression-pv-add for a type ("article", "ad") and id. */
    public synchronized int impressions(String type, String id) {
        return count("impressions", type + ":" + id);
    }

    /** A file kept by the Qiniu stand-in (uploads) under its key, or null. */
    public synchronized byte[] uploadedFile(String key) {
        return storage.files.get(key);
    }

    /** The whole in-memory state (data.json as changed since); tests may read or adjust it under this lock. */
    public JsonObject state() {
        return state;
    }

    // ---------------------------------------------------------------- start-up

    /** One key and certificate for the whole JVM, so that clients built for an earlier start still trust it. */
    private static synchronized SSLContext tls() throws Exception {
        if (sTls == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            // A single self-signed certificate covers all the TLS hosts here, whereas the public
            // Qiniu hosts uc.qbox.me and uplog.qbox.me present certificates from a public
            // certificate authority; clients accept this one only because listen() points
            // javax.net.ssl.trustStore at the store written below.
            X509Certificate cert = selfSigned(keys, TLS_HOSTS);
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(null, null);
            keyStore.setKeyEntry("server", keys.getPrivate(), PASSWORD, new X509Certificate[]{cert});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASSWORD);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("worldtrip-stand-in", cert);
            sTrustStore = File.createTempFile("worldtrip-trust", ".p12");
            sTrustStore.deleteOnExit();
            FileOutputStream out = new FileOutputStream(sTrustStore);
            trust.store(out, PASSWORD);
            out.close();
            sTls = ssl;
        }
        return sTls;
    }

    private void listen() throws Exception {
        LOG.setLevel(java.util.logging.Level.WARNING);
        SSLContext ssl = tls();
        mHttp = new MockWebServer();
        mHttp.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return WorldTripServer.this.dispatch(request);
            }
        });
        mHttps = new MockWebServer();
        mHttps.useHttps(ssl.getSocketFactory(), true);
        mHttps.setProtocolNegotiationEnabled(false);
        mHttps.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return WorldTripServer.this.dispatch(request);
            }

            @Override
            public MockResponse peek() {
                // every connection starts with CONNECT, after which it turns to TLS
                return new MockResponse().setSocketPolicy(SocketPolicy.UPGRADE_TO_SSL_AT_END);
            }
        });
        InetAddress local = InetAddress.getByName("127.0.0.1");
        mHttp.start(local, 0);
        mHttps.start(local, 0);

        for (String key : PROPS) {
            mSavedProps.put(key, System.getProperty(key));
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(mHttp.getPort()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(mHttps.getPort()));
        System.setProperty("javax.net.ssl.trustStore", sTrustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
    }

    static File dataFile() {
        String given = System.getProperty("worldtrip.server.data");
        if (given != null) {
            return new File(given);
        }
        File dir = new File(System.getProperty("user.dir")).getAbsoluteFile();
        while (dir != null && !new File(dir, "stubs/server/data.json").isFile()) {
            dir = dir.getParentFile();
        }
        return new File(dir, "stubs/server/data.json");
    }

    /** A self-signed X.509 v3 certificate naming the given hosts (DER written by hand, signed with SHA256withRSA). */
    static X509Certificate selfSigned(KeyPair keys, String[] hosts) throws Exception {
        byte[] algorithm = der(0x30, der(0x06, oid(1, 2, 840, 113549, 1, 1, 11)), der(0x05));
        byte[] name = der(0x30, der(0x31, der(0x30, der(0x06, oid(2, 5, 4, 3)),
                der(0x0c, "WorldTrip server replacement".getBytes(UTF8)))));
        SimpleDateFormat utc = new SimpleDateFormat("yyMMddHHmmss'Z'", Locale.US);
        utc.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        byte[] validity = der(0x30, der(0x17, utc.format(new Date(now - 86400000L)).getBytes(UTF8)),
                der(0x17, utc.format(new Date(now + 3650L * 86400000L)).getBytes(UTF8)));
        ByteArrayOutputStream names = new ByteArrayOutputStream();
        for (String host : hosts) {
            names.write(der(0x82, host.getBytes(UTF8)));
        }
        byte[] san = der(0x30, der(0x06, oid(2, 5, 29, 17)), der(0x04, der(0x30, names.toByteArray())));
        byte[] tbs = der(0x30, der(0xa0, der(0x02, new byte[]{2})),
                der(0x02, new BigInteger(64, new SecureRandom()).abs().add(BigInteger.ONE).toByteArray()),
                algorithm, name, validity, name, keys.getPublic().getEncoded(), der(0xa3, der(0x30, san)));
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        byte[] cert = der(0x30, tbs, algorithm, der(0x03, bits));
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(cert));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length < 128) {
            out.write(length);
        } else {
            byte[] len = BigInteger.valueOf(length).toByteArray();
            int skip = len[0] == 0 ? 1 : 0;
            out.write(0x80 | (len.length - skip));
            out.write(len, skip, len.length - skip);
        }
        out.write(content.toByteArray(), 0, length);
        return out.toByteArray();
    }

    private static byte[] oid(int... arcs) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(arcs[0] * 40 + arcs[1]);
        for (int i = 2; i < arcs.length; i++) {
            int value = arcs[i];
            byte[] chunk = new byte[5];
            int n = 0;
            do {
                chunk[n++] = (byte) (value & 0x7f);
                value >>>= 7;
            } while (value != 0);
            for (int j = n - 1; j >= 0; j--) {
                out.write(chunk[j] | (j > 0 ? 0x80 : 0));
            }
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- routing

    synchronized MockResponse dispatch(RecordedRequest recorded) {
        try {
            Req q = new Req(recorded);
            if ("CONNECT".equals(q.method)) {
                return Arrays.asList(TLS_HOSTS).contains(q.host) ? new MockResponse() : notFound();
            }
            if (!HOSTS.contains(q.host) && !Arrays.asList(TLS_HOSTS).contains(q.host)) {
                return notFound();
            }
            if (q.path.endsWith("/token.php")) {
                return json(account.token(q));
            }
            MockResponse outside = storage.outside(q);
            if (outside != null) {
                return outside;
            }
            if (!"/index.php".equals(q.path) || q.r == null) {
                return storage.staticFile(q);
            }
            if (q.r.startsWith("api-html/")) {
                return storage.page(q);
            }
            String auth = q.header("Authorization");
            if (auth == null || !auth.startsWith("Bearer ") || !knowsToken(auth.substring(7).trim())) {
                return json(err("401", "access_token无效或已过期"));
            }
            JsonObject answer = catalog.handle(q.r, q);
            if (answer == null) {
                answer = account.handle(q.r, q);
            }
            if (answer == null) {
                answer = orders.handle(q.r, q);
            }
            if (answer == null) {
                answer = storage.handle(q.r, q);
            }
            return answer == null ? notFound() : json(answer);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(err("500", "服务器错误：" + e));
        }
    }

    /** Issues a random token that every other call must bear. */
    synchronized JsonObject issueToken() {
        byte[] random = new byte[20];
        new SecureRandom().nextBytes(random);
        String token = String.format("%040x", new BigInteger(1, random));
        mTokens.put(token, System.currentTimeMillis() + 7200 * 1000L);
        return obj("access_token", token, "expires_in", 7200, "token_type", "Bearer", "scope", JsonNull.INSTANCE);
    }

    static MockResponse json(JsonObject body) {
        return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(GSON.toJson(body));
    }

    static MockResponse notFound() {
        return new MockResponse().setResponseCode(404).setBody("not found");
    }

    /** A parsed request: method, host, path, r=, query and form fields, JSON body, multipart parts, headers. */
    static class Req {
        final RecordedRequest raw;
        final String method;
        final String host;
        final String path;
        final String r;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        final Map<String, String> fileNames = new HashMap<>();
        final byte[] body;
        JsonObject json;

        Req(RecordedRequest recorded) {
            raw = recorded;
            String[] line = recorded.getRequestLine().split(" ");
            method = line[0];
            String target = line.length > 1 ? line[1] : "/";
            String hostHeader = recorded.getHeader("Host");
            if ("CONNECT".equals(method)) {
                hostHeader = target;
                target = "/";
            } else if (target.startsWith("http://") || target.startsWith("https://")) {
                int start = target.indexOf("//") + 2;
                int slash = target.indexOf('/', start);
                hostHeader = slash < 0 ? target.substring(start) : target.substring(start, slash);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            String h = hostHeader == null ? "" : hostHeader;
            host = h.indexOf(':') >= 0 ? h.substring(0, h.indexOf(':')) : h;
            int mark = target.indexOf('?');
            path = mark < 0 ? target : target.substring(0, mark);
            if (mark >= 0) {
                parseForm(target.substring(mark + 1), params);
            }
            body = recorded.getBody().readByteArray();
            String type = recorded.getHeader("Content-Type");
            type = type == null ? "" : type;
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, UTF8), params);
            } else if (type.startsWith("application/json") && body.length > 0) {
                json = new JsonParser().parse(new String(body, UTF8)).getAsJsonObject();
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            }
            // the form fields "json" of the pay and save-file calls carry a JSON object as text
            String jsonField = first("json");
            if (json == null && jsonField != null && jsonField.trim().startsWith("{")) {
                json = new JsonParser().parse(jsonField).getAsJsonObject();
            }
            List<String> rs = params.get("r");
            r = rs == null ? null : rs.get(0);
        }

        String header(String name) {
            return raw.getHeader(name);
        }

        String first(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        /** A field from the query, the form or the JSON body; "" when absent. */
        String p(String key) {
            String value = first(key);
            if (value == null && json != null && json.has(key) && json.get(key).isJsonPrimitive()) {
                value = json.get(key).getAsString();
            }
            return value == null ? "" : value;
        }

        int n(String key, int fallback) {
            try {
                return Integer.parseInt(p(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        private static void parseForm(String text, Map<String, List<String>> into) {
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq));
                String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
                if (!into.containsKey(key)) {
                    into.put(key, new ArrayList<String>());
                }
                into.get(key).add(value);
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        private void parseMultipart(String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(UTF8);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0) {
                int start = at + delimiter.length;
                if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                    break;
                }
                int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
                int next = indexOf(body, delimiter, headersEnd);
                if (headersEnd < 0 || next < 0) {
                    break;
                }
                String headers = new String(body, start, headersEnd - start, UTF8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                String name = attribute(headers, "name");
                String fileName = attribute(headers, "filename");
                if (fileName != null) {
                    String key = files.containsKey(name) ? name + files.size() : name;
                    files.put(key, content);
                    fileNames.put(key, fileName);
                } else if (name != null) {
                    if (!params.containsKey(name)) {
                        params.put(name, new ArrayList<String>());
                    }
                    params.get(name).add(new String(content, UTF8));
                }
                at = next;
            }
        }

        private static String attribute(String headers, String name) {
            int i = headers.indexOf(" " + name + "=\"");
            if (i < 0) {
                i = headers.indexOf(";" + name + "=\"");
            }
            if (i < 0) {
                return null;
            }
            int start = i + name.length() + 3;
            return headers.substring(start, headers.indexOf('"', start));
        }

        private static int indexOf(byte[] data, byte[] pattern, int from) {
            outer:
            for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
                for (int j = 0; j < pattern.length; j++) {
                    if (data[i + j] != pattern[j]) {
                        continue outer;
                    }
                }
                return i;
            }
            return -1;
        }
    }

    // ---------------------------------------------------------------- envelope and JSON helpers

    /** {"code":"200","msg":"成功"}; the payload keys go beside these at the top level. */
    static JsonObject ok(Object... keyValues) {
        return merge(obj("code", "200", "msg", "成功"), obj(keyValues));
    }

    static JsonObject merge(JsonObject into, JsonObject from) {
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            into.add(e.getKey(), e.getValue());
        }
        return into;
    }

    static JsonObject err(String code, String msg) {
        return obj("code", code, "msg", msg);
    }

    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            o.add((String) keyValues[i], el(keyValues[i + 1]));
        }
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) {
            a.add(el(item));
        }
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        } else if (v instanceof JsonElement) {
            return (JsonElement) v;
        } else if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        } else if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        } else if (v instanceof Iterable) {
            return arr((Iterable<?>) v);
        }
        return new JsonPrimitive(v.toString());
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static double d(JsonObject o, String key) {
        String v = s(o, key);
        return v.isEmpty() ? 0 : Double.parseDouble(v);
    }

    static int i(JsonObject o, String key) {
        return (int) d(o, key);
    }

    static boolean b(JsonObject o, String key) {
        return "true".equals(s(o, key)) || "Y".equals(s(o, key));
    }

    /** The array under key, created empty when missing. */
    static JsonArray a(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) {
            o.add(key, new JsonArray());
        }
        return o.getAsJsonArray(key);
    }

    /** The object under key, created empty when missing. */
    static JsonObject o(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonObject()) {
            o.add(key, new JsonObject());
        }
        return o.getAsJsonObject(key);
    }

    static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : array) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static List<String> strings(JsonArray array) {
        List<String> out = new ArrayList<>();
        for (JsonElement e : array) {
            if (!e.isJsonNull()) {
                out.add(e.getAsString());
            }
        }
        return out;
    }

    static JsonObject copy(JsonObject o) {
        return o.deepCopy();
    }

    static String money(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /** Page "page" (1-based) of the list, "size" a page. */
    static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.max(0, (Math.max(page, 1) - 1) * size);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    static boolean hasMore(List<?> all, int page, int size) {
        return Math.max(page, 1) * size < all.size();
    }

    /** Sorts records by their createTime, the newest first; of the same time, the later stored first. */
    static void newestFirst(List<JsonObject> records) {
        Collections.reverse(records);
        Collections.sort(records, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject x, JsonObject y) {
                return s(y, "createTime").compareTo(s(x, "createTime"));
            }
        });
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Today plus the given days, as yyyy-MM-dd. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    static long millis(String time) {
        try {
            String pattern = time.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    static String later(String time, long minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis(time) + minutes * 60000L));
    }

    // ---------------------------------------------------------------- state helpers

    String img(String name) {
        return name == null || name.isEmpty() || name.startsWith("http") ? name : s(state, "img") + name;
    }

    String nextId() {
        return String.valueOf(mNextId++);
    }

    /** Order and trade numbers: the time to the second plus a running number. */
    String number(String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + (mNextId++ % 1000);
    }

    JsonObject find(String collection, String key, String value) {
        for (JsonObject o : list(a(state, collection))) {
            if (!value.isEmpty() && value.equals(s(o, key))) {
                return o;
            }
        }
        return null;
    }

    List<JsonObject> all(String collection, String key, String value) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list(a(state, collection))) {
            if (value == null || value.equals(s(o, key))) {
                out.add(o);
            }
        }
        return out;
    }

    JsonObject user(String id) {
        return find("users", "id", id);
    }

    int count(String counter, String key) {
        JsonObject counts = o(state, counter);
        return counts.has(key) ? counts.get(key).getAsInt() : 0;
    }

    void increment(String counter, String key) {
        o(state, counter).addProperty(key, count(counter, key) + 1);
    }
}
