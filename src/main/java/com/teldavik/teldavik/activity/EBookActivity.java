/*
 * Loads the e-book category tree from the server and shows it in two linked lists: the top-level
 * categories in a vertical list and the children of the selected one in a two-column grid.
 * Mpostion holds the selected top-level index and drives both adapters. Until the request succeeds
 * bcb stays null and no adapter is set, since both read bcb.data. Tapping a category re-highlights
 * the list and rebuilds the grid. Tapping a grid cell or the "all" row opens EBookListActivity,
 * and the right-hand title text opens BookShelfActivity.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.EbookRequst;
import com.teldavik.teldavik.ebook.BookShelfActivity;
import com.teldavik.teldavik.ebook.model.BookCategoryBean;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.MItemDecoration;

import cz.msebera.android.httpclient.Header;

public class EBookActivity extends BaseActivity{
    public RecyclerView lRecyclerView,gRecyclerView;
    // 存放分类
    public BookCategoryBean bcb;
    public TextView ebook_lib_error;
    public ProgressBar ebook_lib_prob;
    /**
     * Starts at 0, so the first category is highlighted when the list first appears.
     */
    public int Mpostion; // 当前分类
    public RelativeLayout ll_book_all;
    public LinearLayout ll;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examlib);
        bindVies();
        queryClassic();
    }

    private void bindVies(){
        setTitle("电子书");
        requestBackButton();
        requestTextRight("书架", v -> startActivity(new Intent(EBookActivity.this,BookShelfActivity.class)));
        ebook_lib_error = (TextView)findViewById(R.id.ebook_lib_error);
        lRecyclerView = (RecyclerView) findViewById(R.id.list_recyclerview);
        gRecyclerView = (RecyclerView) findViewById(R.id.grid_recyclerview);
        ll_book_all = (RelativeLayout)findViewById(R.id.ll_book_all);
        // The category id and name are attached only when data has loaded; a tap before that opens
        // the list screen with no extras.
        ll_book_all.setOnClickListener(v -> {
            Intent intent = new Intent(EBookActivity.this,EBookListActivity.class);
            if(bcb!=null && bcb.data!=null ){
                intent.putExtra("topId", bcb.data.get(Mpostion).id);
                intent.putExtra("name",bcb.data.get(Mpostion).name);
            }
            startActivity(intent);
        });
        // Only made visible in showCategories, once the categories have arrived.
        ll = (LinearLayout)findViewById(R.id.examlib_percentrelativelayout);
        ebook_lib_prob = (ProgressBar)findViewById(R.id.ebook_lib_prob);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The grid shows two children per row.
        gRecyclerView.setLayoutManager(new GridLayoutManager(this,2));
        lRecyclerView.addItemDecoration(new MItemDecoration(this,1));
    }

    protected void queryClassic() {
        EbookRequst.queryClassic(new TextHttpResponseHandler(BookCategoryBean.class) {
            @Override
            public void onSuccess(ModelBase modelBase) {
                // The handler was given BookCategoryBean.class, so the parsed model is cast back
                // to that type.
                showCategories((BookCategoryBean) modelBase);
            }

            public void showCategories(BookCategoryBean cat) {
                bcb = cat;
                ll.setVisibility(View.VISIBLE);
                ebook_lib_prob.setVisibility(View.GONE);
                // Fresh adapters are created only here, after bcb is set, because their item
                // counts read bcb.data.
                lRecyclerView.setAdapter(new ClassifyAdapter());
                gRecyclerView.setAdapter(new GridAdapter());
            }

            @Override
            public void onException() {
                // Like a failure with no response, this path hides the progress bar and shows the error text.
                ebook_lib_prob.setVisibility(View.GONE);
                ebook_lib_error.setVisibility(View.VISIBLE);
                ebook_lib_error.setText("木有加载粗来");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
                ebook_lib_prob.setVisibility(View.GONE);
                ebook_lib_error.setVisibility(View.VISIBLE);
                // Status 0 means no response; it shows the same load-failure text as 200–399, for
                // example a body that could not be handled.
                if(statusCode==0){
                    ebook_lib_error.setText("木有加载粗来");
                }else if (200 <= statusCode && statusCode < 400) { // 200-400请求成功
                    ebook_lib_error.setText("木有加载粗来");
                } else if (statusCode >= 400 && statusCode < 500) { // 400-500客户端请求异常
                    ebook_lib_error.setText("客户端请求异常");
                } else if (statusCode >= 500) { // 服务器异常
                    ebook_lib_error.setText("服务器异常");
                }
            }

        });
    }

    class ClassifyAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateClassifyHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindClassifyHolder((ClassifyViewHolder) holder,position);
        }

        public ClassifyViewHolder inflateClassifyHolder(ViewGroup parent, int viewType){
            return new ClassifyViewHolder(LayoutInflater.from(EBookActivity.this).inflate(R.layout.item_examlib, parent, false));
        }

        public void bindClassifyHolder(ClassifyViewHolder holder,int position){
            // Holders are recycled, so both branches set background, colour and indicator;
            // otherwise a reused row could keep the highlight.
            if(position == Mpostion){
                holder.numberText.setBackgroundResource(R.color.white);
                holder.v.setVisibility(View.VISIBLE);
                holder.numberText.setTextColor(getResources().getColor(R.color.item_classify_text_selected));
            }else{
                holder.numberText.setTextColor(getResources().getColor(R.color.item_classify_text_normal));
                holder.numberText.setBackgroundResource(R.color.bg_uniform);
                holder.v.setVisibility(View.GONE);
            }
            holder.numberText.setText(bcb.data.get(position).name);
            holder.numberText.setOnClickListener(v -> onClassifySelected(position, v));
        }

        private void onClassifySelected(int position,View view){
            // notifyDataSetChanged redraws every row so the highlight moves; the grid gets a new
            // adapter because its contents depend on Mpostion.
            Mpostion = position;
            notifyDataSetChanged();
            gRecyclerView.setAdapter(new GridAdapter());
        }

        @Override
        public int getItemCount() {
            return bcb.data.size();
        }

        class ClassifyViewHolder extends RecyclerView.ViewHolder{
            TextView numberText;
            ImageView v;
            public ClassifyViewHolder(View itemView) {
                super(itemView);
                numberText = (TextView) itemView.findViewById(R.id.id_num);
                v = (ImageView) itemView.findViewById(R.id.v_subject_mallhomepage);
            }
        }
    }

    class GridAdapter extends RecyclerView.Adapter{
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateGridHolder(parent,viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGridHolder((GridViewHolder) holder, position);
        }

        public GridViewHolder inflateGridHolder(ViewGroup parent, int viewType){
            return new GridViewHolder(LayoutInflater.from(EBookActivity.this).inflate(R.layout.item_examlib_grid,parent,false));
        }

        public void bindGridHolder(GridViewHolder holder, int position){
            // Reads the child at this position under the currently selected category, so grid
            // positions index that category's child list.
            final BookCategoryBean.BookCategoryBean_Two two = bcb.data.get(Mpostion).child.get(position);
            holder.label.setText(two.name);
            // Appends a query suffix ending in YApp.imagePx to the image URL, shows the default
            // cover while loading, and fits the image inside the cover view.
            Glide.with(activity).load(two.image+"?imageView2/2/w/"+YApp.imagePx).fitCenter().placeholder(R.drawable.ebookdefault).into(holder.cover);
            holder.container.setOnClickListener(v -> onGridItemClick(two, v));
        }

        private void onGridItemClick(BookCategoryBean.BookCategoryBean_Two two, View view){
            Intent intent = new Intent(EBookActivity.this,EBookListActivity.class);
            // The whole child object is passed under "elt", so BookCategoryBean_Two must be
            // Serializable or Parcelable for this putExtra call.
            intent.putExtra("elt", two);
            startActivity(intent);
        }

        @Override
        public int getItemCount() {
            // Recomputed from Mpostion, so it changes whenever another category is selected.
            return bcb.data.get(Mpostion).child.size();
        }

        class GridViewHolder extends RecyclerView.ViewHolder{
            TextView label;
            ImageView cover;
            LinearLayout container;
            public GridViewHolder(View itemView) {
                super(itemView);
                // Looks up this id inside the grid item layout, not in the activity layout that
                // uses the same id for ll.
                container = (LinearLayout) itemView.findViewById(R.id.examlib_percentrelativelayout);
                cover = (ImageView) itemView.findViewById(R.id.item_exambilegrid_imageview);
                label = (TextView) itemView.findViewById(R.id.item_exambile_text);
            }
        }

    }

}
