// Stand-in for the app's backend: renders the in-memory state into the JSON shapes the app's model classes read.
package com.caltevik.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.caltevik.stub.StubServer.arr;
import static com.caltevik.stub.StubServer.links;
import static com.caltevik.stub.StubServer.o;

final class Views {
    private final Store s;

    Views(Store s) { this.s = s; }

    static String imagePath(String token) { return "/image/display/?urlToken=" + token; }

    static String casePath(Store.Case c) { return "/cases/images/" + c.id + "?imageType=" + c.imageType; }

    JsonObject specialty(Store.Spec sp) {
        if (sp == null) return o("_id", "", "uniqueName", "", "category", "");
        return o("_id", sp.id(), "uniqueName", sp.uniqueName(), "category", sp.category(), "verifiable", sp.verifiable(), "hcp", sp.hcp(),
                "customizable", false, "canAddExpertise", sp.expertise(), "canBePaged", sp.pageable(),
                "strings", o("listLabel", sp.plural(), "label", sp.label(), "verifyLabel", "Verify as a " + sp.label().toLowerCase(),
                        "verifiedLabel", "Verified " + sp.label().toLowerCase(), "pluralLabel", sp.plural()));
    }

    JsonObject category(Store.Cat c) {
        JsonArray list = new JsonArray();
        for (Store.Spec sp : s.specs) if (sp.category().equals(c.uniqueName())) list.add(specialty(sp));
        return o("_id", c.id(), "uniqueName", c.uniqueName(), "specialties", list, "strings", o("label", c.label()));
    }

    JsonObject descriptor(Store.Desc d, boolean family) {
        JsonObject j = o("descriptorID", d.id(), "descriptorName", d.name(), "canAdd", d.parent() != null || d.specialty() != null, "description", d.name());
        if (family) {
            j.add("children", descriptors(d.id()));
            j.add("siblings", d.parent() == null ? new JsonArray() : siblings(d));
        }
        return j;
    }

    JsonArray descriptors(String parent) {
        JsonArray a = new JsonArray();
        for (Store.Desc d : s.descs) if (parent == null ? d.parent() == null : parent.equals(d.parent())) a.add(descriptor(d, false));
        return a;
    }

    private JsonArray siblings(Store.Desc d) {
        JsonArray a = new JsonArray();
        for (Store.Desc x : s.descs) if (d.parent().equals(x.parent()) && !x.id().equals(d.id())) a.add(descriptor(x, false));
        return a;
    }

    JsonArray descList(List<String> ids) {
        JsonArray a = new JsonArray();
        for (String id : ids) { Store.Desc d = s.desc(id); if (d != null) a.add(descriptor(d, false)); }
        return a;
    }

    int uploads(Store.User u) {
        int n = 0;
        for (Store.Case c : s.cases.values()) if (c.author.equals(u.id) && c.imageType == 0) n++;
        return n;
    }

    int commentCount(Store.User u) {
        int n = 0;
        for (Store.Case c : s.cases.values()) for (Store.Comment x : c.comments) if (x.userId.equals(u.id) && !x.deleted) n++;
        return n;
    }

    int followers(Store.User u) {
        int n = 0;
        for (Store.User x : s.users.values()) if (!x.deleted && x.following.contains(u.id)) n++;
        return n;
    }

    int points(Store.User u) {
        int p = uploads(u) * 5 + commentCount(u);
        for (Store.Case c : s.cases.values()) for (Store.Comment x : c.comments) if (x.userId.equals(u.id)) p += voteSum(x);
        return p;
    }

    static int voteSum(Store.Comment x) { return x.votes.values().stream().mapToInt(Integer::intValue).sum(); }

    String name(String userId) {
        Store.User u = s.users.get(userId);
        return u == null ? "" : u.username;
    }

    JsonObject author(Store.User u, Store.User viewer) {
        if (u == null) return o("username", "", "_id", "");
        Store.Spec sp = s.spec(u.specialty);
        return o("username", u.username, "verified", u.verified, "uploader", uploads(u) > 0, "moderator", s.canModerate(u), "_id", u.id,
                "specialtyName", sp == null ? "" : sp.label(), "following", viewer != null && viewer.following.contains(u.id), "country", u.country);
    }

