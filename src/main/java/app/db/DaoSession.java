/*
 * Holds one DAO per entity type for a single session. Each DAO gets its own clone of the master's
 * config, so identity caches are never shared between sessions. The constructor needs daoConfigMap
 * to contain all five DAO classes as DaoMaster registers them. clear empties all five caches
 * without touching stored rows.
 */
package app.db;

import cn.ixtatia.hx.data.bean.AdBean;
import cn.ixtatia.hx.data.bean.DivineLocalBean;
import cn.ixtatia.hx.data.bean.MessageDbBean;
import cn.ixtatia.hx.data.bean.MessageItemBean;
import cn.ixtatia.hx.data.bean.PackageBean;
import cn.ixtatia.hx.data.greendao.AdBeanDao;
import cn.ixtatia.hx.data.greendao.DivineLocalBeanDao;
import cn.ixtatia.hx.data.greendao.MessageDbBeanDao;
import cn.ixtatia.hx.data.greendao.MessageItemBeanDao;
import cn.ixtatia.hx.data.greendao.PackageBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * ORM 会话
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These per-session copies carry the identity scope, which is why clear works on them and not
     * on the master's map.
     */
    private final DaoConfig adBeanConfig;
    private final DaoConfig divineLocalBeanConfig;
    private final DaoConfig messageDbBeanConfig;
    private final DaoConfig messageItemBeanConfig;
    private final DaoConfig packageBeanConfig;

    private final AdBeanDao adBeanDao;
    private final DivineLocalBeanDao divineLocalBeanDao;
    private final MessageDbBeanDao messageDbBeanDao;
    private final MessageItemBeanDao messageItemBeanDao;
    private final PackageBeanDao packageBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        // The config is cloned before initIdentityScope so the master's shared config gets no
        // scope and every session gets its own cache. A class missing from the map makes get
        // return null and the clone call throw.
        adBeanConfig = daoConfigMap.get(AdBeanDao.class).clone();
        adBeanConfig.initIdentityScope(type);

        divineLocalBeanConfig = daoConfigMap.get(DivineLocalBeanDao.class).clone();
        divineLocalBeanConfig.initIdentityScope(type);

        messageDbBeanConfig = daoConfigMap.get(MessageDbBeanDao.class).clone();
        messageDbBeanConfig.initIdentityScope(type);

        messageItemBeanConfig = daoConfigMap.get(MessageItemBeanDao.class).clone();
        messageItemBeanConfig.initIdentityScope(type);

        packageBeanConfig = daoConfigMap.get(PackageBeanDao.class).clone();
        packageBeanConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have scopes, and each receives this session.
        adBeanDao = new AdBeanDao(adBeanConfig, this);
        divineLocalBeanDao = new DivineLocalBeanDao(divineLocalBeanConfig, this);
        messageDbBeanDao = new MessageDbBeanDao(messageDbBeanConfig, this);
        messageItemBeanDao = new MessageItemBeanDao(messageItemBeanConfig, this);
        packageBeanDao = new PackageBeanDao(packageBeanConfig, this);

        // Maps each entity class to its DAO so generic session calls made with an entity object
        // can find the right DAO.
        registerDao(AdBean.class, adBeanDao);
        registerDao(DivineLocalBean.class, divineLocalBeanDao);
        registerDao(MessageDbBean.class, messageDbBeanDao);
        registerDao(MessageItemBean.class, messageItemBeanDao);
        registerDao(PackageBean.class, packageBeanDao);
    }

    /**
     * After this, loads go back to the database instead of returning cached objects; rows in the
     * tables are unchanged.
     */
    public void clear() {
        adBeanConfig.clearIdentityScope();
        divineLocalBeanConfig.clearIdentityScope();
        messageDbBeanConfig.clearIdentityScope();
        messageItemBeanConfig.clearIdentityScope();
        packageBeanConfig.clearIdentityScope();
    }

    public AdBeanDao getAdBeanDao() {
        return adBeanDao;
    }

    public DivineLocalBeanDao getDivineLocalBeanDao() {
        return divineLocalBeanDao;
    }

    public MessageDbBeanDao getMessageDbBeanDao() {
        return messageDbBeanDao;
    }

    public MessageItemBeanDao getMessageItemBeanDao() {
        return messageItemBeanDao;
    }

    public PackageBeanDao getPackageBeanDao() {
        return packageBeanDao;
    }

}
