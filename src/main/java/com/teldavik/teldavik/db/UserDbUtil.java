package com.teldavik.teldavik.db;

import android.content.Context;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.greendao.User;
import com.teldavik.teldavik.greendao.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Singleton wrapper around the greenDAO UserDao.
 */
public class UserDbUtil extends BaseDbUtil<User> {

    private static UserDbUtil instance;

    private static UserDao userDao;

    private UserDbUtil() {}

    public static UserDbUtil getInstance(Context context) {
        if (instance == null) {
            synchronized (EbookDbUtil.class) {
                if (instance == null) {
                    instance = new UserDbUtil();
                }
            }
            // Set only when instance is still null, so the context from the first call decides the
            // session used afterwards.
            daoSession = YApp.getDaoSession(context);
            userDao = daoSession.getUserDao();
        }
        return instance;
    }
    // Clear
    @Override
    public void clearAll() {
        userDao.deleteAll();
    }

    // Add
    @Override
    public void add(User entity) {
        userDao.insert(entity);
    }

    // Query
    public User queryByUserId(String userId) {
        User user = null;
        if (userId != null) {
            QueryBuilder<User> qb = userDao.queryBuilder().where(UserDao.Properties.UserId.eq(userId));
            if (qb.list().size() > 0) {
                user = qb.list().get(0);
            }
        }
        return user;
    }

    // Update
    public void update(User user) {
        // Looks up by row id, not userId; when no row has that id nothing is written.
        User mUser = userDao.loadByRowId(user.getId());
        if (mUser != null) {
            userDao.update(user);
        }
    }

    /**
     * Matching is by userId, but update then writes by getId(), so the passed user must carry the
     * stored row id.
     */
    public void addOrUpdataByUserId(User user) {
        if (queryByUserId(user.getUserId()) != null) {
            update(user);
        } else {
            add(user);
        }
    }

}
