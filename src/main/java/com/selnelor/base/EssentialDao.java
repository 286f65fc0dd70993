package com.selnelor.base;

import com.selnelor.sql.builder.WhereBuilder;
import com.selnelor.utils.Page;

import java.io.Serializable;
import java.util.List;

/**
 * 基础data access object接口
 */

public interface EssentialDao {
	/**
	 * 添加数据库
	 */
	public <T extends BaseModel> int insert(T t);

	/**
	 * 批量添加
	 */
	public <T extends BaseModel> int batchInsert(List<T> list);

	/**
	 * 更新数据库<br>
	 * 内容为null和空的字段除外<br>
	 * 会根据当前session中的登录信息初始化修改者和修改时间
	 * 
	 * @param t
	 * @return
	 */
	public <T extends BaseModel> int update(T t);

	/**
	 * 更新数据库<br>
	 * 所有字段更新
	 */
	public <T extends BaseModel> int updateForce(T t);

	/**
	 * 删除数据<br>
	 * 
	 * @param id
	 * @return
	 */
	public <PK extends Serializable, T extends BaseModel> int delete(PK id, Class<T> modelClass);

	/** 批量删除 */
	public <PK extends Serializable, T extends BaseModel> int delete(PK[] ids, Class<T> modelClass);

	/**
	 * 加载数据<br>
	 * 如果没找到对应的id<br>
	 * 会返回null
	 * 
	 * @param id
	 *            主键文本字段
	 * @param modelClass
	 *            bean类的类型
	 * @return
	 */
	public <PK extends Serializable, T extends BaseModel> T load(PK id, Class<T> modelClass);

	/** 是否有重复字段 */
	public <PK extends Serializable, T extends BaseModel> boolean isDuplicateField(PK id, Object filedValue, String fieldName, Class<T> modelClass);

	/** 根据条件查询并且返回实例的列表 */
	public <T extends BaseModel> List<T> query(WhereBuilder wb, Class<T> modelClass);

	/** 根据条件查询并且返回实例的列表 */
	public <T extends BaseModel> List<T> query(String sql, WhereBuilder wb, Class<T> modelClass);
	
	/** 根据条件查询并且返回实例的列表 */
	public <T extends BaseModel> List<T> queryLimit(WhereBuilder wb, Class<T> modelClass);

	/** 根据条件查询并且返回实例的列表 */
	public <T extends BaseModel> List<T> queryLimit(String sql, WhereBuilder wb, Class<T> modelClass);

	/**
	 * 根据条件查询表的记录的条数
	 * 
	 * @return
	 */
	public <T extends BaseModel> int count(WhereBuilder wb, Class<T> modelClass);

	/**
	 * 根据条件删除数据
	 * 
	 * @return
	 */
	public <T extends BaseModel> int deleteByCondition(WhereBuilder wb, Class<T> modelClass);

	/**
	 * <b>查询将使用默认查询sql的语句如下:</b><br>
	 * 
	 * 
	 * <pre>
	 * SELECT ${tableColum} FROM ${tableName}
	 * </pre>
	 * 
	 * <b>查询结果映射规则为：</b><br>
	 * 
	 * <pre>
	 * 列明 {@code ->} 实体类字段名 去下划线从2开始每个单词首字母大写
	 * 例如：
	 * user_name ----> userName
	 * user ----> user
	 * department_id ----> departmentId
	 * 
	 * 列名与与实体类字段不会自动适配，可能出现异常
	 * </pre>
	 */
	public <T extends BaseModel> Page<T> queryPage(WhereBuilder wb, Class<T> modelClass);

	/**
	 * <p>
	 * 查询sql也即参数querySql为<br>
	 * SELECT id,name,password,memo FROM applet_user
	 * <p>
	 * 对应的查询综述的sql参数countSql为countSql必须与querySql对应<br>
	 * SELECT count(1) FROM applet_user <br>
	 * <b>结果会返回查询的结果的列表和查询到的结果数量</b>
	 */
	public <T extends BaseModel> Page<T> queryPage(String sql, WhereBuilder wb, Class<T> modelClass);

	/**
	 * <p>
	 * 查询sql也即参数querySql为<br>
	 * SELECT id,name,password,memo FROM applet_user
	 * <p>
	 * 对应的查询综述的sql参数countSql为countSql必须与querySql对应<br>
	 * SELECT count(1) FROM applet_user
	 * <p>
	 * <b>注意参数</b>countSql一般情况与querySql必须对应，不能独立于querySql<br>
	 * 有些情况这两条语句的某些部分不同，例如在子查询中不过滤主要条件<br>
	 * 例如:<br>
	 * 没有，进销存系统某年份的采购订单表的sql可能如下<br>
	 * 
	 * <pre>
	 * SELECT * FROM order_a WHERE year=2015;
	 * </pre>
	 * 
	 * <br>
	 * 并且子查询统计了采购订单交货完成例如100，部分交付20，全部未交付30，一共150
	 * 
	 * <pre>
	 * (SELECT sum(amount) FROM order_detail WHERE state=100) AS fist <br>
	 * (SELECT sum(amount) FROM order_detail WHERE state=20) AS second <br>
	 * (SELECT sum(amount) FROM order_detail WHERE state=30) AS third <br>
	 * </pre>
	 * 
	 * 但是count却不过滤年份
	 * 
	 * <pre>
	 * SELECT count(1) FROM order_a
	 * </pre>
	 * 
	 * 则会算出可能几千条结果<br>
	 * <br>
	 * 原始的sql为：
	 * 
	 * <pre>
	 * SELECT orderId,supuplier,fist,second,third FROM(
	 * 		SELECT orderId,supuplier,(SELECT sum(amount) FROM order_detail WHERE state=100) AS fist,
	 * 		 (SELECT sum(amount) FROM order_detail WHERE state=20) AS second ,
	 * 		(SELECT sum(amount) FROM order_detail WHERE state=30) AS third 
	 * 	) t  
	 * WHERE 
	 * 	fist = third 
	 * 	AND first = 150
	 * ORDER BY orderId desc
	 * </pre>
	 * 
	 * 正确的查询sql为：
	 * 
	 * <pre>
	 * 
	 * SELECT orderId,supuplier,fist,second,third FROM(
	 * 		SELECT orderId,supuplier,(SELECT sum(amount) FROM order_detail WHERE state=100) AS fist,
	 * 		 (SELECT sum(amount) FROM order_detail WHERE state=20) AS second ,
	 * 		(SELECT sum(amount) FROM order_detail WHERE state=30) AS third 
	 * 	FROM order_a WHERE year=2015) t  
	 * WHERE 
	 * 	fist = third 
	 * 	AND first = 2 
	 * ORDER BY orderId desc
	 * 
	 * 对应的countSql为：
	 * SELECT count(1) FROM order_a WHERE year=2015
	 * </pre>
	 */
	public <T extends BaseModel> Page<T> queryPage(String querySql, String countSql, WhereBuilder wb, Class<T> modelClass);

}
