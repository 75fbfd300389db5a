/*
 * Builds a one-sheet .xls file from a list by letting an ObjectToExcel callback fill rows, then
 * writes it to disk. The callback gets fresh styles and the workbook before any row exists, then
 * title, header, one row per element and tail are filled in that order.
 */
package com.common.util.excel;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * @Title: ExcelUtil <br>
 * @Description: excel 封装工具
 * 
 */
public class ExcelUtil {

	public static Logger log = Logger.getLogger(ExcelUtil.class);
	
	/**
	 * Each style helper creates a new style in the given workbook on every call, and only the
	 * title style gets its own font.
	 */
	private static HSSFCellStyle getTitleStyle(HSSFWorkbook wb) {
		HSSFCellStyle titleStyle = wb.createCellStyle();
		
		HSSFFont titleFont = wb.createFont();
		titleStyle.setFont(titleFont);
		return titleStyle;
	}

	private static HSSFCellStyle getHeaderStyle(HSSFWorkbook wb) {
		HSSFCellStyle headerStyle = wb.createCellStyle();
		
		return headerStyle;
	}

	private static HSSFCellStyle getDataStyle(HSSFWorkbook wb) {
		HSSFCellStyle dataStyle = wb.createCellStyle();
		return dataStyle;
	}

	private static HSSFCellStyle getTileStyle(HSSFWorkbook wb) {
		HSSFCellStyle tailStyle = wb.createCellStyle();
		return tailStyle;
	}
	
	/**
	 * Returns 0 once the file is written and -1 when opening or writing fails; list elements go to
	 * doExcelRow unchanged, so the callback must know their type.
	 */
	@SuppressWarnings("all")
	public static int createExcel(String fileName,String title,List list,ObjectToExcel objectToExcel){
		HSSFWorkbook workbook = new HSSFWorkbook();
		HSSFSheet sheet = workbook.createSheet("-");
		
		objectToExcel.setTitleCellStyle(getTitleStyle(workbook));
		objectToExcel.setHeaderCellStyle(getHeaderStyle(workbook));
		objectToExcel.setDataCellStyle(getDataStyle(workbook));
		objectToExcel.setTailCellStyle(getTileStyle(workbook));
		objectToExcel.setWorkbook(workbook);

		int index=0;
		
		HSSFRow titleRow = sheet.createRow(index++);
		objectToExcel.doExcelTitle(titleRow);
		

		HSSFRow headerRow = sheet.createRow(index++);
		int headercellNumber=objectToExcel.doExcelHead(headerRow);
		/* 数据Cell样式 */
		objectToExcel.setDataCellStyle(getDataStyle(workbook));
		// Data starts at row 2, after title and header: four records fill rows 2 to 5, each
		// fetched with i minus index.
		for (int i = index; i <= list.size() + index-1; i++) {
			HSSFRow row = sheet.createRow(i);
			objectToExcel.doExcelRow(row, list.get(i-index));
		}
		
		// The bound is inclusive, so a header of 2 cells sizes columns 0, 1 and 2.
		for(int i=0;i<= headercellNumber;i++){
			sheet.autoSizeColumn((short)i);
		}
		// The tail goes right after the last data row: row 6 for four records, row 2 for an empty
		// list.
		HSSFRow tailRow = sheet.createRow(index + list.size());
		objectToExcel.doExcelTail(tailRow);	
		
		OutputStream	os = null;
		try {
			// The .xls suffix is appended to the given name.
			os = new FileOutputStream(new File(fileName+".xls")); 
			workbook.write(os);
			return 0;
		} catch (FileNotFoundException e) {
			  log.error("",e);
			  return -1;
		}catch (IOException e) {
			  log.error("",e);
			  return -1;
		} finally {
			// A failure while closing is swallowed, so the 0 or -1 already chosen stands.
			if(os!=null){
				try {
					os.close();
				} catch (IOException ignore) {
				}
			}
			
		}
	}
	
	public static void main(String args[]){
		List list=new ArrayList();
		list.add(new Record(1,"AAAA"));
		list.add(new Record(2,"BBBBXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"));
		list.add(new Record(3,"中国"));
		list.add(new Record(4,"123456789"));
		
		AbstractObjectToExcel generator=new AbstractObjectToExcel() {
			
			@Override
			public int doExcelTitle(HSSFRow row) {
				return 0;
			}
			
			@Override
			public int doExcelTail(HSSFRow row) {
				
				HSSFCell  cell = row.createCell(0,1);
				cell.setCellValue(new HSSFRichTextString("统计:Zzzzz"));
				cell.setCellStyle(tailCellStyle);
				
				return 1;
			}
			
			@Override
			public int doExcelRow(HSSFRow row, Object object) {
				Record record=(Record) object;
				HSSFCell cell = row.createCell(0);
				// Flag 0 makes writeCell apply titleCellStyle, so these data cells get the title
				// style rather than the data style.
				writeCell(record.getId(), cell, 0);
				
				cell = row.createCell(1);
				writeCell(record.getMessage(), cell, 0);
				return 2;
			}
			
			@Override
			public int doExcelHead(HSSFRow row) {
				
				HSSFCell  cell = row.createCell(0);
				cell.setCellValue(new HSSFRichTextString("id"));
				cell.setCellStyle(headerCellStyle);
				
				cell = row.createCell(1);
				cell.setCellValue(new HSSFRichTextString("消息"));
				cell.setCellStyle(headerCellStyle);
				return 2;
			}
		};
		
		ExcelUtil.createExcel("C:\\aa111", "title",list, generator);
		
	}

}
