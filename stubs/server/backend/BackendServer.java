// Replacement for the app's backend at http://cabs.example/api/: a small HTTP server on this machine.
// It takes absolute request URIs, so the JVM's http.proxyHost/http.proxyPort lead the app's
// unchanged URLs here. Each answer is computed from the request and the data held below.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendServer {

    /** Passengers by access token. */
    public final Map<String, JsonObject> passengers = new HashMap<>();
    /** Drivers on duty: driverNumber, driverName, lat, lng, taxiType, unitCode, favouriteOf (passenger ids). */
    public final List<JsonObject> drivers = new ArrayList<>();
    /** Defined places: suburbName, lat, lng, unitCode. */
    public final List<JsonObject> places = new ArrayList<>();
    public final List<JsonObject> bookings = new ArrayList<>();
    public final Map<Integer, String> pushTokens = new HashMap<>();
    private HttpServer server;

    public static BackendServer startWithSampleData() throws IOException {
        BackendServer backend = new BackendServer();
        backend.passengers.put("token-7", json("{id:7,displayName:'Ann Lee',isDefault:true,email:'ann@example.com',payment:null,paymentCode:null,emergencyNumber:'000'}"));
        backend.places.add(json("{suburbName:'Melbourne Airport',lat:-37.669,lng:144.841,unitCode:3000}"));
        backend.places.add(json("{suburbName:'Sydney Airport',lat:-33.939,lng:151.175,unitCode:2000}"));
        backend.start();
        return backend;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange);
            } catch (RuntimeException e) {
                reply(exchange, 400, error(String.valueOf(e)));
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/api/?", "");
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(parts[0], parts.length > 1 ? parts[1] : "");
        }
        String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject body = text.isEmpty() ? new JsonObject() : json(text);
        JsonObject passenger = passengers.get(query.get("accessToken"));
        if (path.isEmpty()) {
            reply(exchange, 200, new JsonObject());
        } else if (path.equals("firebase/register")) {
            pushTokens.put(body.get("userId").getAsInt(), body.get("token").getAsString());
            reply(exchange, 200, new JsonObject());
        } else if (path.equals("places/defined")) {
            JsonObject result = new JsonObject();
            result.add("responseData", new Gson().toJsonTree(select(places, "unitCode", query.get("unitCode"))));
            reply(exchange, 200, result);
        } else if (path.equals("taxis/nearby")) {
            JsonArray taxis = new JsonArray();
            for (JsonObject driver : select(select(drivers, "taxiType", query.get("taxiType")), "unitCode", query.get("unitCode"))) {
                if (distance(driver, Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lng")))
                        <= Double.parseDouble(query.get("radius"))) {
                    taxis.add(driver);
                }
            }
            JsonObject result = new JsonObject();
            result.add("taxiNearByResponseData", taxis);
            reply(exchange, 200, result);
        } else if (passenger == null) {
            reply(exchange, 401, error("Invalid access token"));
        } else if (path.equals("passenger/profile")) {
            JsonObject result = new JsonObject();
            result.add("mPassenger", passenger);
            reply(exchange, 200, result);
        } else if (path.equals("bookings/estimate")) {
            JsonObject pickup = body.getAsJsonObject("mPickupLocation");
            JsonObject dropOff = body.getAsJsonObject("mDropOffLocation");
            double metres = distance(pickup, dropOff.get("lat").getAsDouble(), dropOff.get("lng").getAsDouble());
            float fare = Math.round(420 + metres * 0.22) / 100f;
            JsonObject data = new JsonObject();
            data.addProperty("mEstimatedFare", fare);
            data.addProperty("mEstimatedDistance", (float) metres);
            data.addProperty("mEstimatedDuration", (int) Math.ceil(metres / 500));
            data.addProperty("authoriseAmount", Math.round(fare * 120) / 100f);
            JsonObject result = new JsonObject();
            result.add("mEstimateData", data);
            reply(exchange, 200, result);
        } else if (path.equals("drivers/closest-favourite")) {
            double lat = Double.parseDouble(query.get("lat"));
            double lng = Double.parseDouble(query.get("lng"));
            JsonObject closest = null;
            for (JsonObject driver : drivers) {
                if (driver.getAsJsonArray("favouriteOf").contains(passenger.get("id"))
                        && (closest == null || distance(driver, lat, lng) < distance(closest, lat, lng))) {
                    closest = driver;
                }
            }
            JsonObject result = new JsonObject();
            if (closest != null) {
                JsonObject data = new JsonObject();
                data.add("driverNumber", closest.get("driverNumber"));
                data.add("driverName", closest.get("driverName"));
                data.add("latitude", closest.get("lat"));
                data.add("longitude", closest.get("lng"));
                result.add("driverData", data);
            }
            reply(exchange, 200, result);
        } else if (path.equals("bookings")) {
            if (!body.has("mPickupLocation") || body.get("passengerId").getAsInt() != passenger.get("id").getAsInt()) {
                reply(exchange, 422, error("A booking needs a pickup and its own passenger"));
                return;
            }
            bookings.add(body);
            JsonObject result = new JsonObject();
            result.addProperty("bookingId", bookings.size());
            reply(exchange, 200, result);
        } else if (path.equals("payments/client-token")) {
            JsonObject result = new JsonObject();
            result.addProperty("responseData", "sandbox_" + query.get("unitCode") + "_" + UUID.randomUUID());
            reply(exchange, 200, result);
        } else {
            reply(exchange, 404, error("No such endpoint: " + path));
        }
    }

    private static List<JsonObject> select(List<JsonObject> items, String key, String value) {
        return items.stream().filter(item -> item.get(key).getAsString().equals(value)).toList();
    }

    /** Metres on the earth's surface from point to (lat, lng). */
    private static double distance(JsonObject point, double lat, double lng) {
        double dLat = Math.toRadians(lat - point.get("lat").getAsDouble());
        double dLng = Math.toRadians(lng - point.get("lng").getAsDouble());
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(point.get("lat").getAsDouble())) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    public static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        return error;
    }

    private static void reply(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
