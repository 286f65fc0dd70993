package com.selnelor.excel;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * Row-building contract: buildFile runs the callback per element, appendData adds one field,
 * newLine ends a row, and export() returns the whole result in an implementation-specific type.
 */
public interface FileExport<T> {

	/**
	 * 导出到文件
	 * @param targetPath
	 */
	public abstract void export(String targetPath);

	/**
	 * 设置标题
	 * @param title
	 */
	public abstract void setTitle(String[] title);

	/**
	 * 设置数据
	 * @param list
	 */
	public abstract void setList(List<T> list);

	/**
	 * 清除数据
	 */
	public abstract void clear();
	
	/**
	 * 返回全部的导出结果，子类根据不同类型返回结果
	 * @return
	 */
	public abstract Object export();
	
	/**
	 * 匿名回调的方式处理数据导出
	 * @param callBack
	 */
	public abstract void buildFile(BuildFileCallBack<T> callBack);

	public abstract void appendData(String data);
	public abstract void appendData(int data);
	public abstract void appendData(float data);
	public abstract void appendData(double data);
	public abstract void appendData(boolean data);

	public abstract void newLine();

	/**
	 * 输出response返回结果，name为导出后文件名
	 * @param response
	 * @param name
	 */
	public abstract void write(HttpServletResponse response, String name);

}
