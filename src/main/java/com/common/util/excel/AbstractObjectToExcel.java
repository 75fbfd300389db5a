package com.common.util.excel;

import java.util.Calendar;
import java.util.Date;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * @Title: 根据对象生Excel 抽象类 <br>
 * @Description: 如果不使用 构造参数  默认Excel的生成 在调用的过程中必须 按照规定的顺序去调用方法 <br>
 * 1 	setTitleCellStyle<br>
 * 2 	setHeaderCellStyle<br>
 * 3		setDataCellStyle<br>
 * 4		setTailCellStyle<br>
 * 5		setWorkbook()<br>
 * 6		doExcelTitle（）<br>       -返回表头占的行数
 * 7		doExcelHead()<br>        -返回单元格数量
 * 8		doExcelRow() <br>      -返回列数据所占的单元格数量
 * 9		doExcelTail()<br>     -返回 尾部占用的行数 <br>
 * 
 */
public abstract class AbstractObjectToExcel implements ObjectToExcel{
	
	
	/**标题样式**/
	protected HSSFCellStyle titleCellStyle;
	
	/**头部样式**/
	protected HSSFCellStyle headerCellStyle;
	
	/**数据样式**/
	protected HSSFCellStyle dataCellStyle;
	
	/**尾部样式**/
	protected HSSFCellStyle tailCellStyle;
	

	protected HSSFWorkbook workbook;

	@Override
	public void setTitleCellStyle(HSSFCellStyle titleStyle) {
		titleCellStyle = titleStyle;
	}

	@Override
	public void setDataCellStyle(HSSFCellStyle style) {
		dataCellStyle = style;
	}
	
	@Override
	public void setWorkbook(HSSFWorkbook workbook){
		this.workbook=workbook;
	}
	
	@Override
	public void setHeaderCellStyle(HSSFCellStyle style){
		headerCellStyle=style;
	}
	
	@Override
	public void setTailCellStyle(HSSFCellStyle style){
		tailCellStyle = style;
	}


	/**
	 * flag picks the style: 0 title, 1 header, 2 data, 3 tail; any other value leaves the style
	 * unchanged. Numbers are stored as double, so a long above 2^53 loses precision.
	 */
	protected void writeCell(Object value, HSSFCell cell,int flag) {
		if (value instanceof Number) {
			Number num = (Number) value;
			cell.setCellValue(num.doubleValue());
		} else if (value instanceof Date) {
			cell.setCellValue((Date)value);
		}else if (value instanceof Calendar) {
			cell.setCellValue((Calendar)value);
		}else {
			cell.setCellValue(new HSSFRichTextString(escapeColumnValue(value)));
		}
		if(flag==0){
			cell.setCellStyle(titleCellStyle);
		}
		if(flag==1){
			cell.setCellStyle(headerCellStyle);
		}
		if(flag==2){
			cell.setCellStyle(dataCellStyle);
		}
		if(flag==3){
			cell.setCellStyle(tailCellStyle);
		}
	}
	
	/**
	 * Null stays null. Real tabs and carriage returns are replaced before escapeJava, so a literal
	 * backslash in the text is kept. unescapeJava then restores everything else,
	 * including newlines and non-ASCII characters. Example: "a<tab>b" becomes "a    b".
	 */
	protected String escapeColumnValue(Object rawValue) {
		if (rawValue == null) {
			return null;
		}

		String returnString = ObjectUtils.toString(rawValue);
		returnString = StringUtils.trimToEmpty(returnString);
		returnString = StringUtils.replace(returnString, "\t", "    ");
		returnString = StringUtils.replace(returnString, "\r", " ");
		returnString = StringEscapeUtils.escapeJava(returnString);
		returnString = StringUtils.trim(returnString);

		returnString = StringUtils.trim(returnString);
		returnString = StringEscapeUtils.unescapeJava(returnString);
		return returnString;
	}
}
