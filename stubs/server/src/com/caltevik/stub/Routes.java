// Stand-in for the app's backend: the endpoints the app calls, each reading and changing the in-memory state.
package com.caltevik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

import static com.caltevik.stub.StubServer.Raw;
import static com.caltevik.stub.StubServer.Req;
import static com.caltevik.stub.StubServer.arr;
import static com.caltevik.stub.StubServer.err;
import static com.caltevik.stub.StubServer.links;
import static com.caltevik.stub.StubServer.o;

final class Routes {
    private static final String ID = "([^/]+)";
    private final Store s;
    private final Views v;

    private final Discovery discovery;
    private final Messages messages;

    Routes(Store s) { this.s = s; this.v = new Views(s); this.discovery = new Discovery(s, v); this.messages = new Messages(s); }

    void register(StubServer srv) {
        system(srv);
        accounts(srv);
        profile(srv);
        reference(srv);
        feeds(srv);
        cases(srv);
        comments(srv);
        collections(srv);
        cme(srv);
        moderation(srv);
        discovery.register(srv);
        messages.register(srv);
    }

    // ---------------------------------------------------------------- helpers

    static <T> List<T> page(List<T> all, int skip, int limit) {
        if (skip >= all.size() || limit <= 0) return new ArrayList<>();
        return new ArrayList<>(all.subList(Math.max(0, skip), Math.min(all.size(), skip + limit)));
    }

    private List<Store.Case> newest(Predicate<Store.Case> keep) {
        List<Store.Case> out = new ArrayList<>();
        for (Store.Case c : s.cases.values()) if (keep.test(c)) out.add(c);
        out.sort(Comparator.comparing((Store.Case c) -> c.created).thenComparingInt(c -> Store.seq(c.id)).reversed());
        return out;
    }

    private Store.Case caseFor(String id, Store.User u) {
        Store.Case c = id == null ? null : s.cases.get(id);
        if (c == null || !s.canSee(c, u)) throw err(404, "No such case");
        return c;
    }

    private Store.User userOr404(String idOrName) {
        Store.User u = s.user(idOrName);
        if (u == null || u.deleted) throw err(404, "No such user");
        return u;
    }

    private void moderator(Store.User u) {
        if (!s.canModerate(u)) throw err(403, "Moderators only");
    }

    private String feedType(Store.Case c) { return c.paging.isEmpty() ? "upload" : "pagingCase"; }

    private JsonArray caseList(List<Store.Case> list, Store.User u) {
        JsonArray a = new JsonArray();
        for (Store.Case c : list) a.add(v.caseJson(c, u, true));
        return a;
    }

    private JsonObject feed(List<Store.Case> list, Store.User u, String cursor, boolean leaderboard) {
        JsonArray items = new JsonArray();
        for (Store.Case c : list) items.add(v.feedItem(c, u, feedType(c)));
        JsonObject lb = leaderboard ? o("_id", "fi-leaderboard", "feedItemType", "leaderboard", "object", v.leaderboard(null, u),
                "_links", o("self", o("href", "/leaderboard/all"))) : null;
        return o("items", items, "stickyCards", arr(), "leaderboard", lb, "cursor", cursor);
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1>" + body + "</body></html>";
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int parse(String n) {
        try { return Integer.parseInt(n.replaceAll("\\D", "")); } catch (NumberFormatException e) { return 0; }
    }

    private static Raw image(byte[] b) {
        return Raw.of(b.length > 3 && b[1] == 'P' && b[2] == 'N' ? "image/png" : b.length > 3 && b[0] == 'G' ? "image/gif" : "image/jpeg", b);
    }

    private String storeBlob(byte[] bytes) {
        if (bytes == null || bytes.length == 0) throw err(422, "Empty upload");
        String t = s.id("img");
        s.blobs.put(t, bytes);
        return t;
    }

    private Store.Img img(String token, String caption) {
        int w = 640, h = 480;
        byte[] b = s.blobs.get(token);
        if (b == null) throw err(422, "Unknown raw image " + token);
        try {
            var bi = ImageIO.read(new ByteArrayInputStream(b));
            if (bi != null) { w = bi.getWidth(); h = bi.getHeight(); }
        } catch (Exception ignored) { }
        return new Store.Img(token, w, h, caption == null ? "" : caption);
    }

    private String specialtyParam(Req r) {
        JsonElement sp = r.field("specialty");
        if (sp != null && sp.isJsonObject() && sp.getAsJsonObject().has("uniqueName")) return sp.getAsJsonObject().get("uniqueName").getAsString();
        return r.param("specialty", "specialtyUniqueName", "lowerSpecialty");
    }

    // ---------------------------------------------------------------- settings, metrics, test hooks

    private void system(StubServer srv) {
        srv.on("GET", "/platformversioncontrol", (r, m) -> {
            String ver = r.param("version", "appVersion");
            boolean ok = s.minVersion.isEmpty() || ver == null || compareVersions(ver, s.minVersion) >= 0;
            return o("accepted", ok, "message", ok ? "" : "Please update to version " + s.minVersion + " or later.");
        });
        srv.on("POST|PUT", "/admin/versioncontrol", (r, m) -> { s.minVersion = r.param("minVersion") == null ? "" : r.param("minVersion"); return o("minVersion", s.minVersion); });
        srv.on("GET", "/outage", (r, m) -> {
            if (!s.outage) throw err(404, "No outage");
            return Raw.html(html("Scheduled maintenance", "<p>We are down for maintenance. Please try again soon.</p>"));
        });
        srv.on("POST|PUT", "/admin/outage", (r, m) -> { Boolean on = r.bool("on", "outage"); s.outage = on == null || on; return o("outage", s.outage); });
        srv.on("GET", "/terms/" + ID, (r, m) -> Raw.html(html("Terms of Service (" + m.group(1) + ")",
                "<p>By using this app you agree to share only de-identified images, to respect patient privacy and to follow the community guidelines.</p>")));
        srv.on("GET", "/terms", (r, m) -> Raw.html(html("Terms of Service", "<p>See /terms/en-US.</p>")));
        srv.on("GET", "/guidelines", (r, m) -> Raw.html(html("Community Guidelines", "<ul><li>Remove patient identifiers.</li><li>Be respectful.</li><li>Stay on topic.</li></ul>")));
        srv.on("GET", "/privacy", (r, m) -> Raw.html(html("Privacy Policy", "<p>We store only what you share with us.</p>")));
        srv.on("GET", "/features", (r, m) -> o("features", o("feedAcceptedAnswer", s.feedAcceptedAnswer, "collectionsSearch", s.collectionsSearch)));
        srv.on("POST|PUT", "/admin/features", (r, m) -> {
            Boolean a = r.bool("feedAcceptedAnswer"), c = r.bool("collectionsSearch");
            if (a != null) s.feedAcceptedAnswer = a;
            if (c != null) s.collectionsSearch = c;
            return o("features", o("feedAcceptedAnswer", s.feedAcceptedAnswer, "collectionsSearch", s.collectionsSearch));
        });
        srv.on("GET", "/confUnauthorized", (r, m) -> o("showPrivacyPolicy", s.showPrivacyPolicy));
        srv.on("POST|PUT", "/admin/confUnauthorized", (r, m) -> { Boolean b = r.bool("showPrivacyPolicy"); s.showPrivacyPolicy = b != null && b; return o("showPrivacyPolicy", s.showPrivacyPolicy); });
        srv.on("GET", "/conf", (r, m) -> {
            Store.User u = r.auth();
            Store.Spec sp = s.spec(u.specialty);
            boolean hcp = sp != null && sp.hcp();
            Map<String, String> reasons = new LinkedHashMap<>();
            if (!u.verified) {
                reasons.put("upload", "Verify your account to upload cases.");
                reasons.put("comment", "Verify your account to comment.");
            }
            reasons.put("verify", "Verified members get more from the community.");
            return o("upload", u.verified && hcp, "comment", u.verified || hcp, "emailOptIn", !u.iotw, "canVerify",
                    !u.verified && sp != null && sp.verifiable() && u.verificationStatus != 2, "canShare", true, "canInvite", true, "reasons", reasons,
                    "consentForm", o("enabled", true, "countries", Map.of("USA", "USA", "CAN", "CAN"), "default", "USA"),
                    "strings", o("referralDialogStrings", List.of("Invite a colleague", "Know someone who would like this?")),
                    "promptForReviewFraction", 0.0, "promptForReviewCommentNumber", 3);
        });
        srv.on("POST", "/metrics/batch", (r, m) -> {
            JsonElement j = r.json();
            for (String k : new String[]{"entries", "metrics", "items"}) if (j.isJsonObject() && j.getAsJsonObject().has(k)) j = j.getAsJsonObject().get(k);
            for (JsonElement e : j.isJsonArray() ? j.getAsJsonArray() : List.of(j))
                if (e.isJsonObject()) s.metrics.add(e.getAsJsonObject().has("name") ? e.getAsJsonObject().get("name").getAsString() : "");
            return null;
        });
        srv.on("POST", "/metrics/custom|/events", (r, m) -> {
            String name = r.param("name", "event", "eventName");
            if (name == null) throw err(422, "Missing event name");
            s.events.add(name);
            return null;
        });
        srv.on("GET", "/admin/metrics", (r, m) -> o("events", s.events, "batchEntries", s.metrics.size(), "metrics", s.metrics, "invitesSent", s.invitesSent, "urlReports", s.urlReports));
        srv.on("GET", "/admin/outbox", (r, m) -> {
            String to = r.param("email");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> x : s.outbox) if (to == null || to.equalsIgnoreCase((String) x.get("to"))) out.add(x);
            return StubServer.j(out);
        });
        srv.on("POST", "/admin/login-link", (r, m) -> {
            Store.User u = userOr404(r.req("username"));
            String t = Store.token();
            String url = r.param("url");
            s.loginLinks.put(t, new String[]{u.id, url == null ? "/tab-home" : url});
            return o("token", t, "href", r.base + "/hello?t=" + t);
        });
        srv.on("POST", "/admin/tracked-link", (r, m) -> {
            String id = Store.token().substring(0, 10);
            s.trackedLinks.put(id, r.req("url"));
            return o("id", id, "href", r.base + "/t/" + id);
        });
        srv.on("GET", "/t/" + ID, (r, m) -> {
            String url = s.trackedLinks.get(m.group(1));
            if (url == null) throw err(404, "No such link");
            return new Raw(302, "text/plain", new byte[0], Map.of("Location", url));
        });
        srv.on("GET", "/hello", (r, m) -> {
            String[] link = s.loginLinks.remove(r.req("t", "token"));
            if (link == null || !s.users.containsKey(link[0]) || s.users.get(link[0]).deleted) throw err(401, "This login link has expired");
            String route = r.param("r");
            return o("url", route != null ? "/" + route : link[1], "auth", s.issueToken(s.users.get(link[0])).get("access_token"));
        });
    }

