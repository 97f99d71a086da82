package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Server stand-in: the store of the app's server. Collections of JSON objects, loaded from the
 * seed file (data/seed.json) and changed by the requests. A seed string "@-2h", "@+30m", "@+1d",
 * "@0" is a time relative to the load, turned into epoch milliseconds; items without an image
 * get the served placeholder picture.
 */
public final class Store {
    public final JsonObject db;
    public final long loaded = System.currentTimeMillis();

    Store(File seed) throws IOException {
        db = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        times(db);
        for (String c : new String[]{"examTypes", "classics", "books", "ebooks", "videos", "series", "products", "forums", "focus"})
            for (JsonObject o : all(c)) if (!o.has("image")) o.addProperty("image", "~/pic.png");
    }

    private void times(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
                JsonElement v = en.getValue();
                if (v.isJsonPrimitive() && v.getAsString().startsWith("@")) en.setValue(new JsonPrimitive(String.valueOf(at(v.getAsString()))));
                else times(v);
            }
        } else if (e.isJsonArray()) {
            for (JsonElement v : e.getAsJsonArray()) times(v);
        }
    }

    private long at(String s) {
        if (s.length() < 3) return loaded;
        char unit = s.charAt(s.length() - 1);
        long n = Long.parseLong(s.substring(1, s.length() - 1).replace("+", ""));
        return loaded + n * (unit == 'd' ? 86400000L : unit == 'h' ? 3600000L : 60000L);
    }

    public JsonArray arr(String coll) {
        if (!db.has(coll)) db.add(coll, new JsonArray());
        return db.getAsJsonArray(coll);
    }

    public List<JsonObject> all(String coll) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : arr(coll)) l.add(e.getAsJsonObject());
        return l;
    }

    /** Objects whose field k equals v (as text); v null gives all. */
    public List<JsonObject> where(String coll, String k, String v) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject o : all(coll)) if (v == null || v.equals(s(o, k))) l.add(o);
        return l;
    }

    public JsonObject first(String coll, String k, String v) {
        for (JsonObject o : all(coll)) if (v != null && v.equals(s(o, k))) return o;
        return null;
    }

    public JsonObject get(String coll, String id) {
        return first(coll, "id", id);
    }

    public JsonObject add(String coll, JsonObject o) {
        if (!o.has("id")) {
            long max = 0;
            for (JsonObject x : all(coll)) max = Math.max(max, num(s(x, "id")));
            o.addProperty("id", String.valueOf(max + 1));
        }
        arr(coll).add(o);
        return o;
    }

    public boolean remove(String coll, JsonObject o) {
        JsonArray a = arr(coll);
        for (int i = 0; i < a.size(); i++) if (a.get(i) == o) { a.remove(i); return true; }
        return false;
    }

    /** An object from key, value pairs; null values are left out. */
    public static JsonObject o(Object... kv) {
        return put(new JsonObject(), kv);
    }

    /** Sets the key, value pairs on o (null values are left out) and returns it. */
    public static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    public static String s(JsonObject o, String k) {
        if (o == null) return "";
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    public static long num(String v) {
        try { return Long.parseLong(v.trim()); } catch (Exception e) { return 0; }
    }

    /** A copy of o with only the given fields ("to=from" renames). */
    public static JsonObject pick(JsonObject o, String... keys) {
        JsonObject r = new JsonObject();
        for (String k : keys) {
            String[] p = k.split("=");
            JsonElement v = o.get(p[p.length - 1]);
            if (v != null) r.add(p[0], copy(v));
        }
        return r;
    }

    public static JsonElement copy(JsonElement e) {
        return new JsonParser().parse(e.toString());
    }

    public static JsonArray list(List<? extends JsonElement> l) {
        JsonArray a = new JsonArray();
        for (JsonElement e : l) a.add(e);
        return a;
    }

    public static List<String> strs(JsonObject o, String k) {
        List<String> l = new ArrayList<>();
        if (o != null && o.has(k) && o.get(k).isJsonArray()) for (JsonElement e : o.getAsJsonArray(k)) l.add(e.getAsString());
        return l;
    }

    /** Newest first by a numeric field. */
    public static List<JsonObject> newest(List<JsonObject> l, String k) {
        List<JsonObject> r = new ArrayList<>(l);
        Collections.sort(r, (a, b) -> Long.compare(num(s(b, k)), num(s(a, k))));
        return r;
    }
}
