/*
 * Stores ebook download records in greenDAO behind a lazily created singleton, like DownloadUtil
 * but with string states. Lookups by state, url and book id return null when nothing matches.
 * updateOrAdd chooses between insert and update by id. The overrides give the base class's no-op
 * methods real table operations.
 */
package com.teldavik.teldavik.db;

import android.content.Context;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.greendao.Ebook_Download_Info;
import com.teldavik.teldavik.greendao.Ebook_Download_InfoDao;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class EbookDbUtil extends BaseDbUtil<Ebook_Download_Info> {

    /**
     * These values are kept as strings in the State column and matched by string equality in
     * queryByState, so callers must pass these exact values.
     */
    public static final String EBOOK_DOWNLOAD_STATE_START = "0";
    public static final String EBOOK_DOWNlOAD_STATE_PAUSE = "1";
    public static final String EBOOK_DOWNLOAD_STATE_COMPLETE = "2";
    public static final String EBOOK_DOWNLOAD_STATE_WAIT = "3";

    private static volatile EbookDbUtil instance;
    private static Ebook_Download_InfoDao ebookDao;

    private EbookDbUtil() {
    }

    public static EbookDbUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (EbookDbUtil.class) {
                // The dao is assigned before the volatile instance is published, so any reader
                // that sees the instance also sees ebookDao.
                if (instance == null) {
                    daoSession = YApp.getDaoSession(context);
                    ebookDao = daoSession.getEbook_Download_InfoDao();
                    instance = new EbookDbUtil();
                }
            }
        }
        return instance;
    }

    public String getTableName() {
        return ebookDao.getTablename();
    }

    public List<Ebook_Download_Info> queryByState(String state) {
        QueryBuilder<Ebook_Download_Info> where = ebookDao.queryBuilder().where(Ebook_Download_InfoDao.Properties.State.eq(state));
        if (where.list().size() > 0) {
            return where.list();
        }
        // Returns null, not an empty list, when no row has this state; queryByDownloadUrl behaves
        // the same way.
        return null;
    }

    public List<Ebook_Download_Info> queryByDownloadUrl(String downloadUrl) {
        QueryBuilder<Ebook_Download_Info> where = ebookDao.queryBuilder().where(Ebook_Download_InfoDao.Properties.DownloadUrl.eq(downloadUrl));
        if (where.list().size() > 0) {
            return where.list();
        }
        return null;
    }

    public void updateOrAdd(Ebook_Download_Info EBook_Download_Info) {
        if (EBook_Download_Info.getId() == null
                || queryById(EBook_Download_Info.getId()) == null) {
            add(EBook_Download_Info);
        } else {
            ebookDao.update(EBook_Download_Info);
        }
    }

    public Ebook_Download_Info queryByBookId(String bookId) {
        QueryBuilder<Ebook_Download_Info> where = ebookDao.queryBuilder().where(Ebook_Download_InfoDao.Properties.BookId.eq(bookId));
        if (where.list().size() > 0) {
            // Only the first match is returned when several rows share a book id.
            return where.list().get(0);
        }
        return null;
    }

    public List<Ebook_Download_Info> queryAll() {
        return ebookDao.loadAll();
    }

    @Override
    public void clearAll() {
        ebookDao.deleteAll();
    }

    @Override
    public void add(Ebook_Download_Info ebook_Download_Info) {
        ebookDao.insert(ebook_Download_Info);
    }

    @Override
    public Ebook_Download_Info queryById(Long id) {
        return ebookDao.loadByRowId(id);
    }

    @Override
    public void deleteById(Long id) {
        ebookDao.deleteByKey(id);
    }
}
