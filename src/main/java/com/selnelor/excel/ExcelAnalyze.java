/*
 * Reads cell values as text from one sheet of an .xls or .xlsx file, using jxl for the first and
 * POI for the second, with is_xls recording which set of fields is live. A caller opens the file
 * through the constructor or readExcel, may switch sheets with setCurrentSheet, and must call
 * setCurrentRow before any getter. Every typed getter goes through getValue, which reads the row
 * last selected and turns missing or empty cells into null. The getters then map null to zero,
 * false or a supplied default, and close releases the input stream when reading is done.
 */
package com.selnelor.excel;

import com.selnelor.utils.DateUtils;
import com.selnelor.utils.DoubleUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

import org.apache.commons.io.FilenameUtils;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * 兼容jxl & poi <br />
 * Java读取Excel文件
 * 
 */
public class ExcelAnalyze {

	/** 输入流 */
	private FileInputStream fis;
	/**
	 * True while the jxl fields are in use and false for the POI ones. readExcel sets it, and
	 * every later branch tests it.
	 */
	private boolean is_xls;
	/**
	 * Sheet count of the open workbook. setCurrentSheet throws for any index at or above it.
	 */
	private int total_sheet;
	/**
	 * Row count of the current sheet. setCurrentRow throws for any index at or above it.
	 */
	private int total_row;
	/** Excel2003 */
	private Workbook workBook;
	/** Excel2003的sheet */
	private Sheet current_jxl_sheet;
	/** Excel2003的行 */
	private Cell[] current_jxl_row;
	/** Excel 2007 */
	private XSSFWorkbook xssfWorkbook;
	/** Excel2007的sheet */
	private XSSFSheet current_poi_sheet;
	/** Excel2007的行 */
	private XSSFRow current_poi_row;

	public ExcelAnalyze() {
	}

	public ExcelAnalyze(String filePath) throws BiffException, RuntimeException, IOException {
		// No instance is returned when reading fails, so the opened stream is closed here.
		try {
			readExcel(filePath);
		} catch (BiffException | IOException | RuntimeException e) {
			close();
			throw e;
		}
	}

	/**
	 * 读取Excel文件
	 * 
	 * @param filePath
	 * @throws RuntimeException
	 * @throws BiffException
	 * @throws IOException
	 */
	public void readExcel(String filePath) throws RuntimeException, BiffException, IOException {
		// The extension is lower-cased, so "Data.XLSX" takes the POI path. A name with any other
		// extension, or with none, throws before a stream is opened.
		String extName = FilenameUtils.getExtension(filePath).toLowerCase();
		if ("xls".equals(extName)) {
			this.is_xls = true;
			read2003(filePath);
		} else {
			if ("xlsx".equals(extName)) {
				this.is_xls = false;
				read2007(filePath);
			} else
				throw new RuntimeException("文件扩展名非xls、xlsx");
		}
	}

	/**
	 * 2003版本的Excel
	 * 
	 * @param filePath
	 * @throws BiffException
	 * @throws IOException
	 */
	private void read2003(String filePath) throws BiffException, IOException {
		// The stream stays in fis so that close can release it, and the first sheet becomes
		// current.
		fis = new FileInputStream(filePath);
		workBook = Workbook.getWorkbook(fis);
		Sheet[] sheets = workBook.getSheets(); // 得到所有的sheet
		this.total_sheet = sheets.length;
		this.current_jxl_sheet = sheets[0]; // 默认读取第一个sheet
		this.total_row = this.current_jxl_sheet.getRows();
	}

	/**
	 * 2007版本的Excel
	 * 
	 * @param filePath
	 * @throws IOException
	 */
	private void read2007(String filePath) throws IOException {
		fis = new FileInputStream(filePath);
		xssfWorkbook = new XSSFWorkbook(fis);
		this.total_sheet = xssfWorkbook.getNumberOfSheets();
		this.current_poi_sheet = xssfWorkbook.getSheetAt(0); // 默认读取第一个sheet
		// getLastRowNum is a zero-based index, so a sheet whose last row sits at index 9 counts 10
		// rows. Rows in between may be absent, and setCurrentRow reports those with true.
		this.total_row = this.current_poi_sheet.getLastRowNum() + 1;
	}

