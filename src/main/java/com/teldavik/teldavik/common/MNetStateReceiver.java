/*
 * Reacts to connectivity broadcasts by pausing or resuming video downloads to suit the new network
 * type. Unfinished rows come from DownloadUtil. On mobile data the VodDownBusiness download is
 * stopped. On Wi-Fi, LivingDownloadManager is restarted with VodDownBusiness as its listener. With
 * no usable network a toast is shown.
 */
package com.teldavik.teldavik.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.api.VodDownBusiness;
import com.teldavik.teldavik.db.DownloadUtil;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.utils.YToast;
import com.teldavik.teldavik.utils.living.LivingDownloadManager;

import java.util.List;

public class MNetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(
				ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
			// queryByStatusNoFinish returns null, not an empty list, when every row is finished,
			// hence the null checks below.
			List<DownloadInfo> downloadings = DownloadUtil.getInstance(context).queryByStatusNoFinish();

			// With no active network the user is told the connection dropped.
			if (activeNetwork != null && activeNetwork.isAvailable()) {
				// Network types other than mobile and Wi-Fi match neither branch and leave
				// downloads as they are.
				if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
					// 手机网络
					if ((VodDownBusiness.getInstance().vDL != null) && (downloadings != null) && (downloadings.size() != 0) && !YApp.download) {

						// Exceptions are printed and swallowed so the receiver returns normally.
						try {
							VodDownBusiness.getInstance().stop();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
					// WiFi
						if ((downloadings != null) && (downloadings.size() != 0)) {// 网络由手机网络转为无线网络,恢复下载
							try {
								LivingDownloadManager.getInstance().setListener(VodDownBusiness.getInstance());
								LivingDownloadManager.getInstance().execute();
							} catch (Exception e) {
								e.printStackTrace();
							}
					}
				}
			}else {
				YToast.showShort(context,"网络连接中断");
			}
		}
	}

}
