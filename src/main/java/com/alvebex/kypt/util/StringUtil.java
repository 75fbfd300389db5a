package com.alvebex.kypt.util;

/**
 *
 * 字符转工具类
 */
public class StringUtil {

	/**
	 * null判断
	 * @param result
	 * @return
	 */
	public static boolean isNull(String result){
		if(null != result && !"".equals(result)){
			return false;
		}else{
			return true;
		}
	}
}