    JsonObject userV2(Store.User u, Store.User viewer) {
        Store.Spec sp = s.spec(u.specialty);
        return o("id", u.id, "username", u.username, "country", u.country, "isFollowed", viewer != null && viewer.following.contains(u.id),
                "isModerator", s.canModerate(u), "isVerified", u.verified, "followersCount", followers(u),
                "specialtyName", sp == null ? "" : sp.label(), "uploadsCount", uploads(u));
    }

    JsonObject user(Store.User u, Store.User viewer) {
        int colls = 0, followedColls = 0, collCases = 0;
        for (Store.Coll c : s.colls.values()) {
            if (c.owner.equals(u.id)) { colls++; collCases += c.items.size(); }
            if (c.followers.contains(u.id)) followedColls++;
        }
        int score = points(u);
        return o("_id", u.id, "objectType", "user", "username", u.username, "specialtyObject", specialty(s.spec(u.specialty)),
                "fullName", u.fullName, "profileCountry", u.profileCountry, "profileState", u.profileState, "bio", u.bio,
                "institution", u.institution, "link", u.link, "attributeImages", u.attributeImages, "hasSetProfileImage", u.hasProfileImage,
                "verified", u.verified, "moderator", s.canModerate(u), "profileUploadsCount", uploads(u), "profileCommentsCount", commentCount(u),
                "collectionsCount", colls, "followedCollectionCount", followedColls, "collectionCasesCount", collCases,
                "displayStates", o("location", 1, "fullName", 1, "institution", 1, "link", 1, "avatar", 1, "bio", 1, "practiceExperience", 1),
                "following", viewer != null && viewer.following.contains(u.id), "profileFollowingCount", u.following.size(),
                "profileFollowersCount", followers(u), "expertise", descList(u.expertise), "interests", descList(u.interests), "badges", arr(),
                "topContributor", score >= 20, "yearsPracticing", u.yearsPracticing, "graduationDate", u.graduationDate,
                "impactScore", score, "impactScoreAvailable", true, "cmeCategory2Available", !s.courses.isEmpty() && isPhysician(u),
                "isInstitutionalAccount", false,
                "_links", links("self", "/user/public?username=" + u.username, "avatar", "/user/profile/image/" + u.username,
                        "profile", "/user/public?username=" + u.username, "followedCollections", "/collections/followed?userID=" + u.id));
    }

    boolean isPhysician(Store.User u) {
        Store.Spec sp = s.spec(u.specialty);
        return sp != null && (sp.category().equals("physician") || sp.category().equals("medicalResident"));
    }

    JsonObject currentUser(Store.User u) {
        JsonObject j = user(u, u);
        int drafts = 0, queued = 0, flagged = 0, unread = 0;
        boolean mod = s.canModerate(u);
        for (Store.Case c : s.cases.values()) {
            // A moderator's count is the whole moderation queue, anyone else's their own queued cases.
            if (c.imageType == 4 && (mod || c.author.equals(u.id))) queued++;
            if (!c.author.equals(u.id)) continue;
            if (c.imageType == 6) drafts++;
            if (!c.flags.isEmpty()) flagged++;
        }
        for (Store.Activity a : u.activity) if (!a.ack) unread++;
        JsonArray notes = new JsonArray();
        u.notePerms.forEach((k, v) -> notes.add(o("name", k, "desc", "Show " + k + " in notes", "enabled", v)));
        JsonArray groups = new JsonArray();
        for (Store.Group g : s.groups) if (u.groups.contains(g.id())) groups.add(o("id", g.id(), "name", g.name()));
        Store.Spec sp = s.spec(u.specialty);
        for (Map.Entry<String, Object> e : Map.<String, Object>of(
                "email", u.email, "profileFollowedCount", u.following.size(), "flaggedImageCount", flagged, "unreadActivityCount", unread,
                "uploadCategoryVoteWeights", o("upvoteWeight", u.verified ? 2 : 1, "downvoteWeight", 1),
                "permissions", o("images", o("categorize", u.verified)), "emailSettings", o("iotw", u.iotw),
                "hasOpenVerificationRequest", u.verificationStatus == 2, "allowPages", u.allowPages, "draftImageCount", drafts).entrySet())
            j.add(e.getKey(), StubServer.j(e.getValue()));
        for (Map.Entry<String, Object> e : Map.<String, Object>of(
                "queuedImageCount", queued, "notePermissions", notes, "votingWeight", u.verified ? 2 : 1, "roles", u.roles,
                "restrictedUX", false, "country", u.country, "created", u.created, "whatsNew", List.of("cmeHub"),
                "groupMemberships", groups, "verificationStatus", u.verificationStatus).entrySet())
            j.add(e.getKey(), StubServer.j(e.getValue()));
        j.addProperty("attributeImagesName", u.attributeImagesName);
        j.addProperty("emailConfirmed", u.emailConfirmed);
        j.addProperty("canBePaged", sp != null && sp.pageable());
        return j;
    }

