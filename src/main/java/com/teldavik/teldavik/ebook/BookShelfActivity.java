/*
 * Builds the e-book shelf screen, which merges books stored in the local EbookDbUtil database with
 * the list returned by the server and shows them in a grid. Startup runs in a fixed order: the
 * local list is loaded and padded with empty placeholder entries, the adapter is bound, and only
 * then is the server list fetched. The merge reports local-only ids back to the server, then saves
 * server-only books locally. Grid taps open a finished book in FBReader or the PDF viewer, show
 * the detail page, or start or pause a download through the shared DownLoadManager. A receiver
 * registered for reader broadcasts handles displayId lookups, web links, crash events and
 * reading-time logs.
 */
package com.teldavik.teldavik.ebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.teldavik.teldavik.Manifest;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.activity.BarcodeScanActivity;
import com.teldavik.teldavik.activity.BaseActivity;
import com.teldavik.teldavik.activity.EBookActivity;
import com.teldavik.teldavik.activity.EBookDetailActivity;
import com.teldavik.teldavik.activity.PDFLollipopActivity;
import com.teldavik.teldavik.activity.WebViewActivity;
import com.teldavik.teldavik.api.AddLog;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.api.EbookRequst;
import com.teldavik.teldavik.common.DownLoadBack;
import com.teldavik.teldavik.db.EbookDbUtil;
import com.teldavik.teldavik.ebook.model.BookDetail;
import com.teldavik.teldavik.ebook.model.EbookDetailList;
import com.teldavik.teldavik.greendao.Ebook_Download_Info;
import com.teldavik.teldavik.model.ModelBase;
import com.teldavik.teldavik.model.barcode.BarcodeResult;
import com.teldavik.teldavik.utils.AsyncHttpClientHelper;
import com.teldavik.teldavik.utils.DownLoadManager;
import com.teldavik.teldavik.utils.GeneralUtil;
import com.teldavik.teldavik.utils.MD5;
import com.teldavik.teldavik.utils.SpUtil;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.view.ContentGridView;
import com.teldavik.teldavik.widget.YProgressDialog;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.geometerplus.android.fbreader.FBReader;
import org.json.JSONException;
import org.json.JSONObject;

public class BookShelfActivity extends BaseActivity {
    /**
     * Backing list for the grid: real shelf entries followed by placeholder Ebook_Download_Info
     * objects that have no book id or state. getView hides a placeholder's cell because its state
     * is null.
     */
    private List<Ebook_Download_Info> currentShelfList;
    private BookShelfGridViewAdapter bookShelfGridViewAdapter;
    public DownLoadManager loadManager;
    public Ebook_Download_Info downloadInfo;
    private boolean isDeleteMode;
    /**
     * First holds the placeholders added by initData so addEbookIf can strip them out; addEbookIf
     * then reuses it to collect the newly created server books before appending them to
     * currentShelfList.
     */
    public List<Ebook_Download_Info> temp;
    private ContentGridView gv_ShelfItems;
    /**
     * Per-iteration flags for the two passes in addEbookIf: they are cleared when a match is found
     * and set back to true after each outer iteration.
     */
    public boolean needReport = true;
    public boolean needAddBookSehlf = true;
    /**
     * Collects local-only book ids, each followed by a comma, for reportEbook; it is a field, so
     * its contents persist across calls to addEbookIf.
     */
    public StringBuilder stringBuilder = new StringBuilder();

    /**
     * initData must run before bindViews so the adapter's first getCount sees the padded list.
     * getBookList must run after bindViews because its callback ends in
     * bookShelfGridViewAdapter.notifyDataSetChanged, which needs the adapter to exist.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadManager = DownloadService.getDownloadManager();
        setContentView(R.layout.activity_bookshelf);
        initData();
        bindViews();
        getBookList();
        registerMReceiver();
    }


    /**
     * 从网络获取数据
     */
    private void getBookList() {
        // The request carries no parameters; the response is parsed as EbookDetailList, and a
        // failure is ignored, so the shelf keeps showing only the local entries.
        RequestParams params = new RequestParams();
        EbookRequst.ebookList(params, new TextHttpResponseHandler(EbookDetailList.class) {
            @Override
            public void onSuccess(ModelBase models) {
                addBooksToShelf((EbookDetailList) models);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }

            // Merges the server's data list into the shelf; see addEbookIf for the rules.
            public void addBooksToShelf(EbookDetailList ebookDetailList) {
                addEbookIf(ebookDetailList.data);
            }
        });
    }

