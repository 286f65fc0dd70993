/*
 * Tests ExcelAnalyze on the same grid written once as .xls through JXL and once as .xlsx through
 * POI, so both formats must give the same reads. Each file has two sheets. Sheet a holds a string,
 * an integer, a decimal, a boolean and a date in row 0, an empty row 1 and two values in row 2;
 * sheet b holds one string. check() walks that grid with the reader, covering missing cells,
 * defaults, and rows and sheets that are out of range.
 */
package com.selnelor.excel;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import jxl.Workbook;
import jxl.write.DateFormat;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableCellFormat;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExcelAnalyzeTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Parsed in the local time zone, so the cell holds midnight of that day.
	 */
	private final Date day = date();

	private static Date date() {
		try {
			return new SimpleDateFormat("yyyy-MM-dd").parse("2020-03-04");
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void readsXls() throws Exception {
		File f = tmp.newFile("t.xls");
		WritableWorkbook wb = Workbook.createWorkbook(f);
		WritableSheet s = wb.createSheet("a", 0);
		s.addCell(new Label(0, 0, "name"));
		s.addCell(new jxl.write.Number(1, 0, 42));
		s.addCell(new jxl.write.Number(2, 0, 3.7));
		s.addCell(new jxl.write.Boolean(3, 0, true));
		s.addCell(new DateTime(4, 0, day, new WritableCellFormat(new DateFormat("yyyy-MM-dd"))));
		// Row 1 is left empty, so the reader has to count it and return nothing for it.
		s.addCell(new Label(0, 2, "last"));
		s.addCell(new jxl.write.Number(1, 2, 12.3456));
		wb.createSheet("b", 1).addCell(new Label(0, 0, "b"));
		wb.write();
		wb.close();
		check(f);
	}

	@Test
	public void readsXlsx() throws Exception {
		// The extension is upper case, so the extension check must not depend on case.
		File f = tmp.newFile("t.XLSX");
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet s = wb.createSheet("a");
		XSSFRow r = s.createRow(0);
		r.createCell(0).setCellValue("name");
		r.createCell(1).setCellValue(42);
		r.createCell(2).setCellValue(3.7);
		r.createCell(3).setCellValue(true);
		XSSFCellStyle style = wb.createCellStyle();
		style.setDataFormat(wb.createDataFormat().getFormat("m/d/yy"));
		r.createCell(4).setCellValue(day);
		r.getCell(4).setCellStyle(style);
		s.createRow(2).createCell(0).setCellValue("last");
		s.getRow(2).createCell(1).setCellValue(12.3456);
		s.getRow(2).createCell(2).setCellFormula("B3*2");
		// Evaluating before writing stores the formula result in the file, 12.3456 * 2 = 24.6912,
		// which the reader returns for column 2.
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		wb.createSheet("b").createRow(0).createCell(0).setCellValue("b");
		try (OutputStream os = new FileOutputStream(f)) {
			wb.write(os);
		}
		wb.close();
		check(f);
		ExcelAnalyze ea = new ExcelAnalyze(f.getPath());
		ea.setCurrentRow(2);
		assertEquals(24.6912, ea.getDouble(2), 0);
		ea.close();
		try {
			// Any other extension is refused with a RuntimeException when the reader is created.
			new ExcelAnalyze(tmp.newFile("t.csv").getPath());
			fail();
		} catch (RuntimeException e) {
			assertEquals("文件扩展名非xls、xlsx", e.getMessage());
		}
	}

	private void check(File f) throws Exception {
		ExcelAnalyze ea = new ExcelAnalyze(f.getPath());
		assertEquals(2, ea.getTotalSheet());
		// Three rows, counting the empty middle row.
		assertEquals(3, ea.getTotalRow());
		assertFalse(ea.setCurrentRow(0));
		assertEquals("name", ea.getString(0));
		// A whole number in a numeric cell is read as "42", with no decimal part.
		assertEquals("42", ea.getString(1));
		assertEquals(42, ea.getInteger(1));
		assertEquals(Integer.valueOf(42), ea.getInteger(1, 7));
		assertEquals(42L, ea.getLong(1));
		assertEquals(Long.valueOf(42), ea.getLong(1, 7L));
		assertEquals(3.7, ea.getDouble(2), 0);
		assertEquals(3.7, ea.getDouble(2, 1.5), 0);
		assertEquals(3.7f, ea.getFloat(2), 0);
		assertEquals(3.7f, ea.getFloat(2, 1.5f), 0);
		assertTrue(ea.getBoolean(3));
		assertTrue(ea.getBoolean(3, false));
		// The date reads as yyyy-MM-dd in both files, even though the xlsx cell is styled m/d/yy.
		assertEquals("2020-03-04", ea.getString(4));
		// Column 5 has no cell, so the getters return null, 0 or false, or the supplied default.
		assertNull(ea.getString(5));
		assertEquals("d", ea.getString(5, "d"));
		assertEquals(0, ea.getInteger(5));
		assertEquals(Integer.valueOf(7), ea.getInteger(5, 7));
		assertEquals(0L, ea.getLong(5));
		assertEquals(Long.valueOf(7), ea.getLong(5, 7L));
		assertEquals(0.0, ea.getDouble(5), 0);
		assertEquals(1.5, ea.getDouble(5, 1.5), 0);
		assertEquals(0f, ea.getFloat(5), 0);
		assertEquals(1.5f, ea.getFloat(5, 1.5f), 0);
		assertFalse(ea.getBoolean(5));
		assertTrue(ea.getBoolean(5, true));
		ea.setCurrentRow(1);
		assertNull(ea.getString(0));
		assertFalse(ea.setCurrentRow(2));
		assertEquals("last", ea.getString(0));
		assertEquals(12.3456, ea.getDouble(1), 0);
		try {
			// Row 3 is past the last row, so this throws.
			ea.setCurrentRow(3);
			fail();
		} catch (RuntimeException expected) {
		}
		assertFalse(ea.setCurrentSheet(1));
		// Switching sheets changes the row count to sheet b's single row.
		assertEquals(1, ea.getTotalRow());
		ea.setCurrentRow(0);
		assertEquals("b", ea.getString(0));
		try {
			// Only sheets 0 and 1 exist.
			ea.setCurrentSheet(2);
			fail();
		} catch (RuntimeException expected) {
		}
		ea.close();
	}
}
