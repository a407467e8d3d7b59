// Stand-in for LitePal's DataSupport: the base class of the models, each model class stored in its
// own SQLite table (see Tables).
package org.litepal.crud;

import java.util.List;

public class DataSupport {

    /** Inserts the model and sets its id, or updates its row when it already has an id. */
    public boolean save() {
        // Uses the model's own id field; the library keeps the saved id inside DataSupport, so a
        // model here without an id field always inserts.
        long id = Tables.getId(this);
        if (id > 0) {
            return update(id) > 0;
        }
        long rowId = Tables.open(getClass()).insert(getClass().getSimpleName(), "id", Tables.values(this));
        if (rowId == -1) {
            return false;
        }
        Tables.setId(this, rowId);
        return true;
    }

    /** Deletes the model's row; its id goes back to 0, so a later save inserts it again. */
    public int delete() {
        long id = Tables.getId(this);
        if (id <= 0) {
            return 0;
        }
        int rows = delete(getClass(), id);
        Tables.setId(this, 0);
        return rows;
    }

    /** Writes all columns of the model into row id. */
    public int update(long id) {
        // Writes every column, defaults included, while the library's update skips fields left at
        // their default values unless setToDefault names them.
        return Tables.open(getClass()).update(getClass().getSimpleName(), Tables.values(this),
                "id=?", new String[] {String.valueOf(id)});
    }

    public static <T> List<T> findAll(Class<T> modelClass) {
        return Tables.find(modelClass, null, null, null);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new ClusterQuery().findFirst(modelClass);
    }

    public static int delete(Class<?> modelClass, long id) {
        return Tables.open(modelClass).delete(modelClass.getSimpleName(), "id=?", new String[] {String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return Tables.open(modelClass).delete(modelClass.getSimpleName(), Tables.where(conditions), Tables.args(conditions));
    }

    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery().where(conditions);
    }

    public static ClusterQuery order(String orderBy) {
        return new ClusterQuery().order(orderBy);
    }
}
