/*
 * Exports three records through RecordSheet's callbacks into a temporary .xls, reads it back with
 * POI and checks each cell and the row layout; a base path in a missing directory must give -1 and
 * write no file.
 */
package com.common.util.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Excel export of objects to an .xls file (ExcelUtil.createExcel with an AbstractObjectToExcel). */
public class ExcelUtilTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** id and message per record, the number of records in the tail. */
	static class RecordSheet extends AbstractObjectToExcel {
		/**
		 * Counts records as doExcelRow handles them, so the tail reads 3 only if every row is
		 * written before the tail.
		 */
		int rows;

		@Override
		public int doExcelTitle(HSSFRow row) {
			return 0;
		}

		@Override
		public int doExcelHead(HSSFRow row) {
			HSSFCell cell = row.createCell(0);
			cell.setCellValue(new HSSFRichTextString("id"));
			cell = row.createCell(1);
			cell.setCellValue(new HSSFRichTextString("消息"));
			return 2;
		}

		@Override
		public int doExcelRow(HSSFRow row, Object object) {
			Record record = (Record) object;
			writeCell(record.getId(), row.createCell(0), 2);
			writeCell(record.getMessage(), row.createCell(1), 2);
			rows++;
			return 2;
		}

		@Override
		public int doExcelTail(HSSFRow row) {
			writeCell("统计:" + rows, row.createCell(0), 3);
			return 1;
		}
	}

	@Test
	public void recordsToXls() throws Exception {
		List<Record> list = new ArrayList<Record>();
		list.add(new Record(1, "京A·D1001 超速"));
		// Leading and trailing spaces are expected to be trimmed and the tab turned into four
		// spaces, as checked below.
		list.add(new Record(2, " 京A·D1002\t疲劳驾驶 "));
		// A null message is expected to come out as an empty text cell.
		list.add(new Record(3, null));
		File base = new File(folder.getRoot(), "alarms");
		// 0 means success; the file is written at the base path plus ".xls".
		assertEquals(0, ExcelUtil.createExcel(base.getPath(), "title", list, new RecordSheet()));

		FileInputStream in = new FileInputStream(base.getPath() + ".xls");
		HSSFSheet sheet = new HSSFWorkbook(in).getSheetAt(0);
		in.close();
		// Row 0 is left to the title step, which writes nothing here, so the head is row 1,
		// records are rows 2 to 4 and the tail is row 5.
		assertEquals("id", sheet.getRow(1).getCell(0).getStringCellValue());
		assertEquals("消息", sheet.getRow(1).getCell(1).getStringCellValue());
		// The int id is written as a numeric cell and read back as 1.0.
		assertEquals(1.0, sheet.getRow(2).getCell(0).getNumericCellValue(), 0);
		assertEquals("京A·D1001 超速", sheet.getRow(2).getCell(1).getStringCellValue());
		assertEquals(2.0, sheet.getRow(3).getCell(0).getNumericCellValue(), 0);
		assertEquals("京A·D1002    疲劳驾驶", sheet.getRow(3).getCell(1).getStringCellValue());
		assertEquals("", sheet.getRow(4).getCell(1).getStringCellValue());
		assertEquals("统计:3", sheet.getRow(5).getCell(0).getStringCellValue());
		assertEquals(5, sheet.getLastRowNum());
	}

	@Test
	public void unwritablePathGivesMinusOne() {
		File base = new File(folder.getRoot(), "no/such/dir/alarms");
		assertEquals(-1, ExcelUtil.createExcel(base.getPath(), "title", new ArrayList<Record>(), new RecordSheet()));
		assertFalse(new File(base.getPath() + ".xls").exists());
	}
}
