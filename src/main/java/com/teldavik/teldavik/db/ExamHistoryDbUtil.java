/*
 * Saves and lists exam history records per user through greenDAO, as a singleton created under a
 * class-level lock held on each getInstance call.
 */
package com.teldavik.teldavik.db;

import android.content.Context;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.greendao.ExamHistroy;
import com.teldavik.teldavik.greendao.ExamHistroyDao;

import java.util.List;

public class ExamHistoryDbUtil extends BaseDbUtil {

    private static ExamHistoryDbUtil instance;
    private static ExamHistroyDao examHistoryDao;

    private ExamHistoryDbUtil() {
    }

    public static synchronized ExamHistoryDbUtil getInstance(Context context) {
        if (instance == null) {
            instance = new ExamHistoryDbUtil();
            daoSession = YApp.getDaoSession(context);
            examHistoryDao = daoSession.getExamHistroyDao();
        }
        return instance;
    }

    /**
     * The class extends the raw BaseDbUtil, so this overloads rather than overrides the inherited
     * add(Object). It replaces any existing row with the same key.
     */
    public void add(ExamHistroy examHistroy) {
        examHistoryDao.insertOrReplace(examHistroy);
    }

    /**
     * Keys here are strings, unlike the Long ids used by the other helpers.
     */
    public void deleteByKey(String key){examHistoryDao.deleteByKey(key);}

    public List<ExamHistroy> queryAllByUserId(String userId){
        return examHistoryDao.queryBuilder()
                .where(ExamHistroyDao.Properties.UserId.eq(userId))
                .list();
    }

    public List<ExamHistroy> queryExamhistoryNewest(String userId){

        // Returns rows newest first by SaveTime, whereas queryAllByUserId leaves the order
        // unspecified.
        return examHistoryDao.queryBuilder()
                .where(ExamHistroyDao.Properties.UserId.eq(userId))
                .orderDesc(ExamHistroyDao.Properties.SaveTime)

                .list();
    }
}
