package com.selnelor.base;

import java.io.Serializable;
import java.util.List;

/**
 * Each method returns what the matching BaseDao method returns.
 */
public interface BaseService<T extends BaseModel,PK extends Serializable> {
	/** 添加*/
	public int save(T t);
	/** 
	 * 批量添加
	 */
	public int batchSave(List<T> list);
	/**更新*/
	public int modify(T t);
	/** 强制更新  所有字段更新*/
	public int modifyForce(T t);
	/**删除*/
	public int remove(PK id);
	/** 批量删除*/
	public int remove(PK[] id);
	/**读取*/
	public T load(PK id);
}
