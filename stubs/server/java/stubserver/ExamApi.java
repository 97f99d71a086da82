package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import stubserver.StubServer.Req;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;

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
 * Server stand-in: exam types, the topic tree with the user's statistics, questions, papers and
 * their sessions (start, report, end, result, ranking), wrong questions, favourites, search,
 * teachers' papers, friend duels, daily questions and study plans.
 */
final class ExamApi {
    private static final String[] PLAN_KEYS = {"career", "education", "reviewDegree", "examTimes", "targetDay", "targetHours"};

    static void register(Map<String, StubServer.Handler> m) {
        m.put("/exams/types", r -> ok(Store.list(r.st.all("examTypes"))));
        m.put("/users/exam/subjects", user((r, u) -> ok(tree(r.st, u, "stat"))));
        m.put("/users/exam/wrong/subjects", user((r, u) -> ok(tree(r.st, u, "wrong"))));
        m.put("/users/favorites/subjects", user((r, u) -> ok(tree(r.st, u, "fav"))));
        m.put("/users/profile", user(ExamApi::profile));
        m.put("/users/exam/subjects/questions", user(ExamApi::practice));
        m.put("/users/wrong/subjects/questions", user(ExamApi::practice));
        m.put("/users/progress/questionList", user(ExamApi::progressList));
        m.put("/users/progress/saveHistory", user(ExamApi::saveHistory));
        m.put("/users/wrong/question/delete", user(ExamApi::deleteWrong));
        m.put("/users/favorites/add", user(ExamApi::favorite));
        m.put("/users/favorites/cancle", user(ExamApi::favorite));
        m.put("/exams/category", user(ExamApi::category));
        m.put("/exams/list", user(ExamApi::papers));
        m.put("/users/product/exam/add", user(ExamApi::bundle));
        m.put("/users/exam/state", user(ExamApi::state));
        m.put("/users/exam/start", user(ExamApi::start));
        m.put("/exams/questions", user(ExamApi::paperQuestions));
        m.put("/users/questions/report", user(ExamApi::report));
        m.put("/users/exam/end", user(ExamApi::report));
        m.put("/users/exam/result", user(ExamApi::result));
        m.put("/users/his/subject/questions", user(ExamApi::sessionQuestions));
        m.put("/users/my/subjects/list", user(ExamApi::mySessions));
        m.put("/users/my/exam/list", user(ExamApi::myExams));
        m.put("/users/question/exam/delete", user(ExamApi::deleteSession));
        m.put("/users/solr/select", user(ExamApi::search));
        m.put("/exams/ugc/recommend", user((r, u) -> ok(teachers(r.st, u, ""))));
        m.put("/targetusers/list", user((r, u) -> ok(teachers(r.st, u, r.s("serviceType")))));
        m.put("/exams/ugc/list", user(ExamApi::teacherPapers));
        m.put("/exams/ugc/recent/list", user(ExamApi::recentPapers));
        m.put("/users/play/user", user(ExamApi::playUser));
        m.put("/users/my/question/daily", user(ExamApi::daily));
        m.put("/products/service/detail", r -> {
            JsonObject p = r.st.get("products", r.s("productId"));
            return p == null ? err("91", "商品不存在") : ok(Store.pick(p, "id", "name", "description", "isAssign", "isConfirm", "type"));
        });
        m.put("/users/plan/guide", user((r, u) -> planPart(r, u, "guide")));
        m.put("/users/plan/options", user((r, u) -> planPart(r, u, "options")));
        m.put("/users/plan/estimate", user(ExamApi::estimate));
        m.put("/users/plan/setup", user(ExamApi::setupPlan));
        m.put("/users/plan/update", user(ExamApi::setupPlan));
        m.put("/users/plan/detail", user((r, u) -> planOf(r.st, u) == null ? err("109", "还没有学习计划") : ok(detail(planOf(r.st, u)))));
        m.put("/users/plan/init", user(ExamApi::planInit));
        m.put("/users/plan/level/list", user(ExamApi::levelList));
        m.put("/users/plan/task/list", user(ExamApi::taskList));
        m.put("/users/plan/task/end", user(ExamApi::taskEnd));
    }


    private static List<JsonObject> children(Store st, String subjectId, String parent) {
        List<JsonObject> l = st.where("topics", "subjectId", subjectId);
        l.removeIf(t -> !s(t, "parent").equals(parent));
        return l;
    }

    /** The topic's id and the ids of every topic below it. */
    private static Set<String> subtree(Store st, JsonObject t) {
        Set<String> ids = new LinkedHashSet<>();
        ids.add(s(t, "id"));
        for (JsonObject c : children(st, s(t, "subjectId"), s(t, "id"))) ids.addAll(subtree(st, c));
        return ids;
    }

