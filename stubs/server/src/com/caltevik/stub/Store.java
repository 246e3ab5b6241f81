// Stand-in for the app's backend: the in-memory state (accounts, cases, comments, collections, CME) and its seed data.
package com.caltevik.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

final class Store {
    record Spec(String id, String uniqueName, String category, String label, String plural, boolean verifiable, boolean hcp, boolean expertise, boolean pageable) { }
    record Cat(String id, String uniqueName, String label) { }
    record Desc(String id, String name, String parent, String specialty) { }
    record Lang(String code, String display, String nativeName) { }
    record Country(String id, String name, boolean states) { }
    record State(String id, String name, String country) { }
    record Group(String id, String name) { }
    record ImgCat(String id, String name, String group) { }
    record Survey(String id, String name, String text) { }
    record Img(String token, int w, int h, String caption) { }

    static final class User {
        String id, username, email, password, specialty, fullName, bio, institution, link, country = "", profileCountry, profileState,
                graduationDate, attributeImagesName, created, pushToken;
        int yearsPracticing = -1, verificationStatus;
        boolean verified, emailConfirmed, hasProfileImage, allowPages, attributeImages, iotw, surveyDone, deleted;
        final List<String> roles = new ArrayList<>(), expertise = new ArrayList<>(), interests = new ArrayList<>(), groups = new ArrayList<>(),
                languages = new ArrayList<>(List.of("en")), survey = new ArrayList<>();
        final Set<String> following = new LinkedHashSet<>(), dismissed = new LinkedHashSet<>();
        final Map<String, Boolean> notePerms = new LinkedHashMap<>(), emailPrefs = new LinkedHashMap<>();
        final List<Activity> activity = new ArrayList<>();
        Map<String, String> verification;
    }

    static final class Case {
        String id, author, title = "", caption = "", lang = "en", groupId, adminNotes = "", rejection = "", created, answerId, video;
        int contentType, imageType, views;
        final List<Img> images = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
        final Map<String, Map<String, Integer>> catVotes = new LinkedHashMap<>();
        final Set<String> followers = new LinkedHashSet<>();
        final List<String[]> flags = new ArrayList<>();
        final List<String> paging = new ArrayList<>(), followups = new ArrayList<>();
        Quiz quiz;
    }

    static final class Comment {
        String id, parentId, userId, text, lang = "en", created, flag;
        final Map<String, Integer> votes = new LinkedHashMap<>();
        final List<String[]> reports = new ArrayList<>();
        boolean deleted, edited;
    }

    static final class Quiz {
        String id, description;
        final List<String[]> options = new ArrayList<>();
        String answerId;
        final Map<String, String> answers = new LinkedHashMap<>();
        final Set<String> revealed = new LinkedHashSet<>();
    }

    static final class Coll {
        String id, owner, title, description, urlToken, updated;
        boolean isPublic, isDefault;
        final List<String> items = new ArrayList<>();
        final Set<String> followers = new LinkedHashSet<>();
        final List<String> reports = new ArrayList<>();
    }

    static final class Activity {
        String id, actor, text, contentId, commentId, collectionId, created, format, usersUrl, usersLabel;
        int nt, contentType, imageType;
        boolean ack;
    }

    static final class Course {
        String id, title, heading;
        float credits;
        final List<Slide> slides = new ArrayList<>();
        final Set<String> completedBy = new LinkedHashSet<>();
    }

    static final class Slide {
        String id, type, title, body, answerText;
        final List<String> options = new ArrayList<>();
        int answer = -1;
        final Map<String, Integer> answers = new LinkedHashMap<>();
    }

    static final class Cert {
        String id, user, contentId, title, created;
        float credits;
    }

    final List<Spec> specs = new ArrayList<>();
    final List<Cat> cats = new ArrayList<>();
    final List<Desc> descs = new ArrayList<>();
    final List<Lang> langs = new ArrayList<>();
    final List<Country> countries = new ArrayList<>();
    final List<State> states = new ArrayList<>();
    final List<Group> groups = new ArrayList<>();
    final List<ImgCat> imgCats = new ArrayList<>();
    final List<Survey> surveyItems = new ArrayList<>();
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Case> cases = new LinkedHashMap<>();
    final Map<String, Coll> colls = new LinkedHashMap<>();
    final Map<String, byte[]> blobs = new HashMap<>();
    final Map<String, Course> courses = new LinkedHashMap<>();
    final Map<String, Cert> certs = new LinkedHashMap<>();
    final Map<String, String[]> loginLinks = new HashMap<>();
    final Map<String, String> trackedLinks = new HashMap<>();
    final Map<String, String[]> mailTokens = new HashMap<>();
    final List<Map<String, Object>> outbox = new ArrayList<>();
    final List<String> events = new ArrayList<>();
    final List<String> urlReports = new ArrayList<>();
    final List<String> metrics = new ArrayList<>();
    int invitesSent;
    boolean outage, showPrivacyPolicy, feedAcceptedAnswer, collectionsSearch = true;
    String minVersion = "";
    private int seq = 1000;

