/*
 * Stand-in for the app's server, which is not part of this code: a small HTTP server on this
 * machine that answers each call of the app and of ApiService. Its replies are computed from
 * server-data.json beside it (cities with their street grids, service types with their services
 * and tariffs, promo codes, users, resources and existing services); the services that the app
 * creates are kept in memory. The header credentials that the app sends are not checked.
 * Global.URl is http://127.0.0.1:<port>/api/ and Global.URlS is http://127.0.0.1:<port>/api/v2/.
 */
package co.melraria.stubs;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Point;
import com.mapbox.geojson.utils.PolylineUtils;
import com.mapbox.turf.TurfConstants;
import com.mapbox.turf.TurfMeasurement;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StubServer {
    /** A grid address: "Calle 72 # 45-10" lies on calle 72, 10 m past carrera 45. */
    private static final Pattern GRID = Pattern.compile(
            "(?i)^\\s*(calle|cl|carrera|cra|kr)\\.?\\s*(\\d+)\\s*[a-z]?\\s*(?:#|no\\.?)\\s*(\\d+)\\s*[a-z]?\\s*-\\s*(\\d+)");

    private final JsonObject data;
    private final HttpServer http;
    private int lastId;

    /** Starts the server on 127.0.0.1; port 0 takes a free one. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** Starts the server alone, on the port given as argument or by the "server.port" setting. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
        System.out.println("Server stand-in on http://127.0.0.1:" + start(port).port() + "/api/");
    }

    private StubServer(int port) throws IOException {
        data = new Gson().fromJson(new InputStreamReader(
                StubServer.class.getResourceAsStream("/server-data.json"), UTF_8), JsonObject.class);
        for (JsonElement task : data.getAsJsonArray("tasks")) {
            task.getAsJsonObject().add("quote", quote(task.getAsJsonObject()));
            lastId = Math.max(lastId, task.getAsJsonObject().get("id").getAsInt());
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/api/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        JsonObject reply;
        int code = 200;
        try {
            synchronized (this) {
                reply = path.startsWith("/api/v2/")
                        ? answerS(path.substring("/api/v2/".length()), body)
                        : answer(path.substring("/api/".length()), type == null ? "" : type, body);
            }
            if (reply == null) {
                code = 404;
                reply = error("No encontrado: " + path);
            }
        } catch (RuntimeException malformed) {
            code = 400;
            reply = error("Solicitud no válida: " + malformed);
        }
        byte[] out = reply.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    /** The calls on Global.URl and ApiService's; null where there is no such call or item. */
    private JsonObject answer(String path, String type, byte[] body) {
        String[] part = path.split("/");
        switch (part[0]) {
            case "address": {
                Map<String, String> form = form(body);
                Point point = locate(city(Integer.parseInt(form.get("city"))), form.get("address"));
                if (point == null) {
                    return reply("ZERO_RESULTS", "messager", "Dirección no encontrada: " + form.get("address"));
                }
                JsonObject reply = reply("OK", "lat", String.valueOf(point.latitude()));
                reply.addProperty("lng", String.valueOf(point.longitude()));
                return reply;
            }
            case "task": {
                JsonObject task = task(Integer.parseInt(part[1]));
                return task == null ? null : taskReply(task);
            }
            case "validation_phone":
                return validation(part[1], "phone", "3\\d{9}", "El celular");
            case "validation_email":
                return validation(part[1], "email", "[^@\\s]+@[^@\\s]+\\.[a-zA-Z]+", "El correo");
            case "update_photo":
                return photo(type, body);
            default:
                return null;
        }
    }

    /** The calls on Global.URlS; null where there is no such call. */
    private JsonObject answerS(String path, byte[] body) {
        String[] part = path.split("/");
        switch (part[0] + "/" + (part.length > 1 ? part[1] : "")) {
            case "app/cities-service": {
                JsonArray cities = new JsonArray();
                for (JsonElement city : data.getAsJsonArray("cities")) {
                    if (city.getAsJsonObject().getAsJsonArray("types").contains(new JsonPrimitive(Integer.parseInt(part[2])))) {
                        JsonObject item = new JsonObject();
                        item.add("id", city.getAsJsonObject().get("id"));
                        item.add("name", city.getAsJsonObject().get("name"));
                        cities.add(item);
                    }
                }
                return success(cities);
            }
            case "app/list-services": {
                JsonObject type = byId(data.getAsJsonArray("types"), Integer.parseInt(part[2]));
                if (type == null) {
                    return error("Tipo de servicio no encontrado");
                }
                JsonObject list = new JsonObject();
                JsonObject service = new JsonObject();
                service.add("name", type.get("name"));
                list.add("service", service);
                list.add("services", type.get("services"));
                return success(list);
            }
            case "address/": {
                Map<String, String> form = form(body);
                return locate(city(Integer.parseInt(form.get("city"))), form.get("address")) == null
                        ? error("Dirección no encontrada: " + form.get("address"))
                        : success(null);
            }
            case "client/calcule-service":
            case "client/create-service":
                try {
                    JsonObject request = new Gson().fromJson(new String(body, UTF_8), JsonObject.class);
                    JsonObject quote = quote(request);
                    return part[1].equals("calcule-service") ? success(quote) : create(request, quote);
                } catch (IllegalArgumentException refused) {
                    return error(refused.getMessage());
                }
            case "app/services-list":
                return success(history(part.length > 3 ? part[3] : ""));
            default:
                return null;
        }
    }

    /**
     * Prices a request as the app sends it: the service's tariff plus a surcharge per km past the
     * distance that it includes, less the discount of a known promo code. The distance is the
     * great-circle length between the addresses, back to the first one on a round trip.
     * Throws IllegalArgumentException with the reason where it cannot be priced.
     */
    private JsonObject quote(JsonObject request) {
        JsonObject service = service(request.get("service_id").getAsInt());
        JsonObject city = city(request.get("city_id").getAsInt());
        if (service == null) {
            throw new IllegalArgumentException("El servicio no existe");
        }
        if (city == null || !city.getAsJsonArray("types").contains(service.get("type"))) {
            throw new IllegalArgumentException("El servicio no se presta en esta ciudad");
        }
        List<Point> points = new ArrayList<>();
        JsonArray addresses = new JsonArray();
        for (JsonElement item : request.getAsJsonArray("address")) {
            String text = item.getAsJsonObject().get("address").getAsString();
            Point point = locate(city, text);
            if (point == null) {
                throw new IllegalArgumentException("Dirección no encontrada: " + text);
            }
            points.add(point);
            JsonObject address = new JsonObject();
            address.addProperty("latitud", String.valueOf(point.latitude()));
            address.addProperty("longitud", String.valueOf(point.longitude()));
            address.addProperty("direccion_format", text.trim() + ", " + city.get("name").getAsString());
            addresses.add(address);
        }
        JsonElement goBack = request.get("goback");
        if (goBack != null && (goBack.getAsJsonPrimitive().isBoolean() ? goBack.getAsBoolean() : goBack.getAsInt() == 1)) {
            points.add(points.get(0));
        }
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += TurfMeasurement.distance(points.get(i - 1), points.get(i), TurfConstants.UNIT_KILOMETERS);
        }
        km = Math.round(km * 100) / 100.0;
        double addKm = Math.round(Math.max(0, km - service.get("included_km").getAsDouble()) * 100) / 100.0;
        long base = service.get("base").getAsLong();
        long surcharge = Math.round(addKm * service.get("per_km").getAsDouble());
        String code = request.has("code_promo") ? request.get("code_promo").getAsString().trim() : "";
        JsonObject promo = null;
        for (JsonElement known : data.getAsJsonArray("promos")) {
            if (known.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                promo = known.getAsJsonObject();
            }
        }
        long discount = promo == null ? 0 : Math.round((base + surcharge) * promo.get("percent").getAsDouble() / 100);

        JsonObject quote = new JsonObject();
        quote.addProperty("base_value", base);
        quote.addProperty("base_text", "Tarifa base (hasta " + service.get("included_km").getAsString() + " Km)");
        quote.addProperty("distance", km);
        quote.addProperty("add_km", addKm);
        quote.addProperty("distance_surcharge", surcharge);
        quote.addProperty("distance_surcharge_text", "Recargo distancia (" + addKm + " Km)");
        quote.addProperty("declared_value", request.has("declared_value") ? request.get("declared_value").getAsLong() : 0);
        quote.addProperty("discount_status", promo != null);
        quote.addProperty("discount_value", discount);
        quote.addProperty("discount_message", code.isEmpty() ? ""
                : promo == null ? "El código " + code + " no es válido"
                : "Código " + code + ": " + promo.get("percent").getAsString() + "% de descuento");
        quote.addProperty("total_value", base + surcharge - discount);
        JsonArray route = new JsonArray();
        route.add(PolylineUtils.encode(points, 5));
        quote.add("route", route);
        quote.add("address", addresses);
        return quote;
    }

    /** Stores the request as a new service of its user, in status 1, with its quote. */
    private JsonObject create(JsonObject request, JsonObject quote) {
        if (user(request.has("user_id") ? request.get("user_id").getAsString() : "") == null) {
            return error("Usuario no encontrado");
        }
        LocalDateTime now = LocalDateTime.now();
        if (!request.has("date")) {
            request.addProperty("date", now.toLocalDate().toString());
            request.addProperty("time", now.getHour() + ":" + String.format("%02d", now.getMinute()));
        }
        request.addProperty("id", ++lastId);
        request.addProperty("uuid", UUID.randomUUID().toString().substring(0, 8).toUpperCase());
        request.addProperty("status", 1);
        request.add("quote", quote);
        data.getAsJsonArray("tasks").add(request);
        JsonObject created = new JsonObject();
        created.addProperty("id", lastId);
        return success(created);
    }

    private JsonObject taskReply(JsonObject task) {
        JsonObject quote = task.getAsJsonObject("quote");
        int status = task.get("status").getAsInt();
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.add("status_string", data.getAsJsonArray("statuses").get(status));
        reply.add("uuid", task.get("uuid"));
        reply.add("base_value", quote.get("base_value"));
        reply.add("add_km", quote.get("add_km"));
        reply.add("add_km_value", quote.get("distance_surcharge"));
        reply.add("total_value", quote.get("total_value"));
        reply.add("overview_polyline", quote.get("route"));
        JsonArray addresses = new JsonArray();
        for (JsonElement item : quote.getAsJsonArray("address")) {
            JsonObject address = new JsonObject();
            address.add("lat", item.getAsJsonObject().get("latitud"));
            address.add("lng", item.getAsJsonObject().get("longitud"));
            address.add("address", item.getAsJsonObject().get("direccion_format"));
            addresses.add(address);
        }
        reply.add("address", addresses);
        if (status >= 3 && status <= 5) {
            reply.add("resource", byId(data.getAsJsonArray("resources"), task.get("resource").getAsInt()));
        }
        return reply;
    }

    /** The user's services, newest first. */
    private JsonArray history(String userId) {
        JsonArray list = new JsonArray();
        JsonArray tasks = data.getAsJsonArray("tasks");
        for (int i = tasks.size() - 1; i >= 0; i--) {
            JsonObject task = tasks.get(i).getAsJsonObject();
            if (!task.get("user_id").getAsString().equals(userId)) {
                continue;
            }
            JsonObject service = service(task.get("service_id").getAsInt());
            JsonObject entry = new JsonObject();
            entry.add("id", task.get("id"));
            entry.add("uuid", task.get("uuid"));
            entry.add("status_id", task.get("status"));
            entry.add("status_string", data.getAsJsonArray("statuses").get(task.get("status").getAsInt()));
            entry.addProperty("date_text", task.get("date").getAsString() + " " + task.get("time").getAsString());
            entry.add("price", task.getAsJsonObject("quote").get("total_value"));
            entry.add("km", task.getAsJsonObject("quote").get("distance"));
            entry.add("service_name", service.get("name"));
            entry.add("service_type_id", service.get("type"));
            list.add(entry);
        }
        return list;
    }

    /** A phone or e-mail is valid when it has the form and no user has it yet. */
    private JsonObject validation(String value, String field, String form, String what) {
        if (!value.matches(form)) {
            return error(what + " no es válido");
        }
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get(field).getAsString().equalsIgnoreCase(value)) {
                return error(what + " ya está registrado");
            }
        }
        return reply("success", "message", what + " está disponible");
    }

    /** Stores the size of the image part of a multipart upload as the photo of the user id_user. */
    private JsonObject photo(String type, byte[] body) {
        String boundary = "--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1");
        String userId = null;
        int image = 0;
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            if (headers.contains("filename=")) {
                image = content.length();
            } else if (headers.contains("name=\"id_user\"")) {
                userId = new String(content.getBytes(ISO_8859_1), UTF_8);
            }
        }
        JsonObject user = user(userId);
        if (user == null) {
            return error("Usuario no encontrado");
        }
        if (image == 0) {
            return error("La foto está vacía");
        }
        user.addProperty("photo_bytes", image);
        return reply("success", "message", "Foto actualizada");
    }

    /** The point of a grid address in the city, or null where the text is no grid address. */
    private static Point locate(JsonObject city, String address) {
        Matcher grid = GRID.matcher(address == null ? "" : address);
        if (city == null || !grid.find()) {
            return null;
        }
        String kind = grid.group(1).toLowerCase();
        double street = Integer.parseInt(grid.group(2));
        double cross = Integer.parseInt(grid.group(3)) + Integer.parseInt(grid.group(4)) / 100.0;
        boolean calle = kind.equals("calle") || kind.equals("cl");
        JsonArray origin = city.getAsJsonArray("origin");
        JsonArray spacing = city.getAsJsonArray("spacing");
        double lat = origin.get(0).getAsDouble() + (calle ? street : cross) * spacing.get(0).getAsDouble();
        double lng = origin.get(1).getAsDouble() + (calle ? cross : street) * spacing.get(1).getAsDouble();
        return Point.fromLngLat(Math.round(lng * 1e5) / 1e5, Math.round(lat * 1e5) / 1e5);
    }

    private JsonObject city(int id) {
        return byId(data.getAsJsonArray("cities"), id);
    }

    private JsonObject task(int id) {
        return byId(data.getAsJsonArray("tasks"), id);
    }

    /** The service with the id, with the id of its type added as "type". */
    private JsonObject service(int id) {
        for (JsonElement type : data.getAsJsonArray("types")) {
            JsonObject service = byId(type.getAsJsonObject().getAsJsonArray("services"), id);
            if (service != null) {
                JsonObject found = service.deepCopy();
                found.add("type", type.getAsJsonObject().get("id"));
                return found;
            }
        }
        return null;
    }

    private JsonObject user(String id) {
        for (JsonElement user : data.getAsJsonArray("users")) {
            if (user.getAsJsonObject().get("id").getAsString().equals(id)) {
                return user.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject byId(JsonArray items, int id) {
        for (JsonElement item : items) {
            if (item.getAsJsonObject().get("id").getAsInt() == id) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> form(byte[] body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, UTF_8).split("&")) {
            String[] field = pair.split("=", 2);
            form.put(URLDecoder.decode(field[0], UTF_8), field.length > 1 ? URLDecoder.decode(field[1], UTF_8) : "");
        }
        return form;
    }

    private static JsonObject reply(String status, String key, String value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", status);
        reply.addProperty(key, value);
        return reply;
    }

    private static JsonObject success(JsonElement data) {
        JsonObject reply = reply("success", "message", "");
        reply.add("data", data);
        return reply;
    }

    /** An error carries its reason as "message" and as "status_message", which other callers read. */
    private static JsonObject error(String message) {
        JsonObject reply = reply("error", "message", message);
        reply.addProperty("status_message", message);
        return reply;
    }
}
