/*
 * Builds one session's set of DAOs. It copies each DAO config from the master's map and gives each
 * copy an identity scope of the requested type. It then builds the four DAOs over those copies and
 * registers each one against its entity class. After that, session-level calls can find the DAO
 * from the entity type. The getters return the DAOs built once here.
 */
package com.teldavik.teldavik.greendao;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

// In the shape greenDAO 2.1.0's generator writes.
/**
 * {@inheritDoc}
 *
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig userDaoConfig;
    private final DaoConfig downloadInfoDaoConfig;
    private final DaoConfig ebook_Download_InfoDaoConfig;
    private final DaoConfig examHistroyDaoConfig;

    private final UserDao userDao;
    private final DownloadInfoDao downloadInfoDao;
    private final Ebook_Download_InfoDao ebook_Download_InfoDao;
    private final ExamHistroyDao examHistroyDao;

    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // clone keeps this session's identity scope off the config held in the master's map, so
        // separate sessions do not share cached entities; a class missing from the map makes get
        // return null and this line throw.
        userDaoConfig = daoConfigMap.get(UserDao.class).clone();
        userDaoConfig.initIdentityScope(type);

        downloadInfoDaoConfig = daoConfigMap.get(DownloadInfoDao.class).clone();
        downloadInfoDaoConfig.initIdentityScope(type);

        ebook_Download_InfoDaoConfig = daoConfigMap.get(Ebook_Download_InfoDao.class).clone();
        ebook_Download_InfoDaoConfig.initIdentityScope(type);

        examHistroyDaoConfig = daoConfigMap.get(ExamHistroyDao.class).clone();
        examHistroyDaoConfig.initIdentityScope(type);

        // The configs are scoped above before any DAO is built over them, and each DAO receives
        // this session.
        userDao = new UserDao(userDaoConfig, this);
        downloadInfoDao = new DownloadInfoDao(downloadInfoDaoConfig, this);
        ebook_Download_InfoDao = new Ebook_Download_InfoDao(ebook_Download_InfoDaoConfig, this);
        examHistroyDao = new ExamHistroyDao(examHistroyDaoConfig, this);

        // registerDao maps the entity class to its DAO, which lets inherited session methods such
        // as insert(entity) pick the DAO from the entity's class.
        registerDao(User.class, userDao);
        registerDao(DownloadInfo.class, downloadInfoDao);
        registerDao(Ebook_Download_Info.class, ebook_Download_InfoDao);
        registerDao(ExamHistroy.class, examHistroyDao);
    }

    public UserDao getUserDao() {
        return userDao;
    }

    public DownloadInfoDao getDownloadInfoDao() {
        return downloadInfoDao;
    }

    public Ebook_Download_InfoDao getEbook_Download_InfoDao() {
        return ebook_Download_InfoDao;
    }

    public ExamHistroyDao getExamHistroyDao() {
        return examHistroyDao;
    }

}
