/*
 * Caches one DomainModelAnalysis per class and holds the single static TypeHandlerRegistry shared
 * by all row mappers. After Spring sets its properties, afterPropertiesSet analyses every class
 * named in extendClassSet together with the classes found under scanPackages. Any other class is
 * analysed on its first lookup.
 */
package com.selnelor.sql.record;

import com.selnelor.bean.PackageScanner;
import com.selnelor.sql.type.TypeHandlerRegistry;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.InitializingBean;

/**
 * 类 名 称: DomainModelContext
 * 类 描 述: domain class属性以及类型转化处理上下文
 */
public class DomainModelContext implements InitializingBean {

    protected final static Logger log = Logger.getLogger(DomainModelContext.class);

    private Set<String> extendClassSet;

    private String scanPackages;

    /**
     * A ConcurrentHashMap lets lookups run without locking, while writes from registerBean are
     * serialised on the map itself.
     */
    private Map<Class<?>, DomainModelAnalysis> modelMap = new ConcurrentHashMap<>();

    /**
     * 类型转换处理
     */
    private static final TypeHandlerRegistry typeHandlerRegistry = new TypeHandlerRegistry();

    /**
     * On a miss, the class is analysed and stored through registerBean, so later calls get the
     * cached instance.
     */
    public DomainModelAnalysis getDomainModelAnalysis(Class<?> clazz) {
        DomainModelAnalysis domainModelAnalysis = modelMap.get(clazz);
        if (domainModelAnalysis == null) {
            domainModelAnalysis = registerBean(clazz);
        }
        return domainModelAnalysis;
    }

    public void addDomainModelAnalysis(DomainModelAnalysis domainModelAnalysis) {
        modelMap.put(domainModelAnalysis.getClazz(), domainModelAnalysis);
    }

    public Set<String> getExtendClassSet() {
        return extendClassSet;
    }

    public void setExtendClassSet(Set<String> extendClassSet) {
        this.extendClassSet = extendClassSet;
    }

    public String getScanPackages() {
        return scanPackages;
    }

    public void setScanPackages(String scanPackages) {
        this.scanPackages = scanPackages;
    }

    public static TypeHandlerRegistry getTypeHandlerRegistry() {
        return typeHandlerRegistry;
    }

    /**
     * 注册domain model
     *
     * @param clazz
     * @return
     */
    public DomainModelAnalysis registerBean(Class<?> clazz) {
        // Locking on modelMap means only one class is analysed at a time.
        synchronized (modelMap) {
            DomainModelAnalysis domainModelAnalysis = new DomainModelAnalysis();
            domainModelAnalysis.setClazz(clazz);
            domainModelAnalysis.analysisBean();
            if (log.isDebugEnabled()) {
                log.debug(domainModelAnalysis);
            }
            modelMap.put(clazz, domainModelAnalysis);
            return domainModelAnalysis;
        }
    }

    @Override
    public void afterPropertiesSet() throws Exception {
        // An unset set is replaced so the scanned class names and the loop below always have a set
        // to use.
        if (extendClassSet == null) {
            extendClassSet = new HashSet();
        }
        if (StringUtils.isNotBlank(scanPackages)) {
            Set<String> list = PackageScanner.findPackageClass(scanPackages);
            if (list.size() > 0) {
                extendClassSet.addAll(list);
            }
        }

        for (String className : extendClassSet) {
            // An unknown class name makes Class.forName throw, which fails bean initialisation.
            Class<?> clazz = Class.forName(className);
            registerBean(clazz);
        }
    }
}
