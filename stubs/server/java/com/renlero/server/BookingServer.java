/*
 * Stand-in for the booking API server (https://api.booking-host.example, every call of OneWayApi
 * and ApiClient). It holds the seed data of stubs/server/data/*.json and what the app sends it
 * (users, tokens, bookings...), and answers each call from those. Each part of the app has its
 * routes in its own class, registered in start().
 */
package com.renlero.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class BookingServer {

    private static BookingServer shared;

    final StandInServer http = new StandInServer();
    /** Seed data: the members of every stubs/server/data/*.json file. */
    public final JsonObject data = new JsonObject();
    /** Users by id, as JSON objects of the fields the app sends and reads. */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new LinkedHashMap<>();
    /** Bookings by bookId, as JSON objects of the fields the app sends and reads. */
    public final Map<String, JsonObject> bookings = new LinkedHashMap<>();

    /** The one server of this JVM, started on first use; the app's API address points at it. */
    public static synchronized BookingServer shared() throws IOException {
        if (shared == null) {
            shared = new BookingServer().start();
            System.setProperty("renlero.api.url", shared.url());
        }
        return shared;
    }

    public BookingServer start() throws IOException {
        File[] files = new File("stubs/server/data").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(text).getAsJsonObject().entrySet()) {
                    data.add(entry.getKey(), entry.getValue());
                }
            }
        }
        new AccountRoutes(this).register(http);
        new DashboardRoutes(this).register(http);
        new PushRoutes(this).register(http);
        new PaymentRoutes(this).register(http);
        new RidesRoutes(this).register(http);
        new ShareRoutes(this).register(http);
        new OneWayRoutes(this).register(http);
        new OutstationRoutes(this).register(http);
        new LocalRoutes(this).register(http);
        new SdrtRoutes(this).register(http);
        http.start();
        return this;
    }

    public String url() {
        return http.url();
    }

    public java.util.List<String> log() {
        return http.log();
    }

    void log(String line) {
        http.log(line);
    }

    String issueToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, userId);
        return token;
    }

    /** The user the request's access_token was issued to; a 401 like an OAuth server's otherwise. */
    JsonObject user(StandInServer.Request request) {
        String userId = tokens.get(request.query.get("access_token"));
        if (userId == null) {
            JsonObject error = new JsonObject();
            error.addProperty("error", "invalid_token");
            error.addProperty("error_description", "Invalid access token: " + request.query.get("access_token"));
            throw new StandInServer.HttpError(401, error);
        }
        return users.get(userId);
    }

    JsonObject findUser(String field, String value) {
        for (JsonObject user : users.values()) {
            if (user.has(field) && user.get(field).getAsString().equals(value)) {
                return user;
            }
        }
        return null;
    }
}
