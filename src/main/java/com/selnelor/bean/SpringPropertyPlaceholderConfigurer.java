/*
 * Decodes placeholder values that start with "@@" before Spring substitutes them. Such a value,
 * prefix included, goes to EnDecryptUtils.d3esDecode, and the result then takes the normal
 * convertProperty path. Every other value passes through unchanged.
 */
package com.selnelor.bean;

import com.selnelor.utils.EnDecryptUtils;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.config.PropertyPlaceholderConfigurer;

/**
 * 实现了数据库配置文件password解密 <br/>
 * <context:property-placeholder location="classpath:config/mysql/mysql.properties"/>
 */
public class SpringPropertyPlaceholderConfigurer extends PropertyPlaceholderConfigurer {

	private static final Logger log = Logger.getLogger(SpringPropertyPlaceholderConfigurer .class);

	@Override
	protected String convertProperty(String propertyName, String propertyValue) {
		if (propertyValue.startsWith("@@")) {
			String value = EnDecryptUtils.d3esDecode(propertyValue);
			if (log.isDebugEnabled()) {
				// Only the property name is logged, never the decoded value.
				log.debug(String.format("Decode prop[%s]", propertyName));
			}
			return super.convertProperty(propertyName, value);
		}
		return super.convertProperty(propertyName, propertyValue);
	}
}
