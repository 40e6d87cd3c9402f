/*
 * Builds and holds the data-access objects for VideoLocal and TopicBean rows over one database.
 * The constructor takes each DAO's config from the map, clones it, gives the clone an identity
 * scope of the requested type, creates the DAO with this session and registers it under its entity
 * class.
 */
package com.fenrevex.intelligentmusic.greendao;

import com.fenrevex.intelligentmusic.bean.greendao.TopicBean;
import com.fenrevex.intelligentmusic.bean.greendao.VideoLocal;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Master of DAO: knows all DAOs.
*/
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig videoLocalDaoConfig;
    private final DaoConfig topicBeanDaoConfig;

    private final VideoLocalDao videoLocalDao;
    private final TopicBeanDao topicBeanDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // The map must hold an entry for each DAO class, and cloning keeps this session's identity
        // scope off the shared config.
        videoLocalDaoConfig = daoConfigMap.get(VideoLocalDao.class).clone();
        videoLocalDaoConfig.initIdentityScope(type);

        topicBeanDaoConfig = daoConfigMap.get(TopicBeanDao.class).clone();
        topicBeanDaoConfig.initIdentityScope(type);

        videoLocalDao = new VideoLocalDao(videoLocalDaoConfig, this);
        topicBeanDao = new TopicBeanDao(topicBeanDaoConfig, this);

        registerDao(VideoLocal.class, videoLocalDao);
        registerDao(TopicBean.class, topicBeanDao);
    }
    
    /**
     * Drops the entities cached in both identity scopes, so later reads go back to the database.
     */
    public void clear() {
        videoLocalDaoConfig.clearIdentityScope();
        topicBeanDaoConfig.clearIdentityScope();
    }

    public VideoLocalDao getVideoLocalDao() {
        return videoLocalDao;
    }

    public TopicBeanDao getTopicBeanDao() {
        return topicBeanDao;
    }

}
