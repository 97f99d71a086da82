/*
 * Downloads, verifies and installs a set of native libraries described by SoData records, and
 * tells one listener when all are loaded or when one fails. A set comes either from the caller,
 * through execute with arguments, or from the version endpoint, through execute without arguments,
 * SoFetchTask and fetchSoList. needsDownload checks each entry against the database, external
 * storage and the app folder. Entries that are missing are fetched into PHONE_PATH, checked with
 * CRC32 and copied into APP_PATH by SoLoadUtil. loadStatus maps each name to a loaded flag, and
 * downloadState holds the overall phase that getDownloadState returns.
 */
package com.teldavik.teldavik.utils.living;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.ApiConstants;
import com.teldavik.teldavik.db.MediaDbUtil;
import com.teldavik.teldavik.model.SoData;
import com.teldavik.teldavik.model.version.VersionResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import okhttp3.Request;
import okhttp3.Response;

public class LivingDownloadManager implements FileConstants {

    /**
     * The current batch. It is replaced by each execute(SoData...) call and by a successful
     * fetchSoList, and read by startDownloads and checkLocal.
     */
    private SoData[] soList;

    /**
     * Maps each library name to its loaded flag. The caller's thread and the download threads both
     * write it, which is why it is wrapped as a synchronized map. An empty map never counts as all
     * loaded.
     */
    private Map<String, Boolean> loadStatus;

    /**
     * Values returned by getDownloadState. The phase is IDLE at start and after resetState,
     * DOWNLOADING while the worker thread runs, SUCCESS once every loadStatus value is true, and
     * FAILURE after a reported failure or a checksum mismatch.
     */
    public static final int DOWNLOAD_STATE_IDLE = 1001;
    public static final int DOWNLOAD_STATE_DOWNLOADING = 1002;
    public static final int DOWNLOAD_STATE_SUCCESS = 1003;
    public static final int DOWNLOAD_STATE_FAILURE = 1004;

    private int downloadState = DOWNLOAD_STATE_IDLE;

    /**
     * One listener, replaced by setListener. Callbacks arrive on the download thread, or on the
     * caller's thread when they come through checkLocal.
     */
    private LivingSoLoadListener listener;

    private static LivingDownloadManager instance = null;

    /**
     * Both directories are created if absent. If either mkdirs call fails, the exception leaves
     * instance null, so getInstance tries again and throws again on the next call.
     */
    private LivingDownloadManager() throws DirectoryCreateException {

        File phoneDir = new File(PHONE_PATH);
        if ( !phoneDir.exists() ) {
            if ( !phoneDir.mkdirs() )
                throw new DirectoryCreateException();
        }

        File appDir = new File(APP_PATH);
        if ( !appDir.exists() ) {
            if ( !appDir.mkdirs() )
                throw new DirectoryCreateException();
        }

        loadStatus = Collections.synchronizedMap(new HashMap<String, Boolean>());
        Log.i("swifter", "构造 直播动态so下载器 LivingDownloadManager.");
    }

    /**
     * Creates the instance lazily with a double check under the class lock. The constructor's
     * DirectoryCreateException passes straight to the caller.
     */
    public static LivingDownloadManager getInstance() throws DirectoryCreateException {
        if (instance == null) {
            synchronized (LivingDownloadManager.class) {
                if (instance == null)
                    instance = new LivingDownloadManager();
            }
        }
        return instance;
    }

    public synchronized void execute(SoData... data) {
        Log.i("swifter", "start executing living so in MainActivity. ");

        soList = data;
        // 14 is only a logging threshold; a shorter list is still processed.
        if ( data.length < 14 )
            Log.i("swifter", "so number less than 14, there may be some mistakes in the data.");
        // Names are added as false, but the map is not cleared first. Entries from an earlier
        // batch therefore stay and still count in checkAllLoadSuccess.
        for ( SoData d : data ) {
            Log.i("soData", d.toString());
            loadStatus.put(d.name, false);
        }

        // On Wi-Fi, missing libraries are downloaded on a background thread. Otherwise checkLocal
        // runs on the calling thread, only reuses files already on disk and downloads nothing.
        if ( whetherWifiConnected() )
            startDownloads();
        else
            checkLocal();
    }

