// Stand-in for the app's backend: discovery endpoints (category feeds, who voted on a comment) and the
// text that search matches a user or a case by.
package com.caltevik.stub;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.caltevik.stub.StubServer.err;
import static com.caltevik.stub.StubServer.links;
import static com.caltevik.stub.StubServer.o;

final class Discovery {
    private static final String ID = "([^/?]+)";
    private final Store s;
    private final Views v;

    Discovery(Store s, Views v) { this.s = s; this.v = v; }

    /** Username, full name, specialty and areas of expertise, lower case. */
    static String userText(Store s, Store.User u) {
        StringBuilder b = new StringBuilder(u.username).append(' ').append(u.fullName == null ? "" : u.fullName);
        Store.Spec sp = s.spec(u.specialty);
        if (sp != null) b.append(' ').append(sp.label()).append(' ').append(sp.plural());
        for (String d : u.expertise) if (s.desc(d) != null) b.append(' ').append(s.desc(d).name());
        return b.toString().toLowerCase();
    }

    /** Title, caption, the categories voted on the case and the specialties it pages, lower case. */
    static String caseText(Store s, Store.Case c) {
        StringBuilder b = new StringBuilder(c.title).append(' ').append(c.caption);
        for (Store.ImgCat ic : s.imgCats) if (c.catVotes.containsKey(ic.id())) b.append(' ').append(ic.name());
        for (String p : c.paging) {
            Store.Spec sp = s.spec(p);
            b.append(' ').append(sp == null ? p : sp.label() + " " + sp.plural());
        }
        return b.toString().toLowerCase();
    }

    void register(StubServer srv) {
        // One category with its public cases, newest first, most voted into the category first.
        srv.on("GET", "/categories/" + ID, (r, m) -> {
            String id = m.group(1);
            Store.ImgCat cat = s.imgCats.stream().filter(x -> x.id().equals(id)).findFirst().orElseThrow(() -> err(404, "No such category"));
            Store.User me = r.user();
            List<Store.Case> all = new ArrayList<>();
            for (Store.Case c : s.cases.values()) if (c.imageType == 0 && c.catVotes.containsKey(id)) all.add(c);
            all.sort(Comparator.comparingInt((Store.Case c) -> -c.catVotes.get(id).values().stream().mapToInt(Integer::intValue).sum())
                    .thenComparing((Store.Case c) -> c.created, Comparator.reverseOrder()));
            int skip = r.num("skip", 0), limit = r.num("limit", 20);
            JsonArray images = new JsonArray();
            for (Store.Case c : Routes.page(all, skip, limit)) images.add(v.caseJson(c, me, true));
            String self = "/categories/" + id + "?limit=" + limit;
            return o("_id", id, "name", cat.name(), "type", "notable", "subType", cat.group(), "following", false, "isFollowing", false,
                    "_embedded", o("images", images), "_links", links("self", self + "&skip=" + skip, "first", self + "&skip=0",
                            "next", skip + limit < all.size() ? self + "&skip=" + (skip + limit) : null));
        });
        // The colleagues who upvoted a comment, as the notification's user list.
        srv.on("GET", "/comment/" + ID + "/voters", (r, m) -> {
            Store.User me = r.auth();
            for (Store.Case c : s.cases.values()) {
                Store.Comment x = s.comment(c, m.group(1));
                if (x == null) continue;
                JsonArray users = new JsonArray();
                x.votes.forEach((uid, w) -> {
                    Store.User u = s.users.get(uid);
                    if (w > 0 && u != null && !u.deleted)
                        users.add(o("_id", "nu-" + x.id + "-" + u.id, "author", v.author(u, me), "acknowledged", true,
                                "displayName", o("format", o("en", "[[user]] upvoted this comment"),
                                        "params", o("user", o("type", "user", "value", u.username, "verified", u.verified)))));
                });
                return o("favorites", Routes.page(toList(users), r.num("skip", 0), r.num("limit", 50)), "_links", links("self", "/comment/" + x.id + "/voters"));
            }
            throw err(404, "No such comment");
        });
    }

    private static List<Object> toList(JsonArray a) {
        List<Object> l = new ArrayList<>();
        a.forEach(l::add);
        return l;
    }

    /** Records an upvote on the author's comment: one notification per comment, naming the voters. */
    void notifyUpvote(Store.User author, Store.User voter, Store.Case c, Store.Comment x) {
        if (author == null || author.id.equals(voter.id)) return;
        author.activity.removeIf(a -> a.nt == 5 && x.id.equals(a.commentId));
        s.notify(author, 5, voter, voter.username + " upvoted your comment", c, x.id);
        long others = x.votes.entrySet().stream().filter(e -> e.getValue() > 0 && !e.getKey().equals(voter.id)).count();
        if (others > 0) {
            Store.Activity a = author.activity.get(0);
            a.text = voter.username + " and " + others + " more upvoted your comment";
            a.format = "[[user]] and [[others]] upvoted your comment";
            a.usersUrl = "/comment/" + x.id + "/voters";
            a.usersLabel = others + (others == 1 ? " other" : " others");
        }
    }
}
