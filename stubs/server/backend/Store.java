// Stand-in for the app's backend, written from the client's calls: the in-memory store behind it.
// Callers hold the store's lock (BackendServer handles one request at a time against it).
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

final class Store {
    /** Profile keys the client reads with getString (a missing one stops its parsing). */
    static final String[] PROFILE = {"name", "sex", "birthday", "birth_place", "live_place", "live_placeinfo",
            "blood", "clock", "hospital", "recollection", "skyname", "duty", "skill", "auth", "honour", "summary",
            "docvurl", "email", "card_id"};

    static final class User {
        final long uid;
        final String mobile;
        String pw;
        String session;
        final Map<String, String> info = new HashMap<>();
        int piv = 1;
        int pav;
        String avatar;                       // file name in files, null if none
        String privilege = "0000000000";     // one digit per approved role: 1 doctor, 3 volunteer
        final Map<String, String> authImages = new HashMap<>();   // type -> file name
        double lng, lat;
        String address = "";
        long locTime;                        // seconds; 0 = never located
        final List<double[]> route = new ArrayList<>();   // {time, lng, lat}, oldest first
        String fence;                        // "lat,lng-lat,lng-..." set by a guardian
        boolean outside;                     // last position was outside the fence
        double[] stay;                       // {since, lng, lat}: where the user has stayed since
        boolean stayNotified;                // guardians were told about this long stay
        final Map<String, String> card = new HashMap<>(); // rescue card
        final Map<Long, Long> cardLinkmen = new LinkedHashMap<>(); // uid -> added (seconds)
        final Set<Long> friends = new LinkedHashSet<>();
        final Set<Long> blacklist = new LinkedHashSet<>();
        final Set<String> phoneBook = new LinkedHashSet<>();
        final Set<String> signDays = new LinkedHashSet<>();
        int points;
        final List<String> queue = new ArrayList<>();     // "<serial>,{json}" lines not yet acked
        long serial;

        User(long uid, String mobile, String pw) {
            this.uid = uid;
            this.mobile = mobile;
            this.pw = pw;
        }

        String get(String key) {
            String v = info.get(key);
            return v == null ? "" : v;
        }

        String name() {
            return get("name").isEmpty() ? mobile : get("name");
        }

        boolean hasRole(int bit) {
            return privilege.charAt(bit) == '1';
        }
    }

    static final class FriendRequest {
        final int id;
        final long from, to, time;
        final String text;

        FriendRequest(int id, long from, long to, long time, String text) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.time = time;
            this.text = text;
        }
    }

    /** hunter guards prey. origin 0: the prey chose the hunter; 1: the hunter asked and the prey agreed. */
    static final class Guard {
        final long hunter, prey;
        final int origin;
        boolean pending, on = true;
        boolean warning;                     // the prey left its fence since the hunter last cleared warnings
        long since;

        Guard(long hunter, long prey, int origin, boolean pending, long since) {
            this.hunter = hunter;
            this.prey = prey;
            this.origin = origin;
            this.pending = pending;
            this.since = since;
        }
    }

    static final class Scene {
        final long id, uid, time;
        final String title, address;
        String content;
        final double lat, lng;
        final List<String> imgs = new ArrayList<>();
        int active = 1;
        long updated;

        Scene(long id, long uid, long time, String title, String content, String address, double lat, double lng) {
            this.id = id;
            this.uid = uid;
            this.time = time;
            this.updated = time;
            this.title = title;
            this.content = content;
            this.address = address;
            this.lat = lat;
            this.lng = lng;
        }
    }

    static final class Comment {
        final long id, scene, uid, parent, receiver, time;
        final String text;

        Comment(long id, long scene, long uid, long parent, long receiver, long time, String text) {
            this.id = id;
            this.scene = scene;
            this.uid = uid;
            this.parent = parent;
            this.receiver = receiver;
            this.time = time;
            this.text = text;
        }
    }

    static final class Question {
        final long id, uid, time;
        final String text;
        String state = "0";                  // "1" once an answer is adopted
        final List<String> imgs = new ArrayList<>(), audios = new ArrayList<>();
        final List<List<Answer>> threads = new ArrayList<>();

        Question(long id, long uid, long time, String text) {
            this.id = id;
            this.uid = uid;
            this.time = time;
            this.text = text;
        }
    }

    static final class Answer {
        final long id, uid, time;
        final boolean byDoctor;
        final String text, file;             // file: voice file name, or null for text
        String state = "0";                  // "1" adopted

        Answer(long id, long uid, long time, boolean byDoctor, String text, String file) {
            this.id = id;
            this.uid = uid;
            this.time = time;
            this.byDoctor = byDoctor;
            this.text = text;
            this.file = file;
        }
    }

    static final class Mms {
        final String id, mime, text, file, fileName;
        final long from, to, time, size, duration;

        Mms(String id, long from, long to, String mime, String text, String file, String fileName, long size,
            long duration, long time) {
            this.id = id;
            this.from = from;
            this.to = to;
            this.mime = mime;
            this.text = text;
            this.file = file;
            this.fileName = fileName;
            this.size = size;
            this.duration = duration;
            this.time = time;
        }
    }

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new HashMap<>();       // mobile -> code
    final List<String[]> smsLog = new ArrayList<>();             // {mobile, text, seconds}
    final List<FriendRequest> friendRequests = new ArrayList<>();
    final List<Guard> guards = new ArrayList<>();
    final Map<Long, Scene> scenes = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<Long, Question> questions = new LinkedHashMap<>();
    final Map<String, Mms> mms = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();          // name -> bytes, served under /img/
    final Map<String, List<Map<String, String>>> ads = new HashMap<>();  // type -> {img_url, target_url}
    final Map<Long, Map<String, String>> orgs = new LinkedHashMap<>();
    final Map<Long, Map<String, String>> activities = new LinkedHashMap<>();
    final Map<String, Map<String, String>> orders = new LinkedHashMap<>();
    final Map<String, String> update = new HashMap<>();         // the published app version, if any
    final Map<String, byte[]> packages = new HashMap<>();       // name -> bytes, served under /download/
    private long nextId = 1000;

    long id() {
        return ++nextId;
    }

    User user(long uid) {
        return users.get(uid);
    }

    User byMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User bySession(String ss) {
        if (ss == null || ss.isEmpty()) {
            return null;
        }
        for (User u : users.values()) {
            if (ss.equals(u.session)) {
                return u;
            }
        }
        return null;
    }

    User addUser(String mobile, String pw, String name) {
        User u = new User(id(), mobile, pw);
        u.info.put("name", name == null ? "" : name);
        users.put(u.uid, u);
        return u;
    }

    String newSession(User u) {
        u.session = UUID.randomUUID().toString().replace("-", "");
        return u.session;
    }

    String saveFile(byte[] bytes, String ext) {
        String name = "f" + id() + (ext == null || ext.isEmpty() ? "" : "." + ext);
        files.put(name, bytes);
        return name;
    }

    void befriend(User a, User b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
        a.blacklist.remove(b.uid);
        b.blacklist.remove(a.uid);
    }

    Guard guard(long hunter, long prey) {
        for (Guard g : guards) {
            if (g.hunter == hunter && g.prey == prey) {
                return g;
            }
        }
        return null;
    }

    /** Active (accepted) guards where the given user is the hunter (asHunter) or the prey. */
    List<Guard> guardsOf(long uid, boolean asHunter) {
        List<Guard> out = new ArrayList<>();
        for (Guard g : guards) {
            if (!g.pending && (asHunter ? g.hunter : g.prey) == uid) {
                out.add(g);
            }
        }
        return out;
    }
}
