package de.talnolor.stub.timetable;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

/**
 * Part of the timetable's server stand-in (its only class).
 * Stand-in for the timetable server that the trip planner talks to: connection search with earlier
 * and later connections, connection details with sections, messages and tariff data, journeys,
 * locations and weather, all computed from the timetable file stubs/server/timetable.json.
 * JSON over HTTP on loopback; errors come as {"error": CODE}.
 */
public final class TimetableServer {
    static final double VERSION = 1.24;
    private static final int INF = Integer.MAX_VALUE / 2;
    private static HttpServer server;
    private final Data data;
    private final Gson gson = new Gson();

    /**
     * Starts the server once, on loopback at the port of the setting TIMETABLE_URL
     * (src/main/assets/app.properties); while another run holds the port, waits for it (up to a
     * minute).
     */
    public static synchronized void start() throws IOException, InterruptedException {
        if (server != null) {
            return;
        }
        Properties settings = new Properties();
        try (InputStream in = new FileInputStream("src/main/assets/app.properties")) {
            settings.load(in);
        }
        int port = new URL(settings.getProperty("TIMETABLE_URL")).getPort();
        TimetableServer timetable = new TimetableServer(new File("stubs/server/timetable.json"));
        for (long end = System.currentTimeMillis() + 60000; server == null; Thread.sleep(200)) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end) {
                    throw e;
                }
            }
        }
        server.createContext("/", timetable::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    TimetableServer(File file) throws IOException {
        try (Reader in = Files.newBufferedReader(file.toPath())) {
            data = gson.fromJson(in, Data.class);
        }
        for (Footpath f : data.footpaths) {
            f.a = stop(f.from);
            f.b = stop(f.to);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                q.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("ver", VERSION);
        try {
            switch (exchange.getRequestURI().getPath()) {
                case "/connections": answer.put("connections", connections(q)); break;
                case "/connection": answer.put("connection", connection(q.get("id"))); break;
                case "/journey": answer.put("journey", journey(q.get("id"), LocalDate.parse(q.get("date")))); break;
                case "/location": answer.put("location", location(stop(q.get("id")))); break;
                case "/weather": answer.put("list", weather(Double.parseDouble(q.get("lat")), Double.parseDouble(q.get("lon")), Integer.parseInt(q.get("count")))); break;
                default: throw new Failure("REQUEST_UNSUPPORTED");
            }
        } catch (Failure f) {
            answer.put("error", f.getMessage());
        } catch (RuntimeException e) {
            answer.put("error", "REQUEST_INVALID");
        }
        byte[] body = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(answer.containsKey("error") ? 400 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- search

    /** from, to (stop names or ids), time (yyyy-MM-ddTHH:mm), dir (at, after, before), options. */
    private List<Object> connections(Map<String, String> q) {
        Stop from = find(q.get("from"));
        Stop to = find(q.get("to"));
        LocalDateTime time = LocalDateTime.parse(q.get("time"));
        Options options = new Options(q);
        List<Route> all = profile(from, to, time.toLocalDate(), options);
        int t = time.getHour() * 60 + time.getMinute();
        String dir = q.getOrDefault("dir", "at");
        List<Object> result = new ArrayList<>();
        if (dir.equals("before")) {
            for (int i = all.size() - 1; i >= 0 && result.size() < 3; i--) {
                if (all.get(i).dep() < t) {
                    result.add(0, json(from, to, time.toLocalDate(), all.get(i), options));
                }
            }
        } else {
            for (Route r : all) {
                if (result.size() < 3 && (r.dep() > t || r.dep() == t && dir.equals("at"))) {
                    result.add(json(from, to, time.toLocalDate(), r, options));
                }
            }
        }
        if (result.isEmpty()) {
            throw new Failure("NO_CONNECTIONS");
        }
        return result;
    }

    /** Recomputes a connection from its id: from~to~date~departure~options. */
    private Object connection(String id) {
        String[] p = id.split("~");
        Stop from = stop(p[0]);
        Stop to = stop(p[1]);
        LocalDate date = LocalDate.parse(p[2]);
        Options options = new Options(Integer.parseInt(p[4]), Integer.parseInt(p[5]), Integer.parseInt(p[6]));
        for (Route r : profile(from, to, date, options)) {
            if (hhmm(r.dep()).equals(p[3])) {
                return json(from, to, date, r, options);
            }
        }
        throw new Failure("CONNECTION_GONE");
    }

    /** All useful connections of the day: one search per possible start, dominated ones dropped. */
    private List<Route> profile(Stop from, Stop to, LocalDate date, Options options) {
        if (from == to) {
            throw new Failure("SAME_LOCATIONS");
        }
        List<Trip> trips = trips(date);
        List<int[]> conns = new ArrayList<>();
        TreeSet<Integer> starts = new TreeSet<>();
        for (int t = 0; t < trips.size(); t++) {
            Trip trip = trips.get(t);
            for (int i = 0; i + 1 < trip.stops.size(); i++) {
                conns.add(new int[] {t, i});
                Stop s = trip.stops.get(i);
                if (s == from) {
                    starts.add(trip.times.get(i));
                }
                for (Footpath f : data.footpaths) {
                    if (f.other(from) == s) {
                        starts.add(trip.times.get(i) - options.walk(f.minutes));
                    }
                }
            }
        }
        conns.sort(Comparator.comparingInt(c -> trips.get(c[0]).times.get(c[1])));
        List<Route> routes = new ArrayList<>();
        for (int start : starts) {
            Route r = route(trips, conns, from, to, start, options);
            if (r != null && routes.stream().noneMatch(o -> o.dep() >= r.dep() && o.arr() <= r.arr())) {
                routes.removeIf(o -> r.dep() >= o.dep() && r.arr() <= o.arr());
                routes.add(r);
            }
        }
        routes.sort(Comparator.comparingInt(Route::dep));
        return routes;
    }

    /** Earliest arrival from a start time: a connection scan over the day's trips and footpaths. */
    private Route route(List<Trip> trips, List<int[]> conns, Stop from, Stop to, int start, Options options) {
        Map<Stop, Integer> arr = new HashMap<>();
        Map<Stop, Leg> via = new HashMap<>();
        Map<Integer, Integer> entered = new HashMap<>();
        arr.put(from, start);
        walk(from, arr, via, options);
        for (int[] c : conns) {
            Trip trip = trips.get(c[0]);
            int dep = trip.times.get(c[1]);
            if (dep < start) {
                continue;
            }
            Stop s = trip.stops.get(c[1]);
            Leg before = via.get(s);
            int change = before != null && before.trip != null ? options.change() : 0;
            if (!entered.containsKey(c[0]) && arr.getOrDefault(s, INF) + change <= dep) {
                entered.put(c[0], c[1]);
            }
            Stop next = trip.stops.get(c[1] + 1);
            if (entered.containsKey(c[0]) && trip.times.get(c[1] + 1) < arr.getOrDefault(next, INF)) {
                arr.put(next, trip.times.get(c[1] + 1));
                via.put(next, new Leg(trip, null, entered.get(c[0]), c[1] + 1, 0, 0));
                walk(next, arr, via, options);
            }
        }
        if (!via.containsKey(to)) {
            return null;
        }
        LinkedList<Leg> legs = new LinkedList<>();
        for (Stop s = to; s != from && legs.size() < 20; ) {
            Leg leg = via.get(s);
            legs.addFirst(leg);
            s = leg.from();
        }
        Leg first = legs.getFirst();
        if (first.trip == null && legs.size() > 1) {
            int d = first.arrTime - first.depTime;
            legs.set(0, new Leg(null, first.path, 0, 0, legs.get(1).dep() - d, legs.get(1).dep()));
        }
        return new Route(legs);
    }

    private void walk(Stop s, Map<Stop, Integer> arr, Map<Stop, Leg> via, Options options) {
        for (Footpath f : data.footpaths) {
            Stop other = f.other(s);
            int t = arr.get(s) + options.walk(f.minutes);
            if (other != null && t < arr.getOrDefault(other, INF)) {
                arr.put(other, t);
                Footpath dir = f.fromStop() == s ? f : f.reversed();
                via.put(other, new Leg(null, dir, 0, 0, arr.get(s), t));
            }
        }
    }

    /** The day's trips of each line running that day, in both directions. */
    private List<Trip> trips(LocalDate date) {
        List<Trip> trips = new ArrayList<>();
        DayOfWeek day = date.getDayOfWeek();
        for (Line line : data.lines) {
            boolean weekend = day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
            if (line.days.equals("Mo-Fr") && weekend) {
                continue;
            }
            int total = ((Number) line.stops.get(line.stops.size() - 1).get(1)).intValue();
            for (int dir = 0; dir < 2; dir++) {
                for (int t = minutes(line.first); t <= minutes(line.last); t += line.every) {
                    Trip trip = new Trip(line, line.name.replace(" ", "") + "-" + dir + "-" + hhmm(t).replace(":", ""), date);
                    for (int i = 0; i < line.stops.size(); i++) {
                        List<Object> s = line.stops.get(dir == 0 ? i : line.stops.size() - 1 - i);
                        int offset = ((Number) s.get(1)).intValue();
                        trip.stops.add(stop((String) s.get(0)));
                        trip.times.add(t + (dir == 0 ? offset : total - offset));
                    }
                    trips.add(trip);
                }
            }
        }
        return trips;
    }

    // ---- answers

    private Map<String, Object> json(Stop from, Stop to, LocalDate date, Route route, Options options) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", String.join("~", from.id, to.id, date.toString(), hhmm(route.dep()),
                String.valueOf(options.minChange), String.valueOf(options.addChange), String.valueOf(options.speed)));
        c.put("date", time(date, route.dep()));
        c.put("arrival", time(date, route.arr()));
        c.put("duration", route.arr() - route.dep());
        List<Object> sections = new ArrayList<>();
        List<Object> messages = new ArrayList<>();
        TreeSet<String> zones = new TreeSet<>();
        int rides = 0;
        for (Leg leg : route.legs) {
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("type", leg.trip == null ? "WALK" : "JOURNEY");
            s.put("departure", stopTime(leg.from(), date, null, leg.dep()));
            s.put("arrival", stopTime(leg.to(), date, leg.arr(), null));
            if (leg.trip == null) {
                List<Object> points = new ArrayList<>();
                points.add(point(leg.path.fromStop().lat, leg.path.fromStop().lon));
                for (double[] p : leg.path.via) {
                    points.add(point(p[0], p[1]));
                }
                points.add(point(leg.path.toStop().lat, leg.path.toStop().lon));
                s.put("polyline", Map.of("points", points));
            } else {
                rides++;
                s.put("journey", journeyHead(leg.trip));
                for (int i = leg.i; i <= leg.j; i++) {
                    zones.add(leg.trip.stops.get(i).zone);
                }
                for (Message m : data.messages) {
                    if (m.line.equals(leg.trip.line.name) && !messages.contains(m)) {
                        messages.add(m);
                    }
                }
            }
            zones.add(leg.from().zone);
            zones.add(leg.to().zone);
            sections.add(s);
        }
        c.put("changes", Math.max(0, rides - 1));
        c.put("sections", sections);
        c.put("summary", Map.of("messageInfo", messages));
        c.put("tariff", rides > 0 ? tariff(zones) : Map.of("groups", List.of(), "notes", List.of()));
        c.put("tariffCountryCode", "DE");
        for (External e : data.external) {
            if (e.stop.equals(to.id)) {
                c.put("externalContent", Map.of("name", e.text, "text", e.text, "type", e.type, "url", e.url));
            }
        }
        return c;
    }

    private Map<String, Object> journeyHead(Trip trip) {
        Map<String, Object> j = new LinkedHashMap<>();
        j.put("id", trip.id);
        j.put("name", trip.line.name);
        j.put("category", trip.line.category);
        j.put("origin", trip.stops.get(0).name);
        j.put("destination", trip.stops.get(trip.stops.size() - 1).name);
        j.put("date", time(trip.date, 0));
        j.put("operationDays", Map.of("text", trip.line.days.equals("Mo-Fr") ? "Mondays to Fridays" : "Daily"));
        return j;
    }

    private Object journey(String id, LocalDate date) {
        for (Trip trip : trips(date)) {
            if (trip.id.equals(id)) {
                Map<String, Object> j = journeyHead(trip);
                List<Object> stops = new ArrayList<>();
                for (int i = 0; i < trip.stops.size(); i++) {
                    int t = trip.times.get(i);
                    stops.add(stopTime(trip.stops.get(i), date, i > 0 ? t : null, i + 1 < trip.stops.size() ? t : null));
                }
                j.put("stops", stops);
                return j;
            }
        }
        throw new Failure("JOURNEY_UNKNOWN");
    }

    private Map<String, Object> stopTime(Stop s, LocalDate date, Integer arr, Integer dep) {
        Map<String, Object> st = new LinkedHashMap<>();
        st.put("location", location(s));
        if (arr != null) {
            st.put("arrival", time(date, arr));
        }
        if (dep != null) {
            st.put("departure", time(date, dep));
        }
        return st;
    }

    private Map<String, Object> location(Stop s) {
        return Map.of("id", s.id, "name", s.name, "zone", s.zone, "point", point(s.lat, s.lon));
    }

    /** Tariff data for the zones that a ride passes: the price is the one for that many zones. */
    private Map<String, Object> tariff(TreeSet<String> zones) {
        Tariff tariff = data.tariff;
        int n = zones.size();
        String zoneText = n + (n == 1 ? " zone" : " zones");
        List<Object> groups = new ArrayList<>();
        Map<String, Object> tickets = new LinkedHashMap<>();
        for (Group g : tariff.groups) {
            List<Object> entries = new ArrayList<>();
            for (Fare fare : g.entries) {
                List<Object> subEntries = new ArrayList<>();
                for (Variant v : fare.variants) {
                    String key = v.ticket + "-" + n;
                    Map<String, String> props = new LinkedHashMap<>();
                    props.put("desc", v.desc);
                    if (v.overview) {
                        props.put("ShowInOverview", "true");
                    }
                    Map<String, Object> info = new LinkedHashMap<>();
                    info.put("name", fare.name);
                    info.put("mainLink", link("TARIFF_WITH_LIB", key));
                    info.put("links", List.of(link("TARIFF_WITH_WEB", tariff.shop + "?ticket=" + key),
                            link("URL_EXT", tariff.shop + "?ticket=" + key)));
                    Map<String, Object> sub = new LinkedHashMap<>();
                    sub.put("name", fare.name);
                    sub.put("level", v.prices.get(Math.min(n, v.prices.size()) - 1));
                    sub.put("zone", zoneText);
                    sub.put("props", props);
                    sub.put("tariffInfo", info);
                    sub.put("ticket", key);
                    subEntries.add(sub);
                    tickets.put(key, Map.of("key", key, "name", fare.name + ", " + v.desc + ", " + zoneText,
                            "requiresLogin", v.login, "libraryType", "EOS"));
                }
                entries.add(Map.of("subEntries", subEntries));
            }
            groups.add(Map.of("key", g.key, "props", Map.of("SetName", g.name, "Remark", g.remark), "entries", entries));
        }
        Map<String, Object> t = new LinkedHashMap<>();
        t.put("groups", groups);
        t.put("tariffInfo", Map.of("name", tariff.name, "mainLink", link("URL_EXT", tariff.shop + "?zones=" + String.join("", zones)), "links", List.of()));
        t.put("tickets", tickets);
        t.put("notes", List.of("Prices for zones " + String.join(", ", zones) + "."));
        return t;
    }

    private static Map<String, Object> link(String type, String value) {
        return Map.of("type", type, "value", Base64.getEncoder().encodeToString(value.getBytes(StandardCharsets.UTF_8)));
    }

    /** count forecasts in steps of three hours from the current one, from the location and the time. */
    private List<Object> weather(double lat, double lon, int count) {
        Weather w = data.weather;
        LocalDateTime slot = LocalDateTime.now().withMinute(0).withSecond(0).withNano(0);
        slot = slot.withHour(slot.getHour() / 3 * 3);
        List<Object> list = new ArrayList<>();
        for (int k = 0; k < count; k++, slot = slot.plusHours(3)) {
            double day = Math.sin(2 * Math.PI * (slot.getHour() - 9) / 24.0);
            double week = Math.cos(2 * Math.PI * slot.getDayOfYear() / 7.0);
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("time", slot.toString().replace('T', ' '));
            f.put("temperature", round(w.temperature + w.swing * day - (lat - 50) * 6));
            f.put("humidity", round(Math.min(100, w.humidity - 12 * day + 5 * week)));
            f.put("windSpeed", round(w.windSpeed + 1.5 * week + Math.abs(lon - 8) * 10));
            f.put("cloudiness", round(Math.max(0, w.cloudiness + 30 * week)));
            f.put("fog", round(slot.getHour() < 9 ? w.fog * 3 : w.fog));
            list.add(f);
        }
        return list;
    }

    // ---- helpers

    private Stop find(String name) {
        if (name != null) {
            for (Stop s : data.stops) {
                if (s.id.equalsIgnoreCase(name.trim()) || s.name.equalsIgnoreCase(name.trim())) {
                    return s;
                }
            }
            for (Stop s : data.stops) {
                if (!name.trim().isEmpty() && s.name.toLowerCase().startsWith(name.trim().toLowerCase())) {
                    return s;
                }
            }
        }
        throw new Failure("LOCATION_UNKNOWN");
    }

    private Stop stop(String id) {
        for (Stop s : data.stops) {
            if (s.id.equals(id)) {
                return s;
            }
        }
        throw new Failure("LOCATION_UNKNOWN");
    }

    private static Map<String, Object> point(double lat, double lon) {
        return Map.of("lat", lat, "lon", lon);
    }

    private static double round(double v) {
        return Math.round(v * 10) / 10.0;
    }

    private static int minutes(String hhmm) {
        return Integer.parseInt(hhmm.substring(0, 2)) * 60 + Integer.parseInt(hhmm.substring(3));
    }

    private static String hhmm(int minutes) {
        return String.format("%02d:%02d", minutes / 60, minutes % 60);
    }

    private static String time(LocalDate date, int minutes) {
        return date.plusDays(minutes / 1440) + "T" + hhmm(minutes % 1440);
    }

    private static final class Failure extends RuntimeException {
        Failure(String code) {
            super(code);
        }
    }

    /** Change time: minimum change time scaled by the change speed (percent), plus additional time. */
    private static final class Options {
        final int minChange;
        final int addChange;
        final int speed;

        Options(Map<String, String> q) {
            this(Integer.parseInt(q.getOrDefault("minChange", "2")), Integer.parseInt(q.getOrDefault("addChange", "0")),
                    Integer.parseInt(q.getOrDefault("speed", "100")));
        }

        Options(int minChange, int addChange, int speed) {
            this.minChange = minChange;
            this.addChange = addChange;
            this.speed = speed <= 0 ? 100 : speed;
        }

        int change() {
            return (int) Math.ceil(minChange * 100.0 / speed) + addChange;
        }

        int walk(int minutes) {
            return (int) Math.ceil(minutes * 100.0 / speed);
        }
    }

    private record Route(LinkedList<Leg> legs) {
        int dep() {
            return legs.getFirst().dep();
        }

        int arr() {
            return legs.getLast().arr();
        }
    }

    /** A ride on a trip from stop index i to j, or a walk along a footpath. */
    private record Leg(Trip trip, Footpath path, int i, int j, int depTime, int arrTime) {
        Stop from() {
            return trip != null ? trip.stops.get(i) : path.fromStop();
        }

        Stop to() {
            return trip != null ? trip.stops.get(j) : path.toStop();
        }

        int dep() {
            return trip != null ? trip.times.get(i) : depTime;
        }

        int arr() {
            return trip != null ? trip.times.get(j) : arrTime;
        }
    }

    private static final class Trip {
        final Line line;
        final String id;
        final LocalDate date;
        final List<Stop> stops = new ArrayList<>();
        final List<Integer> times = new ArrayList<>();

        Trip(Line line, String id, LocalDate date) {
            this.line = line;
            this.id = id;
            this.date = date;
        }
    }

    // ---- the timetable file

    private static final class Data {
        List<Stop> stops;
        List<Line> lines;
        List<Footpath> footpaths;
        List<Message> messages;
        List<External> external;
        Tariff tariff;
        Weather weather;
    }

    private static final class Stop {
        String id;
        String name;
        String zone;
        double lat;
        double lon;
    }

    private static final class Line {
        String name;
        String category;
        String days;
        String first;
        String last;
        int every;
        List<List<Object>> stops;
    }

    private static final class Footpath {
        String from;
        String to;
        int minutes;
        List<double[]> via;
        transient Stop a;
        transient Stop b;

        Stop fromStop() {
            return a;
        }

        Stop toStop() {
            return b;
        }

        Stop other(Stop s) {
            return s == a ? b : s == b ? a : null;
        }

        Footpath reversed() {
            Footpath r = new Footpath();
            r.a = b;
            r.b = a;
            r.via = new ArrayList<>(via);
            java.util.Collections.reverse(r.via);
            return r;
        }
    }

    private static final class Message {
        String line;
        String head;
        String text;
        String from;
        String to;
    }

    private static final class External {
        String stop;
        String text;
        String type;
        String url;
    }

    private static final class Tariff {
        String name;
        String shop;
        List<Group> groups;
    }

    private static final class Group {
        String key;
        String name;
        String remark;
        List<Fare> entries;
    }

    private static final class Fare {
        String name;
        List<Variant> variants;
    }

    private static final class Variant {
        String desc;
        List<Integer> prices;
        boolean overview;
        boolean login;
        String ticket;
    }

    private static final class Weather {
        double temperature;
        double swing;
        double humidity;
        double windSpeed;
        double cloudiness;
        double fog;
    }
}
