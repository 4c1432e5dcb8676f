/*
 * Stand-in for the diagnosis cloud, the server the app fetches its signed configs from: a small HTTPS
 * server (the JDK's com.sun.net.httpserver) on 127.0.0.1 at a random port, with a self-signed
 * certificate made once per JVM by the JDK's keytool. start() makes this JVM trust that
 * certificate; publishRoutes(context) writes the server's address into the app's route setting
 * (the route service stand-in, GrsClient), which is how the app finds it. No address is fixed in code.
 *
 * Paths:
 *   /idap/getLatestVersion* (POST, signed form body with appID, fileId, ver, signature, timestamp):
 *     checks the HMAC signature with the work key, then answers {"status":"200","ver","downloadUrl"}
 *     when a newer file was put with putConfigFile, "304" when the app has that version, "100001"
 *     for an unknown file, "100002" for a bad signature or missing parameter.
 *   /download/<fileId>/<ver>: the file's bytes.
 *   /faultcheck/checkURL (POST, form body with countryCode, the country info JSON in URL-safe Base64):
 *     names the site that serves that country, {"status":"Succ","data":{"url"}}; this server serves
 *     every country, so the url is its own. A countryCode that does not decode to a JSON object
 *     gets {"status":"Fail"}.
 *   /faultcheck/<method> (POST, form body signed with the work key as "POST&path&appID=id&params&appID=id
 *     &timestamp=t"): the remote diagnosis calls. getTask (served once putTask was called; the engine's
 *     task queue, FaultCheckTasks, serves it otherwise) answers the task put with putTask for the
 *     verify code (or serial number) the app sends hashed, or {"status":"Fail"}; getOpenSwitchTaskStatus answers the task of a
 *     transaction id; every other method (set...Status, set...Result, setFaultCheckSchedule,
 *     closeOpenSwitchTask) is kept with its parameters
 *     (Base64 contents decoded) for getFaultCheckRequests and answered {"status":"Succ"}. A bad
 *     signature is answered {"status":"Fail"}.
 * Later parts add their own paths with handle(path, handler).
 */
package diagnosisserver;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in diagnosis server.
 */
public class DiagnosisServer {
    private static final String HOST = "127.0.0.1";

    private static final String LATEST_VERSION_PATH = "/idap/getLatestVersion";

    private static final String DOWNLOAD_PATH = "/download/";

    private static final String CHECK_URL_PATH = "/faultcheck/checkURL";
    private static final String FAULT_CHECK_PATH = "/faultcheck/";

    private static final String GET_TASK = "getTask";

    private static final String[] FAULT_CHECK_METHODS = {"getOpenSwitchTaskStatus",
        "closeOpenSwitchTask", "setFaultCheckSecretStatus", "setRepairStatus", "setFaultCheckSchedule",
        "setFaultCheckCancelStatus", "setRepairCancelStatus", "setFaultCheckResult", "setRepairResult",
        "setDetectionResult", "setRemindDetectionResult"};

    private static final String SUCC = "{\"status\":\"Succ\"}";

    private static final String FAIL = "{\"status\":\"Fail\"}";

    private static final String STORE_TYPE = "PKCS12";

    private static final char[] STORE_PASSWORD = "diagnosis-server".toCharArray();

    private static SSLContext sServerContext;

    private final HttpsServer mServer;

    private final ExecutorService mExecutor = Executors.newCachedThreadPool();

    private final byte[] mWorkKey;

    private final Map<String, String[]> mVersions = new ConcurrentHashMap<>();

    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();

    private final Map<String, String> mTasks = new ConcurrentHashMap<>();

    private final List<String[]> mFaultCheckRequests = new java.util.concurrent.CopyOnWriteArrayList<>();

