// Stand-in for the app's backend: config files, server time, sign-in (sso/*), every ODS endpoint and the update download, on 127.0.0.1.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (JDK {@code com.sun.net.httpserver}) with its
 * state in memory. Every answer is computed from that state and the request.
 *
 * <p>Use: {@code StubBackend backend = StubBackend.start(18080);} (the port of the app's {@code config_server_url}
 * setting; 0 = any free port), {@code backend.reset()} back to the seed, {@code backend.stop()}. The public fields
 * are the live state; tests change it directly (e.g. {@code backend.applications.get("61000001").moveTo("2")},
 * {@code backend.payments.get("P3001").moveTo("Completed")}, {@code backend.accounts.get("driver01").touch()}).
 *
 * <p>Seed (times relative to the start or the last reset):
 * <ul>
 * <li>Accounts: {@code driver01} / {@code Pass1234} (role ODS_USER, status Active, phone 91234567);
 *     {@code viewer01} / {@code Pass1234} (role ODS_VIEWER only, no ODS_USER).</li>
 * <li>Open jobs: C1001 (starts in 3 days), C1002 (starts in 30 minutes), C1003 (starts in 2 days).</li>
 * <li>Records of driver01: C2001 Assigned (code 01, cancellable), C2002 Assigned (03, startable),
 *     C2003 Processing (05), C2004 Verifying (06, payment P3001), C2005 Completed (06, payment P3002),
 *     C2006 Cancelled, C2007 Absented.</li>
 * <li>Payments of driver01: P3001 Processing, P3002 Completed (updated an hour ago), P3003 Completed and overdue
 *     (updated 14 days ago), P3004 Acknowledge, P3005 Failure, P3006 Rejected, P3007 OnHold.</li>
 * <li>Applications by phone: 61000001..61000006 in status "1".."6" (61000004 has login id D00004, 61000005 has
 *     documents); 61000007 status "1" bound to another device (SMS request → 403); 69999999 terminated
 *     (SMS request → 402). Any other phone has no application (402). An application's device id is bound at
 *     the first code verification; without a phone the application is looked up by the {@code udid} header.</li>
 * <li>Codes are the keys of res/xml/*_map.xml ({@link #GENDERS}, {@link #DISTRICTS}, ...).</li>
 * </ul>
 * SMS codes: the last code sent to a phone is in {@link #smsCodes}; more than {@link #smsQuota} requests per phone
 * get 402. Errors are {@code {"success":true,"message":...}}; a refused status move is 402
 * {@code {"success":true,"rejectReason":...}}; a missing/expired/unknown Bearer token is 401.
 */
public class StubBackend {
    public static final List<String> GENDERS = List.of("M", "F");
    public static final List<String> VEHICLE_TYPES = List.of("VAN", "LGV", "CAR", "MC");
    public static final List<String> WORKING_DAYS = List.of("MON", "TUE", "WED", "THU", "FRI", "SAT", "SUN");
    /** Keys of time_slots_map and working_time_slots_map. */
    public static final List<String> TIME_SLOTS = List.of("TS1", "TS2", "TS3");
    public static final List<String> START_POINTS = List.of("SP01", "SP02", "SP03");
    public static final List<String> DISTRICTS = List.of("HK01", "HK02", "HK03", "HK04",
            "KL01", "KL02", "KL03", "KL04", "KL05",
            "NT01", "NT02", "NT03", "NT04", "NT05", "NT06", "NT07", "NT08", "NT09");
    private static final Map<String, String> SLOT_HOURS = Map.of("TS1", "09:00 - 13:00", "TS2", "13:00 - 18:00",
            "TS3", "18:00 - 22:00");

    /** Config key → path of every endpoint (the config's "url" section; values relative to odsBaseUrl). */
    public static final Map<String, String> URLS = new LinkedHashMap<>();
    static {
        String[] pairs = {"driverStatusUrl", "ods/driver-status", "carlineUrl", "ods/carline",
            "bindCarlineUrl", "ods/carline/bind", "driverEntriesUrl", "ods/driver-entries",
            "carlineDetailUrl", "ods/carline/detail", "userInfoUrl", "ods/user-info",
            "updateCarlineStatusUrl", "ods/carline/status", "driverAccountUrl", "ods/driver/account",
            "photoUrl", "ods/driver/photo", "verifyPhoneUrl", "ods/driver/phone",
            "preferenceUrl", "ods/driver/preferences", "smsRegisterUrl", "ods/sms/register",
            "smsVerifyUrl", "ods/sms/verify", "updateSmsVerifyUrl", "ods/sms/verify-update",
            "uploadBasicInfoUrl", "ods/driver/register", "uploadAdditionalInfoUrl", "ods/driver/documents",
            "checkApplicationUrl", "ods/driver/by-phone",
            "bankListUrl", "ods/banks", "contactUsUrl", "ods/account/action",
            "reportProblemUrl", "ods/device/unbind",
            "driverScheduleUrl", "ods/driver/schedule", "driverRecordsUrl", "ods/driver/records",
            "paymentStatusUrl", "ods/payment/status", "submitPaymentUrl", "ods/payment/submit",
            "loginUrl", "sso/token", "tokenRefreshUrl", "sso/token/refresh", "userRoleUrl", "sso/roles",
            "logoutUrl", "sso/logout", "forgetPasswordUrl", "sso/password/reset", "serverTimeUrl", "time"};
        for (int i = 0; i < pairs.length; i += 2) {
            URLS.put(pairs[i], pairs[i + 1]);
        }
    }
    /** Config paths per environment (ServerConfigHelper.getConfigPath: 0 dev, 1 stage, 2 prod). */
    public static final List<String> CONFIG_PATHS = List.of("config/logapps/pickearn/config-pe-dev.json",
            "config/pickearn/config-pe-stage.json", "config/pickearn/config-pe-prod.json");

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final long HOUR = 3600_000L, DAY = 24 * HOUR;
    /** POST here stops the server (used by start() to free its port from a stale instance). */
    private static final String SHUTDOWN = "/stub/shutdown";
    /** The web pages that the config's url section names (terms, help centre). */
    private static final Map<String, String> PAGES = Map.of(
            "terms", "<html><body><h1>條款及私隱政策</h1><p>使用本服務即表示你同意有關條款。</p></body></html>",
            "help", "<html><body><h1>幫助中心</h1><p>如有疑問，請經「聯絡我們」與我們聯絡。</p></body></html>");
    private static final Map<Integer, StubBackend> RUNNING = new HashMap<>();
    private static final Map<Integer, String> PHOTOS = new HashMap<>();

