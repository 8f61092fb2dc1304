/*
 * Stand-in for the shop's REST backend, which no registry serves: a small working server on the
 * JDK's com.sun.net.httpserver. Its catalogue (categories, products with their sizes, offers, the
 * merchant, the terms text, states with their cities) comes from catalogue.json beside it; users,
 * carts, orders and addresses live in memory, and every answer is computed from them and the
 * request. Errors answer a 4xx status with {"message": "..."}.
 * Start it alone with: mvn -q exec:java -Dexec.mainClass=shopbackend.ShopServer -Dexec.classpathScope=test
 */
package shopbackend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Users, carts, placed orders and saved addresses live in this instance's fields and change only
 * through handle, which is synchronized, so concurrent requests are applied one at a time; the
 * catalogue is read once in the constructor.
 */
public class ShopServer {
    /**
     * Port main uses when no argument is given.
     */
    public static final int PORT = 18080;

    private final HttpServer server;
    private final String base;
    private final JSONObject catalogue;
    /**
     * Users keyed by their current mobile number; insertion order is the order userById scans, and
     * updateUser re-inserts a user at the end.
     */
    private final Map<String, JSONObject> usersByMobile = new LinkedHashMap<>();
    /**
     * At most one open cart per user id, created lazily by openOrder and dropped by checkout.
     */
    private final Map<Long, JSONObject> openOrders = new HashMap<>();
    /**
     * Checked-out orders in the order they were placed; ordersOf filters this list by user.
     */
    private final List<JSONObject> placedOrders = new ArrayList<>();
    /**
     * Saved addresses per user id; addressesOf creates an empty array on first lookup, so even a
     * read leaves an entry behind.
     */
    private final Map<Long, JSONArray> addresses = new HashMap<>();
    /**
     * Each counter starts at 1 and is only ever incremented, so an id is never reused after its
     * user, order or line is gone.
     */
    private long nextUserId = 1, nextOrderId = 1, nextItemId = 1;
    /** Each API request as "METHOD address body", in order: what the app sent. */
    public final List<String> requests = new ArrayList<>();

    /** An answer other than 200: its status and message. */
    static class Refusal extends Exception {
        /**
         * HTTP status that handle sends instead of 200.
         */
        final int status;

