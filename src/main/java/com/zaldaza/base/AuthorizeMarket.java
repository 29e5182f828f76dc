/*
 * Runs the store licence check picked by Global.CURRENT_MARKET. The SKT and LGT branches ask their
 * ARM service with the app id. The KT branch initializes KAF and, on a negative code, shows a
 * dialog that can't be cancelled and whose button restarts the package. The ANDROID branch does
 * nothing.
 */
package com.zaldaza.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class AuthorizeMarket {

	private static Activity m_context = null;
	
	public static void start(Activity context)
	{
		// Kept static so the dialog's click listener can still reach the activity after start
		// returns.
		m_context = context;
		
		switch( Global.CURRENT_MARKET ){
		case Global.SKT:			ARMService.getInstance( m_context ).isArmService( Global.SKT_APP_ID ); break;
		case Global.KT:
			int kaf_init = KafManagerTest.test_Initialize(m_context, 1);
			if( kaf_init < 0 ){
				AlertDialog.Builder ab=new AlertDialog.Builder( m_context );
				ab.setInverseBackgroundForced(true);
				ab.setTitle("오류");
				ab.setMessage("어플리케이션을 실행할 수 없습니다.\n " + kaf_init);
				ab.setCancelable(false);
				ab.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						ActivityManager am = (ActivityManager) m_context.getSystemService(m_context.ACTIVITY_SERVICE);
						am.restartPackage(m_context.getPackageName());
					}
				});
				ab.show();  
			}
		break;
		case Global.LGT:	ARMService_lguplus.getInstance( m_context ).isArmService( Global.LGT_APP_ID );
		break;
		case Global.ANDROID: break;
		}
	
	}

}
