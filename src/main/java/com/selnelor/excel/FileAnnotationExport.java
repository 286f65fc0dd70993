package com.selnelor.excel;

import java.util.List;

/**
 * 注解方式导出
 * 
 * @param <T>
 * 
 */
public interface FileAnnotationExport<T> {

	/**
	 * 导出到文件
	 * 
	 * @param targetPath
	 */
	public abstract void export(String targetPath);

	/**
	 * 设置数据
	 * 
	 * @param list
	 */
	public abstract void setList(List<T> list);

	/**
	 * 清除数据
	 */
	public abstract void clear();

	/**
	 * 输出response返回结果， name为导出后文件名
	 * 
	 * @param name
	 */
	public abstract void writeResponse(String name);

}
