/*
 * Imitates LitePal's DataSupport with reflection over one static SQLite connection, which is
 * reopened, with its set of created tables cleared, whenever LitePalApplication's context changes.
 * Unlike LitePal, only String, number and boolean fields are stored, so a field such as a Date is
 * skipped on save and left unset by find.
 */
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import org.litepal.LitePalApplication;
import org.litepal.exceptions.DataSupportException;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Stand-in for LitePal's DataSupport on Android's SQLite. A model class gets a table named after
 * the class in lower case: an "id" key and a column per non-static, non-transient field of a plain
 * type (String, numbers, boolean). Tables are made on first use, and when the database opens for
 * each class that assets/litepal.xml maps (&lt;dbname value=".."/&gt;, &lt;mapping class=".."/&gt;),
 * so raw SQL can read them before anything is saved. A model's own "id" field mirrors the key.
 */
public class DataSupport {
    private static final List<Class<?>> TYPES = Arrays.<Class<?>>asList(String.class,
            int.class, Integer.class, long.class, Long.class, short.class, Short.class, boolean.class, Boolean.class,
            float.class, Float.class, double.class, Double.class);
    private static final Set<Class<?>> created = new HashSet<>();
    private static SQLiteDatabase db;
    private static Context dbContext;
    private long baseObjId;

    private static synchronized SQLiteDatabase db() {
        Context context = LitePalApplication.getContext();
        if (db == null || dbContext != context) {
            if (db != null) db.close();
            dbContext = context;
            created.clear();
            String name = "litepal";
            List<String> mapped = new ArrayList<>();
            try (InputStream in = context.getAssets().open("litepal.xml")) {
                XmlPullParser p = Xml.newPullParser();
                p.setInput(in, "UTF-8");
                for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
                    if (e == XmlPullParser.START_TAG && "dbname".equals(p.getName())) name = p.getAttributeValue(null, "value");
                    if (e == XmlPullParser.START_TAG && "mapping".equals(p.getName())) mapped.add(p.getAttributeValue(null, "class"));
                }
            } catch (Exception e) {
                // No readable litepal.xml: the default name, tables on first use.
            }
            db = context.openOrCreateDatabase(name.endsWith(".db") ? name : name + ".db", Context.MODE_PRIVATE, null);
            for (String c : mapped) {
                try {
                    table(Class.forName(c));
                } catch (ClassNotFoundException e) {
                    throw new DataSupportException("mapped class not found: " + c, e);
                }
            }
        }
        return db;
    }

    private static synchronized String table(Class<?> c) {
        String name = c.getSimpleName().toLowerCase(Locale.ROOT);
        if (!created.contains(c)) {
            // Tables are only created when absent and litepal.xml's version tag is never read, so
            // a field added to an existing model gets no column here, whereas LitePal upgrades its
            // tables when that version is raised.
            StringBuilder sql = new StringBuilder("create table if not exists " + name + " (id integer primary key autoincrement");
            for (Field f : fields(c)) {
                int t = TYPES.indexOf(f.getType());
                sql.append(", \"").append(f.getName()).append("\" ").append(t == 0 ? "text" : t < 9 ? "integer" : "real");
            }
            db().execSQL(sql.append(")").toString());
            created.add(c);
        }
        return name;
    }

    private static List<Field> fields(Class<?> c) {
        List<Field> list = new ArrayList<>();
        for (; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (!Modifier.isStatic(m) && !Modifier.isTransient(m) && TYPES.contains(f.getType()) && !f.getName().equalsIgnoreCase("id")) {
                    f.setAccessible(true);
                    list.add(f);
                }
            }
        }
        return list;
    }

    private static void setId(Object o, long id) throws IllegalAccessException {
        for (Class<?> c = o.getClass(); c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase("id") && !Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    Class<?> t = f.getType();
                    if (t == int.class || t == Integer.class) f.set(o, (int) id);
                    else if (t == long.class || t == Long.class) f.set(o, id);
                    return;
                }
            }
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        switch (TYPES.indexOf(t)) {
            case 0: return c.getString(i);
            case 1: case 2: return c.getInt(i);
            case 3: case 4: return c.getLong(i);
            case 5: case 6: return c.getShort(i);
            case 7: case 8: return c.getInt(i) != 0;
            case 9: case 10: return c.getFloat(i);
            default: return c.getDouble(i);
        }
    }

    /** Inserts this object as a new row (its id is set), or updates its row once saved or found. */
    public synchronized void saveThrows() {
        try {
            String table = table(getClass());
            ContentValues cv = new ContentValues();
            for (Field f : fields(getClass())) {
                Object v = f.get(this);
                if (v == null) cv.putNull(f.getName());
                else if (v instanceof Boolean) cv.put(f.getName(), (Boolean) v ? 1 : 0);
                else cv.put(f.getName(), v.toString());
            }
            if (baseObjId > 0) {
                db().update(table, cv, "id = ?", new String[]{String.valueOf(baseObjId)});
            } else {
                baseObjId = db().insertOrThrow(table, null, cv);
                setId(this, baseObjId);
            }
        } catch (Exception e) {
            throw new DataSupportException("save failed for " + getClass().getName() + ": " + e.getMessage(), e);
        }
    }

    /** Deletes this object's row if it was saved or found; returns the rows deleted. */
    public synchronized int delete() {
        if (baseObjId <= 0) return 0;
        int n = db().delete(table(getClass()), "id = ?", new String[]{String.valueOf(baseObjId)});
        baseObjId = 0;
        return n;
    }

    /** conditions: a where clause, then its values. */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        String where = conditions.length > 0 ? conditions[0] : null;
        return db().delete(table(modelClass), where, Arrays.copyOfRange(conditions, Math.min(1, conditions.length), conditions.length));
    }

    /** sql: a query, then its values. */
    public static Cursor findBySQL(String... sql) {
        return db().rawQuery(sql[0], Arrays.copyOfRange(sql, 1, sql.length));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Only find is offered here, while LitePal's ClusterQuery also chains select, order, limit and
     * offset before finding.
     */
    public static class ClusterQuery {
        private final String[] conditions;

        ClusterQuery(String[] conditions) {
            this.conditions = conditions;
        }

        public <T> List<T> find(Class<T> modelClass) {
            List<Field> fs = fields(modelClass);
            String[] cols = new String[fs.size() + 1];
            cols[0] = "id";
            for (int i = 0; i < fs.size(); i++) cols[i + 1] = "\"" + fs.get(i).getName() + "\"";
            String where = conditions.length > 0 ? conditions[0] : null;
            String[] args = Arrays.copyOfRange(conditions, Math.min(1, conditions.length), conditions.length);
            List<T> list = new ArrayList<>();
            try (Cursor c = db().query(table(modelClass), cols, where, args, null, null, null)) {
                while (c.moveToNext()) {
                    T o = modelClass.getDeclaredConstructor().newInstance();
                    ((DataSupport) o).baseObjId = c.getLong(0);
                    setId(o, c.getLong(0));
                    for (int i = 0; i < fs.size(); i++) {
                        if (!c.isNull(i + 1)) fs.get(i).set(o, read(c, i + 1, fs.get(i).getType()));
                    }
                    list.add(o);
                }
            } catch (ReflectiveOperationException e) {
                throw new DataSupportException("find failed for " + modelClass.getName(), e);
            }
            return list;
        }
    }
}
