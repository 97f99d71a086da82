/*
 * Persists video download records through greenDAO as a lazily created singleton. saveToDb turns a
 * product's entity list into rows that are keyed in practice by vodId, and updatePercent and
 * updateStatus modify those rows. The query methods return finished or unfinished rows, with
 * status 2 meaning finished throughout. Every lookup by vodId goes through queryByVodId, which
 * never returns null.
 */
package com.teldavik.teldavik.db;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.greendao.DownloadInfo;
import com.teldavik.teldavik.greendao.DownloadInfoDao;
import com.teldavik.teldavik.model.Entity;
import com.teldavik.teldavik.model.ProductDetail;
import com.teldavik.teldavik.model.VodDownLoadViewProvider;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DownloadUtil extends BaseDbUtil<DownloadInfo> {

    /**
     * The queries and updateStatus use the literal 2 with this same meaning.
     */
    public static final int FINISH = 2;
    private static volatile DownloadUtil instance;
    private static DownloadInfoDao downloadDao;

    public static DownloadUtil getInstance(Context context) {
        if (instance == null) {
            // Locks EbookDbUtil.class, the same monitor EbookDbUtil's getInstance uses, so the
            // first creation of either singleton excludes the other.
            synchronized (EbookDbUtil.class) {
                if (instance == null) {
                    DownloadUtil created = new DownloadUtil();
                    daoSession = YApp.getDaoSession(context);
                    downloadDao = daoSession.getDownloadInfoDao();
                    // The instance is published last through the volatile field, so any thread
                    // that sees a non-null instance also sees downloadDao set.
                    instance = created;
                }
            }
        }
        return instance;
    }

    public void updateOrAdd(DownloadInfo downloadInfo) {
        // A null id, or an id with no matching row, leads to an insert; anything else is updated
        // in place.
        if (downloadInfo.getId() == null
                || queryById(downloadInfo.getId()) == null) {
            add(downloadInfo);
        } else {
            downloadDao.update(downloadInfo);
        }
    }

    public void ifNeedToAdd(DownloadInfo downloadInfo) {
        // queryByVodId returns a blank record with a null id when nothing matches. So this inserts
        // when the vodId is null or unseen, and otherwise leaves the stored row untouched.
        if (downloadInfo.getVodId() == null || queryByVodId(downloadInfo.getVodId()).getId() == null) {
            add(downloadInfo);
        }
    }

    public synchronized void saveToDb(ProductDetail mProductDetail, VodDownLoadViewProvider mVodDownLoadViewProvider) {
        if (mProductDetail == null) return;
        for(int i = 0;i < mVodDownLoadViewProvider.list.size();i++) {
            DownloadInfo downloadInfo = new DownloadInfo();
            Entity entity = mVodDownLoadViewProvider.list.get(i).entity;
            downloadInfo.setDomain(entity.domain);
            downloadInfo.setStartTime(entity.startTime);
            downloadInfo.setEndTime(entity.endTime);
            downloadInfo.setVodId(entity.vodUrlId);
            // The whole entity is stored as JSON in the download-url column, and the product id
            // goes into filepath, which queryProductIdbyFinish filters on.
            downloadInfo.setDownLoadUrl(new Gson().toJson(entity));
            downloadInfo.setFilepath(mProductDetail.data.id);
            downloadInfo.setNStatus(mVodDownLoadViewProvider.list.get(i).status);
            downloadInfo.setVodSubject(entity.title);
            downloadInfo.setFileInfo(mProductDetail.data.name);
            downloadInfo.setIndex(entity.token);
            downloadInfo.setServiceType(entity.serverType);
            ifNeedToAdd(downloadInfo);
        }
    }

    @Override
    public DownloadInfo queryById(Long id) {
        return downloadDao.loadByRowId(id);
    }

    @Override
    public void add(DownloadInfo downloadInfo) {
        downloadDao.insert(downloadInfo);
    }

    public DownloadInfo queryByVodId(String vodId) {
        if (!TextUtils.isEmpty(vodId)) {
            QueryBuilder<DownloadInfo> where = downloadDao.queryBuilder().where(DownloadInfoDao.Properties.VodId.eq(vodId));
            // Each list() call runs the query again, so a match costs two queries.
            if (where.list().size() > 0) {
                return where.list().get(0);
            }
        }
        // An empty vodId or no match yields a fresh record whose id is null, and callers test that
        // id instead of testing for null.
        return new DownloadInfo();
    }

    public List<DownloadInfo> queryByStatus() {
        // Returns finished rows with the highest id first, or null rather than an empty list when
        // there are none.
        QueryBuilder<DownloadInfo> where = downloadDao.queryBuilder().where(DownloadInfoDao.Properties.NStatus.eq(2)).orderDesc(DownloadInfoDao.Properties.Id);
        if (where.list().size() > 0) {
            return where.list();
        }
        return null;
    }

    public List<DownloadInfo> queryProductIdbyFinish(String productId){
        QueryBuilder<DownloadInfo> where = downloadDao.queryBuilder().where(DownloadInfoDao.Properties.NStatus.eq(2),DownloadInfoDao.Properties.Filepath.eq(productId)).orderDesc(DownloadInfoDao.Properties.EndTime);
        if (where.list().size() > 0) {
            return where.list();
        }
        // Unlike the other list queries, this one returns an empty list when nothing matches.
        return new ArrayList<>();
    }

    public List<DownloadInfo> queryByStatusNoFinish() {
        QueryBuilder<DownloadInfo> where = downloadDao.queryBuilder().where(DownloadInfoDao.Properties.NStatus.notEq(2)).orderDesc(DownloadInfoDao.Properties.EndTime);
        if (where.list().size() > 0) {
            return where.list();
        }
        return null;
    }

    public List<DownloadInfo> queryAll() {
        List<DownloadInfo> list = downloadDao.loadAll();
        return list;
    }

    public synchronized void deleteByIds() {
        List<DownloadInfo> unfinished = queryByStatusNoFinish();
        if (unfinished == null) return;
        for (DownloadInfo downloadInfo : unfinished) {
            downloadDao.delete(downloadInfo);
        }
    }

    public synchronized void deleteByIds(List<String> vodIds) {
        // vodIds with no stored row are skipped; the list itself must not be null.
        for (String vodId : vodIds) {
            Long id = queryByVodId(vodId).getId();
            if (id != null) {
                downloadDao.deleteByKey(id);
            }
        }
    }

    public synchronized void updatePercent(String vodId, String percent) {
        // For an unknown vodId this yields a blank record, so updateOrAdd inserts a new row that
        // holds only the percent and no vodId.
        DownloadInfo downloadInfo = queryByVodId(vodId);
        downloadInfo.setNPercent(percent);
        updateOrAdd(downloadInfo);
    }

    public synchronized void updateStatus(String vodId, String filelength) {
        DownloadInfo downloadInfo = queryByVodId(vodId);
        downloadInfo.setNStatus(2);
        downloadInfo.setFilelength(filelength);
        updateOrAdd(downloadInfo);
    }
}
