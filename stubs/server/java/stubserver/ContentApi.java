/*
 * Answers the app's content requests from an in-memory Store. register binds request paths to
 * handlers, and most handlers read collections (videos, ebooks, comments, plays, products, orders,
 * posts, replies, codes) and reshape the records into the field names the app's models read.
 * Handlers wrapped in user(...) get the signed-in user's record as u. The others call r.user()
 * themselves where progress or ownership matters. Shared helpers tie the parts together: page cuts
 * lists into pages, video and ebook shape records, play keeps per-user watching records that
 * listings, series resume and rating all read, and owns and paid decide access from paid orders.
 * Handlers change stored records in place, so later requests see those changes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import stubserver.StubServer.Req;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static stubserver.AccountApi.me;
import static stubserver.AccountApi.now;
import static stubserver.AccountApi.own;
import static stubserver.Store.num;
import static stubserver.Store.o;
import static stubserver.Store.s;
import static stubserver.Store.strs;
import static stubserver.StubServer.err;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.user;

/**
 * Server stand-in: categories, videos and series with comments and ratings, live classes and
 * lessons, printed books, e-books and the shelf, the forum, products, focus pictures, printed
 * codes (books/publish/UUID) and the served files.
 */
final class ContentApi {
    static void register(Map<String, StubServer.Handler> m) {
        m.put("/common/queryClassic", ContentApi::classics);
        m.put("/video/queryVideo", r -> listOf(r, "videos"));
        m.put("/book/queryBook", r -> listOf(r, "books"));
        m.put("/ebooks/list", r -> listOf(r, "ebooks"));
        m.put("/video/getVideo", r -> detail(r, "videos", r.s("videoId")));
        m.put("/book/getBook", r -> detail(r, "books", r.s("bookId")));
        m.put("/ebooks/ebook/detail", r -> detail(r, "ebooks", r.s("ebookId")));
        m.put("/video/getVideoComment", r -> comments(r, "video", r.s("videoId")));
        m.put("/book/getBookComment", r -> comments(r, "book", r.s("bookId")));
        m.put("/ebook/getEbookComment", r -> comments(r, "ebook", r.s("ebookId")));
        m.put("/users/video/comments", ContentApi::liveComments);
        m.put("/video/addVideoComment", user((r, u) -> addComment(r, u, "video", r.s("videoId"))));
        m.put("/book/addBookComment", user((r, u) -> addComment(r, u, "book", r.s("bookId"))));
        m.put("/ebook/addEbookComment", user((r, u) -> addComment(r, u, "ebook", r.s("ebookId"))));
        m.put("/ebook/addEbookScore", user(ContentApi::ebookScore));
        m.put("/users/ebook/list", user(ContentApi::shelf));
        m.put("/users/ebook/add", user(ContentApi::shelf));
        m.put("/users/ebook/del", user(ContentApi::shelf));
        m.put("/users/series", user(ContentApi::series));
        m.put("/users/series/videos", user(ContentApi::seriesVideos));
        m.put("/users/video/play/report", user(ContentApi::playReport));
        m.put("/users/my/read/daily", user(ContentApi::dailyRead));
        m.put("/users/my/live/list", user(ContentApi::myLives));
        // The count reuses watched with the same query, so commentFlag and shortVideo filter the
        // count exactly as they filter the list. The count is sent as a string.
        m.put("/users/courses/comment/count", user((r, u) -> ok(o("count", String.valueOf(watched(r, u).size())))));
        m.put("/users/courses/comment/list", user(ContentApi::rateList));
        m.put("/users/courses/comment/tagList", r -> ok(Store.list(r.st.all("rateTags"))));
        m.put("/users/courses/comment/add", user(ContentApi::rate));
        m.put("/users/products", user(ContentApi::products));
        m.put("/users/products/list", user(ContentApi::homeProducts));
        m.put("/users/products/detail", user(ContentApi::productDetail));
        m.put("/users/focus/list", user(ContentApi::focus));
        m.put("/users/forum/list", user(ContentApi::forums));
        m.put("/feedback/queryFeedback", ContentApi::posts);
        m.put("/feedback/getFeedbackComment", ContentApi::replies);
        m.put("/feedback/addFeedback", user(ContentApi::addPost));
        m.put("/feedback/addFeedbackComment", user(ContentApi::addReply));
        m.put("/user/myFeedback", user(ContentApi::myPosts));
        m.put("/users/joinFeedback", user(ContentApi::myPosts));
        m.put("/users/feedback/delete", user(ContentApi::deletePosts));
        m.put("/books/publish/UUID", ContentApi::publish);
        m.put("/pro-index.html", Pages::index);
        m.put("/pro-list.html", Pages::index);
        m.put("/pro-detail.html", Pages::detail);
        m.put("/myOrder.html", Pages::orders);
        m.put("/myVoucher.html", Pages::vouchers);
        m.put("/wheel.html", Pages::wheel);
        m.put("/myInvite.html", Pages::invite);
        m.put("/qa.html", Pages::qa);
    }

    /**
     * ms is epoch milliseconds as text, read through num. SimpleDateFormat uses the JVM's default
     * time zone, so "0" gives 1970-01-01 00:00 only where that zone is UTC.
     */
    static String time(String ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(num(ms)));
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    /** A page (pageIndex from 1); a page past the end answers 41 (no more), as the list screens check. */
    static Object page(Req r, List<? extends JsonElement> l, int defSize) {
        // Both size and page are raised to at least 1. Example: pageSize 20 and pageIndex 3 give
        // from 40. With 45 items that page returns items 40 to 44, and pageIndex 4 (from 60)
        // answers 41. Page 1 of an empty list is an ok with an empty list, never 41, because 41
        // needs page > 1.
        int size = Math.max(1, r.i("pageSize", defSize)), page = Math.max(1, r.i("pageIndex", 1)), from = (page - 1) * size;
        if (from >= l.size() && page > 1) return err("41", "没有更多了");
        return ok(Store.list(l.subList(Math.min(from, l.size()), Math.min(l.size(), from + size))));
    }


