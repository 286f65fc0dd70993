/*
 * Checks that a service over a routed data source sends reads to the slave database and sends
 * writes to the master inside a transaction. The context wires a DynamicDataSource keyed MASTER
 * and SLAVE, an aspect that switches that key, a transaction manager and a DeptService over
 * TxDeptDao. Both databases get an empty T_P_DEPT first, so any row seen on one side was put there
 * by the test or by the service.
 */
package com.selnelor.base;

import static org.junit.Assert.*;

import com.selnelor.base.Fx.*;
import com.selnelor.sql.page.PageSql;
import com.selnelor.sql.page.PostgresqlPage;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.sql.separation.DataSourceChangeAspect;
import com.selnelor.sql.separation.DynamicDataSource;
import com.selnelor.utils.SpringContextHelper;
import java.util.*;
import javax.sql.DataSource;
import org.junit.*;
import org.springframework.context.annotation.*;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.support.TransactionSynchronizationManager;

public class BaseServiceImplTest {
	public static class TxDeptDao extends BaseDaoImpl<Dept, String> {
		/**
		 * Records, for each single insert call, whether a real transaction was open; it is static
		 * so the test can read it without looking up the DAO bean.
		 */
		static List<Boolean> tx = new ArrayList<>();

		@Override
		public int insert(Dept t) {
			tx.add(TransactionSynchronizationManager.isActualTransactionActive());
			return super.insert(t);
		}
	}

	public static class DeptService extends BaseServiceImpl<Dept, String, TxDeptDao> {
	}

	@Configuration
	@EnableAspectJAutoProxy
	@EnableTransactionManagement
	static class Cfg {
		@Bean SpringContextHelper springContextHelper() { return new SpringContextHelper(); }
		@Bean DomainModelContext domainModelContext() { return new DomainModelContext(); }
		@Bean DataSource dataSource() {
			DynamicDataSource d = new DynamicDataSource();
			Map<Object, Object> m = new HashMap<>();
			m.put(DynamicDataSource.MASTER, master);
			m.put(DynamicDataSource.SLAVE, slave);
			d.setTargetDataSources(m);
			// Master is the default, so a call made with no key set goes to the master.
			d.setDefaultTargetDataSource(master);
			return d;
		}
		@Bean JdbcTemplate jdbcTemplate(DataSource ds) { return new JdbcTemplate(ds); }
		@Bean PlatformTransactionManager txManager(DataSource ds) { return new DataSourceTransactionManager(ds); }
		@Bean DataSourceChangeAspect dataSourceChangeAspect() { return new DataSourceChangeAspect(); }
		@Bean PageSql pageSql() { return new PostgresqlPage(); }
		@Bean TxDeptDao deptDao() { return new TxDeptDao(); }
		@Bean DeptService deptService() { return new DeptService(); }
	}

	/**
	 * Two separate databases with no replication between them; static so Cfg and the raw
	 * JdbcTemplates below share the same instances.
	 */
	static DataSource master = Fx.ds("selnelor_master"), slave = Fx.ds("selnelor_slave");
	static JdbcTemplate m = new JdbcTemplate(master), s = new JdbcTemplate(slave);
	static AnnotationConfigApplicationContext ctx;

	@BeforeClass
	public static void start() {
		for (JdbcTemplate j : Arrays.asList(m, s)) {
			j.execute("DROP TABLE IF EXISTS T_P_DEPT");
			j.execute("CREATE TABLE T_P_DEPT (ID_ VARCHAR(24) PRIMARY KEY, NAME_ VARCHAR(50))");
		}
		ctx = new AnnotationConfigApplicationContext(Cfg.class);
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	static Dept dept(String id, String name) {
		Dept d = new Dept();
		d.setId(id);
		d.setName(name);
		return d;
	}

	static String name(JdbcTemplate j, String id) {
		List<String> l = j.queryForList("SELECT NAME_ FROM T_P_DEPT WHERE ID_ = ?", String.class, id);
		return l.isEmpty() ? null : l.get(0);
	}

	@SuppressWarnings("unchecked")
	@Test
	public void writesGoToMasterLoadToSlaveInTransactions() {
		// DeptService is the one BaseService bean, so a lookup by the raw interface type finds it;
		// the cast to its generic form is unchecked.
		BaseService<Dept, String> svc = ctx.getBean(BaseService.class);
		// Seeded only on the slave: load returning it shows that reads are routed there.
		s.update("INSERT INTO T_P_DEPT VALUES ('s1', 'slave')");
		assertEquals("slave", svc.load("s1").getName());
		assertEquals(1, svc.save(dept("a", "A")));
		// Exactly one insert has run so far, and it saw an active transaction.
		assertEquals(Collections.singletonList(true), TxDeptDao.tx);
		assertEquals(Arrays.asList("A", null), Arrays.asList(name(m, "a"), name(s, "a")));
		// The row saved to master is invisible to load, which reads the slave.
		assertNull(svc.load("a"));
		assertEquals(2, svc.batchSave(Arrays.asList(dept("b", "B"), dept("c", "C"))));
		assertEquals(1, svc.modify(dept("b", "B2")));
		assertEquals(1, svc.modifyForce(dept("c", null)));
		// modifyForce wrote the null name, and master holds a, b and c, so the count is 3.
		assertEquals(Arrays.asList("B2", null, 3), Arrays.asList(name(m, "b"), name(m, "c"), m.queryForObject("SELECT COUNT(1) FROM T_P_DEPT", Integer.class)));
		assertEquals(1, svc.remove("a"));
		assertEquals(2, svc.remove(new String[] { "b", "c" }));
		// Master is empty after the removals, while the slave keeps only its seeded s1.
		assertEquals(Arrays.asList(0, 1), Arrays.asList(m.queryForObject("SELECT COUNT(1) FROM T_P_DEPT", Integer.class),
				s.queryForObject("SELECT COUNT(1) FROM T_P_DEPT", Integer.class)));
		// No routing key is left set after the service calls.
		assertNull(DynamicDataSource.getCurrentKey());
	}
}