    /**
     * Loads all saved rows and pads the list with empty entries. With 3 saved books the loop runs
     * 9 - 3 = 6 times, giving 9 cells; with 9 or more books nothing is added.
     */
    private void initData() {
        currentShelfList = new ArrayList<>(EbookDbUtil.getInstance(this).queryAll());
        temp = new ArrayList<>();
        int size = currentShelfList.size();
        // The padding count is 9 - size, so at size 9 the loop body never runs even though the
        // test is size < 10.
        if (size < 10) {
            for (int i = 0; i < 9 - size; i++) {
                Ebook_Download_Info ebook = new Ebook_Download_Info();
                temp.add(ebook);
            }
        }
        currentShelfList.addAll(temp);
    }


    /**
     * 与本地数据库中数据对比
     *
     * @param list
     */
    private void addEbookIf(List<BookDetail.BookData> list) {
        // Placeholders are removed first so the comparison loops below see only real shelf
        // entries.
        currentShelfList.removeAll(temp);
        temp.clear();
        /**
         * 从本地书架依次与网络下载书对比，网络列表中不存在的书籍id上报服务器
         */
        for (Ebook_Download_Info ebook : currentShelfList) {
            for (BookDetail.BookData book : list) {
                // A local entry counts as matched when some server book has the same id; an entry
                // whose bookId is null also clears the flag, so it is never reported.
                if (book.id.equals(ebook.getBookId()) || ebook.getBookId() == null) {
                    /**
                     * 若不执行上传服务则置为false
                     */
                    needReport = false;
                }
            }
            // Example: local ids 12, 34 and 56 against server ids 12 and 56 append only "34," to
            // stringBuilder.
            if (needReport) {
                stringBuilder.append(ebook.getBookId() + ",");
            }
            needReport = true;
        }
        // The report is sent only when at least one id was collected.
        if (stringBuilder.length() != 0) {
            reportEbook(stringBuilder.toString());
        }

        /**
         * 判断网络下载书籍是否已经在本地数据库缓存中,若是则跳过,否则就存入数据库
         */
        for (BookDetail.BookData book : list) {
            for (Ebook_Download_Info ebook : currentShelfList) {
                // Any local entry with a null bookId clears the flag for every server book, so in
                // that case no server book is added on this call.
                if (book.id.equals(ebook.getBookId()) || ebook.getBookId() == null) {
                    needAddBookSehlf = false;
                }
            }
            // Server books missing from the shelf are written to the database in the NeverStart
            // state and collected in temp, so they can be appended after the loop without changing
            // currentShelfList while it is being iterated.
            if (needAddBookSehlf) {
                Ebook_Download_Info ebook = new Ebook_Download_Info();
                ebook.setPicUrl(book.image);
                ebook.setBookId(book.id);
                ebook.setDownloadUrl(book.url);
                ebook.setBookName(book.title);
                ebook.setState(DownLoadManager.DownLoadState.NeverStart.toString());
                saveOrUpdateDownLoadDB(ebook);
                temp.add(ebook);
            }
            needAddBookSehlf = true;
        }
        // New server books go after the existing local entries, and padding is then added again
        // with the same 9 - size rule as initData.
        currentShelfList.addAll(temp);
        int size = currentShelfList.size();
        if (size < 10) {
            for (int i = 0; i < 9 - size; i++) {
                Ebook_Download_Info ebook = new Ebook_Download_Info();
                currentShelfList.add(ebook);
            }
        }
        // Redraws the grid on the response callback once the list has been rebuilt.
        bookShelfGridViewAdapter.notifyDataSetChanged();
    }

