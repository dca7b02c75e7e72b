// Stand-in for the app's backend: question statistics computed from the stored answers (api.md §4).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Year;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Builds the response of GET /api/v1/stats/questions/{id} in the shape its question type needs. */
final class Stats {
    private Stats() {
    }

    /**
     * @param q          the question definition from the data file
     * @param all        the stored answers of all users to this question
     * @param own        the asking user's answer, or null
     * @param twoSliders inc2Sliders=1: a slider with a second question gets {"first":..,"second":..}
     * @param regions    postal-code ranges with their province names
     * @return the stats, or null when the type has none (date, time, picture, video, comment)
     */
    static JsonElement compute(JsonObject q, List<Store.Answer> all, Store.Answer own, boolean twoSliders, JsonArray regions) {
        String type = Store.str(q, "type");
        switch (type) {
            case "single_answer":
            case "scale":
            case "image_choice":
                return choice(q, all, false);
            case "multi_answer":
                return choice(q, all, true);
            case "rating":
                return rating(all);
            case "postal_code":
            case "postal_code_nl":
                return provinces(all, regions);
            case "open_question":
                return words(all);
            case "numeric":
                return numeric(all, own);
            case "slider":
                return slider(q, all, twoSliders);
            case "birth_year":
                return birthYears(q, all);
            case "statement":
                return statement(q, all);
            case "sorting":
                return sorting(q, all);
            default:
                return null;
        }
    }

    private static double percent(int count, int total) {
        return total == 0 ? 0.0 : Math.round(count * 1000.0 / total) / 10.0;
    }

    private static JsonObject choiceValue(String value, int count, int total) {
        JsonObject o = new JsonObject();
        o.addProperty("value", value);
        o.addProperty("percent", percent(count, total));
        return o;
    }

    /**
     * [{"value":label,"percent":p}] per option (image path for image_choice), plus "_other" for custom text.
     * Multi-answer options come most chosen first, as the app's "_other" grouping of the bars expects.
     */
    private static JsonArray choice(JsonObject q, List<Store.Answer> all, boolean multi) {
        List<JsonObject> values = new ArrayList<>();
        for (JsonElement oe : Store.arr(q, "options")) {
            int id = oe.getAsJsonObject().get("id").getAsInt();
            int count = 0;
            for (Store.Answer a : all) {
                if (multi ? contains(a.value, id) : Integer.valueOf(id).equals(Store.intOrNull(a.value))) count++;
            }
            values.add(choiceValue(Store.str(oe.getAsJsonObject(), "value"), count, all.size()));
        }
        if (multi) values.sort((x, y) -> Double.compare(y.get("percent").getAsDouble(), x.get("percent").getAsDouble()));
        JsonArray out = new JsonArray();
        values.forEach(out::add);
        int custom = 0;
        for (Store.Answer a : all) if (a.custom != null && (multi || a.value.isJsonNull())) custom++;
        if (custom > 0) out.add(choiceValue("_other", custom, all.size()));
        return out;
    }

    private static boolean contains(JsonElement array, int id) {
        if (!array.isJsonArray()) return false;
        for (JsonElement e : array.getAsJsonArray()) if (e.getAsInt() == id) return true;
        return false;
    }

    /** [{"value":"1".."5","percent":p}]. */
    private static JsonArray rating(List<Store.Answer> all) {
        JsonArray out = new JsonArray();
        for (int r = 1; r <= 5; r++) {
            int count = 0;
            for (Store.Answer a : all) if (a.value.getAsInt() == r) count++;
            out.add(choiceValue(String.valueOf(r), count, all.size()));
        }
        return out;
    }