    JsonObject comment(Store.Comment x, Store.Case c, Store.User viewer) {
        Store.User a = s.users.get(x.userId);
        Store.Lang l = lang(x.lang);
        return o("_id", x.id, "username", name(x.userId), "text", x.deleted ? "" : x.text, "flagged", !x.reports.isEmpty(),
                "author", author(a, viewer), "currentUserVoteWeight", viewer == null ? 0 : x.votes.getOrDefault(viewer.id, 0),
                "voteSum", voteSum(x), "voteSumDisplayed", x.created, "deleted", x.deleted, "displayState", 0,
                "langDisplayName", l == null ? x.lang : l.display(), "lang", x.lang, "linkOverrides", o(),
                "canEdit", viewer != null && viewer.id.equals(x.userId) && !x.deleted, "edited", x.edited);
    }

    Store.Lang lang(String code) {
        for (Store.Lang l : s.langs) if (l.code().equals(code)) return l;
        return null;
    }

    private JsonArray nodes(Store.Case c, String parent, List<Store.Comment> pool, Comparator<Store.Comment> order) {
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment x : pool) if (parent == null ? x.parentId == null : parent.equals(x.parentId)) list.add(x);
        list.sort(order);
        JsonArray a = new JsonArray();
        for (Store.Comment x : list)
            a.add(o("_id", x.id, "parentID", x.parentId, "children", nodes(c, x.id, c.comments, order)));
        return a;
    }

    private JsonObject trees(Store.Case c, Comparator<Store.Comment> order) {
        List<Store.Comment> paging = new ArrayList<>(), phys = new ArrayList<>(), other = new ArrayList<>();
        for (Store.Comment x : c.comments) {
            if (x.parentId != null) continue;
            Store.User a = s.users.get(x.userId);
            if (a != null && c.paging.contains(a.specialty)) paging.add(x);
            else {
                // "other" is the app's second tab (all comments, or those of other specialties on a
                // paging case); "physRes" the physicians' and residents' among them.
                other.add(x);
                if (a != null && isPhysician(a)) phys.add(x);
            }
        }
        return o("paging", nodes(c, null, paging, order), "physRes", nodes(c, null, phys, order), "other", nodes(c, null, other, order));
    }

    JsonObject caseJson(Store.Case c, Store.User v, boolean embed) {
        Store.User a = s.users.get(c.author);
        boolean mine = v != null && v.id.equals(c.author);
        Store.Coll saved = v == null ? null : s.defaultColl(v);
        JsonArray comments = new JsonArray();
        for (Store.Comment x : c.comments) comments.add(comment(x, c, v));
        JsonArray votes = new JsonArray();
        c.catVotes.forEach((cat, byUser) -> {
            String catName = cat;
            for (Store.ImgCat ic : s.imgCats) if (ic.id().equals(cat)) catName = ic.name();
            JsonArray uv = new JsonArray();
            int score = 0;
            for (Map.Entry<String, Integer> e : byUser.entrySet()) {
                uv.add(o("author", name(e.getKey()), "type", e.getValue(), "categoryName", catName));
                score += e.getValue() == 2 ? 1 : e.getValue() == 1 ? -1 : 0;
            }
            Integer mineVote = v == null ? null : byUser.get(v.id);
            votes.add(o("score", score, "category", o("id", cat), "votes", uv,
                    "userVote", mineVote == null ? null : o("type", mineVote, "weight", 1, "category", cat)));
        });
        Store.Comment answer = c.answerId == null ? null : s.comment(c, c.answerId);
        JsonArray pagingStrings = new JsonArray();
        for (String p : c.paging) { Store.Spec sp = s.spec(p); pagingStrings.add(sp == null ? p : sp.plural()); }
        boolean commented = v != null && c.comments.stream().anyMatch(x -> x.userId.equals(v.id) && !x.deleted);
        int live = (int) c.comments.stream().filter(x -> !x.deleted).count();
        JsonArray flags = new JsonArray();
        for (String[] f : c.flags) flags.add(o("comment", f[2], "flagType", f[1]));
        JsonObject j = o("_id", c.id, "objectType", "image", "version", 1, "contentType", c.contentType, "title", c.title,
                "caption", c.caption, "imageType", c.imageType, "imageID", c.id,
                "features", o("comment", true, "flag", true, "save", true, "share", c.imageType == 0, "categorize", true, "delete", mine, "zoom", true, "feedback", true),
                "isSaved", saved != null && saved.items.contains(c.id), "following", v != null && c.followers.contains(v.id),
                "followers", c.followers.size(), "imageViews", String.valueOf(c.views),
                "urlToken", c.images.isEmpty() ? "" : c.images.get(0).token(), "detectedLanguage", c.lang, "flaggedImage", !c.flags.isEmpty(),
                "username", name(c.author), "verified", a != null && a.verified, "author", author(a, v),
                "authorStats", a == null ? null : o("specialtyObject", specialty(s.spec(a.specialty)), "profileUploadsCount", uploads(a),
                        "profileCommentsCount", commentCount(a), "profileRejectedCount", 0),
                "categoryVoteCollections", votes, "categoryVoteWeights", o("upvoteWeight", v != null && v.verified ? 2 : 1, "downvoteWeight", 1),
                "isPagingCase", !c.paging.isEmpty(), "pagingRequests", c.paging, "pagingRequestsStrings", pagingStrings,
                "comments", comments, "hasCommented", commented, "commentCount", live,
                "commentTrees", o("top", trees(c, Comparator.comparingInt((Store.Comment x) -> -voteSum(x))),
                        "recent", trees(c, Comparator.comparing((Store.Comment x) -> x.created).thenComparingInt(x -> Store.seq(x.id)).reversed())),
                "canStartCommentThread", v != null, "canReplyInComments", v != null, "canStartResponseThread", v != null,
                "canReplyInResponses", v != null, "canHaveAnswer", true,
                "answer", answer == null ? null : o("username", name(answer.userId), "commentId", answer.id, "verified",
                        s.users.get(answer.userId) != null && s.users.get(answer.userId).verified, "comment", comment(answer, c, v)),
                "hasQuiz", c.quiz != null, "flags", flags, "adminNotes", c.adminNotes, "rejectionComment", c.rejection,
                "sponsored", false, "promptToVerify", v != null && !v.verified, "created", c.created);
        if (c.quiz != null) j.add("quiz", quiz(c.quiz, v));
        if (!c.images.isEmpty()) {
            Store.Img first = c.images.get(0);
            j.addProperty("url", imagePath(first.token()));
            j.addProperty("width", first.w());
            j.addProperty("height", first.h());
            j.addProperty("metadata", "");
        }
        if (c.contentType == 1) {
            JsonArray set = new JsonArray();
            for (Store.Img im : c.images)
                set.add(o("imageID", im.token(), "width", im.w(), "height", im.h(), "url", imagePath(im.token()), "caption", im.caption()));
            j.add("imageSet", set);
            j.addProperty("description", c.caption);
            j.addProperty("imageURL", c.images.isEmpty() ? "" : imagePath(c.images.get(0).token()));
        }
        if (c.contentType == 2 && !c.images.isEmpty()) j.addProperty("imageSeries", "/image/series/" + c.images.get(0).token());
        if (c.video != null) j.add("video", o("url", c.video, "embedUrl", c.video));
        JsonArray linked = new JsonArray();
        for (String f : c.followups) {
            Store.Case fc = s.cases.get(f);
            if (fc != null && embed && s.canSee(fc, v)) linked.add(caseJson(fc, v, false));
        }
        j.add("linkedCases", c.followups.isEmpty() ? o() : o("followups", arr(o("headerText", "Follow-ups", "linkedIds", c.followups))));
        j.add("_embedded", o("images", linked));
        j.add("_links", links("self", casePath(c), "image", c.images.isEmpty() ? null : imagePath(c.images.get(0).token()),
                "shareLinks", "/image/share/links/" + c.id,
                "permittedFollowups", mine ? "/user/images/permittedFollowups?skip=0&limit=25&contentID=" + c.id : null,
                "followups", "/image/" + c.id + "/followups", "imageVotes", "/category/vote/?imageID=" + c.id + "&imageType=" + c.imageType));
        return j;
    }

    JsonObject quiz(Store.Quiz q, Store.User v) {
        String mine = v == null ? null : q.answers.get(v.id);
        boolean shown = v != null && q.revealed.contains(v.id);
        JsonArray choices = new JsonArray();
        for (String[] op : q.options) {
            long votes = q.answers.values().stream().filter(op[0]::equals).count();
            choices.add(o("id", op[0], "text", op[1], "isAnswer", op[0].equals(q.answerId), "isSelected", op[0].equals(mine), "voteCount", votes));
        }
        return o("_id", q.id, "choices", choices, "answerDescription", q.description, "version", "2",
                "userAnswer", mine == null && !shown ? null : o("selectedAnswer", mine, "showAnswers", shown),
                "buttonString", "See answer", "headerString", "Quiz", "_links", links("self", "/quizzes/" + q.id + "/answer"));
    }

    JsonObject feedItem(Store.Case c, Store.User v, String type) {
        Store.User a = s.users.get(c.author);
        Store.Spec sp = a == null ? null : s.spec(a.specialty);
        return o("_id", "fi-" + c.id, "feedItemType", type,
                "actor", o("username", name(c.author), "specialtyName", sp == null ? "" : sp.label(), "verified", a != null && a.verified,
                        "topContributor", a != null && points(a) >= 20),
                "object", caseJson(c, v, true), "images", arr(), "groupID", c.groupId == null ? "" : c.groupId,
                "displayName", o("format", o("en", name(c.author) + " shared a case"), "params", o()),
                "comments", List.of(), "algoQuery", "", "_links", o("self", o("href", "/user/feeds/items/fi-" + c.id)));
    }

    JsonObject userFeedItem(Store.User u, Store.User v) {
        Store.Spec sp = s.spec(u.specialty);
        return o("_id", "fu-" + u.id, "feedItemType", "userSearchResult",
                "actor", o("username", u.username, "specialtyName", sp == null ? "" : sp.label(), "verified", u.verified),
                "object", user(u, v), "_links", o("self", o("href", "/user/public?username=" + u.username)));
    }

    JsonObject leaderboard(String specialty, Store.User v) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : s.users.values())
            if (!u.deleted && (specialty == null || specialty.equals("all") || specialty.equalsIgnoreCase(u.specialty))) list.add(u);
        list.sort(Comparator.comparingInt(u -> -points(u)));
        JsonArray items = new JsonArray();
        String[] colors = {"#C9A227", "#9EA3A8", "#B87333"};
        for (int i = 0; i < Math.min(10, list.size()); i++)
            items.add(o("user", userV2(list.get(i), v), "image", o("url", "/user/profile/image/" + list.get(i).username),
                    "color", i < 3 ? colors[i] : "#607D8B", "rank", i + 1));
        Store.Spec sp = specialty == null ? null : s.spec(specialty);
        return o("_id", "lb-" + (specialty == null ? "all" : specialty), "objectType", "leaderboard", "title", "Top contributors",
                "specialty", sp == null ? "All specialties" : sp.plural(), "items", items, "_links", links("self", "/leaderboard/" + (specialty == null ? "all" : specialty)));
    }

    JsonObject collection(Store.Coll c, Store.User v, List<String> page, String next) {
        Store.User owner = s.users.get(c.owner);
        JsonArray items = new JsonArray(), thumbs = new JsonArray();
        for (String id : page) { Store.Case x = s.cases.get(id); if (x != null) items.add(collectionCase(x)); }
        for (String id : c.items) {
            Store.Case x = s.cases.get(id);
            if (x != null && !x.images.isEmpty() && thumbs.size() < 4) thumbs.add(o("url", imagePath(x.images.get(0).token())));
        }
        int followed = v == null || v.id.equals(c.owner) ? 0 : c.followers.contains(v.id) ? 1 : -1;
        JsonObject l = links("self", "/collections/" + c.id, "collectionItems", "/collections/" + c.id + "/items",
                "follow", "/collections/" + c.id + "/follow", "report", "/collections/" + c.id + "/report",
                "shareLinks", "/collections/" + c.id + "/share-links", "image", thumbs.isEmpty() ? null : thumbs.get(0).getAsJsonObject().get("url").getAsString(),
                "next", next);
        return o("_id", c.id, "id", c.id, "objectType", "collection", "title", c.title, "description", c.description, "size", c.items.size(),
                "isPublic", c.isPublic, "updated", c.updated, "followedState", followed, "authorUsername", name(c.owner),
                "containsCase", false, "isDefault", c.isDefault,
                "_embedded", o("items", items, "authors", arr(author(owner, v)), "thumbnails", thumbs), "_links", l);
    }

    JsonObject collectionCase(Store.Case x) {
        return o("_id", x.id, "title", x.title, "caption", x.caption, "contentType", x.contentType,
                "_links", links("self", casePath(x), "image", x.images.isEmpty() ? null : imagePath(x.images.get(0).token())));
    }

    JsonObject activity(Store.Activity a) {
        Store.User actor = a.actor == null ? null : s.users.get(a.actor);
        Store.Case c = a.contentId == null ? null : s.cases.get(a.contentId);
        JsonObject params = a.usersUrl == null ? o() : o("user", o("type", "user", "value", actor == null ? "" : actor.username),
                "others", o("type", "imagevotes", "value", a.usersLabel, "url", a.usersUrl));
        JsonObject j = o("_id", a.id, "nt", a.nt, "activityAuthor", author(actor, null),
                "displayName", o("format", o("en", a.format == null ? a.text : a.format), "params", params),
                "contentID", a.contentId, "imageID", a.contentId, "imageType", c == null ? a.imageType : c.imageType,
                "contentType", a.contentType, "commentID", a.commentId, "commentIDs", a.commentId == null ? List.of() : List.of(a.commentId),
                "acknowledged", a.ack, "activity", a.text, "isPagingCase", c != null && !c.paging.isEmpty(), "created", a.created);
        if (c != null && !c.images.isEmpty()) {
            j.addProperty("imageURL", c.images.get(0).token());
            j.addProperty("imageWidth", c.images.get(0).w());
            j.addProperty("imageHeight", c.images.get(0).h());
        }
        if (a.collectionId != null && s.colls.containsKey(a.collectionId)) j.add("item", collection(s.colls.get(a.collectionId), null, List.of(), null));
        return j;
    }

    JsonObject course(Store.Course c, Store.User v) {
        JsonArray front = new JsonArray(), slides = new JsonArray();
        for (Store.Slide sl : c.slides) {
            JsonObject f;
            switch (sl.type) {
                case "CMEFrontMatter" -> f = o("title", sl.title, "heading", c.heading, "body", sl.body, "buttonText", "Start");
                case "CMEPostTestLink" -> f = o("title", sl.title, "subtitle", "",
                        "body", sl.body, "link", "caltevik://cme", "buttonText", "Done");
                case "Question" -> {
                    Integer mine = v == null ? null : sl.answers.get(v.id);
                    JsonArray ops = new JsonArray();
                    for (int i = 0; i < sl.options.size(); i++) {
                        final int idx = i;
                        ops.add(o("index", i, "text", sl.options.get(i), "isAnswer", i == sl.answer,
                                "voteCount", sl.answers.values().stream().filter(x -> x == idx).count()));
                    }
                    f = o("body", sl.title + "\n" + sl.body, "question", o("options", ops, "answerDescription", sl.answerText,
                            "showAnswer", true, "isRequired", true, "hasCorrectAnswer", true, "userAnswerIndex", mine == null ? -1 : mine), "media", arr());
                }
                default -> f = o("body", sl.title + "\n" + sl.body, "media",
                        arr(o("mediaType", "Image", "url", imagePath(sl.id), "previewUrl", imagePath(sl.id), "width", 640, "height", 360)));
            }
            (sl.type.equals("CMEFrontMatter") ? front : slides).add(o("_id", sl.id, "type", sl.type, "fields", f));
        }
        Store.User author = s.byName("testdoc");
        return o("id", c.id, "version", 3, "cme1Credits", c.credits,
                "bundles", arr(o("_id", c.id + "-f", "name", "frontMatter", "heading", c.heading, "slides", front, "showNavigation", false, "autoTransition", false),
                        o("_id", c.id + "-b", "name", "main", "heading", c.heading, "slides", slides, "homeButtonText", "Back to CME",
                        "showNavigation", true, "autoTransition", false)),
                "feedCard", o("type", "feedCardCMEHub", "fields", o("heading", c.heading, "title", c.title, "buttonText", "Start course",
                        "link", "/content/" + c.id, "appLink", "caltevik://content/" + c.id)),
                "displayAuthors", author == null ? arr() : arr(author(author, v)));
    }

    JsonObject shareLinks(String title, String link) {
        JsonObject l = new JsonObject();
        for (int i = 0; i < 7; i++) l.add(String.valueOf(i), o("subject", title, "body", title + " " + link, "link", link));
        return o("title", title, "links", l);
    }
}
