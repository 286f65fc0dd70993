package com.selnelor.excel;

/**
 * buildFile calls execute once per list element and ends the row right after it.
 */
public interface BuildFileCallBack<T> {

	/**
	 * 构建文件的回调函数 <br/>
	 * <pre>
	 * buildFile(new BuildFileCallBack<User>() {
	
			@Override
			public void execute(User user) {
				appendData(user.getId());
				appendData(user.getLoginName());
				appendData(user.getIdCard());
			}
		});
	 * </pre>
	 * @param t
	 */
	void execute(T t);

}
