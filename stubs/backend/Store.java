// Stand-in for the app's backend: the data file plus all per-user state, and the rules of each call.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Year;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Everything the stand-in knows: the catalogue read from data.json (configuration, brands with
 * their dialogues and questions, codes, profile categories, charities, promotions) and the state
 * of every user. All public methods are synchronized on the store.
 */
final class Store {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final Set<String> TYPES = Set.of("single_answer", "open_question", "image_choice", "slider", "datetime",
            "date", "time", "multi_answer", "rating", "numeric", "picture", "video", "comment", "postal_code",
            "postal_code_nl", "birth_year", "statement", "sorting", "scale");
    private static final Set<String> WITH_OPTIONS = Set.of("single_answer", "multi_answer", "scale", "image_choice",
            "statement", "sorting");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** A stored answer: the value as it is returned in the question's "answer", plus custom text. */
    static final class Answer {
        final JsonElement value;
        final String custom;

        Answer(JsonElement value, String custom) {
            this.value = value;
            this.custom = custom;
        }
    }

    /** One user and everything the backend keeps for them. */
    static final class User {
        final String msisdn;
        final String uuid = UUID.randomUUID().toString();
        final String referralCode = randomCode(6);
        final String created = LocalDateTime.now().format(TIME);
        String bankName;
        String bankNumber;
        boolean otherBrands;
        boolean active;
        int balance;
        final JsonObject configuration = new JsonObject();
        LocalDateTime pausedUntil;
        final Set<Integer> codeBrands = new LinkedHashSet<>();
        final Set<String> usedCodes = new HashSet<>();
        final Set<Integer> rejected = new LinkedHashSet<>();
        final Map<Integer, Answer> answers = new HashMap<>();
        final Set<Integer> skipped = new HashSet<>();
        final Map<Integer, Boolean> geoAccepted = new HashMap<>();
        final Set<Integer> unlocked = new HashSet<>();
        final Set<Integer> rewarded = new HashSet<>();
        final List<JsonObject> transactions = new ArrayList<>();
        final Map<Integer, Integer> subscriptions = new HashMap<>();
        final Map<String, JsonObject> pushDevices = new LinkedHashMap<>();

        User(String msisdn) {
            this.msisdn = msisdn;
        }
    }

    private final JsonObject data;
    private final JsonObject configuration;
    private final Map<Integer, JsonObject> brands = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> dialogues = new LinkedHashMap<>();
    private final Map<Integer, Integer> brandOfDialogue = new HashMap<>();
    private final Map<Integer, JsonObject> questions = new LinkedHashMap<>();
    private final Map<Integer, Integer> dialogueOf = new HashMap<>();
    private final Map<Integer, JsonObject> categories = new LinkedHashMap<>();
    private final Map<Integer, Integer> categoryOf = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> charities = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> promotions = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> activationCodes = new HashMap<>();
    private final Path uploadDir;
    private String fileHost = "";
    private int transactionCounter = 1000;

