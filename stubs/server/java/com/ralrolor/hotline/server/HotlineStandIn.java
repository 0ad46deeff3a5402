/*
 * Stand-in for the chat/FAQ SDK's server (com.ralrolor.hotline, com.tordemex.konotor: the URLs of
 * ApiUrls, under /users/{alias}/). It is no copy of it: it keeps in memory what it is sent (users,
 * messages, votes, CSAT answers, events, read marks) and answers from that.
 */
package com.ralrolor.hotline.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renlero.server.StandInServer;
import com.renlero.server.StandInServer.HttpError;
import com.renlero.server.StandInServer.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HotlineStandIn {

    public final StandInServer server = new StandInServer();
    public final Map<String, JsonObject> users = new LinkedHashMap<>();
    /** Messages by channel id. */
    public final Map<String, List<JsonObject>> messages = new LinkedHashMap<>();
    /** Votes by article id: {upvotes, downvotes}. */
    public final Map<String, JsonObject> articles = new LinkedHashMap<>();
    /** CSAT answers by conversation id. */
    public final Map<String, JsonObject> csat = new LinkedHashMap<>();
    public final List<JsonObject> events = new ArrayList<>();
    /** Read marks by channel id. */
    public final Map<String, Long> readUpto = new LinkedHashMap<>();

    public HotlineStandIn start() throws IOException {
        server.route("/users/", this::answer).start();
        return this;
    }

    public String url() {
        return server.url();
    }

    public void stop() {
        server.stop();
    }

    private synchronized JsonElement answer(Request request) {
        List<String> args = request.pathArgs;
        JsonObject user = users.computeIfAbsent(args.get(0), alias -> {
            JsonObject created = new JsonObject();
            created.addProperty("alias", alias);
            return created;
        });
        String call = args.size() > 1 ? args.get(1) : "";
        switch (call) {
            case "":
                return updateUser(user, request.body.getAsJsonObject("user"));
            case "activity":
                user.addProperty("lastActivityMillis", System.currentTimeMillis());
                return user;
            case "version":
                user.addProperty("versionCode", request.intParam("versionCode"));
                return user;
            case "messages":
                return messages(request, request.body.getAsJsonArray("messages"));
            case "faq":
                return vote(request, args.get(5), request.body.getAsJsonObject("article"));
            case "conversations":
                return csat(request, args.get(2), request.body.getAsJsonObject("csatResponse"));
            case "events":
                return events(request.body.getAsJsonArray("events"));
            case "read_status":
                return readStatus(request);
            default:
                return refuse(404, "No such call: " + call);
        }
    }

    private JsonElement updateUser(JsonObject user, JsonObject update) {
        for (Map.Entry<String, JsonElement> field : update.entrySet()) {
            if (field.getKey().equals("meta") && user.has("meta")) {
                field.getValue().getAsJsonObject().entrySet().forEach(m -> user.getAsJsonObject("meta").add(m.getKey(), m.getValue()));
            } else if (!field.getKey().equals("alias")) {
                user.add(field.getKey(), field.getValue().deepCopy());
            }
        }
        return user;
    }

    private JsonElement messages(Request request, JsonArray batch) {
        for (JsonElement element : batch) {
            JsonObject message = element.getAsJsonObject();
            if (!message.has("channelId") || !message.has("text")) {
                return refuse(400, "A message needs a channel and a text");
            }
        }
        JsonObject answer = new JsonObject();
        for (JsonElement element : batch) {
            String channelId = element.getAsJsonObject().get("channelId").getAsString();
            List<JsonObject> channel = messages.computeIfAbsent(channelId, id -> new ArrayList<>());
            channel.add(element.getAsJsonObject());
            answer.addProperty(channelId, channel.size());
        }
        return answer;
    }

    private JsonElement vote(Request request, String articleId, JsonObject vote) {
        JsonObject article = articles.computeIfAbsent(articleId, id -> {
            JsonObject created = new JsonObject();
            created.addProperty("id", id);
            created.addProperty("upvotes", 0);
            created.addProperty("downvotes", 0);
            return created;
        });
        String votes = vote.has("upvote") ? "upvotes" : vote.has("downvote") ? "downvotes" : null;
        if (votes == null) {
            return refuse(400, "Unknown vote " + vote);
        }
        article.addProperty(votes, article.get(votes).getAsInt() + 1);
        JsonObject answer = new JsonObject();
        answer.add("article", article);
        return answer;
    }

    private JsonElement csat(Request request, String conversationId, JsonObject response) {
        int stars = response.has("stars") ? response.get("stars").getAsInt() : 0;
        if (stars < 1 || stars > 5) {
            return refuse(400, "Stars go from 1 to 5");
        }
        csat.put(conversationId, response);
        throw new HttpError(201, response); // created
    }

    /** Each event gets its status: "200" taken, "422" (no name) refused. */
    private JsonElement events(JsonArray batch) {
        JsonArray result = new JsonArray();
        for (JsonElement element : batch) {
            JsonObject event = element.getAsJsonObject();
            boolean named = event.has("name") && !event.get("name").getAsString().isEmpty();
            if (named) {
                events.add(event);
            }
            JsonObject status = new JsonObject();
            status.addProperty("status", named ? "200" : "422");
            result.add(status);
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        return answer;
    }

    private JsonElement readStatus(Request request) {
        String channelId = request.param("channelId");
        if (channelId == null) {
            return refuse(400, "No channel");
        }
        readUpto.merge(channelId, Long.parseLong(request.param("readUpto")), Math::max);
        JsonObject answer = new JsonObject();
        answer.addProperty("channelId", channelId);
        answer.addProperty("readUpto", readUpto.get(channelId));
        return answer;
    }

    private static JsonElement refuse(int code, String error) {
        JsonObject answer = new JsonObject();
        answer.addProperty("error", error);
        throw new HttpError(code, answer);
    }
}
