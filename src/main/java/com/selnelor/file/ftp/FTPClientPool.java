/*
 * Wraps a Commons Pool GenericObjectPool of FTPClient built by FTPClientFactory, using default
 * limits except for borrow-time validation. Each borrowObject should be paired with returnObject
 * so the connection can be reused, and close shuts the pool down.
 */
package com.selnelor.file.ftp;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.pool2.impl.GenericObjectPool;
import org.apache.commons.pool2.impl.GenericObjectPoolConfig;

/**
 * FTPClient连接池.
 */
public class FTPClientPool {

	private final GenericObjectPool<FTPClient> pool;

	public FTPClientPool(FTPClientFactory factory) {
		GenericObjectPoolConfig<FTPClient> config = new GenericObjectPoolConfig<FTPClient>();
		// 借出前发送NOOP，丢弃已断开的连接
		config.setTestOnBorrow(true);
		this.pool = new GenericObjectPool<FTPClient>(factory, config);
	}

	/**
	 * 借出连接.
	 */
	public FTPClient borrowObject() throws Exception {
		return pool.borrowObject();
	}

	/**
	 * 归还连接.
	 */
	public void returnObject(FTPClient client) {
		pool.returnObject(client);
	}

	/**
	 * 关闭连接池并销毁空闲连接.
	 */
	public void close() {
		pool.close();
	}

}