    Store(JsonObject data) {
        this.data = data;
        this.configuration = data.getAsJsonObject("configuration").deepCopy();
        for (JsonElement be : arr(data, "brands")) {
            JsonObject b = be.getAsJsonObject();
            int bid = b.get("id").getAsInt();
            brands.put(bid, b);
            for (JsonElement de : arr(b, "dialogues")) {
                JsonObject d = de.getAsJsonObject();
                int did = d.get("id").getAsInt();
                if (dialogues.put(did, d) != null) throw new IllegalStateException("Duplicate dialogue id " + did);
                brandOfDialogue.put(did, bid);
                for (JsonElement qe : arr(d, "questions")) dialogueOf.put(addQuestion(qe.getAsJsonObject()), did);
            }
        }
        for (JsonElement ce : arr(data, "profile_categories")) {
            JsonObject c = ce.getAsJsonObject();
            int cid = c.get("id").getAsInt();
            categories.put(cid, c);
            for (JsonElement qe : arr(c, "questions")) categoryOf.put(addQuestion(qe.getAsJsonObject()), cid);
        }
        for (JsonElement e : arr(data, "charities")) charities.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : arr(data, "promotions")) promotions.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        try {
            uploadDir = Files.createTempDirectory("backend-uploads");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Reads the classpath resource /backend/data.json. */
    static JsonObject loadData() {
        try (InputStream in = Store.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) throw new IllegalStateException("Resource /backend/data.json is not on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Registers one question definition and checks what the app needs of it. */
    private int addQuestion(JsonObject q) {
        int id = q.get("id").getAsInt();
        String type = str(q, "type");
        if (!TYPES.contains(type)) throw new IllegalStateException("Question " + id + ": unknown type " + type);
        if (questions.put(id, q) != null) throw new IllegalStateException("Duplicate question id " + id);
        Set<Integer> optionIds = new HashSet<>();
        for (JsonElement o : arr(q, "options")) {
            int oid = o.getAsJsonObject().get("id").getAsInt();
            if (oid == 0 || !optionIds.add(oid)) throw new IllegalStateException("Question " + id + ": option ids must be unique and non-zero");
        }
        if (WITH_OPTIONS.contains(type) && optionIds.isEmpty()) throw new IllegalStateException("Question " + id + ": needs options");
        if (type.equals("slider") && (intOrNull(q.get("min")) == null || intOrNull(q.get("max")) == null || str(extra(q), "type") == null)) {
            throw new IllegalStateException("Question " + id + ": a slider needs min, max and extra_data.type");
        }
        if (type.equals("statement")) {
            int n = arr(extra(q), "categories").size();
            if (n < 1 || n > 3) throw new IllegalStateException("Question " + id + ": a statement needs 1-3 categories");
        }
        JsonObject geo = obj(q, "geo_fence");
        if (geo != null && num(geo, "radius", 0) < 1) throw new IllegalStateException("Question " + id + ": geo_fence radius must be >= 1");
        return id;
    }

    // ================================================================ server hooks

    synchronized void setFileHost(String fileHost) {
        this.fileHost = fileHost;
    }

    synchronized void setConfigurationValue(String key, JsonElement value) {
        configuration.add(key, value == null ? JsonNull.INSTANCE : value);
    }

    synchronized String activationCode(String msisdn) {
        return msisdn == null ? null : activationCodes.get(msisdn.replaceAll("[^0-9]", ""));
    }

    synchronized User userForToken(String token) {
        String msisdn = token == null ? null : tokens.get(token);
        return msisdn == null ? null : users.get(msisdn);
    }

    Path uploadDir() {
        return uploadDir;
    }

    // ================================================================ auth

    synchronized JsonObject register(JsonObject body) {
        String msisdn = str(body, "msisdn");
        if (msisdn == null || !msisdn.matches(str(data, "msisdn_pattern"))) {
            throw new ApiError(400, 12, "The phone number does not match the pattern");
        }
        User u = users.get(msisdn);
        if (u == null) {
            if (!bool(body, "agreed_on_tc", false)) throw new ApiError(400, 62, "The terms and conditions have not been agreed to");
            u = new User(msisdn);
            u.balance = num(obj(data, "user_defaults"), "balance", 0);
            for (Map.Entry<String, JsonElement> e : obj(data, "user_defaults").entrySet()) {
                if (!e.getKey().equals("balance")) u.configuration.add(e.getKey(), e.getValue().deepCopy());
            }
            users.put(msisdn, u);
        }
        if (has(body, "other_brands")) u.otherBrands = bool(body, "other_brands", false);
        String code = String.format("%04d", RANDOM.nextInt(10000));
        activationCodes.put(msisdn, code);
        // No SMS is sent in this stub: the activation code only goes to the server log, though the
        // response below tells the app that it has been sent.
        BackendServer.log("SMS to +" + msisdn + ": your activation code is " + code);
        JsonObject out = new JsonObject();
        out.addProperty("msisdn", msisdn);
        out.addProperty("message", "An activation code has been sent");
        return out;
    }

    synchronized JsonObject token(JsonObject body) {
        String clientId = str(body, "client_id");
        String clientSecret = str(body, "client_secret");
        boolean clientOk = false;
        for (JsonElement c : arr(data, "clients")) {
            JsonObject co = c.getAsJsonObject();
            clientOk |= str(co, "client_id").equals(clientId) && str(co, "client_secret").equals(clientSecret);
        }
        if (!clientOk) throw ApiError.of(401, "Unknown client");
        // the app has no refresh flow: password is the only grant, access_token the only field it uses
        if (!"password".equals(str(body, "grant_type"))) throw ApiError.badRequest("Unsupported grant_type");
        String msisdn = str(body, "username");
        String expected = msisdn == null ? null : activationCodes.get(msisdn);
        User u = msisdn == null ? null : users.get(msisdn);
        if (u == null || expected == null || !expected.equals(str(body, "password"))) {
            throw ApiError.badRequest("Invalid phone number or activation code");
        }
        activationCodes.remove(msisdn);
        u.active = true;
        String access = randomHex(20);
        // Tokens kept here never expire, because userForToken checks no lifetime, so the
        // expires_in below is only reported. Under OAuth 2, expires_in is the access token's
        // lifetime in seconds.
        tokens.put(access, u.msisdn);
        JsonObject out = new JsonObject();
        out.addProperty("access_token", access);
        out.addProperty("expires_in", num(data, "token_lifetime_seconds", 31536000));
        out.addProperty("token_type", "bearer");
        return out;
    }

    synchronized JsonObject logout(String token) {
        tokens.remove(token);
        JsonObject out = new JsonObject();
        out.addProperty("message", "Logged out");
        return out;
    }

    // ================================================================ user

    synchronized JsonObject user(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("msisdn", u.msisdn);
        o.addProperty("uuid", u.uuid);
        o.addProperty("referral_code", u.referralCode);
        o.addProperty("other_brands", u.otherBrands);
        o.addProperty("bank_account_name", u.bankName);
        o.addProperty("bank_account_number", u.bankNumber);
        o.addProperty("balance", u.balance);
        o.addProperty("created", u.created);
        o.addProperty("active", u.active);
        return o;
    }

    synchronized JsonObject updateUser(User u, JsonObject body) {
        if (has(body, "bank_account_name")) {
            String name = trimToNull(str(body, "bank_account_name"));
            if (name != null && (name.length() < 3 || name.length() > 100)) throw ApiError.badRequest("The account name must have 3 to 100 characters");
            u.bankName = name;
        }
        if (has(body, "bank_account_number")) {
            String iban = trimToNull(str(body, "bank_account_number"));
            if (iban != null) {
                iban = iban.replace(" ", "").toUpperCase(Locale.ROOT);
                if (!validIban(iban)) throw ApiError.badRequest("Invalid IBAN");
            }
            u.bankNumber = iban;
        }
        if (has(body, "other_brands")) u.otherBrands = bool(body, "other_brands", false);
        return user(u);
    }

    synchronized void deleteUser(User u) {
        users.remove(u.msisdn);
        tokens.values().removeIf(u.msisdn::equals);
        activationCodes.remove(u.msisdn);
    }

    /**
     * Read and write share the endpoint: the given fields are merged, the full object returned.
     * The app writes a pause as {"pause":true,"pause_days":7} and ends it with {"pause":false,"pause_days":0};
     * whether the user is paused is pausedUntil.
     */
    synchronized JsonObject userConfiguration(User u, JsonObject body) {
        JsonObject c = u.configuration;
        if (has(body, "pause")) {
            boolean pause = bool(body, "pause", false);
            Integer days = intOrNull(body.get("pause_days"));
            Set<Integer> allowed = new LinkedHashSet<>();
            for (JsonElement e : arr(data, "pause_days_allowed")) if (e.getAsInt() > 0) allowed.add(e.getAsInt());
            if (pause && !allowed.contains(days)) throw ApiError.badRequest("A pause needs pause_days, one of " + allowed);
            c.addProperty("pause_days", pause ? days : 0);
            u.pausedUntil = pause ? LocalDateTime.now().plusDays(days) : null;
        }
        if (has(body, "accept_all_brands")) c.addProperty("accept_all_brands", bool(body, "accept_all_brands", false));
        if (str(body, "lang") != null) c.addProperty("lang", str(body, "lang"));
        if (u.pausedUntil != null && LocalDateTime.now().isAfter(u.pausedUntil)) { // the pause is over
            c.addProperty("pause_days", 0);
            u.pausedUntil = null;
        }
        JsonObject out = new JsonObject();
        out.addProperty("pause", u.pausedUntil != null);
        out.addProperty("pause_days", num(c, "pause_days", 0));
        out.addProperty("file_host", fileHost);
        out.addProperty("accept_all_brands", bool(c, "accept_all_brands", false));
        out.addProperty("lang", str(c, "lang"));
        out.addProperty("has_profile_questions", !categoryOf.isEmpty());
        if (u.pausedUntil != null) out.addProperty("paused_until", u.pausedUntil.format(TIME));
        return out;
    }

    synchronized JsonObject configuration() {
        return configuration.deepCopy();
    }

    // ================================================================ brands and codes

    private boolean follows(User u, int brandId) {
        JsonObject b = brands.get(brandId);
        return b != null && (u.codeBrands.contains(brandId) || (bool(b, "public", false) && bool(u.configuration, "accept_all_brands", false)));
    }

    private JsonObject requireBrand(User u, int brandId) {
        if (!follows(u, brandId)) throw ApiError.notFound("Brand " + brandId + " not found");
        return brands.get(brandId);
    }

    private JsonObject renderBrand(User u, int brandId) {
        JsonObject b = brands.get(brandId);
        int unanswered = 0;
        for (JsonElement d : arr(b, "dialogues")) unanswered += unanswered(u, d.getAsJsonObject().get("id").getAsInt());
        JsonObject o = new JsonObject();
        o.addProperty("id", brandId);
        o.addProperty("name", str(b, "name"));
        o.addProperty("is_rejected", u.rejected.contains(brandId));
        o.addProperty("is_old", bool(b, "ended", false));
        o.addProperty("logo", str(b, "logo"));
        o.addProperty("image", str(b, "image"));
        o.addProperty("unanswered", unanswered);
        o.addProperty("description", str(b, "description"));
        o.addProperty("reward_plan_enabled", bool(b, "reward_plan_enabled", true));
        o.addProperty("no_reward_description", str(b, "no_reward_description"));
        o.addProperty("last_update", num(b, "last_update", 0));
        return o;
    }

    synchronized JsonObject userBrands(User u) {
        JsonArray active = new JsonArray();
        JsonArray rejected = new JsonArray();
        JsonArray history = new JsonArray();
        for (int id : brands.keySet()) {
            if (!follows(u, id)) continue;
            if (u.rejected.contains(id)) rejected.add(renderBrand(u, id));
            else if (bool(brands.get(id), "ended", false)) history.add(renderBrand(u, id));
            else active.add(renderBrand(u, id));
        }
        JsonObject o = new JsonObject();
        o.add("active", active);
        o.add("rejected", rejected);
        o.add("history", history);
        return o;
    }

    synchronized JsonObject brand(User u, int brandId) {
        requireBrand(u, brandId);
        return renderBrand(u, brandId);
    }

    synchronized JsonObject setRejected(User u, int brandId, boolean reject) {
        requireBrand(u, brandId);
        if (reject) u.rejected.add(brandId);
        else u.rejected.remove(brandId);
        return renderBrand(u, brandId);
    }

    synchronized JsonObject enterCode(User u, JsonObject body) {
        String rawCode = str(body, "code");
        String code = rawCode == null ? "" : rawCode.trim();
        if (code.isEmpty() || code.length() > 10) throw new ApiError(400, 2, "Invalid code");
        JsonObject found = null;
        for (JsonElement e : arr(data, "codes")) {
            if (str(e.getAsJsonObject(), "code").equalsIgnoreCase(code)) found = e.getAsJsonObject();
        }
        if (found == null) throw new ApiError(400, 2, "Invalid code");
        String key = str(found, "code");
        int brandId = found.get("brand_id").getAsInt();
        if (u.rejected.contains(brandId)) throw new ApiError(409, 1, "You rejected this brand");
        if (follows(u, brandId)) throw new ApiError(409, 65, "This code has already been used");
        Integer max = intOrNull(found.get("max_users"));
        if (max != null) {
            long used = users.values().stream().filter(x -> x.usedCodes.contains(key)).count();
            if (used >= max) throw new ApiError(403, 14, "This code has reached its maximum number of users");
        }
        u.usedCodes.add(key);
        u.codeBrands.add(brandId);
        return renderBrand(u, brandId);
    }

    // ================================================================ dialogues and questions

    private JsonObject requireDialogue(User u, int brandId, int dialogueId) {
        requireBrand(u, brandId);
        Integer owner = brandOfDialogue.get(dialogueId);
        if (owner == null || owner != brandId) throw ApiError.notFound("Dialogue " + dialogueId + " not found");
        return dialogues.get(dialogueId);
    }

    private List<Integer> questionIds(int dialogueId) {
        List<Integer> ids = new ArrayList<>();
        for (JsonElement q : arr(dialogues.get(dialogueId), "questions")) ids.add(q.getAsJsonObject().get("id").getAsInt());
        return ids;
    }

    /** Every user's stored answer to the question. */
    private List<Answer> answersTo(int qid) {
        List<Answer> all = new ArrayList<>();
        for (User x : users.values()) if (x.answers.containsKey(qid)) all.add(x.answers.get(qid));
        return all;
    }

    /** The question has enough respondents (max_respondents) and this user is not one of them. */
    private boolean full(User u, int qid) {
        Integer max = intOrNull(questions.get(qid).get("max_respondents"));
        return max != null && !u.answers.containsKey(qid) && answersTo(qid).size() >= max;
    }

    private boolean closed(int dialogueId) {
        return bool(dialogues.get(dialogueId), "closed", false);
    }

    /** Still to do for the user: in an open dialogue, not answered, skipped or rejected (geo fence), and not full. */
    private boolean pending(User u, int qid) {
        return !closed(dialogueOf.get(qid)) && !u.answers.containsKey(qid) && !u.skipped.contains(qid)
                && !Boolean.FALSE.equals(u.geoAccepted.get(qid)) && !full(u, qid);
    }

    /** Can be shown now: pending, and not an accepted geo-fence question that is still locked. */
    private boolean available(User u, int qid) {
        return pending(u, qid) && !(Boolean.TRUE.equals(u.geoAccepted.get(qid)) && !u.unlocked.contains(qid));
    }

    private int unanswered(User u, int dialogueId) {
        int n = 0;
        for (int q : questionIds(dialogueId)) if (available(u, q)) n++;
        return n;
    }

    private boolean finished(User u, int dialogueId) {
        for (int q : questionIds(dialogueId)) if (pending(u, q)) return false;
        return true;
    }

    private JsonObject renderDialogue(User u, int dialogueId) {
        JsonObject d = dialogues.get(dialogueId);
        JsonObject o = new JsonObject();
        o.addProperty("id", dialogueId);
        o.addProperty("title", str(d, "title"));
        o.addProperty("description", str(d, "description"));
        o.addProperty("unanswered", unanswered(u, dialogueId));
        o.addProperty("finished", finished(u, dialogueId));
        return o;
    }

    synchronized JsonArray dialogues(User u, int brandId) {
        JsonArray out = new JsonArray();
        for (JsonElement d : arr(requireBrand(u, brandId), "dialogues")) out.add(renderDialogue(u, d.getAsJsonObject().get("id").getAsInt()));
        return out;
    }

    synchronized JsonObject dialogue(User u, int brandId, int dialogueId) {
        requireDialogue(u, brandId, dialogueId);
        return renderDialogue(u, dialogueId);
    }

    synchronized JsonArray dialogueQuestions(User u, int brandId, int dialogueId) {
        requireDialogue(u, brandId, dialogueId);
        JsonArray out = new JsonArray();
        for (int q : questionIds(dialogueId)) out.add(renderQuestion(u, q));
        return out;
    }

    /** The first question still to show, or null (204) when none is left. */
    synchronized JsonObject nextQuestion(User u, int brandId, int dialogueId) {
        requireDialogue(u, brandId, dialogueId);
        for (int q : questionIds(dialogueId)) if (available(u, q)) return renderQuestion(u, q);
        return null;
    }

    /** A question of the dialogue that the user may still answer, skip or (geo fence) accept, reject or unlock. */
    private JsonObject requireOpenQuestion(User u, int brandId, int dialogueId, int qid) {
        requireDialogue(u, brandId, dialogueId);
        if (!Integer.valueOf(dialogueId).equals(dialogueOf.get(qid))) throw ApiError.notFound("Question " + qid + " is not part of this dialogue");
        if (closed(dialogueId)) throw new ApiError(409, 7, "This dialogue is closed");
        if (u.answers.containsKey(qid)) throw new ApiError(409, 5, "This question has already been answered");
        return questions.get(qid);
    }

    synchronized JsonObject answerDialogueQuestion(User u, int brandId, int dialogueId, Body body) {
        JsonObject a = answerJson(body);
        int qid = questionId(a);
        JsonObject q = requireOpenQuestion(u, brandId, dialogueId, qid);
        if (full(u, qid)) throw new ApiError(409, 7, "This question has enough respondents");
        if (obj(q, "geo_fence") != null && !(Boolean.TRUE.equals(u.geoAccepted.get(qid)) && u.unlocked.contains(qid))) {
            throw ApiError.of(403, "This location question is locked until the location has been visited");
        }
        u.answers.put(qid, validate(q, a, body));
        u.skipped.remove(qid);
        reward(u, dialogueId);
        return renderQuestion(u, qid);
    }

    /** accept / reject / unlock (geo fence) and skip. */
    synchronized JsonObject questionAction(User u, int brandId, int dialogueId, int qid, String action) {
        JsonObject q = requireOpenQuestion(u, brandId, dialogueId, qid);
        if (action.equals("skip")) {
            if (!bool(q, "skippable", false)) throw ApiError.badRequest("This question cannot be skipped");
            u.skipped.add(qid);
        } else {
            if (obj(q, "geo_fence") == null) throw ApiError.badRequest("This question has no geo fence");
            switch (action) {
                case "accept":
                    u.geoAccepted.put(qid, true);
                    break;
                case "reject":
                    u.geoAccepted.put(qid, false);
                    break;
                default: // unlock
                    if (!Boolean.TRUE.equals(u.geoAccepted.get(qid))) throw ApiError.of(409, "The location question has not been accepted");
                    u.unlocked.add(qid);
            }
        }
        reward(u, dialogueId);
        return renderQuestion(u, qid);
    }

    /** Credits answer_reward once, when a dialogue has nothing left to do and at least one answer. */
    private void reward(User u, int dialogueId) {
        JsonObject d = dialogues.get(dialogueId);
        if (u.rewarded.contains(dialogueId) || !finished(u, dialogueId)) return;
        if (questionIds(dialogueId).stream().noneMatch(u.answers::containsKey)) return;
        if (!bool(brands.get(brandOfDialogue.get(dialogueId)), "reward_plan_enabled", true)) return;
        int amount = num(configuration, "answer_reward", 0);
        if (amount <= 0) return;
        u.rewarded.add(dialogueId);
        u.balance += amount;
        addTransaction(u, "credit", amount, "Reward for the dialogue \"" + str(d, "title") + "\"", "RW");
    }

    private JsonObject renderQuestion(User u, int qid) {
        JsonObject def = questions.get(qid);
        String type = str(def, "type");
        JsonObject q = new JsonObject();
        q.addProperty("id", qid);
        q.addProperty("short_title", str(def, "short_title") != null ? str(def, "short_title") : str(def, "title"));
        q.addProperty("title", str(def, "title"));
        q.addProperty("message", str(def, "message"));
        q.addProperty("allow_custom_answer", bool(def, "allow_custom_answer", false));
        q.addProperty("hint", str(def, "hint"));
        q.addProperty("type", type);
        q.addProperty("created", str(def, "created"));
        q.addProperty("published", bool(def, "published", true));
        q.addProperty("required", bool(def, "required", false));
        q.add("min", copy(def.get("min")));
        q.add("max", copy(def.get("max")));
        JsonArray options = new JsonArray();
        for (JsonElement oe : arr(def, "options")) {
            JsonObject o = oe.getAsJsonObject();
            JsonObject opt = new JsonObject();
            opt.addProperty("id", o.get("id").getAsInt());
            opt.addProperty("value", str(o, "value"));
            opt.addProperty("meta", str(o, "meta"));
            options.add(opt);
        }
        q.add("options", options);
        JsonObject geo = obj(def, "geo_fence");
        if (geo != null) {
            JsonObject g = geo.deepCopy();
            Boolean accepted = u.geoAccepted.get(qid);
            g.add("accepted", accepted == null ? JsonNull.INSTANCE : new JsonPrimitive(accepted));
            g.addProperty("locked", !u.unlocked.contains(qid));
            q.add("geo_fence", g);
        } else {
            q.add("geo_fence", JsonNull.INSTANCE);
        }
        q.addProperty("skippable", bool(def, "skippable", false));
        q.addProperty("skipped", u.skipped.contains(qid));
        q.addProperty("private", bool(def, "private", false));
        q.addProperty("image", str(def, "image"));
        JsonObject extra = obj(def, "extra_data");
        if (extra == null && (type.equals("slider") || type.equals("birth_year"))) extra = new JsonObject();
        q.add("extra_data", extra == null ? JsonNull.INSTANCE : extra.deepCopy());
        Answer a = u.answers.get(qid);
        q.add("answer", a == null ? JsonNull.INSTANCE : a.value.deepCopy());
        q.addProperty("custom_answer", a == null ? null : a.custom);
        return q;
    }

    // ================================================================ answers

    /** The answer JSON: the multipart field "json" (api.md §3). */
    private static JsonObject answerJson(Body body) {
        String json = body.fields.get("json");
        if (json == null) throw ApiError.badRequest("The answer (multipart field \"json\") is missing");
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw ApiError.badRequest("The json part is not a JSON object");
        }
    }

    private int questionId(JsonObject a) {
        Integer qid = intOrNull(a.get("question_id"));
        if (qid == null || !questions.containsKey(qid)) throw ApiError.notFound("Unknown question_id");
        return qid;
    }

    /** Checks an answer against its question and returns it in the form the question returns it. */
    private Answer validate(JsonObject q, JsonObject a, Body body) {
        String type = str(q, "type");
        int qid = q.get("id").getAsInt();
        JsonElement v = a.get("answer");
        String custom = trimToNull(str(a, "custom_answer"));
        Set<Integer> options = new LinkedHashSet<>();
        for (JsonElement o : arr(q, "options")) options.add(o.getAsJsonObject().get("id").getAsInt());
        Integer min = intOrNull(q.get("min"));
        Integer max = intOrNull(q.get("max"));
        switch (type) {
            case "numeric": {
                int n = requireInt(v);
                if ((min != null && n < min) || (max != null && n > max)) throw ApiError.badRequest("The answer is out of range");
                return new Answer(new JsonPrimitive(n), null);
            }
            case "rating": {
                int n = requireInt(v);
                if (n < 1 || n > 5) throw ApiError.badRequest("A rating is 1 to 5");
                return new Answer(new JsonPrimitive(n), null);
            }
            case "single_answer":
            case "scale":
            case "image_choice": {
                Integer n = intOrNull(v);
                if (n != null) {
                    if (!options.contains(n)) throw ApiError.badRequest("Unknown option " + n);
                    return new Answer(new JsonPrimitive(n), type.equals("image_choice") ? null : custom);
                }
                if (custom != null && bool(q, "allow_custom_answer", false) && !type.equals("image_choice")) return new Answer(JsonNull.INSTANCE, custom);
                throw ApiError.badRequest("Choose an option");
            }
            case "slider": {
                int n = requireInt(v);
                if (n < Math.min(min, max) || n > Math.max(min, max)) throw ApiError.badRequest("The answer is out of range");
                JsonObject extra = extra(q);
                String second = null;
                if (str(extra, "second_question") != null && custom != null) {
                    Integer s = intOrNull(new JsonPrimitive(custom));
                    if (s == null || s < num(extra, "second_question_min", Integer.MIN_VALUE) || s > num(extra, "second_question_max", Integer.MAX_VALUE)) {
                        throw ApiError.badRequest("The second answer is out of range");
                    }
                    second = String.valueOf(s);
                }
                return new Answer(new JsonPrimitive(n), second);
            }
            case "postal_code":
            case "postal_code_nl": {
                int n = requireInt(v);
                if (n < 1000 || n > 9999) throw ApiError.badRequest("A postal code has 4 digits and does not start with 0");
                return new Answer(new JsonPrimitive(n), null);
            }
            case "birth_year": {
                int n = requireInt(v);
                int lo = min != null ? min : 1900;
                int hi = max != null ? max : Year.now().getValue();
                if (n < lo || n > hi) throw ApiError.badRequest("The year is out of range");
                return new Answer(new JsonPrimitive(n), null);
            }
            case "open_question": {
                String s = v != null && v.isJsonPrimitive() ? trimToNull(v.getAsString()) : null;
                if (s == null) throw ApiError.badRequest("The answer is empty");
                if (s.codePointCount(0, s.length()) > (max != null ? max : 2000)) throw ApiError.badRequest("The answer is too long");
                return new Answer(new JsonPrimitive(s), null);
            }
            case "date":
            case "time":
            case "datetime": {
                String s = v != null && v.isJsonPrimitive() ? v.getAsString().trim() : "";
                try {
                    if (type.equals("date")) LocalDate.parse(s, DateTimeFormatter.ofPattern("yyyy-MM-dd"));
                    else if (type.equals("time")) LocalTime.parse(s, DateTimeFormatter.ofPattern("HH:mm:ss"));
                    else LocalDateTime.parse(s, TIME);
                } catch (DateTimeParseException e) {
                    throw ApiError.badRequest("The " + type + " is not in the expected format");
                }
                return new Answer(new JsonPrimitive(s), null);
            }
            case "picture":
            case "video": {
                Body.FilePart part = body.files.get("answer_" + qid);
                if (part == null || part.data.length == 0) throw ApiError.badRequest("The file part answer_" + qid + " is missing");
                return new Answer(new JsonPrimitive(storeUpload(qid, part)), null);
            }
            case "multi_answer": {
                List<Integer> ids = intList(v);
                if (!options.containsAll(ids) || new HashSet<>(ids).size() != ids.size()) throw ApiError.badRequest("Unknown or repeated option");
                if (custom != null && !bool(q, "allow_custom_answer", false)) throw ApiError.badRequest("This question takes no custom answer");
                if (ids.isEmpty() && custom == null) throw ApiError.badRequest("Choose at least one option");
                return new Answer(toArray(ids), custom);
            }
            case "sorting": {
                List<Integer> ids = intList(v);
                if (!new HashSet<>(ids).equals(options) || ids.size() != options.size()) throw ApiError.badRequest("Order all options exactly once");
                return new Answer(toArray(ids), null);
            }
            case "statement": {
                if (v == null || !v.isJsonObject()) throw ApiError.badRequest("A statement answer maps category indexes to option ids");
                int categories = arr(extra(q), "categories").size();
                JsonObject out = new JsonObject();
                Set<Integer> seen = new HashSet<>();
                for (Map.Entry<String, JsonElement> e : v.getAsJsonObject().entrySet()) {
                    Integer cat = intOrNull(new JsonPrimitive(e.getKey()));
                    if (cat == null || cat < 0 || cat >= categories) throw ApiError.badRequest("Unknown category " + e.getKey());
                    List<Integer> ids = intList(e.getValue());
                    for (int id : ids) if (!options.contains(id) || !seen.add(id)) throw ApiError.badRequest("Unknown or repeated statement " + id);
                    out.add(String.valueOf(cat), toArray(ids));
                }
                if (seen.isEmpty()) throw ApiError.badRequest("Place at least one statement");
                return new Answer(out, null);
            }
            case "comment": {
                if (v == null || !v.isJsonPrimitive() || !v.getAsJsonPrimitive().isBoolean()) throw ApiError.badRequest("A comment is acknowledged with true");
                return new Answer(new JsonPrimitive(v.getAsBoolean()), null);
            }
            default:
                throw ApiError.badRequest("Unsupported question type " + type);
        }
    }

    private String storeUpload(int qid, Body.FilePart part) {
        String safe = part.filename == null ? "" : part.filename.replaceAll("[^A-Za-z0-9._-]", "_");
        String name = qid + "-" + randomHex(4) + "-" + (safe.isEmpty() || safe.startsWith(".") ? "file" : safe);
        try {
            Files.write(uploadDir.resolve(name), part.data);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return "uploads/" + name;
    }

    // ================================================================ stats

    synchronized JsonElement stats(User u, int qid, boolean twoSliders) {
        JsonObject q = questions.get(qid);
        if (q == null) throw ApiError.notFound("Question " + qid + " not found");
        JsonElement out = Stats.compute(q, answersTo(qid), u.answers.get(qid), twoSliders, arr(data, "postal_code_regions"));
        if (out == null) throw ApiError.badRequest("There are no statistics for questions of type " + str(q, "type"));
        return out;
    }

    // ================================================================ profile

    private boolean profileAnswered(User u, int qid) {
        return u.answers.containsKey(qid);
    }

    synchronized JsonArray profileCategories(User u) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonObject> c : categories.entrySet()) {
            int open = 0;
            for (JsonElement q : arr(c.getValue(), "questions")) if (!profileAnswered(u, q.getAsJsonObject().get("id").getAsInt())) open++;
            JsonObject o = new JsonObject();
            o.addProperty("id", c.getKey());
            o.addProperty("name", str(c.getValue(), "name"));
            o.addProperty("unanswered", open);
            out.add(o);
        }
        return out;
    }

    synchronized JsonObject profileProgress(User u) {
        int answered = 0;
        for (int q : categoryOf.keySet()) if (profileAnswered(u, q)) answered++;
        JsonObject o = new JsonObject();
        o.addProperty("pct", categoryOf.isEmpty() ? 100 : answered * 100 / categoryOf.size());
        return o;
    }

    synchronized JsonArray categoryQuestions(User u, int categoryId) {
        JsonObject c = categories.get(categoryId);
        if (c == null) throw ApiError.notFound("Category " + categoryId + " not found");
        JsonArray open = new JsonArray();
        JsonArray done = new JsonArray();
        for (JsonElement q : arr(c, "questions")) {
            int qid = q.getAsJsonObject().get("id").getAsInt();
            (profileAnswered(u, qid) ? done : open).add(renderQuestion(u, qid));
        }
        open.addAll(done);
        return open;
    }

    /** Unanswered profile questions grouped by category; only the required ones if asked. */
    synchronized JsonArray profileQuestionGroups(User u, boolean requiredOnly) {
        JsonArray out = new JsonArray();
        for (Map.Entry<Integer, JsonObject> c : categories.entrySet()) {
            JsonArray qs = new JsonArray();
            for (JsonElement qe : arr(c.getValue(), "questions")) {
                int qid = qe.getAsJsonObject().get("id").getAsInt();
                if (profileAnswered(u, qid) || (requiredOnly && !bool(qe.getAsJsonObject(), "required", false))) continue;
                qs.add(renderQuestion(u, qid));
            }
            if (qs.isEmpty()) continue;
            JsonObject g = new JsonObject();
            g.addProperty("id", c.getKey());
            g.addProperty("name", str(c.getValue(), "name"));
            g.add("questions", qs);
            out.add(g);
        }
        return out;
    }

    synchronized JsonObject answerProfileQuestion(User u, Body body) {
        JsonObject a = answerJson(body);
        int qid = questionId(a);
        if (!categoryOf.containsKey(qid)) throw ApiError.notFound("Question " + qid + " is not a profile question");
        u.answers.put(qid, validate(questions.get(qid), a, body)); // profile answers may be changed
        return renderQuestion(u, qid);
    }

    // ================================================================ wallet

    synchronized JsonArray charities() {
        JsonArray out = new JsonArray();
        for (JsonObject c : charities.values()) out.add(c.deepCopy());
        return out;
    }

    private JsonObject addTransaction(User u, String type, int amount, String description, String prefix) {
        JsonObject t = new JsonObject();
        t.addProperty("id", ++transactionCounter);
        t.addProperty("description", description);
        t.addProperty("amount", amount);
        t.addProperty("reference", prefix + "-" + transactionCounter);
        t.addProperty("created", LocalDateTime.now().format(TIME));
        t.addProperty("type", type);
        u.transactions.add(0, t);
        return t;
    }

    synchronized JsonArray transactions(User u) {
        JsonArray out = new JsonArray();
        for (JsonObject t : u.transactions) out.add(t.deepCopy());
        return out;
    }

    synchronized JsonObject deposit(User u, JsonObject body) {
        Integer amount = intOrNull(body.get("amount"));
        if (amount == null || amount <= 0) throw ApiError.badRequest("amount is required");
        int minimum = num(configuration, "transaction_min_amount", 0);
        if (amount < minimum) throw ApiError.badRequest("The minimum amount is " + minimum);
        if (amount > u.balance) throw new ApiError(400, 84, "Insufficient balance");
        String description = trimToNull(str(body, "description"));
        if (description != null && description.length() > 60) throw ApiError.badRequest("The description is longer than 60 characters");
        Integer charityId = intOrNull(body.get("charity_id"));
        if (charityId != null && charityId != 0) {
            JsonObject c = charities.get(charityId);
            if (c == null) throw ApiError.notFound("Charity " + charityId + " not found");
            if (description == null) description = "Donation to " + str(c, "name");
        } else {
            String name = trimToNull(str(body, "name"));
            String account = trimToNull(str(body, "account"));
            if (name == null || name.length() < 3) throw ApiError.badRequest("A name of at least 3 characters is required");
            if (account == null || !validIban(account.replace(" ", "").toUpperCase(Locale.ROOT))) throw ApiError.badRequest("Invalid IBAN");
            if (description == null) description = "Payout to " + name;
        }
        u.balance -= amount;
        return addTransaction(u, "debit", amount, description, "PO");
    }

    private JsonObject renderPromotion(User u, int id) {
        JsonObject p = promotions.get(id);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("title", str(p, "title"));
        o.addProperty("description", str(p, "description"));
        o.addProperty("short_description", str(p, "short_description"));
        o.addProperty("price", num(p, "price", 0));
        o.addProperty("expiration_date", str(p, "expiration_date"));
        o.addProperty("subscribed", u.subscriptions.getOrDefault(id, 0));
        o.addProperty("allow_multiple_subscriptions", bool(p, "allow_multiple_subscriptions", false));
        o.addProperty("image", str(p, "image"));
        o.addProperty("thumbnail", str(p, "thumbnail"));
        return o;
    }

    synchronized JsonArray promotions(User u) {
        JsonArray out = new JsonArray();
        for (int id : promotions.keySet()) out.add(renderPromotion(u, id));
        return out;
    }

    synchronized JsonObject registerPromotion(User u, int id, JsonObject body) {
        JsonObject p = promotions.get(id);
        if (p == null) throw ApiError.notFound("Promotion " + id + " not found");
        String expires = str(p, "expiration_date");
        if (expires != null && LocalDateTime.now().isAfter(LocalDateTime.parse(expires, TIME))) throw new ApiError(400, 85, "This promotion has expired");
        if (u.subscriptions.getOrDefault(id, 0) > 0 && !bool(p, "allow_multiple_subscriptions", false)) {
            throw new ApiError(409, 86, "You are already subscribed to this promotion");
        }
        int price = num(p, "price", 0);
        if (u.balance < price) throw new ApiError(400, 84, "Insufficient balance");
        String email = trimToNull(str(body, "email"));
        if (email == null || !email.matches("^[^@\\s]+@[^@\\s]+\\.[^@\\s]+$")) throw ApiError.badRequest("A valid e-mail address is required");
        u.balance -= price;
        u.subscriptions.merge(id, 1, Integer::sum);
        addTransaction(u, "debit", price, "Promotion \"" + str(p, "title") + "\"", "PR");
        return renderPromotion(u, id);
    }

    // ================================================================ push

    synchronized JsonObject registerPush(User u, JsonObject body) {
        String device = trimToNull(str(body, "device_id"));
        String token = trimToNull(str(body, "token"));
        if (device == null || token == null) throw ApiError.badRequest("device_id and token are required");
        JsonObject reg = body.deepCopy();
        reg.addProperty("registered", LocalDateTime.now().format(TIME));
        u.pushDevices.put(device, reg);
        return reg;
    }

    synchronized String pushToken(String msisdn, String device) {
        User u = msisdn == null ? null : users.get(msisdn.replaceAll("[^0-9]", ""));
        JsonObject reg = u == null ? null : u.pushDevices.get(device);
        return reg == null ? null : str(reg, "token");
    }

    // ================================================================ helpers

    static JsonArray arr(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }

    static JsonObject obj(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
    }

    static JsonObject extra(JsonObject q) {
        return obj(q, "extra_data");
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int num(JsonObject o, String key, int def) {
        Integer i = intOrNull(o == null ? null : o.get(key));
        return i == null ? def : i;
    }

    static boolean bool(JsonObject o, String key, boolean def) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return def;
        return e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean() : Boolean.parseBoolean(e.getAsString());
    }

    static boolean has(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull();
    }

    /** An integer from a JSON number or numeric string; null when absent or not an integer. */
    static Integer intOrNull(JsonElement e) {
        if (e == null || e.isJsonNull() || !e.isJsonPrimitive()) return null;
        try {
            return new java.math.BigDecimal(e.getAsString().trim()).intValueExact();
        } catch (RuntimeException ex) {
            return null;
        }
    }

    private static int requireInt(JsonElement e) {
        Integer i = intOrNull(e);
        if (i == null) throw ApiError.badRequest("The answer must be a whole number");
        return i;
    }

    private static List<Integer> intList(JsonElement e) {
        List<Integer> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (!e.isJsonArray()) throw ApiError.badRequest("The answer must be a list of option ids");
        for (JsonElement x : e.getAsJsonArray()) out.add(requireInt(x));
        return out;
    }

    private static JsonArray toArray(List<Integer> ids) {
        JsonArray a = new JsonArray();
        ids.forEach(a::add);
        return a;
    }

    private static JsonElement copy(JsonElement e) {
        return e == null ? JsonNull.INSTANCE : e.deepCopy();
    }

    static String trimToNull(String s) {
        if (s == null) return null;
        String t = s.trim();
        return t.isEmpty() ? null : t;
    }

    static boolean validIban(String iban) {
        if (!iban.matches("^[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}$")) return false;
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) digits.append(Character.digit(c, 36));
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private static String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }
}
