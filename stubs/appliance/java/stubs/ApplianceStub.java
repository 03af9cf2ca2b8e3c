package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.ExtendedSSLSession;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SNIHostName;
import javax.net.ssl.SNIServerName;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

/**
 * A stand-in for the management server ("appliance") that the agent talks to, for the tests and the
 * start only: it is not the real server and commands no machine. It speaks HTTPS on 127.0.0.1 with a
 * self-signed certificate made at start (keytool), whose base64 DER the app pins as "pem_Appliance",
 * and answers from what the app sends and from its own state and data files (stubs/appliance/data):
 * registration against known tokens, keep-alive with the commands queued for a device, the update
 * list with SHA-256 hashes of the files it serves, the file downloads, tokens, events, removal,
 * uploads, the score query of the score service and the "test" path of the MITM detector.
 * The host names it answers for are those of stubs/appliance/hosts (-Djdk.net.hosts.file).
 * It is a small HTTP/1.1 server over an SSLServerSocket rather than com.sun.net.httpserver, because
 * that one rewrites header names ("KT-Token" goes out as "Kt-token") and the JDK client that the app
 * runs on under Robolectric looks response headers up case-sensitively.
 */
public final class ApplianceStub {

    /** Client commands of the keep-alive answer (ActionKeepAlive). */
    public static final int COMMAND_SEND_LOGS = 0;
    public static final int COMMAND_DISABLE_AGENT = 4;

    /** Error codes of the answers (ClientRegisterResponse, FileUploadedResponse). */
    private static final int GENERAL_ERROR = 4;
    private static final int PARSING_ERROR = 5;
    private static final int GENERAL_REGISTRATION_ERROR = 10;
    private static final int ONE_TIME_PASSWORD_NOT_FOUND = 11;
    private static final int ALREADY_EXISTS = 15;
    private static final int NOT_AUTHORIZED = 401;

    /** Served files: the name the app stores them under, the key of UpdateDbResponse, the data file. */
    private static final String[][] FILES = {
            {"P001", "P_001", "policy.json"},
            {"P002", "P_012", "whitelist.json"},
            {"cert_white_list", "cert_white_list", "cert-whitelist.json"},
            {"P401", "P_401", "intervals.json"},
            {"D", "B_099", "detection.txt"},
    };
    private static final String DCLOUD_PATH = "dcloud/query";
    private static final String PASSWORD = "appliance-stub";

