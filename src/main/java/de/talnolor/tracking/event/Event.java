/*
 * Serializable tracking event with a name and ordered params, built from config definitions or
 * straight from a key. A definition's name is its "out" attribute, falling back to "key". Its
 * params come from "param" children of the definition and of every ancestor, each looked up by key
 * in the caller's values and possibly rewritten by "value-replacement" children.
 */
package de.talnolor.tracking.event;

import de.talnolor.app.config.tracking.ConfigElement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Event implements Serializable {

    private String name;
    private List<EventParam> params;

    private Event(String name) {
        this.name = name;
        this.params = new ArrayList<>();
    }

    public static Event fromEventDefinition(ConfigElement definition, Map<String, String> values) {

        Event event = new Event(resolveName(definition));

        // An empty value map skips the walk, so the event gets no params at all.
        if (values.size() > 0) {

            ConfigElement currentDef = definition;

            // collect the params of the definition and of all its parents
            while(currentDef != null) {

                for (ConfigElement paramDef : currentDef.getChildren()) {
                    if ("param".equals(paramDef.getName())) {

                        String value = resolveParamValue(paramDef, values);

                        // Params whose key is missing from the caller's values are left out.
                        if (value != null) {
                            event.addParam(new EventParam(
                                    resolveName(paramDef),
                                    value
                            ));
                        }
                    }
                }

                currentDef = currentDef.getParent();
            }
        }

        return event;
    }

    private static String resolveName(ConfigElement definition) {

        String name = definition.getAttribute("out");

        // Empty or missing "out" falls back to "key": out="" and key="login" give "login".
        if (name == null || name.length() <= 0) {
            name = definition.getAttribute("key");
        }

        return name;
    }

    private static String resolveParamValue(ConfigElement paramDef, Map<String, String> values) {
        String paramKey = paramDef.getAttribute("key");
        String out = values.get(paramKey);
        if (out != null) {
            // every matching replacement is applied in order to the current value
            for (ConfigElement repl : paramDef.getChildren()) {
                if ("value-replacement".equals(repl.getName())) {
                    String inKey = repl.getAttribute("key");
                    // Replacements chain: value "1" with replacements 1→yes then yes→Y ends as
                    // "Y".
                    if (out.equals(inKey)) {
                        out = resolveName(repl);
                    }
                }
            }
        }
        return out;
    }

    public String getName() {
        return this.name;
    }

    private void addParam(EventParam param) {
        this.params.add(param);
    }

    /**
     * Returns the event's own list, so callers see and share its contents.
     */
    public List<EventParam> getParams() {
        return params;
    }

    public static Event fromPrefixedDefinition(ConfigElement eventDefinition, String id, Map<String, String> params) {
        Event event = new Event(buildPrefixedName(eventDefinition, id));

        // Any non-empty map yields exactly one "value" param holding params.get("value"), which is
        // null when that key is absent.
        if (params.size() > 0) {
            event.addParam(new EventParam(
                    "value",
                    params.get("value")
            ));

        }
        return event;
    }

    private static String buildPrefixedName(ConfigElement eventDefinition, String id) {
        // Example: out="ticket" and id "buy" give "ticket-buy".
        return resolveName(eventDefinition) + "-" + id;
    }

    public static Event create(final String key, final Map<String, String> values){
        Event event = new Event(key);

        // Param order follows the map's iteration order.
        for (Map.Entry<String, String> value : values.entrySet()) {
            event.addParam(new EventParam(
                    value.getKey(),
                    value.getValue()
            ));
        }

        return event;
    }

}
