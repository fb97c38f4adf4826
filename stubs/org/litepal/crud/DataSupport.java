// Stand-in for LitePal's DataSupport: a small ORM over Android SQLite ("dianbo.db").
// One table per model class (simple name, lower case); columns from its non-static,
// non-transient fields: String -> TEXT, int/long/boolean -> INTEGER, other types skipped.
package org.litepal.crud;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.litepal.LitePal;

public class DataSupport {
    private static SQLiteOpenHelper helper;
    private static Context helperContext;

    /** Inserts this object as a new row. */
    public boolean save() {
        // LitePal's save() writes the new row's id back to the object; this stub only reports
        // whether the insert succeeded.
        return db(getClass()).insert(table(getClass()), null, values()) != -1;
    }

    /**
     * Writes the fields of this object that hold a value (not null, 0 or false, as LitePal does)
     * to the rows matching conditions (all rows if none).
     */
    public int updateAll(String... conditions) {
        return db(getClass()).update(table(getClass()), values(), where(conditions), args(conditions));
    }

    public static <T> T findFirst(Class<T> type) {
        try (Cursor c = db(type).query(table(type), null, null, null, null, null, "id", "1")) {
            if (!c.moveToFirst()) return null;
            Constructor<T> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            T obj = ctor.newInstance();
            // The id column is never read back here, unlike LitePal's findFirst, which fills in
            // the returned object's id.
            for (Field f : fields(type)) {
                int i = c.getColumnIndex(f.getName());
                if (i < 0 || c.isNull(i)) continue;
                Class<?> t = f.getType();
                if (t == String.class) f.set(obj, c.getString(i));
                else if (t == int.class) f.setInt(obj, c.getInt(i));
                else if (t == long.class) f.setLong(obj, c.getLong(i));
                else f.setBoolean(obj, c.getInt(i) != 0);
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public static int deleteAll(Class<?> type, String... conditions) {
        return db(type).delete(table(type), where(conditions), args(conditions));
    }

    private ContentValues values() {
        ContentValues v = new ContentValues();
        try {
            for (Field f : fields(getClass())) {
                Object o = f.get(this);
                if (o == null || Boolean.FALSE.equals(o) || (o instanceof Number && ((Number) o).longValue() == 0)) continue;
                if (o instanceof String) v.put(f.getName(), (String) o);
                else if (o instanceof Boolean) v.put(f.getName(), (Boolean) o ? 1 : 0);
                else v.put(f.getName(), ((Number) o).longValue());
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return v;
    }

    private static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null
                : Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static String table(Class<?> type) {
        return type.getSimpleName().toLowerCase();
    }

    private static List<Field> fields(Class<?> type) {
        List<Field> list = new ArrayList<>();
        for (Class<?> k = type; k != null && k != DataSupport.class; k = k.getSuperclass()) {
            for (Field f : k.getDeclaredFields()) {
                Class<?> t = f.getType();
                // Only String, int, long and boolean fields become columns, while LitePal also
                // maps types such as float, double and Date.
                if ((f.getModifiers() & (Modifier.STATIC | Modifier.TRANSIENT)) != 0
                        || f.getName().equalsIgnoreCase("id")
                        || (t != String.class && t != int.class && t != long.class && t != boolean.class)) continue;
                f.setAccessible(true);
                list.add(f);
            }
        }
        return list;
    }

    /** Opens the database (again if LitePal got a new context) and creates the class's table if missing. */
    private static synchronized SQLiteDatabase db(Class<?> type) {
        Context context = LitePal.getContext();
        if (helper == null || helperContext != context) {
            if (helper != null) helper.close();
            helperContext = context;
            // The name and version are fixed here, whereas LitePal reads them from litepal.xml.
            helper = new SQLiteOpenHelper(context, "dianbo.db", null, 1) {
                @Override public void onCreate(SQLiteDatabase db) {}
                @Override public void onUpgrade(SQLiteDatabase db, int from, int to) {}
            };
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table(type)
                + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field f : fields(type)) {
            sql.append(", ").append(f.getName()).append(f.getType() == String.class ? " TEXT" : " INTEGER");
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL(sql.append(')').toString());
        return db;
    }
}
