/*
 * Exercises the DAO layer against a real PostgreSQL database: round trips of every column type,
 * partial and forced updates, counting, paging, duplicate checks, deletes, select builders and
 * logical deletion. Cfg builds a context with a DomainModelContext that scans this package plus
 * one class named directly, a JdbcTemplate, a PostgreSQL page dialect and four DAOs. The context
 * is built once per class, while tables() drops and recreates all four tables before each test, so
 * the tests share beans but never data. Three DAO styles are covered: BaseDaoImpl subclasses, the
 * ServiceDaoImpl subclass with logical deletion, and EssentialDaoImpl, which takes the model class
 * on each call.
 */
package com.selnelor.base;

import static org.junit.Assert.*;

import com.selnelor.base.Fx.*;
import com.selnelor.sql.builder.SelectBuilder;
import com.selnelor.sql.builder.WhereBuilder;
import com.selnelor.sql.page.PageSql;
import com.selnelor.sql.page.PostgresqlPage;
import com.selnelor.sql.record.DomainModelContext;
import com.selnelor.sql.record.JSONB;
import com.selnelor.utils.Page;
import com.selnelor.utils.SpringContextHelper;
import java.math.BigDecimal;
import java.util.*;
import javax.sql.DataSource;
import org.junit.*;
import org.springframework.context.annotation.*;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.util.ReflectionTestUtils;

public class DaoTest {
	@Configuration
	static class Cfg {
		@Bean SpringContextHelper springContextHelper() { return new SpringContextHelper(); }
		@Bean DomainModelContext domainModelContext() {
			DomainModelContext c = new DomainModelContext();
			c.setScanPackages("com.selnelor.base");
			// example.User sits outside the scanned package, so it can be registered only through
			// this set.
			c.setExtendClassSet(new HashSet<>(Collections.singleton("example.User")));
			return c;
		}
		@Bean DataSource dataSource() { return Fx.ds("selnelor_master"); }
		@Bean JdbcTemplate jdbcTemplate(DataSource ds) { return new JdbcTemplate(ds); }
		@Bean PageSql pageSql() { return new PostgresqlPage(); }
		@Bean EmpDao empDao() { return new EmpDao(); }
		@Bean TaskDao taskDao() { return new TaskDao(); }
		@Bean TaskBaseDao taskBaseDao() { return new TaskBaseDao(); }
		@Bean EssentialDaoImpl essentialDao() { return new EssentialDaoImpl(); }
	}

	static AnnotationConfigApplicationContext ctx;
	static Set<?> registered;
	static JdbcTemplate jdbc;
	static EmpDao emps;
	static TaskDao tasks;
	static EssentialDaoImpl ess;

	@BeforeClass
	public static void start() {
		ctx = new AnnotationConfigApplicationContext(Cfg.class);
		// modelMap is a private field of DomainModelContext whose keys are the model classes
		// registered at startup; they are copied here so a later test can check them.
		registered = new HashSet<>(((Map<?, ?>) ReflectionTestUtils.getField(ctx.getBean(DomainModelContext.class), "modelMap")).keySet());
		jdbc = ctx.getBean(JdbcTemplate.class);
		emps = ctx.getBean(EmpDao.class);
		tasks = ctx.getBean(TaskDao.class);
		ess = ctx.getBean(EssentialDaoImpl.class);
	}

	@AfterClass
	public static void stop() {
		ctx.close();
	}

	@Before
	public void tables() {
		// Every table has a 24-character string key ID_; the format fills in the table name and
		// the remaining columns.
		String s = "CREATE TABLE %s (ID_ VARCHAR(24) PRIMARY KEY, %s)";
		// REMARK_ defaults to 'db', so a test can tell whether the transient remark field was
		// written.
		String[][] t = { { "T_P_DEPT", "NAME_ VARCHAR(50)" },
				{ "T_P_EMP", "NAME_ VARCHAR(50), AGE_ INTEGER, CNT_ INTEGER, BIG_ BIGINT, SCORE_ DOUBLE PRECISION, AMOUNT_ NUMERIC(12,2), "
						+ "FLAG_ BOOLEAN, BORN_ TIMESTAMP, DATA_ JSONB, DEPT_ID_ VARCHAR(24), REMARK_ VARCHAR(20) DEFAULT 'db'" },
				{ "T_P_TASK", "NAME_ VARCHAR(50), DATA_ JSONB, CREATE_ID_ VARCHAR(24), CREATE_TIME_ TIMESTAMP, MODIFY_ID_ VARCHAR(24), "
						+ "MODIFY_TIME_ TIMESTAMP, IS_DEL_ INTEGER" },
				{ "T_P_ORDER", "ORDER_NO_ VARCHAR(20), DATA_ JSONB" } };
		for (String[] x : t) {
			jdbc.execute("DROP TABLE IF EXISTS " + x[0]);
			jdbc.execute(String.format(s, x[0], x[1]));
		}
	}

