package com.selnelor.sql.separation;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 读写分离数据源
 * <P>
 * targetDataSources takes the keys {@link #MASTER} and {@link #SLAVE}; defaultTargetDataSource
 * should be the master, which serves every thread that DataSourceChangeAspect has not pointed
 * elsewhere.
 * </P>
 */
public class DynamicDataSource extends AbstractRoutingDataSource {

    public static final String MASTER = "master";

    public static final String SLAVE = "slave";

    private static final ThreadLocal<String> currentKey = new ThreadLocal<>();

    public static String getCurrentKey() {
        return currentKey.get();
    }

    /**
     * A null key removes the thread's choice, so the default (master) source serves it.
     */
    public static void setCurrentKey(String key) {
        if (key == null) {
            currentKey.remove();
        } else {
            currentKey.set(key);
        }
    }

    @Override
    protected Object determineCurrentLookupKey() {
        return currentKey.get();
    }
}
