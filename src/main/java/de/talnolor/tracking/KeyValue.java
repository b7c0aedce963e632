package de.talnolor.tracking;

/**
 * A named parameter of a tracking call.
 */
public class KeyValue {

    final String key;
    final String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
