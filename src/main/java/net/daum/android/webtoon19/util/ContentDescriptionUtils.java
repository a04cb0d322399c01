package net.daum.android.webtoon19.util;

import android.app.Activity;

import net.daum.android.webtoon19.R;

public class ContentDescriptionUtils {
	
	/**
	 * on 상태의 content description을 만든다
	 * 
	 * @param context
	 * @param another
	 * @return
	 */
	public static String returnOnStateDescription(Activity context, final int another){
		// Result is the "on" text, a space, then the text of another. It is empty when context is
		// null or a lookup throws, for example on an unknown resource id.
		String description = "";
		try{
			if(context!=null){
				description = context.getText(R.string.common_on_text)+" "+context.getText(another);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return description;
	}
	
	/**
	 * off 상태의 content description을 만든다
	 * 
	 * @param context
	 * @param another
	 * @return
	 */
	public static String returnOffStateDescription(Activity context, final int another){
		// Same as the on-state version, with the "off" text. Empty on null context or a failed
		// lookup.
		String description = "";
		try{
			if(context!=null){
				description = context.getText(R.string.common_off_text)+" "+context.getText(another);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return description;
	}	
	
}
