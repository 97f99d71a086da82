/*
 * Shows a PDF below API 21 by loading a bundled HTML viewer into a WebView with JavaScript
 * enabled. onCreate copies the asset page into app-private storage as index.html, with the
 * placeholder replaced by the escaped file location, and then loads that copy. The next-page and
 * previous-page buttons call functions in the page script. Each foreground span, from onResume to
 * onPause, is reported to the statistics service and submitted to the session log.
 */
package com.teldavik.teldavik.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mobstat.StatService;
import com.teldavik.teldavik.R;
import com.teldavik.teldavik.api.AddLog;
import com.teldavik.teldavik.api.PDFIntentConstants;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PDFReaderActivity extends BaseActivity implements PDFIntentConstants {

    @Bind(R.id.pdf_web_view)
    WebView pdfWebView;

    public long startTime;

    public String bookId = "pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        startTime = System.currentTimeMillis();

        setContentView(R.layout.activity_pdf_reader);
        ButterKnife.bind(this);

        String path = getIntent().getStringExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_PATH");

        // Without a path there is nothing to show, so a toast appears and the activity finishes
        // before any view setup.
        if (path == null) {
            Toast.makeText(this, "文件来源异常", Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        String pdfTitle = getIntent().getStringExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_TITLE");
        // A missing title falls back to a fixed caption.
        if (pdfTitle == null) {
            setTitle("申论批改结果");
        } else {
            setTitle(pdfTitle);
        }

        requestBackButton();

        // bookId keeps its default only until here. The extra is null when the launcher without an
        // id was used.
        bookId = getIntent().getStringExtra("com.teldavik.teldavik.api.PDFIntentContants_INTENT_PDF_ID");

        WebSettings webSettings = pdfWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // These file-URL settings exist from API 16 onward. They let the local page's script read
        // other file URLs, such as the PDF path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(true);
            webSettings.setAllowUniversalAccessFromFileURLs(true);
        }
        webSettings.setBuiltInZoomControls(true);
        pdfWebView.setWebChromeClient(new WebChromeClient());

        // The bundled viewer page gets the file location in place of its placeholder
        Uri myUri = Uri.parse(path);
        try {
            InputStream in = getAssets().open("pdfviewer/pdf.html");
            String html = getStringFromInputStream(in);
            // If the asset lacks the placeholder, nothing is written, and the load below uses
            // whatever index.html private storage already holds, if any.
            if (html.contains("THE_FILE")) {
                html = html.replace("THE_FILE", encodeForPage(myUri.toString()));
                FileOutputStream fos = openFileOutput("index.html", Context.MODE_PRIVATE);
                fos.write(html.getBytes());
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The rewritten copy is loaded even after an I/O error above.
        pdfWebView.loadUrl("file://" + getFilesDir() + "/index.html");
    }

    @OnClick(R.id.pdf_next_page)
    public void nextPage() {
        pdfWebView.loadUrl("javascript:onNextPage()");
    }

    @OnClick(R.id.pdf_previous_page)
    public void previousPage() {
        pdfWebView.loadUrl("javascript:onPrevPage()");
    }

    private static String encodeForPage(String location) {
        StringBuilder sb = new StringBuilder(location.length());
        for (int i = 0; i < location.length(); i++) {
            char c = location.charAt(i);
            // Quotes, angle brackets, backslash, backtick, control characters, DEL and the two
            // Unicode line separators are replaced by their percent-encoded UTF-8 bytes, so the
            // location cannot end the string or tag it is inserted into. For example, a"b becomes
            // a%22b and U+2028 becomes %E2%80%A8.
            if (c == '"' || c == '\'' || c == '<' || c == '>' || c == '\\' || c == '`'
                    || c < 0x20 || c == 0x7f || c == '\u2028' || c == '\u2029') {
                byte[] bytes = String.valueOf(c).getBytes(java.nio.charset.Charset.forName("UTF-8"));
                for (byte b : bytes) {
                    sb.append('%').append(String.format("%02X", b & 0xff));
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static String getStringFromInputStream(InputStream stream) {
        BufferedReader reader = null;
        StringBuilder sb = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            // readLine drops line endings, so the lines are joined with no separator. On a read
            // error, the method returns what was read so far.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    @Override
    protected void onResume() {
        // Starts the span that onPause submits.
        startTime = System.currentTimeMillis();
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);

        // This runs on every pause, so a single viewing of a file can produce several log entries.
        AddLog.getIns().submitLog(bookId, "4", startTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
