// Stand-in for the app's backend (its HTTP gateway and its SOTP socket gateway), which can't be had: a loopback server for the start command and the tests.
package ctrip.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import ctrip.business.CtripBusinessBean;
import ctrip.business.handle.Serialize;

/**
 * Answers on 127.0.0.1 only, computing every answer from the request; nothing is canned.
 * <ul>
 * <li>HTTP ({@link #httpBase()}): a POST with a JSON or form body gets back a JSON object with
 * {@code ResponseStatus.Ack = Success}, the path, the cookie and the payload signature
 * ({@code x-payload-source}) it was sent, the MD5 of the body it got and the request's own fields
 * under {@code request}, and under {@code decoded} those of its fields that arrive in the device
 * stand-in's encoding ({@link StandInCipher}), decoded; a body it encrypted
 * ({@code X-Encrypt-Version: 1}) is read first. A pay path ("pay" in it) answers
 * {@code paid = false}; a login path answers a ticket derived from the request; a signed request of
 * the pay module gets {@link StandInCipher#payModuleAnswer}; the cashier's pay gateway services that
 * {@link PayServer} keeps get its answers. Other methods get 405, a body that is
 * not JSON or form pairs gets 400 - both with an error JSON.</li>
 * <li>SOTP ({@link #sotpPort()}): frames of an 8-digit length and data. A 6-byte frame is a
 * heartbeat and is echoed. A request (gzip or plain, head version 5 = fixed-width text or 6 =
 * protobuf) is answered in the same head version with the message number, service code and client
 * id of its head and, as body, its JSON body with {@code serviceCode} and (version 6) the head's
 * extensions added; a version 6 answer sets the cookie {@code sotp-last-service}. A body that is
 * not JSON gets an error answer (response code 1); a body encrypted (handle type 2) by the device
 * stand-in is decoded first, any other encrypted body gets that error answer too. The fast pay
 * services that {@link PayServer} keeps are read as their request beans, in the serialization the
 * head's serialize code names, and get its answer bean written as that code names for answers.</li>
 * </ul>
 */
public class BackendStandIn {
    private static final int V5_HEAD_LENGTH = 182;
    /**
     * By the head's serialize code (the app's SerializeCode: Normal, UTF8, PB, Json, SotpPB,
     * SotpJson, PBSotp, PBJson, JsonSotp, JsonPB, GraphQL), the form of the request body and of its
     * answer as the app's Executors write and read them: 's' SOTP text, 'p' protobuf, 'j' JSON.
     */
    private static final String[] BODY_FORMS = {"ss", "ss", "pp", "jj", "sp", "sj", "ps", "pj", "js", "jp", "jj"};

