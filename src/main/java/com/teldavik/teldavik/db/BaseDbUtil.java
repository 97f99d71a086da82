/*
 * Base for singleton greenDAO helpers. Every subclass shares the static daoSession and overwrites
 * it in its own getInstance. The CRUD methods here do nothing or return null unless a subclass
 * overrides them.
 */
package com.teldavik.teldavik.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teldavik.teldavik.greendao.DaoMaster;
import com.teldavik.teldavik.greendao.DaoSession;

public abstract class BaseDbUtil<T> {
    static DaoSession daoSession;
    public void clearAll(){

    }

    public void add(T t){

    }

    public T queryById(Long id){
        return null;
    }

    public void deleteById(Long id){
    }

    public SQLiteDatabase getDatabase(Context context) {
        // Opens a new helper on the fixed database name at every call.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "greendaotest-db", null);
        SQLiteDatabase writableDatabase = helper.getWritableDatabase();
        return writableDatabase;
    }
}