	/**
	 * 关闭数据流
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		// Each resource is checked for null first, so the constructor can call this after a read
		// that failed before the workbook was built.
		if (fis != null) {
			fis.close();
		}
		if (workBook != null) {
			workBook.close();
		}
	}
	
	public int getTotalRow() {
		return total_row;
	}
	
	public int getTotalSheet() {
		return total_sheet;
	}

	/**
	 * 选择当前sheet
	 * 
	 * @param sheetNum
	 *            第几个sheet,从0开始
	 * @return true:表示出错
	 */
	public boolean setCurrentSheet(int sheetNum) {
		// An index past the sheet count throws, while true is kept for a sheet that the library
		// returns as null.
		if (sheetNum >= total_sheet)
			throw new RuntimeException("超出Excel文件sheet总数");

		// The row count is cleared before the lookup, so a null sheet leaves zero rows and every
		// following setCurrentRow call throws.
		this.total_row = 0;
		if (is_xls) {
			this.current_jxl_sheet = workBook.getSheets()[sheetNum];
			if (this.current_jxl_sheet == null)
				return true;
			this.total_row = this.current_jxl_sheet.getRows();
		} else {
			this.current_poi_sheet = xssfWorkbook.getSheetAt(sheetNum);
			if (this.current_poi_sheet == null)
				return true;
			this.total_row = this.current_poi_sheet.getLastRowNum() + 1;
		}
		return false;
	}

	/**
	 * 选择当前行
	 * 
	 * @param rowNum
	 *            第几行,从0开始
	 * @return true:表示出错
	 */
	public boolean setCurrentRow(int rowNum) {
		// Indexes past total_row throw, while a row that the library returns as null gives true.
		// That null row then makes getValue return null for every column.
		if (rowNum >= total_row)
			throw new RuntimeException("超出Excel文件当前sheet总行数");

		if (is_xls) {
			this.current_jxl_row = this.current_jxl_sheet.getRow(rowNum);
			if (this.current_jxl_row == null)
				return true;
		} else {
			this.current_poi_row = this.current_poi_sheet.getRow(rowNum);
			if (this.current_poi_row == null)
				return true;
		}
		return false;
	}

	/**
	 * 获取2007版本的值
	 * 
	 * @param xssfCell
	 * @return
	 */
	private String getXSSFCellValue(XSSFCell xssfCell) {
		// A missing cell reads as the empty string, which getValue turns into null.
		if (xssfCell == null)
			return "";
		// A formula cell is read by the type of its cached result.
		int cellType = xssfCell.getCellType() == XSSFCell.CELL_TYPE_FORMULA ? xssfCell.getCachedFormulaResultType() : xssfCell.getCellType();
		if (cellType == XSSFCell.CELL_TYPE_BOOLEAN) {
			return String.valueOf(xssfCell.getBooleanCellValue());
		} else {
			if (cellType == XSSFCell.CELL_TYPE_NUMERIC) {
				// Numeric cells whose format begins with "m/d/yy" come back as date strings. Other
				// numbers keep their fraction without trailing zeros, so 3.7 gives "3.7" and 4.0 "4".
				if (xssfCell.getCellStyle().getDataFormatString().startsWith("m/d/yy")) {
					Date date = xssfCell.getDateCellValue();
					return DateUtils.dateToString(date);
				}
				return BigDecimal.valueOf(xssfCell.getNumericCellValue()).stripTrailingZeros().toPlainString();
			} else {
				// Any other type, such as a string cell, is read with getStringCellValue.
				return String.valueOf(xssfCell.getStringCellValue());
			}
		}
	}

