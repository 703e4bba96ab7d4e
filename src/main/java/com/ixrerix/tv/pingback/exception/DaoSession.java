/*
 * Wraps a greenDAO session holding a single DAO, for PingbackEntity, built from a cloned config
 * with its own identity scope.
 */
package com.ixrerix.tv.pingback.exception;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

class DaoSession extends AbstractDaoSession {
    private final DaoConfig pingbackEntityDaoConfig;
    private final PingbackEntityDao pingbackEntityDao;

    DaoSession(SQLiteDatabase db, IdentityScopeType type,
            Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
                    daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set up next from being shared with other sessions built
        // from the same config map.
        pingbackEntityDaoConfig =
                daoConfigMap.get(PingbackEntityDao.class).clone();
        pingbackEntityDaoConfig.initIdentityScope(type);
        pingbackEntityDao = new PingbackEntityDao(
                pingbackEntityDaoConfig, this);

        registerDao(PingbackEntity.class, pingbackEntityDao);
    }

    /**
     * Empties only the cached entities held in the identity scope. Rows in the database are
     * untouched.
     */
    public void clear() {
        pingbackEntityDaoConfig.getIdentityScope().clear();
    }

    public PingbackEntityDao getPingbackEntityDao() {
        return pingbackEntityDao;
    }
}
