/*
 * Wraps the KAF library's initialization for AuthorizeMarket. It calls Initialize with the given
 * context and flag, logs a message for each known return code from 0 to -5, and returns the code
 * unchanged; only a negative result makes the caller show its error dialog.
 */
package com.zaldaza.base;

import android.content.Context;
import android.util.Log;

import com.kaf.GeneralException;
import com.kaf.KafManager;

public class KafManagerTest {

	public static int test_Initialize(Context ct, int copylight){
		String sResult = "";
		KafManager kafManager = KafManager.getInstance();
		// Stays -10 when Initialize throws, so the caller still gets a negative code and shows the
		// error dialog.
		int result = -10;

		try{
			result = kafManager.Initialize(ct, copylight);

			if( result == 0 ){
				Log.d("Test Initialize", "Initialize Success : " + result);
				sResult = "Return : " + result+ "\nResult : 초기화 성공";
			}else if( result == -1 ){
				Log.d("Test Initialize", "Initialize Fail");
				sResult = "Return : " + result+ "\nResult : 초기화 실패";
			}else if( result == -2 )	{
				Log.d("Test Initialize", "Initialize Fail : " + result);
				sResult = "Return : " + result+ "\nResult : fail\noutput : USIM을 장착 후 프로그램을 실행 해 주세요";
			}else if  ( result == -3 ) {
				Log.d("Test Initialize", "Initialize Fail" + result);
				sResult = "Return : " + result+ "\nResult : fail\noutput : 불법 복제 프로그램입니다. ";
			}else if  ( result == -4 ) {
				Log.d("Test Initialize", "Initialize Fail" + result);
				sResult += "초기화가 정상적으로 이루어지지 않았습니다.\n잠시후에 다시 시작하여 주십시요.";
			}else if  ( result == -5 ) {
				Log.d("Test Initialize", "Initialize Fail" + result);
				sResult += "NoDialog";
			}
		}catch(IllegalAccessException e){
			e.printStackTrace();
			Log.e("Test Initialize", "IllegalAccessException");
		}catch(GeneralException e){
			e.printStackTrace();
			Log.e("Test Initialize", "GeneralException");
		}
		return result;
	}
	
}
