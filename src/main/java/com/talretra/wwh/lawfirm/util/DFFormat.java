/*
 * Cuts a numeric string to at most two decimal places for display, truncating rather than
 * rounding; text that Float.parseFloat cannot read throws NumberFormatException.
 */
package com.talretra.wwh.lawfirm.util;

public class DFFormat {

	public static String getValueforhomeinfo(String value) {

		float money=Float.parseFloat(value);
		if(money<1e5){
			//保留两位小数  1238.xxxx →1238.XX
			String[] s=value.split("\\.");
			if(s.length>=2){
				String int_part=s[0];//整数部分
				String float_part=s[1];
				if(float_part.length()>2){
					float_part=float_part.substring(0,2);
				}
				value=int_part+"."+float_part;
			}
			return value;
		}else{
			// 整数部分加上截取后的小数部分
			int int_part=(int)(money);
			// At 100000 and above the fraction goes through float arithmetic: its text, e.g.
			// 0.78125, is cut to four characters, 0.78, and then added back to the integer part.
			float temp_float=money-int_part;
			String afterpoint=temp_float+"";
			if(afterpoint.length()>4){
				afterpoint=afterpoint.substring(0,4);
			}
			float temp_part=int_part+Float.parseFloat(afterpoint);
			value=temp_part+"";
			return value;
		}
	}


}