	/**
	 * Fills every column type from n. For example, n = 2 gives age 2, cnt 3, big 10000000002,
	 * score 2.5, amount 2.25, flag true, born 1500000000125 ms and data {"k": 2}. The note and
	 * remark fields are set only to show that they are not stored.
	 */
	static Emp emp(String name, int n) {
		Emp e = new Emp();
		e.setName(name);
		e.setAge(n);
		e.setCnt(n + 1);
		e.setBig(10000000000L + n);
		e.setScore(n + 0.5);
		e.setAmount(new BigDecimal(n + ".25"));
		e.setFlag(n % 2 == 0);
		e.setBorn(new Date(1500000000123L + n));
		e.setData(new JSONB("{\"k\": " + n + "}"));
		e.setNote("n");
		e.setRemark("r");
		return e;
	}

	/**
	 * The loaded note and remark are expected to be null because neither is read back from the
	 * table; the JSONB value is compared by its k property.
	 */
	static void same(Emp e, Emp l) {
		assertEquals(Arrays.asList(e.getId(), e.getName(), e.getAge(), e.getCnt(), e.getBig(), e.getScore(), e.getAmount(), e.getFlag(),
				e.getBorn(), e.getData().getProperty("k"), null, null),
				Arrays.asList(l.getId(), l.getName(), l.getAge(), l.getCnt(), l.getBig(), l.getScore(), l.getAmount(), l.getFlag(),
						l.getBorn(), l.getData().getProperty("k"), l.getNote(), l.getRemark()));
	}

	static WhereBuilder wb(String field, Object value) {
		return new WhereBuilder().andEquals(field, value);
	}

	@Test
	public void scanPackagesAndExtendClassSetRegisterAtStartup() {
		assertTrue(registered.containsAll(Arrays.asList(Dept.class, Order.class, example.User.class)));
	}

	@Test
	public void unparameterisedSubclassesAndEmptyBatchFail() {
		// Raw BaseDaoImpl, ServiceDaoImpl and BaseServiceImpl instances have no subclass carrying
		// type arguments, so the domain class cannot be resolved and each call fails.
		assertThrows(RuntimeException.class, () -> new BaseDaoImpl<Emp, String>().autoGetDomainClass());
		assertThrows(RuntimeException.class, () -> new ServiceDaoImpl<Task, String>().autoGetDomainClass());
		assertThrows(RuntimeException.class, () -> new BaseServiceImpl<Emp, String, EmpDao>().init());
		// An empty list is rejected up front instead of running an empty batch.
		assertThrows(IllegalArgumentException.class, () -> ess.batchInsert(Collections.emptyList()));
	}

	@Test
	public void insertBatchInsertAndLoadRoundTripEveryType() {
		Emp a = emp("a", 2);
		assertEquals(1, emps.insert(a));
		// insert assigned a generated id that fills the 24-character key column.
		assertEquals(24, a.getId().length());
		same(a, emps.load(a.getId()));
		// REMARK_ took its column default, so the remark value "r" was never inserted.
		assertEquals("db", jdbc.queryForObject("SELECT REMARK_ FROM T_P_EMP", String.class));
		Emp b = emp("b", 3), c = new Emp();
		c.setId("c");
		assertEquals(2, emps.batchInsert(Arrays.asList(b, c)));
		same(b, emps.load(b.getId()));
		Emp l = emps.load("c");
		// Record c had only an id: wrapper fields load as null, while the primitive int cnt loads
		// as 0.
		assertEquals(Arrays.asList(null, null, 0, null, null, null, null, null, null),
				Arrays.asList(l.getName(), l.getAge(), l.getCnt(), l.getBig(), l.getScore(), l.getAmount(), l.getFlag(), l.getBorn(), l.getData()));
		assertNull(emps.load("none"));
	}

