// Stand-in for the app's direct-message backend (DMHostName): the DM root's HAL links, conversations,
// messages, message requests (invites), mute, clear history, connections, DM settings and DM onboarding
// (being found, contacts, phone number with a texted code). All state lives in memory.
package com.caltevik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.caltevik.stub.StubServer.err;
import static com.caltevik.stub.StubServer.links;
import static com.caltevik.stub.StubServer.o;

final class Messages {
    private static final String ID = "([^/?]+)";

    static final class Msg { String id, sender, text; long sent; }
    static final class Conv {
        String id, creator;
        final Set<String> members = new LinkedHashSet<>(), invited = new LinkedHashSet<>(), muted = new LinkedHashSet<>();
        final List<Msg> msgs = new ArrayList<>();
        final Map<String, Long> clearedBefore = new LinkedHashMap<>();
        final Map<String, String> lastSeen = new LinkedHashMap<>();
        final Map<String, String> inviteIds = new LinkedHashMap<>();
        final Set<String> inviteSeen = new LinkedHashSet<>();
    }
    static final class Dm {
        boolean discoverable, contacts, phoneConfirmed;
        String discoverableStep = "incomplete", contactsStep = "incomplete", phoneStep = "incomplete", inviteStep = "incomplete", status = "incomplete";
        String phone, code;
        JsonArray matched = new JsonArray(), unmatched = new JsonArray();
    }

    private final Store s;
    private final Map<String, Conv> convs = new LinkedHashMap<>();
    private final Map<String, Dm> dms = new LinkedHashMap<>();

    Messages(Store s) { this.s = s; }

    private Dm dm(Store.User u) { return dms.computeIfAbsent(u.id, k -> new Dm()); }

    private Conv conv(String id, Store.User me, boolean invitedToo) {
        Conv c = convs.get(id);
        if (c == null || !c.members.contains(me.id) && !(invitedToo && c.invited.contains(me.id))) throw err(404, "No such conversation");
        return c;
    }

    private static JsonObject msg(Msg m) { return o("id", m.id, "sender_id", m.sender, "text", m.text, "time_sent", m.sent); }

    private JsonArray msgs(Conv c, Store.User me, long since) {
        JsonArray a = new JsonArray();
        long cut = Math.max(since, c.clearedBefore.getOrDefault(me.id, 0L));
        for (Msg m : c.msgs) if (m.sent > cut) a.add(msg(m));
        return a;
    }

    private JsonArray participants(Conv c) {
        JsonArray a = new JsonArray();
        for (String id : c.members) a.add(o("id", id, "_links", links("profile", "/user/public?username=" + s.users.get(id).username,
                "avatar", "/user/profile/image/" + s.users.get(id).username)));
        return a;
    }

    private JsonObject convJson(Conv c, Store.User me) {
        String self = "/dm/conversations/" + c.id;
        Msg last = c.msgs.isEmpty() ? null : c.msgs.get(c.msgs.size() - 1);
        return o("id", c.id, "participants", participants(c), "messages", msgs(c, me, 0), "muted", c.muted.contains(me.id),
                "invitedBy", c.creator.equals(me.id) ? null : c.creator, "lastSeenMessage", c.lastSeen.get(me.id),
                "hasUnseenMessages", last != null && !last.id.equals(c.lastSeen.get(me.id)),
                "_links", links("self", self, "mute", self + "/mute", "clear_history", self + "/clear_history",
                        "new_messages", self + "/messages", "report", self + "/report", "conversations_list", "/dm/conversations"));
    }

    private JsonObject inviteJson(Conv c, Store.User me) {
        String self = "/dm/conversations/" + c.id + "/invites/" + c.inviteIds.get(me.id);
        return o("inviteId", c.inviteIds.get(me.id), "conversation_id", c.id, "senderId", c.creator, "seen", c.inviteSeen.contains(me.id),
                "participants", participants(c), "messages", msgs(c, me, 0),
                "_links", links("self", self, "invite", self, "conversation", "/dm/conversations/" + c.id));
    }

    private JsonObject userJson(Store.User u) {
        return o("userId", u.id, "username", u.username, "fullname", u.fullName, "_links", links("avatar", "/user/profile/image/" + u.username));
    }

