// Stand-in for the app's backend server (the REST API that callbacks.ApiInterface declares): a small
// HTTP server on 127.0.0.1 that keeps parent accounts, devices and tokens, stores what the app sends
// under its path, assigns ids, hands stored data back on the matching reads and keeps device-to-device
// notifications for their target devices, with its own news (a kid's request, or an app added to or
// gone from a kid's phone, for the parent's phones; a kid, a device or the account removed for the
// phones concerned). Every reply is the envelope {"success":..,"statusCode":..,"errorMessage":..,
// "result":..}. It grants nothing by itself (no subscription, no trial): every answer comes from what
// was sent before.
// Data lives in memory, or in dataDir/backend.json (and dataDir/files/) when a folder is given, so that
// two runs (the parent's phone, then the kid's phone) share one backend.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Backend {
    private static final long ACCESS_TTL = 60 * 60 * 1000L, REFRESH_TTL = 30L * 24 * 60 * 60 * 1000L;
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static HttpServer server;
    private static File dataDir;
    private static JsonObject root;
    private static int port;
    private static final List<Route> ROUTES = new ArrayList<>();
    private static final Pattern KID_PATH = Pattern.compile("api/kids/(\\d+)(/.*)?");

    private Backend() {
    }

    /** Starts the server on 127.0.0.1:port. dataDir: folder for the data (created), or null for memory only. */
    public static synchronized void start(int port, File dataDir) throws IOException {
        stop();
        Backend.port = port;
        Backend.dataDir = dataDir;
        File file = dataDir == null ? null : new File(dataDir, "backend.json");
        root = file != null && file.exists()
                ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject()
                : new JsonObject();
        for (String key : new String[]{"accounts", "devices", "tokens", "refreshTokens", "notifications", "files"})
            if (!root.has(key)) root.add(key, new JsonObject());
        if (!root.has("outbox")) root.add("outbox", new JsonArray());
        if (!root.has("nextId")) root.addProperty("nextId", 1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", Backend::exchange);
        server.createContext("/store/", Store::exchange);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The e-mails the backend "sent" (verification codes, password resets), oldest first. */
    public static synchronized List<String> outbox() {
        List<String> mails = new ArrayList<>();
        for (JsonElement e : root.getAsJsonArray("outbox")) mails.add(e.getAsString());
        return mails;
    }

    // ---------------------------------------------------------------- HTTP

    private static void exchange(HttpExchange ex) throws IOException {
        Reply reply;
        byte[] bytes = null;
        String type = "application/json";
        try {
            byte[] raw = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
            if (ex.getRequestMethod().equals("GET") && path.startsWith("files/")) {
                synchronized (Backend.class) {
                    bytes = readFile(path.substring(6));
                }
                type = "image/png";
                reply = bytes == null ? Reply.status(404, "No such file") : null;
            } else {
                synchronized (Backend.class) {
                    reply = dispatch(ex.getRequestMethod(), path, raw,
                            ex.getRequestHeaders().getFirst("Authorization"), ex.getRequestHeaders().getFirst("Content-Type"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, String.valueOf(e));
        }
        int status = 200;
        if (reply != null) {
            status = reply.status;
            JsonObject envelope = new JsonObject();
            envelope.addProperty("success", reply.status / 100 == 2);
            envelope.addProperty("statusCode", reply.status);
            envelope.addProperty("errorMessage", reply.error);
            envelope.add("result", reply.result == null ? JsonNull.INSTANCE : reply.result);
            bytes = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static Reply dispatch(String method, String path, byte[] raw, String auth, String contentType) throws Exception {
        for (Route route : ROUTES) {
            if (!route.method.equals(method)) continue;
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) continue;
            Ctx c = new Ctx();
            for (int i = 0; i < route.names.size(); i++) c.p.put(route.names.get(i), m.group(i + 1));
            c.raw = raw;
            c.contentType = contentType;
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            c.body = text.isEmpty() || (contentType != null && contentType.startsWith("multipart/"))
                    ? JsonNull.INSTANCE : JsonParser.parseString(text);
            if (route.auth) {
                JsonObject token = auth == null ? null : obj(root, "tokens").getAsJsonObject(auth.replaceFirst("^Bearer ", ""));
                if (token == null || token.get("expiry").getAsLong() < System.currentTimeMillis())
                    return Reply.status(401, "Not logged in or the access token expired");
                c.device = obj(root, "devices").getAsJsonObject(token.get("deviceId").getAsString());
                // a removed device's phone still gets the news of its removal: a push reaches a phone by its token
                if (c.device == null && method.equals("GET") && path.equals("api/notifications"))
                    return Reply.ok(held(token.get("deviceId").getAsString()));
                c.account = c.device == null ? null : obj(root, "accounts").getAsJsonObject(c.device.get("accountId").getAsString());
                if (c.account == null) return Reply.status(401, "Device or account removed");
                Matcher kid = KID_PATH.matcher(path);
                if (kid.matches() && byId(list(c.account, "kids"), "id", kid.group(1)) == null) return Reply.status(404, "No such kid");
                if (path.startsWith("api/kid/")) {
                    long kidId = num(c.device, "kidId");
                    if (kidId == 0) return Reply.ok(null);
                    c.p.put("kidId", String.valueOf(kidId));
                }
            }
            Reply reply = route.handler.handle(c);
            if (!method.equals("GET")) save();
            return reply;
        }
        return Reply.status(404, "No such path: " + method + " " + path);
    }

    // ---------------------------------------------------------------- routes

    static {
        // accounts and login (no token needed)
        open("POST", "api/account/register", c -> {
            String email = str(c.b(), "email"), password = str(c.b(), "password");
            if (email == null || password == null || password.length() < 6) return Reply.status(400, "E-mail and a password of 6 or more characters are needed");
            if (accountByEmail(email) != null) return Reply.status(409, "This e-mail is already registered");
            JsonObject account = newAccount(email, password, c.b());
            return Reply.ok(login(account, c.b()));
        });
        open("POST", "api/account/login", c -> {
            JsonObject account = accountByEmail(str(c.b(), "email"));
            if (account == null || !account.has("password") || !hash(str(c.b(), "email").toLowerCase() + ":" + str(c.b(), "password")).equals(str(account, "password")))
                return Reply.status(401, "Wrong e-mail or password");
            return Reply.ok(login(account, c.b()));
        });
        open("POST", "api/account/login/qr", c -> {
            for (Map.Entry<String, JsonElement> e : obj(root, "accounts").entrySet())
                if (str(c.b(), "qrCode") != null && str(c.b(), "qrCode").equals(str(e.getValue().getAsJsonObject(), "qrCode")))
                    return Reply.ok(login(e.getValue().getAsJsonObject(), c.b()));
            return Reply.status(401, "Unknown QR code");
        });
        open("POST", "api/account/external/{type}/login", c -> {
            JsonObject account = accountByExternal(c.p.get("type"), str(c.b(), "externalUserId"));
            if (account == null) return Reply.status(404, "No account for this sign-in yet");
            return Reply.ok(login(account, c.b()));
        });
        open("POST", "api/account/external/{type}/register", c -> {
            String email = str(c.b(), "username") != null ? str(c.b(), "username") : str(c.b(), "email");
            if (email == null || str(c.b(), "externalUserId") == null) return Reply.status(400, "E-mail and external user id are needed");
            JsonObject account = accountByExternal(c.p.get("type"), str(c.b(), "externalUserId"));
            if (account == null) account = accountByEmail(email);
            if (account == null) account = newAccount(email, null, c.b().has("profile") ? c.b().getAsJsonObject("profile") : new JsonObject());
            account.addProperty("external", c.p.get("type") + ":" + str(c.b(), "externalUserId"));
            return Reply.ok(login(account, c.b()));
        });
        open("POST", "api/account/token/refresh", c -> {
            JsonObject refresh = obj(root, "refreshTokens").getAsJsonObject(str(c.b(), "value"));
            if (refresh == null || refresh.get("expiry").getAsLong() < System.currentTimeMillis())
                return Reply.status(401, "Refresh token unknown or expired");
            obj(root, "refreshTokens").remove(str(c.b(), "value"));
            return Reply.ok(newTokens(refresh.get("deviceId").getAsString()));
        });
        open("POST", "api/account/password/forgot", c -> {
            JsonObject account = accountByEmail(str(c.b(), "value"));
            if (account == null) return Reply.status(404, "Unknown e-mail");
            String password = randomCode(10);
            account.addProperty("password", hash(str(account, "email").toLowerCase() + ":" + password));
            mail(str(account, "email"), "Your new password: " + password);
            return Reply.ok(null);
        });
        // the account (token needed)
        auth("POST", "api/account/password/check", c -> {
            if (num(c.b(), "parentId") != num(c.account, "id")) return Reply.status(400, "Wrong parent");
            boolean right = hash(str(c.account, "email").toLowerCase() + ":" + str(c.b(), "password")).equals(str(c.account, "password"));
            return right ? Reply.ok(null) : Reply.status(400, "Wrong password");
        });
        auth("PUT", "api/account/password", c -> {
            String email = str(c.account, "email").toLowerCase();
            if (c.account.has("password") && !hash(email + ":" + str(c.b(), "old")).equals(str(c.account, "password")))
                return Reply.status(400, "The current password is wrong");
            if (str(c.b(), "new") == null || str(c.b(), "new").length() < 6) return Reply.status(400, "The new password is too short");
            c.account.addProperty("password", hash(email + ":" + str(c.b(), "new")));
            return Reply.ok(stamp());
        });
        auth("POST", "api/account/email/verify", c -> {
            if (str(c.b(), "code") == null || !str(c.b(), "code").equals(str(c.account, "verificationCode")))
                return Reply.status(400, "Wrong code");
            c.account.getAsJsonObject("profile").addProperty("isEmailVerified", true);
            return Reply.ok(null);
        });
        auth("POST", "api/account/email/resend", c -> {
            sendVerificationCode(c.account);
            return new Reply(202, null, null);
        });
        auth("DELETE", "api/account", c -> {
            String id = str(c.account, "id");
            obj(root, "accounts").remove(id);
            for (JsonObject device : devices(id)) {
                forgetDevice(str(device, "id"));
                // the account's other phones hear of it
                if (device != c.device) hold(device, removal(24 /* DeleteParent */, c.account, device));
            }
            return Reply.ok(null);
        });
        auth("POST", "api/account/devices/{deviceId}/logout", c -> {
            JsonObject device = obj(root, "devices").getAsJsonObject(c.p.get("deviceId"));
            if (device == null || num(device, "accountId") != num(c.account, "id")) return Reply.status(404, "No such device");
            forgetDevice(c.p.get("deviceId"));
            // another phone of the account, removed, hears of it
            if (device != c.device) hold(device, removal(num(device, "kidId") != 0 ? 7 /* RemoveKidDevice */ : 25 /* RemoveParentDevice */, c.account, device));
            return Reply.ok(null);
        });
        auth("PUT", "api/account/devices/{deviceId}/primary", c -> {
            c.account.addProperty("primaryDeviceId", Long.parseLong(c.p.get("deviceId")));
            return Reply.ok(null);
        });
        auth("GET", "api/account/qrcode", c -> Reply.ok(value(c.account.get("qrCode"))));
        auth("PUT", "api/account/qrcode", c -> {
            c.account.addProperty("qrCode", randomCode(16));
            return Reply.ok(value(c.account.get("qrCode")));
        });
        auth("POST", "api/account/pin", c -> {
            if (str(c.b(), "pin") == null || !str(c.b(), "pin").equals(str(c.b(), "confirmPin")))
                return Reply.status(400, "The PINs differ");
            c.account.addProperty("pin", hash(str(c.b(), "pin")));
            return Reply.ok(null);
        });
        auth("PUT", "api/account/encryption-password", c -> {
            if (str(c.b(), "password") == null || !str(c.b(), "password").equals(str(c.b(), "confirmPassword")))
                return Reply.status(400, "The passwords differ");
            c.account.addProperty("encryptionPassword", str(c.b(), "password"));
            c.account.addProperty("encryptionPasswordHint", str(c.b(), "hint"));
            return Reply.ok(null);
        });
        auth("POST", "api/account/encryption-password/check", c ->
                Reply.ok(value(new JsonPrimitive(str(c.b(), "value") != null && str(c.b(), "value").equals(str(c.account, "encryptionPassword"))))));
        auth("POST", "api/parents/{parentId}/encryption-password/check", c ->
                Reply.ok(value(new JsonPrimitive(c.p.get("parentId").equals(str(c.account, "id"))
                        && str(c.b(), "value") != null && str(c.b(), "value").equals(str(c.account, "encryptionPassword"))))));
        auth("GET", "api/account/profile", c -> Reply.ok(profile(c.account)));
        auth("PUT", "api/account/profile", c -> {
            for (Map.Entry<String, JsonElement> e : c.b().entrySet())
                if (!e.getKey().equals("email") && !e.getValue().isJsonNull()) c.account.getAsJsonObject("profile").add(e.getKey(), e.getValue());
            return Reply.ok(stamp());
        });
        auth("POST", "api/account/profile/picture", c -> {
            JsonPrimitive url = saveFile(c);
            c.account.getAsJsonObject("profile").add("picture", url);
            return Reply.ok(value(url));
        });
        // notifications between devices
        auth("POST", "api/notifications", c -> {
            List<JsonObject> targets = new ArrayList<>();
            String accountId = str(c.account, "id");
            for (JsonObject device : devices(accountId)) {
                long kidId = num(device, "kidId");
                boolean self = str(device, "id").equals(str(c.device, "id"));
                if ((c.b().has("toKidId") && kidId != 0 && kidId == num(c.b(), "toKidId"))
                        || (c.b().has("toEveryKid") && kidId != 0)
                        || (c.b().has("toParent") && kidId == 0 && !self)
                        || (c.b().has("toDeviceId") && num(device, "id") == num(c.b(), "toDeviceId"))
                        || (c.b().has("toToken") && str(c.b(), "toToken") != null && str(c.b(), "toToken").equals(str(device, "token"))))
                    targets.add(device);
            }
            for (JsonObject device : targets) {
                JsonObject notification = c.b().getAsJsonObject("data").deepCopy();
                notification.addProperty("fromDeviceId", num(c.device, "id"));
                hold(device, notification);
            }
            return Reply.ok(null);
        });
        auth("GET", "api/notifications", c -> Reply.ok(held(str(c.device, "id"))));
        // kids, as the parent sees them
        auth("GET", "api/kids", c -> {
            JsonArray kids = new JsonArray();
            for (JsonElement kid : list(c, "kids")) kids.add(kidView(c, kid.getAsJsonObject()));
            return Reply.ok(kids);
        });
        auth("POST", "api/kids", c -> {
            String name = str(c.b(), "firstName");
            for (JsonElement kid : list(c, "kids"))
                if (name != null && name.equalsIgnoreCase(str(kid.getAsJsonObject().getAsJsonObject("profile"), "firstName")))
                    return Reply.status(409, "A kid of this name exists");
            JsonObject kid = new JsonObject();
            long id = nextId();
            kid.addProperty("id", id);
            kid.add("profile", c.b());
            list(c, "kids").add(kid);
            return Reply.ok(value(new JsonPrimitive(id)));
        });
        auth("PUT", "api/kids/{kidId}", c -> {
            JsonObject kid = kid(c);
            for (Map.Entry<String, JsonElement> e : c.b().entrySet()) kid.getAsJsonObject("profile").add(e.getKey(), e.getValue());
            return Reply.ok(stamp());
        });
        auth("DELETE", "api/kids/{kidId}", c -> {
            JsonObject kid = kid(c);
            list(c, "kids").remove(kid);
            Iterator<Map.Entry<String, JsonElement>> it = store(c).entrySet().iterator();
            while (it.hasNext()) if (it.next().getKey().startsWith("kids/" + c.p.get("kidId") + "/")) it.remove();
            for (JsonObject device : devices(str(c.account, "id")))
                if (c.p.get("kidId").equals(str(device, "kidId"))) {
                    device.addProperty("kidId", 0);
                    // the kid's phone hears of it
                    hold(device, removal(5 /* DeleteKid */, c.account, device));
                }
            return Reply.ok(null);
        });
        auth("PUT", "api/kids/{kidId}/device", c -> {
            c.device.addProperty("kidId", Long.parseLong(c.p.get("kidId")));
            return Reply.ok(null);
        });
        auth("POST", "api/kids/{kidId}/picture", c -> {
            JsonObject kid = kid(c);
            JsonPrimitive url = saveFile(c);
            kid.getAsJsonObject("profile").add("picture", url);
            return Reply.ok(value(url));
        });
        auth("GET", "api/kids/apps", c -> {
            JsonObject apps = new JsonObject(), kids = new JsonObject();
            for (Map.Entry<String, JsonElement> e : store(c).entrySet()) {
                Matcher m = Pattern.compile("kids/(\\d+)/apps/(\\d+)").matcher(e.getKey());
                if (!m.matches()) continue;
                JsonArray ids = new JsonArray();
                for (JsonElement app : e.getValue().getAsJsonArray()) {
                    apps.add(str(app.getAsJsonObject(), "id"), app);
                    ids.add(app.getAsJsonObject().get("id"));
                }
                if (!kids.has(m.group(1))) kids.add(m.group(1), new JsonObject());
                kids.getAsJsonObject(m.group(1)).add(m.group(2), ids);
            }
            JsonObject result = new JsonObject();
            JsonArray appList = new JsonArray();
            for (Map.Entry<String, JsonElement> e : apps.entrySet()) appList.add(e.getValue());
            result.add("apps", appList);
            result.add("kids", kids);
            return Reply.ok(result);
        });
        auth("GET", "api/kids/{kidId}/apps", c -> Reply.ok(byDevice(c, "apps")));
        auth("GET", "api/kids/{kidId}/contacts", c -> Reply.ok(byDevice(c, "contacts")));
        auth("GET", "api/kids/{kidId}/features", c -> Reply.ok(list(c, "kids/" + c.p.get("kidId") + "/features")));
        auth("PUT", "api/kids/{kidId}/features/{featureId}", c -> {
            JsonArray features = list(c, "kids/" + c.p.get("kidId") + "/features");
            JsonObject feature = byId(features, "id", c.p.get("featureId"));
            if (feature == null) {
                feature = new JsonObject();
                feature.addProperty("id", Long.parseLong(c.p.get("featureId")));
                features.add(feature);
            }
            feature.add("enabled", c.b().get("enabled"));
            return Reply.ok(stamp());
        });
        auth("PUT", "api/kids/{kidId}/features/{featureId}/groups/{groupId}", c -> {
            JsonObject group = byId(list(c, "kids/" + c.p.get("kidId") + "/settings/app-time-limit"), "id", c.p.get("groupId"));
            if (group == null) return Reply.status(404, "No such group");
            group.add("enabled", c.b().get("enabled"));
            return Reply.ok(stamp());
        });
        auth("GET", "api/kids/{kidId}/settings/app-time-limit", c -> Reply.ok(list(c, "kids/" + c.p.get("kidId") + "/settings/app-time-limit")));
        auth("POST", "api/kids/{kidId}/settings/app-time-limit", c -> {
            JsonObject group = c.b().deepCopy();
            group.addProperty("id", nextId());
            list(c, "kids/" + c.p.get("kidId") + "/settings/app-time-limit").add(group);
            JsonObject result = stamp();
            result.add("id", group.get("id"));
            return Reply.ok(result);
        });
        auth("PUT", "api/kids/{kidId}/settings/app-time-limit", c -> {
            JsonArray groups = list(c, "kids/" + c.p.get("kidId") + "/settings/app-time-limit");
            JsonObject group = byId(groups, "id", str(c.b(), "id"));
            if (group == null) return Reply.status(404, "No such group");
            groups.set(indexOf(groups, group), c.b());
            return Reply.ok(stamp());
        });
        auth("DELETE", "api/kids/{kidId}/settings/app-time-limit/{groupId}", c -> {
            JsonArray groups = list(c, "kids/" + c.p.get("kidId") + "/settings/app-time-limit");
            JsonObject group = byId(groups, "id", c.p.get("groupId"));
            if (group == null) return Reply.status(404, "No such group");
            groups.remove(group);
            return Reply.ok(stamp());
        });
        auth("PUT", "api/kids/{kidId}/settings/{name:.+}", c -> {
            store(c).add("kids/" + c.p.get("kidId") + "/settings/" + c.p.get("name"), c.body);
            return Reply.ok(stamp());
        });
        auth("GET", "api/kids/{kidId}/settings/{name:.+}", c -> Reply.ok(setting(c, c.p.get("name"))));
        auth("GET", "api/kids/{kidId}/panic-contacts", c -> Reply.ok(list(c, "kids/" + c.p.get("kidId") + "/panic-contacts")));
        auth("POST", "api/kids/{kidId}/panic-contacts", c -> {
            for (JsonElement contact : c.body.getAsJsonArray()) {
                JsonObject copy = contact.getAsJsonObject().deepCopy();
                if (str(copy, "contactId") == null || str(copy, "contactId").isEmpty()) copy.addProperty("contactId", String.valueOf(nextId()));
                list(c, "kids/" + c.p.get("kidId") + "/panic-contacts").add(copy);
            }
            return Reply.ok(null);
        });
        auth("PUT", "api/kids/{kidId}/panic-contacts", c -> {
            JsonArray contacts = list(c, "kids/" + c.p.get("kidId") + "/panic-contacts");
            for (JsonElement contact : c.body.getAsJsonArray()) {
                JsonObject old = byId(contacts, "contactId", str(contact.getAsJsonObject(), "contactId"));
                if (old != null) contacts.set(indexOf(contacts, old), contact);
            }
            return Reply.ok(null);
        });
        auth("DELETE", "api/kids/{kidId}/panic-contacts", c -> {
            JsonArray contacts = list(c, "kids/" + c.p.get("kidId") + "/panic-contacts");
            for (JsonElement id : c.body.getAsJsonArray()) contacts.remove(byId(contacts, "contactId", id.getAsString()));
            return Reply.ok(null);
        });
        auth("GET", "api/kids/{kidId}/requests", c -> Reply.ok(requests(c, c.p.get("kidId"), true)));
        auth("GET", "api/requests", c -> Reply.ok(requests(c, null, true)));
        auth("PUT", "api/requests/{requestId}/response", c -> {
            JsonObject request = byId(list(c, "requests"), "id", c.p.get("requestId"));
            if (request == null) return Reply.status(404, "No such request");
            request.add("response", c.b().get("value"));
            if (num(c.b(), "value") == 1) approve(c, request);
            return Reply.ok(stamp());
        });
        // alerts
        auth("POST", "api/alerts", c -> {
            JsonObject alert = c.b().deepCopy();
            alert.addProperty("id", nextId());
            alert.addProperty("userId", num(c.device, "kidId"));
            alert.addProperty("createTimestamp", System.currentTimeMillis());
            alert.addProperty("resolved", false);
            list(c, "alerts").add(alert);
            JsonObject kid = byId(list(c, "kids"), "id", str(alert, "userId"));
            if (kid != null && alert.has("latitude") && alert.has("longitude")) {
                kid.getAsJsonObject("profile").add("lat", alert.get("latitude"));
                kid.getAsJsonObject("profile").add("lang", alert.get("longitude"));
                kid.getAsJsonObject("profile").add("locationTimestamp", alert.get("createTimestamp"));
            }
            return Reply.ok(value(alert.get("id")));
        });
        auth("GET", "api/alerts/{alertId}", c -> {
            JsonObject alert = byId(list(c, "alerts"), "id", c.p.get("alertId"));
            return alert == null ? Reply.status(404, "No such alert") : Reply.ok(alert);
        });
        auth("PUT", "api/alerts/{alertId}/resolve", c -> {
            JsonObject alert = byId(list(c, "alerts"), "id", c.p.get("alertId"));
            if (alert == null) return Reply.status(404, "No such alert");
            alert.addProperty("resolved", true);
            return Reply.ok(null);
        });
        // subscriptions reported by the app after a purchase, and tracking
        auth("POST", "api/subscriptions/google", c -> {
            if (str(c.b(), "productId") == null || str(c.b(), "token") == null) return Reply.status(400, "Product and purchase token are needed");
            JsonArray subscriptions = list(c, "subscriptions");
            JsonObject subscription = byId(subscriptions, "purchaseToken", str(c.b(), "token"));
            if (subscription == null) {
                subscription = new JsonObject();
                subscription.addProperty("id", nextId());
                subscriptions.add(subscription);
            }
            String now = String.valueOf(System.currentTimeMillis());
            subscription.addProperty("paid", true);
            subscription.add("orderId", c.b().get("orderId"));
            subscription.add("productId", c.b().get("productId"));
            subscription.add("purchaseToken", c.b().get("token"));
            subscription.addProperty("purchaseTime", now);
            subscription.addProperty("startTime", now);
            subscription.addProperty("purchaseState", 0);
            subscription.addProperty("autoRenewing", true);
            subscription.addProperty("active", true);
            return Reply.ok(subscription);
        });
        auth("PUT", "api/subscriptions/{subsId}/cancel", c -> {
            JsonObject subscription = byId(list(c, "subscriptions"), "id", c.p.get("subsId"));
            if (subscription == null) return Reply.ok(value(new JsonPrimitive(false)));
            subscription.addProperty("autoRenewing", false);
            return Reply.ok(value(new JsonPrimitive(true)));
        });
        auth("GET", "api/subscriptions", c -> Reply.ok(list(c, "subscriptions")));
        auth("POST", "api/tracking", c -> {
            list(c, "tracking").add(c.body);
            return Reply.ok(null);
        });
        auth("PUT", "api/apps/categories", c -> {
            for (JsonElement category : c.body.getAsJsonArray())
                for (Map.Entry<String, JsonElement> e : store(c).entrySet())
                    if (e.getKey().matches("kids/\\d+/apps/\\d+"))
                        for (JsonElement app : e.getValue().getAsJsonArray())
                            if (str(app.getAsJsonObject(), "id").equals(str(category.getAsJsonObject(), "id"))) {
                                app.getAsJsonObject().add("category", category.getAsJsonObject().get("category"));
                                app.getAsJsonObject().add("icon", category.getAsJsonObject().get("icon"));
                            }
            return Reply.ok(null);
        });
        // the kid's phone (api/kid/...: the kid linked to the calling device)
        auth("GET", "api/kid/profile", c -> Reply.ok(kid(c) == null ? null : kid(c).get("profile")));
        auth("GET", "api/kid/parents", c -> {
            JsonObject parent = new JsonObject();
            parent.add("id", c.account.get("id"));
            parent.add("phoneNumber", c.account.getAsJsonObject("profile").get("phoneNumber"));
            JsonArray tokens = new JsonArray();
            for (JsonObject device : devices(str(c.account, "id")))
                if (num(device, "kidId") == 0) tokens.add(deviceToken(device));
            parent.add("deviceTokens", tokens);
            JsonArray parents = new JsonArray();
            parents.add(parent);
            return Reply.ok(parents);
        });
        auth("GET", "api/kid/features", c -> Reply.ok(list(c, "kids/" + c.p.get("kidId") + "/features")));
        auth("GET", "api/kid/settings/app-time-limit", c -> Reply.ok(list(c, "kids/" + c.p.get("kidId") + "/settings/app-time-limit")));
        auth("GET", "api/kid/settings/{name:.+}", c -> Reply.ok(setting(c, c.p.get("name"))));
        auth("GET", "api/kid/panic-contacts", c -> Reply.ok(list(c, "kids/" + c.p.get("kidId") + "/panic-contacts")));
        auth("GET", "api/kid/requests", c -> Reply.ok(requests(c, c.p.get("kidId"), true)));
        auth("POST", "api/kid/requests/{featureId}", c -> {
            JsonObject request = new JsonObject();
            request.addProperty("id", nextId());
            request.addProperty("userId", Long.parseLong(c.p.get("kidId")));
            request.addProperty("featureId", Long.parseLong(c.p.get("featureId")));
            request.add("data", c.body);
            request.addProperty("requestTimestamp", System.currentTimeMillis());
            list(c, "requests").add(request);
            // the parent's phones hear of it, with the keys of model.RequestNotification
            for (JsonObject device : devices(str(c.account, "id")))
                if (num(device, "kidId") == 0) {
                    JsonObject message = new JsonObject();
                    message.addProperty("type", 10 /* RequestFeatureChange */);
                    message.add("from", request.get("userId"));
                    message.add("requestId", request.get("id"));
                    message.add("featureId", request.get("featureId"));
                    hold(device, message);
                }
            return Reply.ok(value(request.get("id")));
        });
        // body {apps, platform}; the reply: the apps with their ids and short-lived CDN (S3) credentials
        auth("POST", "api/kid/apps", c -> {
            JsonObject ids = obj(store(c), "appIds");
            JsonArray list = c.body.getAsJsonObject().getAsJsonArray("apps");
            for (JsonElement app : list) {
                String pkg = str(app.getAsJsonObject(), "packageId");
                if (!ids.has(pkg)) ids.addProperty(pkg, nextId());
                app.getAsJsonObject().add("id", ids.get(pkg));
            }
            JsonElement before = store(c).get("kids/" + c.p.get("kidId") + "/apps/" + str(c.device, "id"));
            store(c).add("kids/" + c.p.get("kidId") + "/apps/" + str(c.device, "id"), list);
            // a later report: the parent's phones hear of each app added or gone
            if (before != null)
                for (JsonObject device : devices(str(c.account, "id")))
                    if (num(device, "kidId") == 0) {
                        appNews(device, c, 19 /* AddApps */, list, before.getAsJsonArray());
                        appNews(device, c, 20 /* DeleteApps */, before.getAsJsonArray(), list);
                    }
            JsonObject cdn = new JsonObject();
            cdn.addProperty("accessKeyId", "ASIA" + randomCode(16));
            cdn.addProperty("secretAccessKey", randomCode(40));
            cdn.addProperty("sessionToken", randomCode(64));
            cdn.addProperty("expiration", System.currentTimeMillis() + ACCESS_TTL);
            JsonObject result = new JsonObject();
            result.add("apps", list);
            result.add("cdnCredentials", cdn);
            return Reply.ok(result);
        });
        auth("POST", "api/kid/contacts", c -> {
            store(c).add("kids/" + c.p.get("kidId") + "/contacts/" + str(c.device, "id"), c.body);
            return Reply.ok(null);
        });
    }

    // ---------------------------------------------------------------- accounts, devices, tokens

    private static JsonObject newAccount(String email, String password, JsonObject profileFields) {
        JsonObject account = new JsonObject();
        long id = nextId();
        account.addProperty("id", id);
        account.addProperty("email", email);
        if (password != null) account.addProperty("password", hash(email.toLowerCase() + ":" + password));
        account.addProperty("qrCode", randomCode(16));
        JsonObject profile = new JsonObject();
        for (String key : new String[]{"firstName", "lastName", "phoneNumber", "picture"})
            if (profileFields.has(key)) profile.add(key, profileFields.get(key));
        profile.addProperty("email", email);
        profile.addProperty("isEmailVerified", false);
        account.add("profile", profile);
        account.add("store", new JsonObject());
        obj(root, "accounts").add(String.valueOf(id), account);
        sendVerificationCode(account);
        return account;
    }

    /** Registers (or finds) the calling device for the account and answers as model.Result. */
    private static JsonObject login(JsonObject account, JsonObject body) {
        String uniqueId = str(body, "deviceUniqueId");
        JsonObject device = null;
        for (JsonObject d : devices(str(account, "id")))
            if (uniqueId != null && uniqueId.equals(str(d, "uniqueId"))) device = d;
        if (device == null) {
            device = new JsonObject();
            device.addProperty("id", nextId());
            device.add("accountId", account.get("id"));
            device.addProperty("uniqueId", uniqueId);
            device.addProperty("kidId", 0);
            obj(root, "devices").add(str(device, "id"), device);
        }
        device.add("manufacturer", body.get("manufacturer"));
        device.add("model", body.get("model"));
        String push = str(body, "pushToken") != null ? str(body, "pushToken") : str(body, "deviceToken");
        device.addProperty("token", push == null || push.isEmpty() ? "device-" + str(device, "id") : push);
        device.addProperty("appVersion", num(body, "appVersion"));

        JsonObject result = new JsonObject();
        result.add("userId", account.get("id"));
        result.add("deviceId", device.get("id"));
        result.add("token", newTokens(str(device, "id")));
        result.add("qrCode", account.get("qrCode"));
        result.addProperty("hasPassword", account.has("password"));
        result.addProperty("hasEncryptionPassword", account.has("encryptionPassword"));
        result.add("encryptionPasswordHint", account.get("encryptionPasswordHint"));
        result.addProperty("kidCount", list(account, "kids").size());
        JsonObject primary = obj(root, "devices").getAsJsonObject(String.valueOf(num(account, "primaryDeviceId")));
        if (primary != null) result.add("primaryDeviceToken", deviceToken(primary));
        result.add("profile", profile(account));
        result.add("subscriptions", list(account, "subscriptions"));
        return result;
    }

    private static JsonObject newTokens(String deviceId) {
        long now = System.currentTimeMillis();
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", randomCode(32));
        token.addProperty("accessTokenExpiry", now + ACCESS_TTL);
        token.addProperty("refreshToken", randomCode(32));
        token.addProperty("refreshTokenExpiry", now + REFRESH_TTL);
        JsonObject access = new JsonObject(), refresh = new JsonObject();
        access.addProperty("deviceId", deviceId);
        access.addProperty("expiry", now + ACCESS_TTL);
        refresh.addProperty("deviceId", deviceId);
        refresh.addProperty("expiry", now + REFRESH_TTL);
        obj(root, "tokens").add(str(token, "accessToken"), access);
        obj(root, "refreshTokens").add(str(token, "refreshToken"), refresh);
        return token;
    }

    /**
     * Drops a device with its refresh tokens and waiting notifications. Its access tokens, until
     * they expire, still read what is held for it afterwards (the news of its removal), nothing else.
     */
    private static void forgetDevice(String deviceId) {
        obj(root, "devices").remove(deviceId);
        obj(root, "notifications").remove(deviceId);
        Iterator<Map.Entry<String, JsonElement>> it = obj(root, "refreshTokens").entrySet().iterator();
        while (it.hasNext()) if (deviceId.equals(str(it.next().getValue().getAsJsonObject(), "deviceId"))) it.remove();
    }

    /** Keeps a message for a device until its phone reads api/notifications (the push to that phone). */
    private static void hold(JsonObject device, JsonObject message) {
        message.addProperty("notificationId", nextId());
        arr(obj(root, "notifications"), str(device, "id")).add(message);
    }

    /** Hands over, once, what is held for a device. */
    private static JsonElement held(String deviceId) throws IOException {
        JsonElement waiting = obj(root, "notifications").remove(deviceId);
        save();
        return waiting == null ? new JsonArray() : waiting;
    }

    /** The server's own message (a NotificationType value) to a device removed, with the keys of model.RemoveKidNotification. */
    private static JsonObject removal(int type, JsonObject account, JsonObject device) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.add("from", account.get("id"));
        message.add("deviceId", device.get("id"));
        message.add("deviceToken", device.get("token"));
        return message;
    }

    private static List<JsonObject> devices(String accountId) {
        List<JsonObject> devices = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : obj(root, "devices").entrySet())
            if (accountId.equals(str(e.getValue().getAsJsonObject(), "accountId"))) devices.add(e.getValue().getAsJsonObject());
        return devices;
    }

    private static JsonObject deviceToken(JsonObject device) {
        JsonObject token = new JsonObject();
        token.add("deviceId", device.get("id"));
        token.add("token", device.get("token"));
        token.add("appVersion", device.get("appVersion"));
        return token;
    }

    private static JsonObject accountByEmail(String email) {
        if (email == null) return null;
        for (Map.Entry<String, JsonElement> e : obj(root, "accounts").entrySet())
            if (email.equalsIgnoreCase(str(e.getValue().getAsJsonObject(), "email"))) return e.getValue().getAsJsonObject();
        return null;
    }

    private static JsonObject accountByExternal(String type, String externalUserId) {
        for (Map.Entry<String, JsonElement> e : obj(root, "accounts").entrySet())
            if ((type + ":" + externalUserId).equals(str(e.getValue().getAsJsonObject(), "external"))) return e.getValue().getAsJsonObject();
        return null;
    }

    private static JsonObject profile(JsonObject account) {
        JsonObject profile = account.getAsJsonObject("profile").deepCopy();
        profile.add("email", account.get("email"));
        return profile;
    }

    private static void sendVerificationCode(JsonObject account) {
        account.addProperty("verificationCode", String.valueOf(100000 + RANDOM.nextInt(900000)));
        mail(str(account, "email"), "Your verification code: " + str(account, "verificationCode"));
    }

    private static void mail(String to, String text) {
        root.getAsJsonArray("outbox").add(to + ": " + text);
        System.out.println("[backend] mail to " + to + ": " + text);
    }

    // ---------------------------------------------------------------- the per-account store

    private static JsonObject store(Ctx c) {
        return obj(c.account, "store");
    }

    private static JsonArray list(Ctx c, String key) {
        return arr(store(c), key);
    }

    private static JsonArray list(JsonObject account, String key) {
        return arr(obj(account, "store"), key);
    }

    private static JsonObject kid(Ctx c) {
        return byId(list(c, "kids"), "id", c.p.get("kidId"));
    }

    /** A kid with what belongs to it now: its devices, unresolved alerts and pending requests. */
    private static JsonObject kidView(Ctx c, JsonObject kid) {
        JsonObject view = kid.deepCopy();
        JsonArray tokens = new JsonArray();
        for (JsonObject device : devices(str(c.account, "id")))
            if (str(kid, "id").equals(str(device, "kidId"))) tokens.add(deviceToken(device));
        view.add("deviceTokens", tokens);
        JsonArray alerts = new JsonArray();
        for (JsonElement alert : list(c, "alerts")) {
            JsonObject a = alert.getAsJsonObject();
            if (str(kid, "id").equals(str(a, "userId")) && !a.get("resolved").getAsBoolean()) {
                alerts.add(a);
                view.add("unresolvedPanicAlertId", a.get("id"));
            }
        }
        view.add("unresolvedAlerts", alerts);
        view.addProperty("pendingRequestsCount", requests(c, str(kid, "id"), true).size());
        return view;
    }

    /** A kid's stored setting; the call/SMS settings (feature 4) also carry the numbers blocked under blocked-incoming/-outgoing. */
    private static JsonElement setting(Ctx c, String name) {
        String prefix = "kids/" + c.p.get("kidId") + "/settings/";
        JsonElement stored = store(c).get(prefix + name);
        if (!name.equals("features/4")) return stored;
        JsonObject merged = stored != null && stored.isJsonObject() ? stored.getAsJsonObject().deepCopy() : null;
        String[][] lists = {{"blocked-incoming", "blockedIncomingCallContactIds"}, {"blocked-outgoing", "blockedOutgoingCallContactIds"}};
        for (String[] list : lists) {
            JsonElement numbers = store(c).get(prefix + list[0]);
            if (numbers == null || !numbers.isJsonObject()) continue;
            if (merged == null) merged = new JsonObject();
            merged.add(list[1], numbers.getAsJsonObject().get("value"));
        }
        return merged;
    }

    /** An approved request changes the kid's rules as the parent's app does on its side: app unblocked, installs allowed, schedule taken. */
    private static void approve(Ctx c, JsonObject request) {
        String prefix = "kids/" + str(request, "userId") + "/";
        JsonObject data = request.get("data").isJsonObject() ? request.getAsJsonObject("data") : new JsonObject();
        long feature = num(request, "featureId");
        JsonElement block = store(c).get(prefix + "settings/app-block");
        if (feature == 1 && data.has("blockedAppIds") && data.get("blockedAppIds").isJsonArray() && block != null && block.isJsonObject() && block.getAsJsonObject().has("blockedAppIds"))
            for (JsonElement id : data.getAsJsonArray("blockedAppIds")) block.getAsJsonObject().getAsJsonArray("blockedAppIds").remove(new JsonPrimitive(id.getAsLong()));
        JsonObject install = feature == 2 ? byId(list(c, prefix + "features"), "id", "2") : null;
        if (install != null) install.addProperty("enabled", false);
        String[] items = {"bedTime", "appTime", "games", "social", "media", "education", "others"};
        int type = (int) num(data, "accessItemType");
        if (data.has("schedule") && type >= 0 && type < items.length) {
            JsonArray schedule = new JsonArray();
            schedule.add(data.get("schedule"));
            obj(obj(store(c), prefix + "settings/time-schedule"), "items").add(items[type], schedule);
        }
    }

    /** Holds for the device, with the keys of model.AppsNotification, each app of apps that others lacks. */
    private static void appNews(JsonObject device, Ctx c, int type, JsonArray apps, JsonArray others) {
        List<JsonElement> ids = new ArrayList<>();
        for (JsonElement app : others) ids.add(app.getAsJsonObject().get("id"));
        for (JsonElement app : apps)
            if (!ids.contains(app.getAsJsonObject().get("id"))) {
                JsonObject message = new JsonObject();
                message.addProperty("type", type);
                message.addProperty("from", Long.parseLong(c.p.get("kidId")));
                message.add("deviceId", c.device.get("id"));
                message.add("appId", app.getAsJsonObject().get("id"));
                hold(device, message);
            }
    }

    private static JsonArray requests(Ctx c, String kidId, boolean pendingOnly) {
        JsonArray requests = new JsonArray();
        for (JsonElement r : list(c, "requests"))
            if ((kidId == null || kidId.equals(str(r.getAsJsonObject(), "userId"))) && (!pendingOnly || !r.getAsJsonObject().has("response")))
                requests.add(r);
        return requests;
    }

    /** {deviceId: [...]} from the keys kids/{kidId}/{what}/{deviceId}. */
    private static JsonObject byDevice(Ctx c, String what) {
        JsonObject result = new JsonObject();
        String prefix = "kids/" + c.p.get("kidId") + "/" + what + "/";
        for (Map.Entry<String, JsonElement> e : store(c).entrySet())
            if (e.getKey().startsWith(prefix)) result.add(e.getKey().substring(prefix.length()), e.getValue());
        return result;
    }

    private static JsonPrimitive saveFile(Ctx c) throws IOException {
        String name = nextId() + ".png";
        byte[] data = multipartFile(c.raw, c.contentType);
        if (dataDir != null) {
            File files = new File(dataDir, "files");
            files.mkdirs();
            Files.write(new File(files, name).toPath(), data);
        } else {
            obj(root, "files").addProperty(name, java.util.Base64.getEncoder().encodeToString(data));
        }
        return new JsonPrimitive("http://127.0.0.1:" + port + "/files/" + name);
    }

    private static byte[] readFile(String name) throws IOException {
        if (dataDir != null) {
            File file = new File(new File(dataDir, "files"), new File(name).getName());
            return file.exists() ? Files.readAllBytes(file.toPath()) : null;
        }
        JsonElement data = obj(root, "files").get(name);
        return data == null ? null : java.util.Base64.getDecoder().decode(data.getAsString());
    }

    /** The content of the first part of a multipart/form-data body. */
    private static byte[] multipartFile(byte[] raw, String contentType) {
        String boundary = "--" + contentType.replaceFirst(".*boundary=", "").replace("\"", "");
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        int start = text.indexOf("\r\n\r\n", text.indexOf(boundary)) + 4;
        int end = text.indexOf("\r\n" + boundary, start);
        return text.substring(start, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- small helpers

    private static void save() throws IOException {
        if (dataDir == null) return;
        dataDir.mkdirs();
        File tmp = new File(dataDir, "backend.json.tmp");
        Files.write(tmp.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
        Files.move(tmp.toPath(), new File(dataDir, "backend.json").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }

    private static long nextId() {
        long id = root.get("nextId").getAsLong();
        root.addProperty("nextId", id + 1);
        return id;
    }

    private static JsonObject stamp() {
        JsonObject stamp = new JsonObject();
        stamp.addProperty("updateTimestamp", System.currentTimeMillis());
        return stamp;
    }

    private static JsonObject value(JsonElement value) {
        JsonObject single = new JsonObject();
        single.add("value", value);
        return single;
    }

    private static JsonObject obj(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonObject()) parent.add(key, new JsonObject());
        return parent.getAsJsonObject(key);
    }

    private static JsonArray arr(JsonObject parent, String key) {
        if (!parent.has(key) || !parent.get(key).isJsonArray()) parent.add(key, new JsonArray());
        return parent.getAsJsonArray(key);
    }

    private static JsonObject byId(JsonArray array, String field, String id) {
        if (id == null) return null;
        for (JsonElement e : array)
            if (e.isJsonObject() && id.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        return null;
    }

    private static int indexOf(JsonArray array, JsonElement element) {
        for (int i = 0; i < array.size(); i++) if (array.get(i) == element) return i;
        return -1;
    }

    /** A member as text; whole numbers without ".0", so ids compare as strings. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isNumber()) {
            double d = e.getAsDouble();
            return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static long num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s == null ? 0 : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String hash(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)))
                sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String randomCode(int length) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        return sb.toString();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void open(String method, String path, Handler handler) {
        ROUTES.add(new Route(method, path, false, handler));
    }

    private static void auth(String method, String path, Handler handler) {
        ROUTES.add(new Route(method, path, true, handler));
    }

    private interface Handler {
        Reply handle(Ctx c) throws Exception;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean auth;
        final Handler handler;

        /** path: segments with {name} (one segment) or {name:.+} (the rest). */
        Route(String method, String path, boolean auth, Handler handler) {
            this.method = method;
            this.auth = auth;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)(:[^}]+)?}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, m.group(2) == null ? "([^/]+)" : "(" + m.group(2).substring(1).replace("\\", "\\\\") + ")");
            }
            m.appendTail(regex);
            this.pattern = Pattern.compile(regex.toString());
        }
    }

    private static final class Ctx {
        final Map<String, String> p = new HashMap<>();
        JsonElement body;
        byte[] raw;
        String contentType;
        JsonObject account, device;

        JsonObject b() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    private static final class Reply {
        final int status;
        final JsonElement result;
        final String error;

        Reply(int status, JsonElement result, String error) {
            this.status = status;
            this.result = result;
            this.error = error;
        }

        static Reply ok(JsonElement result) {
            return new Reply(200, result, null);
        }

        static Reply status(int status, String error) {
            return new Reply(status, null, error);
        }
    }
}