    /** Category trees by type: 1 books, 2 e-books, 3 videos (also when no type is given), 5 exam library. */
    private static Object classics(Req r) {
        // Only records with an empty parent_id become roots, and their children are looked up by
        // parent_id alone, so only one level of children is returned. Copies are sent, so the
        // stored records never gain the level and child fields.
        JsonArray a = new JsonArray();
        for (JsonObject c : r.st.where("classics", "type", r.s("type").isEmpty() ? "3" : r.s("type")))
            if (s(c, "parent_id").isEmpty()) {
                JsonArray kids = new JsonArray();
                for (JsonObject k : r.st.where("classics", "parent_id", s(c, "id"))) kids.add(Store.put(Store.copy(k).getAsJsonObject(), "level", "2"));
                a.add(Store.put(Store.copy(c).getAsJsonObject(), "level", "1", "child", kids));
            }
        return ok(a);
    }

    /**
     * Books go out as plain copies. A null u reaches video, which then looks up no watching
     * record.
     */
    private static JsonObject view(Store st, JsonObject u, String coll, JsonObject x) {
        return coll.equals("videos") ? video(st, u, x) : coll.equals("ebooks") ? ebook(x) : Store.copy(x).getAsJsonObject();
    }

    /** Searches (keyWord), filters (classicId, topclassicId) and sorts (orderBy, highest first) videos, books or e-books; a video list shows its dates as text. */
    private static Object listOf(Req r, String coll) {
        // An empty keyWord keeps every item, since any string contains "". classicId and
        // topclassicId filter only when they are given.
        List<JsonObject> l = r.st.all(coll);
        String key = r.s("keyWord"), by = r.s("orderBy");
        l.removeIf(x -> !r.s("classicId").isEmpty() && !r.s("classicId").equals(s(x, "classic_id"))
                || !r.s("topclassicId").isEmpty() && !r.s("topclassicId").equals(s(x, "top_classic_id"))
                || !(s(x, "title") + s(x, "keyword") + s(x, "introduction")).contains(key));
        // Maps orderBy to a stored field. "play" becomes hit_count, "buy" buy_count, "down"
        // download_count, the time spellings create_time, and "price" or "comment_count" stay as
        // they are. Anything else, including no orderBy, sorts by weight.
        String field = by.matches("creatTime|createTime|time") ? "create_time" : by.equals("play") ? "hit_count" : by.equals("buy") ? "buy_count"
                : by.equals("down") ? "download_count" : by.matches("price|comment_count") ? by : "weight";
        // Sorts numerically and highest first (b before a). The video dates are rewritten below
        // only after sorting, so the sort still compares raw milliseconds.
        l.sort((a, b) -> Long.compare(num(s(b, field)), num(s(a, field))));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject x : l) out.add(view(r.st, r.user(), coll, x));
        // Only the shaped copies get the yyyy-MM-dd text; the stored create_time stays in
        // milliseconds.
        if (coll.equals("videos")) for (JsonObject x : out) x.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date(num(s(x, "create_time")))));
        return page(r, out, 20);
    }

    /** An item with up to 5 others of its category (video_about, book_about, ebook_about). */
    private static Object detail(Req r, String coll, String id) {
        JsonObject x = r.st.get(coll, id);
        if (x == null) return err("1", "内容不存在");
        JsonArray about = new JsonArray();
        // y != x compares identity and so relies on get and where handing back the same record
        // objects. Related items are shaped with a null user (no progress), and a category with
        // fewer than six items gives fewer than five. The key drops the collection's trailing "s",
        // so "videos" gives "video_about".
        for (JsonObject y : r.st.where(coll, "classic_id", s(x, "classic_id"))) if (y != x && about.size() < 5) about.add(view(r.st, null, coll, y));
        return ok(Store.put(view(r.st, r.user(), coll, x), coll.substring(0, coll.length() - 1) + "_about", about));
    }

    /** A video as VideoInfo, with the user's watching progress. */
    static JsonObject video(Store st, JsonObject u, JsonObject v) {
        // Progress is looked up with create false, so viewing a video never creates a watching
        // record. comment_count counts comments whose entityId is "video" plus the id, the key
        // addComment stores.
        JsonObject p = u == null ? null : play(st, u, s(v, "id"), false);
        return Store.put(Store.copy(v).getAsJsonObject(), "comment_count", String.valueOf(st.where("comments", "entityId", "video" + s(v, "id")).size()),
                "userLastDuration", String.valueOf(num(s(p, "last"))), "userMaxDuration", String.valueOf(num(s(p, "max"))), "userPlayTime", String.valueOf(num(s(p, "total"))));
    }

    /** An e-book with its average score; type 0 paid, 1 free. */
    private static JsonObject ebook(JsonObject b) {
        // Each score entry is "userId:score", and the average is rounded to one decimal. Scores 4
        // and 5 give 9*10/2 = 45, so 4.5. Scores 5, 4 and 4 give 130/3 = 43.3, which rounds to 43
        // and so to 4.3. With no scores the score is 0.
        List<String> scores = strs(b, "scores");
        double sum = 0;
        for (String x : scores) sum += Double.parseDouble(x.split(":")[1]);
        JsonObject o = Store.put(Store.copy(b).getAsJsonObject(), "score", scores.isEmpty() ? 0 : Math.round(sum * 10 / scores.size()) / 10.0,
                "type", num(s(b, "price")) > 0 ? 0 : 1);
        // Drops the per-user entries from the copy so user ids are not sent.
        o.remove("scores");
        return o;
    }


    private static JsonObject comment(Store st, JsonObject c, String kind) {
        JsonObject w = st.first("users", "userId", s(c, "userId"));
        // entityId is the kind followed by the id, so cutting kind.length() characters recovers
        // the id: "video12" gives "12". The author fields come from the users record with the
        // comment's userId.
        return Store.put(Store.pick(c, "id", "message", "user_id=userId"), kind + "_id", s(c, "entityId").substring(kind.length()), "create_time", time(s(c, "time")),
                "nick_name", s(w, "nick_name"), "avatar", s(w, "avatar"), "iden", s(w, "iden"), "label", s(w, "label"), "domain", s(w, "domain"));
    }

    private static Object comments(Req r, String kind, String id) {
        List<JsonObject> l = new ArrayList<>();
        // Comments are keyed by kind plus id, so a video and a book with the same id keep separate
        // threads.
        for (JsonObject c : Store.newest(r.st.where("comments", "entityId", kind + id), "time")) l.add(comment(r.st, c, kind));
        return page(r, l, 20);
    }

    /** Live-page comments: the newest count, or those before (older) or after (newer) commentId. */
    private static Object liveComments(Req r) {
        // An anchor of 0 returns the newest count comments. Otherwise direction "after" keeps ids
        // above the anchor and anything else keeps ids below it, compared as numbers. Because the
        // scan runs newest first, "after" returns the newest ones above the anchor: with count 2,
        // anchor 5 and ids 9, 8, 7, 6 it returns 9 and 8.
        long anchor = num(r.s("commentId"));
        JsonArray a = new JsonArray();
        for (JsonObject c : Store.newest(r.st.where("comments", "entityId", "video" + r.s("videoId")), "time"))
            if ((anchor == 0 || ("after".equals(r.s("direction")) ? num(s(c, "id")) > anchor : num(s(c, "id")) < anchor)) && a.size() < r.i("count", 10))
                a.add(comment(r.st, c, "video"));
        return ok(a);
    }

    private static Object addComment(Req r, JsonObject u, String kind, String id) {
        // kind + "s" gives the collection name ("video" gives "videos"), so a comment can be added
        // only to an item that exists.
        if (r.st.get(kind + "s", id) == null) return err("1", "内容不存在");
        if (r.s("message").isEmpty()) return err("2", "评论内容不能为空");
        r.st.add("comments", o("entityId", kind + id, "userId", s(u, "userId"), "message", r.s("message"), "time", now()));
        return ok(new JsonArray());
    }

    /** One score (1-5) per user and e-book. */
    private static Object ebookScore(Req r, JsonObject u) {
        // A missing score reads as 0 and is refused along with anything outside 1 to 5.
        JsonObject b = r.st.get("ebooks", r.s("ebookId"));
        if (b == null) return err("1", "电子书不存在");
        int score = r.i("score", 0);
        if (score < 1 || score > 5) return err("2", "评分应为1到5");
        List<String> scores = strs(b, "scores");
        // Removes this user's earlier entry so each user keeps one score. The trailing colon stops
        // user 1 from matching user 12's "12:4".
        scores.removeIf(x -> x.startsWith(s(u, "userId") + ":"));
        scores.add(s(u, "userId") + ":" + score);
        b.add("scores", new Gson().toJsonTree(scores));
        return ok(null);
    }

    /** The user's e-book shelf: list, add and del (comma-joined ebookIds); an added book counts a download. */
    private static Object shelf(Req r, JsonObject u) {
        // One handler serves list, add and del. A list path neither adds nor removes, though it
        // still checks any ebookIds given. No ebookIds splits into a single empty id, which is
        // skipped.
        List<String> ids = strs(u, "shelf");
        for (String id : r.s("ebookIds").split(",")) {
            JsonObject b = r.st.get("ebooks", id);
            if (id.isEmpty()) continue;
            if (b == null) return err("1", "电子书不存在");
            // Adding a book already on the shelf neither duplicates it nor counts another
            // download.
            if (r.path.endsWith("add") && !ids.contains(id)) {
                ids.add(id);
                b.addProperty("download_count", String.valueOf(num(s(b, "download_count")) + 1));
            } else if (r.path.endsWith("del")) ids.remove(id);
        }
        // The shelf is saved on the user record only after every id passed the check. An unknown
        // id returns the error before this line.
        u.add("shelf", new Gson().toJsonTree(ids));
        JsonArray a = new JsonArray();
        // The answer is the whole shelf after the change, each book shaped by ebook.
        for (String id : ids) a.add(ebook(r.st.get("ebooks", id)));
        return ok(a);
    }


    /** The user's watching record of a video ("L"+id for a lesson): last position, furthest position, total seconds. */
    private static JsonObject play(Store st, JsonObject u, String videoId, boolean create) {
        // Records are keyed by videoId, and lessons carry an "L" prefix, so a lesson and a video
        // with the same id keep separate records. create false gives null for an unwatched item,
        // so read-only views add nothing.
        for (JsonObject p : st.where("plays", "userId", s(u, "userId"))) if (s(p, "videoId").equals(videoId)) return p;
        return create ? st.add("plays", o("userId", s(u, "userId"), "videoId", videoId, "last", "0", "max", "0", "total", "0")) : null;
    }

    private static Object playReport(Req r, JsonObject u) {
        if (r.st.get("videos", r.s("videoId")) == null) return err("1", "视频不存在");
        JsonObject p = play(r.st, u, r.s("videoId"), true);
        // last takes the reported position, while max only grows: with max 300, a report of 120
        // gives last 120 and max 300. A negative duration is clamped to 0. time is updated because
        // series and watched order by it.
        long d = Math.max(0, num(r.s("duration")));
        Store.put(p, "last", String.valueOf(d), "max", String.valueOf(Math.max(d, num(s(p, "max")))), "time", now());
        return ok(null);
    }

    /** The players' study-time log (type 6 video, 24 live lesson): the seconds count as watched. */
    static void logPlay(Store st, JsonObject u, String type, String entityId, long seconds) {
        // Only types 6 and 24 are logged; other types return without a change.
        if (!type.matches("6|24")) return;
        JsonObject p = play(st, u, (type.equals("24") ? "L" : "") + entityId, true);
        // total grows by the logged seconds, and max is raised to total when total passes it.
        // Total 100 plus 50 gives 150, so a max of 120 becomes 150.
        long total = num(s(p, "total")) + seconds;
        Store.put(p, "total", String.valueOf(total), "max", String.valueOf(Math.max(num(s(p, "max")), total)), "time", now());
    }

    /** Series with their lesson count; seq, videoId and userLastDuration resume the lesson watched last. */
    private static Object series(Req r, JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject sr : r.st.all("series")) {
            List<JsonObject> vs = r.st.where("videos", "videoSeriesId", s(sr, "id"));
            JsonObject last = null, lastPlay = null;
            // Picks the lesson whose watching record has the latest time. With no record, seq
            // falls back to "1" and videoId and userLastDuration are read from null records.
            for (JsonObject v : vs) {
                JsonObject p = play(r.st, u, s(v, "id"), false);
                if (p != null && (lastPlay == null || num(s(p, "time")) > num(s(lastPlay, "time")))) {
                    lastPlay = p;
                    last = v;
                }
            }
            a.add(Store.put(Store.copy(sr).getAsJsonObject(), "seriesCount", vs.size(), "seq", last == null ? "1" : s(last, "seq"), "videoId", s(last, "id"),
                    "userLastDuration", String.valueOf(num(s(lastPlay, "last")))));
        }
        return ok(a);
    }

    /** Lessons of a series in order; pageIndex is an offset (0, 50, 100...). */
    private static Object seriesVideos(Req r, JsonObject u) {
        if (r.st.get("series", r.s("seriesId")) == null) return err("1", "系列不存在");
        List<JsonObject> vs = r.st.where("videos", "videoSeriesId", r.s("seriesId"));
        // Lessons sort by numeric seq, lowest first, whatever their stored order.
        vs.sort((a, b) -> Long.compare(num(s(a, "seq")), num(s(b, "seq"))));
        // pageIndex is an offset, not a page number: pageIndex 50 with pageSize 50 gives lessons
        // 50 to 99. An offset past the end gives an empty array, not an error.
        int from = Math.max(0, r.i("pageIndex", 0));
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(vs.size(), from + Math.max(1, r.i("pageSize", 50))); i++) a.add(video(r.st, u, vs.get(i)));
        return ok(a);
    }

    /** The daily reading of the last 7 days, today first: one of the daily videos picked by the date. */
    private static Object dailyRead(Req r, JsonObject u) {
        List<JsonObject> pool = r.st.where("videos", "daily", "1");
        JsonArray a = new JsonArray();
        // The index is epochDay mod the pool size, so one date always picks the same video while
        // the pool is unchanged. With 3 videos, day 10 picks index 1 and day 9 index 0. A pool
        // smaller than 7 repeats videos, and an empty pool gives an empty list.
        for (int i = 0; i < 7 && !pool.isEmpty(); i++) {
            LocalDate d = LocalDate.now().minusDays(i);
            a.add(Store.put(video(r.st, u, pool.get((int) (d.toEpochDay() % pool.size()))), "dailyDate", d.toString()));
        }
        return ok(o("readDailyList", a));
    }

    /** A live class as BarcodeResult_7 (price as "cents.00"). */
    static JsonObject live(Store st, JsonObject u, JsonObject l) {
        JsonObject v = video(st, u, st.get("videos", s(l, "videoId")));
        // The stored price is whole, so "1990" goes out as "1990.00". serverTime is sent with
        // startTime so the app can compare both against the server clock.
        v.addProperty("price", num(s(v, "price")) + ".00");
        return o("streamingType", s(l, "streamingType"), "video", v, "startTime", num(s(l, "startTime")), "serverTime", System.currentTimeMillis(),
                "type", "7", "requestType", "displayId", "requestData", s(l, "displayId"));
    }

    /** Live classes the user reserved or owns (one that no product sells is free to all). */
    private static Object myLives(Req r, JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject l : r.st.all("lives")) {
            boolean reserved = false;
            for (JsonObject x : r.st.where("reservations", "userId", s(u, "userId")))
                if ("7".equals(s(x, "type")) && s(l, "videoId").equals(s(x, "entityId"))) reserved = true;
            // A live counts as reserved through a type "7" reservation whose entityId is the
            // live's videoId. owns is also true when no product sells the live, so every unsold
            // live appears for every user.
            if (reserved || owns(r.st, u, "7", s(l, "videoId"))) a.add(live(r.st, u, l));
        }
        return ok(a);
    }

    private static JsonObject rating(Store st, JsonObject u, String type, String id) {
        // There is at most one rating per user, type and entity, because rate updates the one
        // found here instead of adding another.
        for (JsonObject x : st.where("ratings", "userId", s(u, "userId"))) if (s(x, "type").equals(type) && s(x, "entityId").equals(id)) return x;
        return null;
    }

    /** Videos (type 6) and lessons (24) the user watched, newest first; commentFlag 0: not rated yet; shortVideo 0 keeps videos under 10 minutes. */
    private static List<JsonObject> watched(Req r, JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : Store.newest(r.st.where("plays", "userId", s(u, "userId")), "time")) {
            // Lesson records carry the "L" prefix, which is stripped to look the lesson up. Items
            // no longer stored are skipped.
            boolean lesson = s(p, "videoId").startsWith("L");
            String type = lesson ? "24" : "6";
            JsonObject v = lesson ? r.st.get("lessons", s(p, "videoId").substring(1)) : r.st.get("videos", s(p, "videoId"));
            // A video under 600 seconds is skipped unless shortVideo is "0". A 300-second video is
            // hidden when shortVideo is absent. Lessons are never skipped for length.
            if (v == null || !lesson && num(s(v, "duration")) < 600 && !"0".equals(r.s("shortVideo"))) continue;
            JsonObject rate = rating(r.st, u, type, s(v, "id"));
            if ("0".equals(r.s("commentFlag")) && rate != null) continue;
            // updateTime is the rating's time once rated, else the last watching time.
            l.add(o("title", s(v, "title"), "entityId", s(v, "id"), "type", type, "star", rate == null ? "0" : s(rate, "star"),
                    "updateTime", s(rate == null ? p : rate, "time")));
        }
        return l;
    }

    private static Object rateList(Req r, JsonObject u) {
        Object page = page(r, watched(r, u), 30);
        // Turns the 41 "no more" answer into an empty ok list, so this screen's paging ends on an
        // empty page.
        return "41".equals(s((JsonObject) page, "status")) ? ok(new JsonArray()) : page;
    }

    private static Object rate(Req r, JsonObject u) {
        int star = r.i("star", 0);
        if (star < 1 || star > 5) return err("2", "请先评分");
        // Type "24" is checked against lessons and any other type against videos.
        if (r.st.get("24".equals(r.s("type")) ? "lessons" : "videos", r.s("entityId")) == null) return err("1", "课程不存在");
        JsonObject x = rating(r.st, u, r.s("type"), r.s("entityId"));
        if (x == null) x = r.st.add("ratings", o("userId", s(u, "userId"), "type", r.s("type"), "entityId", r.s("entityId")));
        // Re-rating overwrites star, comment, tags and time on the same record.
        Store.put(x, "star", String.valueOf(star), "comment", r.s("comment"), "tagIdList", r.s("tagIdList"), "time", now());
        return ok(null);
    }


    /**
     * Gives an empty list for a product with no entities array.
     */
    static List<JsonObject> entities(JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        if (p.has("entities")) for (JsonElement e : p.getAsJsonArray("entities")) l.add(e.getAsJsonObject());
        return l;
    }

    private static boolean holds(JsonObject p, String type, String entityId) {
        for (JsonObject e : entities(p)) if (s(e, "type").equals(type) && s(e, "entityId").equals(entityId)) return true;
        return false;
    }

    /** The user's paid orders of a product (payment itself stays with the billing service). */
    private static List<JsonObject> paid(Store st, JsonObject u, String productId) {
        List<JsonObject> l = st.where("orders", "productId", productId);
        // payStatus "2" counts as paid. A null u keeps every user's paid orders, which is how sold
        // counts sales.
        l.removeIf(o -> !"2".equals(s(o, "payStatus")) || u != null && !s(o, "userId").equals(s(u, "userId")));
        return l;
    }

    static boolean owned(Store st, JsonObject u, String productId) {
        return !paid(st, u, productId).isEmpty();
    }

    /** Whether the user may use an entity: one that no product sells is free, else a product holding it must be paid. */
    static boolean owns(Store st, JsonObject u, String type, String entityId) {
        // Returns true at the first product that holds the entity and that the user paid for. If
        // products sell it but none is paid, the answer is false. If none holds it, it is free to
        // all.
        boolean sold = false;
        for (JsonObject p : st.all("products"))
            if (holds(p, type, entityId)) {
                sold = true;
                if (owned(st, u, s(p, "id"))) return true;
            }
        return !sold;
    }

    /** A product as the Product model (the pay screen's input). */
    static JsonObject product(JsonObject p) {
        JsonArray ents = new JsonArray();
        for (JsonObject e : entities(p)) ents.add(o("type", s(e, "type"), "entitiyId", s(e, "entityId")));
        return Store.put(Store.pick(p, "id", "name", "price", "digest", "description", "isEntity", "voucherAllow", "expirySecond",
                "onShelfTime", "offShelfTime", "targetUserId", "image"), "productEntityList", ents);
    }

    private static String sold(Store st, JsonObject p) {
        // Adds the stored base "sold" to the number of paid orders from all users: "100" and 3
        // paid orders give "103".
        return String.valueOf(num(s(p, "sold")) + paid(st, null, s(p, "id")).size());
    }

    /** Products holding the entity (type, entityId), and those of them the user owns. */
    private static Object products(Req r, JsonObject u) {
        JsonArray list = new JsonArray(), mine = new JsonArray();
        for (JsonObject p : r.st.all("products"))
            if (holds(p, r.s("type"), r.s("entityId"))) {
                list.add(product(p));
                // Lists the user's paid orders of each matching product, renamed to the order
                // fields the app reads. isUsed is always "0".
                for (JsonObject o : paid(r.st, u, s(p, "id"))) mine.add(Store.put(Store.pick(o, "id=payOrderNo", "userId", "productId", "payTime=createTime"), "isUsed", "0"));
            }
        return ok(o("productList", list, "myProductList", mine));
    }

    /** The home list: products shown with displayType (3 home, 2 live) for the user's exam type, count after startProductId. */
    private static Object homeProducts(Req r, JsonObject u) {
        List<JsonObject> l = r.st.all("products");
        // The default displayType is "3". A product with an examTypeId is shown only to users of
        // that exam type, and one without it is shown to all.
        l.removeIf(p -> !strs(p, "displayType").contains(r.s("displayType").isEmpty() ? "3" : r.s("displayType"))
                || !s(p, "examTypeId").isEmpty() && !s(p, "examTypeId").equals(s(u, "exam_type_id")));
        int from = 0;
        // Paging resumes after the product whose id is startProductId. With ids a, b, c, d,
        // startProductId b and count 2, it returns c and d. An unknown id starts from the
        // beginning.
        for (int i = 0; i < l.size(); i++) if (s(l.get(i), "id").equals(r.s("startProductId"))) from = i + 1;
        JsonArray a = new JsonArray();
        for (JsonObject p : l.subList(from, Math.min(l.size(), from + r.i("count", 10))))
            a.add(Store.put(Store.pick(p, "id", "image", "price", "name", "stock", "digest", "reasonImage"), "purchaseCount", sold(r.st, p)));
        return ok(a);
    }

    /** A lesson (Gensee) as the Entity model. */
    static JsonObject lesson(JsonObject l) {
        return Store.put(Store.copy(l).getAsJsonObject(), "serverTime", now());
    }

    /** A product with its entities (lessons, type 17, with their data) paged by rownum (offset) and count. */
    private static Object productDetail(Req r, JsonObject u) {
        JsonObject p = r.st.get("products", r.s("productId"));
        if (p == null) return err("91", "商品不存在");
        JsonArray ents = new JsonArray(), lives = new JsonArray(), lect = new JsonArray();
        List<JsonObject> es = entities(p);
        int from = Math.max(0, r.i("rownum", 0));
        // rownum is an offset and count defaults to 40, with at least 1 taken.
        for (int i = from; i < Math.min(es.size(), from + Math.max(1, r.i("count", 40))); i++) {
            // Each entity gets an id made from the product id and its index, so product 7's third
            // entity is "7_2", plus its rownum.
            JsonObject x = Store.put(Store.pick(es.get(i), "type", "entityId"), "id", s(p, "id") + "_" + i, "rownum", String.valueOf(i));
            JsonObject l = "17".equals(s(x, "type")) ? r.st.get("lessons", s(x, "entityId")) : null;
            if (l != null) x.add("entity", lesson(l));
            // A live lesson goes into liveList as the same object that also stays in
            // productEntityList.
            if (l != null && "live".equals(s(l, "streamingType"))) lives.add(x);
            ents.add(x);
        }
        // The lecturers are the users whose userId is the product's targetUserId, shaped through
        // AccountApi.me.
        for (JsonObject t : r.st.where("users", "userId", s(p, "targetUserId"))) {
            JsonObject m = me(r.st, t);
            m.remove("examSubjectList"); // a string in the app's lecturer card, which no screen reads
            lect.add(m);
        }
        return ok(Store.put(product(p), "isPurchase", owned(r.st, u, s(p, "id")) ? "1" : "0", "purchaseCount", sold(r.st, p), "serverTime", now(),
                "productEntityList", ents, "liveList", lives, "lecturerUsers", lect));
    }

    private static Object focus(Req r, JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject f : r.st.all("focus"))
            if (s(f, "examTypeId").isEmpty() || s(f, "examTypeId").equals(s(u, "exam_type_id"))) a.add(Store.pick(f, "id", "title", "url", "image"));
        return ok(a);
    }


    private static Object forums(Req r, JsonObject u) {
        JsonArray a = new JsonArray();
        // Only forums of the user's exam type are listed. level, parentId, delFlag and classicType
        // are sent as fixed values.
        for (JsonObject f : r.st.where("forums", "examTypeId", s(u, "exam_type_id")))
            a.add(o("id", num(s(f, "id")), "name", s(f, "name"), "image", s(f, "image"), "level", 1, "parentId", 0, "delFlag", "0", "classicType", 4));
        return ok(a);
    }

    private static JsonObject author(Store st, JsonObject o, String userId) {
        JsonObject w = st.first("users", "userId", userId);
        // Copies the author's five profile fields onto o in place and returns o.
        for (String k : new String[]{"nick_name", "avatar", "iden", "label", "domain"}) o.addProperty(k, s(w, k));
        return o;
    }

    private static JsonObject post(Store st, JsonObject p) {
        // imageInfo holds one fixed 200 by 200 entry per image, whatever the picture's real size.
        JsonArray images = p.has("image") ? p.getAsJsonArray("image") : new JsonArray(), info = new JsonArray();
        for (int i = 0; i < images.size(); i++) info.add(o("width", 200, "height", 200));
        // A copy with joinId (from myPosts) sends the user's reply id as id, while feedback_id
        // keeps the post id. comment_count counts every reply carrying the post id, and nested
        // replies carry it too.
        return author(st, Store.put(Store.pick(p, p.has("joinId") ? "id=joinId" : "id", "feedback_id=id", "user_id=userId", "classic_id=forumId", "title", "content", "type"),
                "is_top", "1".equals(s(p, "is_top")) ? "1" : "0", "image", images, "imageInfo", info,
                "comment_count", String.valueOf(st.where("replies", "postId", s(p, "id")).size()), "create_time", time(s(p, "time"))), s(p, "userId"));
    }

    private static Object postList(Req r, List<JsonObject> l, int defSize) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : l) out.add(post(r.st, p));
        // feedbackNum is the count before paging, and it is added to the 41 answer as well.
        return Store.put((JsonObject) page(r, out, defSize), "feedbackNum", l.size());
    }

    /** A forum's posts: pinned ones first, then the newest. */
    private static Object posts(Req r) {
        if (r.st.get("forums", r.s("classicId")) == null) return err("1", "版块不存在");
        List<JsonObject> l = Store.newest(r.st.where("posts", "forumId", r.s("classicId")), "time");
        // List.sort is stable, so pinned posts come first and the newest-first order holds within
        // both groups.
        l.sort((a, b) -> Boolean.compare("1".equals(s(b, "is_top")), "1".equals(s(a, "is_top"))));
        return postList(r, l, 10);
    }

    private static JsonObject reply(Store st, JsonObject x) {
        JsonArray child = new JsonArray();
        // Recurses through parentReplyId, so replies nest to any depth.
        for (JsonObject c : st.where("replies", "parentReplyId", s(x, "id"))) child.add(reply(st, c));
        return author(st, Store.put(Store.pick(x, "id", "feedback_id=postId", "user_id=userId", "message", "floor", "parent_user_id=parentUserId",
                "feed_comment_id=parentReplyId"), "image", x.has("image") ? x.get("image") : new JsonArray(), "file", x.has("file") ? x.get("file") : new JsonArray(),
                "create_time", time(s(x, "time")), "child", child), s(x, "userId"));
    }

    /** The replies of a post, oldest first; replies to a reply come inside it (child). */
    private static Object replies(Req r) {
        if (r.st.get("posts", r.s("feedbackId")) == null) return err("1", "帖子不存在");
        List<JsonObject> l = new ArrayList<>();
        // Only replies without a parent are listed at the top; nested ones arrive inside their
        // parent's child.
        for (JsonObject x : r.st.where("replies", "postId", r.s("feedbackId"))) if (s(x, "parentReplyId").isEmpty()) l.add(reply(r.st, x));
        return page(r, l, 20);
    }

    /** The uploaded pictures userfile0..2, kept and answered as their URLs. */
    private static JsonArray pictures(Req r, String prefix) {
        JsonArray a = new JsonArray();
        for (Map.Entry<String, byte[]> f : r.files.entrySet())
            if (f.getKey().startsWith("userfile") && f.getValue().length > 0) {
                // nanoTime keeps the names of pictures stored one after another distinct. The
                // answer carries the "~/" form of the stored path.
                String name = "up/" + prefix + "_" + System.nanoTime() + ".jpg";
                r.upload(name, f.getValue());
                a.add(new JsonPrimitive("~/" + name));
            }
        return a;
    }

    /** A new post (forum; with type an essay sent for correction) or, with appMark, feedback on the app or a question. */
    private static Object addPost(Req r, JsonObject u) {
        if (r.s("content").isEmpty()) return err("2", "内容不能为空");
        // With appMark the request is stored as feedback, which needs no title and no forum.
        boolean feedback = !r.s("appMark").isEmpty();
        if (!feedback && r.s("title").isEmpty()) return err("2", "标题不能为空");
        // A forum is optional for a post, but a given classicId must name an existing forum.
        if (!feedback && !r.s("classicId").isEmpty() && r.st.get("forums", r.s("classicId")) == null) return err("1", "版块不存在");
        JsonObject p = o("userId", s(u, "userId"), "title", r.s("title"), "content", r.s("content"), "time", now(), "image", pictures(r, "post"));
        if (feedback) r.st.add("feedbacks", Store.put(p, "appMark", r.s("appMark")));
        else r.st.add("posts", Store.put(p, "forumId", r.s("classicId"), "entityId", r.s("entityId"), "targetUserId", r.s("targetUserId"),
                "productId", r.s("productId"), "type", r.s("type").isEmpty() ? "" : "essay"));
        // The id is read from p after it has been stored.
        return ok(o("feedbackId", s(p, "id"), "createTime", time(s(p, "time"))));
    }

    /** A reply to a post (numbered floor), or with feed_comment_id to a reply. */
    private static Object addReply(Req r, JsonObject u) {
        JsonObject p = r.st.get("posts", r.s("feedbackId")), parent = r.st.get("replies", r.s("feed_comment_id"));
        if (p == null) return err("1", "帖子不存在");
        // A reply needs a message or at least one uploaded file.
        if (r.s("message").isEmpty() && r.files.isEmpty()) return err("2", "回复内容不能为空");
        if (!r.s("feed_comment_id").isEmpty() && parent == null) return err("1", "回复不存在");
        JsonObject x = o("postId", s(p, "id"), "userId", s(u, "userId"), "message", r.s("message"), "time", now(), "image", pictures(r, "reply"));
        // A reply to a reply takes its parent's id and author and gets no floor.
        if (parent != null) Store.put(x, "parentReplyId", s(parent, "id"), "parentUserId", s(parent, "userId"));
        else {
            // The floor is one more than the post's existing top-level replies: with 3 of them the
            // new reply is floor 4.
            int floors = 1;
            for (JsonObject o : r.st.where("replies", "postId", s(p, "id"))) if (s(o, "parentReplyId").isEmpty()) floors++;
            x.addProperty("floor", String.valueOf(floors));
        }
        return ok(reply(r.st, r.st.add("replies", x)));
    }

    /** user/myFeedback: my posts (type=essay: my essays); users/joinFeedback: others' posts I replied to, id = my reply's. None: 72. */
    private static Object myPosts(Req r, JsonObject u) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject p : Store.newest(r.st.all("posts"), "time")) {
            boolean mine = s(p, "userId").equals(s(u, "userId"));
            String joined = null;
            // joined keeps the id of the user's last reply to the post in the order where returns
            // them.
            for (JsonObject x : r.st.where("replies", "postId", s(p, "id"))) if (s(x, "userId").equals(s(u, "userId"))) joined = s(x, "id");
            // The join path keeps others' posts the user replied to, as copies carrying joinId.
            // The other path keeps the user's own posts, filtered by type when one is given.
            if (r.path.contains("join") ? joined != null && !mine : mine && (r.s("type").isEmpty() || r.s("type").equals(s(p, "type"))))
                l.add(mine ? p : Store.put(Store.copy(p).getAsJsonObject(), "joinId", joined));
        }
        // Only an empty first page answers 72. A later page goes through postList, where page
        // answers 41.
        return l.isEmpty() && r.i("pageIndex", 1) <= 1 ? err("72", "还没有帖子") : postList(r, l, 10);
    }

    private static Object deletePosts(Req r, JsonObject u) {
        int n = 0;
        // Takes comma-separated ids, trimmed. Ids for which own gives null are skipped.
        for (String id : r.s("feedbackId").split(",")) {
            JsonObject p = own(r.st, "posts", "id", id.trim(), u);
            if (p == null) continue;
            r.st.remove("posts", p);
            // The post's replies are removed along with it, nested ones included, since they carry
            // the same postId.
            for (JsonObject x : r.st.where("replies", "postId", s(p, "id"))) r.st.remove("replies", x);
            n++;
        }
        // The error comes only when nothing was deleted, so a partly matching list still answers
        // ok.
        return n == 0 ? err("1", "帖子不存在") : ok(null);
    }


    /** A code printed in a book (displayId, or uuid of a neighbour) and what its type opens; the book's other codes are its neighbours. */
    private static Object publish(Req r) {
        // displayId wins over uuid when both are given.
        String id = r.s("displayId").isEmpty() ? r.s("uuid") : r.s("displayId");
        JsonObject c = r.st.first("codes", "displayId", id), u = r.user(), d = new JsonObject();
        if (c == null) return err("1", "没有找到对应的资料");
        int type = (int) num(s(c, "type"));
        if (type == 1 || type == 6) {
            JsonArray qs = new JsonArray();
            // Questions are numbered in order: 1, 2, 3.
            for (String q : strs(c, "qids")) qs.add(ExamApi.q(r.st, u, r.st.get("questions", q), qs.size() + 1));
            Store.put(d, "questionList", qs, "video", type == 6 ? videoWithAbout(r.st, u, s(c, "videoId")) : null);
        } else if (type == 3) d.add("audio", videoWithAbout(r.st, u, s(c, "videoId")));
        else if (type == 7) d = live(r.st, u, r.st.first("lives", "displayId", id));
        else if (type == 19) d.add("videoSeries", Store.put(Store.copy(r.st.get("series", s(c, "seriesId"))).getAsJsonObject(), "seriesCount",
                r.st.where("videos", "videoSeriesId", s(c, "seriesId")).size()));
        else if (type == 4 || type == 11) {
            JsonObject p = r.st.get("papers", s(c, "paperId"));
            d.add("exam", Store.put(Store.pick(p, "id", "name", "description", "modelType", "examModel", "price", "totalScore"), "startTime", num(s(p, "startTime")),
                    "endTime", num(s(p, "endTime")), "examDuration", num(s(p, "examDuration")), "questionsCount", strs(p, "qids").size()));
        } else if (type == 5) d.add("ebook", ebook(r.st.get("ebooks", s(c, "ebookId"))));
        else if (type == 8) {
            JsonArray l = new JsonArray();
            for (String b : strs(c, "ebookIds")) l.add(ebook(r.st.get("ebooks", b)));
            Store.put(d, "ebookList", l, "packageName", s(c, "name"));
        } else d = Store.copy(c).getAsJsonObject();
        // type is set again here as a number, replacing the stored string in the default case's
        // copy.
        Store.put(d, "type", type, "display", s(c, "display"), "displayId", id, "url", s(c, "url"));
        // The neighbours are the codes with the same book, in the order where returns them. For
        // codes A, B and C, B gets prevUUID A and nextUUID C, while the first and last get "". A
        // code with an empty book gets neither field.
        List<JsonObject> book = r.st.where("codes", "book", s(c, "book"));
        int at = book.indexOf(c);
        if (!s(c, "book").isEmpty())
            Store.put(d, "prevUUID", at > 0 ? s(book.get(at - 1), "displayId") : "", "nextUUID", at < book.size() - 1 ? s(book.get(at + 1), "displayId") : "");
        return ok(d);
    }

    private static JsonObject videoWithAbout(Store st, JsonObject u, String id) {
        JsonObject v = st.get("videos", id);
        JsonArray about = new JsonArray();
        // Unlike detail, the related videos here are plain copies without comment_count or
        // progress.
        for (JsonObject x : st.where("videos", "classic_id", s(v, "classic_id"))) if (x != v && about.size() < 5) about.add(Store.copy(x));
        return Store.put(video(st, u, v), "video_about", about);
    }


    /** /files/<name> from data/, uploads under /files/up/, the player's libraries under /files/so/, recordings under /files/vod/. */
    static Object file(Req r) throws Exception {
        String name = r.path.substring("/files/".length());
        // Any name containing ".." yields no file. Otherwise the prefix chooses the source: "up/"
        // uploads, "so/" the listed libraries, "vod/" recordings, and anything else the data
        // folder.
        byte[] b = name.contains("..") ? null : name.startsWith("up/") ? r.uploaded(name) : name.startsWith("so/") ? so(name.substring(3))
                : name.startsWith("vod/") ? recording(r, name.substring(4)) : StubServer.readFile(name);
        if (b == null) return null;
        // The type comes from the text after the last dot. A name without a dot uses the whole
        // name, which maps to application/octet-stream.
        String ext = name.substring(name.lastIndexOf('.') + 1);
        return new StubServer.Raw(b, ext.equals("png") ? "image/png" : ext.equals("jpg") ? "image/jpeg" : ext.equals("pdf") ? "application/pdf"
                : ext.equals("epub") ? "application/epub+zip" : ext.equals("json") ? "application/json;charset=utf-8" : "application/octet-stream");
    }

    /** A lesson's Gensee recording (its domain is .../files/vod, the path its vodUrlId): the recorded lesson file. */
    private static byte[] recording(Req r, String vodUrlId) throws Exception {
        // Every lesson with a matching vodUrlId gets the same lesson.json. An empty id, or one no
        // lesson has, yields null.
        return vodUrlId.isEmpty() || r.st.first("lessons", "vodUrlId", vodUrlId) == null ? null : StubServer.readFile("lesson.json");
    }

    private static byte[] so(String name) {
        // Only names listed in AccountApi.SO are served.
        for (String n : AccountApi.SO) if (n.equals(name)) return AccountApi.so(n);
        return null;
    }
}
