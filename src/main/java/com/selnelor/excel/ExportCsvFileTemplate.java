/*
 * Builds CSV text in memory from a list. buildFile hands each element to a callback that calls
 * appendData once per field, and a CRLF follows each element. export() puts the title row first
 * when titles are set and returns the whole text, which export(path) writes to a file and write
 * sends as a download. The buffer, list and titles persist until clear, so calling buildFile twice
 * without clear appends the rows a second time.
 */
package com.selnelor.excel;

import com.selnelor.utils.FileUtils;

import java.io.File;
import java.io.PrintWriter;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

import org.apache.commons.lang3.StringUtils;

/**
 * 导出csv文件
 * <br />
 * 客户端使用示例：<br />
 * 
 * <pre>
buildFile(new BuildFileCallBack<User>() {
	public void execute(User t) {
		appendData(t.getId());
		appendData(t.getLoginName());
		appendData(t.getIdCard());
	}
})
 * </pre>
 * 
 * @param <T>
 */
public class ExportCsvFileTemplate<T> implements FileExport<T> {

	/**
	 * Holds every row built so far, and only clear empties it.
	 */
	private StringBuilder builder = new StringBuilder();
	private List<T> list;
	private String titles[];

	public ExportCsvFileTemplate() {
		
	}

	public ExportCsvFileTemplate(List<T> list) {
		this.list = list;
	}

	public void buildFile(BuildFileCallBack<T> callBack) {
		if (list == null) {
			throw new NullPointerException("数据不存在");
		}
		if (callBack == null) {
			throw new NullPointerException("解析方式回调对象不存在");
		}
		for (T t : list) {
			callBack.execute(t);
			newLine();
		}
	}

	public void appendData(String data) {
		// Each field is preceded by a tab and followed by a comma, so every row ends with a comma.
		// A field holding a comma, quote or line break is quoted, tab included, with quotes doubled.
		if (StringUtils.containsAny(data, ",\"\r\n")) {
			builder.append("\"\t").append(data.replace("\"", "\"\"")).append("\",");
			return;
		}
		// A null field fails the containsAny check, because it returns false for null, and is
		// written as the text "null".
		builder.append("\t").append(data).append(',');
	}

	public void appendData(int data) {
		builder.append("\t").append(data).append(',');
	}

	public void appendData(float data) {
		builder.append("\t").append(data).append(',');
	}
	
	/**
	 * Uses Java's double-to-text conversion, so 1e7 is written as "1.0E7".
	 */
	public void appendData(double data) {
		builder.append("\t").append(data).append(',');
	}
	
	/**
	 * Unlike the other overloads, this one writes no leading tab.
	 */
	public void appendData(boolean data) {
		builder.append(data).append(',');
	}

	public void export(String targetPath) {
		FileUtils.write(new File(targetPath), (String) export());
	}

	public Object export() {
		// Each title is followed by a comma and no tab, and then a CRLF separates the title row
		// from the buffered rows.
		if (titles != null && titles.length > 0) {
			StringBuilder sb = new StringBuilder();
			for (String title : titles) {
				sb.append(title).append(',');
			}
			sb.append("\r\n").append(builder);
			return sb.toString();
		}
		return builder.toString();
	}

	public void newLine() {
		builder.append("\r\n");
	}

	public void setTitle(String[] titles) {
		this.titles = titles;
	}

	public void clear() {
		titles = null;
		int length = builder.length();
		if (length > 0) {
			builder.delete(0, length);
		}
		list = null;
	}

	public void setList(List<T> list) {
		this.list = list;
	}

	public void write(HttpServletResponse response, String name) {
		PrintWriter out = null;
		try {
			response.reset();
			response.setContentType("application/csv; charset=UTF-8");
			// The UTF-8 bytes of the file name are re-read as ISO-8859-1, so a non-ASCII name
			// reaches the header as raw UTF-8 bytes.
			response.setHeader("Content-Disposition", "attachment;filename=" + new String((name + ".csv").getBytes("UTF-8"), "iso8859-1"));
			
			out = response.getWriter();
			// UTF-8 BOM
			out.write(new String(new byte[]{(byte)0xef, (byte)0xbb, (byte)0xbf}, "UTF-8"));
			out.write((String) export());
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
