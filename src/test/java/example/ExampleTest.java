/*
 * Starts the example context, creates the user table if needed, inserts a User and loads it back
 * by its id.
 */
package example;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The README example, as written there, against the PostgreSQL that .ci/services starts.
 */
public class ExampleTest {

	@Test
	public void insertThenLoad() {
		// try-with-resources closes the context, and so its beans, when the test ends.
		try (AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(AppConfig.class)) {
			// The columns match User's name plus the fields it inherits. IF NOT EXISTS lets the
			// test run again against the same database.
			context.getBean(JdbcTemplate.class).execute("CREATE TABLE IF NOT EXISTS T_USER (ID_ VARCHAR(24) PRIMARY KEY, NAME_ VARCHAR(50), "
					+ "CREATE_ID_ VARCHAR(24), CREATE_TIME_ TIMESTAMP, MODIFY_ID_ VARCHAR(24), MODIFY_TIME_ TIMESTAMP, IS_DEL_ INTEGER)");
			UserDao userDao = context.getBean(UserDao.class);
			User user = new User();
			user.setName("Tom");
			userDao.insert(user);
			// The insert must have set the user's id, since the load looks the user up by getId().
			assertEquals("Tom", userDao.load(user.getId()).getName());
		}
	}
}