    /** The topics of an exam subject with questionModel (1 objective, 2 essay, 3 interview), all when null. */
    private static Set<String> subjectTopics(Store st, String subjectId, String model) {
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject t : children(st, subjectId, "")) if (model == null || model.equals(model(t))) ids.addAll(subtree(st, t));
        return ids;
    }

    private static String model(JsonObject topic) {
        return s(topic, "questionModel").isEmpty() ? "1" : s(topic, "questionModel");
    }

    private static List<JsonObject> questionsIn(Store st, Set<String> topicIds) {
        List<JsonObject> l = st.all("questions");
        l.removeIf(q -> !topicIds.contains(s(q, "topicId")));
        return l;
    }

    /** Topic names from the top down: "言语理解与表达,逻辑填空". */
    private static String path(Store st, JsonObject t) {
        JsonObject p = st.get("topics", s(t, "parent"));
        return p == null ? s(t, "name") : path(st, p) + "," + s(t, "name");
    }

    /** A question as ExerciseEveInfo; seq is its 1-based place in the answer. */
    static JsonObject q(Store st, JsonObject u, JsonObject x, int seq) {
        JsonObject t = st.get("topics", s(x, "topicId"));
        String type = s(x, "type");
        JsonObject o = Store.pick(x, "id", "annotation", "score", "difficult", "topic_time", "area", "question_type=type", "question=trunk", "trunk");
        o.add("questionModel", new JsonPrimitive(model(t)));
        o.add("model_type", new JsonPrimitive(model(t)));
        Store.put(o, "subject_id", s(x, "topicId"), "seq", String.valueOf(seq), "no", String.valueOf(seq), "questionSubjectArray", path(st, t),
                "recommend_time", num(s(x, "recommend_time")) == 0 ? 60 : num(s(x, "recommend_time")),
                "displayQuestionType", "2".equals(type) ? "多选题" : "3".equals(type) ? "判断题" : "4".equals(type) ? "简答题" : "单选题",
                "isFavorite", u != null && fav(st, u, "1", s(x, "id")) != null ? 1 : 0);
        JsonArray choice = new JsonArray(), ans = new JsonArray();
        List<String> opts = strs(x, "opts");
        for (int i = 0; i < opts.size(); i++) choice.add(o("choice_index", "ABCDEFG".substring(i, i + 1), "option", opts.get(i), "choice_id", s(x, "id") + i));
        for (String a : s(x, "ans").split(",")) if (!a.isEmpty()) ans.add(new JsonPrimitive(a));
        o.add("choice", choice);
        o.add("correct_answer", ans);
        JsonObject v = st.get("videos", s(x, "videoId"));
        if (v != null) Store.put(o, "video", ContentApi.video(st, null, v), "videoId", s(v, "id"), "video_url", s(v, "url"), "video_image", s(v, "image"));
        return o;
    }

    private static JsonArray qs(Store st, JsonObject u, List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < l.size(); i++) a.add(q(st, u, l.get(i), i + 1));
        return a;
    }

    private static List<JsonObject> byIds(Store st, String coll, List<String> ids) {
        List<JsonObject> l = new ArrayList<>();
        for (String id : ids) l.add(st.get(coll, id));
        return l;
    }


    /** The latest answer of the user to each question: qid -> right ("1"/"0"). */
    private static Map<String, String> latest(Store st, JsonObject u) {
        Map<String, String> m = new HashMap<>();
        for (JsonObject a : st.where("answers", "userId", s(u, "userId"))) m.put(s(a, "qid"), s(a, "right"));
        return m;
    }

    private static JsonObject wrong(Store st, JsonObject u, String qid) {
        for (JsonObject w : st.where("wrongs", "userId", s(u, "userId"))) if (s(w, "qid").equals(qid)) return w;
        return null;
    }

    private static JsonObject fav(Store st, JsonObject u, String type, String id) {
        for (JsonObject f : st.where("favorites", "userId", s(u, "userId"))) if (s(f, "type").equals(type) && s(f, "entityId").equals(id)) return f;
        return null;
    }

    /** Keeps the answer record and the wrong-question set: a wrong answer adds, a right one removes. */
    private static void record(Store st, JsonObject u, String qid, boolean right) {
        st.add("answers", o("userId", s(u, "userId"), "qid", qid, "right", right ? "1" : "0"));
        JsonObject w = wrong(st, u, qid);
        if (!right && w == null) st.add("wrongs", o("userId", s(u, "userId"), "qid", qid));
        if (right && w != null) st.remove("wrongs", w);
    }

    /** The user's exam subjects with topic trees: "stat" counts on each node, "wrong"/"fav" only top topics holding such questions. */
    private static JsonArray tree(Store st, JsonObject u, String mode) {
        JsonArray out = new JsonArray();
        Map<String, String> last = latest(st, u);
        for (JsonObject sub : st.where("subjects", "examTypeId", s(u, "exam_type_id"))) {
            JsonArray nodes = new JsonArray();
            for (JsonObject t : children(st, s(sub, "id"), "")) {
                JsonObject n = node(st, u, t, 1, mode, last);
                if (n != null) nodes.add(n);
            }
            if (nodes.size() > 0 || "stat".equals(mode)) out.add(Store.put(Store.pick(sub, "id", "name", "displayName"), "questionSubjectList", nodes));
        }
        return out;
    }

    private static JsonObject node(Store st, JsonObject u, JsonObject t, int level, String mode, Map<String, String> last) {
        List<JsonObject> qs = questionsIn(st, subtree(st, t));
        long right = 0, brushed = 0, wrong = 0, favs = 0;
        String favType = "2".equals(model(t)) ? "2" : "3".equals(model(t)) ? "3" : "1";
        for (JsonObject q : "2".equals(favType) ? st.where("essays", "topicId", s(t, "id")) : qs) {
            String r = last.get(s(q, "id"));
            if (r != null) brushed++;
            if ("1".equals(r)) right++;
            if (wrong(st, u, s(q, "id")) != null) wrong++;
            if (fav(st, u, favType, s(q, "id")) != null) favs++;
        }
        if ("wrong".equals(mode) && wrong == 0 || "fav".equals(mode) && favs == 0) return null;
        JsonArray kids = new JsonArray();
        if ("stat".equals(mode)) for (JsonObject c : children(st, s(t, "subjectId"), s(t, "id"))) kids.add(node(st, u, c, level + 1, mode, last));
        return Store.put(Store.pick(t, "id", "name", "displayName=name", "subjectId", "parent_id=parent"), "level", level, "questionModel", model(t),
                "subjectQuestionCount", qs.size(), "brushQuestionCount", brushed, "rightCount", right, "wrongCount", wrong,
                "questionCount", String.valueOf(favs), "questionSubjectList", kids, "child", kids);
    }

    private static Object profile(Req r, JsonObject u) {
        Set<String> topics = new LinkedHashSet<>();
        for (JsonObject sub : r.st.where("subjects", "examTypeId", s(u, "exam_type_id"))) topics.addAll(subjectTopics(r.st, s(sub, "id"), null));
        Map<String, String> last = latest(r.st, u);
        int total = 0, right = 0, done = 0;
        for (JsonObject q : questionsIn(r.st, topics)) {
            String a = last.get(s(q, "id"));
            total++;
            if (a != null) done++;
            if ("1".equals(a)) right++;
        }
        return ok(o("totalQuestion", total, "rightCount", right, "userCount", done));
    }

    /** Practice questions of a topic or exam subject (only wrong ones on the wrong path), unanswered first; the set is kept to name its report. */
    private static Object practice(Req r, JsonObject u) {
        boolean wrongPath = r.path.contains("/wrong/");
        String topicId = r.s("subjectId"), subject = r.s("examSubjectId");
        if (subject.isEmpty() && r.st.get("topics", topicId) == null && r.st.get("subjects", topicId) != null) subject = topicId;
        Set<String> topics;
        if (!subject.isEmpty()) {
            topics = subjectTopics(r.st, subject, "1");
            topicId = topics.isEmpty() ? "" : topics.iterator().next();
        } else {
            JsonObject t = r.st.get("topics", topicId);
            if (t == null) return err("96", "题库不存在");
            if ("2".equals(model(t))) {
                JsonObject e = r.st.first("essays", "topicId", topicId);
                return e == null ? err("97", "暂无试题") : ok(essay(r.st, e));
            }
            topics = subtree(r.st, t);
        }
        List<JsonObject> pool = questionsIn(r.st, topics);
        if (wrongPath) pool.removeIf(q -> wrong(r.st, u, s(q, "id")) == null);
        Map<String, String> last = latest(r.st, u);
        Collections.shuffle(pool);
        pool.sort((a, b) -> rank(last.get(s(a, "id"))) - rank(last.get(s(b, "id"))));
        List<JsonObject> pick = new ArrayList<>(pool.subList(0, Math.min(Math.max(1, r.i("number", 10)), pool.size())));
        if (pick.isEmpty()) return err("97", "暂无试题");
        JsonArray ids = new JsonArray();
        for (JsonObject q : pick) ids.add(new JsonPrimitive(s(q, "id")));
        r.st.add("issued", o("userId", s(u, "userId"), "kind", wrongPath ? "1" : "0", "topicId", topicId, "qids", ids));
        return ok(qs(r.st, u, pick));
    }

    private static int rank(String last) {
        return last == null ? 0 : "0".equals(last) ? 1 : 2;
    }

    /** An essay set as ExamEssay.Data. */
    private static JsonObject essay(Store st, JsonObject e) {
        String topic = s(e, "topicId");
        JsonArray data = new JsonArray(), questions = new JsonArray();
        List<String> mats = strs(e, "materials");
        for (int i = 0; i < mats.size(); i++) data.add(o("id", s(e, "id") + "0" + (i + 1), "trunk", mats.get(i), "essayExamId", s(e, "id"), "seq", String.valueOf(i + 1)));
        int i = 0;
        for (JsonElement x : e.getAsJsonArray("questions"))
            questions.add(Store.put(Store.copy(x).getAsJsonObject(), "essayExamId", s(e, "id"), "seq", String.valueOf(++i), "no", String.valueOf(i),
                    "questionModel", "2", "subjectId", topic));
        return o("questionExam", Store.put(Store.pick(e, "id", "name"), "subjectId", topic, "examModel", "2", "modelType", "2"),
                "essayDataList", data, "essayQuestionList", questions, "subjectId", topic, "questionModel", "2");
    }

    /** Favourite (recordType 1) or wrong (2) questions of a topic, 10 after (or before) recordSeq; no recordSeq: from the saved place. */
    private static Object progressList(Req r, JsonObject u) {
        JsonObject t = r.st.get("topics", r.s("subjectId"));
        if (t == null) return err("96", "题库不存在");
        boolean favs = "1".equals(r.s("recordType"));
        if (favs && "2".equals(model(t))) {
            JsonObject e = r.st.first("essays", "topicId", s(t, "id"));
            if (e == null || fav(r.st, u, "2", s(e, "id")) == null) return ok(null);
            JsonObject d = essay(r.st, e);
            for (JsonElement q : d.getAsJsonArray("essayQuestionList")) Store.put(q.getAsJsonObject(), "recordSeq", 1, "isFavorite", "1");
            return ok(d);
        }
        List<JsonObject> l = questionsIn(r.st, subtree(r.st, t));
        l.removeIf(q -> favs ? fav(r.st, u, "3".equals(model(t)) ? "3" : "1", s(q, "id")) == null : wrong(r.st, u, s(q, "id")) == null);
        JsonObject h = history(r.st, u, s(t, "id"), r.s("recordType"));
        long seq = r.s("recordSeq").isEmpty() ? Math.max(0, num(s(h, "recordSeq")) - 1) : num(r.s("recordSeq"));
        boolean before = "before".equals(r.s("direction"));
        int to = before ? (int) Math.max(0, seq - 1) : (int) Math.min(seq + 10, l.size());
        JsonArray a = new JsonArray();
        for (int i = before ? Math.max(0, to - 10) : (int) Math.min(seq, l.size()); i < to; i++)
            a.add(Store.put(q(r.st, u, l.get(i), i + 1), "recordSeq", i + 1, "index", i + 1, "count", l.size()));
        return ok(a);
    }

    private static JsonObject history(Store st, JsonObject u, String topicId, String type) {
        for (JsonObject h : st.where("histories", "userId", s(u, "userId")))
            if (s(h, "topicId").equals(topicId) && s(h, "recordType").equals(type)) return h;
        return null;
    }

    private static Object saveHistory(Req r, JsonObject u) {
        JsonObject h = history(r.st, u, r.s("subjectId"), r.s("recordType"));
        if (h == null) h = r.st.add("histories", o("userId", s(u, "userId"), "topicId", r.s("subjectId"), "recordType", r.s("recordType")));
        h.addProperty("recordSeq", r.s("recordSeq"));
        return ok(null);
    }

    private static Object deleteWrong(Req r, JsonObject u) {
        JsonObject w = wrong(r.st, u, r.s("questionId"));
        if (w == null) return err("98", "错题不存在");
        r.st.remove("wrongs", w);
        return ok(null);
    }

    /** type 1 objective question, 2 essay set (named by the set or its first question, as the app does), 3 interview question. */
    private static Object favorite(Req r, JsonObject u) {
        String type = r.s("type"), id = r.s("entityId");
        if ("2".equals(type))
            for (JsonObject e : r.st.all("essays")) if (e.toString().contains("\"id\":\"" + id + "\"")) id = s(e, "id");
        if (r.st.get("2".equals(type) ? "essays" : "questions", id) == null) return err("98", "试题不存在");
        JsonObject f = fav(r.st, u, type, id);
        if (r.path.endsWith("add") == (f != null)) return err("99", f != null ? "已收藏" : "未收藏");
        if (f == null) r.st.add("favorites", o("userId", s(u, "userId"), "type", type, "entityId", id));
        else r.st.remove("favorites", f);
        return ok(null);
    }


    private static Object category(Req r, JsonObject u) {
        Set<String> times = new TreeSet<>(Collections.reverseOrder()), areas = new LinkedHashSet<>();
        for (JsonObject p : r.st.where("papers", "examTypeId", s(u, "exam_type_id"))) {
            if (!s(p, "topicTime").isEmpty()) times.add(s(p, "topicTime"));
            if (!s(p, "area").isEmpty()) areas.add(s(p, "area"));
        }
        JsonArray subs = new JsonArray();
        for (JsonObject sub : r.st.where("subjects", "examTypeId", s(u, "exam_type_id"))) subs.add(Store.pick(sub, "id", "name", "displayName"));
        return ok(o("topicTimeList", new Gson().toJsonTree(times), "areaList", new Gson().toJsonTree(areas), "examSubjectList", subs));
    }

    /** Papers of the user's exam type matching the filters; "" or "全部" matches all. */
    private static List<JsonObject> filterPapers(Req r, JsonObject u, String modelType) {
        List<JsonObject> l = r.st.where("papers", "examTypeId", s(u, "exam_type_id"));
        l.removeIf(p -> !modelType.isEmpty() && !modelType.equals(s(p, "modelType"))
                || !any(r.s("examSubjectId"), s(p, "subjectId")) || !any(r.s("topicTime"), s(p, "topicTime")) || !any(r.s("area"), s(p, "area")));
        return l;
    }

    private static boolean any(String filter, String v) {
        if (filter.isEmpty() || filter.equals("全部")) return true;
        for (String f : filter.split(",")) if (f.trim().equals(v)) return true;
        return false;
    }

    /** A paper as the list models read it (RealExam, ExamPaper.Examp, QuestionExam), with the number of users who took it. */
    private static JsonObject paper(Store st, JsonObject p) {
        String n = String.valueOf(strs(p, "qids").size());
        JsonObject o = Store.put(Store.pick(p, "id", "no=id", "name", "subjectId", "examModel", "modelType", "topicTime", "area", "examDuration", "price",
                "totalScore", "description", "createTime", "model_type=modelType", "topic_time=topicTime", "subject_id=subjectId", "exam_duration=examDuration"),
                "questionsCount", n, "exam_num", n);
        Set<String> takers = new TreeSet<>();
        for (JsonObject x : st.where("sessions", "paperId", s(p, "id"))) takers.add(s(x, "userId"));
        o.addProperty("count", String.valueOf(takers.size()));
        JsonObject t = st.first("users", "userId", s(p, "teacherId"));
        if (t != null) Store.put(o, "userId", s(t, "userId"), "nickName", s(t, "nick_name"), "avatar", s(t, "avatar"), "iden", s(t, "iden"),
                "teacherNikcName", s(t, "nick_name"), "teacherAvatar", s(t, "avatar"), "teacherIden", s(t, "iden"));
        return o;
    }

    private static Object papers(Req r, JsonObject u) {
        List<JsonObject> l = filterPapers(r, u, r.s("modelType"));
        int size = Math.max(1, r.i("pageSize", 30)), from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(l.size(), from + size); i++) a.add(paper(r.st, l.get(i)));
        return ok(a);
    }

    /** The printed set of the real papers a filter finds (5 yuan a paper, 10 off from 5 papers), as a product to order. */
    private static Object bundle(Req r, JsonObject u) {
        List<JsonObject> l = filterPapers(r, u, "3");
        if (l.isEmpty()) return err("97", "没有找到试卷");
        long price = l.size() * 500L - (l.size() >= 5 ? 1000 : 0);
        String key = r.s("examSubjectId") + "|" + r.s("topicTime") + "|" + r.s("area");
        JsonObject prod = r.st.first("products", "bundle", key);
        if (prod == null) prod = r.st.add("products", o("bundle", key, "name", "真题套卷（" + l.size() + "套）", "digest", "所选条件下的全部真题", "isEntity", "1", "image", "~/pic.png"));
        JsonArray ents = new JsonArray();
        for (JsonObject p : l) ents.add(o("type", "3", "entityId", s(p, "id")));
        Store.put(prod, "entities", ents, "price", String.valueOf(price));
        return ok(o("product", ContentApi.product(prod), "countPrice", String.valueOf(price), "examPrice", String.valueOf(price),
                "examCount", l.size(), "mailCount", 5, "mailPrice", 1000));
    }

    /** Finished sessions of a paper, best score first. */
    private static List<JsonObject> ranking(Store st, String paperId) {
        List<JsonObject> l = st.where("sessions", "paperId", paperId);
        l.removeIf(x -> !"1".equals(s(x, "progress")));
        l.sort((a, b) -> Double.compare(Double.parseDouble(s(b, "score")), Double.parseDouble(s(a, "score"))));
        return l;
    }

    private static double rate(JsonObject x) {
        long n = num(s(x, "questionCount"));
        return n == 0 ? 0 : num(s(x, "rightCount")) * 100.0 / n;
    }

    /** State: 1 may register, 2 registered, 3 may start, 4 over, 5 taken, 6 ranked; an open session's place; top ten and score spread. */
    private static Object state(Req r, JsonObject u) {
        JsonObject p = r.st.get("papers", r.s("questionExamId"));
        if (p == null) return err("96", "试卷不存在");
        long now = System.currentTimeMillis(), start = num(s(p, "startTime")), end = num(s(p, "endTime"));
        JsonObject done = null, open = null;
        for (JsonObject x : r.st.where("sessions", "userId", s(u, "userId")))
            if (s(x, "paperId").equals(s(p, "id"))) {
                if ("1".equals(s(x, "progress"))) done = x;
                else open = x;
            }
        String type = start > now ? (open != null ? "2" : "1") : done != null ? (start > 0 && now > end + num(s(p, "examDuration")) * 60000 ? "6" : "5")
                : start > 0 && now > end ? "4" : "3";
        JsonObject qe = paper(r.st, p);
        for (String k : new String[]{"examDuration", "startTime", "endTime", "offlineTime"}) qe.addProperty(k, num(s(p, k)));
        JsonObject t = r.st.first("users", "userId", s(p, "teacherId"));
        JsonObject d = o("questionExam", qe, "user", t == null ? null : me(r.st, t), "type", type, "serverTime", String.valueOf(now),
                "sessionId", s(done != null ? done : open, "id"));
        if (open != null && done == null && open.has("startTime")) Store.put(d, "progress", "0", "historySessionId", s(open, "id"), "currentSeq", s(open, "currentSeq"));
        List<JsonObject> rank = ranking(r.st, s(p, "id"));
        double sumScore = 0, sumRate = 0;
        JsonArray top = new JsonArray(), stats = new JsonArray();
        int[] buckets = new int[5];
        for (JsonObject x : rank) {
            JsonObject who = r.st.first("users", "userId", s(x, "userId"));
            sumScore += Double.parseDouble(s(x, "score"));
            sumRate += rate(x);
            buckets[Math.min(4, (int) (rate(x) / 20))]++;
            if (top.size() < 10) top.add(o("avatar", s(who, "avatar"), "nickName", s(who, "nick_name"), "score", s(x, "score"), "rate", String.valueOf((int) rate(x))));
        }
        for (int i = 0; i < 5; i++)
            stats.add(o("rate", String.valueOf(i * 20 + 10), "score", String.valueOf((i * 20 + 10) * num(s(p, "totalScore")) / 100), "amount", String.valueOf(buckets[i])));
        int n = Math.max(1, rank.size());
        Store.put(d, "count", String.valueOf(rank.size()), "avgScore", String.valueOf(Math.round(sumScore * 10 / n) / 10.0),
                "avgRate", String.valueOf(Math.round(sumRate / n)), "topTenList", top, "examStats", stats);
        return Store.put(ok(d), "isNeedFinish", false, "showRating", "7".equals(s(p, "modelType")) ? 1 : 0);
    }

    private static JsonObject newSession(Store st, JsonObject u, String kind, String paperId, String topicId, List<String> qids) {
        return st.add("sessions", o("userId", s(u, "userId"), "kind", kind, "paperId", paperId, "topicId", topicId, "qids", new Gson().toJsonTree(qids),
                "questionCount", String.valueOf(qids.size()), "createTime", now(), "progress", "0", "currentSeq", "0", "rightCount", "0",
                "score", "0", "report", new JsonArray()));
    }

    /** Registers for a paper that has not started yet, else opens (or reopens) the user's session; a paid paper must be owned. */
    private static Object start(Req r, JsonObject u) {
        JsonObject p = r.st.get("papers", r.s("questionExamId"));
        if (p == null) return err("96", "试卷不存在");
        if (num(s(p, "price")) > 0 && !ContentApi.owns(r.st, u, "3", s(p, "id"))) return err("100", "请先购买试卷");
        long now = System.currentTimeMillis(), start = num(s(p, "startTime"));
        if (start > 0 && now > num(s(p, "endTime"))) return err("101", "考试已结束");
        JsonObject x = null;
        for (JsonObject o : r.st.where("sessions", "userId", s(u, "userId"))) if (s(o, "paperId").equals(s(p, "id")) && !"1".equals(s(o, "progress"))) x = o;
        if (x == null) x = newSession(r.st, u, "exam", s(p, "id"), "", strs(p, "qids"));
        if (start <= now && !x.has("startTime")) x.addProperty("startTime", now());
        return ok(o("sessionId", s(x, "id"), "state", start > now ? 1 : 2));
    }

    private static Object paperQuestions(Req r, JsonObject u) {
        JsonObject p = r.st.get("papers", r.s("questionExamId"));
        if (p == null) return err("96", "试卷不存在");
        if ("2".equals(s(p, "examModel"))) return ok(Store.put(essay(r.st, r.st.get("essays", s(p, "essayId"))), "questionExam", paper(r.st, p)));
        return Store.put(ok(qs(r.st, u, byIds(r.st, "questions", strs(p, "qids")))), "examId", s(p, "id"), "examDuration", num(s(p, "examDuration")),
                "modelType", s(p, "modelType"), "examModel", s(p, "examModel"), "totalScore", s(p, "totalScore"),
                "startTime", num(s(p, "startTime")), "endTime", num(s(p, "endTime")));
    }

    /**
     * REPORT (practice, duel) and END (papers): marks the answers, keeps the wrong-question set, and on
     * progress 1 (or a duel result) closes the session with score, points and rank. Without a session a
     * practice report continues the open one of its questions, else starts one (kind 0 topic, 1 wrong, 2 duel).
     */
    private static Object report(Req r, JsonObject u) {
        JsonArray rep;
        try {
            rep = new JsonParser().parse(r.s("report").isEmpty() ? "[]" : r.s("report")).getAsJsonArray();
        } catch (Exception e) {
            return err("102", "答题数据有误");
        }
        List<String> qids = new ArrayList<>();
        for (JsonElement e : rep) if (!s(e.getAsJsonObject(), "q").isEmpty()) qids.add(s(e.getAsJsonObject(), "q"));
        JsonObject x = r.s("sessionId").isEmpty() ? null : own(r.st, "sessions", "id", r.s("sessionId"), u);
        if (!r.s("sessionId").isEmpty() && x == null) return err("103", "会话不存在");
        JsonObject p = r.st.get("papers", r.s("questionExamId"));
        if (x == null && !r.s("questionExamId").isEmpty()) {
            if (p == null) return err("96", "试卷不存在");
            x = newSession(r.st, u, "exam", s(p, "id"), "", strs(p, "qids"));
        }
        if (x == null) {
            for (JsonObject o : r.st.where("sessions", "userId", s(u, "userId")))
                if ("0".equals(s(o, "progress")) && s(o, "paperId").isEmpty() && new LinkedHashSet<>(strs(o, "qids")).equals(new LinkedHashSet<>(qids))) x = o;
            JsonObject iss = null;
            for (JsonObject o : r.st.where("issued", "userId", s(u, "userId"))) if (strs(o, "qids").containsAll(qids)) iss = o;
            if (x == null)
                x = newSession(r.st, u, !r.s("pkResult").isEmpty() ? "2" : iss == null ? "0" : s(iss, "kind"), "",
                        iss != null ? s(iss, "topicId") : qids.isEmpty() ? "" : s(r.st.get("questions", qids.get(0)), "topicId"), iss != null ? strs(iss, "qids") : qids);
        }
        if ("1".equals(s(x, "progress"))) return err("104", "已交卷");
        Map<String, String> before = new HashMap<>();
        for (JsonElement e : x.getAsJsonArray("report")) before.put(s(e.getAsJsonObject(), "q"), s(e.getAsJsonObject(), "a"));
        int right = 0, answered = 0, seq = 0;
        double score = 0;
        JsonArray marked = new JsonArray();
        for (JsonElement e : rep) {
            JsonObject a = e.getAsJsonObject(), q = r.st.get("questions", s(a, "q"));
            if (q == null) continue;
            String given = s(a, "a");
            boolean ok = !given.isEmpty() && given.replace(" ", "").equals(s(q, "ans"));
            marked.add(Store.put(a, "r", given.isEmpty() ? "" : ok ? "1" : "0", "sessionId", s(x, "id")));
            if (given.isEmpty()) continue;
            seq = Math.max(seq, (int) num(s(a, "i")));
            answered++;
            if (ok) {
                right++;
                score += s(q, "score").isEmpty() ? 1 : Double.parseDouble(s(q, "score"));
            }
            if (!given.equals(before.get(s(q, "id")))) record(r.st, u, s(q, "id"), ok);
        }
        Store.put(x, "report", marked, "currentSeq", String.valueOf(Math.max(seq, answered)), "rightCount", String.valueOf(right), "score", String.valueOf(score));
        int points = 0;
        if ("1".equals(r.s("progress")) || !r.s("pkResult").isEmpty()) {
            Store.put(x, "progress", "1", "endTime", now(), "pkResult", r.s("pkResult"));
            points = right + ("1".equals(r.s("pkResult")) ? 5 : 0);
            u.addProperty("point", String.valueOf(num(s(u, "point")) + points));
        }
        JsonObject d = o("point", String.valueOf(points), "sessionId", s(x, "id"));
        rank(r.st, x, d, "pruduct");
        return ok(d);
    }

    /** The rank of a finished paper session, and the paper's product (assessments offer one). */
    private static void rank(Store st, JsonObject x, JsonObject d, String productKey) {
        JsonObject p = st.get("papers", s(x, "paperId"));
        if (p == null || !"1".equals(s(x, "progress"))) return;
        List<JsonObject> rank = ranking(st, s(p, "id"));
        Store.put(d, "realStats", String.valueOf(rank.indexOf(x) + 1), "count", String.valueOf(rank.size()), "rankingCount", String.valueOf(rank.size()));
        JsonObject prod = st.get("products", s(p, "productId"));
        if (prod != null) d.add(productKey, ContentApi.product(prod));
    }

    private static Object result(Req r, JsonObject u) {
        JsonObject x = own(r.st, "sessions", "id", r.s("sessionId"), u);
        if (x == null) return err("103", "没有找到答题记录");
        JsonObject p = r.st.get("papers", s(x, "paperId"));
        double total = 0;
        for (JsonObject q : byIds(r.st, "questions", strs(x, "qids"))) total += s(q, "score").isEmpty() ? 1 : Double.parseDouble(s(q, "score"));
        long now = System.currentTimeMillis();
        JsonObject d = o("report", Store.copy(x.get("report")), "score", s(x, "score"), "totalQuestion", strs(x, "qids").size(),
                "totalScore", p != null ? num(s(p, "totalScore")) : Math.round(total), "serverTime", now, "examStartTime", num(s(p, "startTime")),
                "examEndTime", num(s(p, "endTime")), "examDuration", num(s(p, "examDuration")), "modelType", p == null ? s(x, "kind") : s(p, "modelType"));
        rank(r.st, x, d, "product");
        // a contest's rank is published once its window and the answering time are over
        if (p != null && d.has("realStats") && num(s(p, "startTime")) > 0 && now > num(s(p, "endTime")) + num(s(p, "examDuration")) * 60000)
            d.addProperty("stats", s(d, "realStats"));
        return ok(d);
    }

    private static Object sessionQuestions(Req r, JsonObject u) {
        JsonObject x = own(r.st, "sessions", "id", r.s("sessionId"), u);
        if (x == null) return err("103", "没有找到答题记录");
        JsonArray a = qs(r.st, u, byIds(r.st, "questions", strs(x, "qids")));
        for (JsonElement e : a)
            for (JsonElement rep : x.getAsJsonArray("report"))
                if (s(rep.getAsJsonObject(), "q").equals(s(e.getAsJsonObject(), "id"))) e.getAsJsonObject().addProperty("user_answer", s(rep.getAsJsonObject(), "a"));
        return Store.put(ok(a), "sid", s(x, "id"));
    }

    private static List<JsonObject> sessions(Req r, JsonObject u, boolean papers) {
        List<JsonObject> l = Store.newest(r.st.where("sessions", "userId", s(u, "userId")), "createTime");
        l.removeIf(x -> s(x, "paperId").isEmpty() == papers || papers && !r.s("questionExamId").isEmpty() && !r.s("questionExamId").equals(s(x, "paperId")));
        return l;
    }

    /** The user's practice sessions (topic, wrong-question and duel), newest first. */
    private static Object mySessions(Req r, JsonObject u) {
        List<JsonObject> l = sessions(r, u, false);
        int size = Math.max(1, r.i("pageSize", 10)), from = (Math.max(1, r.i("pageIndex", 1)) - 1) * size;
        JsonArray a = new JsonArray();
        for (int i = from; i < Math.min(l.size(), from + size); i++)
            a.add(Store.put(Store.pick(l.get(i), "sessionId=id", "questionCount", "rightCount", "currentSeq", "progress", "modelType=kind"),
                    "subjectName", s(r.st.get("topics", s(l.get(i), "topicId")), "name"), "createTime", num(s(l.get(i), "createTime"))));
        return ok(a);
    }

    /** The user's papers (one paper's sessions when questionExamId is given). */
    private static Object myExams(Req r, JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject x : sessions(r, u, true)) {
            JsonObject p = r.st.get("papers", s(x, "paperId")), t = r.st.first("users", "userId", s(p, "teacherId"));
            int n = ranking(r.st, s(p, "id")).size();
            JsonObject o = Store.put(Store.pick(x, "sessionId=id", "currentSeq", "progress", "userQuestionExamId=id"), "questionExamId", s(p, "id"),
                    "examName", s(p, "name"), "modelType", s(p, "modelType"), "examModel", s(p, "examModel"), "questionsCount", String.valueOf(strs(p, "qids").size()),
                    "count", String.valueOf(n), "rankingCount", String.valueOf(n), "examDuration", num(s(p, "examDuration")), "exmaStartTime", num(s(p, "startTime")),
                    "examEndTime", num(s(p, "endTime")), "userStartTime", num(s(x, "startTime")), "userEndTime", num(s(x, "endTime")),
                    "userAppointmentTime", num(s(x, "createTime")), "serverTime", System.currentTimeMillis());
            if (t != null) Store.put(o, "nickName", s(t, "nick_name"), "avatar", s(t, "avatar"), "userId", s(t, "userId"), "userName", s(t, "phone"), "iden", s(t, "iden"));
            a.add(o);
        }
        return ok(a);
    }

    private static Object deleteSession(Req r, JsonObject u) {
        JsonObject x = own(r.st, "sessions", "id", r.s("sessionId"), u);
        if (x == null) return err("103", "没有找到答题记录");
        r.st.remove("sessions", x);
        return ok(null);
    }

    /** Questions of the user's exam type holding every word, filtered by year, subject and area; solrStart is the page, from 1. */
    private static Object search(Req r, JsonObject u) {
        String words = r.s("solrSearcher");
        if (words.length() < 2) return err("105", "请输入至少两个字");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject q : r.st.all("questions")) {
            JsonObject sub = r.st.get("subjects", s(r.st.get("topics", s(q, "topicId")), "subjectId"));
            boolean match = s(sub, "examTypeId").equals(s(u, "exam_type_id")) && any(r.s("solrExamSubjectId"), s(sub, "id"))
                    && any(r.s("solrExamYear"), s(q, "topic_time")) && any(r.s("solrExamArea"), s(q, "area"));
            for (String w : words.split("\\s+")) if (!(s(q, "trunk") + s(q, "opts") + s(q, "annotation")).contains(w)) match = false;
            if (match) hits.add(q);
        }
        int rows = Math.max(1, r.i("solrRows", 20)), from = Math.max(0, r.i("solrStart", 1) - 1) * rows;
        if (from >= hits.size() && from > 0) return err("41", "没有更多了");
        JsonArray a = new JsonArray();
        for (JsonObject q : hits.subList(from, Math.min(hits.size(), from + rows))) {
            JsonObject t = r.st.get("topics", s(q, "topicId")), sub = r.st.get("subjects", s(t, "subjectId"));
            JsonArray exams = new JsonArray(), se = new JsonArray();
            for (JsonObject p : r.st.all("papers")) if (strs(p, "qids").contains(s(q, "id"))) exams.add(paper(r.st, p));
            if (exams.size() > 0) se.add(new JsonPrimitive(exams.toString()));
            a.add(o("id", s(q, "id"), "solr_questionModel", model(t), "solr_content", highlight(q(r.st, u, q, 1), words).toString(), "solr_examSubjectId", s(sub, "id"),
                    "solr_examSubjectName", s(sub, "name"), "solr_examYear", s(q, "topic_time"), "solr_examArea", s(q, "area"), "solr_exam", se));
        }
        return ok(a);
    }

    /** The question with each query word wrapped in <solr> tags in its text, options and annotation, as the search engine highlights them. */
    private static JsonObject highlight(JsonObject q, String words) {
        StringBuilder re = new StringBuilder();
        for (String w : words.trim().split("\\s+")) re.append(re.length() == 0 ? "" : "|").append(Pattern.quote(w));
        List<JsonObject> parts = new ArrayList<>();
        parts.add(q);
        for (JsonElement c : q.getAsJsonArray("choice")) parts.add(c.getAsJsonObject());
        for (JsonObject x : parts)
            for (String f : new String[]{"question", "trunk", "annotation", "option"})
                if (x.has(f)) x.addProperty(f, s(x, f).replaceAll(re.toString(), "<solr>$0</solr>"));
        return q;
    }

    /** Teachers of the user's exam type; with serviceType, those who offer that service. */
    private static JsonArray teachers(Store st, JsonObject u, String service) {
        JsonArray a = new JsonArray();
        for (JsonObject t : st.where("users", "teacher", "1"))
            if (service.isEmpty() ? s(t, "exam_type_id").equals(s(u, "exam_type_id")) : strs(t, "services").contains(service)) a.add(me(st, t));
        return a;
    }

    private static Object teacherPapers(Req r, JsonObject u) {
        JsonObject t = r.st.first("users", "userId", r.s("teacherId"));
        if (t == null || !"1".equals(s(t, "teacher"))) return err("106", "老师不存在");
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.newest(r.st.where("papers", "teacherId", s(t, "userId")), "createTime")) a.add(paper(r.st, p));
        return ok(o("user", me(r.st, t), "questionExamList", a));
    }

    private static Object recentPapers(Req r, JsonObject u) {
        JsonArray a = new JsonArray();
        for (JsonObject p : Store.newest(r.st.where("papers", "examTypeId", s(u, "exam_type_id")), "createTime"))
            if (!s(p, "teacherId").isEmpty() && a.size() < r.i("count", 10)) a.add(paper(r.st, p));
        return ok(a);
    }

    /** A duel: another learner of the exam type, a subject with at least 10 objective questions, and the opponent's accuracy from their answers. */
    private static Object playUser(Req r, JsonObject u) {
        List<JsonObject> others = r.st.where("users", "exam_type_id", s(u, "exam_type_id"));
        others.removeIf(x -> s(x, "userId").equals(s(u, "userId")) || "1".equals(s(x, "teacher")));
        if (others.isEmpty()) return err("107", "暂时没有匹配到考友");
        String subject = null;
        for (JsonObject sub : r.st.where("subjects", "examTypeId", s(u, "exam_type_id")))
            if (subject == null && questionsIn(r.st, subjectTopics(r.st, s(sub, "id"), "1")).size() >= 10) subject = s(sub, "id");
        if (subject == null) return err("97", "暂无试题");
        JsonObject f = others.get((int) (System.currentTimeMillis() / 1000 % others.size()));
        Map<String, String> fa = latest(r.st, f);
        long right = fa.values().stream().filter("1"::equals).count();
        return ok(o("subjectId", subject, "number", "10", "waitingTime", 3, "recommendTime", 20, "floatRecommendTime", 5,
                "accuracy", fa.isEmpty() ? 60 : (int) (right * 100 / fa.size()), "floatAccuracy", 10, "user", me(r.st, f)));
    }

    /** One question a day for the last 7 days, picked by the date among the exam type's questions with an explanation video. */
    private static Object daily(Req r, JsonObject u) {
        List<JsonObject> pool = new ArrayList<>();
        for (JsonObject sub : r.st.where("subjects", "examTypeId", s(u, "exam_type_id")))
            for (JsonObject q : questionsIn(r.st, subjectTopics(r.st, s(sub, "id"), null))) if (!s(q, "videoId").isEmpty()) pool.add(q);
        JsonArray a = new JsonArray();
        for (int i = 0; i < 7 && !pool.isEmpty(); i++) {
            LocalDate d = LocalDate.now().minusDays(i);
            a.add(Store.put(q(r.st, u, pool.get((int) (d.toEpochDay() % pool.size())), 1), "dailyDate", d.toString()));
        }
        return ok(a);
    }


    private static JsonObject template(Store st, String examTypeId) {
        return st.first("planTemplates", "examTypeId", examTypeId);
    }

    private static Object planPart(Req r, JsonObject u, String part) {
        JsonObject t = template(r.st, r.s("examTypeId").isEmpty() ? s(u, "exam_type_id") : r.s("examTypeId"));
        return t == null ? err("402", "该考试暂无学习计划") : ok(Store.copy(t.get(part)));
    }

    private static List<JsonObject> tasks(JsonObject tpl, String level) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : tpl.getAsJsonArray("levels"))
            if (level == null || level.equals(s(e.getAsJsonObject(), "level")))
                for (JsonElement k : e.getAsJsonObject().getAsJsonArray("tasks")) l.add(Store.put(k.getAsJsonObject(), "level", s(e.getAsJsonObject(), "level")));
        return l;
    }

    private static Object checkOptions(Req r, JsonObject tpl) {
        if (tpl == null) return err("402", "该考试暂无学习计划");
        for (String k : PLAN_KEYS) if (r.s(k).isEmpty()) return err("108", "请完善备考信息");
        return null;
    }

    /** The plan's size against the days and hours chosen. */
    private static Object estimate(Req r, JsonObject u) {
        JsonObject t = template(r.st, s(u, "exam_type_id"));
        Object bad = checkOptions(r, t);
        if (bad != null) return bad;
        int days = r.i("targetDay", 90), hours = r.i("targetHours", 2), levels = t.getAsJsonArray("levels").size(), minutes = 0;
        for (JsonObject k : tasks(t, null)) minutes += num(s(k, "recommendTime")) / 60;
        int perDay = (int) Math.ceil(minutes / (double) Math.max(1, days));
        return ok(o("targetDay", days, "dayTimes", hours, "levelCount", levels, "content", "计划" + days + "天完成" + levels + "个关卡、" + tasks(t, null).size()
                + "个任务，每天约需学习" + perDay + "分钟" + (perDay > hours * 60 ? "，超过了每天" + hours + "小时，建议延长备考天数" : "，每天" + hours + "小时足够完成")));
    }

    private static JsonObject planOf(Store st, JsonObject u) {
        for (JsonObject p : st.where("plans", "userId", s(u, "userId"))) if (s(p, "examTypeId").equals(s(u, "exam_type_id")) && "1".equals(s(p, "status"))) return p;
        return null;
    }

    /** setup makes the plan (ending the old one) with a user task per task of the template; update changes the options (type=delay lengthens). */
    private static Object setupPlan(Req r, JsonObject u) {
        JsonObject t = template(r.st, s(u, "exam_type_id")), p;
        Object bad = checkOptions(r, t);
        if (bad != null) return bad;
        if (r.path.endsWith("update")) {
            p = own(r.st, "plans", "id", r.s("planId"), u);
            if (p == null) return err("109", "学习计划不存在");
            if ("delay".equals(r.s("type")) && r.i("targetDay", 0) <= num(s(p, "targetDay"))) return err("110", "延长后的天数须多于原计划");
        } else {
            JsonObject old = planOf(r.st, u);
            if (old != null) old.addProperty("status", "0");
            p = r.st.add("plans", o("userId", s(u, "userId"), "examTypeId", s(u, "exam_type_id"), "status", "1", "createTime", now()));
            int seq = 0;
            for (JsonObject k : tasks(t, null))
                r.st.add("userTasks", o("userPlanId", s(p, "id"), "userId", s(u, "userId"), "taskId", s(k, "taskId"), "level", s(k, "level"),
                        "seq", String.valueOf(++seq), "percentage", 0, "star", "0"));
        }
        for (String k : PLAN_KEYS) p.addProperty(k, r.s(k));
        p.addProperty("updateTime", now());
        return ok(detail(p));
    }

    private static JsonObject detail(JsonObject p) {
        return Store.pick(p, "id", "userId", "examTypeId", "career", "education", "reviewDegree", "examTimes", "targetDay", "targetHours", "status", "createTime", "updateTime");
    }

    private static JsonObject taskOf(JsonObject tpl, JsonObject ut) {
        for (JsonObject k : tasks(tpl, null)) if (s(k, "taskId").equals(s(ut, "taskId"))) return k;
        return null;
    }

    /** A task passes when it was started and reached its condition score. */
    private static boolean passed(JsonObject ut, JsonObject task) {
        float p = Float.parseFloat(s(ut, "percentage"));
        return p > 0 && p >= num(s(task, "conditionScore"));
    }

    /** Levels with their progress, up to the first unfinished one (the user's current level). */
    private static JsonArray levels(Store st, JsonObject plan) {
        JsonObject tpl = template(st, s(plan, "examTypeId"));
        JsonArray a = new JsonArray();
        for (JsonElement e : tpl.getAsJsonArray("levels")) {
            JsonObject l = e.getAsJsonObject();
            List<JsonObject> uts = st.where("userTasks", "userPlanId", s(plan, "id"));
            uts.removeIf(x -> !s(x, "level").equals(s(l, "level")));
            int done = 0, stars = 0, minutes = 0;
            String current = "";
            for (JsonObject ut : uts) {
                JsonObject task = taskOf(tpl, ut);
                minutes += num(s(task, "recommendTime"));
                stars += num(s(ut, "star"));
                if (passed(ut, task)) done++;
                else if (current.isEmpty()) current = s(ut, "id");
            }
            a.add(Store.put(Store.pick(l, "level", "levelName", "levelDesc"), "displayLevel", a.size() + 1, "completeSeq", done, "sumTask", uts.size(),
                    "star", stars, "sumStar", uts.size() * 3, "sumRecommendTime", minutes, "recommendTime", minutes, "currentTaskId", current));
            if (done < uts.size()) break;
        }
        return a;
    }

    private static boolean allDone(Store st, JsonObject plan) {
        JsonObject tpl = template(st, s(plan, "examTypeId"));
        for (JsonObject ut : st.where("userTasks", "userPlanId", s(plan, "id"))) if (!passed(ut, taskOf(tpl, ut))) return false;
        return true;
    }

    /** The home card: the guide, and with a plan its levels up to the current one. */
    private static Object planInit(Req r, JsonObject u) {
        JsonObject tpl = template(r.st, s(u, "exam_type_id")), p = planOf(r.st, u);
        if (tpl == null) return err("402", "该考试暂无学习计划");
        return ok(o("guide", Store.copy(tpl.get("guide")), "detail", p == null ? null : detail(p), "levelList", p == null ? new JsonArray() : levels(r.st, p),
                "planFinish", p != null && allDone(r.st, p) ? "1" : "0"));
    }

    private static Object levelList(Req r, JsonObject u) {
        JsonObject p = own(r.st, "plans", "id", r.s("planId"), u);
        return p == null ? err("109", "学习计划不存在") : ok(o("levelList", levels(r.st, p), "planFinish", allDone(r.st, p) ? 1 : 0));
    }

    private static Object taskList(Req r, JsonObject u) {
        JsonObject p = own(r.st, "plans", "id", r.s("planId"), u);
        if (p == null) return err("109", "学习计划不存在");
        JsonObject tpl = template(r.st, s(p, "examTypeId"));
        JsonArray a = new JsonArray();
        for (JsonObject ut : r.st.where("userTasks", "userPlanId", s(p, "id")))
            if (s(ut, "level").equals(r.s("level"))) {
                JsonObject k = taskOf(tpl, ut);
                JsonObject o = Store.put(Store.copy(k).getAsJsonObject(), "percentage", Float.parseFloat(s(ut, "percentage")), "pass", passed(ut, k) ? "1" : "0",
                        "examTypeId", s(p, "examTypeId"));
                for (String f : new String[]{"id", "userId", "userPlanId", "seq", "star"}) o.addProperty(f, s(ut, f));
                for (JsonElement l : tpl.getAsJsonArray("levels"))
                    if (s(l.getAsJsonObject(), "level").equals(s(ut, "level"))) Store.put(o, "levelName", s(l.getAsJsonObject(), "levelName"), "levelDesc", s(l.getAsJsonObject(), "levelDesc"));
                a.add(o);
            }
        return a.size() == 0 ? err("111", "关卡不存在") : ok(a);
    }

    /** A task's progress (percentage comes as a fraction, only rises); stars: 3 from 90%, 2 when passed, 1 when started. */
    private static Object taskEnd(Req r, JsonObject u) {
        JsonObject ut = own(r.st, "userTasks", "id", r.s("userTaskId"), u);
        if (ut == null) return err("112", "任务不存在");
        JsonObject plan = r.st.get("plans", s(ut, "userPlanId")), tpl = template(r.st, s(plan, "examTypeId")), k = taskOf(tpl, ut);
        float pct;
        try {
            pct = Math.min(100, Math.max(Float.parseFloat(r.s("percentage")) * 100, Float.parseFloat(s(ut, "percentage"))));
        } catch (NumberFormatException e) {
            return err("89", "参数错误");
        }
        Store.put(ut, "percentage", pct, "progress", r.s("progress"));
        ut.addProperty("star", String.valueOf(pct >= 90 ? 3 : passed(ut, k) ? 2 : pct > 0 ? 1 : 0));
        int userStar = 0, count = 0;
        for (JsonObject x : r.st.where("userTasks", "userPlanId", s(plan, "id")))
            if (s(x, "level").equals(s(ut, "level"))) {
                userStar += num(s(x, "star"));
                count += 3;
            }
        String next = "0";
        JsonArray ls = tpl.getAsJsonArray("levels");
        for (int i = 0; i < ls.size() - 1; i++) if (s(ls.get(i).getAsJsonObject(), "level").equals(s(ut, "level"))) next = s(ls.get(i + 1).getAsJsonObject(), "level");
        return ok(o("userStar", userStar, "countStar", count, "nextLevel", next, "content", passed(ut, k) ? "任务完成" : "还差一点，再接再厉"));
    }
}
