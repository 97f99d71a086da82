/*
 * Shows a two-pane exam library: a vertical list of top-level categories and a two-column grid of
 * the subcategories of whichever category is selected. Startup inflates the layout, binds views,
 * then requests the catalogue; the success callback stores it in examLib and attaches both
 * adapters. The two adapters share examLib and the selected index Mpostion: the list writes
 * Mpostion on click and the grid reads it to choose its items. Separate helpers write and read the
 * category list as a Java-serialized file on external storage.
 */
package com.teldavik.teldavik.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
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
import com.teldavik.teldavik.api.ExamRequst;
import com.teldavik.teldavik.fragment.VideoCachedFragment;
import com.teldavik.teldavik.model.ExamLib;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MItemDecoration;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ExamLibActivity extends BaseActivity {

    public TextView ebook_lib_error;
    public LinearLayout ll;
    public ProgressBar ebook_lib_prob;
    public RecyclerView lRecyclerView;
    public RecyclerView gRecyclerView;
    public VideoCachedFragment vcf;
    /**
     * Index into examLib.data of the highlighted category; it starts at 0, so the first category
     * is selected until the user taps another row.
     */
    public int Mpostion = 0;
    RelativeLayout ll_book_all;
    ExamLib examLib = new ExamLib();
    private ExamCategoryAdapter mAdapter;
    private List<String> mDatas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examlib);
        // Views must be bound before initData runs, because the network callbacks write straight
        // into these fields.
        bindViews();
        initData();

    }

    private void bindViews() {
        setTitle("题库");
        requestBackButton();//返回键
        ebook_lib_error = (TextView) findViewById(R.id.ebook_lib_error);
        ll = (LinearLayout) findViewById(R.id.examlib_percentrelativelayout);
        ebook_lib_prob = (ProgressBar) findViewById(R.id.ebook_lib_prob);
        lRecyclerView = (RecyclerView) findViewById(R.id.list_recyclerview);
        gRecyclerView = (RecyclerView) findViewById(R.id.grid_recyclerview);
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The category list scrolls vertically as one column, while subcategories are laid out two
        // per row.
        gRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        lRecyclerView.addItemDecoration(new MItemDecoration(this, 1));
        ll_book_all = (RelativeLayout) findViewById(R.id.ll_book_all);
        ll_book_all.setVisibility(View.GONE);

    }

    protected void initData() {

        ExamRequst.queryClassic(new TextHttpResponseHandler(ExamLib.class) {
            @Override
            public void onSuccess(ModelBase data) {
                // The handler was built with ExamLib.class, so the parsed model arrives as
                // ModelBase and is cast back here.
                bindExamLib((ExamLib) data);
            }

            public void bindExamLib(ExamLib examLib) {
                // The response replaces the whole model, so both adapters read the new catalogue
                // as soon as they are created just below.
                ExamLibActivity.this.examLib = examLib;
                ll.setVisibility(View.VISIBLE);
                ebook_lib_prob.setVisibility(View.GONE);
                lRecyclerView.setAdapter(new ExamCategoryAdapter());
                gRecyclerView.setAdapter(new ExamGridAdapter());
            }

            @Override
            public void onException() {
                // An exception only hides the spinner; unlike onFailure, it leaves the error text
                // hidden.
                ebook_lib_prob.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                ebook_lib_prob.setVisibility(View.GONE);
                ebook_lib_error.setVisibility(View.VISIBLE);
                // Status 0 and 200–399 share one message, 400–499 gets a client-side message and
                // 500 or above a server message; codes 1–199 match no branch, so the error view
                // shows whatever text the layout gave it.
                if (statusCode == 0) {
                    ebook_lib_error.setText("木有加载粗来");
                } else if (statusCode >= 200 && statusCode < 400) {
                    ebook_lib_error.setText("木有加载粗来");
                } else if (statusCode >= 400 && statusCode < 500) {
                    ebook_lib_error.setText("客户端请求异常  ");
                } else if (statusCode >= 500) {
                    ebook_lib_error.setText("服务器异常  ");
                }
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The action bar's home arrow closes the screen rather than navigating up.
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Writes the entire category list as one serialized object, overwriting any earlier file;
     * every element must be Serializable, otherwise writeObject throws an IOException that is
     * printed and swallowed here.
     */
    private void serializeExamLibraryCatagoryBean(List<ExamLib.ExamLibOne> classify) {
        File examLibFile = new File(getFilePath());
        File parentFile = examLibFile.getParentFile();

        if (!parentFile.exists()) {
            // Missing directories are created first, since FileOutputStream cannot create the
            // parent folder itself.
            parentFile.mkdirs();
        }
        try {
            if (!examLibFile.exists()) {
                examLibFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }


        ObjectOutputStream objectOutputStream = null;
        try {
            objectOutputStream = new ObjectOutputStream(new FileOutputStream(examLibFile));
            objectOutputStream.writeObject(classify);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (objectOutputStream != null) {
                try {
                    objectOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private String getFilePath() {
        // The cache always lives at a fixed name under the external storage root, so writer and
        // reader agree on the file without passing a path between them.
        String absolutePath = Environment.getExternalStorageDirectory() + "/teldavik/" + "ExamLibOne.txt";
        return new String(absolutePath);
    }

    private void loadLocalData() {
        List<ExamLib.ExamLibOne> lists = deserializeExamLibraryCatagoryBean();
        // Local data replaces the model only when it has at least one category; a missing file
        // (null) or an empty list leaves the current data and adapters untouched.
        if (lists != null && lists.size() != 0) {
            // 添加本地数据
            examLib.data = lists;
            lRecyclerView.setAdapter(new ExamCategoryAdapter());
            gRecyclerView.setAdapter(new ExamGridAdapter());
        }
    }

    /**
     * Returns null when the file does not exist, the stored list when it reads cleanly, and an
     * empty list when reading fails with an I/O or class error.
     */
    private List<ExamLib.ExamLibOne> deserializeExamLibraryCatagoryBean() {

        File examLibFile = new File(getFilePath());
        if (!examLibFile.exists()) {
            return null;
        }

        List<ExamLib.ExamLibOne> examLibOnes = new ArrayList<ExamLib.ExamLibOne>();
        //读取数据
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(new File(getFilePath()));
            ObjectInputStream inputStream = new ObjectInputStream(fileInputStream);
            @SuppressWarnings("unchecked")
            List<ExamLib.ExamLibOne> classifies = (List<ExamLib.ExamLibOne>) inputStream.readObject();
            examLibOnes = classifies;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return examLibOnes;
    }


    /**
     * Adapter for the category column; each row's position is an index into examLib.data.
     */
    class ExamCategoryAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCategoryItem((ExamCategoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createCategoryViewHolder(parent, viewType);
        }

        public ExamCategoryViewHolder createCategoryViewHolder(ViewGroup parent, int viewType) {
            return new ExamCategoryViewHolder(LayoutInflater.from(ExamLibActivity.this).inflate(R.layout.item_examlib, parent, false));
        }

        public void bindCategoryItem(final ExamCategoryViewHolder holder, final int position) {
            // Exactly one row looks selected: the one whose position equals Mpostion gets a white
            // background, the icon and the selected text colour, and every other row is reset,
            // which matters because recycled holders keep the styling of their previous row.
            if (position == Mpostion) {
                holder.titleText.setBackgroundResource(R.color.white);
                holder.iconView.setVisibility(View.VISIBLE);
                holder.titleText.setTextColor(getResources().getColor(R.color.item_classify_text_selected));
            } else {
                holder.titleText.setTextColor(getResources().getColor(R.color.item_classify_text_normal));
                holder.titleText.setBackgroundResource(R.color.bg_uniform);
                holder.iconView.setVisibility(View.GONE);
            }
            holder.titleText.setText(examLib.data.get(position).name);
            holder.titleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Example: tapping row 2 sets Mpostion to 2, redraws every row so that row 2
                    // alone is highlighted, and replaces the grid adapter so the grid shows
                    // examLib.data.get(2).child.
                    Mpostion = position;
                    notifyDataSetChanged();
                    gRecyclerView.setAdapter(new ExamGridAdapter());
                }
            });
        }

        @Override
        public int getItemCount() {
            return examLib.data.size();
        }

        class ExamCategoryViewHolder extends RecyclerView.ViewHolder {

            TextView titleText;
            ImageView iconView;

            public ExamCategoryViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.id_num);
                iconView = (ImageView) itemView.findViewById(R.id.v_subject_mallhomepage);
            }
        }
    }

    /**
     * Adapter for the subcategory grid; it reads the children of the category at Mpostion, so it
     * must be recreated or notified whenever Mpostion changes.
     */
    class ExamGridAdapter extends RecyclerView.Adapter {

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGridItem((ExamGridViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createGridViewHolder(parent, viewType);
        }

        public ExamGridViewHolder createGridViewHolder(ViewGroup parent, int viewType) {
            return new ExamGridViewHolder(LayoutInflater.from(ExamLibActivity.this).inflate(R.layout.item_examlib_grid, parent, false));
        }

        public void bindGridItem(ExamGridViewHolder holder, int position) {
            // Position indexes the selected category's child list, not examLib.data.
            final ExamLib.ExamLibTwo elt = examLib.data.get(Mpostion).child.get(position);
            holder.titleText.setText(elt.name);
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExamLibActivity.this, ExamDetailActivity.class);
                    // The whole subcategory object is passed in the intent, so ExamLibTwo has to
                    // be Serializable or Parcelable and ExamDetailActivity must read it back under
                    // the key "elt".
                    intent.putExtra("elt", elt);
                    startActivity(intent);
                }
            });
            // The thumbnail width is requested in pixels: if dip2px returns 180 for 60 dp on a
            // given screen, the URL becomes the image address followed by ?imageView2/2/w/180.
            int size = GeneralUtil.dip2px(ExamLibActivity.this, 60.0F);
            String url = elt.image + "?imageView2/2/w/" + size;
            // exam_default appears while the image loads and again if loading fails, so a cell is
            // never left blank.
            Glide.with(ExamLibActivity.this).load(url).error(R.drawable.exam_default).placeholder(R.drawable.exam_default)
                    .fitCenter().into(holder.imageView);

        }

        @Override
        public int getItemCount() {
            // Without this check, get(Mpostion) would throw when the catalogue has no categories;
            // with it an empty catalogue yields an empty grid.
            if (examLib.data.isEmpty()) {
                return 0;
            }
            return examLib.data.get(Mpostion).child.size();
        }

        class ExamGridViewHolder extends RecyclerView.ViewHolder {
            LinearLayout itemLayout;
            ImageView imageView;
            TextView titleText;

            public ExamGridViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.examlib_percentrelativelayout);

                imageView = (ImageView) itemView.findViewById(R.id.item_exambilegrid_imageview);
                titleText = (TextView) itemView.findViewById(R.id.item_exambile_text);
            }

        }
    }
}
