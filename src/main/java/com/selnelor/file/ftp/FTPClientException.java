/*
 * Checked exception for FTP client failures, carrying an optional message to the caller.
 */
package com.selnelor.file.ftp;

/**
 * FTP客户端处理定义的异常.
 */
public class FTPClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public FTPClientException() {

	}

	public FTPClientException(String message) {
		super(message);
	}

}
