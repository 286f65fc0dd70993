/*
 * Runs submitted Runnables on a ThreadPoolExecutor that is built only in afterPropertiesSet, so
 * executeTask must not be called before the Spring container initializes the bean.
 */
package com.selnelor.thread;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.factory.InitializingBean;

//异步线程池
public class ThreadPoolManager implements InitializingBean {
	private int corePoolSize = 2;
	private int maxPoolSize = 20;
	private int keepAliveTime = 5;
	private ThreadPoolExecutor threadPool;

	public void executeTask(Runnable task) {
		threadPool.execute(task);
	}

	public int getCorePoolSize() {
		return corePoolSize;
	}

	public int getMaxPoolSize() {
		return maxPoolSize;
	}

	public int getKeepAliveTime() {
		return keepAliveTime;
	}

	public void setKeepAliveTime(int keepAliveTime) {
		this.keepAliveTime = keepAliveTime;
	}

	@Override
	public void afterPropertiesSet() throws Exception {
		// keepAliveTime is read as seconds, and setKeepAliveTime takes effect only if it is called
		// before this runs.
		threadPool = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>());
	}

}
