// Stand-in for the app's SOA gateway (restapi/soa2/<service>/<method>), which can't be had: the part of the backend stand-in that answers the client id, server list, package list and upgrade services.
package ctrip.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers, over HTTPS on a loopback port of its own ({@link #base()}; the app's HTTP client sends
 * every SOA call over HTTPS), the SOA calls of the app's start, each from what the request carries
 * and in the form the app's response beans read; nothing is canned:
 * <ul>
 * <li>createclientid / createClientIdForOversea: a 20-digit client id derived from the appId,
 * platformCode and deviceId sent ({@code isNew} the first time that device asks).</li>
 * <li>getServerIP / getServerIPV3.json: the server list: the stand-in's own address, as the request
 * reached it, as the one "common" and default server, global or oversea as the request says;
 * {@code clientIp} is the caller's address.</li>
 * <li>gepackages / getRequestedPackages: the packages offered to the stand-in
 * ({@link #offerPackage}) of the products the request names whose id is above the newest id it
 * holds; none unless a try offered one. getRecommendPackagesV3: no page statistics.</li>
 * <li>getChannelPackage: the newest version offered ({@link #offerVersion}) when it is above the
 * version the app sent, else no channel package: with none offered, the app's own version is the
 * newest.</li>
 * </ul>
 * Offered files are served at {@code ROOT + "files/..."} with their MD5 as the hash the app checks.
 * Other SOA paths go on to the stand-in's other answers.
 */
public class SoaGateway implements HttpHandler {
    /** The path under which the app's URL policy puts every SOA service. */
    public static final String ROOT = "/restapi/soa2/";
    /** Password of {@link #keyStore()}. */
    public static final String PASSWORD = "changeit";

    private final HttpsServer https;
    private final HttpHandler others;
    private final List<JSONObject> versions = new CopyOnWriteArrayList<>();
    private final List<JSONObject> packages = new CopyOnWriteArrayList<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Set<String> devices = ConcurrentHashMap.newKeySet();

    SoaGateway(InetAddress loopback, Executor pool, HttpHandler others) throws IOException {
        this.others = others;
        try (InputStream in = new FileInputStream(keyStore())) {
            KeyStore keys = KeyStore.getInstance("JKS");
            keys.load(in, PASSWORD.toCharArray());
            KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            factory.init(keys, PASSWORD.toCharArray());
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(factory.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        https.createContext(ROOT, this);
        https.setExecutor(pool);
        https.start();
    }

    /** "https://127.0.0.1:port/restapi/soa2/", the SOA base to set as the environment's. */
    public String base() {
        return "https://127.0.0.1:" + https.getAddress().getPort() + ROOT;
    }

    void stop() {
        https.stop(0);
    }

    /**
     * A JKS key store with the gateway's key and its certificate for 127.0.0.1, made once per JVM
     * with the JDK's keytool; the device that talks to the gateway trusts it.
     */
    public static synchronized File keyStore() throws IOException {
        String made = System.getProperty("ctrip.backend.soa.keystore");
        if (made != null) {
            return new File(made);
        }
        File jks = new File(Files.createTempDirectory("soa-gateway").toFile(), "gateway.jks");
        Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                "-genkeypair", "-alias", "gateway", "-keyalg", "RSA", "-validity", "2", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1", "-storetype", "JKS", "-keystore", jks.getPath(),
                "-storepass", PASSWORD, "-keypass", PASSWORD).redirectErrorStream(true).start();
        try {
            if (keytool.waitFor() != 0) {
                throw new IOException("keytool: " + new String(keytool.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        System.setProperty("ctrip.backend.soa.keystore", jks.getPath());
        return jks;
    }

    /**
     * Offers a version of the app: the upgrade check answers the newest one offered that is above
     * the app's. Release notes holding tags are HTML; {@code apk} is the file the download gets.
     */
    public void offerVersion(String versionCode, String versionName, String notes, boolean force, byte[] apk) {
        JSONObject version = new JSONObject(true);
        version.put("versionCode", versionCode);
        version.put("versionName", versionName);
        version.put("content", notes);
        version.put("html", notes.matches("(?s).*<[a-zA-Z/][^>]*>.*"));
        version.put("force", force);
        version.put("fileHashCode", BackendStandIn.md5Hex(apk));
        version.put("file", "app-" + versionCode + ".apk");
        files.put(version.getString("file"), apk);
        versions.add(version);
    }

    /** Offers a hybrid package of a product; the stand-in can't sign it, so it carries no signCode. */
    public void offerPackage(String productCode, int packageId, byte[] zip) {
        JSONObject pkg = new JSONObject(true);
        pkg.put("productCode", productCode);
        pkg.put("hybridPackageInfoID", String.valueOf(packageId));
        pkg.put("packageType", "Frame");
        pkg.put("size", zip.length);
        pkg.put("file", productCode + "-" + packageId + ".zip");
        files.put(pkg.getString("file"), zip);
        packages.add(pkg);
    }

    /** Forgets every version and package offered. */
    public void withdrawOffers() {
        versions.clear();
        packages.clear();
        files.clear();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = path.substring(path.lastIndexOf('/') + 1);
        if ("GET".equals(exchange.getRequestMethod()) && path.startsWith(ROOT + "files/") && files.containsKey(method)) {
            BackendStandIn.reply(exchange, 200, "application/octet-stream", files.get(method));
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod()) || !method.matches("createclientid.json|createClientIdForOversea|getServerIP|getServerIPV3.json"
                + "|gepackages|getRequestedPackages|getRecommendPackagesV3|getChannelPackage")) {
            others.handle(exchange);
            return;
        }
        JSONObject request = JSON.parseObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        JSONObject answer = new JSONObject(true);
        if (request == null) {
            answer.put("error", "empty body");
            BackendStandIn.reply(exchange, 400, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        answer.put("ResponseStatus", BackendStandIn.responseStatus());
        if (method.toLowerCase().startsWith("createclientid")) {
            answer.put("clientId", clientId(request));
            answer.put("isNew", devices.add(request.getString("appId") + "/" + request.getString("deviceId")));
        } else if (method.startsWith("getServerIP")) {
            boolean oversea = request.getBooleanValue("isOversea");
            String host = exchange.getLocalAddress().getAddress().getHostAddress();
            JSONObject server = new JSONObject(true);
            server.put("ip", host);
            server.put("ipType", oversea ? "oversea" : "global");
            server.put("score", 100);
            server.put("ipName", "backend stand-in");
            JSONObject common = new JSONObject(true);
            common.put("buName", "common");
            common.put("valideIPList", new JSONArray(List.of(server)));
            JSONObject byDefault = new JSONObject(true);
            byDefault.put("ip", host);
            byDefault.put("oversea", oversea);
            answer.put("overseaFlag", oversea ? 2 : 1);
            answer.put("buIPInfoList", new JSONArray(List.of(common)));
            answer.put("defaultIpList", new JSONArray(List.of(byDefault)));
            answer.put("isForbidLocalIp", false);
            answer.put("clientIp", exchange.getRemoteAddress().getAddress().getHostAddress());
        } else if (method.equals("gepackages") || method.equals("getRequestedPackages")) {
            answer.put("hybridPackageList", packagesFor(request.getJSONArray("requestHybirdPKGList")));
        } else if (method.equals("getRecommendPackagesV3")) {
            answer.put("currentVersion", request.getBooleanValue("recByVersion"));
            answer.put("statisticsMap", new JSONObject());
        } else {
            JSONObject newest = null;
            for (JSONObject version : versions) {
                if (compareVersions(version.getString("versionCode"), request.getString("version")) > 0
                        && (newest == null || compareVersions(version.getString("versionCode"), newest.getString("versionCode")) > 0)) {
                    newest = version;
                }
            }
            if (newest != null) {
                JSONObject channelPackage = (JSONObject) newest.clone();
                channelPackage.put("packageUrl", base() + "files/" + channelPackage.remove("file"));
                answer.put("channelPackage", channelPackage);
            }
        }
        BackendStandIn.reply(exchange, 200, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The app id's digits, the platform code, then 15 digits (1-9) of the SHA-256 of the three fields. */
    private static String clientId(JSONObject request) {
        String appId = request.getString("appId").replaceAll("\\D", "");
        String platform = request.getString("platformCode");
        StringBuilder id = new StringBuilder(appId.length() > 4 ? appId.substring(0, 4) : String.format("%4s", appId).replace(' ', '0')).append(platform.charAt(0));
        byte[] hash = BackendStandIn.hash("SHA-256", (appId + "/" + platform + "/" + request.getString("deviceId")).getBytes(StandardCharsets.UTF_8));
        for (int i = 0; id.length() < 20; i++) {
            id.append((hash[i] & 0xFF) % 9 + 1);
        }
        return id.toString();
    }

    /** The offered packages of the products asked for (all products when the request names none) above the newest id held. */
    private JSONArray packagesFor(JSONArray asked) {
        JSONArray list = new JSONArray();
        for (JSONObject pkg : packages) {
            boolean wanted = asked == null || asked.isEmpty();
            for (int i = 0; asked != null && i < asked.size(); i++) {
                JSONObject item = asked.getJSONObject(i);
                wanted |= pkg.getString("productCode").equalsIgnoreCase(item.getString("productCode"))
                        && pkg.getIntValue("hybridPackageInfoID") > Math.max(item.getIntValue("hybridPackageInfoID"), item.getIntValue("newestHybridPackageInfoID"));
            }
            if (wanted) {
                JSONObject model = (JSONObject) pkg.clone();
                model.put("pkgURL", base() + "files/" + model.remove("file"));
                list.add(model);
            }
        }
        return list;
    }

    /** Dotted versions compared number by number, such as 875.372 below 876.1; a missing or empty part counts as 0. */
    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = String.valueOf(b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int order = Long.compare(number(x, i), number(y, i));
            if (order != 0) {
                return order;
            }
        }
        return 0;
    }

    private static long number(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].replaceAll("\\D", "") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