    /** Shift of the server clock against the JVM clock (ms); reset() sets it back to 0. */
    public static volatile long clockOffset;

    /** A sign-in session: the access token's user, its refresh token and expiry. */
    public record Token(String username, String refreshToken, long expiresAt) {
    }

    // ---- live state (public for tests) ----
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Open jobs and job records, by carline. */
    public final Map<String, Job> jobs = new LinkedHashMap<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    /** Applications by phone number. */
    public final Map<String, Application> applications = new LinkedHashMap<>();
    /** Banks: clearing code → name. */
    public final Map<String, String> banks = new LinkedHashMap<>();
    /** Last SMS code sent to each phone. */
    public final Map<String, String> smsCodes = new HashMap<>();
    public final Map<String, Integer> smsCounts = new HashMap<>();
    public int smsQuota = 5;
    public final Set<String> terminatedPhones = new HashSet<>();
    /** Phones verified in the profile flow (verifyPhoneCode), waiting for bindPhoneNumber. */
    public final Set<String> verifiedPhones = new HashSet<>();
    public final List<Map<String, String>> contactRequests = new ArrayList<>();
    public final List<Map<String, String>> unbindRequests = new ArrayList<>();
    /** Username → temporary password set by the last password reset. */
    public final Map<String, String> passwordResets = new HashMap<>();
    /** Sessions by access token. */
    public final Map<String, Token> tokens = new HashMap<>();
    /** Lifetime of new access tokens, seconds (sent as expires_in). */
    public int tokenLifetime = 3600;
    /** Path → HTTP status: that endpoint answers as if its service were down. */
    public final Map<String, Integer> unavailable = new HashMap<>();
    /** "METHOD path" of every request received, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Delay before each answer (ms), e.g. to make the client time out. */
    public volatile long delayMillis;
    /** The config served on every CONFIG_PATHS path (summary set per environment). */
    public JsonObject config;

    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;
    private final Map<String, Route> routes = new HashMap<>();
    private final Random random = new Random();
    private int seq;

    public static long now() {
        return System.currentTimeMillis() + clockOffset;
    }

    /** Starts the stand-in on 127.0.0.1:port (0 = a free port); an instance already on that port is reset. */
    public static synchronized StubBackend start(int port) {
        StubBackend running = RUNNING.get(port);
        if (running != null) {
            running.reset();
            return running;
        }
        StubBackend backend = new StubBackend(port);
        RUNNING.put(backend.port, backend);
        return backend;
    }

