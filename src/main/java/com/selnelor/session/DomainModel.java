/*
 * Bean holding a single web domain string with getter and setter.
 */
package com.selnelor.session;

public class DomainModel {
	private String webDomain;

	public String getWebDomain() {
		return webDomain;
	}

	public void setWebDomain(String webDomain) {
		this.webDomain = webDomain;
	}
}