    /**
     * Only the phase goes back to IDLE; soList, loadStatus and the listener stay as they are.
     */
    public void resetState() {
        downloadState = DOWNLOAD_STATE_IDLE;
    }

    /** 用在直播课程列表页。*/
    public synchronized void execute() {
        Log.i("swifter", "start executing living so in LivingClassActivity. ");

        // fetchSoList runs on a new thread. The synchronized modifier only covers starting that
        // thread, not the fetch itself.
        new Thread(SoFetchTask.create(this)).start();
    }

    /**
     * Called by SoFetchTask. It makes a blocking POST through OkHttpUtil, so the thread running it
     * waits for the response before parsing.
     */
    final void fetchSoList() {
        String response = OkHttpUtil.getInstance().requestStringByPost(ApiConstants.VERSION_URL);

        Log.i("swifter", "   获取so信息， response = "+ response);
        if ( !TextUtils.isEmpty(response) ) {

            VersionResponse versionResponse;
            // The catch turns a parse error into null, for example on the "false" text that
            // requestStringByPost returns for a failed call, so the result ends in
            // reportFailure(null).
            try {
                versionResponse = new Gson().fromJson(response, VersionResponse.class);
            } catch (JsonSyntaxException e) {
                /** 请求失败时返回的不是json */
                versionResponse = null;
            }
            // The response is accepted only when status is 0 and living_so has at least one entry.
            // Anything else is reported as a failure with no library name.
            if ( versionResponse != null && versionResponse.status == 0 && versionResponse.data.living_so != null && versionResponse.data.living_so.length != 0 ) {
                soList = versionResponse.data.living_so;

                // Unlike execute(SoData...), old names are cleared first, so only this batch
                // decides success.
                loadStatus.clear();
                for ( SoData d : soList)
                    loadStatus.put(d.name, false);

                // Downloads start here without the Wi-Fi check that execute(SoData...) applies.
                startDownloads();
            }
            else {
                Log.i("swifter", "未获取到so信息.");
                reportFailure(null);
            }
        } else {
            Log.i("swifter", "未获取到so信息.");
            reportFailure(null);
        }

    }

    /**
     * Returns at once, because the loop runs on a new thread. Entries are handled in list order,
     * and the first one that fails to download, verify or import is reported and stops the rest.
     */
    private void startDownloads() {
        if ( soList != null && soList.length != 0) {

            new Thread() {

                @Override
                public void run() {

                    // Set inside the new thread, so getDownloadState can still return the previous
                    // phase for a moment after startDownloads returns.
                    downloadState = DOWNLOAD_STATE_DOWNLOADING;

                    for ( SoData so : soList ) {

                        if (needsDownload(so)) {

                            boolean result = downloadSo(so, true);
                            if ( !result ) {
                                reportFailure(so);
                                return;
                            }

                            // After every success, notifyIfAllLoaded checks the whole map, so
                            // allSoLoadSuccess fires when the last pending entry turns true, for
                            // example the third of three.
                            notifyIfAllLoaded();

                        } else {

                            // The file is already usable and was imported, so it is marked loaded
                            // without a download.
                            loadStatus.put(so.name, true);
                            Log.i("swifter", so.name + " ----> do not need download, checkAllLoadSuccess : " + checkAllLoadSuccess());
                            notifyIfAllLoaded();
                        }
                    }

                }
            }.start();

        }
    }

