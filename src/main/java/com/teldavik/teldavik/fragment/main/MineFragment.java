/*
 * Builds the "mine" tab of the main screen. onCreateView inflates the layout, looks up each menu
 * row and wires it to start a screen, then fills in the name, avatar and exam-type label from the
 * current user. The user is read once at creation and again by reflush, which runs when an RxBus
 * event equal to TAG arrives. That bus connection is opened only when the header area is tapped,
 * and it is closed in onDestroyView. onResume decides whether the test-mark row shows, and
 * tintDrawable recolours the left icons of the exam rows.
 */
package com.teldavik.teldavik.fragment.main;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.DailySignActivity;
import com.teldavik.teldavik.activity.DailyTaskActivity;
import com.teldavik.teldavik.activity.ExamCollectionActivity;
import com.teldavik.teldavik.activity.ExamSelectActivity;
import com.teldavik.teldavik.activity.ExamWrongActivity;
import com.teldavik.teldavik.activity.LearnFriendActivity;
import com.teldavik.teldavik.activity.MeDetailActivity;
import com.teldavik.teldavik.activity.MinePostsActivity;
import com.teldavik.teldavik.activity.MyPaper;
import com.teldavik.teldavik.activity.MyPostsActivity;
import com.teldavik.teldavik.activity.MyVodDownLoadActivity;
import com.teldavik.teldavik.activity.SearchActivity;
import com.teldavik.teldavik.activity.SetActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.ebook.BookShelfActivity;
import com.teldavik.teldavik.model.User;
import com.teldavik.teldavik.rxbus.RxBus;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.view.CircleIcon;
import com.teldavik.teldavik.view.ItemMe;

import rx.Subscription;
import rx.observables.ConnectableObservable;

public class MineFragment extends MainFragment {
    public static final String TAG = "MineFragment";
    View rootView;

    ItemMe me_vod_cache, me_exam_friend, me_bookshelf, me_posts, me_set, exam_wrong, exam_collection, exam_paper, exam_test,
            exam_search;
    RelativeLayout iv_bg;
    public RelativeLayout iv_bg_daily;
    TextView me_name, signature;
    CircleIcon icon;
    ItemMe vouchers;
    public ItemMe me_test_mark;
    /**
     * Snapshot of the current user, replaced only in onCreateView and reflush. When it is null,
     * the name, avatar and label keep their layout defaults.
     */
    User user;
    public TextView me_daily_task;
    /**
     * Set true in onActivityCreated and never reset here, so it stays false until the host
     * activity has finished creating.
     */
    public boolean isCreatView;
    /**
     * Live connection to the RxBus stream opened by rxBus. It is null when none is open, and both
     * rxBus and onDestroyView check that before unsubscribing.
     */
    private Subscription busSubscription;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        user = YApp.getCurrentUser();
        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against the container, and the view is not attached here.
        rootView = inflater.inflate(R.layout.activity_me, null);