    private StubBackend(int port) {
        InetSocketAddress address = new InetSocketAddress(InetAddress.getLoopbackAddress(), port);
        HttpServer created;
        try {
            try {
                created = HttpServer.create(address, 0);
            } catch (BindException e) {
                // A stand-in left running by another class loader (another Robolectric sandbox) holds the port.
                URL shutdown = new URL("http://127.0.0.1:" + port + SHUTDOWN);
                HttpURLConnection c = (HttpURLConnection) shutdown.openConnection();
                c.setRequestMethod("POST");
                c.getResponseCode();
                c.disconnect();
                Thread.sleep(300);
                created = HttpServer.create(address, 0);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
        server = created;
        this.port = server.getAddress().getPort();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-backend");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        registerRoutes();
        reset();
        server.start();
    }

    public void stop() {
        synchronized (StubBackend.class) {
            RUNNING.remove(port, this);
        }
        server.stop(0);
        executor.shutdownNow();
    }

    public int port() {
        return port;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    /** Back to the seed data (and the clock back to the JVM's). */
    public synchronized void reset() {
        clockOffset = 0;
        Stream.of(accounts, jobs, payments, applications, banks, smsCodes, smsCounts, passwordResets, tokens,
                unavailable).forEach(Map::clear);
        Stream.of(terminatedPhones, verifiedPhones, contactRequests, unbindRequests, requests)
                .forEach(Collection::clear);
        smsQuota = 5;
        tokenLifetime = 3600;
        delayMillis = 0;
        seq = 0;
        config = buildConfig();
        seed();
    }

    // ---- seed ----

    private void seed() {
        long now = now();
        Account d = new Account("driver01", "Pass1234", "ODS_USER");
        d.name = "陳大文";
        d.phoneNumber = "91234567";
        d.driverPhoto = photo(new Color(0x2E7D32));
        d.gender = "M";
        d.email = "driver01@example.com";
        d.drivingLicenseNumber = "DL1234567";
        d.vehicleType = "VAN";
        d.hkId = "A1234563";
        d.drivingLicenseExpiry = now + 365 * DAY;
        d.vehicleLicenseExpiry = now + 200 * DAY;
        d.vehicleBrand = "Toyota";
        d.manufacturedYear = "2018";
        d.licensePlate = "AB1234";
        d.bankCode = "004";
        d.bankName = "香港上海滙豐銀行";
        d.bankAccount = "012345678901";
        d.bankAccountHolder = "陳大文";
        d.preferredWorkingDays.addAll(List.of("MON", "TUE", "WED", "THU", "FRI"));
        d.preferredWorkingTimeSlots.addAll(List.of("TS1", "TS2"));
        d.preferredWorkingDistricts.addAll(List.of("HK01", "KL01", "NT01"));
        d.updateTime = now - DAY;
        Account v = new Account("viewer01", "Pass1234", "ODS_VIEWER");
        v.name = "李小明";
        v.phoneNumber = "92345678";
        v.updateTime = now - DAY;
        accounts.put(d.username, d);
        accounts.put(v.username, v);

        job("C1001", "SP01", "TS1", now + 3 * DAY, 480, 60, 20, 1, 4.5, "HK01", "HK02");
        job("C1002", "SP02", "TS2", now + HOUR / 2, 520, 0, 30, 2, 4.0, "KL01", "KL02", "KL05");
        job("C1003", "SP03", "TS3", now + 2 * DAY, 450, 80, 0, 3, 3.8, "NT03", "NT04");
        record("C2001", "Assigned", now + 2 * DAY, "SP01", "TS1", "HK03", "HK04");
        record("C2002", "Assigned", now + HOUR / 2, "SP02", "TS2", "KL03");
        Job processing = record("C2003", "Processing", now - 2 * HOUR, "SP03", "TS1", "NT07", "NT08");
        processing.stops.get(0).orders.forEach(o -> o.delivered = true);
        record("C2004", "Verifying", now - DAY, "SP01", "TS3", "HK01").paymentId = "P3001";
        record("C2005", "Verifying", now - 3 * DAY, "SP02", "TS1", "KL04").paymentId = "P3002";
        record("C2006", "Cancelled", now - 5 * DAY, "SP01", "TS2", "HK02");
        record("C2007", "Absented", now - 6 * DAY, "SP03", "TS3", "NT01");

        payment("P3001", "C2004", "SP01", now - DAY, now - DAY + 9 * HOUR, "Processing", "HK01");
        payment("P3002", "C2005", "SP02", now - 3 * DAY, now - HOUR, "Completed", "KL04");
        payment("P3003", "C1901", "SP03", now - 20 * DAY, now - 14 * DAY, "Completed", "NT02", "NT03")
                .adjustments.add(new Payment.Adjustment("遲到扣減", -20));
        payment("P3004", "C1902", "SP01", now - 35 * DAY, now - 30 * DAY, "Acknowledge", "HK01", "HK02")
                .adjustments.add(new Payment.Adjustment("節日津貼", 50));
        payment("P3005", "C1903", "SP02", now - 9 * DAY, now - 7 * DAY, "Failure", "KL02");
        payment("P3006", "C1904", "SP03", now - 12 * DAY, now - 10 * DAY, "Rejected", "NT05");
        payment("P3007", "C1905", "SP01", now - 4 * DAY, now - 2 * DAY, "OnHold", "HK03");

        for (int s = 1; s <= 6; s++) {
            Application a = new Application("6100000" + s, s == 6 ? "6" : "1");
            applications.put(a.phoneNumber, a);
            if (s != 6) {
                a.referenceNumber = nextReference();
                a.form.put("fullName", List.of("申請人" + s));
            }
            if (s >= 2 && s <= 5) {
                a.moveTo("2");
                a.additionalInfo = s >= 3 ? documents(sampleDocuments()) : null;
                a.moveTo(String.valueOf(s));
            }
        }
        Application bound = new Application("61000007", "1");
        bound.referenceNumber = nextReference();
        bound.udid = "device-elsewhere";
        applications.put(bound.phoneNumber, bound);
        terminatedPhones.add("69999999");

        banks.put("003", "渣打銀行（香港）");
        banks.put("004", "香港上海滙豐銀行");
        banks.put("012", "中國銀行（香港）");
        banks.put("015", "東亞銀行");
        banks.put("024", "恒生銀行");
    }

    private Job job(String carline, String startPoint, String slot, long start, double rate, double tunnel,
                    double parking, double rank, double score, String... districts) {
        Job j = new Job(carline);
        j.startPoint = startPoint;
        j.timeSlot = slot;
        j.startJobTime = start;
        j.deliveryRate = rate;
        j.tunnelAllowance = tunnel;
        j.parkingAllowance = parking;
        j.rank = rank;
        j.score = score;
        j.location = "運費按送達訂單數目計算，隧道費及泊車費實報實銷。";
        j.contactPhone = "調度中心：23456789";
        j.updateTime = now();
        j.districts.addAll(List.of(districts));
        for (int s = 0; s < districts.length; s++) {
            Job.Stop stop = new Job.Stop();
            stop.name = "第 " + (s + 1) + " 站";
            stop.timeSlot = SLOT_HOURS.get(slot);
            stop.waybills = 2 + s;
            for (int o = 1; o <= 2 + s; o++) {
                stop.orders.add(new Job.Order(carline + "-" + (s + 1) + "0" + o, false));
            }
            j.stops.add(stop);
        }
        jobs.put(carline, j);
        return j;
    }

    private Job record(String carline, String status, long start, String startPoint, String slot, String... districts) {
        Job j = job(carline, startPoint, slot, start, 500, 40, 20, 0, 0, districts);
        j.driver = "driver01";
        j.status = status;
        if (status.equals("Verifying")) {
            j.stops.forEach(s -> s.orders.forEach(o -> o.delivered = true));
            j.stops.get(0).orders.get(0).delivered = false;
        }
        j.updateTime = status.equals("Assigned") || status.equals("Processing") ? now() - HOUR : start + 10 * HOUR;
        return j;
    }

    private Payment payment(String id, String carline, String startPoint, long delivery, long updated, String status,
                            String... districts) {
        Payment p = new Payment(id, "driver01");
        p.carline = carline;
        p.startPoint = startPoint;
        p.districts.addAll(List.of(districts));
        p.deliveryDate = delivery;
        p.numberOfOrders = 10;
        p.numberOfDeliveredOrders = 9;
        p.baseRate = 450;
        p.extraRate = 40;
        p.bonusRate = 20;
        p.moveTo("Processing");
        p.submitTime = delivery + 10 * HOUR;
        p.moveTo(status);
        p.updateTime = updated;
        p.verifyTime = p.verifyTime == 0 ? 0 : Math.min(updated, p.submitTime + DAY);
        p.completeTime = p.completeTime == 0 ? 0 : updated;
        p.acknowledgeTime = p.acknowledgeTime == 0 ? 0 : updated;
        payments.put(id, p);
        return p;
    }

    private Map<String, List<String>> sampleDocuments() {
        Map<String, List<String>> f = new HashMap<>();
        String[] kv = {"hkId", "B765432A", "drivingLicenseExpiryDate", String.valueOf(now() + 400 * DAY),
            "vehicleBrand", "Nissan", "manufacturedYear", "2019", "licensePlate", "CD5678",
            "vehicleLicenseExpiryDate", String.valueOf(now() + 300 * DAY), "address", "九龍彌敦道 100 號 5 樓 A 室",
            "addressProof", photo(Color.LIGHT_GRAY), "addressProofImageName", "address.jpg",
            "bankAccountHolder", "申請人", "bankClearingCode", "024", "bankName", "恒生銀行",
            "bankAccount", "123456789012", "bankStatement", photo(Color.WHITE), "bankStatementImageName", "bank.jpg"};
        for (int i = 0; i < kv.length; i += 2) {
            f.put(kv[i], List.of(kv[i + 1]));
        }
        return f;
    }

    /** A small solid-colour JPEG, Base64 (the form the app uploads photos in); made once per colour. */
    private static synchronized String photo(Color color) {
        return PHOTOS.computeIfAbsent(color.getRGB(), rgb -> jpeg(color));
    }

    private static String jpeg(Color color) {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 16, 16);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }

    private String nextReference() {
        return String.format("R%06d", ++seq);
    }

    private JsonObject buildConfig() {
        String base = baseUrl();
        JsonObject url = obj("odsBaseUrl", base, "termsAndPrivacyUrl", base + "terms",
                "helpCenterUrl", base + "help");
        URLS.forEach(url::addProperty);
        return obj("version", "1", "updatedTime", now(), "summary", "stand-in config",
                "updateInfo", obj("versionCode", 1, "versionName", "1.0.0", "forceUpdate", false,
                        "updateMessage", "", "usageAllowed", true, "maxWorkdays", 3, "downloadUrl", base + "app.apk"),
                "intervals", obj("refreshInterval", 30000L, "scrollInterval", 5000L),
                "settings", obj("dataCheckInterval", 30000L, "resendCountdownMillis", 60000L),
                "config", obj("termsUrl", base + "terms", "earliestManufacturedYear", 1990, "refreshThreshold", 300,
                        "totalQuantity", 10, "driverAccountUrl", URLS.get("driverAccountUrl"),
                        "photoUrl", URLS.get("photoUrl"), "verifyPhoneUrl", URLS.get("verifyPhoneUrl"),
                        "preferenceUrl", URLS.get("preferenceUrl")),
                "environment", obj("termsAndPrivacyUrl", base + "terms"),
                "url", url);
    }

    // ---- HTTP plumbing ----

    private interface Handler {
        JsonElement handle(Req r);
    }

    private record Route(String method, boolean auth, Handler handler) {
    }

    /** One request: method, path (no leading slash), query and form parameters, headers, the signed-in user. */
    private static final class Req {
        final String method, path, udid, authorization;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        Account user;
        String token;

        Req(HttpExchange ex, String path) throws IOException {
            this.method = ex.getRequestMethod();
            this.path = path;
            this.udid = ex.getRequestHeaders().getFirst("udid");
            this.authorization = ex.getRequestHeaders().getFirst("Authorization");
            parse(ex.getRequestURI().getRawQuery());
            parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        }

        private void parse(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
                params.computeIfAbsent(key, k -> new ArrayList<>()).add(value);
            }
        }

        String get(String key) {
            List<String> values = params.get(key);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        String need(String key) {
            String value = get(key);
            refuseIf(value == null || value.trim().isEmpty(), 400, "欠缺資料：" + key);
            return value;
        }

        long needLong(String key) {
            try {
                return Long.parseLong(need(key));
            } catch (NumberFormatException e) {
                throw new Fail(400, "資料格式不正確：" + key);
            }
        }

        List<String> list(String key) {
            return params.getOrDefault(key, List.of());
        }
    }

    /** An error answer: HTTP status and body. */
    private static final class Fail extends RuntimeException {
        final int code;
        final JsonObject body;

        Fail(int code, String message) {
            this(code, obj("success", true, "message", message));
        }

        Fail(int code, JsonObject body) {
            super(String.valueOf(body), null, false, false);
            this.code = code;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            if (ex.getRequestURI().getPath().equals(SHUTDOWN)) {
                ex.sendResponseHeaders(204, -1);
                new Thread(this::stop).start();
                return;
            }
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            requests.add(ex.getRequestMethod() + " " + path);
            if (delayMillis > 0) {
                try {
                    Thread.sleep(delayMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            int code = 200;
            String type = "application/json; charset=utf-8";
            String text;
            try {
                Req r = new Req(ex, path);
                synchronized (this) {
                    if (PAGES.containsKey(path) && !unavailable.containsKey(path)) {
                        type = "text/html; charset=utf-8";
                        text = PAGES.get(path);
                    } else if (path.equals("app.apk") && !unavailable.containsKey(path)) {
                        // The updater's download (updateInfo.downloadUrl): a small file naming the offered version.
                        JsonObject update = config.getAsJsonObject("updateInfo");
                        type = "application/vnd.android.package-archive";
                        text = "stand-in package " + update.get("versionName").getAsString()
                                + " (" + update.get("versionCode").getAsInt() + ")";
                    } else {
                        text = GSON.toJson(dispatch(r));
                    }
                }
            } catch (Fail f) {
                code = f.code;
                text = GSON.toJson(f.body);
            } catch (RuntimeException e) {
                code = 500;
                text = GSON.toJson(obj("success", true, "message", "伺服器錯誤：" + e));
            }
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, bytes.length);
            ex.getResponseBody().write(bytes);
        } finally {
            ex.close();
        }
    }

    private JsonElement dispatch(Req r) {
        Integer down = unavailable.get(r.path);
        if (down != null) {
            throw new Fail(down, "服務暫時未能使用，請稍後再試");
        }
        if (CONFIG_PATHS.contains(r.path) && r.method.equals("GET")) {
            JsonObject copy = config.deepCopy();
            copy.addProperty("summary", List.of("dev", "stage", "prod").get(CONFIG_PATHS.indexOf(r.path)) + " config");
            return copy;
        }
        Route route = routes.get(r.path);
        refuseIf(route == null, 404, obj("success", false, "message", "No such endpoint: " + r.path));
        refuseIf(!route.method.equals(r.method), 405, obj("success", false, "message", "Method not allowed"));
        if (route.auth) {
            authorize(r);
        }
        return route.handler.handle(r);
    }

    private void authorize(Req r) {
        String[] parts = r.authorization == null ? new String[0] : r.authorization.trim().split("\\s+");
        Token t = parts.length == 2 && parts[0].equalsIgnoreCase("Bearer") ? tokens.get(parts[1]) : null;
        refuseIf(t == null || t.expiresAt() < now() || !accounts.containsKey(t.username()), 401,
                obj("success", false, "message", "Invalid or expired token"));
        r.token = parts[1];
        r.user = accounts.get(t.username());
    }

    private void route(String method, String key, boolean auth, Handler handler) {
        routes.put(URLS.get(key), new Route(method, auth, handler));
    }

    private void registerRoutes() {
        route("GET", "serverTimeUrl", false, r -> obj("serverTime", now()));
        route("POST", "loginUrl", false, this::login);
        route("POST", "tokenRefreshUrl", false, this::refresh);
        route("GET", "userRoleUrl", true, this::roles);
        route("POST", "logoutUrl", true, this::logout);
        route("POST", "forgetPasswordUrl", false, this::resetPassword);
        route("GET", "checkApplicationUrl", false, this::checkApplication);
        route("POST", "smsRegisterUrl", false, this::smsRegister);
        route("POST", "smsVerifyUrl", false, this::smsVerify);
        route("POST", "updateSmsVerifyUrl", true, this::smsVerifyForUpdate);
        route("POST", "uploadBasicInfoUrl", false, this::registerDriver);
        route("POST", "uploadAdditionalInfoUrl", false, this::submitDocuments);
        route("GET", "bankListUrl", false, r -> array(banks.entrySet().stream()
                .map(b -> obj("clearingCode", b.getKey(), "name", b.getValue()))));
        route("POST", "contactUsUrl", false, this::contactUs);
        route("POST", "reportProblemUrl", false, this::reportProblem);
        route("GET", "driverScheduleUrl", true, r -> obj("status", self(r).status));
        route("GET", "driverStatusUrl", true, this::openJobs);
        route("GET", "carlineUrl", true, this::jobDetail);
        route("POST", "bindCarlineUrl", true, this::bindJob);
        route("GET", "driverEntriesUrl", true, r -> array(records(self(r)).map(this::recordJson)));
        route("GET", "carlineDetailUrl", true, r -> recordDetailJson(record(r)));
        route("GET", "userInfoUrl", true, r -> obj("totalAbsence", count(self(r), "Absented"),
                "totalCancel", count(r.user, "Cancelled")));
        route("POST", "updateCarlineStatusUrl", true, this::updateJobStatus);
        route("GET", "driverRecordsUrl", true, this::paymentList);
        route("GET", "paymentStatusUrl", true, r -> orderPaymentJson(payment(r)));
        route("POST", "submitPaymentUrl", true, this::acknowledgePayment);
        route("GET", "driverAccountUrl", true, r -> profileJson(self(r), r.token));
        route("POST", "photoUrl", true, this::updatePhoto);
        route("POST", "verifyPhoneUrl", true, this::bindPhone);
        route("POST", "preferenceUrl", true, this::updatePreferences);
    }

    // ---- sign-in ----

    private JsonElement login(Req r) {
        Account a = accounts.get(String.valueOf(r.get("username")));
        refuseIf(a == null || !a.password.equals(r.get("password")), 400, "用戶名稱或密碼不正確");
        return issueToken(a.username);
    }

    private JsonElement refresh(Req r) {
        String refresh = r.get("refresh_token") != null ? r.get("refresh_token") : r.get("refreshToken");
        Map.Entry<String, Token> old = tokens.entrySet().stream()
                .filter(e -> e.getValue().refreshToken().equals(refresh)).findFirst()
                .orElseThrow(() -> new Fail(400, "登入資料已失效，請重新登入"));
        tokens.remove(old.getKey());
        return issueToken(old.getValue().username());
    }

    private JsonElement issueToken(String username) {
        String access = UUID.randomUUID().toString().replace("-", "");
        String refresh = UUID.randomUUID().toString().replace("-", "");
        tokens.put(access, new Token(username, refresh, now() + tokenLifetime * 1000L));
        return obj("access_token", access, "token_type", "Bearer", "refresh_token", refresh,
                "expires_in", tokenLifetime);
    }

    private JsonElement roles(Req r) {
        return array(self(r).roles.stream().map(role -> obj("name", role)));
    }

    private JsonElement logout(Req r) {
        tokens.remove(r.token);
        return ok("已登出");
    }

    private JsonElement resetPassword(Req r) {
        String id = Stream.of("username", "driverId", "id").map(r::get).filter(v -> v != null)
                .findFirst().orElseThrow(() -> new Fail(400, "請輸入司機編號"));
        Account a = accounts.get(id);
        refuseIf(a == null, 404, "找不到此司機編號");
        a.password = String.format("%08d", random.nextInt(100_000_000));
        passwordResets.put(id, a.password);
        return ok("新密碼已以短訊發送至登記電話號碼");
    }

    // ---- application forms ----

    private JsonElement checkApplication(Req r) {
        String phone = r.get("phoneNumber");
        Application a = phone != null ? applications.get(phone) : r.udid == null ? null
                : applications.values().stream().filter(x -> r.udid.equals(x.udid)).findFirst().orElse(null);
        refuseIf(a == null, 402, "沒有申請記錄");
        return obj("statusCode", a.status, "lastUpdated", a.lastUpdated,
                "detail", obj("phoneNumber", a.phoneNumber, "referenceNumber", a.referenceNumber,
                        "loginId", a.loginId, "trainingDate", a.trainingDate, "trainingAddress", a.trainingAddress,
                        "statusName", a.statusName(), "additionalInfo", a.additionalInfo));
    }

    private static String phone(Req r) {
        String phone = r.need("phoneNumber");
        refuseIf(!phone.matches("[456789][0-9]{7}"), 400, "電話號碼不正確");
        return phone;
    }

    private JsonElement smsRegister(Req r) {
        String phone = phone(r);
        refuseIf(terminatedPhones.contains(phone), 402, "此電話號碼已被終止使用");
        Application a = applications.get(phone);
        boolean elsewhere = a != null && a.udid != null && !a.udid.equals(r.udid);
        refuseIf(elsewhere, 403, "此電話號碼的申請已於其他裝置提交");
        refuseIf(smsCounts.getOrDefault(phone, 0) >= smsQuota, 402, "此電話號碼已超過驗證碼發送次數上限");
        smsCounts.merge(phone, 1, Integer::sum);
        smsCodes.put(phone, String.format("%04d", random.nextInt(10_000)));
        return ok("驗證碼已發送");
    }

    private void checkCode(Req r, String phone) {
        refuseIf(!r.need("code").equals(smsCodes.get(phone)), 400, "驗證碼不正確");
    }

    private JsonElement smsVerify(Req r) {
        String phone = phone(r);
        checkCode(r, phone);
        Application a = applications.computeIfAbsent(phone, p -> new Application(p, "6"));
        if (a.udid == null) {
            a.udid = r.udid;
        }
        return ok("電話號碼已驗證");
    }

    private JsonElement smsVerifyForUpdate(Req r) {
        String phone = phone(r);
        checkCode(r, phone);
        verifiedPhones.add(phone);
        return ok("電話號碼已驗證");
    }

    private Application applicationIn(Req r, String... states) {
        Application a = applications.get(phone(r));
        refuseIf(a == null || !List.of(states).contains(a.status), 409, "申請狀態不符，未能提交");
        return a;
    }

    private static List<String> codes(Req r, String key, List<String> known, boolean required) {
        List<String> values = r.list(key);
        refuseIf((required && values.isEmpty()) || !known.containsAll(values), 400, "資料不正確：" + key);
        return values;
    }

    private JsonElement registerDriver(Req r) {
        Application a = applicationIn(r, "6");
        Stream.of("driverPhoto", "fullName", "emailAddress", "drivingLicenseNumber").forEach(r::need);
        codes(r, "gender", GENDERS, true);
        codes(r, "vehicleType", VEHICLE_TYPES, true);
        codes(r, "preferredWorkingDays", WORKING_DAYS, true);
        codes(r, "preferredWorkingTimeSlots", TIME_SLOTS, true);
        codes(r, "preferredWorkingDistricts", DISTRICTS, true);
        a.form.clear();
        a.form.putAll(r.params);
        a.referenceNumber = nextReference();
        a.moveTo("1");
        return ok("申請已提交");
    }

    private static final List<String> DOCUMENT_FIELDS = List.of("hkId", "vehicleBrand", "manufacturedYear",
            "licensePlate", "address", "addressProof", "addressProofImageName", "bankAccountHolder", "bankClearingCode",
            "bankName", "bankAccount", "bankStatement", "bankStatementImageName");

    private JsonElement submitDocuments(Req r) {
        Application a = applicationIn(r, "2", "5");
        refuseIf(a.paymentRequired, 402, "請先繳付按金");
        DOCUMENT_FIELDS.forEach(r::need);
        r.needLong("drivingLicenseExpiryDate");
        r.needLong("vehicleLicenseExpiryDate");
        a.additionalInfo = documents(r.params);
        a.moveTo("5");
        return ok("資料已提交");
    }

    /** The ApplicationInfo object of submitted documents. */
    private static JsonObject documents(Map<String, List<String>> fields) {
        JsonObject info = new JsonObject();
        DOCUMENT_FIELDS.forEach(k -> info.addProperty(k, fields.get(k).get(0)));
        info.addProperty("manufacturedYearLabel", fields.get("manufacturedYear").get(0));
        Stream.of("drivingLicenseExpiryDate", "vehicleLicenseExpiryDate")
                .forEach(k -> info.addProperty(k, Long.parseLong(fields.get(k).get(0))));
        return info;
    }

    private JsonElement contactUs(Req r) {
        String phone = phone(r);
        refuseIf(!"1".equals(r.need("action")), 400, "不支援的操作");
        contactRequests.add(Map.of("phoneNumber", phone, "action", "1"));
        return ok("已收到你的查詢，我們會盡快聯絡你");
    }

    private JsonElement reportProblem(Req r) {
        String phone = phone(r);
        String udid = r.get("udid") != null ? r.get("udid") : String.valueOf(r.udid);
        unbindRequests.add(Map.of("phoneNumber", phone, "udid", udid, "reason", r.need("reason")));
        return ok("已收到你的報告");
    }

    // ---- jobs and records ----

    /** The signed-in account; a username parameter naming another account is refused. */
    private static Account self(Req r) {
        String username = r.get("username");
        refuseIf(username != null && !username.equals(r.user.username), 403, "用戶名稱與登入帳戶不符");
        return r.user;
    }

    private Stream<Job> records(Account a) {
        return jobs.values().stream().filter(j -> a.username.equals(j.driver))
                .sorted(Comparator.comparingLong(j -> j.startJobTime));
    }

    private int count(Account a, String status) {
        return (int) records(a).filter(j -> status.equals(j.status)).count();
    }

    private Job record(Req r) {
        Account a = self(r);
        Job j = jobs.get(r.need("carline"));
        refuseIf(j == null || !a.username.equals(j.driver), 404, "找不到此工作記錄");
        return j;
    }

    private JsonElement openJobs(Req r) {
        self(r);
        return obj("jobs", array(jobs.values().stream().filter(j -> j.driver == null)
                .sorted(Comparator.comparingLong(j -> j.startJobTime)).map(j -> obj("jobId", j.carline,
                        "carline", j.carline, "timeSlot", j.timeSlot, "startPoint", j.startPoint,
                        "startJobTime", j.startJobTime, "deliveryDistricts", j.districts,
                        "estimatedOrders", j.orderCount(), "estimatedPoints", j.stops.size(),
                        "estimatedRate", j.estimatedRate(), "rank", j.rank, "score", j.score))));
    }

    private JsonElement jobDetail(Req r) {
        Job j = jobs.get(r.need("carline"));
        refuseIf(j == null || !(j.driver == null || j.driver.equals(r.user.username)), 404, "找不到此工作");
        return obj("carline", j.carline, "startPoint", j.startPoint, "startJobTime", j.startJobTime,
                "districts", j.districts, "estimatedOrders", j.orderCount(), "estimatedPoints", j.stops.size(),
                "deliveryTimeSlot", j.timeSlot, "waybills", waybills(j), "rates", rates(j),
                "estimateRate", j.estimatedRate(), "location", j.location);
    }

    private JsonElement bindJob(Req r) {
        Account a = self(r);
        Job j = jobs.get(r.need("carline"));
        refuseIf(j == null, 404, "找不到此工作");
        refuseIf(j.driver != null, 409, "此工作已被接收");
        refuseIf(!"Active".equals(a.status), 403, "帳戶已被暫停或終止，未能接收工作");
        j.driver = a.username;
        j.moveTo("Assigned");
        return ok("已接收工作");
    }

    /** Record status as listed: a Verifying record whose payment is completed reads "Completed". */
    private String recordStatus(Job j) {
        Payment p = j.paymentId == null ? null : payments.get(j.paymentId);
        boolean paid = p != null && (p.status.equals("Completed") || p.status.equals("Acknowledge"));
        return "Verifying".equals(j.status) && paid ? "Completed" : j.status;
    }

    private JsonObject recordJson(Job j) {
        return obj("carline", j.carline, "jobId", j.carline, "status", recordStatus(j), "timeSlot", j.timeSlot,
                "startPoint", j.startPoint, "startJobTime", j.startJobTime, "deliveryDistricts", j.districts,
                "estimatedOrders", j.orderCount(), "estimatedPoints", j.stops.size(),
                "estimatedRate", j.estimatedRate(), "deliveredCount", j.deliveredCount(),
                "updateTime", j.updateTime, "timestamp", j.updateTime);
    }

    private JsonObject recordDetailJson(Job j) {
        return obj("carline", j.carline, "paymentId", j.paymentId, "status", recordStatus(j),
                "statusCode", j.statusCode(), "startPointCode", j.startPoint, "startTime", j.startJobTime,
                "districts", j.districts, "numberOfOrders", j.orderCount(), "numberOfPoints", j.stops.size(),
                "timeSlotCode", j.timeSlot, "waybills", waybills(j), "rates", rates(j),
                "estimateRate", j.estimatedRate(), "contactPhone", j.contactPhone);
    }

    private static JsonArray waybills(Job j) {
        return array(j.stops.stream().map(s -> obj("stopName", s.name, "waybillCount", s.waybills,
                "orderCount", s.orders.size(), "timeSlot", s.timeSlot,
                "statuses", array(s.orders.stream().map(o -> obj("name", o.name, "delivered", o.delivered))))));
    }

    private static JsonObject rates(Job j) {
        return obj("deliveryRate", j.deliveryRate, "tunnelAllowance", j.tunnelAllowance,
                "parkingAllowance", j.parkingAllowance);
    }

    private JsonElement updateJobStatus(Req r) {
        Job j = record(r);
        String code = j.statusCode();
        boolean assigned = "Assigned".equals(j.status);
        switch (r.need("action")) {
            case "CANCEL":
                rejectIf(!code.equals("01"), assigned ? "已過取消期限，未能取消此工作" : "此工作現時未能取消");
                int allowed = config.getAsJsonObject("config").get("totalQuantity").getAsInt();
                rejectIf(count(r.user, "Cancelled") >= allowed, "取消次數已達上限");
                j.moveTo("Cancelled");
                return ok("已取消工作");
            case "START":
                rejectIf(!code.equals("03"), assigned ? "未到開始時間，請於出發前一小時內開始派送" : "此工作現時未能開始");
                j.moveTo("Processing");
                return ok("已開始派送");
            case "COMPLETE":
                rejectIf(!code.equals("05"), "此工作現時未能完成");
                Payment p = new Payment("P" + (4000 + ++seq), j.driver);
                p.carline = j.carline;
                p.startPoint = j.startPoint;
                p.districts.addAll(j.districts);
                p.deliveryDate = j.startJobTime;
                p.numberOfOrders = j.orderCount();
                p.numberOfDeliveredOrders = j.deliveredCount();
                p.baseRate = Math.round(j.deliveryRate * p.numberOfDeliveredOrders * 100.0
                        / Math.max(1, p.numberOfOrders)) / 100.0;
                p.extraRate = j.tunnelAllowance;
                p.bonusRate = j.parkingAllowance;
                p.moveTo("Processing");
                payments.put(p.paymentId, p);
                j.paymentId = p.paymentId;
                j.moveTo("Verifying");
                return ok("已完成派送");
            default:
                throw new Fail(400, "不支援的操作");
        }
    }

    /** Refuses a status move: 402 with the reason. */
    private static void rejectIf(boolean refused, String reason) {
        if (refused) {
            throw new Fail(402, obj("success", true, "rejectReason", reason, "message", reason));
        }
    }

    private static void refuseIf(boolean refused, int code, String message) {
        refuseIf(refused, code, obj("success", true, "message", message));
    }

    private static void refuseIf(boolean refused, int code, JsonObject body) {
        if (refused) {
            throw new Fail(code, body);
        }
    }

    // ---- payments ----

    private Payment payment(Req r) {
        Account a = self(r);
        Payment p = payments.get(r.need("paymentId"));
        String carline = r.get("carline");
        boolean mine = p != null && p.driver.equals(a.username) && (carline == null || carline.equals(p.carline));
        refuseIf(!mine, 404, "找不到此付款記錄");
        return p;
    }

    private JsonElement paymentList(Req r) {
        String username = self(r).username;
        return array(payments.values().stream().filter(p -> p.driver.equals(username))
                .sorted(Comparator.comparingLong((Payment p) -> p.deliveryDate).reversed())
                .map(this::deliveryInfoJson));
    }

    private JsonObject deliveryInfoJson(Payment p) {
        return obj("paymentId", p.paymentId, "paymentStatus", p.status, "carline", p.carline,
                "startPoint", p.startPoint, "deliveryDate", p.deliveryDate, "updateTime", p.updateTime,
                "rate", p.rate(), "deliveryDistricts", p.districts);
    }

    private JsonObject orderPaymentJson(Payment p) {
        JsonObject adjustment = obj("adjustmentRate", p.adjustmentRate(), "adjustmentDetails",
                array(p.adjustments.stream().map(a -> obj("name", a.name, "amount", a.amount))));
        return obj("paymentId", p.paymentId, "paymentStatus", p.status, "carline", p.carline,
                "deliveryDate", p.deliveryDate, "numberOfOrders", p.numberOfOrders,
                "numberOfDeliveredOrders", p.numberOfDeliveredOrders, "rate", p.rate(),
                "rateDetails", obj("baseRate", p.baseRate, "extraRate", p.extraRate, "bonusRate", p.bonusRate,
                        "adjustment", adjustment),
                "submitTime", p.submitTime, "verifyTime", p.verifyTime, "completeTime", p.completeTime,
                "acknowledgeTime", p.acknowledgeTime);
    }

    private JsonElement acknowledgePayment(Req r) {
        Payment p = payment(r);
        refuseIf(!"Completed".equals(p.status), 409, "此付款現時未能確認");
        p.moveTo("Acknowledge");
        return ok("已確認收款");
    }

    // ---- profile ----

    private static JsonObject profileJson(Account a, String sessionToken) {
        return obj("name", a.name, "phoneNumber", a.phoneNumber, "driverPhoto", a.driverPhoto,
                "updateTime", a.updateTime, "sessionToken", sessionToken, "gender", a.gender, "email", a.email,
                "drivingLicenseNumber", a.drivingLicenseNumber, "vehicleType", a.vehicleType,
                "hkId", a.hkId, "vehicleLicenseExpiry", a.vehicleLicenseExpiry,
                "drivingLicenseExpiry", a.drivingLicenseExpiry, "vehicleBrand", a.vehicleBrand,
                "manufacturedYear", a.manufacturedYear, "licensePlate", a.licensePlate,
                "bankAccount", a.bankAccount, "bankAccountHolder", a.bankAccountHolder,
                "bankCode", a.bankCode, "bankName", a.bankName,
                "preferredWorkingDays", a.preferredWorkingDays,
                "preferredWorkingTimeSlots", a.preferredWorkingTimeSlots,
                "preferredWorkingDistricts", a.preferredWorkingDistricts);
    }

    private JsonElement updatePhoto(Req r) {
        Account a = self(r);
        a.driverPhoto = r.need("driverPhoto");
        a.touch();
        return ok("相片已更新");
    }

    private JsonElement bindPhone(Req r) {
        Account a = self(r);
        String phone = phone(r);
        refuseIf(!verifiedPhones.remove(phone), 409, "電話號碼未經驗證");
        a.phoneNumber = phone;
        a.touch();
        return ok("電話號碼已更新");
    }

    private JsonElement updatePreferences(Req r) {
        Account a = self(r);
        List<String> days = codes(r, "preferredWorkingDays", WORKING_DAYS, false);
        List<String> slots = codes(r, "preferredWorkingTimeSlots", TIME_SLOTS, false);
        List<String> districts = codes(r, "preferredWorkingDistricts", DISTRICTS, false);
        List.of(a.preferredWorkingDays, a.preferredWorkingTimeSlots, a.preferredWorkingDistricts).forEach(List::clear);
        a.preferredWorkingDays.addAll(days);
        a.preferredWorkingTimeSlots.addAll(slots);
        a.preferredWorkingDistricts.addAll(districts);
        a.touch();
        return ok("工作偏好已更新");
    }

    // ---- JSON helpers ----

    private static JsonObject ok(String message) {
        return obj("success", true, "message", message);
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            if (v instanceof List) {
                o.add((String) keyValues[i], array(((List<?>) v).stream().map(GSON::toJsonTree)));
            } else if (v != null) {
                o.add((String) keyValues[i], v instanceof JsonElement ? (JsonElement) v : GSON.toJsonTree(v));
            }
        }
        return o;
    }

    static JsonArray array(Stream<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        items.collect(Collectors.toList()).forEach(a::add);
        return a;
    }
}
