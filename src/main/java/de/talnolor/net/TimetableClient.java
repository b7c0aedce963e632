/*
 * Performs blocking GET requests to the timetable server and turns one member of the JSON answer
 * into a typed object through a shared Gson. Transport and parse failures become AppError, and an
 * error member in the answer becomes RequestError. Any ver member updates VersionInfo.
 */
package de.talnolor.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import de.talnolor.app.AppConfig;
import de.talnolor.app.AppError;
import de.talnolor.data.IndividualSection;
import de.talnolor.data.JourneySection;
import de.talnolor.data.Section;
import de.talnolor.data.request.RequestError;
import de.talnolor.net.server.VersionInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests to the timetable server (setting TIMETABLE_URL): JSON answers, errors as {"error": code}.
 * Blocks; callers run it off the main thread.
 */
public final class TimetableClient {
    /**
     * The JSON type member picks the Section subclass: WALK gives IndividualSection, and anything
     * else gives JourneySection.
     */
    private static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm")
            .registerTypeAdapter(Section.class, (JsonDeserializer<Section>) (json, type, context) -> context.deserialize(json,
                    "WALK".equals(json.getAsJsonObject().get("type").getAsString()) ? IndividualSection.class : JourneySection.class))
            .create();

    private TimetableClient() {
    }

    /**
     * Requests the path (with its query) and returns the member of the answer as the given type.
     */
    public static <T> T get(String path, String member, Type type) throws AppError, RequestError {
        JsonObject answer;
        try {
            // The path is appended as it is, so it must start with a slash and carry its own
            // query.
            URL url = new URL(AppConfig.getInstance().getString("TIMETABLE_URL", "http://127.0.0.1:18081") + path);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            // Status 400 and above reads the error stream, so error answers are parsed as JSON
            // too.
            try (Reader in = new InputStreamReader(connection.getResponseCode() < 400
                    ? connection.getInputStream() : connection.getErrorStream(), "UTF-8")) {
                answer = JsonParser.parseReader(in).getAsJsonObject();
            } finally {
                connection.disconnect();
            }
            // The version is stored before the error check, so even an error answer updates it.
            if (answer.has("ver")) {
                VersionInfo.setVersion(answer.get("ver").getAsDouble());
            }
        } catch (IOException | RuntimeException e) {
            throw new AppError(e);
        }
        if (answer.has("error")) {
            throw new RequestError(answer.get("error").getAsString());
        }
        return GSON.fromJson(answer.get(member), type);
    }
}
