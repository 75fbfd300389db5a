/*
 * Finds elements by tag name in markup text with a regex and strips their opening and closing
 * tags, keeping the inner text.
 */
package com.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegularUtil {
	
	
	private RegularUtil(){
		
	}
	
	
	
	public static Pattern generatePattarn(String tag){
		// The tag is spliced in unquoted; reluctant .*? with DOTALL ends each match at the first
		// closing tag, even across lines.
		Pattern p =Pattern.compile("[<]"+tag+".*?[>].*?[<][/]"+tag+"[>]",Pattern.DOTALL);
		return p;
	}
	
	public static String replaceAllString(String text ,String mark){
		text = text.replaceAll("([<]"+mark+".*?[>])|[<][/]"+mark+"[>]", "");
		return text;
	}
	
	public static void main(String args[]){
		String xml= "<?xml version=\"1.0\" encoding=\"GBK\" ?> <ReverseGeocode> <Geo lng=\"11470915\"  lat=\"2333111\"/> <Area regionCode=\"441300\"> 广东省-惠州市</Area> </ReverseGeocode>";
		Pattern p=generatePattarn("Area");
		Matcher m=p.matcher(xml);
		while(m.find()){
			String s=m.group();
			System.out.println(replaceAllString(s,"Area"));
		}
		
		System.out.println("asdfasdf");
	}

}