    private DiagnosisServer(byte[] workKey) throws IOException, GeneralSecurityException {
        mWorkKey = workKey.clone();
        mServer = HttpsServer.create(new InetSocketAddress(InetAddress.getByName(HOST), 0), 0);
        mServer.setHttpsConfigurator(new HttpsConfigurator(sServerContext));
        mServer.setExecutor(mExecutor);
        handle(LATEST_VERSION_PATH, this::latestVersion);
        handle(DOWNLOAD_PATH, this::download);
        handle(CHECK_URL_PATH, this::checkUrl);
        for (String method : FAULT_CHECK_METHODS) {
            handle(FAULT_CHECK_PATH + method, this::faultCheck);
        }
    }

    /**
     * Starts a server on 127.0.0.1 at a random port and makes this JVM trust it
     *
     * @param workKey key the app signs its requests with
     * @return the running server
     * @throws IOException the server or its certificate cannot be made
     * @throws GeneralSecurityException the TLS set-up failed
     */
    public static synchronized DiagnosisServer start(byte[] workKey) throws IOException, GeneralSecurityException {
        if (sServerContext == null) {
            setUpCertificate();
        }
        DiagnosisServer server = new DiagnosisServer(workKey);
        server.mServer.start();
        return server;
    }

    /**
     * Address of the server
     *
     * @return https://127.0.0.1:port
     */
    public String getBaseUrl() {
        return "https://" + HOST + ":" + mServer.getAddress().getPort();
    }

    /**
     * Points the app at this server: the route setting answers every service with its address
     *
     * @param context app context
     */
    public void publishRoutes(Context context) {
        context.getSharedPreferences(GrsClient.ROUTES_PREFS, Context.MODE_PRIVATE).edit()
            .putString(GrsClient.DEFAULT_ROUTE, getBaseUrl()).commit();
    }

    /**
     * Adds a path, in place of the handler the path had
     *
     * @param path path prefix
     * @param handler handler of the requests under it
     */
    public void handle(String path, HttpHandler handler) {
        try {
            mServer.removeContext(path);
        } catch (IllegalArgumentException noHandlerYet) {
            // the path is new
        }
        mServer.createContext(path, handler);
    }

    /**
     * Puts the latest version of a config file
     *
     * @param fileId file id the app asks for
     * @param ver version
     * @param content file bytes (a zip)
     */
    public void putConfigFile(String fileId, String ver, byte[] content) {
        mVersions.put(fileId, new String[] {ver});
        mFiles.put(fileId + "/" + ver, content.clone());
    }

    /**
     * Puts a remote diagnosis task for a verify code (or the serial number of a phone)
     *
     * @param code verify code the user is sent
     * @param taskJson the task: transactionid, type, status, timeout, field_diagnose...
     */
    public synchronized void putTask(String code, String taskJson) {
        if (mTasks.isEmpty()) {
            handle(FAULT_CHECK_PATH + GET_TASK, this::faultCheck);
        }
        mTasks.put(encodeCode(code), taskJson);
    }

    /**
     * Parameters of the /faultcheck calls received so far, oldest first; "content" and
     * "result_content" decoded
     *
     * @param method method, such as "setFaultCheckResult"
     * @return parameters of each call
     */
    public List<Map<String, String>> getFaultCheckRequests(String method) {
        List<Map<String, String>> requests = new ArrayList<>();
        for (String[] request : mFaultCheckRequests) {
            if (request[0].equals(method)) {
                Map<String, String> params = new java.util.HashMap<>();
                for (String[] pair : parseForm(request[1])) {
                    params.put(pair[0], pair[1]);
                }
                decode(params, "content");
                decode(params, "result_content");
                requests.add(params);
            }
        }
        return requests;
    }

