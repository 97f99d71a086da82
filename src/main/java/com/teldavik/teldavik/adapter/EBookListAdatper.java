/*
 * Lists e-books in a RecyclerView. When built from an EBookListActivity, it adds one footer row
 * that mirrors that activity's loadState for paged loading. Positions 0 to size-1 are book rows;
 * position size is the footer, which getItemViewType picks and which is bound from
 * activity.loadState. Tapping a book opens EBookDetailActivity with the book as an extra. Tapping
 * a failed footer calls getData on the activity and switches the footer back to loading.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.EBookDetailActivity;
import com.teldavik.teldavik.activity.EBookListActivity;
import com.teldavik.teldavik.ebook.model.EBook;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.util.List;

public class EBookListAdatper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view type codes are returned by getItemViewType and switched on in onCreateViewHolder;
     * they only need to differ from each other.
     */
    private final int itemType = 2;
    private final int footerType = 3;
    public List<EBook> mlist;
    public Context context;
    /**
     * Null unless the single-argument constructor was used. getItemCount relies on this to leave
     * out the footer.
     */
    private EBookListActivity activity;

    public EBookListAdatper(List<EBook> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;
    }

    /**
     * Only this constructor sets activity. Footer rows read activity.loadState, so only a list
     * built here has a footer.
     */
    public EBookListAdatper(Context context) {
        this.context = context;
        // The cast throws ClassCastException unless context is an EBookListActivity.
        activity = (EBookListActivity) context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        View view;
        // Only the two codes from getItemViewType reach this switch; any other type would return a
        // null holder.
        switch (type) {
            case itemType:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_ebook, null);
                holder = new BookViewHolder(view);
                break;
            case footerType:
                view = View.inflate(viewGroup.getContext(), R.layout.item_recycler_footer, null);
                holder = new FooterViewHolder(view);
                break;
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        EBook ebook = null;
        // Only the footer position equals mlist.size(). There eBook stays null, and the footer
        // branch never reads it.
        if (i != mlist.size()) {
            ebook = mlist.get(i);
        }
        final EBook eBook = ebook;
        switch (getItemViewType(i)) {
            case itemType:
                BookViewHolder holder = (BookViewHolder) viewholder;
                // price is an integer string in hundredths: "1250" shows ¥ 12.5 and "199" shows ¥
                // 1.99. Empty or "0" shows the free label. A non-integer string makes
                // Integer.parseInt throw.
                if (!TextUtils.isEmpty(eBook.price) && !eBook.price.equals("0")) {
                    holder.priceView.setText(Html.fromHtml("&yen " + Integer.parseInt(eBook.price) / 100.0));
                } else {
                    holder.priceView.setText("免费");
                }
                // 75dp converted to pixels, passed as the w value of the imageView2 query appended
                // to the cover URL.
                int dp_x = GeneralUtil.dip2px(context, 75);

                Glide.with(context).load(eBook.image + "?imageView2/2/w/" + dp_x).fitCenter().placeholder(R.drawable.book_default1).into(holder.coverImage);
                holder.introView.setText(eBook.title);
                holder.downloadCountView.setText(eBook.download_count + "次下载");
                holder.ratingBar.setRating(eBook.score);
                // eBook is final so the lambda can capture it. Each bind replaces the listener
                // left on a recycled row.
                holder.itemContainer.setOnClickListener(v -> openDetail(eBook, v));
                break;
            case footerType:
                final FooterViewHolder footerHolder = (FooterViewHolder) viewholder;
                // States 0, 1 and 4 show the loading text, 3 offers a retry, and 2 shows that
                // nothing more is left. Any other value leaves the recycled footer as it was.
                switch (activity.loadState) {
                    case 1:
                    case 0:
                    case 4:
                        footerHolder.loadProgress.setVisibility(View.VISIBLE);
                        footerHolder.loadText.setVisibility(View.VISIBLE);
                        footerHolder.loadText.setText("正在加载...");
                        footerHolder.itemView.setClickable(false);
                        break;
                    case 3:
                        footerHolder.loadProgress.setVisibility(View.GONE);
                        footerHolder.loadText.setText("加载失败,点击重新加载");
                        footerHolder.itemView.setClickable(true);
                        // This listener stays on the recycled footer until it is replaced. In the
                        // other states it is disabled only by turning clickability off.
                        footerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ((EBookListActivity) context).getData();
                                // Setting loadState to 1 and notifying rebinds the footer into the
                                // loading state at once. Turning click off blocks repeated retries
                                // until the next failure.
                                activity.loadState = 1;
                                EBookListAdatper.this.notifyDataSetChanged();
                                footerHolder.itemView.setClickable(false);
                            }
                        });
                        break;
                    case 2:
                        footerHolder.loadProgress.setVisibility(View.GONE);
                        footerHolder.loadText.setText("没有更多了");
                        footerHolder.itemView.setClickable(false);
                        break;
                }
                break;
        }
    }

    final void openDetail(EBook ebook, View view) {
        Intent intent = new Intent(context, EBookDetailActivity.class);
        // putExtra only accepts EBook because it is Serializable or Parcelable. The book is passed
        // under the key "ebook".
        intent.putExtra("ebook", ebook);
        context.startActivity(intent);
    }


    @Override
    public int getItemCount() {
        int count;
        if (mlist != null && mlist.size() != 0) {
            // The footer is added only when there is at least one book and an activity whose
            // loadState it shows. An empty or null list shows no rows at all.
            count = mlist.size() + (activity == null ? 0 : 1);
        } else
            count = 0;
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // When activity is null, getItemCount stops at size, so the highest position is size-1 and
        // this branch is never reached for such lists.
        if (position == mlist.size()) {
            return footerType;
        }
        return itemType;
    }

    class BookViewHolder extends RecyclerView.ViewHolder {
        TextView introView;
        TextView priceView;
        TextView downloadCountView;
        RatingBar ratingBar;
        ImageView coverImage;
        ImageView recommendIcon;
        LinearLayout itemContainer;

        public BookViewHolder(View view) {
            super(view);
            introView = (TextView) view.findViewById(R.id.tv_bookhomepage_bookintro);
            priceView = (TextView) view.findViewById(R.id.tv_bookhomepage_free);
            downloadCountView = (TextView) view.findViewById(R.id.tv_bookhomepage_downloadtimes);
            ratingBar = (RatingBar) view.findViewById(R.id.rb_bookhomepage_score);
            coverImage = (ImageView) view.findViewById(R.id.iv_bookhomepage_bookpic);
            recommendIcon = (ImageView) view.findViewById(R.id.iv_bookhomepage_tuijian);
            itemContainer = (LinearLayout) view.findViewById(R.id.ebook_rl);
        }
    }

    class FooterViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar loadProgress;
        public TextView loadText;

        public FooterViewHolder(View view) {
            super(view);
            loadProgress = (ProgressBar) view
                    .findViewById(R.id.refresh_load_footer_progress);
            loadText = (TextView) view
                    .findViewById(R.id.refresh_load_footer_text);
        }
    }
}
