/*
 * Test screen for file downloads. The download button starts a ranged file download with
 * AsyncHttpClient, whose callbacks report start, percentage progress, success, failure or cancel
 * through textView and progressBar, and the cancel button cancels requests tied to this activity.
 * It also follows DownloadManager progress: a ContentObserver, registered from onResume to
 * onPause, posts message 100 to the handler, which reads the row for downloadId and updates the
 * bar. Broadcast receivers registered in onCreate and removed in onDestroy react to completion and
 * notification clicks, and onCreate also posts one Volley request whose reply is parsed into a
 * BookList.
 */
package com.teldavik.teldavik.activity;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RangeFileAsyncHttpResponseHandler;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.ebook.model.BookList;
import com.teldavik.teldavik.utils.YVolley;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cz.msebera.android.httpclient.Header;

public class DownloadTestActivity extends BaseActivity {

    private DownloadManager downLoadManager;
    private long downloadId;
    private TextView textView;
    private ProgressBar progressBar;
    AsyncHttpClient asyncHttpClient;

    /**
     * Built on the main thread, so it runs there and can touch views. Only message 100 is handled:
     * it reads total and downloaded bytes for downloadId and sets the bar's maximum to the total,
     * so progress is in raw bytes. Example: 1000 of 4000 bytes shows a quarter-full bar.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 100) {
                Log.i("swifter","downloading...");
                DownloadManager.Query query = new DownloadManager.Query();
                query.setFilterById(downloadId);
                Cursor cursor = downLoadManager.query(query);
                if(cursor!=null&&cursor.moveToFirst()){
                    int totalSize = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                    int currentSize = cursor.getInt(cursor
                            .getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                    progressBar.setMax(totalSize);
                    progressBar.setProgress(currentSize);
                }
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_test);

        Button cancel = (Button) findViewById(R.id.download_button_cancel);
        Button download = (Button) findViewById(R.id.download_button);
        download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                download();
            }
        });
        textView = (TextView) findViewById(R.id.download_textview);
        progressBar = (ProgressBar)findViewById(R.id.download_progress);

        asyncHttpClient = new AsyncHttpClient();
        downLoadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        IntentFilter completeFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Both receivers are registered here and unregistered in onDestroy, so they live as long
        // as the activity.
        registerReceiver(completeReceiver,completeFilter);

        IntentFilter clickFilter = new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED);
        registerReceiver(clickReceiver,clickFilter);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels every request started with this activity as its context, which includes
                // the one download() starts; true lets running transfers be interrupted, and the
                // handler's onCancel then updates the text.
                asyncHttpClient.cancelRequests(DownloadTestActivity.this,true);
            }
        });

        StringRequest request = new StringRequest(Request.Method.POST,"http://192.168.20.114/ebook/queryEbook",new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                BookList list = gson.fromJson(response,BookList.class);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){

            // Supplies the POST form body for the Volley request.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> param = new HashMap<>();
                param.put("topclassicId","1");
                return param;
            }
        };
        YVolley.getInstance(this).addToRequestQueue(request);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // notifyForDescendants is true, so a change to any single download row under this URI also
        // triggers the observer; it is registered here and removed in onPause, so updates arrive
        // only while the screen is in the foreground.
        Uri uri = Uri.parse("content://downloads/my_downloads");
        getContentResolver().registerContentObserver(uri,true,downloadChangeObserver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(downloadChangeObserver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(completeReceiver);
        unregisterReceiver(clickReceiver);
    }

    private String serverUrl;
    /**
     * Saves to master.zip inside a teldavik folder on external storage, and each download callback
     * writes its status to textView.
     */
    private void download() {
        serverUrl = "https://github.com/loopj/android-async-http/archive/master.zip";
        String path = Environment.getExternalStorageDirectory()+File.separator+"teldavik";
        File file = new File(path,"master.zip");

        asyncHttpClient.get(this,serverUrl,new RangeFileAsyncHttpResponseHandler(file){
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                textView.setText("下载失败");
            }

            @Override
            public void onStart() {
                textView.setText("正在下载");

            }

            @Override
            public void onCancel() {
                textView.setText("下载取消");
            }

            // Progress is scaled to a percentage with a maximum of 100. Example: 512000 of 2048000
            // bytes gives 25, and the text shows 512k/2048k because both values are divided by
            // 1000.
            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                progressBar.setMax(100);
                progressBar.setProgress((int)(bytesWritten*100/totalSize));
                textView.setText("下载中。。。。"+bytesWritten/1000+"k/"+totalSize/1000+"k");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                textView.setText("下载成功");
            }
        });

    }

    private BroadcastReceiver completeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The id defaults to -1 when the extra is missing; only a completion whose id matches
            // downloadId updates the text.
            long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID,-1);
            if (downloadId == completedId) {
                Log.i("swifter","download complete..");
                textView.setText("下载完成");
                textView.setVisibility(View.VISIBLE);
            }
        }
    };

    private BroadcastReceiver clickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("swifter","download clicked.."+intent.getLongArrayExtra(DownloadManager.EXTRA_NOTIFICATION_CLICK_DOWNLOAD_IDS));

        }
    };

    /**
     * Created with handler, so onChange is delivered on its thread; it only signals message 100
     * and leaves the query to the handler.
     */
    private ContentObserver downloadChangeObserver = new ContentObserver(handler){
        @Override
        public void onChange(boolean selfChange) {
            handler.sendEmptyMessage(100);

        }
    };


}