        me_name = (TextView) rootView.findViewById(R.id.me_name);
        iv_bg_daily = (RelativeLayout) rootView.findViewById(R.id.iv_bg_daily);
        iv_bg = (RelativeLayout) rootView.findViewById(R.id.iv_bg);
        me_bookshelf = (ItemMe) rootView.findViewById(R.id.me_bookshelf);
        me_posts = (ItemMe) rootView.findViewById(R.id.me_posts);
        me_set = (ItemMe) rootView.findViewById(R.id.me_set);
        exam_wrong = (ItemMe) rootView.findViewById(R.id.exam_wrong);
        exam_collection = (ItemMe) rootView.findViewById(R.id.exam_collection);
        exam_paper = (ItemMe) rootView.findViewById(R.id.exam_paper);
        exam_test = (ItemMe) rootView.findViewById(R.id.exam_test);
        exam_search = (ItemMe) rootView.findViewById(R.id.exam_search);
        me_vod_cache = (ItemMe) rootView.findViewById(R.id.me_vod_cache);
        me_vod_cache.setOnClickListener((view) -> StartAct(MyVodDownLoadActivity.class));
        me_exam_friend = (ItemMe) rootView.findViewById(R.id.me_exam_friend);
        signature = (TextView) rootView.findViewById(R.id.signature);
        me_daily_task = (TextView) rootView.findViewById(R.id.me_daily_task);
        me_daily_task.setOnClickListener((view) -> StartAct(DailyTaskActivity.class));
        // Guarded because there may be no current user; the same null check comes back below for
        // the name and avatar.
        if (user != null) {
            signature.setText(user.data.exam_type_name);
        }
        icon = (CircleIcon) rootView.findViewById(R.id.me_icon);
        rootView.findViewById(R.id.me_question).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mActivity, WebViewActivity.class);
                // Uses the same URL extra key as the order and vouchers rows. This row also sets
                // the self-adapting title flag instead of passing a fixed title string.
                intent.putExtra("WebViewActivity_url", ApiConstants.ming_question);
                intent.putExtra("WebViewActivity_selfAdapterTitle", true);
                startActivity(intent);
            }
        });
        me_set.setOnClickListener((view) -> StartAct(SetActivity.class));
        me_posts.setOnClickListener((view) -> startActivity(MyPostsActivity.class));
        // Subscribes to the bus before opening the detail screen, so any TAG event posted
        // afterwards refreshes the name, avatar and label shown here.
        iv_bg.setOnClickListener((view) -> {
            rxBus();
            StartAct(MeDetailActivity.class);
        });
        me_bookshelf.setOnClickListener((view) -> {//点击跳转书架页面
            Intent intent = new Intent(mActivity, BookShelfActivity.class);
            mActivity.startActivity(intent);
        });
        iv_bg_daily.setOnClickListener((view) -> {
            StartAct(DailySignActivity.class);
        });
        exam_test.setOnClickListener((view) -> {
            StartAct(MyPaper.class);
        });
        // All exam rows get the same tint colour. exam_test and exam_paper load the same drawable
        // resource, and each tintDrawable call returns its own mutated copy.
        exam_test.setLeftDrawble(tintDrawable(R.drawable.exam_text, R.color.imageb));
        exam_paper.setLeftDrawble(tintDrawable(R.drawable.exam_text, R.color.imageb));
        exam_wrong.setLeftDrawble(tintDrawable(R.drawable.exam_wrong_1, R.color.imageb));
        exam_collection.setLeftDrawble(tintDrawable(R.drawable.exam_collection, R.color.imageb));
        exam_search.setLeftDrawble(tintDrawable(R.drawable.exam_tool_search, R.color.imageb));
        // Opens the same MyPaper screen as exam_test, but adds the extra "paper" with value
        // "mpaper"; that extra is the only difference between the two rows.
        exam_paper.setOnClickListener((view) -> {
            Intent intent = new Intent(mActivity, MyPaper.class);//我的试卷
            intent.putExtra("paper", "mpaper");
            mActivity.startActivity(intent);

        });
        exam_wrong.setOnClickListener((view) -> StartAct(ExamWrongActivity.class));
        exam_collection.setOnClickListener((view) -> StartAct(ExamCollectionActivity.class));
        exam_search.setOnClickListener((view) -> StartAct(SearchActivity.class));
        vouchers = (ItemMe) rootView.findViewById(R.id.vouchers);
        vouchers.setOnClickListener((view) -> {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("WebViewActivity_title", "代金券");
            intent.putExtra("WebViewActivity_url", ApiConstants.vouchers);
            startActivity(intent);
        });
        me_test_mark = (ItemMe) rootView.findViewById(R.id.me_test_mark);
        me_test_mark.setOnClickListener((view) -> {
            // Passes the fixed value 1002 under the MinePostsActivity_INTENT_FROM key. This row
            // can be hidden by onResume, so the listener only fires while it is visible.
            mActivity.startActivity(new Intent(mActivity, MinePostsActivity.class)
                    .putExtra("MinePostsActivity_INTENT_FROM", 1002));
        });
        me_exam_friend.setOnClickListener((view) -> {
            Intent intent = new Intent(mActivity, LearnFriendActivity.class);
            mActivity.startActivity(intent);
        });
        rootView.findViewById(R.id.me_order).setOnClickListener((view) -> {
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("WebViewActivity_url", ApiConstants.ORDER_URL);
            startActivity(intent);
        });

        if (user != null) {
            me_name.setText(GeneralUtil.getMeName(user));
            GeneralUtil.setIcon(mActivity, user.data, icon);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isCreatView = true;
    }


    @Override
    public void comeToShow() {
        setDefaultToolbar();
        setTitle("我的");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-evaluated on every resume using the stored user, which is only as fresh as the last
        // onCreateView or reflush. GONE rather than INVISIBLE, so the hidden row frees its space.
        if (ExamSelectActivity.needChangUi(user)) {
            me_test_mark.setVisibility(View.VISIBLE);
        } else {
            me_test_mark.setVisibility(View.GONE);
        }
    }

    /**
     * Re-reads the current user and rewrites the label, name and avatar. It does not touch the
     * test-mark row, whose visibility changes only on the next onResume.
     */
    public void reflush() {
        user = YApp.getCurrentUser();
        if (user != null) {
            signature.setText(user.data.exam_type_name);
            me_name.setText(GeneralUtil.getMeName(user));
            GeneralUtil.setIcon(mActivity, user.data, icon);
        }
    }


    public void rxBus() {
        // Dropping any earlier connection first means repeated taps on the header keep a single
        // bus connection. Without it, listeners would stack up and each would call reflush.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
        }
        // publish gives a connectable stream. The handler is attached before connect, so no event
        // slips through between connecting and subscribing. connect returns the handle that later
        // disconnects it from the bus.
        ConnectableObservable<Object> connectableObservable = RxBus.getRxBusSingleton().publish();
        connectableObservable.subscribe(this::onRxBusEvent);
        busSubscription = connectableObservable.connect();
    }

    final void onRxBusEvent(Object o) {
        // Any event not equal to the TAG string is ignored. Example: posting "MineFragment" calls
        // reflush, while posting any other object does nothing.
        if (o.equals(TAG)) {
            reflush();
        }
    }


    @Override
    public void onDestroyView() {
        // Closed before the views are released, so a later TAG event cannot call reflush on this
        // fragment's old views. It is reset to null so neither rxBus nor a repeat call here
        // unsubscribes it twice.
        if (busSubscription != null) {
            busSubscription.unsubscribe();
            busSubscription = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    public Drawable tintDrawable(int drawableRes, int tintColorRes) {
        // mutate gives this drawable its own state, so tinting it does not recolour other
        // drawables loaded from the same resource. DrawableCompat.wrap lets setTintList work on
        // older platform versions as well.
        Drawable src = getResources().getDrawable(drawableRes).mutate();
        Drawable dst = DrawableCompat.wrap(src);
        DrawableCompat.setTintList(dst, ColorStateList.valueOf(getResources().getColor(tintColorRes)));
        return dst;
    }
}
