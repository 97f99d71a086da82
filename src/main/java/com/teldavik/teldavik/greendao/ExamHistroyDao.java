/*
 * Maps ExamHistroy to EXAM_HISTROY for greenDAO's AbstractDao with a String key. Properties gives
 * each of the eleven TEXT columns its ordinal and name, and DaoMaster calls createTable and
 * dropTable. bindValues binds fields at ordinal plus one, and readEntity and readKey read from a
 * cursor offset. getKey and updateKeyAfterInsert both take the key from ueId, because the table
 * has no generated id.
 */
package com.teldavik.teldavik.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

// In the shape greenDAO 2.1.0's generator writes.
/**
 * DAO for table "EXAM_HISTROY".
 */
public class ExamHistroyDao extends AbstractDao<ExamHistroy, String> {

    public static final String TABLENAME = "EXAM_HISTROY";

    /**
     * Properties of entity ExamHistroy.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Unlike the other tables shown, the key column is not "_id" but UE_ID, a text column.
         */
        public final static Property UeId = new Property(0, String.class, "ueId", true, "UE_ID");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property ExamId = new Property(2, String.class, "examId", false, "EXAM_ID");
        public final static Property ExamType = new Property(3, String.class, "examType", false, "EXAM_TYPE");
        public final static Property Examt = new Property(4, String.class, "examt", false, "EXAMT");
        public final static Property Sid = new Property(5, String.class, "sid", false, "SID");
        public final static Property CurrentSeq = new Property(6, String.class, "currentSeq", false, "CURRENT_SEQ");
        public final static Property Exam = new Property(7, String.class, "exam", false, "EXAM");
        public final static Property JsData = new Property(8, String.class, "jsData", false, "JS_DATA");
        public final static Property SaveTime = new Property(9, String.class, "saveTime", false, "SAVE_TIME");
        public final static Property Normal = new Property(10, String.class, "normal", false, "NORMAL");
    };

    public ExamHistroyDao(DaoConfig config) {
        super(config);
    }

    public ExamHistroyDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // true turns this into CREATE TABLE IF NOT EXISTS, leaving an existing table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UE_ID is TEXT PRIMARY KEY NOT NULL: SQLite generates no text keys, so every insert needs
        // a ueId, and inserting a second row with the same ueId violates the key.
        db.execSQL("CREATE TABLE " + constraint + "\"EXAM_HISTROY\" (" + //
                "\"UE_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: ueId
                "\"USER_ID\" TEXT ," + // 1: userId
                "\"EXAM_ID\" TEXT ," + // 2: examId
                "\"EXAM_TYPE\" TEXT ," + // 3: examType
                "\"EXAMT\" TEXT ," + // 4: examt
                "\"SID\" TEXT ," + // 5: sid
                "\"CURRENT_SEQ\" TEXT ," + // 6: currentSeq
                "\"EXAM\" TEXT ," + // 7: exam
                "\"JS_DATA\" TEXT ," + // 8: jsData
                "\"SAVE_TIME\" TEXT ," + // 9: saveTime
                "\"NORMAL\" TEXT);"); // 10: normal
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Example: ifExists false gives DROP TABLE "EXAM_HISTROY", which fails if the table does
        // not exist.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EXAM_HISTROY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ExamHistroy entity) {
        // Clearing makes every null field bind as NULL rather than keep a value from the previous
        // entity bound on the same statement.
        stmt.clearBindings();

        String ueId = entity.getUeId();
        if (ueId != null) {
            // With a null ueId nothing is bound at 1, so the NOT NULL key column receives NULL and
            // SQLite rejects the insert.
            stmt.bindString(1, ueId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(2, userId);
        }

        String examId = entity.getExamId();
        if (examId != null) {
            stmt.bindString(3, examId);
        }

        String examType = entity.getExamType();
        if (examType != null) {
            stmt.bindString(4, examType);
        }

        String examt = entity.getExamt();
        if (examt != null) {
            stmt.bindString(5, examt);
        }

        String sid = entity.getSid();
        if (sid != null) {
            stmt.bindString(6, sid);
        }

        String currentSeq = entity.getCurrentSeq();
        if (currentSeq != null) {
            stmt.bindString(7, currentSeq);
        }

        String exam = entity.getExam();
        if (exam != null) {
            stmt.bindString(8, exam);
        }

        String jsData = entity.getJsData();
        if (jsData != null) {
            stmt.bindString(9, jsData);
        }

        String saveTime = entity.getSaveTime();
        if (saveTime != null) {
            stmt.bindString(10, saveTime);
        }

        String normal = entity.getNormal();
        if (normal != null) {
            // normal, ordinal 10, binds at 11, the last position.
            stmt.bindString(11, normal);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the text key from where this entity's columns begin; with offset 2, ueId comes
        // from column 2 and normal from column 12.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public ExamHistroy readEntity(Cursor cursor, int offset) {
        // Values pass positionally in column order 0 to 10, each tested with isNull first, so the
        // constructor's parameter order must match these offsets.
        ExamHistroy entity = new ExamHistroy( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // ueId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // userId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // examId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // examType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // examt
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // sid
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // currentSeq
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // exam
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // jsData
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // saveTime
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10) // normal
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, ExamHistroy entity, int offset) {
        // Overwrites all eleven fields in place, the key included, with the row's values.
        entity.setUeId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUserId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setExamId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setExamType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExamt(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setSid(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setCurrentSeq(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setExam(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setJsData(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSaveTime(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setNormal(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
    }

    @Override
    protected String updateKeyAfterInsert(ExamHistroy entity, long rowId) {
        // rowId is not used: the SQLite row id is not this table's key, so the returned key is the
        // ueId the caller set before inserting.
        return entity.getUeId();
    }

    @Override
    public String getKey(ExamHistroy entity) {
        if(entity != null) {
            // A null entity gives a null key rather than an exception.
            return entity.getUeId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

}
