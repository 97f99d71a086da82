/*
 * Wraps the greenDAO User table in a lazily created singleton. On the first call, getInstance
 * stores the session and UserDao in static fields, and the add, query and update methods all go
 * through that DAO afterwards. addOrUpdataByUserId joins them, using queryByUserId to choose
 * between update and insert.
 */
package com.teldavik.teldavik.db;

import android.content.Context;

import com.teldavik.teldavik.YApp;
import com.teldavik.teldavik.greendao.User;
import com.teldavik.teldavik.greendao.UserDao;

import de.greenrobot.dao.query.QueryBuilder;

public class UserDbUtil extends BaseDbUtil<User> {

    private static volatile UserDbUtil instance;

    private static UserDao userDao;

    private UserDbUtil() {}

    public static UserDbUtil getInstance(Context context) {
        // Double-checked locking with the volatile field. The DAO is set before instance is
        // published, so any thread that sees instance non-null also sees the DAO; later calls
        // ignore context.
        if (instance == null) {
            synchronized (EbookDbUtil.class) {
                if (instance == null) {
                    daoSession = YApp.getDaoSession(context);
                    userDao = daoSession.getUserDao();
                    instance = new UserDbUtil();
                }
            }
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
            // Returns the first matching row; with no match or a null userId the result is null.
            if (qb.list().size() > 0) {
                user = qb.list().get(0);
            }
        }
        return user;
    }

    // Update
    public void update(User user) {
        // The update is written only when a row with this row id already exists; otherwise the
        // call does nothing.
        User mUser = userDao.loadByRowId(user.getId());
        if (mUser != null) {
            userDao.update(user);
        }
    }

    /**
     * Matching is by userId; the stored row id of the match is copied to the passed user before
     * update writes by getId().
     */
    public void addOrUpdataByUserId(User user) {
        User stored = queryByUserId(user.getUserId());
        if (stored != null) {
            user.setId(stored.getId());
            update(user);
        } else {
            add(user);
        }
    }

}
