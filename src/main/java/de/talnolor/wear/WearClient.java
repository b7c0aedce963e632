/*
 * Connects to a wearable node when constructed, then sends each message as UTF-8 JSON bytes under
 * the given path.
 */
package de.talnolor.wear;

import android.content.Context;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Sends messages, as JSON, to the connected wearable node.
 */
public class WearClient {

    private final WearableNode node;

    public WearClient(Context context) {
        node = WearableNode.connect(context);
    }

    public void sendMessage(String path, Object message) {
        // A new Gson is made per call, and the message must be something Gson can serialise.
        node.sendMessage(path, new Gson().toJson(message).getBytes(StandardCharsets.UTF_8));
    }
}