    String id(String prefix) { return prefix + (++seq); }

    static int seq(String id) { return Integer.parseInt(id.replaceAll("\\D", "")); }

    static String now() { return iso(new Date()); }

    static String iso(Date d) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(d);
    }

    static String token() { return UUID.randomUUID().toString().replace("-", ""); }

    Spec spec(String uniqueName) {
        for (Spec s : specs) if (s.uniqueName.equalsIgnoreCase(uniqueName) || s.id.equals(uniqueName)) return s;
        return null;
    }

    Cat cat(String name) {
        for (Cat c : cats) if (c.uniqueName.equalsIgnoreCase(name) || c.id.equals(name)) return c;
        return null;
    }

    Desc desc(String id) {
        for (Desc d : descs) if (d.id.equals(id)) return d;
        return null;
    }

    User byName(String name) {
        if (name == null) return null;
        for (User u : users.values()) if (u.username.equalsIgnoreCase(name)) return u;
        return null;
    }

    User byEmail(String email) {
        if (email == null) return null;
        for (User u : users.values()) if (u.email.equalsIgnoreCase(email)) return u;
        return null;
    }

    /** A user by id or username. */
    User user(String idOrName) {
        User u = idOrName == null ? null : users.get(idOrName);
        return u != null ? u : byName(idOrName);
    }

    User userForToken(String header) {
        if (header == null) return null;
        String t = header.trim();
        int sp = t.indexOf(' ');
        if (sp > 0) t = t.substring(sp + 1).trim();
        String id = tokens.get(t);
        return id == null ? null : users.get(id);
    }

    Map<String, String> issueToken(User u) {
        String t = token();
        tokens.put(t, u.id);
        Map<String, String> m = new LinkedHashMap<>();
        m.put("token_type", "Bearer");
        m.put("access_token", t);
        return m;
    }

    User createUser(String username, String email, String password, String specialty) {
        User u = new User();
        u.id = id("u");
        u.username = username; u.email = email; u.password = password; u.specialty = specialty;
        u.created = now();
        u.notePerms.put("drafts", true);
        u.notePerms.put("queued", true);
        for (String p : new String[]{"weekly", "caseOfTheWeek", "activity"}) u.emailPrefs.put(p, true);
        users.put(u.id, u);
        Coll saved = new Coll();
        saved.id = id("col"); saved.owner = u.id; saved.title = "Saved"; saved.description = ""; saved.isDefault = true; saved.updated = now();
        colls.put(saved.id, saved);
        return u;
    }

    Coll defaultColl(User u) {
        for (Coll c : colls.values()) if (c.isDefault && c.owner.equals(u.id)) return c;
        return null;
    }

    String mail(String to, String kind, String userId) {
        String t = token().substring(0, 12);
        mailTokens.put(t, new String[]{kind, userId, to});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("to", to); m.put("kind", kind); m.put("token", t); m.put("sent", now());
        outbox.add(m);
        return t;
    }

    void notify(User to, int nt, User actor, String text, Case c, String commentId) {
        if (to == null || actor != null && to.id.equals(actor.id)) return;
        Activity a = new Activity();
        a.id = id("a"); a.nt = nt; a.actor = actor == null ? null : actor.id; a.text = text; a.created = now();
        if (c != null) { a.contentId = c.id; a.contentType = c.contentType; a.imageType = c.imageType; }
        a.commentId = commentId;
        to.activity.add(0, a);
    }

    boolean canModerate(User u) {
        return u != null && (u.roles.contains("approval") || u.roles.contains("admin"));
    }

    boolean canSee(Case c, User u) {
        if (c.imageType == 0) return true;
        return u != null && (u.id.equals(c.author) || c.imageType == 4 && canModerate(u));
    }

    Comment comment(Case c, String id) {
        for (Comment x : c.comments) if (x.id.equals(id)) return x;
        return null;
    }

    Store() { seed(); }

    private void seed() {
        String[][] catRows = {{"physician", "Physician"}, {"medicalResident", "Medical resident"}, {"nursingProfessional", "Nursing professional"},
                {"student", "Student"}, {"otherHealthcareProfessional", "Other healthcare professional"}};
        for (String[] c : catRows) cats.add(new Cat("sc" + (cats.size() + 1), c[0], c[1]));
        Object[][] specRows = {
                {"cardiology", "physician", "Cardiologist", "Cardiologists", true, true, true},
                {"dermatology", "physician", "Dermatologist", "Dermatologists", true, true, true},
                {"emergencyMedicine", "physician", "Emergency physician", "Emergency physicians", true, true, true},
                {"radiology", "physician", "Radiologist", "Radiologists", true, true, true},
                {"internalMedicineResident", "medicalResident", "Internal medicine resident", "Internal medicine residents", true, true, false},
                {"surgeryResident", "medicalResident", "Surgery resident", "Surgery residents", true, true, false},
                {"registeredNurse", "nursingProfessional", "Registered nurse", "Registered nurses", true, false, false},
                {"nursePractitioner", "nursingProfessional", "Nurse practitioner", "Nurse practitioners", true, true, false},
                {"medicalStudent", "student", "Medical student", "Medical students", false, false, false},
                {"nursingStudent", "student", "Nursing student", "Nursing students", false, false, false},
                {"physicianAssistant", "otherHealthcareProfessional", "Physician assistant", "Physician assistants", true, true, false},
                {"paramedic", "otherHealthcareProfessional", "Paramedic", "Paramedics", false, false, false}};
        for (Object[] s : specRows)
            specs.add(new Spec("sp" + (specs.size() + 1), (String) s[0], (String) s[1], (String) s[2], (String) s[3], (Boolean) s[4], true, (Boolean) s[5], (Boolean) s[6]));
        String[][] descRows = {
                {"d1", "Cardiology", null, "cardiology"}, {"d11", "Arrhythmia", "d1", null}, {"d12", "Heart failure", "d1", null}, {"d13", "Interventional cardiology", "d1", null},
                {"d2", "Dermatology", null, "dermatology"}, {"d21", "Melanoma", "d2", null}, {"d22", "Psoriasis", "d2", null},
                {"d3", "Emergency medicine", null, "emergencyMedicine"}, {"d31", "Trauma", "d3", null}, {"d32", "Toxicology", "d3", null},
                {"d4", "Radiology", null, "radiology"}, {"d41", "Neuroradiology", "d4", null}, {"d42", "Chest imaging", "d4", null}};
        for (String[] d : descRows) descs.add(new Desc(d[0], d[1], d[2], d[3]));
        String[][] langRows = {{"en", "English", "English"}, {"es", "Spanish", "Español"}, {"fr", "French", "Français"}, {"de", "German", "Deutsch"}, {"pt", "Portuguese", "Português"}};
        for (String[] l : langRows) langs.add(new Lang(l[0], l[1], l[2]));
        countries.add(new Country("USA", "United States", true));
        countries.add(new Country("CAN", "Canada", true));
        countries.add(new Country("GBR", "United Kingdom", false));
        countries.add(new Country("DEU", "Germany", false));
        String[][] stateRows = {{"CA", "California", "USA"}, {"NY", "New York", "USA"}, {"TX", "Texas", "USA"}, {"ON", "Ontario", "CAN"}, {"QC", "Quebec", "CAN"}, {"BC", "British Columbia", "CAN"}};
        for (String[] s : stateRows) states.add(new State(s[0], s[1], s[2]));
        groups.add(new Group("g1", "Residents"));
        groups.add(new Group("g2", "Critical care"));
        String[][] imgCatRows = {{"ic1", "Heart", "Organ system"}, {"ic2", "Skin", "Organ system"}, {"ic3", "Chest", "Organ system"}, {"ic4", "Cardiology", "Specialty"}, {"ic5", "Dermatology", "Specialty"}};
        for (String[] c : imgCatRows) imgCats.add(new ImgCat(c[0], c[1], c[2]));
        String[][] surveyRows = {{"sv1", "Cardiology", "Hearts and vessels"}, {"sv2", "Dermatology", "Skin, hair and nails"}, {"sv3", "Emergency", "Acute care"}, {"sv4", "Radiology", "Imaging"}};
        for (String[] s : surveyRows) surveyItems.add(new Survey(s[0], s[1], s[2]));

        User test = createUser("testdoc", "testdoc@example.com", "password1", "cardiology");
        test.fullName = "Test Doctor"; test.verified = true; test.emailConfirmed = true; test.country = "USA"; test.profileCountry = "United States";
        test.profileState = "California"; test.institution = "General Hospital"; test.yearsPracticing = 8; test.expertise.add("d11");
        test.groups.add("g1"); test.verificationStatus = 4; test.surveyDone = true; test.roles.add("public-collections");
        User smith = createUser("drsmith", "drsmith@example.com", "password2", "dermatology");
        smith.fullName = "Dana Smith"; smith.verified = true; smith.emailConfirmed = true; smith.country = "CAN"; smith.verificationStatus = 4; smith.expertise.add("d21");
        User kim = createUser("nursekim", "nursekim@example.com", "password3", "registeredNurse");
        kim.verified = true; kim.emailConfirmed = true; kim.country = "USA";
        User mod = createUser("moderator", "moderator@example.com", "moderate1", "emergencyMedicine");
        mod.verified = true; mod.emailConfirmed = true; mod.roles.addAll(List.of("approval", "admin", "triage", "figure1")); mod.country = "USA";
        kim.following.add(test.id);
        smith.following.add(test.id);

        Case c1 = addCase(smith, 0, "Rash on forearm", "Itchy annular rash for two weeks, no fever. Thoughts?", 640, 480);
        c1.catVotes.put("ic2", new LinkedHashMap<>(Map.of(smith.id, 2)));
        Case c2 = addCase(test, 1, "ECG changes after exercise", "Two tracings from the same patient, before and after a stress test.", 800, 600);
        c2.images.add(new Img(id("img"), 800, 600, "After exercise"));
        c2.groupId = "g1";
        Case c3 = addCase(kim, 3, "Night shift question", "What is your approach to a patient with new confusion on a night shift?", 0, 0);
        Case c4 = addCase(smith, 0, "Pigmented lesion", "Changing mole on the back of a 54 year old. Cardiology input on anticoagulation before excision?", 600, 600);
        c4.paging.add("cardiology");
        Quiz q = new Quiz();
        q.id = id("q"); q.description = "The asymmetric border and colour change point to melanoma until proven otherwise.";
        q.options.add(new String[]{q.id + "a", "Seborrhoeic keratosis"});
        q.options.add(new String[]{q.id + "b", "Melanoma"});
        q.options.add(new String[]{q.id + "c", "Dermatofibroma"});
        q.answerId = q.id + "b";
        c4.quiz = q;
        Case c5 = addCase(kim, 0, "Wrist X-ray after a fall", "Scaphoid view of a 30 year old after a fall on an outstretched hand.", 640, 480);
        c5.imageType = 4;
        addComment(c1, test, null, "Looks like tinea corporis. A KOH prep would settle it.");
        Comment reply = addComment(c1, smith, c1.comments.get(0).id, "KOH was positive, thanks!");
        reply.votes.put(test.id, 1);
        addComment(c2, smith, null, "Marked ST depression in the second tracing.");
        addComment(c3, test, null, "Check glucose and medications first.");
        c2.followers.add(smith.id);

        Course cme = new Course();
        cme.id = id("cme"); cme.title = "Atrial fibrillation basics"; cme.heading = "CME course"; cme.credits = 0.5f;
        cme.slides.add(slide("CMEFrontMatter", "Atrial fibrillation basics", "Learning objectives: recognise AF on ECG and choose rate or rhythm control."));
        cme.slides.add(slide("Basic", "Irregularly irregular", "AF shows an irregularly irregular rhythm without P waves."));
        Slide qs = slide("Question", "Which finding is typical of AF?", "Choose one answer.");
        qs.options.addAll(List.of("Regular P waves", "Absent P waves with irregular RR intervals", "Prolonged PR interval"));
        qs.answer = 1; qs.answerText = "AF has no organised atrial activity, so P waves are absent.";
        cme.slides.add(qs);
        cme.slides.add(slide("CMEPostTestLink", "Finish", "Answer the question to claim your credit."));
        courses.put(cme.id, cme);
    }

    private Slide slide(String type, String title, String body) {
        Slide s = new Slide();
        s.id = id("sl"); s.type = type; s.title = title; s.body = body;
        return s;
    }

    Case addCase(User author, int contentType, String title, String caption, int w, int h) {
        Case c = new Case();
        c.id = id("c"); c.author = author.id; c.contentType = contentType; c.title = title; c.caption = caption; c.created = now();
        if (w > 0) c.images.add(new Img(id("img"), w, h, ""));
        cases.put(c.id, c);
        return c;
    }

    Comment addComment(Case c, User u, String parentId, String text) {
        Comment x = new Comment();
        x.id = id("cm"); x.parentId = parentId; x.userId = u.id; x.text = text; x.created = now();
        c.comments.add(x);
        return x;
    }
}