    /** [{"value":province,"percent":p}] over the provinces of the data file's postal-code ranges. */
    private static JsonArray provinces(List<Store.Answer> all, JsonArray regions) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonElement r : regions) counts.putIfAbsent(Store.str(r.getAsJsonObject(), "region"), 0);
        int known = 0;
        for (Store.Answer a : all) {
            int code = a.value.getAsInt();
            for (JsonElement r : regions) {
                JsonObject ro = r.getAsJsonObject();
                if (code >= ro.get("from").getAsInt() && code <= ro.get("to").getAsInt()) {
                    counts.merge(Store.str(ro, "region"), 1, Integer::sum);
                    known++;
                    break;
                }
            }
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : counts.entrySet()) out.add(choiceValue(e.getKey(), e.getValue(), known));
        return out;
    }

    /** [{"word":w,"percent":p}]: the 40 most frequent words of all open answers. */
    private static JsonArray words(List<Store.Answer> all) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        int total = 0;
        for (Store.Answer a : all) {
            for (String w : a.value.getAsString().toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
                if (w.length() < 2) continue;
                counts.merge(w, 1, Integer::sum);
                total++;
            }
        }
        List<Map.Entry<String, Integer>> sorted = new ArrayList<>(counts.entrySet());
        sorted.sort((x, y) -> y.getValue().equals(x.getValue()) ? x.getKey().compareTo(y.getKey()) : y.getValue() - x.getValue());
        JsonArray out = new JsonArray();
        for (Map.Entry<String, Integer> e : sorted.subList(0, Math.min(40, sorted.size()))) {
            JsonObject o = new JsonObject();
            o.addProperty("word", e.getKey());
            o.addProperty("percent", percent(e.getValue(), total));
            out.add(o);
        }
        return out;
    }

    /** {"answer":own,"average":mean}. */
    private static JsonObject numeric(List<Store.Answer> all, Store.Answer own) {
        double sum = 0;
        for (Store.Answer a : all) sum += a.value.getAsInt();
        JsonObject o = new JsonObject();
        o.addProperty("answer", own == null ? 0 : own.value.getAsInt());
        o.addProperty("average", all.isEmpty() ? 0.0 : Math.round(sum * 100 / all.size()) / 100.0);
        return o;
    }

    /** [{"from":a,"to":b,"value":p}] bars of equal width over [min,max]; one bar per value for small ranges. */
    private static JsonArray bars(int min, int max, List<Integer> values) {
        int lo = Math.min(min, max);
        int hi = Math.max(min, max);
        int span = hi - lo + 1;
        return bars(lo, hi, span <= 11 ? 1 : (int) Math.ceil(span / 5.0), values);
    }

    private static JsonArray bars(int lo, int hi, int width, List<Integer> values) {
        JsonArray out = new JsonArray();
        for (int from = lo; from <= hi; from += width) {
            int to = Math.min(from + width - 1, hi);
            int count = 0;
            for (int v : values) if (v >= from && v <= to) count++;
            JsonObject o = new JsonObject();
            o.addProperty("from", from);
            o.addProperty("to", to);
            o.addProperty("value", percent(count, values.size()));
            out.add(o);
        }
        return out;
    }

    private static JsonElement slider(JsonObject q, List<Store.Answer> all, boolean twoSliders) {
        List<Integer> first = new ArrayList<>();
        List<Integer> second = new ArrayList<>();
        for (Store.Answer a : all) {
            first.add(a.value.getAsInt());
            if (a.custom != null) second.add(Integer.parseInt(a.custom));
        }
        JsonArray firstBars = bars(Store.num(q, "min", 0), Store.num(q, "max", 0), first);
        JsonObject extra = Store.extra(q);
        if (!twoSliders || Store.str(extra, "second_question") == null) return firstBars;
        JsonObject o = new JsonObject();
        o.add("first", firstBars);
        o.add("second", bars(Store.num(extra, "second_question_min", 0), Store.num(extra, "second_question_max", 0), second));
        return o;
    }

    /** Decade bars over the years given; the whole allowed range when nobody answered yet. */
    private static JsonArray birthYears(JsonObject q, List<Store.Answer> all) {
        List<Integer> years = new ArrayList<>();
        for (Store.Answer a : all) years.add(a.value.getAsInt());
        if (years.isEmpty()) return bars(Store.num(q, "min", 1900), Store.num(q, "max", Year.now().getValue()), years);
        int lo = years.stream().min(Integer::compare).get() / 10 * 10;
        int hi = years.stream().max(Integer::compare).get() / 10 * 10 + 9;
        return bars(lo, hi, 10, years);
    }

    /** [{"statement":text,"result":[{"category":name,"percent":p}]}]: where users placed each statement. */
    private static JsonArray statement(JsonObject q, List<Store.Answer> all) {
        JsonArray categories = Store.arr(Store.extra(q), "categories");
        JsonArray out = new JsonArray();
        for (JsonElement oe : Store.arr(q, "options")) {
            int id = oe.getAsJsonObject().get("id").getAsInt();
            int[] counts = new int[categories.size()];
            int placed = 0;
            for (Store.Answer a : all) {
                for (Map.Entry<String, JsonElement> e : a.value.getAsJsonObject().entrySet()) {
                    if (contains(e.getValue(), id)) {
                        counts[Integer.parseInt(e.getKey())]++;
                        placed++;
                    }
                }
            }
            JsonArray result = new JsonArray();
            for (int c = 0; c < counts.length; c++) {
                JsonObject r = new JsonObject();
                r.addProperty("category", categories.get(c).getAsString());
                r.addProperty("percent", percent(counts[c], placed));
                result.add(r);
            }
            JsonObject o = new JsonObject();
            o.addProperty("statement", Store.str(oe.getAsJsonObject(), "value"));
            o.add("result", result);
            out.add(o);
        }
        return out;
    }

    /** [{"statement":text,"percent":[per rank],"count":[per rank]}]: how often each option got each place. */
    private static JsonArray sorting(JsonObject q, List<Store.Answer> all) {
        JsonArray options = Store.arr(q, "options");
        JsonArray out = new JsonArray();
        for (JsonElement oe : options) {
            int id = oe.getAsJsonObject().get("id").getAsInt();
            int[] counts = new int[options.size()];
            for (Store.Answer a : all) {
                JsonArray order = a.value.getAsJsonArray();
                for (int rank = 0; rank < order.size(); rank++) if (order.get(rank).getAsInt() == id) counts[rank]++;
            }
            JsonArray percent = new JsonArray();
            JsonArray count = new JsonArray();
            for (int c : counts) {
                percent.add(percent(c, all.size()));
                count.add((double) c);
            }
            JsonObject o = new JsonObject();
            o.addProperty("statement", Store.str(oe.getAsJsonObject(), "value"));
            o.add("percent", percent);
            o.add("count", count);
            out.add(o);
        }
        return out;
    }
}