    /**
     * Returns true only if the file was fetched into PHONE_PATH, matched length and CRC32, and was
     * copied and recorded by SoLoadUtil.importSO. An HTTP error or an IOException leads to one
     * more attempt with shouldRetry false; a checksum mismatch is not retried. For example, a
     * first response of 503 followed by a 200 with good data returns true from the nested call.
     */
    private boolean downloadSo(SoData so, boolean shouldRetry) {

        boolean success = true;

        String path = so.path;
        Request request = new Request.Builder()
                .url(path)
                .build();
        Log.i("swifter", "start downloading "+so.name + "--path" + so.path);

        try {
            Response response = OkHttpUtil.getInstance().getClient().newCall(request).execute();
            if ( response.isSuccessful() ) {

                // Each chunk updates the CRC32 as it is written, so the checksum covers exactly
                // the bytes saved to the file.
                byte[] buff = new byte[BUFF_LENGTH];
                InputStream ins = response.body().byteStream();
                int len;
                CRC32 crc32 = new CRC32();
                // An existing file with this name in PHONE_PATH is overwritten.
                File file = new File(PHONE_PATH, so.name);
                // The nested finally blocks close both the file stream and the response stream
                // even when a read or write throws. That IOException then reaches the retry below.
                try {
                    FileOutputStream fos = new FileOutputStream(file);
                    try {
                        while ( (len = ins.read(buff)) != -1 ) {
                            fos.write(buff, 0, len);
                            crc32.update(buff, 0, len);
                        }
                    } finally {
                        fos.close();
                    }
                } finally {
                    ins.close();
                }
                Log.i("swifter", so.name + "下载完成");

                // The CRC32 value is compared as a decimal string, so so.crc32 must be decimal; a
                // value of 0xFFFFFFFF must appear as "4294967295".
                if ( verifyChecksum(so, file, String.valueOf(crc32.getValue())) ) {

                    // phonePath is set only after verification passes.
                    so.phonePath = file.getAbsolutePath();
                    Log.i("swifter", so.name + "  校验通过");
                    boolean loaded = SoLoadUtil.importSO(file, so);
                    loadStatus.put(so.name, loaded);
                    // A failed import makes the whole call fail, and startDownloads then reports
                    // this library.
                    success = loaded;

                    Log.i("swifter", so.name + "  完成, checkAllLoadSuccess : " + checkAllLoadSuccess());


                } else {
                    Log.i("swifter", so.name + "  校验失败，终止下载。 ");
                    /** 校验失败 */
                    downloadState = DOWNLOAD_STATE_FAILURE;

                    success = false;
                }

            } else {

                // The unsuccessful response is closed before the retry so its connection is
                // released.
                response.close();
                // Only the first call retries. The nested call passes false, so at most two
                // requests are made per library.
                if ( shouldRetry && downloadSo(so, false) )
                    return true;
                success = false;
            }

        } catch (IOException e) {

            e.printStackTrace();

            if ( shouldRetry && downloadSo(so, false) )
                return true;
            success = false;
        }

        return success;
    }

    /**
     * Sets FAILURE and logs a "downloadsof" event to the stats service. The event is labelled with
     * the library name, or "pass" when no library is known. The listener gets the name or an empty
     * string, never null.
     */
    private void reportFailure(SoData soData) {
        downloadState = DOWNLOAD_STATE_FAILURE;

        if ( soData != null ) {
            StatService.onEvent(YApp.getContext(), "downloadsof", soData.name, 1);
            if ( listener != null )
                listener.downloadSoFail(soData.name);
        } else {
            StatService.onEvent(YApp.getContext(), "downloadsof", "pass", 1);
            if ( listener != null )
                listener.downloadSoFail("");
        }
    }


