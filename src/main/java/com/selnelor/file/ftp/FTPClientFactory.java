/*
 * Commons Pool factory that opens, checks and closes FTPClient connections from one
 * FTPClientConfigure. create() sets timeouts and encoding, connects, checks the greeting, logs in,
 * sets the file type and passive mode, and closes the socket on any failure. validateObject probes
 * the connection with NOOP, and destroyObject logs out and then disconnects. disconnect is the
 * shared cleanup step and does nothing for a client that is not connected.
 */
package com.selnelor.file.ftp;

import java.io.IOException;
import java.time.Duration;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.pool2.BasePooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;
import org.apache.log4j.Logger;

/**
 * FTPClient工厂，供连接池创建、校验和销毁连接.
 */
public class FTPClientFactory extends BasePooledObjectFactory<FTPClient> {

	private static final Logger logger = Logger.getLogger(FTPClientFactory.class);

	private FTPClientConfigure configure;

	public FTPClientFactory(FTPClientConfigure configure) {
		this.configure = configure;
	}

	/**
	 * 创建并登录一个FTP连接；服务器拒绝连接或登录失败时抛出FTPClientException.
	 */
	@Override
	public FTPClient create() throws Exception {
		FTPClient ftpClient = new FTPClient();
		// 编码和超时须在连接前设置，连接时才会生效
		int timeout = configure.getClientTimeout();
		if (timeout > 0) {
			ftpClient.setConnectTimeout(timeout);
			ftpClient.setDefaultTimeout(timeout);
			ftpClient.setDataTimeout(Duration.ofMillis(timeout));
		}
		if (StringUtils.isNotEmpty(configure.getEncoding())) {
			ftpClient.setControlEncoding(configure.getEncoding());
		}
		try {
			ftpClient.connect(configure.getHost(), configure.getPort());
			int reply = ftpClient.getReplyCode();
			// The reply code here is the server's greeting after connect; a 4xx or 5xx greeting,
			// for example 421, is rejected before any login is sent.
			if (!FTPReply.isPositiveCompletion(reply)) {
				throw new FTPClientException("FTP服务器拒绝连接，应答码：" + reply);
			}
			if (!ftpClient.login(configure.getUsername(), configure.getPassword())) {
				throw new FTPClientException("FTP登录失败，用户名：" + configure.getUsername());
			}
			if (!ftpClient.setFileType(configure.getTransferFileType())) {
				throw new FTPClientException("FTP设置传输文件类型失败：" + ftpClient.getReplyString());
			}
			if (configure.isPassiveMode()) {
				// This only changes client-side state, so later data transfers ask the server for
				// a PASV port; no reply is checked.
				ftpClient.enterLocalPassiveMode();
			}
			return ftpClient;
		} catch (Exception e) {
			// Closes the half-open socket before rethrowing, so a failed create leaves no
			// connection behind for the pool.
			disconnect(ftpClient);
			throw e;
		}
	}

	@Override
	public PooledObject<FTPClient> wrap(FTPClient ftpClient) {
		return new DefaultPooledObject<FTPClient>(ftpClient);
	}

	/**
	 * 发送NOOP校验连接是否可用.
	 */
	@Override
	public boolean validateObject(PooledObject<FTPClient> p) {
		try {
			return p.getObject().sendNoOp();
		} catch (IOException e) {
			logger.warn("FTP连接校验失败", e);
			return false;
		}
	}

	/**
	 * 退出登录并断开连接.
	 */
	@Override
	public void destroyObject(PooledObject<FTPClient> p) throws Exception {
		FTPClient ftpClient = p.getObject();
		try {
			if (ftpClient.isConnected()) {
				ftpClient.logout();
			}
		} catch (IOException e) {
			logger.warn("FTP退出登录失败", e);
		} finally {
			// In finally, so a failed logout still closes the socket.
			disconnect(ftpClient);
		}
	}

	private void disconnect(FTPClient ftpClient) {
		if (ftpClient.isConnected()) {
			try {
				ftpClient.disconnect();
			} catch (IOException e) {
				logger.warn("FTP断开连接失败", e);
			}
		}
	}

}