	/**
	 * 获取当前列的值
	 * 
	 * @param columNum
	 *            第几列,从0开始
	 * @return
	 */
	private String getValue(int columNum) {
		// Reads from the row last selected by setCurrentRow, so before the first selection every
		// column gives null.
		String value = null;
		if (is_xls) {
			// jxl rows can be shorter than the widest row. Columns past the array end give null.
			// Number cells give their full value, as the xlsx branch does, not the display text.
			if ((this.current_jxl_row != null) && columNum < this.current_jxl_row.length) {
				Cell cell = this.current_jxl_row[columNum];
				value = cell instanceof NumberCell ? BigDecimal.valueOf(((NumberCell) cell).getValue()).stripTrailingZeros().toPlainString() : cell.getContents();
			}
		} else {
			// getLastCellNum is already one past the last cell, so the column at that index still
			// passes the bound. getCell returns null there, and the value reads as empty.
			if ((this.current_poi_row != null) && columNum <= this.current_poi_row.getLastCellNum())
				value = getXSSFCellValue(this.current_poi_row.getCell(columNum));
		}
		// The empty check runs before trim, so "  12 " gives "12", but a cell holding only spaces
		// gives "" rather than null, and the number getters then throw on it.
		if ((value == null) || ("".equals(value)))
			return null;
		return value.trim();
	}
	
	public String getString(int columNum) {
		return getValue(columNum);
	}

	/**
	 * The default applies only when getValue returns null, not to a cell of only spaces.
	 */
	public String getString(int columNum, String defalutValue) {
		String value = getValue(columNum);
		return value == null ? defalutValue : value;
	}

	/**
	 * Non-null text that does not parse, such as "abc", throws NumberFormatException instead of
	 * giving the 0.0 default.
	 */
	public double getDouble(int columNum) {
		String value = getValue(columNum);
		return value == null ? 0.0D : Double.parseDouble(value);
	}

	public Double getDouble(int columNum, double defalutValue) {
		String value = getValue(columNum);
		return value == null ? defalutValue : Double.parseDouble(value);
	}

	/**
	 * A numeric cell holding 12.0 reads as "12" and parses, but 12.5 reads as "12.5" and
	 * Long.parseLong throws.
	 */
	public long getLong(int columNum) {
		String value = getValue(columNum);
		return value == null ? 0L : Long.parseLong(value);
	}

	public Long getLong(int columNum, long defalutValue) {
		String value = getValue(columNum);
		return value == null ? defalutValue : Long.parseLong(value);
	}

	public float getFloat(int columNum) {
		String value = getValue(columNum);
		return value == null ? 0.0F : Float.parseFloat(value);
	}

	public Float getFloat(int columNum, float defalutValue) {
		String value = getValue(columNum);
		return value == null ? defalutValue : Float.parseFloat(value);
	}

	public boolean getBoolean(int columNum) {
		String value = getValue(columNum);
		// Boolean.parseBoolean is true only for "true" in any letter case, so "yes" or "1" reads
		// as false.
		return value == null ? false : Boolean.parseBoolean(value);
	}

	public Boolean getBoolean(int columNum, boolean defalutValue) {
		String value = getValue(columNum);
		return value == null ? defalutValue : Boolean.parseBoolean(value);
	}

	/**
	 * Parses like getLong but only within the int range, so text such as "3000000000" throws
	 * NumberFormatException.
	 */
	public int getInteger(int columNum) {
		String value = getValue(columNum);
		return value == null ? 0 : Integer.parseInt(value);
	}

	public Integer getInteger(int columNum, int defalutValue) {
		String value = getValue(columNum);
		return value == null ? defalutValue : Integer.parseInt(value);
	}

	/**
	 * Manual check that opens a fixed local workbook, prints column 5 of each row of the first
	 * sheet, and then prints the elapsed time.
	 */
	public static void main(String[] args) {
		try {
			long startTime = System.currentTimeMillis();
			ExcelAnalyze ea = new ExcelAnalyze("C:\\Users\\demo\\Downloads\\老人导入模版.xlsx");
			System.out.println("total_sheet = " + ea.getTotalSheet());
			System.out.println("total_row = " + ea.getTotalRow());
			
			int rows = ea.getTotalRow();
			for (int i = 0; i < rows; i++) {
				// The true returned for an absent row is ignored, so such a row prints null.
				ea.setCurrentRow(i);
				System.out.println(i + " : " + ea.getString(5));
			}

			ea.close();
			long endTime = System.currentTimeMillis();
			// The elapsed time is printed once in seconds and once in milliseconds.
			double sec = DoubleUtils.div(endTime - startTime, 1000.0);
			System.out.println("sec = " + sec);
			System.out.println("sec = " + (endTime - startTime));
		} catch (BiffException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