        Refusal(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /**
     * The catalogue is loaded before the socket is bound, so a missing or malformed catalogue.json
     * fails construction with no server left running; once constructed it already accepts requests
     * on localhost, and callers must call stop to free the port.
     */
    public ShopServer(int port) throws IOException, JSONException {
        catalogue = new JSONObject(new String(read(resource("catalogue.json")), StandardCharsets.UTF_8));
        base = "http://localhost:" + port + "/";
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        // Every path goes to handle, which does its own routing.
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        // A non-numeric first argument throws NumberFormatException before any server starts.
        new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("Shop backend stand-in on http://localhost:" + (args.length > 0 ? args[0] : PORT));
    }

    public void stop() {
        // A delay of zero stops at once, without waiting for exchanges in progress to finish.
        server.stop(0);
    }

    private static InputStream resource(String name) throws IOException {
        // A name without a leading slash resolves relative to this class's package, so
        // images/a.png is looked up as shopbackend/images/a.png on the classpath.
        InputStream in = ShopServer.class.getResourceAsStream(name);
        // Thrown instead of returning null so handle answers an unknown image with 400.
        if (in == null) throw new IOException("no resource " + name);
        return in;
    }

    private static byte[] read(InputStream in) throws IOException {
        // Closes the stream whether reading succeeds or not, so callers need not close it
        // themselves.
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    /**
     * Images and the terms text come straight from resources and the catalogue; every other path
     * is routed through answer as JSON and only those are logged in requests. Errors while reading
     * or answering still become a response: a Refusal keeps its status, and any IO, JSON or
     * runtime error becomes 400 with the exception text as message.
     */
    private synchronized void handle(HttpExchange exchange) throws IOException {
        // A proxied request (the app's fixed cities address) carries the whole address: only its path counts.
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            // substring(1) drops the leading slash so the resource name stays relative, e.g.
            // /images/a.png reads images/a.png.
            if (path.startsWith("/images/")) {
                body = read(resource(path.substring(1)));
                // Set only after the read succeeds, so a failed image lookup answers with the JSON
                // content type.
                type = "image/png";
            } else if (path.equals("/file/downloadFile/TermsAndConditions.txt")) {
                body = catalogue.getString("terms").getBytes(StandardCharsets.UTF_8);
                type = "text/plain; charset=utf-8";
            } else {
                // Trimmed so a body of only whitespace counts as empty.
                String text = new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
                // The log keeps the full request URI, query included, while routing uses only the
                // path.
                requests.add(method + " " + exchange.getRequestURI() + " " + text);
                // Calls without a body get an empty object, so routes can still read optional
                // fields; a body that is not a JSON object throws JSONException and answers 400.
                JSONObject request = text.isEmpty() ? new JSONObject() : new JSONObject(text);
                // answer gives either a JSONObject or a JSONArray, and both serialize through
                // toString.
                body = answer(method, path, request)
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Refusal refusal) {
            status = refusal.status;
            body = message(refusal.getMessage());
        } catch (IOException | JSONException | RuntimeException e) {
            status = 400;
            body = message(e.toString());
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // A positive length makes the server send the body with that fixed Content-Length.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] message(String text) {
        // quote escapes the text and adds the surrounding quotes, so messages with quotes or
        // newlines still give valid JSON.
        return ("{\"message\":" + JSONObject.quote(text) + "}").getBytes(StandardCharsets.UTF_8);
    }

    private Object answer(String method, String path, JSONObject req)
            throws Refusal, JSONException {
        // Trailing slashes are dropped and the leading slash leaves an empty first part, e.g. GET
        // /users/getByMobileNo/5550001111/ gives parts empty, users, getByMobileNo, 5550001111, so
        // route is GET /users/getByMobileNo and arg is 5550001111; parts after the fourth are
        // ignored.
        String[] parts = path.replaceAll("/+$", "").split("/");
        String route = method + " /" + (parts.length > 1 ? parts[1] : "") + "/" + (parts.length > 2 ? parts[2] : "");
        // arg is null when the path has only two segments: user lookups then answer 404,
        // removeItem answers 400 and the category-wise list returns every product.
        String arg = parts.length > 3 ? parts[3] : null;
        switch (route) {
            case "POST /users/create":
                return createUser(req);
            case "GET /users/getByMobileNo":
                return user(arg);
            case "POST /users/update":
                return updateUser(req);
            case "PUT /users/changePassword":
                return changePassword(arg, req.optString("oldPassword"), req.optString("newPassword"));
            case "GET /users/getUserAddressesByUId":
                return addressesOf(userById(arg));
            case "GET /users/isUserAddressSaved":
                // Answers the strings yes or no, not a boolean.
                return new JSONObject().put("isUserAddressSaved", addressesOf(userById(arg)).length() > 0 ? "yes" : "no");
            case "POST /order_summary/createOrderSummary":
                // Returns the user's existing open cart when there is one, so repeated calls give
                // the same osId.
                return openOrder(userById(req.getString("uId")));
            case "GET /order_summary/getCurrentInvoice":
                return currentInvoice(userById(arg));
            case "POST /order_summary/checkout":
                return checkout(userById(req.getString("uId")), req.getJSONObject("address"), req.optString("note"));
            case "GET /order_summary/getUserOrderSummary":
                return ordersOf(userById(arg));
            case "POST /order_item/addItem":
                return addItem(userById(req.getString("uId")), req.getString("pId"),
                        req.getString("productQuantity"), req.getString("productUnit"));
            case "POST /order_item/incrItem":
                return changeItem(userById(req.getString("uId")), req.getString("pId"), 1);
            case "POST /order_item/decrItem":
                return changeItem(userById(req.getString("uId")), req.getString("pId"), -1);
            case "DELETE /order_item/removeItem":
                // A non-numeric line id throws NumberFormatException, which handle answers with
                // 400.
                return removeItem(Long.parseLong(arg));
            case "GET /order_item/getUserItems":
                // Reading the items also creates an empty cart when the user has none.
                return openOrder(userById(arg)).getJSONArray("items");
            case "GET /products/getAll":
                return products(null);
            case "GET /products/getProductsListCategoryWise":
                return products(arg);
            case "GET /categories/getAll":
                return withImages(catalogue.getJSONArray("categories"), "imagePath");
            case "GET /offers/getAllOfferProducts":
                return offers();
            case "GET /merchant/getDetails":
                return withImages(catalogue.getJSONObject("merchant"), "sliderOnePath", "sliderTwoPath", "sliderThreePath");
            case "GET /cities/cities_array.json":
                return catalogue.getJSONArray("states");
            default:
                // Any method and address pair not listed, including a known address with the wrong
                // method, answers 404.
                throw new Refusal(404, "No such address: " + method + " " + path);
        }
    }

    // ---- users ----

    private static final String[] USER_FIELDS = {"name", "mobileNo", "emailId", "password", "securityQuestion", "answer"};

    /**
     * Fields missing from the request are stored as empty strings, since optString defaults to
     * empty; only mobileNo must be present and unused.
     */
    private JSONObject createUser(JSONObject req) throws Refusal, JSONException {
        String mobile = req.optString("mobileNo");
        if (mobile.isEmpty()) throw new Refusal(400, "Mobile number is required");
        if (usersByMobile.containsKey(mobile)) throw new Refusal(409, "Mobile number " + mobile + " is already registered");
        // Ids come from nextUserId, so the first user gets 1 and the second 2.
        JSONObject user = new JSONObject().put("uId", nextUserId++);
        for (String field : USER_FIELDS) user.put(field, req.optString(field));
        usersByMobile.put(mobile, user);
        return user;
    }

    private JSONObject user(String mobile) throws Refusal {
        JSONObject user = usersByMobile.get(mobile);
        if (user == null) throw new Refusal(404, "No user is registered with mobile number " + mobile);
        return user;
    }

    /**
     * Linear scan comparing the decimal text of each uId with the argument, so 3 matches 3 but not
     * 03, and a null argument finds nobody and answers 404.
     */
    private JSONObject userById(String uId) throws Refusal {
        for (JSONObject user : usersByMobile.values()) {
            if (String.valueOf(user.optLong("uId")).equals(uId)) return user;
        }
        throw new Refusal(404, "No user with id " + uId);
    }

    private JSONObject updateUser(JSONObject req) throws Refusal, JSONException {
        JSONObject user = userById(req.optString("uId"));
        // Without mobileNo in the request the current number is kept.
        String mobile = req.optString("mobileNo", user.getString("mobileNo"));
        JSONObject other = usersByMobile.get(mobile);
        if (other != null && other != user) throw new Refusal(409, "Mobile number " + mobile + " is already registered");
        // The old key is removed before re-insertion so a changed number leaves no stale entry;
        // with the number unchanged this only moves the user to the end of the map.
        usersByMobile.remove(user.getString("mobileNo"));
        // Fields absent from the request keep their stored value; present ones, even empty
        // strings, overwrite it, and uId is never touched.
        for (String field : USER_FIELDS) user.put(field, req.optString(field, user.getString(field)));
        usersByMobile.put(mobile, user);
        return user;
    }

    private JSONObject changePassword(String mobile, String oldPassword, String newPassword) throws Refusal, JSONException {
        JSONObject user = user(mobile);
        // The stored password must match exactly; a missing oldPassword is compared as an empty
        // string.
        if (!user.getString("password").equals(oldPassword)) throw new Refusal(400, "Old password is wrong");
        if (newPassword == null || newPassword.isEmpty()) throw new Refusal(400, "New password is required");
        // put returns the object itself, so the whole updated user is the answer.
        return user.put("password", newPassword);
    }

    private JSONArray addressesOf(JSONObject user) {
        // The array is stored on first use and the same instance is returned afterwards, so
        // checkout can append to it in place.
        return addresses.computeIfAbsent(user.optLong("uId"), id -> new JSONArray());
    }

    // ---- orders ----

    private JSONObject openOrder(JSONObject user) throws JSONException {
        long uId = user.getLong("uId");
        JSONObject order = openOrders.get(uId);
        if (order == null) {
            long osId = nextOrderId++;
            // Order and invoice numbers are osId plus 1000, e.g. osId 1 gives ORD1001 and INV1001;
            // userId and customerId both hold the user's id.
            order = new JSONObject().put("osId", osId).put("orderNo", "ORD" + (1000 + osId))
                    .put("invoiceNo", "INV" + (1000 + osId)).put("userId", uId).put("customerId", uId)
                    .put("paymentOption", "Cash on delivery").put("note", "").put("invoiceStatus", "Open")
                    .put("items", new JSONArray());
            openOrders.put(uId, order);
        }
        // Totals are recomputed on every call, so item changes since the last read show up here.
        return totals(order);
    }

    /**
     * Works out the order's subTotal, deliveryCharges, total and noOfItems from its lines; every
     * reader of an open order gets it through openOrder, which calls this.
     */
    private JSONObject totals(JSONObject order) throws JSONException {
        JSONArray items = order.getJSONArray("items");
        long subTotal = 0, count = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // e.g. lines at rate 40 times 3 and 25 times 2 give subTotal 170 and noOfItems 5;
            // noOfItems counts units, not lines.
            subTotal += item.getLong("productRate") * item.getLong("orderItemQuantity");
            count += item.getLong("orderItemQuantity");
        }
        // Delivery is charged only when the cart holds at least one unit, so an empty cart totals
        // 0.
        long delivery = count == 0 ? 0 : catalogue.getLong("deliveryCharges");
        return order.put("subTotal", subTotal).put("deliveryCharges", delivery)
                .put("total", subTotal + delivery).put("noOfItems", count);
    }

    private JSONObject currentInvoice(JSONObject user) throws JSONException {
        JSONObject order = openOrder(user);
        JSONObject invoice = new JSONObject().put("subTotal", order.get("subTotal"))
                .put("deliveryCharges", order.get("deliveryCharges")).put("total", order.get("total"));
        JSONArray saved = addressesOf(user);
        // Only the most recently saved address is attached; with none saved the invoice has no
        // address key.
        if (saved.length() > 0) invoice.put("address", saved.get(saved.length() - 1));
        return invoice;
    }

    private JSONObject checkout(JSONObject user, JSONObject address, String note) throws Refusal, JSONException {
        JSONObject order = openOrder(user);
        // An empty cart is refused before anything changes.
        if (order.getJSONArray("items").length() == 0) throw new Refusal(400, "The cart is empty");
        order.put("invoiceStatus", "Pending").put("note", note).put("address", address)
                .put("createdAt", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
        placedOrders.add(order);
        // Once out of openOrders the order is no longer reached by item calls, so its totals stay
        // as computed at the start of checkout.
        openOrders.remove(user.getLong("uId"));
        JSONArray saved = addressesOf(user);
        boolean known = false;
        // Addresses are compared by their serialized JSON text; only an exact match avoids saving
        // a duplicate.
        for (int i = 0; i < saved.length(); i++) known |= saved.getJSONObject(i).toString().equals(address.toString());
        if (!known) saved.put(address);
        // Opens a fresh empty cart at once, so the next read sees a new osId.
        openOrder(user);
        return order;
    }

    private JSONArray ordersOf(JSONObject user) throws JSONException {
        JSONArray orders = new JSONArray();
        for (JSONObject order : placedOrders) {
            // Returns the stored order objects themselves, in placement order.
            if (order.getLong("userId") == user.getLong("uId")) orders.put(order);
        }
        return orders;
    }

    // ---- cart lines ----

    private JSONObject addItem(JSONObject user, String pId, String quantity, String unit) throws Refusal, JSONException {
        // Product and size are checked before openOrder, so an unknown product or size creates no
        // cart.
        JSONObject product = product(pId);
        JSONArray combinations = product.getJSONArray("productCombinationList");
        JSONObject size = null;
        for (int i = 0; i < combinations.length(); i++) {
            JSONObject c = combinations.getJSONObject(i);
            // A size matches on both quantity and unit text; if several match, the last one wins.
            if (c.getString("quantity").equals(quantity) && c.getString("unit").equals(unit)) size = c;
        }
        if (size == null) throw new Refusal(404, product.getString("productName") + " has no size " + quantity + unit);
        JSONObject order = openOrder(user);
        JSONArray items = order.getJSONArray("items");
        JSONObject line = null;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // A line is one product in one size: productUnit joins quantity and unit, e.g. 500 and
            // g give 500g, so another size of the same product gets its own line.
            if (item.getString("pId").equals(pId) && item.getString("productUnit").equals(quantity + unit)) line = item;
        }
        if (line == null) {
            line = new JSONObject().put("oiId", nextItemId++).put("pId", pId)
                    .put("productName", product.getString("productName")).put("productUnit", quantity + unit)
                    .put("productRate", size.getLong("sellingPrice"))
                    .put("productImagePath", base + product.getString("imagePath")).put("orderItemQuantity", 0);
            items.put(line);
        }
        // A new line starts at 0, so this leaves it at 1, and each repeat add of that size raises
        // it by one; the rate was fixed at the size's sellingPrice when the line was created.
        line.put("orderItemQuantity", line.getLong("orderItemQuantity") + 1);
        return line;
    }

    private JSONObject changeItem(JSONObject user, String pId, int by) throws Refusal, JSONException {
        JSONObject order = openOrder(user);
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // Matches on pId alone, so with several sizes of one product in the cart only the
            // first such line changes.
            if (item.getString("pId").equals(pId)) {
                long quantity = item.getLong("orderItemQuantity") + by;
                item.put("orderItemQuantity", quantity);
                // At zero or below the line is removed and the answer is clamped to 0, e.g.
                // decrementing a quantity of 1 removes the line and answers 0.
                if (quantity <= 0) items.remove(i);
                return new JSONObject().put("orderItemQuantity", Math.max(quantity, 0));
            }
        }
        throw new Refusal(404, "The product is not in the cart");
    }

    private JSONObject removeItem(long oiId) throws Refusal, JSONException {
        // Searches every user's open cart, since the address carries only the line id; placed
        // orders are not searched.
        for (JSONObject order : openOrders.values()) {
            JSONArray items = order.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).getLong("oiId") == oiId) {
                    // Answers with the removed line itself.
                    return (JSONObject) items.remove(i);
                }
            }
        }
        throw new Refusal(404, "No cart line " + oiId);
    }

    // ---- catalogue ----

    private JSONObject product(String pId) throws Refusal, JSONException {
        JSONArray products = catalogue.getJSONArray("products");
        for (int i = 0; i < products.length(); i++) {
            // pId is compared as a string and the first match is returned.
            if (products.getJSONObject(i).getString("pId").equals(pId)) return products.getJSONObject(i);
        }
        throw new Refusal(404, "No product " + pId);
    }

    private JSONArray products(String categoryName) throws JSONException {
        JSONArray all = catalogue.getJSONArray("products"), chosen = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            // A null category, as from getAll, keeps every product; otherwise the name must match
            // exactly.
            if (categoryName == null || all.getJSONObject(i).getString("categoryName").equals(categoryName)) {
                chosen.put(all.getJSONObject(i));
            }
        }
        return withImages(chosen, "imagePath");
    }

    private JSONArray offers() throws Refusal, JSONException {
        JSONArray offers = catalogue.getJSONArray("offers"), flat = new JSONArray();
        for (int i = 0; i < offers.length(); i++) {
            JSONObject offer = offers.getJSONObject(i);
            JSONObject product = product(offer.getString("pId"));
            // size is an index into the product's size list; an index out of range throws
            // JSONException and the whole request answers 400, and an unknown pId answers 404.
            JSONObject size = product.getJSONArray("productCombinationList").getJSONObject(offer.getInt("size"));
            JSONObject row = withImages(product, "imagePath");
            // Each offer becomes one flat row: the product without its size list, plus the offered
            // size's unit, quantity and prices.
            row.remove("productCombinationList");
            for (String key : new String[]{"unit", "quantity", "sellingPrice", "marketPrice"}) row.put(key, size.get(key));
            flat.put(row);
        }
        return flat;
    }

    /** Copies of the rows with their image paths made into addresses of this server. */
    private JSONArray withImages(JSONArray rows, String key) throws JSONException {
        JSONArray copies = new JSONArray();
        for (int i = 0; i < rows.length(); i++) copies.put(withImages(rows.getJSONObject(i), key));
        return copies;
    }

    /** A copy of the row with its image paths made into addresses of this server. */
    private JSONObject withImages(JSONObject row, String... keys) throws JSONException {
        // Round-tripping through text makes a deep copy, so rewriting paths never changes the
        // catalogue itself; a missing key throws JSONException.
        JSONObject copy = new JSONObject(row.toString());
        for (String key : keys) copy.put(key, base + copy.getString(key));
        return copy;
    }
}