    /**
     * @return 是否需要下载so
     */
    private boolean needsDownload(SoData so) {

        // Decides among three cases. With no database row, a same-named, same-length file in
        // PHONE_PATH is reused if importSoWithCRC32Check accepts it. With a row whose version is
        // lower than so.version, the library is downloaded. With any other row, the download is
        // skipped only if APP_PATH holds a file of the expected length. Every other path returns
        // true.
        boolean result = true;
        Log.i("swifter", "开始校验 " + so.name);
        SoData dataSo = MediaDbUtil.getSoByName(YApp.getContext(), so.name);
        if ( dataSo == null ) {
            /** 从数据库中没有找到so信息*/

            Log.i("swifter", "         未在数据库中发现该so信息，开始查找外部SD卡");
            File sdPath = new File(PHONE_PATH);
            // A missing or unlistable directory falls through to the final return true.
            if ( sdPath.exists() && sdPath.listFiles() != null) {
                /** sd卡目录存在*/

                for ( File file : sdPath.listFiles() ) {

                    // Both name and length must match. The first such file decides the result and
                    // ends the search; the CRC check happens inside the import.
                    if ( file.getName().equals(so.name) && file.length() == so.length ) {

                        Log.i("swifter", "         已存在于sd中， name = " + so.name + " ; length = " + so.length + ", ");
                        /** sd 中存在so， 且so长度一致*/
                        so.phonePath = file.getAbsolutePath();
                        // On success this also copies the file into APP_PATH and writes the
                        // database row.
                        boolean reused = SoLoadUtil.importSoWithCRC32Check(file, so);
                        if ( reused )
                            result = false;

                        return result;
                    }

                }

                /**
                 * sd中未找到要找的so， 或找到so，但不一致。
                 */
                Log.i("swifter", "       未在SD卡中找到so信息，或so长度不一致， 需要下载");
                return result;

            }

        } else {
            /** 数据库中找到so信息，进行版本号比对 */

            if (so.version > dataSo.version) {
                Log.i("swifter", "    数据库中发现so， 但需要版本升级");
            } else {
                Log.i("swifter", "    数据库中发现so，表明so存在于app中");
                // For an equal or older version, the app copy is accepted if it exists with the
                // expected length; no CRC check is made here.
                File appDir = new File(APP_PATH, so.name);
                if ( appDir.exists() && appDir.length() == so.length ) {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * @return crc32 check passed?
     */
    private boolean verifyChecksum(SoData so, File soFile, String checksum) {

        Log.i("swifter", so.name + " crc32 = " + so.crc32 + "; download crc32 = " + checksum);
        // Both the on-disk length and the decimal CRC32 string must equal the values from SoData.
        return soFile.length() == so.length && so.crc32.equals(checksum);
    }

    public boolean checkAllLoadSuccess() {

        // An empty map means no batch has been registered, which counts as not loaded.
        if ( loadStatus.entrySet().size() == 0 )
            return false;

        // Iterating a Collections.synchronizedMap view requires holding the map's own lock;
        // without it, a concurrent put could throw ConcurrentModificationException.
        synchronized (loadStatus) {
            for ( Map.Entry<String, Boolean> entry : loadStatus.entrySet() ) {
                if ( !entry.getValue() )
                    return false;
            }
        }

        return true;
    }




    /**
     * Offline path. Marks each library that needsDownload finds usable as loaded and never
     * downloads. A missing library just leaves its entry false, so neither callback fires in that
     * case.
     */
    public void checkLocal() {

        // Relies on soList having been set by an earlier execute or fetch.
        for ( SoData data : soList ) {
            if ( !needsDownload(data) )
                loadStatus.put(data.name, true);
        }

        notifyIfAllLoaded();
    }

    /**
     * Returns true only when the active network is connected and of type TYPE_WIFI; mobile data or
     * no network gives false.
     */
    public static boolean whetherWifiConnected() {

        ConnectivityManager connectivityManager = (ConnectivityManager) YApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        boolean result = false;
        if( networkInfo != null && networkInfo.isConnected() ) {

            Log.i("swifter", "find connected network : " + networkInfo.getTypeName());
            result = networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
        } else {
            Log.i("swifter", "no connected network found : ");
        }

        return result;
    }


    /**
     * Runs after each entry changes and at the end of checkLocal. It has no effect until every
     * value in loadStatus is true.
     */
    private void notifyIfAllLoaded() {

        if ( checkAllLoadSuccess() ) {
            /** 所有so加载成功 */
            downloadState = DOWNLOAD_STATE_SUCCESS;
            Log.i("swifter", "handleWhenAllSoLoadSuccess, all success.");
            if ( listener != null )
                listener.allSoLoadSuccess();
        }
    }


    /**
     * 获取当前so下载及导入状态
     */
    public int getDownloadState() {
        return downloadState;
    }

    public void setListener(LivingSoLoadListener listener) {
        this.listener = listener;
    }

    public interface LivingSoLoadListener {

        void allSoLoadSuccess();

        /**
         * soName is empty rather than null when the failure is not tied to one library.
         */
        void downloadSoFail(@NonNull String soName);
    }

}
