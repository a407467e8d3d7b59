// Stand-in for LitePal's table mapping: one table per model class, named like the class, with the
// column "id" as key and one column for each other int, long, boolean or String field that is not
// static or transient.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.LitePal;

class Tables {
    private static final Set<String> created = new HashSet<String>();
    private static SQLiteDatabase createdIn;

    /** The database, with the table of modelClass created if it was not there yet. */
    static SQLiteDatabase open(Class<?> modelClass) {
        SQLiteDatabase db = LitePal.getDatabase();
        synchronized (created) {
            if (createdIn != db) {
                created.clear();
                createdIn = db;
            }
            String table = modelClass.getSimpleName();
            if (!created.contains(table)) {
                StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS " + table
                        + " (id INTEGER PRIMARY KEY AUTOINCREMENT");
                for (Field f : columns(modelClass)) {
                    if (!f.getName().equals("id")) {
                        sql.append(", ").append(f.getName()).append(' ').append(sqlType(f.getType()));
                    }
                }
                db.execSQL(sql.append(')').toString());
                created.add(table);
            }
        }
        return db;
    }

    /**
     * Only int, long, boolean and String get a column, while the library also stores types such as
     * float, double and Date.
     */
    static String sqlType(Class<?> t) {
        if (t == int.class || t == long.class || t == boolean.class) {
            return "INTEGER";
        }
        if (t == String.class) {
            return "TEXT";
        }
        return null;
    }

    /** The stored fields, "id" included; fields of other types are not stored. */
    static List<Field> columns(Class<?> modelClass) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || sqlType(f.getType()) == null) {
                    continue;
                }
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    static Field idField(Class<?> modelClass) {
        for (Field f : columns(modelClass)) {
            if (f.getName().equals("id")) {
                return f;
            }
        }
        return null;
    }

    static long getId(Object model) {
        Field f = idField(model.getClass());
        try {
            return f == null ? 0 : ((Number) f.get(model)).longValue();
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    static void setId(Object model, long id) {
        Field f = idField(model.getClass());
        try {
            if (f == null) {
                return;
            }
            if (f.getType() == long.class) {
                f.setLong(model, id);
            } else if (f.getType() == int.class) {
                f.setInt(model, (int) id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /** All columns of the model but "id". */
    static ContentValues values(Object model) {
        ContentValues values = new ContentValues();
        try {
            for (Field f : columns(model.getClass())) {
                String name = f.getName();
                Class<?> t = f.getType();
                if (name.equals("id")) {
                    continue;
                } else if (t == boolean.class) {
                    values.put(name, f.getBoolean(model) ? 1 : 0);
                } else if (t == int.class) {
                    values.put(name, f.getInt(model));
                } else if (t == long.class) {
                    values.put(name, f.getLong(model));
                } else {
                    values.put(name, (String) f.get(model));
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * conditions[0] is a where-clause with ?, the rest its arguments; no conditions match every
     * row. A null orderBy orders by id.
     */
    static <T> List<T> find(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        Cursor cursor = open(modelClass).query(modelClass.getSimpleName(), null, where(conditions),
                args(conditions), null, null, orderBy == null ? "id" : orderBy, limit);
        List<T> models = new ArrayList<T>();
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(modelClass);
            while (cursor.moveToNext()) {
                T model = constructor.newInstance();
                for (Field f : fields) {
                    int i = cursor.getColumnIndex(f.getName());
                    if (i < 0 || cursor.isNull(i)) {
                        continue;
                    }
                    Class<?> t = f.getType();
                    if (t == boolean.class) {
                        f.setBoolean(model, cursor.getInt(i) != 0);
                    } else if (t == int.class) {
                        f.setInt(model, cursor.getInt(i));
                    } else if (t == long.class) {
                        f.setLong(model, cursor.getLong(i));
                    } else {
                        f.set(model, cursor.getString(i));
                    }
                }
                models.add(model);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            cursor.close();
        }
        return models;
    }

    static String where(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        return conditions == null || conditions.length < 2 ? null : Arrays.copyOfRange(conditions, 1, conditions.length);
    }
}
