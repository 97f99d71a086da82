/*
 * Runs a queue of vod downloads, one task at a time, through the VodDownLoader and VodSite
 * classes. start checks the library download held by LivingDownloadManager. Once the libraries are
 * in, allSoLoadSuccess loads them, takes the first unfinished DownloadInfo from DownloadUtil and
 * asks VodSite for its vod object, and onVodObject hands that id to vDL. The OnDownloadListener
 * methods write percent and status to the database and ping the optional callbacks, and onDLFinish
 * then starts the next unfinished record. The singleton, vDL and context are static and shared,
 * and currentId holds the id that stop() acts on.
 */
package com.teldavik.teldavik.api;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.gensee.common.GenseeConfig;
import com.gensee.common.ServiceType;
import com.gensee.download.VodDownLoadEntity;
import com.gensee.download.VodDownLoader;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.QAMsg;
import com.gensee.entity.VodObject;
import com.gensee.vod.VodSite;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.utils.CommonUtils;
import com.teldavik.teldavik.utils.ToastUtils;
import com.teldavik.teldavik.utils.living.DirectoryCreateException;
import com.teldavik.teldavik.utils.living.LivingDownloadManager;
import com.teldavik.teldavik.utils.living.SoLoadUtil;

import java.util.List;

public class VodDownBusiness implements VodDownLoader.OnDownloadListener,
        VodSite.OnVodListener, LivingDownloadManager.LivingSoLoadListener {
    public static Context context;
    /**
     * Id that vDL was last asked to download; it is emptied in onDLFinish, and stop() does nothing
     * while it is empty.
     */
    public String currentId = "";
    public static VodDownBusiness vodDownBusiness;
    public static VodDownLoader vDL;
    public LivingDownloadManager soDownloadManager;
    PercentCallBack percentCallBack;
    PercentCallBackFinish percentCallBackFinish;

    public interface PercentCallBack {
        void callBack();
        void finishBack();


    }
    public interface PercentCallBackFinish {
        void finishBack();

    }
    /**
     * Turns one stored DownloadInfo into the VodSite request, using its domain, its vod id, and
     * its index as the join password. The service type is chosen by exact string: for example,
     * webcast gives ST_CASTLINE. meetting must keep that spelling, and any other value leaves the
     * service type unset.
     */
    private InitParam buildInitParam(DownloadInfo downloadInfo) {
        InitParam param = new InitParam();
        param.setDomain(downloadInfo.getDomain());
        param.setJoinPwd(downloadInfo.getIndex());
        param.setLiveId(downloadInfo.getVodId());

        if ("webcast".equals(downloadInfo.getServiceType())){
            param.setServiceType(ServiceType.ST_CASTLINE);
        }else if ("training".equals(downloadInfo.getServiceType())){
            param.setServiceType(ServiceType.TRAINING);
        }else if ("meetting".equals(downloadInfo.getServiceType())){
            param.setServiceType(ServiceType.ST_MEETING);
        }

        return param;
    }

    private VodDownBusiness() {
        context = YApp.getInstance();
    }

    /**
     * Synchronized so two threads cannot both build the singleton or vDL; vDL is checked on its
     * own and is created again only while it is null, with isNeedChatMsg set first.
     */
    public static synchronized VodDownBusiness getInstance() {
        if (vodDownBusiness == null) {
            // The first construction must run on a thread with a Looper, because it also builds
            // the no-arg Handler field.
            vodDownBusiness = new VodDownBusiness();
        }
        if (vDL == null) {
            GenseeConfig.isNeedChatMsg= true;
            vDL = VodDownLoader.instance(YApp.getInstance(),vodDownBusiness,YApp.VODPATH);
        }

        return vodDownBusiness;
    }
    public void setCallBack(PercentCallBack percentCallBack){
        this.percentCallBack=percentCallBack;
    }
    public void setCallBackFinish(PercentCallBackFinish percentCallBackFinish){
        this.percentCallBackFinish=percentCallBackFinish;
    }
    /**
     * SUCCESS goes straight to allSoLoadSuccess and IDLE starts the library download, both only
     * when CommonUtils.mobilenetwork(context) is false or YApp.download is true; DOWNLOADING only
     * registers this object so that its completion callback lands here.
     */
    private void handleDownloadState(boolean isAutoStart, Context context) {
        try {
            soDownloadManager = LivingDownloadManager.getInstance();
            switch (soDownloadManager.getDownloadState()) {
                case LivingDownloadManager.DOWNLOAD_STATE_SUCCESS:
                    if (!CommonUtils.mobilenetwork(context)||YApp.download) {
                        allSoLoadSuccess();
                    }
                    break;
                case LivingDownloadManager.DOWNLOAD_STATE_IDLE:
                    soDownloadManager.setListener(this);
                    if (!CommonUtils.mobilenetwork(context)||YApp.download) {
                        soDownloadManager.execute();
                    }
                    break;
                case LivingDownloadManager.DOWNLOAD_STATE_DOWNLOADING:
                    soDownloadManager.setListener(this);
                    break;
                // A failed library download is retried whatever the network check says;
                // allSoLoadSuccess repeats that check, so the vod queue still stays idle when the
                // condition is not met.
                case LivingDownloadManager.DOWNLOAD_STATE_FAILURE:
                    soDownloadManager.setListener(this);
                    soDownloadManager.execute();
                    break;
                default:
                    break;
            }
        } catch (DirectoryCreateException e) {
            e.printStackTrace();
            Log.i("swifter", "LivingDownload 出现问题");
        }
    }
    @Override
    public void downloadSoFail(@NonNull String s) {
    }

    @Override
    public void allSoLoadSuccess() {
        // Rechecked here because this method is also reached as a listener callback, not only from
        // handleDownloadState.
        if (CommonUtils.mobilenetwork(context)&&!YApp.download){
            return;
        }
        try {
            SoLoadUtil.loadLivingSo();
            List<DownloadInfo> downloadInfos = DownloadUtil.getInstance(context).queryByStatusNoFinish();
            if (downloadInfos==null||downloadInfos.size()==0)return; //没有未完成的下载任务
            InitParam initParam = buildInitParam(downloadInfos.get(0));
            // A new VodSite is made for each request and answers through onVodObject; any
            // exception here, including one from loading the libraries, is printed and dropped.
            VodSite vodSite = new VodSite(context);
            vodSite.setVodListener(this);
            vodSite.getVodObject(initParam);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * The int from vDL.download goes to the handler, which turns it into a toast or a log line;
     * currentId is then set so that stop() targets this id.
     */
    private void startDownload(String vodId) {
        int code = vDL.download(vodId);
        handler.sendEmptyMessage(code);
        currentId = vodId;
    }
    @Override
    public void onChatHistory(String s, List<ChatMsg> list, int i, boolean b) {

    }

    @Override
    public void onQaHistory(String s, List<QAMsg> list, int i, boolean b) {

    }

        @Override
    public void onVodErr(int i) {
            Log.i("onVodErr","onVodErr");
    }

    @Override
    public void onVodObject(String s) {
        startDownload(s);
    }

    @Override
    public void onVodDetail(VodObject vodObject) {
    }



    public List<VodDownLoadEntity> getDownList() {
        return vDL.getDownloadList();
    }

    /**
     * The context given here is used only for the network checks in handleDownloadState;
     * everything else uses the static context.
     */
    public void start(boolean isAutoStart, Context context) {
        handleDownloadState(isAutoStart, context);

    }

    @Override
    public void onDLFinish(String s ,String i) {
        Log.i("onDLFinish","s"+s+"s11111"+i);
        // Cleared first so stop() cannot target the finished id; the status is written before the
        // query below picks the next unfinished record.
        currentId="";
        DownloadUtil.getInstance(context).updateStatus(s,i);
        if (percentCallBackFinish!=null){
            percentCallBackFinish.finishBack();
        }
        if (percentCallBack!=null){
            percentCallBack.finishBack();
        }
        //开始下一个任务
        List<DownloadInfo> downloadInfos = DownloadUtil.getInstance(context).queryByStatusNoFinish();
        if (downloadInfos==null||downloadInfos.size()==0)return; //如果没有可下载任务
        // Unlike allSoLoadSuccess, this path does not repeat the network check before starting the
        // next record.
        InitParam initParam = buildInitParam(downloadInfos.get(0));
        VodSite vodSite = new VodSite(context);
        vodSite.setVodListener(this);
        vodSite.getVodObject(initParam);


    }

    @Override
    public void onDLPrepare(String s) {

    }

    /**
     * Maps each code from vDL.download to a message: 0 only logs, 1 to 6 show a toast, and any
     * other code is ignored. It runs on the Looper of the thread that built the singleton.
     */
    public Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    // 传入参数为空
                    Toast.makeText(context, "传入参数为空", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 4:
                    // 目标不存在
                    Toast.makeText(context, "目标不存在", Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // SD卡异常
                    Toast.makeText(context, "SD卡异常", Toast.LENGTH_LONG).show();
                    break;
                case 6:
                    // 下载地址为空
                    Toast.makeText(context, "下载地址为空", Toast.LENGTH_LONG).show();
                    break;
                case 1:
                    // 录制件已在下载队列中
                    Toast.makeText(context, "录制件已在下载队列中", Toast.LENGTH_LONG)
                            .show();
                    break;
                case 2:
                    ToastUtils.mshowToast("当前已有下载任务 。目前的机制是单任务下载");
                    break;
                case 0:
                    // 下载开始
                    Log.i("下载开始","ErrorCode.SUCCESSErrorCode.SUCCESS");
                    break;
            }
        };
    };

    @Override
    public void onDLStart(String s) {
    }

    @Override
    public void onDLStop(String s) {
    }

    @Override
    public void onDLPosition(String s, int i) {
        Log.i("onDLPosition",s+"position"+i);

        // Stores the progress as text, so position 42 becomes "42", then calls callBack() with no
        // value; a listener that needs the number has to read it from storage.
        DownloadUtil.getInstance(context).updatePercent(s, i + "");
        if (percentCallBack!=null){
            percentCallBack.callBack();
        }

    }

    @Override
    public void onDLError(String s, int i) {
        // Only logs; the next task starts only from onDLFinish, so after an error the queue waits
        // until start is called again.
        Log.i("onDLError","id"+s+"i"+i);

    }
    /**
     * Stops only the download recorded in currentId; when none is recorded, nothing happens.
     */
    public void stop(){
        if (!TextUtils.isEmpty(currentId)){
            vDL.stop(currentId);
        }
    }
}
