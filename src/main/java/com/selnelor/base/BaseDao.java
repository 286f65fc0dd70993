package com.selnelor.base;

import java.io.Serializable;
import java.util.List;

/**
 * 基础data access object接口
 */

public interface BaseDao<T extends BaseModel,PK extends Serializable>{
	/** 
	 * 添加数据库
	 */
	public int insert(T t);
	/** 
	 * 批量添加
	 */
	public int batchInsert(List<T> list);
	/** 
	 * 更新数据库<br>
	 * 内容为null和空的字段除外<br>
	 * 会根据当前session中的登录信息初始化修改者和修改时间
	 * 
	 * @param t
	 * @return
	 */
	public int update(T t);
	/** 
	 * 更新数据库<br>
	 * 所有字段更新
	 */
	public int updateForce(T t);
	/**
	 * 删除数据<br>
	 * 
	 * @param id
	 * @return
	 */
	public int delete(PK id);
	/** 批量删除*/
	public int delete(PK[] id);
	/**
	 * 加载数据<br>
	 * 如果没找到对应的id<br>
	 * 会返回null
	 * 
	 * @param id
	 * @return
	 */
	public T load(PK id);

}
