/*
 * Shows a two-pane screen: recommended teachers in challenge_one and the exam papers of the
 * selected teacher in challenge_two. initData fetches the teachers, requests the first teacher's
 * papers and installs TeacherAdapter. request loads one teacher's papers and caches them in map,
 * keyed by row position. Tapping a teacher row moves Mpostion, repaints the highlight, and either
 * shows the cached papers or sends request again. Mpostion, map and recommend are shared by the
 * network callbacks and both adapters.
 */
package com.teldavik.teldavik.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.ExamBusiness;
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.model.ExamPaper;
import com.teldavik.teldavik.model.Me;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.Recommend;
import com.teldavik.teldavik.utils.DateUtils;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;
import com.teldavik.teldavik.view.CircleIcon;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Map;

public class ChallengeTeacherActivity extends BaseActivity {
    /**
     * Teacher list, one row per entry of recommend.data; rows are bound by TeacherAdapter.
     */
    RecyclerView challenge_one;
    /**
     * Paper list of the selected teacher, replaced with a new PaperQuestionAdapter each time
     * another teacher's papers are shown.
     */
    RecyclerView challenge_two;
    /**
     * Index of the selected teacher row. It starts at 0, so the first teacher is selected before
     * any tap. handlePaper compares against it to decide whether a response is displayed, and
     * bindHolder uses it for the highlight.
     */
    public int Mpostion;
    /**
     * Paper cache keyed by teacher row position, written by handlePaper and read by the row click
     * handler; a missing entry means that teacher's papers must be requested.
     */
    public Map<Integer, ExamPaper> map = new HashMap<>();
    public Recommend recommend;
    public LinearLayout linearLayout;
    /**
     * Hidden, and linearLayout revealed, by the first successful paper response of any teacher.
     */
    public ProgressBar progressBar;
    /**
     * Covers challenge_two while the papers of a newly tapped teacher are loading.
     */
    public ProgressBar progressBar2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_teacher);
        setTitle("挑战名师卷");
        requestBackButton();
        challenge_one = (RecyclerView) findViewById(R.id.challenge_one);
        challenge_two = (RecyclerView) findViewById(R.id.challenge_two);
        linearLayout = (LinearLayout) findViewById(R.id.challenge_ll);
        progressBar = (ProgressBar) findViewById(R.id.challenge_pb);
        progressBar2 = (ProgressBar) findViewById(R.id.challenge_pb1);
        challenge_one.setLayoutManager(new LinearLayoutManager(this));
        challenge_two.setLayoutManager(new LinearLayoutManager(this));
        challenge_one.addItemDecoration(new MItemDecoration(this, LinearLayoutManager.VERTICAL));
        challenge_two.addItemDecoration(new MItemDecoration(this, LinearLayoutManager.VERTICAL));
        contentLayout.setBackgroundResource(R.color.white);
        initData();
    }

    private void initData() {
        // Loads the recommended teachers. onFailure is empty, so a failed request leaves the
        // screen as it was.
        ExamRequst.recommend(getParam(), new TextHttpResponseHandler(Recommend.class) {
            @Override
            public void onSuccess(ModelBase data) {
                handleRecommend((Recommend) data);
            }

            public void handleRecommend(Recommend data) {
                recommend = data;
                // With no teachers the method returns before any adapter is set, so both lists
                // stay empty and no paper request is made.
                if (recommend.data == null || recommend.data.size() == 0) {
                    return;
                }
                // The first teacher is marked loaded before its request is sent, so tapping that
                // row reads map entry 0 once it is filled instead of sending a second request.
                recommend.data.get(0).isInit = true;
                // The response arrives asynchronously, so the teacher adapter below is installed
                // before this paper request completes.
                request(recommend.data.get(0).userId, data.data.get(0), 0);
                challenge_one.setAdapter(new TeacherAdapter());
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            }
        });
    }

    /**
     * Fetches the paper list for one teacher. position is the teacher's row index; it becomes the
     * cache key and is compared with the current selection on arrival.
     */
    public void request(String teacherId, final Me me, final int position) {
        RequestParams params = getParam();
        params.put("teacherId", teacherId);
        ExamRequst.list(params, new TextHttpResponseHandler(ExamPaper.class) {
            @Override
            public void onSuccess(ModelBase data) {
                handlePaper((ExamPaper) data);
            }

            public void handlePaper(ExamPaper paper) {
                // Marks the teacher loaded so later taps can be served from map.
                me.isInit = true;
                linearLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Cached even when not displayed, so selecting this row later needs no new
                // request.
                map.put(position, paper);
                // Drops display of stale responses. Example: row 0 is loading, the user taps row 2
                // so Mpostion becomes 2; row 0's paper is stored at map[0] and the method returns
                // without touching challenge_two.
                if (position != Mpostion) {
                    return;
                }
                challenge_two.setVisibility(View.VISIBLE);
                progressBar2.setVisibility(View.GONE);
                challenge_two.setAdapter(new PaperQuestionAdapter(paper));
            }

            // On failure no paper is cached, so tapping the row again retries. Until then
            // challenge_two stays hidden behind progressBar2.
            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

            }
        });
    }

    /**
     * One row per exam in paper.data.questionExamList; the adapter holds a single paper and is
     * rebuilt for each teacher switch.
     */
    class PaperQuestionAdapter extends RecyclerView.Adapter<PaperQuestionAdapter.PaperViewHolder> {
        ExamPaper paper;

        PaperQuestionAdapter(ExamPaper paper) {
            this.paper = paper;

        }

        @Override
        public PaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public PaperViewHolder createHolder(ViewGroup parent, int viewType) {
            return new PaperViewHolder(LayoutInflater.from(ChallengeTeacherActivity.this).inflate(R.layout.challenge_item_two, parent, false));
        }

        @Override
        public void onBindViewHolder(PaperViewHolder holder, int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(PaperViewHolder holder, int position) {
            final ExamPaper.Examp examp = paper.data.questionExamList.get(position);
            holder.titleView.setText(examp.name);
            // A count of 12 displays as "12人已参与".
            holder.numView.setText(examp.count + "人已参与");
            // The time is cleared explicitly for an empty start time because recycled holders
            // could still show a previous row's time.
            if (!TextUtils.isEmpty(examp.startTime)) {
                holder.timeView.setText(DateUtils.getString(examp.startTime));
            } else {
                holder.timeView.setText("");
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the exam through ExamBusiness.getExam, using the exam's id and
                    // examModel.
                    new ExamBusiness().getExam(activity, examp.id, examp.examModel);
                }
            });
        }

        @Override
        public int getItemCount() {
            return paper.data.questionExamList.size();
        }

        class PaperViewHolder extends RecyclerView.ViewHolder {
            TextView titleView;
            TextView numView;
            TextView timeView;
            RelativeLayout container;


            public PaperViewHolder(View itemView) {
                super(itemView);
                titleView = (TextView) itemView.findViewById(R.id.challenge_two_title);
                numView = (TextView) itemView.findViewById(R.id.challenge_two_num);
                timeView = (TextView) itemView.findViewById(R.id.challenge_two_time);
                container = (RelativeLayout) itemView.findViewById(R.id.challenge_two_r);
            }
        }

    }

    /**
     * Reads recommend.data directly, so it is only installed after handleRecommend has stored a
     * non-empty list.
     */
    class TeacherAdapter extends RecyclerView.Adapter<TeacherAdapter.TeacherViewHolder> {
        TeacherAdapter() {

        }

        @Override
        public TeacherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public TeacherViewHolder createHolder(ViewGroup parent, int viewType) {
            return new TeacherViewHolder(LayoutInflater.from(ChallengeTeacherActivity.this).inflate(R.layout.challenge_item_one, parent, false));
        }

        @Override
        public void onBindViewHolder(final TeacherViewHolder holder, final int position) {
            bindHolder(holder, position);
        }

        public void bindHolder(final TeacherViewHolder holder, final int position) {
            final Me teacher = recommend.data.get(position);
            // The selected row gets a white background, and every other row gets a_bg;
            // notifyDataSetChanged in the click handler reapplies this to all rows.
            if (position == Mpostion) {
                holder.container.setBackgroundResource(R.color.white);
            } else {
                holder.container.setBackgroundResource(R.color.a_bg);
            }
            GeneralUtil.setIcon(activity, teacher, holder.iconView);
            // The nickname is preferred; user_name is the fallback when it is empty.
            if (!TextUtils.isEmpty(teacher.nick_name)) {
                holder.nameView.setText(teacher.nick_name);
            } else {
                holder.nameView.setText(teacher.user_name);
            }
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Mpostion = position;
                    notifyDataSetChanged();
                    // Cached papers are shown only when the teacher is marked loaded and its map
                    // entry exists. The first teacher is marked loaded before its response
                    // arrives, so tapping it early falls to the else branch and requests again.
                    if (teacher.isInit && map.get(Mpostion) != null) {
                        challenge_two.setVisibility(View.VISIBLE);
                        progressBar2.setVisibility(View.GONE);
                        challenge_two.setAdapter(new PaperQuestionAdapter(map.get(Mpostion)));
                    } else {
                        // The paper list is hidden behind progressBar2 until handlePaper for this
                        // position shows it.
                        challenge_two.setVisibility(View.GONE);
                        progressBar2.setVisibility(View.VISIBLE);
                        request(teacher.userId, teacher, Mpostion);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Row count comes straight from recommend.data, the list that initData checked for
            // non-empty.
            return recommend.data.size();
        }

        class TeacherViewHolder extends RecyclerView.ViewHolder {
            TextView nameView;
            CircleIcon iconView;
            LinearLayout container;

            public TeacherViewHolder(View itemView) {
                super(itemView);
                nameView = (TextView) itemView.findViewById(R.id.challenge_one_name);
                iconView = (CircleIcon) itemView.findViewById(R.id.challenge_one_icon);
                container = (LinearLayout) itemView.findViewById(R.id.challenge_one_l);
            }
        }
    }
}
