// Stand-in for LitePal's ClusterQuery: a query built by chained where/order calls, run by find,
// findFirst or count.
package org.litepal.crud;

import android.database.DatabaseUtils;

import java.util.List;

public class ClusterQuery {
    private String[] conditions;
    private String orderBy;

    /** conditions[0] is a where-clause with ?, the rest its arguments. */
    public ClusterQuery where(String... conditions) {
        this.conditions = conditions;
        return this;
    }

    /** e.g. "id desc"; without it rows come ordered by id. */
    public ClusterQuery order(String orderBy) {
        this.orderBy = orderBy;
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return Tables.find(modelClass, conditions, orderBy, null);
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> models = Tables.find(modelClass, conditions, orderBy, "1");
        return models.isEmpty() ? null : models.get(0);
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(Tables.open(modelClass), modelClass.getSimpleName(),
                Tables.where(conditions), Tables.args(conditions));
    }
}
