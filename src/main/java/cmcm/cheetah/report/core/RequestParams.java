/*
 * Collects fields in a LinkedHashMap so the JSON keeps their insertion order; toJson() writes the
 * table name and version ahead of them.
 */
package cmcm.cheetah.report.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One statistics row: the table it goes to, the table's version and its fields in the order they
 * were put. A later put under the same key replaces the earlier value.
 */
public class RequestParams {
    private final String table;
    private final int version;
    private final Map<String, Object> params = new LinkedHashMap<>();

    public RequestParams(String table, int version) {
        this.table = table;
        this.version = version;
    }

    public RequestParams put(String key, Object value) {
        params.put(key, value);
        return this;
    }

    public String getTable() {
        return table;
    }

    public Map<String, Object> getParams() {
        // Returns the live map, so changes made through it appear in the next toJson().
        return params;
    }

    /** The row as sent: {"table": ..., "table_version": ..., field: value, ...}. */
    public JSONObject toJson() throws JSONException {
        JSONObject row = new JSONObject();
        row.put("table", table);
        row.put("table_version", version);
        for (Map.Entry<String, Object> e : params.entrySet()) {
            // Null becomes JSONObject.NULL so the key stays in the row; org.json's put drops a key
            // given a plain null. put("a", null) yields "a":null. A field named "table" or
            // "table_version" would replace the header value written above.
            row.put(e.getKey(), e.getValue() == null ? JSONObject.NULL : e.getValue());
        }
        return row;
    }
}