    private final AtomicInteger heartbeats = new AtomicInteger();
    private final SignInService signIn = new SignInService();
    private final PayServer payServer = new PayServer();
    private final HttpServer http;
    private final ServerSocket sotp;
    private final SoaGateway soa;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "BackendStandIn");
        t.setDaemon(true);
        return t;
    });

    private BackendStandIn() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::answerHttp);
        http.setExecutor(pool);
        http.start();
        sotp = new ServerSocket(0, 50, loopback);
        pool.execute(this::acceptSotp);
        soa = new SoaGateway(loopback, pool, this::answerHttp);
    }

    /** Starts both listeners on free loopback ports. */
    public static BackendStandIn start() throws IOException {
        return new BackendStandIn();
    }

    /** "http://127.0.0.1:port", the address to set as the environment's server address. */
    public String httpBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public String sotpHost() {
        return "127.0.0.1";
    }

    public int sotpPort() {
        return sotp.getLocalPort();
    }

    /** The SOA gateway (HTTPS): client id, server list, packages, upgrade, and what a try offers them. */
    public SoaGateway soa() {
        return soa;
    }

    /** Registers an order with the pay server stand-in as a merchant's server does; returns its pay token. */
    public String registerOrder(String title, long amount, String currency) {
        return payServer.registerOrder(title, amount, currency);
    }

    /** How many SOTP heartbeats it has answered. */
    public int heartbeatsAnswered() {
        return heartbeats.get();
    }

    public void stop() {
        http.stop(0);
        soa.stop();
        try {
            sotp.close();
        } catch (IOException ignored) {
        }
        pool.shutdownNow();
    }

    // ---- HTTP ----

    private void answerHttp(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] raw = StandInCipher.httpBody(exchange.getRequestHeaders().getFirst("X-Encrypt-Version"), exchange.getRequestBody().readAllBytes());
        String body = new String(raw, StandardCharsets.UTF_8);
        JSONObject answer = new JSONObject(true);
        int status = 200;
        JSONObject request = "POST".equals(exchange.getRequestMethod()) ? parseBody(body) : null;
        JSONObject decoded = request == null ? null : StandInCipher.decodedFields(request);
        JSONObject served = request == null ? null : served(path, request, decoded);
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer.put("error", "method " + exchange.getRequestMethod() + " not allowed on " + path);
        } else if (request == null) {
            status = 400;
            answer.put("error", "body is neither JSON nor form pairs");
        } else if (served != null) {
            answer = served;
        } else {
            answer.put("ResponseStatus", responseStatus());
            answer.put("path", path);
            answer.put("cookie", exchange.getRequestHeaders().getFirst("Cookie"));
            answer.put("payloadSource", exchange.getRequestHeaders().getFirst("x-payload-source"));
            answer.put("bodyMd5", md5Hex(raw));
            answer.put("request", request);
            answer.put("decoded", decoded);
            String lower = path.toLowerCase();
            if (lower.contains("pay")) {
                answer.put("paid", false);
                answer.put("payStatus", "UNPAID");
            }
            if (lower.contains("login")) {
                answer.put("ticket", Integer.toHexString((path + body).hashCode()));
            }
        }
        reply(exchange, status, "application/json;charset=utf-8", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /** The answer of the first service that serves the request: the pay module's signed requests, sign-in, the pay server; or null. */
    private JSONObject served(String path, JSONObject request, JSONObject decoded) {
        JSONObject answer = StandInCipher.payModuleAnswer(path, request);
        if (answer == null) {
            answer = signIn.answer(path, request, decoded);
        }
        return answer != null ? answer : payServer.answer(path, request);
    }

    /** Sends the body with its Content-Type and status, and closes the exchange's body. */
    static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    /** A gateway answer's {@code ResponseStatus}: Ack Success, and the time of the answer. */
    static JSONObject responseStatus() {
        JSONObject ack = new JSONObject(true);
        ack.put("Ack", "Success");
        ack.put("Timestamp", System.currentTimeMillis());
        return ack;
    }

    static String md5Hex(byte[] data) {
        return hex("MD5", data);
    }

    /** The data's hash by the algorithm. */
    static byte[] hash(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lower-case hex of the data's hash by the algorithm. */
    static String hex(String algorithm, byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (byte b : hash(algorithm, data)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** The body as a JSON object, or its form pairs as one; null when it is neither. */
    private static JSONObject parseBody(String body) {
        String text = body.trim();
        if (text.startsWith("{")) {
            try {
                return JSON.parseObject(text);
            } catch (RuntimeException e) {
                return null;
            }
        }
        if (text.isEmpty() || !text.contains("=")) {
            return null;
        }
        JSONObject form = new JSONObject(true);
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException | IllegalArgumentException e) {
                return null;
            }
        }
        return form;
    }

    // ---- SOTP ----

    private void acceptSotp() {
        while (!sotp.isClosed()) {
            try {
                Socket socket = sotp.accept();
                pool.execute(() -> serveSotp(socket));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serveSotp(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            byte[] lengthField = new byte[8];
            while (true) {
                in.readFully(lengthField);
                byte[] data = new byte[Integer.parseInt(ascii(lengthField, 0, 8))];
                in.readFully(data);
                boolean heartbeat = data.length == 6 && (data[0] & 0xF0) == 0;
                byte[] answer = heartbeat ? data : answerSotp(data);
                if (heartbeat) {
                    heartbeats.incrementAndGet();
                }
                out.write(ascii(String.format("%08d", answer.length)));
                out.write(answer);
                out.flush();
            }
        } catch (IOException | RuntimeException e) {
            // the client closed the connection or sent a frame that is not SOTP
        }
    }

    /** What the answer needs from a request head, of either version. */
    private static class Head {
        int version;
        long serializeCode;
        String encoding = "";
        String clientId = "";
        String serviceCode = "";
        String messageNumber = "";
        JSONObject extensions = new JSONObject(true);
    }

    private byte[] answerSotp(byte[] data) throws IOException {
        int handleType = Integer.parseInt(ascii(data, 0, 4));
        Head head = new Head();
        head.version = Integer.parseInt(ascii(data, 4, 2));
        byte[] payload = Arrays.copyOfRange(data, 6, data.length);
        if (handleType == 2) {
            payload = StandInCipher.decode(payload);
        }
        if ((handleType == 1 || handleType == 2) && payload != null) {
            payload = gunzip(payload);
        }
        int bodyStart;
        if (handleType > 2 || payload == null || (head.version != 5 && head.version != 6)) {
            return sotpAnswer(head, 1, sotpError(90004, "stand-in reads plain, gzip or its own encoded bodies with heads of version 5 or 6 only"));
        } else if (head.version == 5) {
            head.encoding = ascii(payload, 0, 2);
            head.clientId = ascii(payload, 26, 20);
            head.serviceCode = ascii(payload, 90, 8);
            head.messageNumber = ascii(payload, 98, 20);
            bodyStart = V5_HEAD_LENGTH;
        } else {
            int length = Integer.parseInt(ascii(payload, 0, 4));
            Map<Integer, List<Object>> fields = readProto(Arrays.copyOfRange(payload, 4, 4 + length));
            head.serializeCode = fields.containsKey(1) ? (Long) fields.get(1).get(0) : 0;
            head.clientId = text(fields, 5);
            head.serviceCode = text(fields, 10);
            head.messageNumber = text(fields, 11);
            for (Object extension : fields.getOrDefault(13, new ArrayList<>())) {
                Map<Integer, List<Object>> pair = readProto((byte[]) extension);
                head.extensions.put(text(pair, 1), text(pair, 2));
            }
            bodyStart = 4 + length;
        }
        byte[] raw = Arrays.copyOfRange(payload, bodyStart, payload.length);
        Class<? extends CtripBusinessBean> type = payServer.sotpRequestType(head.serviceCode);
        if (type != null) {
            int serialize = head.version == 5 ? Integer.parseInt(head.encoding) : (int) head.serializeCode;
            String charset = serialize == 1 ? "UTF-8" : "GBK"; // SOTP text: UTF-8 under serialize code UTF8, else GBK
            CtripBusinessBean answer = payServer.answer(read(raw, BODY_FORMS[serialize].charAt(0), type, charset));
            return sotpAnswer(head, 0, write(answer, BODY_FORMS[serialize].charAt(1), charset));
        }
        String body = new String(raw, StandardCharsets.UTF_8);
        JSONObject request = body.trim().startsWith("{") ? parseBody(body) : null;
        if (request == null) {
            return sotpAnswer(head, 1, sotpError(10001, "body of " + head.serviceCode + " is not JSON"));
        }
        request.put("serviceCode", head.serviceCode);
        if (head.version == 6) {
            request.put("extensions", head.extensions);
        }
        return sotpAnswer(head, 0, request.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A body in the form given ('s' the SOTP text protocol, 'p' protobuf, 'j' JSON), read as the
     * bean class by the app's own serializers; SOTP text in the charset given.
     */
    private static CtripBusinessBean read(byte[] body, char form, Class<? extends CtripBusinessBean> type, String charset) {
        if (form == 'p') {
            return Serialize.readMessage(body, type);
        }
        return form == 'j' ? JSON.parseObject(body, type) : (CtripBusinessBean) Serialize.deserialize(body, type, charset);
    }

    /** The bean written in the form given, as {@link #read} reads it. */
    private static byte[] write(CtripBusinessBean bean, char form, String charset) {
        if (form == 'p') {
            return Serialize.writeMessage(bean);
        }
        return form == 'j' ? JSON.toJSONBytes(bean) : Serialize.serialize(bean, charset);
    }

    /**
     * Prefix (handle type 0 = plain, the request's version), the head, then the body. A version 6
     * head carries a Set-Cookie extension naming the service just served.
     */
    private static byte[] sotpAnswer(Head head, int responseCode, byte[] body) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (head.version == 6) {
            ByteArrayOutputStream cookie = new ByteArrayOutputStream();
            writeField(cookie, 1, ascii("Set-Cookie"));
            writeField(cookie, 2, ascii("sotp-last-service=" + head.serviceCode));
            ByteArrayOutputStream proto = new ByteArrayOutputStream();
            writeVarintField(proto, 1, head.serializeCode);
            writeVarintField(proto, 2, responseCode);
            writeField(proto, 4, ascii(head.serviceCode));
            writeField(proto, 5, ascii(head.messageNumber));
            writeField(proto, 6, ascii(head.clientId));
            writeVarintField(proto, 7, 1);
            writeField(proto, 8, cookie.toByteArray());
            out.write(ascii("000006" + String.format("%04d", proto.size())));
            out.write(proto.toByteArray());
        } else {
            out.write(ascii("000005"));
            out.write(field(head.encoding.isEmpty() ? "00" : head.encoding, 2));
            out.write(field(String.format("%02d", responseCode), 2));
            out.write(field("", 20));
            out.write(field(head.serviceCode, 8));
            out.write(field(head.messageNumber, 20));
            out.write(field(head.clientId, 20));
            out.write(field("1", 1));
        }
        out.write(body);
        return out.toByteArray();
    }

    /** Fields of a protobuf message: tag to its values (Long for varints, byte[] for the rest). */
    private static Map<Integer, List<Object>> readProto(byte[] data) {
        Map<Integer, List<Object>> fields = new HashMap<>();
        int[] pos = {0};
        while (pos[0] < data.length) {
            long key = readVarint(data, pos);
            int wire = (int) (key & 7);
            Object value;
            if (wire == 0) {
                value = readVarint(data, pos);
            } else if (wire == 2) {
                int length = (int) readVarint(data, pos);
                value = Arrays.copyOfRange(data, pos[0], pos[0] + length);
                pos[0] += length;
            } else if (wire == 1 || wire == 5) {
                pos[0] += wire == 1 ? 8 : 4;
                continue;
            } else {
                throw new IllegalArgumentException("protobuf wire type " + wire);
            }
            fields.computeIfAbsent((int) (key >>> 3), k -> new ArrayList<>()).add(value);
        }
        return fields;
    }

    private static long readVarint(byte[] data, int[] pos) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = data[pos[0]++];
            value |= (long) (b & 0x7F) << shift;
            if (b >= 0) {
                return value;
            }
        }
    }

    private static String text(Map<Integer, List<Object>> fields, int tag) {
        List<Object> values = fields.get(tag);
        return values == null ? "" : new String((byte[]) values.get(0), StandardCharsets.UTF_8);
    }

    private static void writeVarint(ByteArrayOutputStream out, long value) {
        while ((value & ~0x7FL) != 0) {
            out.write((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        out.write((int) value);
    }

    private static void writeVarintField(ByteArrayOutputStream out, int tag, long value) {
        writeVarint(out, (long) tag << 3);
        writeVarint(out, value);
    }

    private static void writeField(ByteArrayOutputStream out, int tag, byte[] bytes) {
        writeVarint(out, ((long) tag << 3) | 2);
        writeVarint(out, bytes.length);
        out.write(bytes, 0, bytes.length);
    }

    /** Error body: code (10 digits), debug text and error text, each text after its 4-digit length. */
    private static byte[] sotpError(int code, String message) {
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        String head = String.format("%010d%04d", code, 0) + String.format("%04d", text.length);
        byte[] out = new byte[head.length() + text.length];
        System.arraycopy(ascii(head), 0, out, 0, head.length());
        System.arraycopy(text, 0, out, head.length(), text.length);
        return out;
    }

    private static byte[] field(String value, int length) {
        byte[] out = new byte[length];
        byte[] bytes = ascii(value);
        System.arraycopy(bytes, 0, out, 0, Math.min(bytes.length, length));
        return out;
    }

    private static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.US_ASCII);
    }

    private static String ascii(byte[] data, int from, int length) {
        return new String(data, from, length, StandardCharsets.US_ASCII).trim();
    }

    static byte[] gunzip(byte[] zipped) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            return in.readAllBytes();
        }
    }

}