    private JsonObject state(Store.User me) {
        Dm d = dm(me);
        return o("status", d.status, "email_confirmation", me.emailConfirmed ? "complete" : "incomplete", "discoverable", d.discoverableStep,
                "contacts", d.contactsStep, "phone_confirmation", d.phoneStep, "external_invite", d.inviteStep,
                "_links", links("self", "/dm/onboarding", "phone", "/dm/phone", "contacts", "/dm/contacts"));
    }

    private JsonObject stateHolder(Store.User me) { return o("_embedded", o("onboarding", state(me)), "_links", links("self", "/dm/onboarding")); }

    private void advance(Dm d) {
        boolean open = d.discoverableStep.equals("incomplete") || d.contactsStep.equals("incomplete")
                || d.phoneStep.equals("incomplete") || d.inviteStep.equals("incomplete");
        if (!open) d.status = "complete";
    }

    private Msg post(Conv c, Store.User me, String text) {
        if (text == null || text.isBlank()) throw err(422, "A message needs text");
        Msg m = new Msg();
        m.id = s.id("m"); m.sender = me.id; m.text = text; m.sent = Math.max(System.currentTimeMillis(), c.msgs.isEmpty() ? 0 : c.msgs.get(c.msgs.size() - 1).sent + 1);
        c.msgs.add(m);
        c.lastSeen.put(me.id, m.id);
        return m;
    }

