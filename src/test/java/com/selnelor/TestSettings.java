package com.selnelor;

/**
 * Connection settings for the tests: a system property, else an environment variable of the same
 * name, else the localhost default that .ci/services sets up.
 */
public final class TestSettings {

	private TestSettings() {
	}

	public static String get(String name, String defaultValue) {
		String value = System.getProperty(name);
		if (value == null || value.isEmpty()) {
			value = System.getenv(name);
		}
		return value == null || value.isEmpty() ? defaultValue : value;
	}

	/** JDBC URL of a test database: selnelor_master or selnelor_slave. */
	public static String pgUrl(String database) {
		return "jdbc:postgresql://" + get("PG_HOST", "localhost") + ":" + get("PG_PORT", "5432") + "/" + database;
	}

	public static String pgUser() {
		return get("PG_USER", "selnelor");
	}

	public static String pgPassword() {
		return get("PG_PASSWORD", "selnelor");
	}

	public static String redisHost() {
		return get("REDIS_HOST", "localhost");
	}

	public static int redisPort() {
		return Integer.parseInt(get("REDIS_PORT", "6379"));
	}
}