    /**
     * 将书籍id上报到服务器
     * @param ebookIds
     */
    private void reportEbook(String ebookIds) {
        // Drops the trailing comma left by addEbookIf, e.g. "12,34," becomes "12,34". The input
        // must not be empty, since an empty string would make the substring end index -1.
        String test = ebookIds.substring(0, ebookIds.length() - 1);
        RequestParams requestParams = getParam();
        requestParams.put("ebookIds", test);
        EbookRequst.ebookAdd(requestParams, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * 上传删除信息
     */
    private void delectReportEbook(String ebookIds) {
        // Sends a single book id with the common parameters from getParam; a failure is ignored,
        // and the local delete goes ahead either way.
        RequestParams params = getParam();
        params.put("ebookIds", ebookIds);
        EbookRequst.ebookDel(params, new TextHttpResponseHandler<ModelBase>(ModelBase.class) {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            }
        });
    }

    /**
     * Sets the title and back button, binds the adapter to the grid, and wires the store link and
     * the edit toggle.
     */
    private void bindViews() {
        setTitle("我的书架");
        requestBackButton();

        gv_ShelfItems = (ContentGridView) findViewById(R.id.gv_ShelfItems);
        bookShelfGridViewAdapter = new BookShelfGridViewAdapter();
        gv_ShelfItems.setAdapter(bookShelfGridViewAdapter);

        findViewById(R.id.jump_to_ebooks).setOnClickListener(view -> startActivity(new Intent(BookShelfActivity.this, EBookActivity.class)));

        // Flips isDeleteMode and the button label between 编辑 and 完成; notifyDataSetChanged makes
        // getView show or hide each cell's delete overlay for the new mode.
        requestTextRight("编辑", view -> {
            if (isDeleteMode) {
                isDeleteMode = false;
                textRight.setText("编辑");
            } else {
                isDeleteMode = true;
                textRight.setText("完成");
            }
            bookShelfGridViewAdapter.notifyDataSetChanged();
        });
    }

    /**
     * 删除书架某一项
     *
     * @param bookInfo
     */
    public void deleteBook(final Ebook_Download_Info bookInfo) {
        // The state is read from the database row, not from the in-memory object, and an empty
        // string is used when no row exists. queryById is therefore called twice when a row is
        // found.
        final String state = EbookDbUtil.getInstance(this).queryById(bookInfo.getId()) != null
                ? EbookDbUtil.getInstance(this).queryById(bookInfo.getId()).getState() : "";
        currentShelfList.remove(bookInfo);
        // State "0" stops the manager's current download and sets currentConnectionNum to 1; state
        // "3" only removes the entry from the manager's waitList.
        if (state.equals("0")) {// 若是正在下载，则停止此下载
            DownloadService.getDownloadManager().stopDownload();
            DownloadService.getDownloadManager().currentConnectionNum = 1;
        } else if (state.equals("3")) {// 若是等待，则从等待队列移除
            DownloadService.getDownloadManager().waitList.remove(bookInfo);
        }
        // The server is told about the delete before the local cleanup, which runs without waiting
        // for a reply.
        delectReportEbook(bookInfo.getBookId());
        // A background thread waits one second after stopDownload, then deletes the database row
        // and the file named by getFileName. An interrupt skips both deletions.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                    EbookDbUtil.getInstance(BookShelfActivity.this).deleteById(bookInfo.getId());
                    File file = new File(YApp.EBOOK_PATH + File.separator + getFileName(bookInfo.getDownloadUrl()));
                    if (file.exists())
                        file.delete();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Local file names are the MD5 of the download URL plus an extension: .epub when the URL ends
     * with .epub, otherwise .pdf, so any other suffix is treated as a PDF. openBook builds the
     * same path, so both must keep this scheme.
     */
    public String getFileName(String downLoadUrl) {
        String md5 = MD5.digest(downLoadUrl);
        String fileName;
        if (downLoadUrl.endsWith(".epub")) {
            fileName = md5 + ".epub";
        } else {
            fileName = md5 + ".pdf";
        }
        return fileName;
    }

    // 打开书籍
    private void openBook(Ebook_Download_Info bookDownLoad) {
        // EPUB files open in FBReader through a file path Uri; every other URL is passed to
        // PDFLollipopActivity.
        Intent intent = new Intent(BookShelfActivity.this, FBReader.class);
        String md5 = MD5.digest(bookDownLoad.getDownloadUrl());
        // 根据下载地址后缀分别打开PDF或Epub
        if (bookDownLoad.getDownloadUrl().endsWith(".epub")) {
            String fileName = md5 + ".epub";
            String sdCardPath = YApp.EBOOK_PATH + File.separator + fileName;
            File file = new File(sdCardPath);
            // If the downloaded EPUB is missing, the database row is deleted and a toast asks for
            // a new download. The in-memory shelf entry is left as it is until the next reload.
            if (!file.exists()) {
                EbookDbUtil.getInstance(this).deleteById(bookDownLoad.getId());
                Toast.makeText(this, "该文件不存在!请重新下载", Toast.LENGTH_SHORT).show();
            } else {
                // The book id and title are saved under the config preferences before the reader
                // starts, so they can be read back under those keys while the book is open.
                intent.setData(Uri.parse(sdCardPath));
                SpUtil.putString("config", "FbReader_BookId", bookDownLoad.getBookId());
                SpUtil.putString("config", "FbReader_BookTitle", bookDownLoad.getBookName());
                startActivity(intent);
            }
        } else {
            // The PDF branch builds the path but does not check that the file exists before
            // handing it to PDFLollipopActivity.
            String fileName = MD5.digest(bookDownLoad.getDownloadUrl()) + ".pdf";
            String sdCardPath = YApp.EBOOK_PATH + File.separator + fileName;
            PDFLollipopActivity.intentToPDF(activity, bookDownLoad.getBookName(), sdCardPath, bookDownLoad.getBookId());
        }
    }

    /**
     * 注册接收所有’FBReader‘、'ADDLOG'、"android.fbreader.action.PLUGIN_CRASH"广播事件
     */
    private void registerMReceiver() {
        // 注册接收所有’FBReader‘广播事件
        broadcastReceiver = new BroadcastReceiver() {
            // The crash extra is checked on its own. After that, exactly one branch runs, checked
            // in order: a json extra, then a url extra, then a nonzero startTime. If no book has
            // been opened from this screen, downloadInfo is null, and the resulting exception is
            // caught and printed by the outer catch.
            @Override
            public void onReceive(Context context, Intent intent) {
                String displayId;
                try {
                    String pluginCrash = intent.getStringExtra("android.fbreader.action.PLUGIN_CRASH");
                    // Records an "ebookof" statistics event tagged with the book id last opened
                    // from the grid.
                    if (!TextUtils.isEmpty(pluginCrash)) {
                        StatService.onEvent(context, "ebookof", downloadInfo.getBookId(), 1);
                    }
                    // The json payload must contain a string displayId. If parsing fails,
                    // requestSearch is still called, with an empty id.
                    if (!TextUtils.isEmpty(intent.getStringExtra("json"))) {//接收displayId广播
                        try {
                            JSONObject jsonObject = new JSONObject(intent.getStringExtra("json"));
                            displayId = (String) jsonObject.get("displayId");
                        } catch (JSONException e) {
                            displayId = "";
                            e.printStackTrace();
                        }
                        requestSearch(displayId);
                    } else if (!TextUtils.isEmpty(intent.getStringExtra("url"))) {//接受网页url广播跳入web
                        Intent intent1 = new Intent(context, WebViewActivity.class);
                        intent1.putExtra("WebViewActivity_url", intent.getStringExtra("url"));
                        intent1.putExtra("WebViewActivity_selfAdapterTitle", true);
                        context.startActivity(intent1);
                    } else if (intent.getLongExtra("startTime", 0) != 0) {
                        // The startTime extra is submitted with type "4" and the id of the book
                        // last opened from this screen.
                        AddLog.getIns()
                                .submitLog(downloadInfo.getBookId(), "4", intent.getLongExtra("startTime", 0));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // One receiver handles all three actions, and the branches above pick the behaviour from
        // the extras rather than the action name.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("FBReader");
        intentFilter.addAction("ADDLOG");
        intentFilter.addAction("android.fbreader.action.PLUGIN_CRASH");

        // Only senders holding the app's own signature permission (the reader inside the app) reach it.
        registerReceiver(broadcastReceiver, intentFilter, Manifest.permission.READER_BROADCAST, null);
    }

    // 删除提示框
    public void showDialog(final Ebook_Download_Info bookDownload, final BaseAdapter adapter) {
        // Confirms before deleting. The positive button removes the entry through deleteBook and
        // then refreshes the given adapter; cancel does nothing.
        new AlertDialog.Builder(this)
                .setTitle("温馨提示")
                .setMessage("是否确认删除")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteBook(bookDownload);
                        adapter.notifyDataSetChanged();
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void requestSearch(final String displayId) {
        // The dialog is created on the application context rather than this activity, and its
        // window type is set to a system alert so that it can be shown with that context.
        final YProgressDialog progressDialog = new YProgressDialog(YApp.getInstance());
        progressDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("请稍候");
        progressDialog.show();
        RequestParams params = GeneralUtil.generateRequestParams(activity);
        params.put("displayId", displayId);
        // Posts the displayId to the barcode-scan endpoint and hands a decoded result to
        // BarcodeScanActivity.decodeResponse, the same path a scanned code takes.
        AsyncHttpClientHelper.createInstance().post(ApiConstants.BARCODE_SCAN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Gson gson = new Gson();
                BarcodeResult resultEntity;
                try {
                    resultEntity = gson.fromJson(new String(responseBody), BarcodeResult.class);
                    // Status 0 means success. The raw data field is then re-read as a string
                    // through JSONObject and decoded by the type from the Gson-parsed result; any
                    // other status shows the displayId error toast.
                    if (resultEntity.status == 0) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(responseBody));
                            String data = jsonObject.getString("data");
                            BarcodeScanActivity.decodeResponse(resultEntity.data.type, activity, data, false, displayId);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast("displayId 错误");
                        }
                    } else {
                        ToastUtils.showToast("displayId 错误");
                    }
                    // Every outcome, including parse exceptions and network failure, dismisses the
                    // progress dialog.
                    progressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                    progressDialog.dismiss();
                    ToastUtils.showToast("displayId 错误");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // On network failure the dialog is closed and the connect-timeout message is
                // shown.
                progressDialog.dismiss();
                error.printStackTrace();
                Toast.makeText(activity, R.string.connect_timeout, Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Unregisters the reader broadcast receiver only if one was set, then clears the field so a
     * second call does not unregister it again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        broadcastReceiver = null;
    }

    // 更新数据库下载状态
    public void saveOrUpdateDownLoadDB(Ebook_Download_Info bookDownLoad) {
        // updateOrAdd writes the entry whether or not a row already exists for it.
        EbookDbUtil ebookDbUtil = EbookDbUtil.getInstance(activity);
        // 设置下载信息
        ebookDbUtil.updateOrAdd(bookDownLoad);
    }

    /**
     * adapter
     */
    private class BookShelfGridViewAdapter extends BaseAdapter {

        /**
         * Counts placeholders too, so the grid always has as many cells as currentShelfList has
         * entries.
         */
        @Override
        public int getCount() {
            return currentShelfList == null ? 0 : currentShelfList.size();
        }

        @Override
        public Object getItem(int position) {
            return currentShelfList.get(position);
        }

        /**
         * Every position reports id 0.
         */
        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Ebook_Download_Info downLoadInfo = currentShelfList.get(position);
            final ViewHolder finalBookShelfGridViewHolder;// 优化所需要的
            // 位置0的重复测量调用只创建视图，不绑定数据
            if (parent.getChildCount() != position && position == 0) {
                // In this branch only the view and holder are created. No data or listeners are
                // bound and the holder variable is never assigned, so nothing below may read it on
                // this path.
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.gridview_bookshelf_item, null);
                    ViewHolder bookShelfGridViewHolder = new ViewHolder();
                    bookShelfGridViewHolder.frontPic = (ImageView) convertView.findViewById(R.id.iv_bookshelfFrontPic);
                    bookShelfGridViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                    bookShelfGridViewHolder.bookPic = (ImageView) convertView.findViewById(R.id.iv_bookshelfPic);
                    bookShelfGridViewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_bookshlefState);
                    bookShelfGridViewHolder.progressText = (TextView) convertView.findViewById(R.id.tv_bookshelf_progress);
                    bookShelfGridViewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bookshelf_delete);
                    convertView.setTag(bookShelfGridViewHolder);
                }
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.gridview_bookshelf_item, null);
                    ViewHolder bookShelfGridViewHolder = new ViewHolder();
                    bookShelfGridViewHolder.titleText = (TextView) convertView.findViewById(R.id.title);
                    bookShelfGridViewHolder.frontPic = (ImageView) convertView.findViewById(R.id.iv_bookshelfFrontPic);
                    bookShelfGridViewHolder.bookPic = (ImageView) convertView.findViewById(R.id.iv_bookshelfPic);
                    bookShelfGridViewHolder.stateText = (TextView) convertView.findViewById(R.id.tv_bookshlefState);
                    bookShelfGridViewHolder.progressText = (TextView) convertView.findViewById(R.id.tv_bookshelf_progress);
                    bookShelfGridViewHolder.deleteLayout = (RelativeLayout) convertView.findViewById(R.id.rl_bookshelf_delete);
                    convertView.setTag(bookShelfGridViewHolder);
                }
                finalBookShelfGridViewHolder = (ViewHolder) convertView.getTag();// 优化所需要的
                // Cover URLs get a width parameter: 93 dp converted to pixels by dip2px and
                // appended as "?imageView2/2/w/" + width. The placeholder drawable depends on the
                // format.
                int width = GeneralUtil.dip2px(BookShelfActivity.this, 93);
                if (downLoadInfo.getDownloadUrl() != null) {
                    if (downLoadInfo.getDownloadUrl().endsWith(".epub")) {
                        Glide.with(BookShelfActivity.this).load(downLoadInfo.getPicUrl() + "?imageView2/2/w/" + width).fitCenter().placeholder(R.drawable.book_default1).into(finalBookShelfGridViewHolder.bookPic);
                    } else {
                        Glide.with(BookShelfActivity.this).load(downLoadInfo.getPicUrl() + "?imageView2/2/w/" + width).fitCenter().placeholder(R.drawable.bookpdf).into(finalBookShelfGridViewHolder.bookPic);
                        // The title text is set only for non-EPUB books; EPUB cells keep whatever
                        // text their recycled view already had.
                        finalBookShelfGridViewHolder.titleText.setText(downLoadInfo.getBookName());
                    }
                } else {
                    Glide.with(BookShelfActivity.this).load(downLoadInfo.getPicUrl() + "?imageView2/2/w/" + width).fitCenter().placeholder(R.drawable.book_default1).into(finalBookShelfGridViewHolder.bookPic);
                }

                finalBookShelfGridViewHolder.bookPic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // State "2" means the file is ready to open. Before openBook runs, the
                        // entry is stored in downloadInfo so that the broadcast receiver can tag
                        // events with its book id.
                        if (downLoadInfo.getState().equals("2")) {
                            downloadInfo = downLoadInfo;
                            openBook(downLoadInfo);// 打开文件
                        } else {
                            // A non-empty book id shorter than 16 characters opens the detail
                            // page; longer ids fall through to initViewState, which starts or
                            // pauses the download.
                            if (downLoadInfo.getBookId().length() < 16 && !TextUtils.isEmpty(downLoadInfo.getBookId())) {
                                Intent intent = new Intent(activity, EBookDetailActivity.class);
                                intent.putExtra("ebookId", downLoadInfo.getBookId());
                                startActivity(intent);
                            } else {
                                initViewState();
                            }
                        }
                    }

                    // Toggles the download for this cell from its current state: "1" shows
                    // progress and starts the task, "0" stops the manager and marks the entry
                    // paused. Any other state does nothing.
                    private void initViewState() {
                        String status = downLoadInfo.getState();
                        switch (status) {
                            case "1":// 开始下载
                                finalBookShelfGridViewHolder.frontPic.setVisibility(View.GONE);
                                finalBookShelfGridViewHolder.progressText
                                        .setBackgroundResource(R.drawable.bg_bookshelf_going);
                                finalBookShelfGridViewHolder.progressText.setVisibility(View.VISIBLE);
                                if (downLoadInfo.getProgress() != null && downLoadInfo.getFileLength() != null) {
                                    // Percent done from the stored byte counts, e.g. progress 512
                                    // of fileLength 2048 gives (int)(100 * 512 / 2048) = 25, shown
                                    // as 下载25%. Without both values a preparing message is shown
                                    // instead.
                                    int progress = (int) (100 * downLoadInfo.getProgress() / downLoadInfo.getFileLength());
                                    finalBookShelfGridViewHolder.progressText.setText("下载" + progress + "%");
                                } else {
                                    finalBookShelfGridViewHolder.progressText.setText("下载准备中...");
                                }
                                // The Start state is set on the object before it is handed to
                                // startDownLoadTask.
                                downLoadInfo.setState(DownLoadManager.DownLoadState.Start.toString());
                                loadManager.startDownLoadTask(downLoadInfo);
                                break;
                            case "0":// 正在下载，暂停
                                // Pausing stops the manager's download, shows the pause background
                                // with empty text, and persists the Pause state so that it
                                // survives a reload.
                                finalBookShelfGridViewHolder.frontPic.setVisibility(View.VISIBLE);
                                loadManager.stopDownload();
                                finalBookShelfGridViewHolder.progressText.setText("");
                                finalBookShelfGridViewHolder.progressText.setVisibility(View.VISIBLE);
                                finalBookShelfGridViewHolder.progressText
                                        .setBackgroundResource(R.drawable.bg_bookshelf_pause);
                                downLoadInfo.setState(DownLoadManager.DownLoadState.Pause.toString());
                                EbookDbUtil.getInstance(BookShelfActivity.this).updateOrAdd(downLoadInfo);
                                break;
                            default:
                                break;
                        }
                    }
                });
                // The delete overlay and its click handler exist only while edit mode is on; the
                // click opens showDialog with this adapter so that the grid refreshes after the
                // delete.
                if (isDeleteMode) {
                    finalBookShelfGridViewHolder.deleteLayout.setVisibility(View.VISIBLE);
                    finalBookShelfGridViewHolder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog(downLoadInfo, BookShelfGridViewAdapter.this);
                        }
                    });
                } else {
                    finalBookShelfGridViewHolder.deleteLayout.setVisibility(View.GONE);
                }
                if (downLoadInfo != null) {
                    String status = downLoadInfo.getState();
                    // A null state marks a placeholder, whose whole cell is hidden; entries with a
                    // state get the overlay look for "2", "1", "0" or "3".
                    if (status != null) {
                        convertView.setVisibility(View.VISIBLE);
                        /**
                         * 如果下载完成，progress隐藏
                         */
                        if (status.equals("2")) {
                            finalBookShelfGridViewHolder.progressText.setVisibility(View.GONE);
                        } else if (status.equals("1")) {
                            finalBookShelfGridViewHolder.progressText.setVisibility(View.VISIBLE);
                            finalBookShelfGridViewHolder.frontPic.setVisibility(View.VISIBLE);
                        } else if (status.equals("0")) {// 正在下载
                            finalBookShelfGridViewHolder.progressText.setVisibility(View.VISIBLE);
                            finalBookShelfGridViewHolder.frontPic.setVisibility(View.GONE);
                            finalBookShelfGridViewHolder.progressText
                                    .setBackgroundResource(R.drawable.bg_bookshelf_going);
                        } else if (status.equals("3")) {// 等待中
                            finalBookShelfGridViewHolder.progressText.setText("等待中...");
                            finalBookShelfGridViewHolder.frontPic.setVisibility(View.GONE);
                            finalBookShelfGridViewHolder.progressText
                                    .setBackgroundResource(R.drawable.bg_bookshelf_going);
                        }
                    } else {
                        convertView.setVisibility(View.GONE);
                    }
                }
                // 回调监听，改变进度条之类
                downLoadInfo.setDownloadListener(new DownLoadBack() {
                    // 下载完成后
                    @Override
                    public void onMSuccess() {
                        // These callbacks are attached to the entry itself each time its cell is
                        // bound, so the download manager's progress updates go to the view holder
                        // most recently bound for that entry.
                        finalBookShelfGridViewHolder.progressText.setVisibility(View.GONE);// 设置进度隐藏
                    }

                    // 开始下载
                    @Override
                    public void onMStart() {
                        // 进度显示progress
                        if (downLoadInfo.getProgress() != null && downLoadInfo.getFileLength() != null) {
                            // Same percentage formula as initViewState, using the stored progress
                            // and fileLength when both are present.
                            int progress = (int) (100 * downLoadInfo.getProgress() / downLoadInfo.getFileLength());
                            finalBookShelfGridViewHolder.progressText.setText("下载" + progress + "%");
                        } else {
                            finalBookShelfGridViewHolder.progressText.setText("下载准备中...");
                        }
                    }

                    // 下载失败
                    @Override
                    public void onMFailure() {
                        // On failure, a timeout toast is shown and the cell returns to the paused
                        // look with the front overlay visible.
                        Toast.makeText(BookShelfActivity.this, "下载超时..", Toast.LENGTH_SHORT).show();
                        finalBookShelfGridViewHolder.progressText.setVisibility(View.VISIBLE);
                        finalBookShelfGridViewHolder.progressText
                                .setBackgroundResource(R.drawable.bg_bookshelf_pause);
                        finalBookShelfGridViewHolder.progressText.setText("");
                        finalBookShelfGridViewHolder.frontPic.setVisibility(View.VISIBLE);
                    }

                    // 下载中
                    @Override
                    public void onMProcess(long current, long total, Ebook_Download_Info info) {
                        // Live progress from the manager, e.g. current 300 of total 1200 gives 25,
                        // shown as 下载25%.
                        int progress = (int) (100 * current / total);
                        finalBookShelfGridViewHolder.progressText.setText("下载" + progress + "%");
                    }

                    // 取消
                    @Override
                    public void onMCanceled() {
                        finalBookShelfGridViewHolder.progressText.setVisibility(View.VISIBLE);
                        finalBookShelfGridViewHolder.progressText
                                .setBackgroundResource(R.drawable.bg_bookshelf_pause);
                        finalBookShelfGridViewHolder.progressText.setText("");
                    }

                    // 等待
                    @Override
                    public void onMWait(Ebook_Download_Info info) {
                        // A queued download shows 等待中... on the in-progress background with the
                        // front overlay hidden, matching the look getView gives state "3".
                        finalBookShelfGridViewHolder.progressText.setText("等待中...");
                        finalBookShelfGridViewHolder.frontPic.setVisibility(View.GONE);
                        finalBookShelfGridViewHolder.progressText
                                .setBackgroundResource(R.drawable.bg_bookshelf_going);

                    }
                });
            }
            // For position 0 on the measurement path this returns an unbound view, as described
            // where the branch is chosen.
            return convertView;
        }
    }

    /**
     * Caches the subviews found in gridview_bookshelf_item; it is stored as the view's tag and
     * read back when a recycled view is bound again.
     */
    private class ViewHolder {
        TextView titleText, stateText, progressText;
        ImageView bookPic, frontPic;
        public RelativeLayout deleteLayout;
    }
}