    // ---------------------------------------------------------------- accounts and tokens

    private void accounts(StubServer srv) {
        srv.on("POST", "/auth/token", (r, m) -> {
            String name = r.param("username", "email"), pw = r.param("password");
            Store.User u = name == null ? null : name.contains("@") ? s.byEmail(name) : s.byName(name);
            if (u == null || u.deleted || pw == null || !pw.equals(u.password)) throw err(401, "Incorrect username or password");
            return s.issueToken(u);
        });
        srv.on("POST", "/user", (r, m) -> {
            String username = r.req("username"), email = r.req("email"), pw = r.req("password"), spName = specialtyParam(r);
            if (!username.matches("[A-Za-z0-9_.]{4,20}")) throw err(422, "Usernames have 4 to 20 letters, digits, dots or underscores");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(422, "Invalid email address");
            if (pw.length() < 6) throw err(422, "Passwords have at least 6 characters");
            if (s.byName(username) != null) throw err(420, "That username is taken");
            if (s.byEmail(email) != null) throw err(421, "That email already has an account");
            Store.Spec sp = spName == null ? null : s.spec(spName);
            if (sp == null) throw err(422, "Unknown specialty");
            Store.User u = s.createUser(username, email, pw, sp.uniqueName());
            for (String d : r.ids("expertise", "practiceAreas", "descriptors")) if (s.desc(d) != null) u.expertise.add(d);
            String country = r.param("country");
            if (country != null) u.country = country;
            s.mail(email, "confirmEmail", u.id);
            return s.issueToken(u);
        });
        srv.on("POST", "/user/email", (r, m) -> {
            String email = r.req("email");
            Store.User me = r.user(), owner = s.byEmail(email);
            if (me != null && (owner == null || owner == me)) {
                if (owner == null) { me.email = email; me.emailConfirmed = false; }
                s.mail(email, "confirmEmail", me.id);
                return null;
            }
            if (owner != null) throw err(421, "That email already has an account");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw err(422, "Invalid email address");
            return null;
        });
        srv.on("POST", "/user/username", (r, m) -> {
            String name = r.req("username");
            if (!name.matches("[A-Za-z0-9_.]{4,20}")) throw err(422, "Usernames have 4 to 20 letters, digits, dots or underscores");
            if (s.byName(name) != null) throw err(420, "That username is taken");
            return null;
        });
        srv.on("POST|PUT", "/user/email/token", (r, m) -> {
            String[] t = s.mailTokens.get(r.req("token", "emailtoken"));
            if (t == null || !t[0].equals("confirmEmail") || !s.users.containsKey(t[1])) throw err(422, "Invalid or used token");
            s.mailTokens.remove(r.param("token", "emailtoken"));
            s.users.get(t[1]).emailConfirmed = true;
            return null;
        });
        srv.on("POST|PUT", "/user/token", (r, m) -> { r.auth().pushToken = r.req("token"); return null; });
        srv.on("GET|POST", "/user/reset-password", (r, m) -> {
            Store.User u = s.byEmail(r.req("email"));
            if (u == null || u.deleted) throw err(420, "No account uses that email");
            s.mail(u.email, "resetPassword", u.id);
            return null;
        });
        srv.on("GET|POST|PUT", "/user/reset-password-confirm", (r, m) -> {
            String token = r.req("token"), pw = r.req("password");
            String[] t = s.mailTokens.get(token);
            Store.User u = t == null ? null : s.users.get(t[1]);
            if (u == null || !t[0].equals("resetPassword") || !u.email.equalsIgnoreCase(r.req("email"))) throw err(422, "Invalid or expired reset token");
            if (pw.length() < 6) throw err(422, "Passwords have at least 6 characters");
            s.mailTokens.remove(token);
            u.password = pw;
            s.tokens.values().removeIf(u.id::equals);
            String next = r.param("nextPage");
            return o("nextPage", next == null ? "" : next);
        });
        srv.on("PUT|POST", "/user/password", (r, m) -> {
            Store.User u = r.auth();
            String cur = r.req("currentPassword", "oldPassword", "current"), pw = r.req("newPassword", "password");
            if (!cur.equals(u.password)) throw err(422, "Current password is wrong");
            if (pw.length() < 6) throw err(422, "Passwords have at least 6 characters");
            u.password = pw;
            return null;
        });
        srv.on("GET", "/user/email-domains", (r, m) -> {
            Set<String> d = new LinkedHashSet<>(List.of("gmail.com", "outlook.com", "yahoo.com"));
            for (Store.User u : s.users.values()) if (!u.deleted && u.email.contains("@")) d.add(u.email.substring(u.email.indexOf('@') + 1));
            return StubServer.j(d);
        });
        srv.on("PUT|POST", "/user/email-settings", (r, m) -> {
            Store.User u = r.auth();
            Boolean b = r.bool("iotw", "optIn", "emailOptIn", "enabled");
            if (b == null) throw err(422, "Missing iotw");
            u.iotw = b;
            return null;
        });
        srv.on("POST", "/user/verifications", (r, m) -> {
            Store.User u = r.auth();
            if (u.verified) throw err(422, "Already verified");
            Map<String, String> in = new LinkedHashMap<>();
            for (String k : new String[]{"first", "middle", "last", "location", "school", "graduation", "email", "rawImageID"}) in.put(k, r.param(k));
            if (in.get("first") == null || in.get("last") == null) throw err(422, "First and last name are required");
            u.verification = in;
            u.verificationStatus = 2;
            return null;
        });
        srv.on("POST|PUT", "/user/verifications/image", (r, m) -> StubServer.j(storeBlob(r.upload())));
        srv.on("POST", "/admin/verify/" + ID, (r, m) -> {
            moderator(r.auth());
            Store.User u = userOr404(m.group(1));
            Boolean ok = r.bool("approve");
            u.verified = ok == null || ok;
            u.verificationStatus = u.verified ? 4 : 3;
            return v.currentUser(u);
        });
    }

    // ---------------------------------------------------------------- current user, profiles, follows

