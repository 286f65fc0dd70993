/*
 * Serializable holder for one page of rows plus the overall count; total is a primitive long, so
 * an unset total reads 0 while unset data stays null.
 */
package com.selnelor.utils;

import java.io.Serializable;
import java.util.List;

/**
 * 分页查询结果：当前页数据与总记录数
 */
public class Page<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 当前页数据 */
	private List<T> data;

	/** 总记录数 */
	private long total;

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}

}
