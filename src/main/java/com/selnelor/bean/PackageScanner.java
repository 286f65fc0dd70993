/*
 * Turns a comma-separated list of package names into the names of classes annotated with @Entity
 * in those packages and their subpackages, using Spring's classpath scanner; it is a static
 * utility and cannot be instantiated.
 */
package com.selnelor.bean;

import java.util.LinkedHashSet;
import java.util.Set;

import javax.persistence.Entity;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AnnotationTypeFilter;

/**
 * 扫描包下带 @Entity 注解的类
 */
public class PackageScanner {

	private static final Logger log = Logger.getLogger(PackageScanner.class);

	private PackageScanner() {
	}

	/**
	 * 扫描逗号分隔的各个包（含子包），返回其中 @Entity 类的类名
	 * 
	 * @param scanPackages 如 "com.a.model,com.b.model"
	 * @return 类名集合
	 */
	public static Set<String> findPackageClass(String scanPackages) {
		Set<String> classNames = new LinkedHashSet<String>();
		// false turns off the scanner's default component filters, so the @Entity include filter
		// added next is the only match rule.
		ClassPathScanningCandidateComponentProvider provider = new ClassPathScanningCandidateComponentProvider(false);
		provider.addIncludeFilter(new AnnotationTypeFilter(Entity.class));
		for (String basePackage : StringUtils.split(scanPackages, ',')) {
			// Whitespace-only tokens, such as the middle one in "a, ,b", are skipped; the other
			// tokens are trimmed before scanning.
			if (StringUtils.isBlank(basePackage)) {
				continue;
			}
			for (BeanDefinition definition : provider.findCandidateComponents(basePackage.trim())) {
				classNames.add(definition.getBeanClassName());
			}
		}
		if (log.isDebugEnabled()) {
			log.debug(String.format("Found %d entity classes in [%s]", classNames.size(), scanPackages));
		}
		return classNames;
	}

}