    /**
     * Stops the server
     */
    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    private void latestVersion(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        List<String[]> pairs = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String body;
        String fileId = lastValue(pairs, "fileId");
        String ver = lastValue(pairs, "ver");
        if (fileId == null || ver == null || !isSigned(path, pairs)) {
            body = "{\"status\":\"100002\"}";
        } else if (!mVersions.containsKey(fileId)) {
            body = "{\"status\":\"100001\"}";
        } else if (mVersions.get(fileId)[0].equals(ver)) {
            body = "{\"status\":\"304\"}";
        } else {
            String latest = mVersions.get(fileId)[0];
            body = "{\"status\":\"200\",\"ver\":\"" + latest + "\",\"downloadUrl\":\"" + getBaseUrl()
                + DOWNLOAD_PATH + fileId + "/" + latest + "\"}";
        }
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    private void download(HttpExchange exchange) throws IOException {
        byte[] content = mFiles.get(exchange.getRequestURI().getPath().substring(DOWNLOAD_PATH.length()));
        if (content == null) {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, content);
    }

    private void checkUrl(HttpExchange exchange) throws IOException {
        List<String[]> pairs = parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        String countryCode = lastValue(pairs, "countryCode");
        String body = "{\"status\":\"Fail\"}";
        try {
            if (countryCode != null) {
                new JSONObject(new String(Base64.getUrlDecoder().decode(countryCode), StandardCharsets.UTF_8));
                body = new JSONObject().put("status", "Succ")
                    .put("data", new JSONObject().put("url", getBaseUrl())).toString();
            }
        } catch (IllegalArgumentException | JSONException e) {
            body = "{\"status\":\"Fail\"}";
        }
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The signed text is "POST&path&k1=v1&k2=v2&appID=id&timestamp=t": the parameters before
     * "signature", sorted by key, with URL-encoded values; appID and timestamp are the last ones sent.
     */
    private boolean isSigned(String path, List<String[]> pairs) {
        List<String[]> signedPairs = new ArrayList<>();
        String signature = null;
        for (String[] pair : pairs) {
            if ("signature".equals(pair[0])) {
                signature = pair[1];
                break;
            }
            signedPairs.add(pair);
        }
        String appId = lastValue(pairs, "appID");
        String timestamp = lastValue(pairs, "timestamp");
        if (signature == null || appId == null || timestamp == null) {
            return false;
        }
        signedPairs.sort(Comparator.comparing((String[] pair) -> pair[0]));
        StringBuilder text = new StringBuilder("POST&").append(path);
        for (String[] pair : signedPairs) {
            text.append('&').append(pair[0]).append('=').append(URLEncoder.encode(pair[1], StandardCharsets.UTF_8));
        }
        text.append("&appID=").append(appId).append("&timestamp=").append(timestamp);
        return isSignedWithWorkKey(text.toString(), signature);
    }

    private void faultCheck(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String form = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        List<String[]> pairs = parseForm(form);
        if (!isFaultCheckSigned(path, pairs)) {
            send(exchange, 200, FAIL.getBytes(StandardCharsets.UTF_8));
            return;
        }
        String method = path.substring(FAULT_CHECK_PATH.length());
        String body = SUCC;
        if (GET_TASK.equals(method)) {
            String task = mTasks.get(String.valueOf(lastValue(pairs, "imei")));
            body = task == null ? FAIL : "{\"status\":\"Succ\",\"data\":" + task + "}";
        } else if ("getOpenSwitchTaskStatus".equals(method)) {
            body = FAIL;
            for (String task : mTasks.values()) {
                if (task.contains("\"" + lastValue(pairs, "transactionid") + "\"")) {
                    body = "{\"status\":\"Succ\",\"data\":" + task + "}";
                }
            }
        } else {
            mFaultCheckRequests.add(new String[] {method, form});
        }
        send(exchange, 200, body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The signed text of a /faultcheck call is "POST&path&appID=id&k1=v1&k2=v2&appID=id&timestamp=t":
     * every parameter but appID, signature and timestamp, sorted by key, with URL-encoded values.
     */
    private boolean isFaultCheckSigned(String path, List<String[]> pairs) {
        String signature = lastValue(pairs, "signature");
        String appId = lastValue(pairs, "appID");
        String timestamp = lastValue(pairs, "timestamp");
        if (signature == null || appId == null || timestamp == null) {
            return false;
        }
        List<String[]> signedPairs = new ArrayList<>();
        for (String[] pair : pairs) {
            if (!"signature".equals(pair[0]) && !"appID".equals(pair[0]) && !"timestamp".equals(pair[0])) {
                signedPairs.add(pair);
            }
        }
        signedPairs.sort(Comparator.comparing((String[] pair) -> pair[0]));
        StringBuilder params = new StringBuilder();
        for (String[] pair : signedPairs) {
            params.append(params.length() == 0 ? "" : "&").append(pair[0]).append('=')
                .append(URLEncoder.encode(pair[1], StandardCharsets.UTF_8));
        }
        String text = "POST&" + path + "&appID=" + appId + "&" + params + "&appID=" + appId + "&timestamp=" + timestamp;
        return isSignedWithWorkKey(text, signature);
    }

    private boolean isSignedWithWorkKey(String text, String signature) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(mWorkKey, "HmacSHA256"));
            byte[] expected = Base64.getEncoder().encode(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
            return MessageDigest.isEqual(expected, signature.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    /**
     * What the app sends for a code: its SHA-256 in Base64 ('/' as '$'), again in URL-safe Base64
     * without padding.
     */
    private static String encodeCode(String code) {
        try {
            byte[] sha = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
            String hashed = Base64.getEncoder().encodeToString(sha).replace('/', '$');
            return Base64.getUrlEncoder().withoutPadding().encodeToString(hashed.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void decode(Map<String, String> params, String key) {
        if (params.containsKey(key)) {
            params.put(key, new String(Base64.getUrlDecoder().decode(params.get(key)), StandardCharsets.UTF_8));
        }
    }

    private static List<String[]> parseForm(String body) {
        List<String[]> pairs = new ArrayList<>();
        for (String part : body.split("&")) {
            int index = part.indexOf('=');
            if (index > 0) {
                pairs.add(new String[] {URLDecoder.decode(part.substring(0, index), StandardCharsets.UTF_8),
                    URLDecoder.decode(part.substring(index + 1), StandardCharsets.UTF_8)});
            }
        }
        return pairs;
    }

    private static String lastValue(List<String[]> pairs, String key) {
        String value = null;
        for (String[] pair : pairs) {
            if (key.equals(pair[0])) {
                value = pair[1];
            }
        }
        return value;
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * Makes the key pair and certificate for 127.0.0.1 with keytool, and makes this JVM trust it:
     * the default socket factory of HttpsURLConnection and the default trust store (which the
     * secure-SSL stand-in reads) hold the certificate.
     */
    private static void setUpCertificate() throws IOException, GeneralSecurityException {
        File dir = File.createTempFile("diagnosis-server", "");
        if (!dir.delete() || !dir.mkdir()) {
            throw new IOException("no temp dir");
        }
        dir.deleteOnExit();
        File keyFile = new File(dir, "server.p12");
        keyFile.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "server", "-keyalg", "EC",
            "-groupname", "secp256r1", "-dname", "CN=" + HOST, "-ext", "san=ip:" + HOST, "-validity", "3650",
            "-storetype", STORE_TYPE, "-keystore", keyFile.getPath(), "-storepass", new String(STORE_PASSWORD),
            "-keypass", new String(STORE_PASSWORD)).redirectErrorStream(true).start();
        readAll(process.getInputStream());
        try {
            if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0) {
                throw new IOException("keytool failed");
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
        KeyStore keyStore = KeyStore.getInstance(STORE_TYPE);
        try (InputStream in = new FileInputStream(keyFile)) {
            keyStore.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyFactory.init(keyStore, STORE_PASSWORD);
        sServerContext = SSLContext.getInstance("TLS");
        sServerContext.init(keyFactory.getKeyManagers(), null, null);

        Certificate certificate = keyStore.getCertificate("server");
        KeyStore trustStore = KeyStore.getInstance(STORE_TYPE);
        trustStore.load(null, null);
        trustStore.setCertificateEntry("diagnosis-server", certificate);
        File trustFile = new File(dir, "trust.p12");
        trustFile.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustFile)) {
            trustStore.store(out, STORE_PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
        System.setProperty("javax.net.ssl.trustStoreType", STORE_TYPE);
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        TrustManagerFactory trustFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustFactory.init(trustStore);
        SSLContext clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trustFactory.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }
}
