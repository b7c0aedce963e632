package de.talnolor.wear;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the paired wearable device: one node that keeps every message it receives, as
 * "path: payload".
 */
public class WearableNode {

    private static final WearableNode node = new WearableNode();
    private final List<String> received = new ArrayList<>();

    public static WearableNode connect(Context context) {
        return node;
    }

    public synchronized void sendMessage(String path, byte[] data) {
        received.add(path + ": " + new String(data, StandardCharsets.UTF_8));
    }

    public static synchronized List<String> received() {
        return new ArrayList<>(node.received);
    }
}
