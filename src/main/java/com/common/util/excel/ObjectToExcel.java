package com.common.util.excel;

import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * @Title: 根据对象生Excel 接口 <br>
 * @Description: 可以通过接口设置excel 样式
 * 
 */
public interface ObjectToExcel {
	
	/**
	 * 
	 * <p>Title: setTitleCellStyle</p>  
	 * <p>Description:Sets the title cell style. </p>   
	 * @param style
	 */
	public void setTitleCellStyle(HSSFCellStyle style);
	
	/**
	 * 
	 * <p>Title: setHeaderCellStyle</p>  
	 * <p>Description:Sets the header cell style. </p>   
	 * @param style
	 */
	public void setHeaderCellStyle(HSSFCellStyle style);
	
	/**
	 * 
	 * <p>Title: setDataCellStyle</p>  
	 * <p>Description:Sets the data cell style. </p>   
	 * @param style
	 */
	public void setDataCellStyle(HSSFCellStyle style);
	
	/**
	 * 
	 * <p>Title: setTailCellStyle</p>  
	 * <p>Description: Sets the tail cell style.</p>   
	 * @param style
	 */
	public void setTailCellStyle(HSSFCellStyle style);
	
	/**
	 * 
	 * <p>Title: setWorkbook</p>  
	 * <p>Description:Sets the workbook. </p>   
	 * @param workbook
	 */
	public void setWorkbook(HSSFWorkbook workbook);
	
	
	/**
	 * createExcel ignores this return value and always gives the title exactly one row.
	 */
	public int doExcelTitle(HSSFRow row);
	
	/**
	 * The returned count sets how many columns createExcel auto-sizes, from 0 up to and including
	 * it.
	 */
	public int doExcelHead(HSSFRow row);
	
	/**
	 * Called once per list element, in list order. The return value is ignored.
	 */
	public int doExcelRow(HSSFRow row,Object object);
	
	public int doExcelTail(HSSFRow row);

	
	
}
