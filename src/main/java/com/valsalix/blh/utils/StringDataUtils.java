/*
 * Turns numeric strings into short counts with the yi or wan string resource as suffix, and builds
 * a user avatar URL. Both methods return null for empty or blank input.
 */
package com.valsalix.blh.utils;

import android.content.Context;

import com.valsalix.blh.R;

import org.zyf.utils.StringUtils;

public class StringDataUtils {
	/**
	 * Works on characters, not on numeric value, and truncates rather than rounds. "123456789"
	 * gives "1.2" plus yi, "123456" gives "12" plus wan, "12345" gives "1.2" plus wan, and four or
	 * fewer characters come back trimmed.
	 */
	public static String NumOverWan(Context context,String figure){
		String result=null;
		 if (StringUtils.isEmpty(figure)) {  
			 return null;
	        }else{  
	        	figure=figure.trim();
	        	int length=figure.length();
	        	if(length>8){
	        		result=figure.substring(0, figure.length()-8)+"."+figure.substring(figure.length()-8, figure.length()-7)+context.getString(R.string.yi);
	        	}else if(length<=8 && length>5){
	        		result=figure.substring(0, figure.length()-4)+context.getString(R.string.wan);
	        	}else{
	        		if(length==5){
	        			result=figure.substring(0, 1)+"."+figure.substring(1, 2)+context.getString(R.string.wan);
	        		}else{
	        			result=figure;
	        		}
	        		
	        	}
	        	return result;
	        }
	}
	public static String getHeaderUrl(String userId){
		if(StringUtils.isBlank(userId)){
			return null;
		}else{
			return "http://www.app.example/api/post/avatar/show?user_id="+userId+"&size=big";
		}
	}
}
