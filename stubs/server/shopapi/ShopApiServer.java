// Stand-in for the shop's back-end API server (which can't be had here): a small working in-memory server for shop 58, used by the tests and run by hand (see README).
package shopapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShopApiServer {
    static final String SHOP_ID = "58";
    static final List<String> CUSTOMER_ROUTES = Arrays.asList("DELETE logout", "GET profile",
            "POST add_to_cart", "POST delete_from_cart", "POST sync_cart", "GET get_cart_details",
            "POST create_order", "GET orders", "GET address", "POST address");
    static final Pattern CANCEL = Pattern.compile("POST order/(\\d+)/cancel");
    static final Pattern ADDRESS = Pattern.compile("(PUT|DELETE) address/(\\d+)");

    /** A refused request: answered with HTTP `http` and an envelope carrying `status` and the message. */
    static class Refused extends RuntimeException {
        final int status, http;
        Refused(int status, String message) { this(status, 200, message); }
        Refused(int status, int http, String message) { super(message); this.status = status; this.http = http; }
    }

    static class Customer {
        int id, points;
        String name, phone, location;
        Cart cart; // the open cart
        final Map<Integer, JsonObject> addresses = new LinkedHashMap<>();
    }
    static class Line { int id, item; double quantity; JsonElement cutType; }
    static class Cart { int id, owner; final List<Line> lines = new ArrayList<>(); Date created = new Date(), updated = created; }
    static class Order {
        int id, owner, timeSlot;
        Cart cart;
        String status = "Placed", note;
        JsonObject address;
        Date created = new Date(), updated = created;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Random random = new SecureRandom();
    private final JsonObject shop;
    private final JsonArray categories, cutTypes, timeSlots;
    private final Map<Integer, JsonObject> items = new LinkedHashMap<>();
    private final Map<String, Customer> customers = new HashMap<>(); // by phone
    private final Map<String, String> keys = new HashMap<>();        // phone -> current access key
    private final Map<String, Customer> tokens = new HashMap<>();
    private final Map<Integer, Cart> carts = new HashMap<>();
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private int customerSeq, cartSeq, lineSeq, orderSeq, addressSeq;

    private ShopApiServer(int port, String dataFile) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        shop = data.getAsJsonObject("shop");
        categories = data.getAsJsonArray("categories");
        cutTypes = data.getAsJsonArray("cut_types");
        timeSlots = data.getAsJsonArray("time_slots");
        for (JsonElement e : data.getAsJsonArray("items")) items.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        executor = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-stub"); t.setDaemon(true); return t; });
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::handle);
    }

    public static ShopApiServer start(int port, String dataFile) {
        try {
            ShopApiServer s = new ShopApiServer(port, dataFile);
            // The dispatcher thread inherits daemon status from the thread that starts it.
            Thread t = new Thread(s.http::start);
            t.setDaemon(true);
            t.start();
            t.join();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        }
    }

    public int getPort() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); executor.shutdownNow(); }

    /** The phone's current access key (what the SMS would carry), or null. */
    public synchronized String accessKey(String phone) { return keys.get(phone); }

    /** The shop staff's side: moves an order to another status, e.g. "Dispatched". */
    public synchronized void setOrderStatus(int orderId, String status) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("No order " + orderId);
        o.status = status;
        o.updated = new Date();
    }

    public static void main(String[] args) throws InterruptedException {
        ShopApiServer s = start(Integer.getInteger("shop.stub.port", 8058), System.getProperty("shop.stub.data", "stubs/shop-data.json"));
        System.out.println("Shop API stub for shop 58 on http://127.0.0.1:" + s.getPort());
        new CountDownLatch(1).await();
    }

    // ---- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String out;
        try {
            String body = read(ex.getRequestBody());
            synchronized (this) {
                JsonObject answer = route(ex.getRequestMethod(), ex.getRequestURI().getPath(),
                        query(ex.getRequestURI().getRawQuery()), body, ex.getRequestHeaders().getFirst("Authorization"));
                if (answer == null) { code = 404; answer = envelope(404, "Not found", null); }
                out = gson.toJson(answer);
            }
        } catch (Refused r) {
            code = r.http;
            out = gson.toJson(envelope(r.status, r.getMessage(), null));
        } catch (RuntimeException e) {
            code = 500;
            out = gson.toJson(envelope(500, "Server error: " + e, null));
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) q.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
        return q;
    }

    private static JsonObject envelope(int status, String message, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("count", data == null || data.isJsonNull() ? 0 : data.isJsonArray() ? data.getAsJsonArray().size() : 1);
        o.add("data", data);
        return o;
    }

    private static JsonObject ok(String message, JsonElement data) { return envelope(200, message, data); }

    // ---- JSON helpers (a malformed value refuses the request with 400)

    private static String str(JsonElement o, String key) {
        JsonElement v = o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        return v != null && v.isJsonPrimitive() ? v.getAsString() : null;
    }

    private static Double num(JsonElement o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) return null;
        try { return Double.valueOf(s.trim()); } catch (NumberFormatException e) { throw new Refused(400, "Bad number for " + key + ": " + s); }
    }

    private static Integer id(JsonElement o, String key) {
        Double d = num(o, key);
        return d == null ? null : d.intValue();
    }

    private static Integer id(Map<String, String> q, String key) {
        JsonObject o = new JsonObject();
        o.addProperty(key, q.get(key));
        return id(o, key);
    }

    private static Integer required(Integer value, String key) {
        if (value == null) throw new Refused(400, "Missing " + key);
        return value;
    }

    private static JsonArray list(JsonElement o, String key) {
        JsonElement v = key == null ? o : o != null && o.isJsonObject() ? o.getAsJsonObject().get(key) : null;
        if (v == null || v.isJsonNull()) return new JsonArray();
        if (!v.isJsonArray()) throw new Refused(400, "Expected a list" + (key == null ? "" : " for " + key));
        return v.getAsJsonArray();
    }

    private static JsonObject message(String kind, String text) {
        JsonObject o = new JsonObject();
        o.addProperty(kind, text);
        return o;
    }

    private static String time(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    private static void checkShop(String shopId) {
        if (shopId == null || !SHOP_ID.equals(shopId.trim())) throw new Refused(404, "Unknown shop");
    }

    private static JsonObject findById(JsonArray list, int id) {
        for (JsonElement e : list) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    // ---- routes

    private JsonObject route(String method, String path, Map<String, String> q, String raw, String auth) {
        if (!path.startsWith("/api/v1/") || !path.endsWith("/")) return null;
        String key = method + " " + path.substring(8, path.length() - 1);
        JsonElement body;
        try {
            body = raw.trim().isEmpty() ? JsonNull.INSTANCE : new JsonParser().parse(raw);
        } catch (JsonParseException e) {
            throw new Refused(400, "Malformed JSON body");
        }
        switch (key) {
            case "GET shop_info": checkShop(q.get("shop_id")); return ok("Shop info", shop);
            case "GET categories": {
                checkShop(q.get("shop_id"));
                JsonObject o = ok("Categories", categories);
                o.addProperty("time", time(new Date()));
                return o;
            }
            case "GET items": checkShop(q.get("shop_id")); return ok("Items", items(q));
            case "GET cut_types": checkShop(q.get("shop_id")); return ok("Cut types", cutTypes);
            case "GET time_slots": checkShop(q.get("shop_id")); return ok("Time slots", timeSlots);
            case "POST signup": return signup(q.get("shop_id"), body);
            case "POST forgot_password": {
                checkShop(str(body, "shop_id"));
                String phone = str(body, "phone");
                if (phone == null || !customers.containsKey(phone)) throw new Refused(404, "No customer with phone number " + phone + "; please sign up");
                return ok(sendKey(phone), null);
            }
            case "POST login": return login(body);
        }
        Matcher cancel = CANCEL.matcher(key), address = ADDRESS.matcher(key);
        boolean isCancel = cancel.matches(), isAddress = address.matches();
        if (!isCancel && !isAddress && !CUSTOMER_ROUTES.contains(key)) return null;
        String token = auth != null && auth.startsWith("Token ") ? auth.substring(6).trim() : "";
        Customer c = tokens.get(token);
        if (c == null) throw new Refused(401, 401, "Invalid Access token.");
        if (isCancel) return cancel(c, Integer.parseInt(cancel.group(1)));
        if (isAddress) return address(c, address.group(1), Integer.parseInt(address.group(2)), body);
        switch (key) {
            case "DELETE logout": tokens.remove(token); return ok("Logged out", null);
            case "GET profile": return ok("Profile", customerJson(c));
            case "POST add_to_cart": {
                Cart cart = openCart(c);
                JsonArray response = new JsonArray();
                for (JsonElement e : list(body, null)) response.add(putLine(cart, e, new ArrayList<>()));
                return ok("Cart updated", cartEdit(cart, response));
            }
            case "POST delete_from_cart": return deleteFromCart(c, body);
            case "POST sync_cart": {
                if (!body.isJsonObject() || !body.getAsJsonObject().has("cart")) throw new Refused(400, "Missing cart");
                Cart cart = openCart(c);
                List<Line> old = new ArrayList<>(cart.lines);
                cart.lines.clear();
                for (JsonElement e : list(body.getAsJsonObject().get("cart"), "cart_items")) putLine(cart, e, old);
                cart.updated = new Date();
                return ok("Cart synced", cartJson(cart));
            }
            case "GET get_cart_details": {
                int id = required(id(q, "cart"), "cart");
                Cart cart = carts.get(id);
                if (cart == null || cart.owner != c.id) throw new Refused(404, "Cart " + id + " not found");
                return ok("Cart details", cartJson(cart));
            }
            case "POST create_order": return createOrder(c, body);
            case "GET orders": {
                JsonArray list = new JsonArray();
                List<Order> all = new ArrayList<>(orders.values());
                for (int i = all.size() - 1; i >= 0; i--) if (all.get(i).owner == c.id) list.add(orderJson(all.get(i)));
                return ok("Orders", list);
            }
            case "GET address": {
                JsonArray list = new JsonArray();
                for (JsonObject a : c.addresses.values()) list.add(a);
                return ok("Addresses", list);
            }
            case "POST address": {
                JsonObject a = addressFrom(body, addressSeq + 1);
                c.addresses.put(++addressSeq, a);
                return ok("Address added", a);
            }
        }
        return null;
    }

    private JsonArray items(Map<String, String> q) {
        JsonArray list = new JsonArray();
        String search = q.get("search");
        Integer category = search == null ? id(q, "category") : null;
        for (JsonObject it : items.values()) {
            if (search != null) {
                String s = search.trim().toLowerCase(Locale.ROOT);
                if (!(str(it, "name") + " " + str(it, "description")).toLowerCase(Locale.ROOT).contains(s)) continue;
            } else if (category != null && it.get("category").getAsInt() != category) continue;
            list.add(it);
        }
        return list;
    }

    private JsonObject signup(String shopId, JsonElement body) {
        checkShop(shopId);
        String phone = str(body, "phone"), name = str(body, "name");
        if (phone == null || !phone.matches("\\d{10}")) throw new Refused(400, "Phone number must be exactly 10 digits");
        if (name == null || name.trim().isEmpty()) throw new Refused(400, "Name is required");
        Customer c = customers.get(phone);
        if (c == null) {
            c = new Customer();
            c.id = ++customerSeq;
            c.phone = phone;
            customers.put(phone, c);
        }
        c.name = name.trim();
        c.location = str(body, "location");
        return ok(sendKey(phone), null);
    }

    private String sendKey(String phone) {
        String key = String.format("%06d", random.nextInt(1000000));
        keys.put(phone, key);
        System.out.println("SMS to " + phone + ": your access key is " + key);
        return "Access key sent to " + phone;
    }

    private JsonObject login(JsonElement body) {
        String phone = str(body, "phone"), password = str(body, "password");
        String key = phone == null ? null : keys.get(phone);
        if (key == null || !key.equals(password)) throw new Refused(401, "Invalid phone number or access key");
        Customer c = customers.get(phone);
        byte[] b = new byte[20];
        random.nextBytes(b);
        StringBuilder token = new StringBuilder();
        for (byte x : b) token.append(String.format("%02x", x));
        tokens.put(token.toString(), c);
        JsonObject data = new JsonObject();
        data.addProperty("token", token.toString());
        data.add("cart", cartJson(openCart(c)));
        data.add("shop", shop);
        data.add("customer", customerJson(c));
        return ok("Logged in", data);
    }

    private static JsonObject customerJson(Customer c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("name", c.name);
        o.addProperty("phone", c.phone);
        o.addProperty("location", c.location);
        o.addProperty("is_active", true);
        o.addProperty("points", c.points);
        return o;
    }

    // ---- cart

    private Cart openCart(Customer c) {
        if (c.cart == null) {
            c.cart = new Cart();
            c.cart.id = ++cartSeq;
            c.cart.owner = c.id;
            carts.put(c.cart.id, c.cart);
        }
        return c.cart;
    }

    private static Line find(List<Line> lines, int item) {
        for (Line l : lines) if (l.item == item) return l;
        return null;
    }

    /** Sets one item's line from a {item, quantity, cut_type} object; `old` offers lines to reuse (sync). */
    private JsonObject putLine(Cart cart, JsonElement e, List<Line> old) {
        try {
            Integer itemId = id(e, "item");
            JsonObject item = itemId == null ? null : items.get(itemId);
            if (item == null) return message("error", "Unknown item " + itemId);
            String name = str(item, "name");
            Double quantity = num(e, "quantity");
            if (quantity == null) return message("error", "Missing quantity for " + name);
            Integer cutType = id(e, "cut_type");
            if (cutType != null && cutType != -1 && findById(cutTypes, cutType) == null) return message("error", "Unknown cut type " + cutType + " for " + name);
            cart.updated = new Date();
            Line line = find(cart.lines, itemId);
            if (quantity <= 0) {
                if (line == null) return message("success", name + " is not in the cart");
                cart.lines.remove(line);
                return message("success", "Removed " + name + " from the cart");
            }
            boolean added = line == null;
            if (added) {
                line = find(old, itemId);
                if (line == null) { line = new Line(); line.id = ++lineSeq; line.item = itemId; }
                cart.lines.add(line);
            }
            line.quantity = quantity;
            line.cutType = e.getAsJsonObject().has("cut_type") ? e.getAsJsonObject().get("cut_type") : JsonNull.INSTANCE;
            return message("success", (added ? "Added " : "Updated ") + name + " in the cart");
        } catch (Refused r) {
            return message("error", r.getMessage());
        }
    }

    private JsonObject deleteFromCart(Customer c, JsonElement body) {
        Cart cart = openCart(c);
        JsonArray response = new JsonArray();
        for (JsonElement e : list(body, "items")) {
            Integer itemId = id(e, "item");
            Line line = itemId == null ? null : find(cart.lines, itemId);
            if (itemId == null || !items.containsKey(itemId)) response.add(message("error", "Unknown item " + itemId));
            else if (line == null) response.add(message("error", str(items.get(itemId), "name") + " is not in the cart"));
            else {
                cart.lines.remove(line);
                cart.updated = new Date();
                response.add(message("success", "Removed " + str(items.get(itemId), "name") + " from the cart"));
            }
        }
        return ok("Cart updated", cartEdit(cart, response));
    }

    private JsonObject cartEdit(Cart cart, JsonArray response) {
        JsonObject data = new JsonObject();
        data.add("cart", cartJson(cart));
        data.add("response", response);
        return data;
    }

    private static long cents(double amount) { return Math.round(amount * 100); }

    /** The cart with its totals, computed from the catalogue prices and the shop's offer and round-off. */
    private JsonObject cartJson(Cart cart) {
        double total = 0, discount = 0;
        JsonArray lines = new JsonArray();
        for (Line l : cart.lines) {
            JsonObject item = items.get(l.item);
            total += item.get("price").getAsDouble() * l.quantity;
            discount += item.get("discount").getAsDouble() * l.quantity;
            JsonObject o = new JsonObject();
            o.addProperty("id", l.id);
            o.addProperty("item", l.item);
            o.addProperty("quantity", l.quantity);
            o.add("cut_type", l.cutType);
            lines.add(o);
        }
        long totalC = cents(total), discountC = cents(discount), sub = totalC - discountC;
        long offer = Math.round(sub * shop.get("order_discount").getAsDouble() / 100);
        long after = sub - offer, roundOff = cents(shop.get("round_off_amount").getAsDouble());
        long rounded = roundOff > 0 ? Math.floorMod(after, roundOff) : 0;
        JsonObject o = new JsonObject();
        o.addProperty("id", cart.id);
        o.addProperty("total_amount", totalC / 100.0);
        o.addProperty("total_discount", discountC / 100.0);
        o.addProperty("offer_discount_amount", offer / 100.0);
        o.addProperty("rounded_amount", rounded / 100.0);
        o.addProperty("amount_payable", (after - rounded) / 100.0);
        o.add("cart_items", lines);
        o.addProperty("created_at", time(cart.created));
        o.addProperty("updated_at", time(cart.updated));
        return o;
    }

    // ---- orders

    private JsonObject createOrder(Customer c, JsonElement body) {
        int cartId = required(id(body, "cart"), "cart");
        int addressId = required(id(body, "delivery_address"), "delivery_address");
        int slot = required(id(body, "time_slot"), "time_slot");
        Cart cart = openCart(c), given = carts.get(cartId);
        if (given == null || given.owner != c.id) throw new Refused(404, "Cart " + cartId + " not found");
        if (given != cart) throw new Refused(400, "Cart " + cartId + " has already been ordered");
        if (cart.lines.isEmpty()) throw new Refused(400, "Cart is empty");
        JsonObject address = c.addresses.get(addressId);
        if (address == null) throw new Refused(404, "Address " + addressId + " not found");
        if (findById(timeSlots, slot) == null) throw new Refused(404, "Time slot " + slot + " not found");
        Order o = new Order();
        o.id = ++orderSeq;
        o.owner = c.id;
        o.cart = cart;
        o.note = str(body, "note");
        o.timeSlot = slot;
        o.address = address.deepCopy();
        orders.put(o.id, o);
        c.cart = null;
        openCart(c);
        return ok("Order placed", orderJson(o));
    }

    private JsonObject orderJson(Order o) {
        JsonObject j = new JsonObject();
        j.addProperty("id", o.id);
        j.add("cart", cartJson(o.cart));
        j.addProperty("status", o.status);
        j.addProperty("note", o.note);
        j.addProperty("time_slot", o.timeSlot);
        j.addProperty("created_at", time(o.created));
        j.addProperty("updated_at", time(o.updated));
        j.add("deliver_address", o.address);
        return j;
    }

    private JsonObject cancel(Customer c, int id) {
        Order o = orders.get(id);
        if (o == null || o.owner != c.id) throw new Refused(404, "Order " + id + " not found");
        if (!o.status.equals("Placed") && !o.status.equals("Processed"))
            throw new Refused(400, "Order " + id + " can't be cancelled now: it is " + o.status);
        o.status = "Cancelled";
        o.updated = new Date();
        return ok("Order " + id + " cancelled", orderJson(o));
    }

    // ---- addresses

    private static JsonObject addressFrom(JsonElement body, int id) {
        String name = str(body, "name"), phone = str(body, "phone");
        if (name == null || name.trim().isEmpty() || phone == null || phone.trim().isEmpty())
            throw new Refused(400, "Name and phone are required");
        JsonObject a = new JsonObject();
        a.addProperty("id", id);
        for (String k : new String[]{"name", "phone", "pin", "address_1", "address_2"}) a.addProperty(k, str(body, k));
        Double lat = num(body, "lat"), lon = num(body, "lon");
        a.addProperty("lat", lat == null ? 0 : lat);
        a.addProperty("lon", lon == null ? 0 : lon);
        a.addProperty("city", str(body, "city"));
        a.addProperty("district", str(body, "district"));
        return a;
    }

    private JsonObject address(Customer c, String method, int id, JsonElement body) {
        if (!c.addresses.containsKey(id)) throw new Refused(404, "Address " + id + " not found");
        if (method.equals("DELETE")) return ok("Address deleted", c.addresses.remove(id));
        JsonObject a = addressFrom(body, id);
        c.addresses.put(id, a);
        return ok("Address updated", a);
    }
}
