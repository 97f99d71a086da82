package com.teldavik.teldavik;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teldavik.teldavik.activity.MainActivity;
import com.teldavik.teldavik.activity.PDFLollipopActivity;
import com.teldavik.teldavik.activity.SplashActivity;
import com.teldavik.teldavik.activity.Y_PostActivity;
import com.teldavik.teldavik.page.spitslot.SpitslotPageManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forum tab (issue 16): posts by category, a post and its replies, replying, posting, my posts. */
public class ForumTest extends AppTestBase {

    private MainActivity main;

    @Before
    public void freshForum() {
        SpitslotPageManager.instance = null; // a new process: the page cache starts empty
    }

    /** From the launcher with a stored user to the forum tab; answers the list of its current page. */
    private RecyclerView forum() throws Exception {
        storeUser();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(1100);
        main = next(splash, MainActivity.class);
        main.findViewById(R.id.main_tab_spitslot).performClick();
        RecyclerView list = (RecyclerView) SpitslotPageManager.getInstance(main).getPage(0).findViewById(R.id.page_spitslot_recyclerview);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
        idleFor(100);
        return list;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible text of a view tree, one line a TextView. */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(text(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    @Test
    public void forumTabListsPinnedPostsFirst() throws Exception {
        RecyclerView list = forum();
        assertEquals(3, list.getAdapter().getItemCount());
        assertTrue(text(row(list, 0)).contains("【置顶】行测备考经验汇总"));
        assertTrue(text(row(list, 1)).contains("数量关系总是做不完怎么办？"));
        assertTrue(text(row(list, 2)).contains("没有更多帖子了"));
    }

    @Test
    public void postShowsRepliesNestedRepliesAndOpensItsAttachment() throws Exception {
        RecyclerView list = forum();
        row(list, 1).performClick();
        Y_PostActivity post = next(main, Y_PostActivity.class);
        RecyclerView replies = (RecyclerView) post.findViewById(R.id.activity_post_recyclerview);
        idleUntil(() -> replies.getAdapter().getItemCount() == 3);
        String reply = text(row(replies, 1));
        assertTrue(reply, reply.contains("先做有把握的题") && reply.contains("谢谢老师！") && reply.contains("数量关系讲义.pdf"));
        View file = row(replies, 1).findViewById(R.id.post_reply_file_text);
        ((View) file.getParent()).performClick();
        idleUntil(() -> ((View) file.getParent()).findViewById(R.id.post_reply_file_progress).getVisibility() == View.GONE);
        ((View) file.getParent()).performClick();
        assertEquals(PDFLollipopActivity.class.getName(), shadowOf(post).getNextStartedActivity().getComponent().getClassName());
    }
}
