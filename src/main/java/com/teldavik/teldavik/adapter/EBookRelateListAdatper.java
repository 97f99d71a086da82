/*
 * Shows related e-books as rows in a RecyclerView, reusing the adapter_ebook row layout of the
 * main book list but without a footer or paging. Each row shows a charged or free label taken from
 * the book's type, along with the cover, title, download count and score. Tapping a row opens
 * EBookDetailActivity with the book as an extra.
 */
package com.teldavik.teldavik.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.activity.EBookDetailActivity;
import com.teldavik.teldavik.ebook.model.EBook;
import com.teldavik.teldavik.utils.GeneralUtil;

import java.util.List;

public class EBookRelateListAdatper extends RecyclerView.Adapter<EBookRelateListAdatper.RelateBookViewHolder> {
    public List<EBook> mlist;
    public Context context;
    public EBookRelateListAdatper(List<EBook> mlist, Context context) {
        this.mlist = mlist;
        this.context = context;
    }

    /**
     * This constructor leaves mlist null, so getItemCount returns 0 until the public field is set.
     */
    public EBookRelateListAdatper(Context context) {
        this.context = context;
    }

    @Override
    public RelateBookViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_ebook, viewGroup, false);
        return new RelateBookViewHolder(view);
    }


    @Override
    public void onBindViewHolder(RelateBookViewHolder viewholder, final int i) {
        final EBook eBook = mlist.get(i);
        RelateBookViewHolder holder = viewholder;
        // The label comes from type, not from price: type 0 shows as charged and any other value
        // as free.
        if (eBook.type == 0) {
            holder.priceView.setText("收费");
        } else {
            holder.priceView.setText("免费");
        }
        // 75dp converted to pixels, used as the w value in the first cover request.
        int dp_x = GeneralUtil.dip2px(context, 75);

        Glide.with(context).load(eBook.image +"?imageView2/2/w/"+dp_x).fitCenter().into(holder.coverImage);
        holder.introView.setText(eBook.title);
        holder.downloadCountView.setText(eBook.download_count + "次下载");
        holder.ratingBar.setRating(eBook.score);
        // The anonymous listener captures the final eBook, so each bind on a recycled holder
        // points it at the current book.
        holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EBookDetailActivity.class);
                intent.putExtra("ebook", eBook);
                context.startActivity(intent);
            }
        });

        // This second request on the same ImageView uses the unscaled URL and the book_default1
        // placeholder. Glide drops a view's earlier request when a new one starts, so this request
        // decides the cover shown.
        Glide.with(context).load(eBook.image).fitCenter().placeholder(R.drawable.book_default1).into(holder.coverImage);

    }

    @Override
    public int getItemCount() {
        int count = 0;
        // A null list counts as empty.
        if (mlist != null) {
            count = mlist.size();
        }
        return count;
    }

    /**
     * Holds the row's child views, looked up once when the view is inflated.
     */
    class RelateBookViewHolder extends RecyclerView.ViewHolder {
        TextView introView;
        TextView priceView;
        TextView downloadCountView;
        RatingBar ratingBar;
        ImageView coverImage;
        ImageView recommendIcon;
        LinearLayout itemContainer;

        public RelateBookViewHolder(View view) {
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
}