    void register(StubServer srv) {
        srv.on("GET", "/dm", (r, m) -> {
            r.auth();
            return o("_links", links("invites_list", "/dm/invites", "connections_list", "/dm/connections", "connections_share", "/dm/connections/share",
                    "new_conversation", "/dm/conversations", "conversation", "/dm/conversations", "user_search", "/dm/connections",
                    "onboarding", "/dm/onboarding", "invite", "/dm/conversations", "message", "/dm/conversations", "settings", "/dm/settings", "activity", "/dm/activity", "phone", "/dm/phone", "contacts", "/dm/contacts"));
        });
        srv.on("GET", "/dm/conversations", (r, m) -> {
            Store.User me = r.auth();
            JsonArray a = new JsonArray();
            for (Conv c : convs.values()) if (c.members.contains(me.id)) a.add(convJson(c, me));
            return o("_embedded", o("conversations_list", a), "_links", links("self", "/dm/conversations"));
        });
        // A new conversation: the sender and the chosen users; each other user gets a message request.
        srv.on("POST", "/dm/conversations", (r, m) -> {
            Store.User me = r.auth();
            List<String> ids = r.ids("participants", "userIDs", "user_ids");
            if (ids.isEmpty()) throw err(422, "Choose at least one colleague");
            Conv c = new Conv();
            c.id = s.id("cv"); c.creator = me.id; c.members.add(me.id);
            for (String id : ids) {
                Store.User u = s.users.get(id) != null ? s.users.get(id) : s.byName(id);
                if (u == null) throw err(420, "User not found");
                if (u.id.equals(me.id)) continue;
                c.invited.add(u.id); c.inviteIds.put(u.id, s.id("rq"));
            }
            convs.put(c.id, c);
            String text = r.param("text", "message");
            if (text != null) post(c, me, text);
            return convJson(c, me);
        });
        srv.on("GET", "/dm/conversations/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Conv c = conv(m.group(1), me, false);
            if (!c.msgs.isEmpty()) c.lastSeen.put(me.id, c.msgs.get(c.msgs.size() - 1).id);
            return convJson(c, me);
        });
        srv.on("GET|POST", "/dm/conversations/" + ID + "/messages", (r, m) -> {
            Store.User me = r.auth();
            Conv c = conv(m.group(1), me, false);
            if (r.method.equals("POST")) return msg(post(c, me, r.param("text", "message")));
            JsonArray a = msgs(c, me, Long.parseLong(r.param("since") == null ? "0" : r.param("since")));
            if (!c.msgs.isEmpty()) c.lastSeen.put(me.id, c.msgs.get(c.msgs.size() - 1).id);
            return o("messages", a);
        });
        srv.on("PUT|POST|DELETE", "/dm/conversations/" + ID + "/mute", (r, m) -> {
            Store.User me = r.auth();
            Conv c = conv(m.group(1), me, true);
            Boolean mute = r.bool("muted", "mute");
            if (r.method.equals("DELETE") || Boolean.FALSE.equals(mute)) c.muted.remove(me.id); else c.muted.add(me.id);
            return convJson(c, me);
        });
        // Hides, for this user only, the messages sent up to "before" (ms; default now).
        srv.on("POST|PUT", "/dm/conversations/" + ID + "/clear_history", (r, m) -> {
            Store.User me = r.auth();
            Conv c = conv(m.group(1), me, false);
            String before = r.param("before", "clearHistoryBefore");
            c.clearedBefore.put(me.id, before == null ? System.currentTimeMillis() : Long.parseLong(before));
            return convJson(c, me);
        });
        srv.on("POST", "/dm/conversations/" + ID + "/report", (r, m) -> {
            Store.User me = r.auth();
            conv(m.group(1), me, true);
            return o("reported", true);
        });
        srv.on("GET", "/dm/invites", (r, m) -> {
            Store.User me = r.auth();
            JsonArray a = new JsonArray();
            for (Conv c : convs.values()) if (c.invited.contains(me.id)) a.add(inviteJson(c, me));
            return o("_embedded", o("invites", a), "_links", links("self", "/dm/invites"));
        });
        // GET reads (and marks seen) one request; POST/PUT with accept=true joins the conversation, false or DELETE declines.
        srv.on("GET|POST|PUT|DELETE", "/dm/conversations/" + ID + "/invites/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Conv c = convs.get(m.group(1));
            if (c == null || !c.invited.contains(me.id) || !m.group(2).equals(c.inviteIds.get(me.id))) throw err(404, "No such message request");
            if (r.method.equals("GET")) { c.inviteSeen.add(me.id); return inviteJson(c, me); }
            boolean accept = !r.method.equals("DELETE") && !Boolean.FALSE.equals(r.bool("accept", "accepted"));
            JsonObject out = inviteJson(c, me);
            c.invited.remove(me.id);
            if (accept) { c.members.add(me.id); return convJson(c, me); }
            return out;
        });
        srv.on("GET", "/dm/activity", (r, m) -> {
            Store.User me = r.auth();
            int unseenConvs = 0, pending = 0, unseen = 0;
            for (Conv c : convs.values()) {
                if (c.members.contains(me.id) && !c.msgs.isEmpty() && !c.msgs.get(c.msgs.size() - 1).id.equals(c.lastSeen.get(me.id))) unseenConvs++;
                if (c.invited.contains(me.id)) { pending++; if (!c.inviteSeen.contains(me.id)) unseen++; }
            }
            return o("badge_total", unseenConvs + unseen, "conversations", unseenConvs, "pending_message_requests", pending, "unseen_message_requests", unseen);
        });
        // Colleagues one can message: those one follows or is followed by, and discoverable users; q filters by name.
        srv.on("GET", "/dm/connections", (r, m) -> {
            Store.User me = r.auth();
            String q = r.param("q", "query");
            JsonArray a = new JsonArray();
            for (Store.User u : s.users.values()) {
                if (u.deleted || u.id.equals(me.id)) continue;
                boolean linked = me.following.contains(u.id) || u.following.contains(me.id) || dm(u).discoverable;
                if (!linked) continue;
                if (q != null && !Discovery.userText(s, u).contains(q.toLowerCase())) continue;
                a.add(userJson(u));
            }
            return o("users", a, "_links", links("self", "/dm/connections"));
        });
        srv.on("GET|PUT|POST", "/dm/settings", (r, m) -> {
            Store.User me = r.auth();
            Dm d = dm(me);
            if (!r.method.equals("GET")) {
                Boolean disc = r.bool("discoverable"), con = r.bool("contacts");
                if (disc != null) d.discoverable = disc;
                if (con != null) d.contacts = con;
            }
            return o("discoverable", d.discoverable, "contacts", d.contacts, "phone_confirmation", d.phoneConfirmed, "_links", links("self", "/dm/settings"));
        });
        srv.on("GET", "/dm/onboarding", (r, m) -> stateHolder(r.auth()));
        // Answers one step: discoverable=true/false, contacts=complete|skipped, external_invite=complete|skipped, or skip=true for all open steps.
        srv.on("PUT|POST", "/dm/onboarding", (r, m) -> {
            Store.User me = r.auth();
            Dm d = dm(me);
            Boolean disc = r.bool("discoverable");
            if (disc != null) { d.discoverable = disc; d.discoverableStep = disc ? "complete" : "skipped"; }
            String con = r.param("contacts"), inv = r.param("external_invite");
            if (con != null) { d.contactsStep = con; d.contacts = con.equals("complete"); }
            if (inv != null) d.inviteStep = inv;
            if (Boolean.TRUE.equals(r.bool("skip"))) {
                if (d.discoverableStep.equals("incomplete")) d.discoverableStep = "skipped";
                if (d.contactsStep.equals("incomplete")) d.contactsStep = "skipped";
                if (d.phoneStep.equals("incomplete")) d.phoneStep = "skipped";
                if (d.inviteStep.equals("incomplete")) d.inviteStep = "skipped";
            }
            if (Boolean.TRUE.equals(r.bool("complete"))) d.status = "complete";
            advance(d);
            return stateHolder(me);
        });
        // A phone number: a 6-digit code is "texted" (into the outbox).
        srv.on("POST|PUT", "/dm/phone", (r, m) -> {
            Store.User me = r.auth();
            String number = r.req("number", "phone"), cc = r.param("country_code");
            if (!number.replaceAll("[\\s()+-]", "").matches("\\d{6,15}")) throw err(422, "That phone number is not valid");
            Dm d = dm(me);
            d.phone = (cc == null ? "" : "+" + cc.replace("+", "") + " ") + number;
            d.code = String.format("%06d", (int) (Math.abs((long) s.token().hashCode()) % 1_000_000));
            Map<String, Object> sms = new LinkedHashMap<>();
            sms.put("to", d.phone); sms.put("kind", "dm-phone"); sms.put("token", d.code); sms.put("sent", s.now());
            s.outbox.add(sms);
            return o("phone", d.phone, "_links", links("verify", "/dm/phone/verify"));
        });
        srv.on("POST|PUT", "/dm/phone/verify", (r, m) -> {
            Store.User me = r.auth();
            Dm d = dm(me);
            if (d.code == null || !d.code.equals(r.req("code"))) throw err(422, "That code is not right");
            d.code = null; d.phoneConfirmed = true; d.phoneStep = "complete";
            advance(d);
            return stateHolder(me);
        });
        // Address-book entries matched against the users' e-mail addresses: matched ones carry the user.
        srv.on("POST", "/dm/contacts", (r, m) -> {
            Store.User me = r.auth();
            Dm d = dm(me);
            JsonArray matched = new JsonArray(), unmatched = new JsonArray();
            JsonElement b = r.json();
            JsonArray in = b.isJsonObject() && b.getAsJsonObject().has("contacts") ? b.getAsJsonObject().getAsJsonArray("contacts")
                    : b.isJsonArray() ? b.getAsJsonArray() : new JsonArray();
            for (var e : in) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                Store.User u = null;
                if (c.has("emails")) for (var em : c.getAsJsonArray("emails")) if (u == null) u = s.byEmail(em.getAsString());
                if (u != null && !u.id.equals(me.id)) {
                    c.addProperty("matched_user_id", u.id); c.addProperty("matched_username", u.username);
                    c.addProperty("matched_following", me.following.contains(u.id));
                    matched.add(c);
                } else unmatched.add(c);
            }
            d.contactsStep = "complete"; d.contacts = true; d.matched = matched; d.unmatched = unmatched;
            advance(d);
            return o("matched", matched, "unmatched", unmatched, "_links", links("invite", "/user/share/invite"));
        });
        // The last sync's matches; list=matched or list=unmatched gives only that list.
        srv.on("GET", "/dm/contacts", (r, m) -> {
            Dm d = dm(r.auth());
            String list = r.param("list");
            return o("matched", "unmatched".equals(list) ? new JsonArray() : d.matched, "unmatched", "matched".equals(list) ? new JsonArray() : d.unmatched,
                    "_links", links("self", "/dm/contacts", "matched", "/dm/contacts?list=matched", "unmatched", "/dm/contacts?list=unmatched"));
        });
    }
}
