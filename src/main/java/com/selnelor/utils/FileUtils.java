/*
 * Writes a string to a file as UTF-8 through Commons IO, replacing the checked IOException with an
 * unchecked one that names the file and keeps the cause.
 */
package com.selnelor.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * 文件工具类
 */
public class FileUtils {

	private FileUtils() {
	}

	/**
	 * 以UTF-8写入文本（覆盖原文件，必要时创建父目录）；写入失败抛出 UncheckedIOException
	 */
	public static void write(File file, String content) {
		try {
			org.apache.commons.io.FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException("写入文件失败: " + file, e);
		}
	}

}
