/*
 * Part of the stand-in for the app's servers (see StubServer): what is served from the data file
 * (dapp catalogue and search, token market changes, currency rates, URL dark list, app update and
 * its package) and what the app uploads (push reports, feedback and dapp submissions, statistics),
 * recorded for the admin API.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;
import static stubs.server.Ledger.map;
import static stubs.server.StubServer.Fail;

/**
 * The dapps, changes and usd collections are filled in the constructor and only read afterwards.
 * The update (latest, apk) and the four upload lists change at run time and are touched only
 * inside synchronized methods.
 */
final class Content {
    /**
     * Each index section lists at most this many dapps. For example, 11 hot dapps give 8 in the
     * list and hasMore true.
     */
    private static final int SECTION_SIZE = 8;
    /**
     * The leading ";\s*" keeps NAME from matching the name inside filename="...". FILE picks out
     * the attached file's name.
     */
    private static final Pattern NAME = Pattern.compile(";\\s*name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private final JsonObject data;
    private final List<JsonObject> dapps = new ArrayList<>(), changes = new ArrayList<>();
    private final Map<String, BigDecimal> usd = new HashMap<>();
    private final List<Object> pushes = new ArrayList<>(), feedback = new ArrayList<>(), submissions = new ArrayList<>();
    private final List<JsonObject> reports = new ArrayList<>();
    private final String apkName;
    /**
     * latest and apk start from the data file and the placeholder, and only setUpdate replaces
     * them.
     */
    private int latest;
    private byte[] apk;

    /**
     * The data file must hold dapps, token_changes, usd_prices and update with latest_version and
     * file, otherwise construction throws. darklist and currencies are read only when requested.
     */
    Content(JsonObject data) {
        this.data = data;
        data.getAsJsonArray("dapps").forEach(e -> dapps.add(e.getAsJsonObject()));
        data.getAsJsonArray("token_changes").forEach(e -> changes.add(e.getAsJsonObject()));
        // Keys are stored as written, but usd() looks codes up trimmed and upper-cased, so only
        // upper-case keys can be found.
        data.getAsJsonObject("usd_prices").entrySet().forEach(e -> usd.put(e.getKey(), e.getValue().getAsBigDecimal()));
        JsonObject update = data.getAsJsonObject("update");
        latest = update.get("latest_version").getAsInt();
        apkName = update.get("file").getAsString();
        apk = placeholderApk();
    }

    // ---- currency rates: the price of one `from` in `to`; codes are fiat or token symbols

    Map<String, Object> currencies() { return map("data", data.get("currencies")); }

    /**
     * Divides the USD prices to ten places, rounding half up, then strips zeros. For example, ETH
     * at 200 and EUR at 1.25 give 160.0000000000, stripped to 1.6E+2.
     */
    Map<String, Object> rate(String from, String to) {
        if (usd(from) == null || usd(to) == null) throw new Fail(404, "unknown_currency", from + " or " + to);
        BigDecimal r = usd(from).divide(usd(to), 10, RoundingMode.HALF_UP).stripTrailingZeros();
        // A negative scale such as 1.6E+2 is set back to scale 0, which gives 160. The echoed
        // codes are normalized the same way as the lookup.
        return map("from", from.trim().toUpperCase(Locale.ROOT), "to", to.trim().toUpperCase(Locale.ROOT), "rate", r.scale() < 0 ? r.setScale(0) : r);
    }

    /** Every pair of the comma-separated codes; unknown codes are left out. */
    Map<String, Object> rates(String from, String to) {
        // Pairs come in from-order, then to-order, and include same-code pairs such as USD to USD,
        // rate 1. An empty list of codes gives an empty data list.
        List<Object> list = new ArrayList<>();
        for (String f : from.split(",")) {
            for (String t : to.split(",")) if (usd(f) != null && usd(t) != null) list.add(rate(f, t));
        }
        return map("data", list);
    }

    private BigDecimal usd(String code) { return usd.get(code.trim().toUpperCase(Locale.ROOT)); }

    // ---- dapp catalogue

    Map<String, Object> dappIndex() {
        // Sections come in this order: banner (category ""), hot ("0"), then one per distinct
        // category in numeric order. Every category must parse as an int, otherwise sorting throws
        // NumberFormatException.
        List<Object> sections = new ArrayList<>();
        sections.add(section("banner", "", dapps(d -> !d.get("banner").getAsString().isEmpty())));
        sections.add(section("hot", "0", dapps(d -> d.get("hot").getAsBoolean())));
        dapps.stream().map(d -> d.get("category").getAsString()).distinct().sorted(Comparator.comparingInt(Integer::parseInt))
                .forEach(c -> sections.add(section("category", c, dapps(d -> d.get("category").getAsString().equals(c)))));
        return map("code", 0, "categoryList", sections);
    }

    /** By list_type (hot, banner, all) or by category ("0" hot, "14" all, else its number). */
    Map<String, Object> dapps(String listType, String category, int count, int offset) {
        // A given listType wins over category. Without one, a null category or "14" means all, "0"
        // means hot, and any other category leaves key null, which filters on that exact category,
        // e.g. "3". An unknown listType reaches the default branch and gives 400.
        String key = listType != null ? listType : category == null || category.equals("14") ? "all" : category.equals("0") ? "hot" : null;
        Predicate<JsonObject> p = key == null ? d -> d.get("category").getAsString().equals(category) : switch (key) {
            case "hot" -> d -> d.get("hot").getAsBoolean();
            case "banner" -> d -> !d.get("banner").getAsString().isEmpty();
            case "all" -> d -> true;
            default -> throw new Fail(400, "invalid_list_type", "list_type must be hot, banner or all");
        };
        return page("apps", dapps(p), count, offset);
    }

    /** Case-insensitive keyword match on name, descriptions, author and URL. */
    Map<String, Object> search(String keyword) {
        // A null or blank keyword matches nothing rather than everything. Each dapp needs all five
        // fields as strings.
        String k = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> hits = k.isEmpty() ? List.of() : dapps(d -> List.of("name", "short_desc", "long_desc", "author", "url").stream()
                .anyMatch(f -> d.get(f).getAsString().toLowerCase(Locale.ROOT).contains(k)));
        // Search is not paged: all hits are returned with offset 0.
        return page("apps", hits, hits.size(), 0);
    }

    /**
     * Results keep the data file's order.
     */
    private List<JsonObject> dapps(Predicate<JsonObject> p) { return dapps.stream().filter(p).toList(); }

    private static Map<String, Object> section(String type, String category, List<JsonObject> list) {
        return map("list_type", type, "category", category, "hasMore", list.size() > SECTION_SIZE,
                "list", list.subList(0, Math.min(list.size(), SECTION_SIZE)));
    }

    /**
     * The offset is clamped into 0..size, and a negative count takes nothing. For example, with 20
     * items, offset 15 and count 10 give items 15 to 19; offset 30 gives an empty list; totalCount
     * is always the full size.
     */
    private static Map<String, Object> page(String key, List<?> all, int count, int offset) {
        int from = Math.min(Math.max(offset, 0), all.size());
        return map("code", 0, key, all.subList(from, Math.min(all.size(), from + Math.max(count, 0))), "totalCount", all.size());
    }

    // ---- token market changes

    /** Sorted by the main then the minor key ("asc", else descending); a *_time main key keeps only rows with that time. */
    Map<String, Object> tokenChanges(String main, String mainBy, String minor, String minorBy, int count, int offset) {
        // Works on a copy, so sorting never reorders the stored changes.
        List<JsonObject> rows = new ArrayList<>(changes);
        // For a time key, rows whose value is missing, null or "0" are dropped before sorting.
        if (main != null && main.endsWith("_time")) rows.removeIf(r -> List.of("", "0").contains(value(r, main)));
        // The minor key only breaks ties of the main key. A null or empty key compares everything
        // equal, and List.sort is stable, so those rows keep file order.
        rows.sort(order(main, mainBy).thenComparing(order(minor, minorBy)));
        return page("data", rows, count, offset);
    }

    private Comparator<JsonObject> order(String key, String by) {
        if (key == null || key.isEmpty()) return (a, b) -> 0;
        // The key is checked against the first row only.
        if (!changes.get(0).has(key)) throw new Fail(400, "invalid_order", "unknown sort key " + key);
        Comparator<JsonObject> c = (a, b) -> {
            BigDecimal x = decimal(value(a, key)), y = decimal(value(b, key));
            // When both values parse after dropping % and +, they compare as numbers, e.g.
            // "+12.5%" against "-3%" compares 12.5 with -3. Otherwise they compare as
            // case-insensitive text.
            return x != null && y != null ? x.compareTo(y) : value(a, key).compareToIgnoreCase(value(b, key));
        };
        // Only "asc", in any case, sorts ascending. Anything else, null included, sorts
        // descending.
        return "asc".equalsIgnoreCase(by) ? c : c.reversed();
    }

    private static String value(JsonObject row, String key) {
        JsonElement e = row.get(key);
        // A missing or JSON-null field reads as "". decimal() cannot parse that, so such rows
        // compare as text.
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.replace("%", "").replace("+", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- URL dark list

    Map<String, Object> urlCheck(String url) {
        String host = URI.create(url.contains("://") ? url : "http://" + url).getHost();
        if (host == null) throw new Fail(400, "invalid_url", url);
        String h = host.toLowerCase(Locale.ROOT);
        String hit = null;
        // An entry matches its own host and any subdomain: "example.com" matches "a.example.com"
        // but not "badexample.com". The host is lower-cased, entries are used as written, and the
        // last matching entry is reported.
        for (JsonElement e : data.getAsJsonArray("darklist")) {
            if (h.equals(e.getAsString()) || h.endsWith("." + e.getAsString())) hit = e.getAsString();
        }
        return map("code", 0, "url", url, "host", h, "safe", hit == null, "matched", hit);
    }

    // ---- app update

    synchronized Map<String, Object> version(String base) {
        // The download URL is the caller's base plus /apk/ and the configured file name. size is
        // the current package's byte count, given as a string.
        return map("code", 0, "data", map("apk_latest_version", String.valueOf(latest),
                "apk_download_url", base + "/apk/" + apkName, "size", String.valueOf(apk.length)));
    }

    synchronized byte[] apk(String name) {
        // Only the configured file name is served; any other name gives 404.
        if (!name.equals(apkName)) throw new Fail(404, "not_found", name);
        return apk;
    }

    /**
     * An empty body changes only the version and keeps the current package.
     */
    synchronized Map<String, Object> setUpdate(int version, byte[] body) {
        latest = version;
        if (body.length > 0) apk = body;
        return map("code", 0, "apk_latest_version", latest, "size", apk.length);
    }

    /** A package that installs nothing: the app's signature check rejects it. */
    private static byte[] placeholderApk() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("stub-update.txt"));
            zip.write("Update package served by the server stand-in; it is not signed.".getBytes(UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---- uploads

    synchronized Map<String, Object> push(String path, Map<String, String> form) {
        // A missing or empty regid gives 400. Otherwise the path, the form and the arrival time
        // are recorded.
        if (form.getOrDefault("regid", "").isEmpty()) throw new Fail(400, "missing_parameter", "regid is required");
        pushes.add(map("path", path, "fields", form, "time", Instant.now().toString()));
        return map("code", 0);
    }

    /** Multipart feedback (app_id 54) or dapp submission (app_id 55): fields and attached file names. */
    synchronized Map<String, Object> feedback(String contentType, byte[] body) {
        // The boundary is whatever follows "boundary=", trimmed.
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0) throw new Fail(400, "invalid_body", "multipart/form-data is required");
        Map<String, String> fields = new TreeMap<>();
        List<Object> files = new ArrayList<>();
        // The body is decoded as ISO-8859-1, so each byte becomes one char and lengths count
        // bytes. The preamble and the closing "--" piece have no header with a name, so they are
        // skipped.
        for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + contentType.substring(b + 9).trim()))) {
            int h = part.indexOf("\r\n\r\n");
            Matcher name = NAME.matcher(h < 0 ? "" : part.substring(0, h)), file = FILE.matcher(h < 0 ? "" : part.substring(0, h));
            if (!name.find()) continue;
            // Drops the CRLF that ends each part before the next boundary.
            String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            // For file parts, only the field, file name and byte size are kept, not the content.
            // Text fields are re-read as UTF-8, and a repeated name keeps its last value; the
            // TreeMap orders fields by name.
            if (file.find()) files.add(map("field", name.group(1), "filename", file.group(1), "size", value.length()));
            else fields.put(name.group(1), new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        if (fields.getOrDefault("app_id", "").isEmpty()) return map("code", 1, "msg", "app_id is required");
        // A dapp submission names its link in "expand" ("dappName:<name>, url:<link>"); it must be a web address.
        if ("55".equals(fields.get("app_id")) && !fields.getOrDefault("expand", "").matches("(?s).*, url:https?://[^\\s/]+\\.[^\\s]+"))
            return map("code", 2, "msg", "the dapp link must be an http(s) address");
        ("55".equals(fields.get("app_id")) ? submissions : feedback).add(map("fields", fields, "files", files, "time", Instant.now().toString()));
        return map("code", 0);
    }

    /** One statistics row {"table": "...", field: value, ...} or an array of rows. */
    synchronized Map<String, Object> stats(JsonElement body) {
        // Every row is checked before any is stored, so one row without a table gives 400 and
        // stores nothing from the batch.
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : body.isJsonArray() ? body.getAsJsonArray() : List.of(body)) {
            if (!e.isJsonObject() || !e.getAsJsonObject().has("table")) throw new Fail(400, "invalid_body", "each row needs a table");
            rows.add(e.getAsJsonObject());
        }
        // Stamps each stored row in place with its arrival time.
        rows.forEach(r -> r.addProperty("received", Instant.now().toString()));
        reports.addAll(rows);
        return map("code", 0, "count", rows.size());
    }

    synchronized Map<String, Object> reports(String table) {
        // A null table lists every report; otherwise only rows with exactly that table are listed.
        // Either way the caller gets a separate list.
        return map("reports", table == null ? List.copyOf(reports) : reports.stream().filter(r -> r.get("table").getAsString().equals(table)).toList());
    }

    synchronized Map<String, Object> feedbackList(boolean dappSubmissions) {
        // true lists the dapp submissions (app_id 55), false lists the other feedback, each as a
        // copy.
        return dappSubmissions ? map("dapps", List.copyOf(submissions)) : map("feedback", List.copyOf(feedback));
    }

    /**
     * A copy of the push records in arrival order.
     */
    synchronized Map<String, Object> pushList() { return map("push", List.copyOf(pushes)); }
}