	@Test
	public void updateLeavesNullAndEmptyAloneUpdateForceWritesAll() {
		Emp a = emp("a", 2);
		emps.insert(a);
		Emp u = new Emp();
		u.setId(a.getId());
		u.setName("");
		u.setAge(9);
		u.setData(new JSONB("{\"k\": 5}"));
		// update skips null and empty values: name "" leaves "a", age becomes 9, big keeps
		// 10000000002 and data becomes k=5.
		assertEquals(1, emps.update(u));
		Emp l = emps.load(a.getId());
		assertEquals(Arrays.asList("a", 9, 10000000002L, 5), Arrays.asList(l.getName(), l.getAge(), l.getBig(), l.getData().getProperty("k")));
		u.setData(null);
		u.setName("z");
		// updateForce writes every column: name z and age 9, plus cnt, big and data from u, which
		// were never set, so they become 0, null and null.
		assertEquals(1, emps.updateForce(u));
		l = emps.load(a.getId());
		assertEquals(Arrays.asList("z", 9, 0, null, null), Arrays.asList(l.getName(), l.getAge(), l.getCnt(), l.getBig(), l.getData()));
	}

	@Test
	public void updateForceBindsSetJsonbInEveryDao() {
		Emp e = emp("a", 2);
		Task t = new Task();
		Order o = new Order();
		o.setId("o1");
		emps.insert(e);
		tasks.insert(t);
		ess.insert(o);
		e.setData(new JSONB("{\"k\": 7}"));
		t.setData(new JSONB("{\"k\": 8}"));
		o.setData(new JSONB("{\"k\": 9}"));
		// One row each in T_P_EMP, T_P_TASK and T_P_ORDER, written through three kinds of DAO.
		assertEquals(3, emps.updateForce(e) + tasks.updateForce(t) + ess.updateForce(o));
		assertEquals(Arrays.asList(7, 8, 9), Arrays.asList(emps.load(e.getId()).getData().getProperty("k"),
				tasks.load(t.getId()).getData().getProperty("k"), ess.load("o1", Order.class).getData().getProperty("k")));
	}

	@Test
	public void countIgnoresOrderByInEveryDao() {
		emps.batchInsert(Arrays.asList(emp("a", 1), emp("b", 3)));
		Task t = new Task();
		t.setName("t");
		tasks.insert(t);
		Order o = new Order();
		o.setId("o1");
		o.setOrderNo("n1");
		ess.insert(o);
		WhereBuilder w = new WhereBuilder().andGreaterEquals("age", 3);
		// Each count below runs with an order-by set on the builder and must still return the one
		// matching row.
		w.setOrderByWithAsc("age");
		assertEquals(1, emps.count(w));
		w = wb("name", "t");
		w.setOrderByWithAsc("name");
		assertEquals(1, tasks.count(w));
		w = wb("orderNo", "n1");
		w.setOrderByWithAsc("orderNo");
		assertEquals(1, ess.count(w, Order.class));
	}

