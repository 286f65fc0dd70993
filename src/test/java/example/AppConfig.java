/*
 * Spring configuration for the example test. It wires the context helper, model scanning over this
 * package, a local PostgreSQL DataSource with a JdbcTemplate on it, PostgreSQL paging SQL and
 * UserDao.
 */
package example;

import com.selnelor.sql.page.PageSql;
import com.selnelor.sql.page.PostgresqlPage;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.utils.SpringContextHelper;
import javax.sql.DataSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

@Configuration
public class AppConfig {
	@Bean
	public SpringContextHelper springContextHelper() {
		return new SpringContextHelper();
	}

	@Bean
	public DomainModelContext domainModelContext() {
		DomainModelContext context = new DomainModelContext();
		// Scanning "example" is what registers the User entity.
		context.setScanPackages("example");
		return context;
	}

	@Bean
	public DataSource dataSource() {
		return new DriverManagerDataSource("jdbc:postgresql://localhost:5432/selnelor_master", "selnelor", "selnelor");
	}

	@Bean
	public JdbcTemplate jdbcTemplate(DataSource dataSource) {
		return new JdbcTemplate(dataSource);
	}

	@Bean
	public PageSql pageSql() {
		return new PostgresqlPage();
	}

	@Bean
	public UserDao userDao() {
		return new UserDao();
	}
}
