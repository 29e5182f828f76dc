/*
 * Shared store-target constants and app ids, plus an exit flag that activities check in onResume
 * to close themselves.
 */
package com.zaldaza.base;

public class Global 
{
	public static final int NONE		= 0;
	
	public static final int ANDROID		= 1;
	public static final int SKT			= 2;
	public static final int KT			= 3;
	public static final int LGT			= 4;
	
	public static final int CURRENT_MARKET	 = ANDROID;
	
	public static final String SKT_APP_ID	= "OA00183740";
	
	public static final String LGT_APP_ID	= "AQ00102874";

	
	public static boolean IS_EXIT = false;
	
	
	
}
