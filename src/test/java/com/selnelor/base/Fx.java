/*
 * Defines the entity models and DAO subclasses that the persistence tests share, plus a helper
 * that opens a PostgreSQL data source by database name. Each model maps to one of the T_P_ tables
 * the tests create, and its field names match their columns in upper case with a trailing
 * underscore, such as deptId and DEPT_ID_. The DAO subclasses fix the type arguments, so the base
 * classes can read the model class from them.
 */
package com.selnelor.base;

import com.selnelor.TestSettings;
import com.selnelor.sql.record.ColumnExtend;
import com.selnelor.sql.record.ExtendType;
import com.selnelor.sql.record.JSONB;
import com.selnelor.sql.record.TransientField;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;
import javax.persistence.Transient;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/** Models and DAOs shared by the persistence tests. */
public class Fx {
	/**
	 * DriverManagerDataSource opens a new connection on each request; the URL and credentials come
	 * from TestSettings.
	 */
	static DriverManagerDataSource ds(String db) {
		return new DriverManagerDataSource(TestSettings.pgUrl(db), TestSettings.pgUser(), TestSettings.pgPassword());
	}

	@Entity @Table(name = "T_P_DEPT")
	public static class Dept extends BaseModel {
		@Column private String name;
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
	}

	@Entity @Table(name = "T_P_EMP")
	public static class Emp extends BaseModel {
		@Column private String name;
		@Column private Integer age;
		/**
		 * A primitive int, so it reads back as 0 when the column is null.
		 */
		@Column private int cnt;
		@Column private Long big;
		@Column private Double score;
		@Column private BigDecimal amount;
		@Column private Boolean flag;
		@Column private Date born;
		/**
		 * Marked as PostgreSQL JSONB so the value is bound to the DATA_ JSONB column.
		 */
		@Column @ColumnExtend(extendType = ExtendType.PG_JSONB) private JSONB data;
		@Column private String deptId;
		/**
		 * Neither note (JPA Transient) nor remark (TransientField) is written or read by the DAOs,
		 * as the tests check.
		 */
		@Transient private String note;
		@TransientField private String remark;
		/**
		 * Has no column annotation; it is filled only through a select-builder column mapped to
		 * dept.name.
		 */
		private Dept dept;
		public String getName() { return name; }
		public void setName(String v) { name = v; }
		public Integer getAge() { return age; }
		public void setAge(Integer v) { age = v; }
		public int getCnt() { return cnt; }
		public void setCnt(int v) { cnt = v; }
		public Long getBig() { return big; }
		public void setBig(Long v) { big = v; }
		public Double getScore() { return score; }
		public void setScore(Double v) { score = v; }
		public BigDecimal getAmount() { return amount; }
		public void setAmount(BigDecimal v) { amount = v; }
		public Boolean getFlag() { return flag; }
		public void setFlag(Boolean v) { flag = v; }
		public Date getBorn() { return born; }
		public void setBorn(Date v) { born = v; }
		public JSONB getData() { return data; }
		public void setData(JSONB v) { data = v; }
		public String getDeptId() { return deptId; }
		public void setDeptId(String v) { deptId = v; }
		public String getNote() { return note; }
		public void setNote(String v) { note = v; }
		public String getRemark() { return remark; }
		public void setRemark(String v) { remark = v; }
		public Dept getDept() { return dept; }
		public void setDept(Dept v) { dept = v; }
	}

	@Entity @Table(name = "T_P_TASK")
	public static class Task extends ServiceModel {
		@Column private String name;
		@Column @ColumnExtend(extendType = ExtendType.PG_JSONB) private JSONB data;
		public String getName() { return name; }
		public void setName(String v) { name = v; }
		public JSONB getData() { return data; }
		public void setData(JSONB v) { data = v; }
	}

	@Entity @Table(name = "T_P_ORDER")
	public static class Order extends BaseModel {
		@Column private String orderNo;
		@Column @ColumnExtend(extendType = ExtendType.PG_JSONB) private JSONB data;
		public String getOrderNo() { return orderNo; }
		public void setOrderNo(String v) { orderNo = v; }
		public JSONB getData() { return data; }
		public void setData(JSONB v) { data = v; }
	}

	public static class EmpDao extends BaseDaoImpl<Emp, String> {
	}

	public static class DeptDao extends BaseDaoImpl<Dept, String> {
	}

	public static class TaskDao extends ServiceDaoImpl<Task, String> {
	}

	/**
	 * A plain BaseDaoImpl over a ServiceModel, used to compare its update with TaskDao's.
	 */
	public static class TaskBaseDao extends BaseDaoImpl<Task, String> {
	}
}