    private void profile(StubServer srv) {
        srv.on("GET", "/user|/user/profile", (r, m) -> v.currentUser(r.auth()));
        srv.on("PUT|POST|PATCH", "/user/profile", (r, m) -> {
            Store.User u = r.auth();
            String name = r.param("username");
            if (name != null && !name.equalsIgnoreCase(u.username)) {
                if (!name.matches("[A-Za-z0-9_.]{4,20}")) throw err(422, "Invalid username");
                if (s.byName(name) != null) throw err(420, "That username is taken");
            }
            String email = r.param("email");
            if (email != null && !email.equalsIgnoreCase(u.email) && s.byEmail(email) != null) throw err(421, "That email already has an account");
            String spName = specialtyParam(r);
            if (spName != null && s.spec(spName) == null) throw err(422, "Unknown specialty");
            if (name != null) u.username = name;
            if (email != null && !email.equalsIgnoreCase(u.email)) { u.email = email; u.emailConfirmed = false; s.mail(email, "confirmEmail", u.id); }
            if (spName != null) u.specialty = s.spec(spName).uniqueName();
            if (r.param("bio") != null) u.bio = r.param("bio");
            if (r.param("fullName") != null) u.fullName = r.param("fullName");
            if (r.param("institution") != null) u.institution = r.param("institution");
            if (r.param("link") != null) u.link = r.param("link");
            String country = r.param("country");
            if (country != null) {
                // "-1" is the app's blank choice in its country list: no country.
                u.country = country.equals("-1") ? "" : country;
                u.profileCountry = country.equals("-1") ? null : country;
                for (Store.Country c : s.countries) if (c.id().equals(country) || c.name().equals(country)) { u.country = c.id(); u.profileCountry = c.name(); }
            }
            String stateId = r.param("stateId"), state = r.param("state");
            if (stateId != null) for (Store.State st : s.states) if (st.id().equals(stateId)) u.profileState = st.name();
            if (stateId == null && state != null) u.profileState = state;
            if (r.param("yearsPracticing") != null) u.yearsPracticing = r.num("yearsPracticing", -1);
            if (r.param("graduationDate", "gradDate") != null) u.graduationDate = r.param("graduationDate", "gradDate");
            return v.currentUser(u);
        });
        srv.on("PUT|PATCH", "/user", (r, m) -> {
            Store.User u = r.auth();
            Boolean pages = r.bool("allowPages"), attr = r.bool("attributeImages");
            if (pages != null) u.allowPages = pages;
            if (attr != null) u.attributeImages = attr;
            if (r.param("attributeImagesName") != null) u.attributeImagesName = r.param("attributeImagesName");
            List<JsonElement> perms = new ArrayList<>();
            JsonElement np = r.field("notePermissions");
            if (np != null && np.isJsonArray()) np.getAsJsonArray().forEach(perms::add);
            if (r.param("name") != null && r.param("enabled") != null) perms.add(r.json());
            for (JsonElement p : perms) {
                String key = p.getAsJsonObject().get("name").getAsString();
                if (!u.notePerms.containsKey(key)) throw err(422, "Unknown note permission " + key);
                u.notePerms.put(key, p.getAsJsonObject().get("enabled").getAsBoolean());
            }
            return v.currentUser(u);
        });
        srv.on("DELETE", "/user|/user/profile", (r, m) -> {
            Store.User u = r.auth();
            u.deleted = true;
            u.email = u.id + "@deleted.invalid";
            u.username = "deleted-" + u.id;
            s.tokens.values().removeIf(u.id::equals);
            for (Store.User x : s.users.values()) x.following.remove(u.id);
            return null;
        });
        srv.on("GET", "/user/public", (r, m) -> v.user(userOr404(r.req("username")), r.user()));
        srv.on("POST|PUT", "/user/profile/image", (r, m) -> {
            Store.User u = r.auth();
            s.blobs.put("avatar-" + u.id, r.upload());
            u.hasProfileImage = true;
            return StubServer.j("avatar-" + u.id);
        });
        srv.on("DELETE", "/user/profile/image", (r, m) -> {
            Store.User u = r.auth();
            s.blobs.remove("avatar-" + u.id);
            u.hasProfileImage = false;
            return null;
        });
        srv.on("GET", "/user/profile/image/" + ID, (r, m) -> {
            Store.User u = s.byName(m.group(1));
            byte[] b = u == null ? null : s.blobs.get("avatar-" + u.id);
            return b != null ? image(b) : Raw.of("image/png", StubServer.png(m.group(1), 96, 96));
        });
        srv.on("GET", "/user/defaultavatar", (r, m) -> Raw.of("image/png", StubServer.png(r.param("name"), 96, 96)));
        srv.on("PUT|POST", "/user/profile/descriptors", (r, m) -> {
            Store.User u = r.auth();
            List<String> ids = r.ids("expertise", "descriptors", "descriptorIDs");
            List<String> interests = r.field("interests") != null ? r.ids("interests") : null;
            for (String d : ids) if (s.desc(d) == null) throw err(422, "Unknown descriptor " + d);
            if (interests != null) for (String d : interests) if (s.desc(d) == null) throw err(422, "Unknown descriptor " + d);
            u.expertise.clear();
            u.expertise.addAll(ids);
            if (interests != null) { u.interests.clear(); u.interests.addAll(interests); }
            return null;
        });
        srv.on("POST", "/user/profile/report/" + ID, (r, m) -> {
            Store.User me = r.auth(), target = userOr404(m.group(1));
            String text = r.param("text", "comment", "message");
            s.urlReports.add("user:" + target.username + ":" + me.username + ":" + (text == null ? "" : text));
            return null;
        });
        srv.on("GET", "/user/" + ID + "/emailpreferences", (r, m) -> {
            Store.User u = r.auth();
            if (!u.id.equals(m.group(1)) && !u.username.equals(m.group(1))) throw err(403, "Not your preferences");
            JsonArray lists = new JsonArray();
            u.emailPrefs.forEach((k, on) -> lists.add(o("id", k, "name", k, "title", k.substring(0, 1).toUpperCase() + k.substring(1) + " emails",
                    "description", "Emails about " + k, "frequency", k.equals("weekly") ? "weekly" : "as it happens", "enabled", on, "items", arr())));
            return o("lists", lists);
        });
        srv.on("POST|PUT|DELETE", "/user/" + ID + "/emailpreferences", (r, m) -> {
            Store.User u = r.auth();
            if (!u.id.equals(m.group(1)) && !u.username.equals(m.group(1))) throw err(403, "Not your preferences");
            List<String> off = r.ids("unsubscribe", "ids", "lists");
            for (String id : off) if (!u.emailPrefs.containsKey(id)) throw err(422, "Unknown list " + id);
            // The app sends the lists left switched off; every other list is subscribed.
            u.emailPrefs.replaceAll((k, on) -> !off.contains(k));
            return null;
        });
        srv.on("GET", "/user/following/(follows|followers)(?:/" + ID + ")?", (r, m) -> {
            Store.User me = r.user();
            Store.User who = m.group(2) != null ? userOr404(m.group(2)) : r.auth();
            List<Store.User> list = new ArrayList<>();
            for (Store.User x : s.users.values()) {
                if (x.deleted) continue;
                if (m.group(1).equals("follows") ? who.following.contains(x.id) : x.following.contains(who.id)) list.add(x);
            }
            JsonArray a = new JsonArray();
            for (Store.User x : page(list, r.num("skip", 0), r.num("limit", 20))) a.add(o(m.group(1).equals("follows") ? "followedUser" : "user", v.user(x, me)));
            return a;
        });
        srv.on("POST|PUT|DELETE", "/user/(follow|unfollow)", (r, m) -> {
            Store.User me = r.auth();
            boolean follow = m.group(1).equals("follow") && !r.method.equals("DELETE");
            for (String id : r.ids("userIDs", "users", "userIds")) {
                Store.User x = userOr404(id);
                if (x == me) throw err(422, "You cannot follow yourself");
                if (follow && me.following.add(x.id)) s.notify(x, 30, me, me.username + " started following you", null, null);
                if (!follow) me.following.remove(x.id);
            }
            for (String id : r.ids("contentIDs", "contents", "imageIDs")) {
                Store.Case c = caseFor(id, me);
                if (follow) c.followers.add(me.id); else c.followers.remove(me.id);
            }
            return null;
        });
        srv.on("GET", "/category/onboarding/categories", (r, m) -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (Store.Survey x : s.surveyItems) {
                Store.Spec sp = u == null ? null : s.spec(u.specialty);
                boolean pre = u != null && (u.survey.contains(x.id()) || !u.surveyDone && sp != null && sp.uniqueName().toLowerCase().startsWith(x.name().toLowerCase()));
                a.add(o("_id", x.id(), "name", x.name(), "detailedText", x.text(), "preSelected", pre));
            }
            return a;
        });
        srv.on("POST|PUT", "/user/onboarding", (r, m) -> {
            Store.User u = r.auth();
            List<String> ids = r.ids("categories", "items", "ids");
            for (String id : ids) if (s.surveyItems.stream().noneMatch(x -> x.id().equals(id))) throw err(422, "Unknown category " + id);
            u.survey.clear();
            u.survey.addAll(ids);
            return null;
        });
        srv.on("POST|PUT", "/user/onboarding/complete", (r, m) -> { r.auth().surveyDone = true; return null; });
        srv.on("DELETE", "/user/onboarding", (r, m) -> { Store.User u = r.auth(); u.survey.clear(); u.surveyDone = true; return null; });
    }

    // ---------------------------------------------------------------- specialties, expertise, languages, geo

    private void reference(StubServer srv) {
        srv.on("GET", "/specialtyCategories", (r, m) -> {
            JsonArray a = new JsonArray();
            for (Store.Cat c : s.cats) a.add(v.category(c));
            return a;
        });
        srv.on("GET", "/specialtyCategories/specialty/" + ID, (r, m) -> {
            Store.Spec sp = s.spec(m.group(1));
            if (sp == null) throw err(404, "No such specialty");
            return v.specialty(sp);
        });
        srv.on("GET", "/specialtyCategories/" + ID, (r, m) -> {
            Store.Cat c = s.cat(m.group(1));
            if (c == null) throw err(404, "No such specialty category");
            return v.category(c);
        });
        srv.on("GET", "/user/expertise/default", (r, m) -> {
            String name = r.req("lowerSpecialty");
            Store.Spec sp = s.spec(name);
            if (sp == null) throw err(404, "No such specialty");
            JsonArray areas = new JsonArray();
            for (Store.Desc d : s.descs) if (sp.uniqueName().equals(d.specialty())) areas = v.descriptors(d.id());
            return o("specialtyUniqueName", sp.uniqueName(), "practiceAreas", areas);
        });
        srv.on("GET", "/expertise/terms", (r, m) -> {
            String q = r.req("text").toLowerCase();
            JsonArray a = new JsonArray();
            for (Store.Desc d : s.descs) if (d.name().toLowerCase().contains(q)) a.add(v.descriptor(d, false));
            return a;
        });
        srv.on("GET", "/expertise/descriptors/related", (r, m) -> o("descriptorID", "", "descriptorName", "All", "canAdd", false,
                "children", v.descriptors(null), "siblings", arr()));
        srv.on("GET", "/expertise/descriptors/related/" + ID, (r, m) -> {
            Store.Desc d = s.desc(m.group(1));
            if (d == null) throw err(404, "No such descriptor");
            return v.descriptor(d, true);
        });
        srv.on("GET", "/search/expertise", (r, m) -> {
            String id = r.req("descriptorID");
            Store.User me = r.user();
            List<Store.User> list = new ArrayList<>();
            for (Store.User u : s.users.values())
                if (!u.deleted && (u.expertise.contains(id) || u.expertise.stream().anyMatch(x -> s.desc(x) != null && id.equals(s.desc(x).parent())))) list.add(u);
            int skip = r.num("skip", 0), limit = r.num("limit", 20);
            JsonArray res = new JsonArray();
            List<Store.User> pg = page(list, skip, limit);
            for (Store.User u : pg) res.add(v.userFeedItem(u, me));
            List<Store.Case> cases = newest(c -> c.imageType == 0 && list.stream().anyMatch(u -> u.id.equals(c.author)));
            int fskip = Math.max(0, skip - list.size());
            List<Store.Case> cp = page(cases, fskip, limit - pg.size());
            for (Store.Case c : cp) res.add(v.feedItem(c, me, feedType(c)));
            return o("uskip", skip + pg.size(), "fskip", fskip + cp.size(), "results", res);
        });
        srv.on("GET", "/language/list", (r, m) -> {
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (Store.Lang l : s.langs)
                a.add(o("languageCode", l.code(), "displayName", l.display(), "nativeName", l.nativeName(),
                        "selected", u == null ? l.code().equals("en") : u.languages.contains(l.code()), "commentsSupported", true));
            return o("languages", a);
        });
        srv.on("PUT|POST", "/language", (r, m) -> {
            Store.User u = r.auth();
            JsonElement j = r.json();
            if (j.isJsonObject() && j.getAsJsonObject().has("languages")) j = j.getAsJsonObject().get("languages");
            List<String> chosen = new ArrayList<>();
            if (j.isJsonArray()) for (JsonElement e : j.getAsJsonArray()) {
                if (e.isJsonPrimitive()) chosen.add(e.getAsString());
                else if (!e.getAsJsonObject().has("selected") || e.getAsJsonObject().get("selected").getAsBoolean())
                    chosen.add(e.getAsJsonObject().get("languageCode").getAsString());
            } else chosen.addAll(r.ids("codes"));
            for (String c : chosen) if (v.lang(c) == null) throw err(422, "Unknown language " + c);
            if (chosen.isEmpty()) throw err(422, "Choose at least one language");
            u.languages.clear();
            u.languages.addAll(chosen);
            return null;
        });
        srv.on("GET|POST", "/language/id", (r, m) -> {
            Store.Lang l = v.lang(detect(r.req("text")));
            return o("languageCode", l.code(), "displayName", l.display(), "nativeName", l.nativeName(), "selected", false, "commentsSupported", true);
        });
        srv.on("GET", "/geo/countries", (r, m) -> {
            JsonArray a = new JsonArray();
            for (Store.Country c : s.countries) a.add(o("_id", c.id(), "name", c.name(), "haveStatesOrProvinces", c.states()));
            return a;
        });
        srv.on("GET", "/geo/states", (r, m) -> {
            String c = r.req("country");
            JsonArray a = new JsonArray();
            for (Store.State st : s.states) if (st.country().equals(c)) a.add(o("_id", st.id(), "name", st.name()));
            return a;
        });
        srv.on("GET", "/consentForm", (r, m) -> {
            String c = r.param("country");
            return o("country", c == null ? "USA" : c, "cancelBtnText", "Cancel", "backBtnText", "Back", "nextBtnText", "Next",
                    "consentTitle", "Patient consent", "infoViewTitle", "Physician information", "physicianInfoPrompt", "Enter your details",
                    "physicianNameHint", "Physician name", "physicianAddressHint", "Physician address", "patientNamePrompt", "Patient name",
                    "identityPrompt", "Who is signing?", "identityPatient", "Patient", "identityRepresentative", "Representative",
                    "relationshipPrompt", "Relationship to patient", "consentBody", "I allow [PhysicianName] of [PhysicianAddress] to share de-identified images of my condition for education.",
                    "patientSignMsg", "Patient signature", "representativeSignMsg", "Representative signature", "missingInputErrorMsg", "Please fill in all fields",
                    "declineBtnText", "Decline", "agreeBtnText", "Agree", "clearBtnText", "Clear", "emailTemplate", "Consent form for [PhysicianName]");
        });
        srv.on("GET", "/categories", (r, m) -> {
            JsonArray a = new JsonArray();
            // Each category once for the A-Z list ("common") and once under its group ("notable").
            for (String type : new String[] {"common", "notable"})
                for (Store.ImgCat c : s.imgCats) a.add(o("_id", c.id(), "name", c.name(), "type", type, "subType", c.group(), "following", false, "_links", links()));
            return o("_embedded", o("category", a), "_links", links("self", "/categories"));
        });
    }

    static String detect(String text) {
        String t = " " + text.toLowerCase().replaceAll("[^\\p{L} ]", " ") + " ";
        String[][] words = {{"es", " el ", " los ", " que ", " con ", " paciente ", " por "}, {"fr", " le ", " les ", " est ", " avec ", " une ", " des "},
                {"de", " der ", " die ", " und ", " mit ", " ist ", " nicht "}, {"pt", " não ", " com ", " uma ", " você ", " os "}};
        String best = "en";
        int bestScore = 0;
        for (String[] w : words) {
            int n = 0;
            for (int i = 1; i < w.length; i++) if (t.contains(w[i])) n++;
            if (n > bestScore) { bestScore = n; best = w[0]; }
        }
        return best;
    }

    // ---------------------------------------------------------------- feeds, search, notifications

    private void feeds(StubServer srv) {
        srv.on("GET", "/user/feeds/home", (r, m) -> {
            Store.User u = r.user();
            int skip = r.num("skip", 0);
            List<Store.Case> all = newest(c -> c.imageType == 0 && (u == null || !u.dismissed.contains("fi-" + c.id)));
            return feed(page(all, skip, r.num("limit", 20)), u, "", skip == 0);
        });
        srv.on("GET", "/user/feeds/group/" + ID, (r, m) -> {
            Store.User u = r.user();
            String g = m.group(1);
            if (s.groups.stream().noneMatch(x -> x.id().equals(g))) throw err(404, "No such group");
            return feed(page(newest(c -> c.imageType == 0 && g.equals(c.groupId)), r.num("skip", 0), r.num("limit", 20)), u, "", false);
        });
        srv.on("GET", "/gourmand/feed/v1/top", (r, m) -> {
            List<Store.Case> all = newest(c -> c.imageType == 0);
            all.sort(Comparator.comparingInt((Store.Case c) -> -(c.comments.size() * 3 + c.followers.size() * 2 + c.views)));
            String cur = r.query.get("cursor");
            int skip = cur == null ? 0 : cur.isEmpty() ? Integer.MAX_VALUE : parse(cur), limit = r.num("limit", 20);
            List<Store.Case> pg = page(all, skip, limit);
            return feed(pg, r.user(), skip + pg.size() < all.size() ? String.valueOf(skip + pg.size()) : "", false);
        });
        srv.on("DELETE|POST", "/user/feeds/items/" + ID, (r, m) -> { r.auth().dismissed.add(m.group(1)); return null; });
        srv.on("GET", "/user/activity", (r, m) -> {
            Store.User u = r.auth();
            JsonArray a = new JsonArray();
            List<Store.Activity> pg = page(u.activity, r.num("skip", 0), r.num("limit", 20));
            for (Store.Activity x : pg) a.add(v.activity(x));
            for (Store.Activity x : pg) x.ack = true;
            return a;
        });
        srv.on("GET", "/leaderboard/" + ID, (r, m) -> {
            String sp = m.group(1);
            if (!sp.equals("all") && s.spec(sp) == null) throw err(404, "No such specialty");
            return v.leaderboard(sp, r.user());
        });
        srv.on("GET", "/paging", (r, m) -> {
            String sp = r.req("specialty");
            Store.Spec spec = s.spec(sp);
            if (spec == null) throw err(404, "No such specialty");
            List<Store.Case> all = newest(c -> c.imageType == 0 && !c.paging.isEmpty());
            long matched = all.stream().filter(c -> c.paging.contains(spec.uniqueName())).count();
            return o("displayUrl", "/paging/cases?skip=0&limit=20&specialty=" + spec.uniqueName(),
                    "displayText", o("format", o("en", matched + " cases are asking for " + spec.plural().toLowerCase()), "params", o()),
                    "totalCases", all.size(), "matchedCases", matched);
        });
        srv.on("GET", "/paging/cases", (r, m) -> {
            String sp = r.req("specialty");
            Store.User u = r.user();
            JsonArray a = new JsonArray();
            for (Store.Case c : page(newest(c -> c.imageType == 0 && c.paging.stream().anyMatch(sp::equalsIgnoreCase)), r.num("skip", 0), r.num("limit", 20)))
                a.add(v.feedItem(c, u, "pagingCase"));
            return o("items", a);
        });
        srv.on("GET", "/paging/options", (r, m) -> {
            JsonArray sections = new JsonArray();
            for (Store.Cat c : s.cats) {
                JsonArray members = new JsonArray();
                for (Store.Spec sp : s.specs) if (sp.category().equals(c.uniqueName()) && sp.pageable()) members.add(o("id", sp.uniqueName(), "label", sp.plural()));
                if (!members.isEmpty()) sections.add(o("label", c.label(), "members", members));
            }
            return o("pagingOptions", sections, "pagingText", o("header", "Page a specialty",
                    "description", "Ask specialists to look at your case"));
        });
        srv.on("GET", "/search", (r, m) -> {
            String term = r.req("term").toLowerCase();
            Store.User me = r.user();
            int uskip = r.num("uskip", 0), fskip = r.num("fskip", 0), limit = r.num("limit", 20);
            List<Store.User> users = new ArrayList<>();
            for (Store.User u : s.users.values())
                if (!u.deleted && (u.username.toLowerCase().contains(term) || u.fullName != null && u.fullName.toLowerCase().contains(term))) users.add(u);
            List<Store.Case> found = newest(c -> c.imageType == 0 && (c.title + " " + c.caption).toLowerCase().contains(term));
            JsonArray res = new JsonArray();
            List<Store.User> up = page(users, uskip, limit);
            for (Store.User u : up) res.add(v.userFeedItem(u, me));
            List<Store.Case> cp = page(found, fskip, Math.max(0, limit - up.size()));
            for (Store.Case c : cp) res.add(v.feedItem(c, me, feedType(c)));
            return o("uskip", uskip + up.size(), "fskip", fskip + cp.size(), "results", res);
        });
        srv.on("GET", "/search/top", (r, m) -> {
            String term = r.req("searchTerm", "term").toLowerCase(), type = r.param("type");
            int skip = r.num("skip", 0), limit = r.num("limit", 20);
            List<JsonObject> all = new ArrayList<>();
            for (Store.User u : s.users.values())
                if (!u.deleted && (type == null || type.equals("user")) && Discovery.userText(s, u).contains(term)) {
                    Store.Spec sp = s.spec(u.specialty);
                    all.add(o("type", "user", "id", u.id, "score", v.points(u), "impactScore", v.points(u),
                            "item", o("username", u.username, "specialty", sp == null ? null : v.specialty(sp), "topContributor", v.points(u) >= 20, "isVerified", u.verified),
                            "_links", links("self", "/user/public?username=" + u.username, "image", "/user/profile/image/" + u.username)));
                }
            for (Store.Case c : newest(c -> c.imageType == 0 && (type == null || type.equals("case")) && Discovery.caseText(s, c).contains(term)))
                all.add(o("type", "case", "id", c.id, "score", c.comments.size(),
                        "item", o("title", c.title, "caption", c.caption, "contentType", c.contentType, "username", v.name(c.author)),
                        "_links", links("self", Views.casePath(c), "image", c.images.isEmpty() ? null : Views.imagePath(c.images.get(0).token()))));
            if (s.collectionsSearch && (type == null || type.equals("collection"))) for (Store.Coll c : s.colls.values())
                if (c.isPublic && c.title.toLowerCase().contains(term)) {
                    JsonArray items = new JsonArray();
                    for (String id : c.items) if (s.cases.containsKey(id)) items.add(v.collectionCase(s.cases.get(id)));
                    all.add(o("type", "collection", "id", c.id, "score", c.followers.size(),
                            "item", o("title", c.title, "description", c.description, "size", c.items.size()),
                            "_embedded", o("items", items, "thumbnails", arr()), "_links", links("self", "/collections/" + c.id)));
                }
            String base = "/search/top?searchTerm=" + java.net.URLEncoder.encode(term, StandardCharsets.UTF_8), self = base + (type == null ? "" : "&type=" + type);
            return o("_embedded", o("items", page(all, skip, limit)), "_links", links("self", self + "&skip=" + skip + "&limit=" + limit,
                    "cases", base + "&type=case", "profiles", base + "&type=user", "collections", s.collectionsSearch ? base + "&type=collection" : null,
                    "first", self + "&skip=0&limit=" + limit, "next", skip + limit < all.size() ? self + "&skip=" + (skip + limit) + "&limit=" + limit : null));
        });
    }

    // ---------------------------------------------------------------- cases, uploads, images, votes, quizzes

    private void cases(StubServer srv) {
        srv.on("GET", "/cases/images/" + ID, (r, m) -> {
            Store.User u = r.user();
            Store.Case c = caseFor(m.group(1), u);
            if (u == null || !u.id.equals(c.author)) c.views++;
            return v.caseJson(c, u, true);
        });
        srv.on("GET", "/image/(feed|comment)/" + ID, (r, m) -> {
            Store.User who = userOr404(m.group(2)), me = r.user();
            List<Store.Case> list = m.group(1).equals("feed") ? newest(c -> c.imageType == 0 && c.author.equals(who.id))
                    : newest(c -> c.imageType == 0 && c.comments.stream().anyMatch(x -> x.userId.equals(who.id) && !x.deleted));
            return caseList(page(list, r.num("skip", 0), r.num("limit", 20)), me);
        });
        srv.on("GET", "/image/followed", (r, m) -> {
            Store.User me = r.auth();
            return caseList(page(newest(c -> c.imageType == 0 && c.followers.contains(me.id)), r.num("skip", 0), r.num("limit", 20)), me);
        });
        srv.on("GET", "/image/search", (r, m) -> {
            Store.User me = r.auth();
            int type = r.num("imageType", 0);
            return caseList(page(newest(c -> c.imageType == type && (type == 0 || c.author.equals(me.id) || s.canModerate(me))), r.num("skip", 0), r.num("limit", 20)), me);
        });
        srv.on("GET", "/user/drafts", (r, m) -> {
            Store.User me = r.auth();
            return caseList(page(newest(c -> c.imageType == 6 && c.author.equals(me.id)), r.num("skip", 0), r.num("limit", 20)), me);
        });
        srv.on("POST|PUT", "/image/upload", (r, m) -> { r.auth(); return StubServer.j(storeBlob(r.upload())); });
        srv.on("GET", "/image/display", (r, m) -> {
            String t = r.req("urlToken");
            byte[] b = s.blobs.get(t);
            return b != null ? image(b) : Raw.of("image/png", StubServer.png(t, 64, 48));
        });
        srv.on("GET", "/video/" + ID, (r, m) -> {
            byte[] b = s.blobs.get(m.group(1));
            if (b == null) throw err(404, "No such video");
            return Raw.of("video/mp4", b);
        });
        srv.on("POST", "/image/series", (r, m) -> {
            r.auth();
            byte[] zip = r.upload();
            int entries = 0;
            try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(zip))) { while (z.getNextEntry() != null) entries++; } catch (Exception e) { entries = 0; }
            if (entries == 0) return Raw.of("text/plain", "error:1\n".getBytes(StandardCharsets.UTF_8));
            String id = storeBlob(zip);
            StringBuilder sb = new StringBuilder("entryCount:" + entries + "\n");
            for (int i = 1; i <= entries; i++) sb.append("entry:").append(i).append('\n');
            sb.append("seriesID:").append(id).append("\nseriesURL:/image/series/").append(id).append('\n');
            return Raw.of("text/plain", sb.toString().getBytes(StandardCharsets.UTF_8));
        });
        srv.on("GET", "/image/series/" + ID, (r, m) -> {
            byte[] b = s.blobs.get(m.group(1));
            if (b == null) throw err(404, "No such series");
            return Raw.of("application/zip", b);
        });
        srv.on("POST|PUT", "/image/draft", (r, m) -> {
            Store.User me = r.auth();
            String raw = r.req("imageID", "rawImageID");
            Store.Case existing = s.cases.get(raw);
            if (existing != null && existing.author.equals(me.id)) {
                if (r.param("caption") != null) existing.caption = r.param("caption");
                return StubServer.j(existing.id);
            }
            Store.Case c = s.addCase(me, 0, r.param("title") == null ? "" : r.param("title"), r.param("caption") == null ? "" : r.param("caption"), 0, 0);
            c.images.add(img(raw, null));
            c.imageType = 6;
            return StubServer.j(c.id);
        });
        srv.on("POST|PUT", "/image", (r, m) -> {
            Store.User me = r.auth();
            if (!me.verified) throw err(403, "Verify your account to upload cases");
            String id = r.param("imageID");
            Store.Case c = id == null ? null : s.cases.get(id);
            if (c != null && !c.author.equals(me.id) && !s.canModerate(me)) throw err(403, "Not your case");
            if (id != null && c == null) throw err(404, "No such case");
            List<String> raws = r.ids("rawImageIDs", "images");
            String series = r.param("rawSeriesID", "seriesID");
            if (c == null) {
                c = s.addCase(me, 3, "", "", 0, 0);
                c.imageType = 4;
            } else if (c.imageType == 6) c.imageType = 4;
            if (!raws.isEmpty()) {
                c.images.clear();
                for (String t : raws) c.images.add(img(t, null));
            }
            if (series != null) { if (!s.blobs.containsKey(series)) throw err(422, "Unknown series"); c.images.clear(); c.images.add(new Store.Img(series, 512, 512, "series")); }
            String ct = r.param("contentType");
            c.contentType = ct != null ? Integer.parseInt(ct) : series != null ? 2 : c.images.size() > 1 ? 1 : c.images.isEmpty() ? 3 : 0;
            if (c.contentType == 4 && !c.images.isEmpty()) c.video = r.base + "/video/" + c.images.get(0).token();
            if (r.param("caption", "description") != null) c.caption = r.param("caption", "description");
            if (r.param("title") != null) c.title = r.param("title");
            if (c.caption.isBlank() && c.images.isEmpty()) throw err(422, "A case needs an image or a description");
            String lang = r.param("lang", "language");
            c.lang = lang != null ? lang : detect(c.caption);
            String group = r.param("groupID", "subcommunityID", "subcommunityId");
            if (group != null) c.groupId = group;
            List<String> paging = r.ids("pagingRequests", "paging", "pagingOptions");
            if (!paging.isEmpty()) { c.paging.clear(); c.paging.addAll(paging); }
            voteCategories(c, me, r.param("votes"));
            return StubServer.j(c.id);
        });
        srv.on("DELETE", "/image", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = caseFor(r.req("imageID"), me);
            if (!c.author.equals(me.id) && !s.canModerate(me)) throw err(403, "Not your case");
            if (!c.author.equals(me.id)) {
                String why = r.param("comment", "message", "reason", "deleteType");
                s.notify(s.users.get(c.author), 4, me, "Your case \"" + c.title + "\" was removed" + (why == null ? "" : ": " + why), null, null);
            }
            s.cases.remove(c.id);
            for (Store.Coll x : s.colls.values()) x.items.remove(c.id);
            for (Store.Case x : s.cases.values()) x.followups.remove(c.id);
            return null;
        });
        srv.on("PUT|POST", "/image/" + ID + "/answer", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = caseFor(m.group(1), me);
            if (!c.author.equals(me.id)) throw err(403, "Only the author accepts an answer");
            String cid = r.param("commentID", "commentId");
            if (cid != null && s.comment(c, cid) == null) throw err(404, "No such comment");
            c.answerId = cid;
            if (cid != null) s.notify(s.users.get(s.comment(c, cid).userId), 12, me, me.username + " accepted your answer", c, cid);
            return v.caseJson(c, me, true);
        });
        srv.on("GET", "/user/images/permittedFollowups", (r, m) -> {
            Store.User me = r.auth();
            String orig = r.param("contentID");
            JsonArray a = new JsonArray();
            for (Store.Case c : page(newest(c -> c.author.equals(me.id) && c.imageType == 0 && c.contentType != 3 && !c.id.equals(orig)), r.num("skip", 0), r.num("limit", 25)))
                a.add(v.caseJson(c, me, false));
            return o("_embedded", o("images", a), "_links", links("self", "/user/images/permittedFollowups?skip=0&limit=25" + (orig == null ? "" : "&contentID=" + orig),
                    "followups", orig == null ? null : "/image/" + orig + "/followups"));
        });
        srv.on("POST|PUT", "/image/" + ID + "/followups", (r, m) -> {
            Store.User me = r.auth();
            Store.Case orig = caseFor(m.group(1), me), f = caseFor(r.req("imageID", "contentID", "id"), me);
            if (!orig.author.equals(me.id)) throw err(403, "Only the author links follow-ups");
            if (orig == f) throw err(422, "A case cannot follow itself");
            if (!orig.followups.contains(f.id)) orig.followups.add(f.id);
            return v.caseJson(f, me, true);
        });
        srv.on("GET", "/image/share/(links|paging-links)/" + ID, (r, m) -> {
            Store.Case c = caseFor(m.group(2), r.user());
            return v.shareLinks(m.group(1).equals("links") ? "Have a look at this case: " + c.title : "Your input is requested on: " + c.title,
                    r.base + "/cases/images/" + c.id + "?imageType=0");
        });
        srv.on("GET", "/user/share/app-links", (r, m) -> {
            Store.User me = r.auth();
            return v.shareLinks("Join me on the case-sharing app", r.base + "/invite?from=" + me.username);
        });
        srv.on("POST", "/user/share/invite", (r, m) -> { r.auth(); s.invitesSent++; return null; });
        srv.on("POST", "/flag", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = caseFor(r.req("imageID", "contentID"), me);
            for (String[] f : c.flags) if (f[0].equals(me.id)) throw err(422, "Already flagged");
            String comment = r.param("userComment", "comment");
            c.flags.add(new String[]{me.id, r.param("flagType") == null ? "0" : r.param("flagType"), comment == null ? "" : comment});
            return null;
        });
        srv.on("DELETE", "/flag", (r, m) -> {
            Store.User me = r.auth();
            if (!caseFor(r.req("imageID", "contentID"), me).flags.removeIf(f -> f[0].equals(me.id))) throw err(422, "Not flagged");
            return null;
        });
        srv.on("POST", "/flag/url", (r, m) -> {
            Store.User me = r.auth();
            s.urlReports.add("url:" + r.req("url") + ":" + me.username + ":" + (r.param("text", "comment") == null ? "" : r.param("text", "comment")));
            return null;
        });
        srv.on("POST|PUT", "/category/vote", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = caseFor(r.req("imageID", "contentID"), me);
            String votes = r.param("votes");
            if (votes == null && r.json().isJsonArray()) {
                StringBuilder sb = new StringBuilder();
                for (JsonElement e : r.json().getAsJsonArray())
                    sb.append(e.getAsJsonObject().get("category").getAsString()).append('=').append(e.getAsJsonObject().get("type").getAsInt()).append(',');
                votes = sb.toString();
            }
            if (votes == null) throw err(422, "Missing votes");
            voteCategories(c, me, votes);
            return v.caseJson(c, me, true);
        });
        srv.on("POST|PUT|DELETE", "/quizzes/" + ID + "/answer", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = null;
            for (Store.Case x : s.cases.values()) if (x.quiz != null && x.quiz.id.equals(m.group(1)) && s.canSee(x, me)) c = x;
            if (c == null) throw err(404, "No such quiz");
            Store.Quiz q = c.quiz;
            String opt = r.param("optionID", "optionId", "answer");
            Boolean show = r.bool("showAnswers", "reveal", "show");
            if (opt != null) {
                if (q.options.stream().noneMatch(o -> o[0].equals(opt))) throw err(422, "No such option");
                q.answers.put(me.id, opt);
                q.revealed.add(me.id);
            } else if (r.method.equals("DELETE") || show != null && !show) {
                q.answers.remove(me.id);
                q.revealed.remove(me.id);
            } else if (show != null) q.revealed.add(me.id);
            else throw err(422, "Send optionID or showAnswers");
            return v.caseJson(c, me, true);
        });
    }

    private void voteCategories(Store.Case c, Store.User me, String votes) {
        if (votes == null || votes.isBlank()) return;
        for (String part : votes.split("[,;]")) {
            if (part.isBlank()) continue;
            String[] kv = part.split("=");
            if (kv.length != 2) throw err(422, "Votes look like category=type");
            String cat = kv[0].trim();
            if (s.imgCats.stream().noneMatch(x -> x.id().equals(cat) || x.name().equalsIgnoreCase(cat))) throw err(422, "Unknown category " + cat);
            String key = s.imgCats.stream().filter(x -> x.id().equals(cat) || x.name().equalsIgnoreCase(cat)).findFirst().get().id();
            int type = parse(kv[1]);
            Map<String, Integer> byUser = c.catVotes.computeIfAbsent(key, k -> new LinkedHashMap<>());
            if (type == 0) byUser.remove(me.id); else byUser.put(me.id, type);
            if (byUser.isEmpty()) c.catVotes.remove(key);
        }
    }

    // ---------------------------------------------------------------- comments

    private Store.Case commentCase(Req r, Store.User me) {
        return caseFor(r.req("contentID", "imageID"), me);
    }

    private void comments(StubServer srv) {
        srv.on("POST", "/comment", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = commentCase(r, me);
            String text = r.param("text", "comment", "body");
            if (text == null || text.isBlank()) throw err(422, "Comment text is empty");
            String parent = r.param("parentID", "parentId", "commentID");
            if (parent != null && s.comment(c, parent) == null) throw err(404, "No such parent comment");
            Store.Comment x = s.addComment(c, me, parent, text.trim());
            String lang = r.param("lang", "language");
            x.lang = lang != null ? lang : detect(text);
            c.followers.add(me.id);
            s.notify(s.users.get(c.author), 2, me, me.username + " commented on your case", c, x.id);
            if (parent != null) s.notify(s.users.get(s.comment(c, parent).userId), 10, me, me.username + " replied to your comment", c, x.id);
            for (Store.User u : s.users.values())
                if (text.contains("@" + u.username)) s.notify(u, 14, me, me.username + " mentioned you", c, x.id);
            return v.caseJson(c, me, true);
        });
        srv.on("PUT|POST", "/comment/language/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = commentCase(r, me);
            Store.Comment x = s.comment(c, m.group(1));
            if (x == null) throw err(404, "No such comment");
            String lang = r.req("lang", "language", "languageCode");
            if (v.lang(lang) == null) throw err(422, "Unknown language");
            if (!x.userId.equals(me.id) && !s.canModerate(me)) throw err(403, "Not your comment");
            x.lang = lang;
            return v.caseJson(c, me, true);
        });
        srv.on("POST|PUT", "/comment/vote", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = commentCase(r, me);
            Store.Comment x = s.comment(c, r.req("commentID", "commentId"));
            if (x == null) throw err(404, "No such comment");
            if (x.userId.equals(me.id)) throw err(422, "You cannot vote on your own comment");
            int dir = Integer.signum(r.num("direction", r.num("weight", 1)));
            if (dir == 0) x.votes.remove(me.id); else x.votes.put(me.id, dir * (me.verified ? 2 : 1));
            if (dir > 0) discovery.notifyUpvote(s.users.get(x.userId), me, c, x);
            return arr(v.comment(x, c, me));
        });
        srv.on("POST", "/comment/flag", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = commentCase(r, me);
            Store.Comment x = s.comment(c, r.req("commentID", "commentId"));
            if (x == null) throw err(404, "No such comment");
            String other = r.param("other", "userComment", "text");
            x.reports.add(new String[]{me.id, r.param("reasonCode", "reason", "flagType"), other == null ? "" : other});
            return null;
        });
        srv.on("PUT|POST|PATCH", "/comment/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = commentCase(r, me);
            Store.Comment x = s.comment(c, m.group(1));
            if (x == null || x.deleted) throw err(404, "No such comment");
            if (!x.userId.equals(me.id)) throw err(403, "Not your comment");
            String text = r.req("text", "comment", "body");
            if (text.isBlank()) throw err(422, "Comment text is empty");
            x.text = text.trim();
            x.edited = true;
            if (r.param("lang", "language") != null) x.lang = r.param("lang", "language");
            return v.caseJson(c, me, true);
        });
        srv.on("DELETE", "/comment(?:/" + ID + ")?", (r, m) -> {
            Store.User me = r.auth();
            Store.Case c = commentCase(r, me);
            String id = m.group(1) != null ? m.group(1) : r.req("commentID", "commentId");
            Store.Comment x = s.comment(c, id);
            if (x == null) throw err(404, "No such comment");
            if (!x.userId.equals(me.id) && !s.canModerate(me)) throw err(403, "Not your comment");
            boolean hasReplies = c.comments.stream().anyMatch(y -> id.equals(y.parentId));
            if (hasReplies) x.deleted = true; else c.comments.remove(x);
            x.flag = r.param("deleteType", "reason");
            if (id.equals(c.answerId)) c.answerId = null;
            return v.caseJson(c, me, true);
        });
    }

    // ---------------------------------------------------------------- collections

    private JsonObject collFeed(List<Store.Coll> list, Req r, String selfBase, String contentId, Store.User me) {
        int skip = r.num("skip", 0), limit = r.num("limit", 20);
        JsonArray a = new JsonArray();
        for (Store.Coll c : page(list, skip, limit)) {
            JsonObject j = v.collection(c, me, List.of(), null);
            j.addProperty("containsCase", contentId != null && c.items.contains(contentId));
            a.add(j);
        }
        String sep = selfBase.contains("?") ? "&" : "?";
        return o("_embedded", o("collections", a), "_links", links("self", selfBase + sep + "skip=" + skip + "&limit=" + limit,
                "first", selfBase + sep + "skip=0&limit=" + limit, "next", skip + limit < list.size() ? selfBase + sep + "skip=" + (skip + limit) + "&limit=" + limit : null));
    }

    private Store.Coll collFor(String id, Store.User me, boolean owner) {
        Store.Coll c = s.colls.get(id);
        if (c == null || !c.isPublic && (me == null || !me.id.equals(c.owner))) throw err(404, "No such collection");
        if (owner && (me == null || !me.id.equals(c.owner))) throw err(403, "Not your collection");
        return c;
    }

    private void collections(StubServer srv) {
        srv.on("GET", "/collections", (r, m) -> {
            Store.User me = r.user();
            Store.User who = userOr404(r.req("userID", "username"));
            List<Store.Coll> list = new ArrayList<>();
            for (Store.Coll c : s.colls.values()) if (c.owner.equals(who.id) && (c.isPublic || me != null && me.id.equals(who.id))) list.add(c);
            list.sort(Comparator.comparing((Store.Coll c) -> !c.isDefault));
            String contentId = r.param("contentID");
            return collFeed(list, r, "/collections/?userID=" + who.id + (contentId == null ? "" : "&contentID=" + contentId), contentId, me);
        });
        srv.on("GET", "/collections/followed", (r, m) -> {
            Store.User me = r.user();
            Store.User who = userOr404(r.req("userID", "username"));
            List<Store.Coll> list = new ArrayList<>();
            for (Store.Coll c : s.colls.values()) if (c.followers.contains(who.id) && c.isPublic) list.add(c);
            return collFeed(list, r, "/collections/followed?userID=" + who.id, null, me);
        });
        srv.on("POST", "/collections", (r, m) -> {
            Store.User me = r.auth();
            String title = r.req("title");
            if (title.isBlank() || title.length() > 80) throw err(422, "Titles have 1 to 80 characters");
            for (Store.Coll x : s.colls.values()) if (x.owner.equals(me.id) && x.title.equalsIgnoreCase(title)) throw err(422, "You already have a collection with that title");
            Store.Coll c = new Store.Coll();
            c.id = s.id("col"); c.owner = me.id; c.title = title.trim(); c.description = r.param("description") == null ? "" : r.param("description");
            c.urlToken = r.param("urlToken");
            Boolean pub = r.bool("isPublic", "public");
            c.isPublic = pub != null && pub;
            c.updated = Store.now();
            for (String id : r.ids("caseIDs", "contentIDs", "ids")) { caseFor(id, me); if (!c.items.contains(id)) c.items.add(id); }
            s.colls.put(c.id, c);
            return v.collection(c, me, c.items, null);
        });
        srv.on("GET", "/collections/" + ID, (r, m) -> {
            Store.User me = r.user();
            Store.Coll c = collFor(m.group(1), me, false);
            return v.collection(c, me, page(c.items, 0, 20), null);
        });
        srv.on("PUT|PATCH|POST", "/collections/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Store.Coll c = collFor(m.group(1), me, true);
            String title = r.param("title");
            if (title != null) {
                if (title.isBlank() || title.length() > 80) throw err(422, "Titles have 1 to 80 characters");
                if (c.isDefault && !title.equals(c.title)) throw err(422, "The default collection cannot be renamed");
                c.title = title.trim();
            }
            Boolean pub = r.bool("isPublic", "public");
            if (pub != null) c.isPublic = pub;
            if (r.field("description") != null || r.param("description") != null) c.description = r.param("description") == null ? "" : r.param("description");
            c.updated = Store.now();
            return v.collection(c, me, page(c.items, 0, 20), null);
        });
        srv.on("DELETE", "/collections/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Store.Coll c = collFor(m.group(1), me, true);
            if (c.isDefault) throw err(422, "The default collection cannot be deleted");
            s.colls.remove(c.id);
            return null;
        });
        srv.on("GET", "/collections/" + ID + "/items", (r, m) -> {
            Store.User me = r.user();
            Store.Coll c = collFor(m.group(1), me, false);
            int skip = r.num("skip", 0), limit = r.num("limit", 20);
            String next = skip + limit < c.items.size() ? "/collections/" + c.id + "/items?skip=" + (skip + limit) + "&limit=" + limit : null;
            JsonObject j = v.collection(c, me, page(c.items, skip, limit), next);
            j.getAsJsonObject("_links").add("self", arr(o("href", "/collections/" + c.id + "/items?skip=" + skip + "&limit=" + limit)));
            return j;
        });
        srv.on("POST|PUT", "/collections/" + ID + "/items", (r, m) -> {
            Store.User me = r.auth();
            Store.Coll c = collFor(m.group(1), me, true);
            List<String> ids = r.ids("caseIDs", "contentIDs", "ids");
            if (ids.isEmpty()) throw err(422, "No cases given");
            for (String id : ids) { caseFor(id, me); if (!c.items.contains(id)) c.items.add(0, id); }
            c.updated = Store.now();
            return null;
        });
        srv.on("DELETE", "/collections/" + ID + "/items/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Store.Coll c = collFor(m.group(1), me, true);
            if (!c.items.remove(m.group(2))) throw err(404, "That case is not in the collection");
            c.updated = Store.now();
            return null;
        });
        srv.on("PUT|POST|DELETE", "/collections/" + ID + "/follow", (r, m) -> {
            Store.User me = r.auth();
            Store.Coll c = collFor(m.group(1), me, false);
            if (c.owner.equals(me.id)) throw err(422, "You own this collection");
            if (r.method.equals("DELETE")) c.followers.remove(me.id);
            else if (c.followers.add(me.id)) {
                Store.User owner = s.users.get(c.owner);
                s.notify(owner, 41, me, me.username + " followed your collection " + c.title, null, null);
                if (owner != null && !owner.activity.isEmpty()) owner.activity.get(0).collectionId = c.id;
            }
            return null;
        });
        srv.on("POST", "/collections/" + ID + "/report", (r, m) -> {
            Store.User me = r.auth();
            Store.Coll c = collFor(m.group(1), me, false);
            c.reports.add(me.id);
            return null;
        });
        srv.on("GET", "/collections/" + ID + "/share-links", (r, m) -> {
            Store.Coll c = collFor(m.group(1), r.user(), false);
            return v.shareLinks("Collection: " + c.title, r.base + "/collections/" + c.id);
        });
    }

    // ---------------------------------------------------------------- CME

    private Store.Slide slideFor(String id) {
        for (Store.Course c : s.courses.values()) for (Store.Slide sl : c.slides) if (sl.id.equals(id)) return sl;
        throw err(404, "No such slide");
    }

    private Store.Course courseOf(Store.Slide sl) {
        for (Store.Course c : s.courses.values()) if (c.slides.contains(sl)) return c;
        return null;
    }

    private float cat2Credits(Store.User u, String begin, String end) {
        Set<String> cases = new LinkedHashSet<>();
        for (Store.Case c : s.cases.values())
            for (Store.Comment x : c.comments)
                if (x.userId.equals(u.id) && (begin == null || x.created.compareTo(begin) >= 0) && (end == null || x.created.substring(0, 10).compareTo(end) <= 0)) cases.add(c.id);
        return cases.size() * 0.25f;
    }

    private void cme(StubServer srv) {
        srv.on("GET", "/user/userID/content/cmehub", (r, m) -> {
            Store.User me = r.user();
            JsonArray a = new JsonArray();
            for (Store.Course c : s.courses.values()) a.add(v.course(c, me));
            return o("items", a);
        });
        srv.on("GET", "/content/" + ID, (r, m) -> {
            Store.Course c = s.courses.get(m.group(1));
            if (c == null) throw err(404, "No such content");
            return v.course(c, r.user());
        });
        srv.on("GET|POST", "/cme/category1/completed_status", (r, m) -> {
            Store.User me = r.auth();
            List<String> ids = r.ids("ids", "cardIDs", "contentIDs");
            if (ids.isEmpty()) ids.addAll(s.courses.keySet());
            Map<String, Boolean> done = new LinkedHashMap<>();
            int n = 0;
            for (String id : ids) { boolean d = s.courses.containsKey(id) && s.courses.get(id).completedBy.contains(me.id); done.put(id, d); if (d) n++; }
            return o("completed", done, "completed_count", n, "pending_count", ids.size() - n);
        });
        srv.on("GET", "/cme/category1/certificates", (r, m) -> {
            Store.User me = r.auth();
            JsonArray a = new JsonArray();
            float total = 0;
            for (Store.Cert c : s.certs.values())
                if (c.user.equals(me.id)) { total += c.credits; a.add(o("id", c.id, "contentID", c.contentId, "credits", c.credits, "title", c.title, "legacyCertificate", false)); }
            return o("total_credits", total, "items", a);
        });
        srv.on("GET", "/cme/category2/credits", (r, m) -> {
            Store.User me = r.auth();
            String begin = r.param("begin"), end = r.param("end");
            float credits = cat2Credits(me, begin, end);
            return o("begin", (begin == null ? me.created : begin).substring(0, 10), "end", (end == null ? Store.now() : end).substring(0, 10), "credits", credits);
        });
        srv.on("POST|PUT", "/question", (r, m) -> {
            Store.User me = r.auth();
            Store.Slide sl = slideFor(r.req("slideID", "slideId", "questionID"));
            if (!sl.type.equals("Question")) throw err(422, "That slide has no question");
            int idx = r.num("answerIndex", r.num("index", r.num("answer", -1)));
            if (idx < 0 || idx >= sl.options.size()) throw err(422, "No such option");
            sl.answers.put(me.id, idx);
            Store.Course c = courseOf(sl);
            boolean all = c.slides.stream().filter(x -> x.type.equals("Question")).allMatch(x -> Integer.valueOf(x.answer).equals(x.answers.get(me.id)));
            if (all && c.completedBy.add(me.id)) {
                Store.Cert cert = new Store.Cert();
                cert.id = s.id("cert"); cert.user = me.id; cert.contentId = c.id; cert.title = c.title; cert.credits = c.credits; cert.created = Store.now();
                s.certs.put(cert.id, cert);
            }
            return null;
        });
        srv.on("DELETE", "/question", (r, m) -> {
            Store.User me = r.auth();
            Store.Slide sl = slideFor(r.req("slideID", "slideId", "questionID"));
            sl.answers.remove(me.id);
            return null;
        });
        srv.on("GET", "/download/cme/certificate/" + ID + "|/cme/" + ID, (r, m) -> {
            Store.User me = r.auth();
            Store.Cert c = s.certs.get(m.group(1) != null ? m.group(1) : m.group(2));
            if (c == null || !c.user.equals(me.id)) throw err(404, "No such certificate");
            String text = "Certificate of completion: " + me.username + " completed \"" + c.title + "\" for " + c.credits + " AMA PRA Category 1 credits on " + c.created.substring(0, 10);
            return new Raw(200, "application/pdf", pdf(text), Map.of("X-Filename", "certificate-" + c.id + ".pdf"));
        });
    }

    static byte[] pdf(String text) {
        String content = "BT /F1 12 Tf 40 760 Td (" + text.replace("(", "[").replace(")", "]") + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream", "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.length; i++) { offsets.add(sb.length()); sb.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n"); }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objs.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) sb.append(String.format("%010d 00000 n \n", off));
        sb.append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    // ---------------------------------------------------------------- moderation queue

    private void moderation(StubServer srv) {
        srv.on("GET", "/admin/images/queued", (r, m) -> {
            Store.User me = r.auth();
            moderator(me);
            return caseList(page(newest(c -> c.imageType == 4), r.num("skip", 0), r.num("limit", 20)), me);
        });
        srv.on("POST|PUT", "/admin/images/queued/" + ID + "/note", (r, m) -> {
            Store.User me = r.auth();
            moderator(me);
            Store.Case c = caseFor(m.group(1), me);
            String note = r.json().isJsonPrimitive() ? r.json().getAsString() : r.param("note", "notes", "text", "adminNotes");
            if (note == null) note = new String(r.body, StandardCharsets.UTF_8);
            c.adminNotes = note;
            return v.caseJson(c, me, true);
        });
        srv.on("POST|PUT", "/admin/images/queued/" + ID + "/language", (r, m) -> {
            Store.User me = r.auth();
            moderator(me);
            Store.Case c = caseFor(m.group(1), me);
            String lang = r.req("language", "lang", "languageCode", "code");
            if (v.lang(lang) == null) throw err(422, "Unknown language");
            c.lang = lang;
            return null;
        });
        srv.on("POST|PUT", "/admin/images/queue-action/" + ID, (r, m) -> {
            Store.User me = r.auth();
            moderator(me);
            Store.Case c = caseFor(m.group(1), me);
            if (c.imageType != 4) throw err(422, "That case is not in the queue");
            String comment = r.param("comment");
            Store.User author = s.users.get(c.author);
            switch (r.req("action")) {
                case "approve" -> { c.imageType = 0; c.created = Store.now(); s.notify(author, 1, me, "Your case \"" + c.title + "\" was approved", c, null); }
                case "reject" -> { c.imageType = 6; c.rejection = comment == null ? "" : comment; s.notify(author, 4, me, "Your case \"" + c.title + "\" was not approved", c, null); }
                case "moderate" -> {
                    // With a reason code the case leaves the queue as rejected for that reason.
                    String reason = r.param("reason");
                    c.rejection = comment != null ? comment : reason != null ? "reason " + reason : "";
                    if (r.param("notes") != null) c.adminNotes = r.param("notes");
                    if (reason != null) { c.imageType = 6; s.notify(author, 4, me, "Your case \"" + c.title + "\" was not approved", c, null); }
                }
                default -> throw err(422, "Actions are approve, reject or moderate");
            }
            return null;
        });
    }
}
