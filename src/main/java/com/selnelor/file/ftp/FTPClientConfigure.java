/*
 * Plain settings holder that FTPClientFactory reads each time it opens a pooled connection: server
 * address and port, login, passive mode, control encoding, timeout and transfer file type,
 * defaulting to port 21 and binary transfers.
 */
package com.selnelor.file.ftp;

import org.apache.commons.net.ftp.FTP;

/**
 * FTP客户端配置.
 */
public class FTPClientConfigure {

	/**
	 * 服务器地址
	 */
	private String host;

	/**
	 * 端口，默认21
	 */
	private int port = 21;

	/**
	 * 用户名
	 */
	private String username;

	/**
	 * 密码
	 */
	private String password;

	/**
	 * 是否使用被动模式
	 */
	private boolean passiveMode;

	/**
	 * 控制连接编码，为空时使用FTPClient的默认编码
	 */
	private String encoding;

	/**
	 * 超时时间（毫秒），不大于0时不设置
	 */
	private int clientTimeout;

	/**
	 * 传输文件类型，默认二进制
	 */
	private int transferFileType = FTP.BINARY_FILE_TYPE;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public boolean isPassiveMode() {
		return passiveMode;
	}

	public void setPassiveMode(boolean passiveMode) {
		this.passiveMode = passiveMode;
	}

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	public int getClientTimeout() {
		return clientTimeout;
	}

	/**
	 * FTPClientFactory applies this one value to the connect, default socket and data timeouts,
	 * and only when it is above 0.
	 */
	public void setClientTimeout(int clientTimeout) {
		this.clientTimeout = clientTimeout;
	}

	public int getTransferFileType() {
		return transferFileType;
	}

	/**
	 * Passed to FTPClient.setFileType after login, for example FTP.ASCII_FILE_TYPE; if the server
	 * refuses it, connection creation fails.
	 */
	public void setTransferFileType(int transferFileType) {
		this.transferFileType = transferFileType;
	}

}