    private final Gson gson = new Gson();
    private final List<SSLServerSocket> servers = new ArrayList<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "appliance-stub");
        t.setDaemon(true);
        return t;
    });
    private final String certificateBase64;
    private final String licenseId = UUID.randomUUID().toString();

    private final List<String> received = Collections.synchronizedList(new ArrayList<>());
    private final List<String> events = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final Set<String> uploadedHashes = ConcurrentHashMap.newKeySet();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, String> knownTokens = new ConcurrentHashMap<>();
    private final Map<String, String> idsByCode = new ConcurrentHashMap<>();
    private final Map<String, String> devices = new ConcurrentHashMap<>();
    private final Map<String, String> ktTokens = new ConcurrentHashMap<>();
    private final List<Object[]> queued = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Integer> scores = new ConcurrentHashMap<>();

    /** Starts on 127.0.0.1 with the data beside this file (stubs/appliance, or -Dappliance.dir). */
    public static ApplianceStub start(int port, int... morePorts) throws Exception {
        return start(Paths.get(System.getProperty("appliance.dir", "stubs/appliance")), port, morePorts);
    }

    /**
     * @param dir       the folder holding "hosts" and "data/"
     * @param port      the port the app is given (0 picks a free one); "{port}" in the policy becomes it
     * @param morePorts further ports served alike, e.g. 443 for the sites of ActionMitmDetector
     */
    public static ApplianceStub start(Path dir, int port, int... morePorts) throws Exception {
        return new ApplianceStub(dir, port, morePorts);
    }

    private ApplianceStub(Path dir, int port, int[] morePorts) throws Exception {
        List<String> hosts = readHosts(dir.resolve("hosts"));
        KeyStore keyStore = makeKeyStore(hosts);
        X509Certificate cert = (X509Certificate) keyStore.getCertificate("appliance");
        certificateBase64 = Base64.getEncoder().encodeToString(cert.getEncoded());
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        kmf.init(keyStore, PASSWORD.toCharArray());
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);

        List<Integer> ports = new ArrayList<>();
        ports.add(port);
        for (int p : morePorts) {
            ports.add(p);
        }
        for (int p : ports) {
            SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket();
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), p), 50);
            servers.add(server);
        }
        loadData(dir.resolve("data"), port());
        for (SSLServerSocket server : servers) {
            pool.execute(() -> accept(server));
        }
    }

    public void stop() {
        for (SSLServerSocket server : servers) {
            try {
                server.close();
            } catch (IOException e) {
                // already closed
            }
        }
        pool.shutdownNow();
    }

    /** The port the app is given (the first one bound). */
    public int port() {
        return servers.get(0).getLocalPort();
    }

    /** Base64 of the DER of the certificate, the value the app pins ("pem_Appliance"). */
    public String certificateBase64() {
        return certificateBase64;
    }

    /** "METHOD /path" per request, and "TLS host" for a connection that only shook hands. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** Each event of device/event, as the JSON the app sent. */
    public List<String> events() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }

    /** The last bytes uploaded (PUT) to each path, e.g. "/fileUpdate", "/debugLogUpdate". */
    public Map<String, byte[]> uploads() {
        return new TreeMap<>(uploads);
    }

    /** The push tokens of device/setToken, by client identifier. */
    public Map<String, String> tokens() {
        return new TreeMap<>(tokens);
    }

    /** The registered devices: client identifier to mobile id. */
    public Map<String, String> devices() {
        return new TreeMap<>(devices);
    }

    /** A registration token that device/register accepts; mobileId null accepts any device. */
    public void addToken(String token, String mobileId) {
        knownTokens.put(token, mobileId == null ? "" : mobileId);
    }

    /** Queues a client command (COMMAND_*) for the next keep-alive of a device (mobile id or client identifier). */
    public void queueAction(String deviceKey, int command) {
        queued.add(new Object[]{deviceKey, command});
    }

    /** Replaces a served file (P001, P002, cert_white_list, P401, D); its hash changes with it. */
    public void setFile(String name, byte[] bytes) {
        files.put(name, bytes.clone());
    }

    /** Sets the score service's classification (0-5, PmFile.DCloudClassification) of a SHA-256. */
    public void setScore(String sha256, int classification) {
        scores.put(sha256.toLowerCase(Locale.ROOT), classification);
    }

    // ---- certificate and data ----

    private static List<String> readHosts(Path hostsFile) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hostsFile)) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            for (int i = 1; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return new ArrayList<>(names);
    }

    private static KeyStore makeKeyStore(List<String> hosts) throws Exception {
        Path tmp = Files.createTempDirectory("appliance-stub");
        Path store = tmp.resolve("stub.p12");
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String host : hosts) {
            san.append(",dns:").append(host);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "appliance", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "365", "-dname", "CN=" + (hosts.isEmpty() ? "localhost" : hosts.get(0)) + ", O=Appliance stand-in",
                "-ext", san.toString(), "-storetype", "PKCS12", "-keystore", store.toString(),
                "-storepass", PASSWORD, "-keypass", PASSWORD)
                .redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
        KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
        try (InputStream in = Files.newInputStream(store)) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        Files.delete(store);
        Files.delete(tmp);
        return keyStore;
    }

    private void loadData(Path dataDir, int port) throws IOException {
        for (String[] file : FILES) {
            byte[] bytes = Files.readAllBytes(dataDir.resolve(file[2]));
            if (file[0].equals("P001")) {
                bytes = new String(bytes, StandardCharsets.UTF_8).replace("{port}", String.valueOf(port)).getBytes(StandardCharsets.UTF_8);
            }
            files.put(file[0], bytes);
        }
        for (String line : Files.readAllLines(dataDir.resolve("dcloud-scores.txt"))) {
            String[] parts = line.replaceAll("#.*", "").trim().split("\\s+");
            if (parts.length == 2) {
                setScore(parts[0], Integer.parseInt(parts[1]));
            }
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) {
                sb.append(String.format(Locale.ROOT, "%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The hash of the whole set: SHA-256 over "name hash" lines of the served files. */
    private String globalHash() {
        StringBuilder sb = new StringBuilder();
        for (String[] file : FILES) {
            sb.append(file[0]).append(' ').append(sha256(files.get(file[0]))).append('\n');
        }
        return sha256(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- HTTP over TLS ----

    private void accept(SSLServerSocket server) {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                pool.execute(() -> serve((SSLSocket) socket));
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            }
        }
    }

    private static final class Request {
        String method;
        String path;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        byte[] body = new byte[0];

        String header(String name) {
            return headers.get(name);
        }
    }

    private static final class Reply {
        int code = 200;
        String contentType = "application/json";
        byte[] body = new byte[0];
        final Map<String, String> headers = new LinkedHashMap<>();
    }

    private void serve(SSLSocket socket) {
        try (socket) {
            socket.setSoTimeout(30_000);
            socket.startHandshake();
            InputStream in = socket.getInputStream();
            String requestLine = readLine(in);
            if (requestLine == null || requestLine.isEmpty()) {
                received.add("TLS " + serverName(socket.getSession()));
                return;
            }
            Request request = new Request();
            String[] parts = requestLine.split(" ");
            request.method = parts[0];
            request.path = parts.length > 1 ? parts[1].replaceAll("\\?.*", "") : "/";
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    request.headers.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
                }
            }
            OutputStream out = socket.getOutputStream();
            if ("100-continue".equalsIgnoreCase(request.header("Expect"))) {
                out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
            String length = request.header("Content-Length");
            if (length != null) {
                request.body = in.readNBytes(Integer.parseInt(length));
            }
            received.add(request.method + " " + request.path);
            Reply reply = handle(request);
            StringBuilder head = new StringBuilder(String.format(Locale.ROOT, "HTTP/1.1 %d %s\r\n", reply.code, reply.code == 200 ? "OK" : "Error"));
            head.append("Content-Type: ").append(reply.contentType).append("\r\n");
            head.append("Content-Length: ").append(reply.body.length).append("\r\n");
            head.append("Connection: close\r\n");
            for (Map.Entry<String, String> header : reply.headers.entrySet()) {
                head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
            }
            head.append("\r\n");
            out.write(head.toString().getBytes(StandardCharsets.UTF_8));
            out.write(reply.body);
            out.flush();
        } catch (SocketException e) {
            // the peer closed the connection
        } catch (IOException e) {
            received.add("TLS failed: " + e.getMessage());
        }
    }

    private static String serverName(SSLSession session) {
        if (session instanceof ExtendedSSLSession) {
            for (SNIServerName name : ((ExtendedSSLSession) session).getRequestedServerNames()) {
                if (name instanceof SNIHostName) {
                    return ((SNIHostName) name).getAsciiName();
                }
            }
        }
        return "?";
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.write(c);
            }
        }
        if (c == -1 && line.size() == 0) {
            return null;
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    // ---- the endpoints ----

    private Reply handle(Request request) {
        String path = request.path.replaceAll("^/+", "");
        String method = request.method;
        if (method.equals("GET") && path.equals("device/register")) {
            return register(request);
        }
        if (method.equals("GET") && path.equals("test")) {
            return json(ok());
        }
        if (method.equals("POST") && path.equals(DCLOUD_PATH)) {
            return scores(request);
        }
        String deviceId = deviceId(request);
        if (deviceId == null) {
            return path.startsWith("files/") ? status(403) : json(error(GENERAL_ERROR));
        }
        switch (method + " " + path) {
            case "GET device/keep-alive":
                return keepAlive(request, deviceId);
            case "GET device/update":
                return update(request);
            case "POST device/setToken":
                return setToken(request, deviceId);
            case "POST device/event":
                return event(request);
            case "GET device/removeDevice":
                devices.remove(deviceId);
                ktTokens.remove(deviceId);
                return json(ok());
            case "PUT fileUpdate":
                return upload(request, "File");
            case "PUT debugLogUpdate":
            case "PUT infoLogUpdate":
                return upload(request, "Log-File");
            default:
                if (method.equals("GET") && path.startsWith("files/") && files.containsKey(path.substring(6))) {
                    Reply reply = new Reply();
                    reply.contentType = "application/octet-stream";
                    reply.body = files.get(path.substring(6));
                    return reply;
                }
                return status(404);
        }
    }

    /** Registration, Client and Token headers to a ClientRegisterResponse. */
    private Reply register(Request request) {
        String token = request.header("Token");
        String mobileId = string(parse(request.header("Client")), "mobileId");
        String code = string(parse(request.header("Registration")), "registrationCode");
        if (token == null || !knownTokens.containsKey(token)) {
            return json(error(ONE_TIME_PASSWORD_NOT_FOUND));
        }
        String expected = knownTokens.get(token);
        if (!expected.isEmpty() && !expected.equals(mobileId)) {
            return json(error(GENERAL_REGISTRATION_ERROR));
        }
        if (code == null || code.isEmpty()) {
            return json(error(PARSING_ERROR));
        }
        String id = idsByCode.computeIfAbsent(code, c -> UUID.randomUUID().toString());
        devices.put(id, mobileId == null ? "" : mobileId);
        JsonObject answer = ok();
        answer.addProperty("clientIdentifier", id);
        answer.addProperty("applianceLicenseId", licenseId);
        return json(answer);
    }

    /** The Device (or Client) header's id, if it is a registered device. */
    private String deviceId(Request request) {
        String header = request.header("Device") != null ? request.header("Device") : request.header("Client");
        String id = string(parse(header), "id");
        return id != null && devices.containsKey(id) ? id : null;
    }

    /** Status "ok" with the queued commands in Client-Commands and the score service token in KT-Token. */
    private Reply keepAlive(Request request, String deviceId) {
        String newMobileId = string(parse(request.header("X-Info")), "mobileId");
        if (newMobileId != null) {
            devices.put(deviceId, newMobileId);
        }
        List<Integer> commands = new ArrayList<>();
        synchronized (queued) {
            for (Iterator<Object[]> it = queued.iterator(); it.hasNext(); ) {
                Object[] entry = it.next();
                if (entry[0].equals(deviceId) || entry[0].equals(devices.get(deviceId))) {
                    commands.add((Integer) entry[1]);
                    it.remove();
                }
            }
        }
        Reply reply = json(ok());
        if (!commands.isEmpty()) {
            reply.headers.put("Client-Commands", gson.toJson(commands));
        }
        reply.headers.put("KT-Token", ktTokens.computeIfAbsent(deviceId, k -> UUID.randomUUID().toString()));
        return reply;
    }

    /** The Conf header's hash against the set's hash: "ok", or "update" with every file's hash and URL. */
    private Reply update(Request request) {
        String known = string(parse(request.header("Conf")), "hash");
        String global = globalHash();
        if (global.equals(known)) {
            return json(ok());
        }
        JsonObject map = new JsonObject();
        for (String[] file : FILES) {
            byte[] bytes = files.get(file[0]);
            JsonObject entry = new JsonObject();
            entry.addProperty("hash", sha256(bytes));
            entry.addProperty("fileLocation", "https://" + request.header("Host") + "/files/" + file[0]);
            entry.addProperty("fileSize", bytes.length);
            map.add(file[1], entry);
        }
        JsonObject configuration = new JsonObject();
        configuration.addProperty("hash", global);
        configuration.add("configurationMap", map);
        JsonObject answer = ok();
        answer.addProperty("status", "update");
        answer.add("baseConfiguration", configuration);
        return json(answer);
    }

    private Reply setToken(Request request, String deviceId) {
        String token = string(parse(body(request)), "token");
        if (token == null || token.isEmpty()) {
            return json(error(PARSING_ERROR));
        }
        tokens.put(deviceId, token);
        return json(ok());
    }

    private Reply event(Request request) {
        JsonObject body = parse(body(request));
        if (body == null || !body.has("events") || !body.get("events").isJsonArray()) {
            return json(error(PARSING_ERROR));
        }
        for (JsonElement event : body.getAsJsonArray("events")) {
            events.add(event.toString());
        }
        return json(ok());
    }

    /** A PUT whose metadata header (File or Log-File) carries the bytes' hash; the bytes are stored. */
    private Reply upload(Request request, String metaHeader) {
        String hash = string(parse(request.header(metaHeader)), "hash");
        String actual = sha256(request.body);
        if (!actual.equals(hash)) {
            return json(error(PARSING_ERROR));
        }
        if (metaHeader.equals("File") && !uploadedHashes.add(actual)) {
            return json(error(ALREADY_EXISTS));
        }
        uploads.put(request.path, request.body);
        return json(ok());
    }

    /** DCloudRequest {"data":{id:hash}} to DCloudResponse {"data":{id:classification}}; 0 for an unknown hash. */
    private Reply scores(Request request) {
        if (!ktTokens.containsValue(String.valueOf(request.header("AuthorizationToken")))) {
            return json(error(NOT_AUTHORIZED));
        }
        JsonObject body = parse(body(request));
        if (body == null || !body.has("data") || !body.get("data").isJsonObject()) {
            return json(error(PARSING_ERROR));
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("data").entrySet()) {
            data.addProperty(entry.getKey(), scores.getOrDefault(entry.getValue().getAsString().toLowerCase(Locale.ROOT), 0));
        }
        JsonObject answer = ok();
        answer.add("data", data);
        return json(answer);
    }

    // ---- JSON helpers ----

    private static String body(Request request) {
        return new String(request.body, StandardCharsets.UTF_8);
    }

    private static JsonObject parse(String text) {
        try {
            JsonElement element = JsonParser.parseString(text == null ? "" : text);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String string(JsonObject object, String name) {
        return object != null && object.has(name) && object.get(name).isJsonPrimitive() ? object.get(name).getAsString() : null;
    }

    private static JsonObject ok() {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ok");
        answer.addProperty("errorCode", 0);
        return answer;
    }

    private static JsonObject error(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "ERROR");
        answer.addProperty("errorCode", code);
        return answer;
    }

    private Reply json(JsonObject answer) {
        Reply reply = new Reply();
        reply.body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        return reply;
    }

    private static Reply status(int code) {
        Reply reply = new Reply();
        reply.code = code;
        reply.contentType = "text/plain";
        return reply;
    }

    /** java stubs.ApplianceStub [port [more ports]] [token mobileId]...: runs until killed. */
    public static void main(String[] args) throws Exception {
        List<Integer> ports = new ArrayList<>();
        int i = 0;
        while (i < args.length && args[i].matches("\\d+")) {
            ports.add(Integer.parseInt(args[i++]));
        }
        int port = ports.isEmpty() ? 4339 : ports.remove(0);
        ApplianceStub stub = start(port, ports.stream().mapToInt(Integer::intValue).toArray());
        for (; i + 1 < args.length; i += 2) {
            stub.addToken(args[i], args[i + 1]);
        }
        System.out.println("appliance stand-in on 127.0.0.1:" + stub.port());
        System.out.println("pem_Appliance=" + stub.certificateBase64());
        int shown = 0;
        while (true) {
            Thread.sleep(500);
            List<String> lines = stub.received();
            for (; shown < lines.size(); shown++) {
                System.out.println(lines.get(shown));
            }
        }
    }
}