	@Test
	public void queryCountPageDuplicateAndDeletes() {
		List<Emp> list = new ArrayList<>();
		for (int i = 0; i < 5; i++) {
			list.add(emp("e" + i, i));
		}
		emps.batchInsert(list);
		// Ages are 0 to 4 for e0 to e4, so age >= 3 matches e3 and e4.
		assertEquals(5, emps.count(null));
		assertEquals(2, emps.count(new WhereBuilder().andGreaterEquals("age", 3)));
		assertEquals("e1", emps.query(wb("age", 1)).get(0).getName());
		WhereBuilder w = new WhereBuilder().andGreaterThan("age", 0);
		w.setOrderByWithDesc("name");
		w.setPageSize(2);
		w.setPageNum(2);
		// age > 0 leaves e1 to e4, sorted as e4, e3, e2, e1; page 2 of size 2 starts at e2.
		List<Emp> lim = emps.queryLimit(w);
		assertEquals("e2", lim.get(0).getName());
		assertEquals(2, lim.size());
		Page<Emp> p = emps.queryPage(w);
		// The total counts all 4 matches, not just the rows on the page.
		assertEquals(4, p.getTotal());
		assertEquals("e2", p.getData().get(0).getName());
		// With a null builder, all five rows come back in one page.
		p = emps.queryPage(null);
		assertEquals(Arrays.asList(5L, 5), Arrays.asList(p.getTotal(), p.getData().size()));
		// queryPage also accepts raw SQL; the total is 5, and descending name order puts e4 first.
		p = emps.queryPage("select id_, name_ from T_P_EMP order by name_ desc", null);
		assertEquals(Arrays.asList(5L, "e4"), Arrays.asList(p.getTotal(), p.getData().get(0).getName()));
		String id0 = list.get(0).getId();
		// Not a duplicate when the only row holding the value is the one whose id is passed.
		assertFalse(emps.isDuplicateField(id0, "e0", "name"));
		assertTrue(emps.isDuplicateField(list.get(1).getId(), "e0", "name"));
		assertEquals(1, emps.delete(id0));
		assertNull(emps.load(id0));
		assertEquals(2, emps.delete(new String[] { list.get(1).getId(), list.get(2).getId() }));
		// Removes e3 by condition, leaving only e4.
		assertEquals(1, emps.deleteByCondition(wb("name", "e3")));
		assertEquals(1, emps.count(null));
	}

	@Test
	public void selectBuilderSetsManyToOneColumn() {
		jdbc.update("INSERT INTO T_P_DEPT VALUES ('d1', 'Sales')");
		Emp a = emp("a", 1);
		a.setDeptId("d1");
		emps.insert(a);
		// The column d.name, aliased deptName, is mapped onto the nested property dept.name of the
		// loaded Emp.
		SelectBuilder sb = emps.selectBuilder("e").column("d.name as deptName", "dept.name");
		sb.from(Emp.class).alias("e").build().leftJoin(Dept.class).alias("d").on("e.deptId = d.id");
		// The builder's SQL is combined with the where condition on e.name.
		Emp l = emps.query(sb.getSql(), wb("e.name", "a")).get(0);
		assertEquals(Arrays.asList("a", "Sales"), Arrays.asList(l.getName(), l.getDept().getName()));
	}

	@Test
	public void serviceDaoLogicalDelete() {
		Task a = new Task(), b = new Task(), c = new Task();
		a.setName("a");
		b.setName("b");
		c.setName("c");
		assertEquals(1, tasks.insert(a));
		// insert sets isDel to 2 and sets modifyTime to the same value as createTime.
		assertEquals(Arrays.asList(2, a.getCreateTime()), Arrays.asList(a.getIsDel(), a.getModifyTime()));
		assertNotNull(a.getCreateTime());
		assertEquals(2, tasks.batchInsert(Arrays.asList(b, c)));
		// delete on this DAO only marks the row; query, count, page and limit below all skip it.
		assertEquals(1, tasks.delete(a.getId()));
		assertEquals(2, tasks.query(null).size());
		assertEquals(2, tasks.count(null));
		Page<Task> p = tasks.queryPage(null);
		assertEquals(Arrays.asList(2L, 2), Arrays.asList(p.getTotal(), p.getData().size()));
		assertEquals(2, tasks.queryLimit(null).size());
		assertEquals(1, tasks.query(tasks.selectBuilder("t").from(Task.class).alias("t").build().getSql(), wb("t.name", "b")).size());
		// Calling selectBuilder again without running it does not change the next count.
		tasks.selectBuilder("t");
		assertEquals(2, tasks.count(null));
		// The deleted row can still be loaded by id and carries isDel 1.
		assertEquals(Integer.valueOf(1), tasks.load(a.getId()).getIsDel());
		// Deleted rows are ignored: only the deleted task holds name a, so there is no duplicate,
		// while b is still live.
		assertFalse(tasks.isDuplicateField("x", "a", "name"));
		assertTrue(tasks.isDuplicateField("x", "b", "name"));
		assertEquals(2, tasks.delete(new String[] { b.getId(), c.getId() }));
		assertEquals(0, tasks.count(null));
		Task l = tasks.load(a.getId());
		// After updateForce on the loaded record, the row counts as live again.
		assertEquals(1, tasks.updateForce(l));
		assertEquals(1, tasks.count(wb("name", "a")));
		l.setData(new JSONB("{\"k\": 1}"));
		tasks.update(l);
		l.setName("a2");
		l.setData(null);
		// update keeps the stored data because the new value is null, so k stays 1.
		assertEquals(1, tasks.update(l));
		assertEquals(1, tasks.load(a.getId()).getData().getProperty("k"));
		assertEquals(1, tasks.deleteByCondition(wb("name", "a2")));
		// deleteByCondition also only marks rows: nothing counts, but all three rows remain in the
		// table.
		assertEquals(Arrays.asList(0, 3), Arrays.asList(tasks.count(null), jdbc.queryForObject("SELECT COUNT(1) FROM T_P_TASK", Integer.class)));
	}

