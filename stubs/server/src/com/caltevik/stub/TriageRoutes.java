// Stand-in for the app's backend: the staff triage feeds (tabs, firehose, queue and flag alerts) and their actions.
package com.caltevik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;

import static com.caltevik.stub.StubServer.Req;
import static com.caltevik.stub.StubServer.arr;
import static com.caltevik.stub.StubServer.err;
import static com.caltevik.stub.StubServer.links;
import static com.caltevik.stub.StubServer.o;

final class TriageRoutes {
    private static final String BASE = "/admin/triage";
    private final Store s;
    private final Views v;

    TriageRoutes(Store s) { this.s = s; this.v = new Views(s); }

    void register(StubServer srv) {
        srv.on("GET", BASE + "/feeds", (r, m) -> {
            triager(r);
            JsonObject l = links("self", BASE + "/feeds");
            String[][] tabs = {{"firehose", "Firehose"}, {"alerts", "Queue"}, {"flags", "Flags"}};
            JsonArray order = new JsonArray();
            for (String[] t : tabs) {
                order.add(t[0]);
                l.add(t[0], arr(o("href", BASE + "/" + t[0] + "?skip=0&limit=20", "title", t[1])));
            }
            return o("feedOrder", order, "_links", l);
        });
        // Every incoming case, public or waiting in the queue, newest first.
        srv.on("GET", BASE + "/firehose", (r, m) -> {
            Store.User me = triager(r);
            List<Store.Case> all = newest(c -> c.imageType == 0 || c.imageType == 4);
            int skip = r.num("skip", 0), limit = r.num("limit", 20);
            JsonArray items = new JsonArray();
            for (Store.Case c : Routes.page(all, skip, limit)) items.add(v.feedItem(c, me, c.paging.isEmpty() ? "upload" : "pagingCase"));
            JsonObject feed = o("items", items, "stickyCards", arr(), "cursor", "");
            return o("_embedded", o("feed", arr(feed)), "_links", pageLinks("firehose", skip, limit, all.size(), r));
        });
        srv.on("GET", BASE + "/(alerts|flags)", (r, m) -> {
            triager(r);
            boolean flags = m.group(1).equals("flags");
            List<Store.Case> all = newest(flags ? c -> c.imageType == 0 && !c.flags.isEmpty() : c -> c.imageType == 4);
            int skip = r.num("skip", 0), limit = r.num("limit", 20);
            JsonArray alerts = new JsonArray();
            for (Store.Case c : Routes.page(all, skip, limit)) alerts.add(flags ? flagAlert(c) : queueAlert(c));
            return o("_embedded", o("alerts", alerts), "_links", pageLinks(m.group(1), skip, limit, all.size(), r));
        });
        srv.on("POST", BASE + "/cases/([^/]+)/(approve|unflag)", (r, m) -> {
            Store.User me = triager(r);
            Store.Case c = s.cases.get(m.group(1));
            if (c == null) throw err(404, "No such case");
            if (m.group(2).equals("unflag")) {
                c.flags.clear();
            } else {
                if (c.imageType != 4) throw err(422, "That case is not in the queue");
                c.imageType = 0; c.created = Store.now();
                s.notify(s.users.get(c.author), 1, me, "Your case \"" + c.title + "\" was approved", c, null);
            }
            return null;
        });
        srv.on("DELETE|POST", BASE + "/cases/([^/]+)/delete", (r, m) -> {
            Store.User me = triager(r);
            Store.Case c = s.cases.remove(m.group(1));
            if (c == null) throw err(404, "No such case");
            for (Store.Coll x : s.colls.values()) x.items.remove(c.id);
            for (Store.Case x : s.cases.values()) x.followups.remove(c.id);
            s.notify(s.users.get(c.author), 4, me, "Your case \"" + c.title + "\" was removed", null, null);
            return null;
        });
    }

    /** Staff with the triage role, or moderators, see the triage feeds. */
    private Store.User triager(Req r) {
        Store.User u = r.auth();
        if (!u.roles.contains("triage") && !s.canModerate(u)) throw err(403, "Triage staff only");
        return u;
    }

    private List<Store.Case> newest(Predicate<Store.Case> keep) {
        List<Store.Case> out = new ArrayList<>();
        for (Store.Case c : s.cases.values()) if (keep.test(c)) out.add(c);
        out.sort(Comparator.comparing((Store.Case c) -> c.created).thenComparingInt(c -> Store.seq(c.id)).reversed());
        return out;
    }

    private static JsonObject pageLinks(String tab, int skip, int limit, int total, Req r) {
        String q = r.param("includeSponsored") == null ? "" : "&includeSponsored=" + r.param("includeSponsored");
        String path = BASE + "/" + tab + "?limit=" + limit + q + "&skip=";
        return links("self", path + skip, "first", path + 0, "next", skip + limit < total ? path + (skip + limit) : null);
    }

    private JsonObject queueAlert(Store.Case c) {
        return alert(c, v.name(c.author) + " posted \"" + c.title + "\"", null, "approve", "Approve", "delete", "Delete");
    }

    private JsonObject flagAlert(Store.Case c) {
        String reason = c.flags.size() + (c.flags.size() == 1 ? " flag" : " flags");
        String last = c.flags.get(c.flags.size() - 1)[2];
        return alert(c, "\"" + c.title + "\" was flagged", last.isEmpty() ? reason : reason + ": " + last, "unflag", "Unflag", "delete", "Delete");
    }

    private JsonObject alert(Store.Case c, String text, String reason, String... actions) {
        Store.Img img = c.images.isEmpty() ? null : c.images.get(0);
        JsonObject l = links("self", BASE + "/cases/" + c.id + (c.imageType == 4 ? "#queue" : "#flags"), "case", Views.casePath(c),
                "imageSource", img == null ? null : Views.imagePath(img.token()));
        for (int i = 0; i + 1 < actions.length; i += 2)
            l.add(actions[i], arr(o("href", BASE + "/cases/" + c.id + "/" + actions[i], "title", actions[i + 1])));
        return o("displayName", name(text), "flaggedReasonDisplayName", reason == null ? null : name(reason),
                "imageData", o("imageToken", img == null ? null : img.token(), "width", img == null ? 0 : img.w(), "height", img == null ? 0 : img.h(),
                        "contentType", c.contentType, "isPagingCase", !c.paging.isEmpty()),
                "created", c.created, "_links", l);
    }

    private static JsonObject name(String text) { return o("format", o("en", text), "params", o()); }
}
