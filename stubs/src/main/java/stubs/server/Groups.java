/*
 * Part of the stand-in for the app's servers (see StubServer): the group API beside the user API
 * (Users). It keeps groups (id, title, master, avatar address, members) and answers create/update,
 * add members (anybody may join by a group's link), delete members (members only) and query (the
 * group with its members' user records). Every call needs a session token (header "token").
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static stubs.server.Ledger.map;
import static stubs.server.StubServer.Fail;

final class Groups {
    /** Answer codes: 1 unknown group, 2 refused (not a member, unknown user, no title). */
    private static final int OK = 0, UNKNOWN_GROUP = 1, REFUSED = 2;

    private final Users users;
    private final Map<String, Group> groups = new LinkedHashMap<>();

    private static final class Group {
        String title = "", master, avatar = "";
        final Set<String> members = new LinkedHashSet<>();
    }

    Groups(Users users) {
        this.users = users;
    }

    synchronized Object handle(String path, JsonElement body, String token) {
        String me = str(users.byToken(token), "token_id");
        JsonObject b = body.getAsJsonObject();
        JsonObject data = b.has("data") && b.get("data").isJsonObject() ? b.getAsJsonObject("data") : new JsonObject();
        switch (path) {
            case "/v1/group/create": return create(me, data);
            case "/v1/group/members/add": return add(str(data, "group_id"), data.getAsJsonObject("member"));
            case "/v1/group/members/delete": return delete(me, str(data, "group_id"), data.getAsJsonArray("member"));
            case "/v1/group/query": return query(str(b, "group_id"));
            default: throw new Fail(404, "not_found", path);
        }
    }

    private Object create(String me, JsonObject data) {
        String id = str(data, "group_id");
        if (id.isEmpty() || str(data, "title").trim().isEmpty()) return result(REFUSED, "group_id and title are required");
        Group g = groups.get(id);
        if (g == null) {
            g = new Group();
            g.master = me;
            g.members.add(me);
            groups.put(id, g);
        } else if (!g.members.contains(me)) {
            return result(REFUSED, "not a member of " + id);
        }
        g.title = str(data, "title");
        if (!str(data, "avatar_addr").isEmpty()) g.avatar = str(data, "avatar_addr");
        return data.has("member") ? add(id, data.getAsJsonObject("member")) : result(OK, "");
    }

    private Object add(String id, JsonObject member) {
        Group g = groups.get(id);
        if (g == null) return result(UNKNOWN_GROUP, "unknown group " + id);
        for (String uid : member.keySet()) {
            if (users.byId(uid) == null) return result(REFUSED, "unknown user " + uid);
        }
        g.members.addAll(member.keySet());
        return result(OK, "");
    }

    private Object delete(String me, String id, JsonArray member) {
        Group g = groups.get(id);
        if (g == null) return result(UNKNOWN_GROUP, "unknown group " + id);
        if (!g.members.contains(me)) return result(REFUSED, "not a member of " + id);
        member.forEach(e -> g.members.remove(e.getAsString()));
        return result(OK, "");
    }

    private Object query(String id) {
        Group g = groups.get(id);
        if (g == null) return result(UNKNOWN_GROUP, "unknown group " + id);
        List<JsonObject> list = new ArrayList<>();
        for (String uid : g.members) list.add(users.byId(uid));
        Map<String, Object> group = map("group_id", id, "title", g.title, "master", g.master, "avatar", g.avatar,
                "attachment_key", "", "attachment_digest", "");
        return map("code", OK, "msg", "", "data", map("group", group, "user", list));
    }

    private static Map<String, Object> result(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }
}