	@Test
	public void updateStampsModifyTimeOfLoadedRecordInEveryDao() {
		Task t = new Task();
		tasks.insert(t);
		for (BaseDao<Task, String> dao : Arrays.<BaseDao<Task, String>>asList(tasks, ctx.getBean(TaskBaseDao.class))) {
			// Sets the stored modify time to epoch 0, so the record loaded next carries that old
			// value.
			jdbc.update("UPDATE T_P_TASK SET MODIFY_TIME_ = ?", new Date(0));
			assertEquals(1, dao.update(dao.load(t.getId())));
			// Both the ServiceDaoImpl and the plain BaseDaoImpl over a ServiceModel replace it
			// with a fresh time on update.
			assertTrue(dao.load(t.getId()).getModifyTime().getTime() > 0);
		}
	}

	@Test
	public void essentialDaoOnTwoClasses() {
		Order o = new Order(), o2 = new Order();
		o.setId("o1");
		o.setOrderNo("n1");
		o2.setId("o2");
		o2.setOrderNo("n2");
		o2.setData(new JSONB("{\"k\": 2}"));
		Dept d = new Dept();
		d.setId("d1");
		d.setName("Sales");
		assertEquals(1, ess.insert(o));
		assertEquals(1, ess.insert(d));
		assertEquals(1, ess.batchInsert(Collections.singletonList(o2)));
		assertEquals(2, ess.load("o2", Order.class).getData().getProperty("k"));
		assertEquals("Sales", ess.load("d1", Dept.class).getName());
		assertNull(ess.load("x", Dept.class));
		Order u = new Order();
		u.setId("o1");
		// With only an id set there is nothing to update, so no row changes.
		assertEquals(0, ess.update(u));
		o.setOrderNo("n3");
		assertEquals(1, ess.update(o));
		assertEquals(1, ess.count(wb("orderNo", "n3"), Order.class));
		d.setName(null);
		assertEquals(1, ess.updateForce(d));
		assertNull(ess.load("d1", Dept.class).getName());
		assertTrue(ess.isDuplicateField("o1", "n2", "orderNo", Order.class));
		// False when the excluded id belongs to the row that holds n2.
		assertFalse(ess.isDuplicateField("o2", "n2", "orderNo", Order.class));
		assertEquals(2, ess.query(null, Order.class).size());
		WhereBuilder w = new WhereBuilder();
		w.setOrderByWithAsc("orderNo");
		w.setPageSize(1);
		// o now holds n3, so ascending order with page size 1 gives n2 first.
		assertEquals("n2", ess.queryLimit(w, Order.class).get(0).getOrderNo());
		Page<Order> p = ess.queryPage(w, Order.class);
		assertEquals(Arrays.asList(2L, "n2"), Arrays.asList(p.getTotal(), p.getData().get(0).getOrderNo()));
		p = ess.queryPage("SELECT ID_, ORDER_NO_ FROM T_P_ORDER ORDER BY ORDER_NO_ DESC", null, Order.class);
		assertEquals(Arrays.asList(2L, "n3"), Arrays.asList(p.getTotal(), p.getData().get(0).getOrderNo()));
		assertEquals(1, ess.delete("d1", Dept.class));
		assertEquals(2, ess.delete(new String[] { "o1", "o2" }, Order.class));
		assertEquals(0, ess.count(null, Order.class) + ess.count(null, Dept.class));
		// o is inserted again so that deleteByCondition has a row with n3 to remove.
		ess.insert(o);
		assertEquals(1, ess.deleteByCondition(wb("orderNo", "n3"), Order.class));
	}
}
