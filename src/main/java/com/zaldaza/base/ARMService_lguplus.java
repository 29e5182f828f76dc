/*
 * Performs the same cached-or-bind license check as the other carrier variant, but binds to a
 * service identified by ArmInterface and uses its own message table. getInstance keeps one shared
 * instance and stores the latest Context statically. isArmService returns true at once when the
 * "Arm" preferences already hold the AID, and otherwise binds. The connection callback runs
 * executeArm, caches the AID when the result is 1 or reports an error, and always unbinds through
 * releaseService.
 */
package com.zaldaza.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;

import com.lgt.arm.ArmInterface;

public class ARMService_lguplus {
	/**
	 * Overwritten on each getInstance call; the dialog listener later casts it to Activity.
	 */
	private static Context m_Context = null;

	private ArmInterface m_Service = null;
	/**
	 * Non-null after a bind; runService refuses to bind again while it is set.
	 */
	private ArmServiceConnection m_ServiceConn = null;

	private String m_errorMsg = null;
	/**
	 * Needed by onServiceConnected after isArmService has returned, so it is cleared only by
	 * releaseService.
	 */
	private String m_AID = null;

	private static ARMService_lguplus ArmService = null;

	/**
	 * Not among getErrorText's cases, so it selects the default message.
	 */
	final private int default_Error = -1;
	
	/**
	 * Routes errors to a broadcast instead of a dialog when present.
	 */
	private Intent m_Intent = null;

	public ARMService_lguplus() {
	}

	static public ARMService_lguplus getInstance(Context context) {
		// Replaced even for an existing instance.
		m_Context = context;
		if (ArmService == null) {
			ArmService = new ARMService_lguplus();
			return ArmService;
		} else {
			return ArmService;
		}
	}

	public boolean isArmService(String AID) {
		return isArmService(AID, null);
	}

	/**
	 * Returns true only for a cached match; false covers both errors and a bind still awaiting its
	 * result.
	 */
	public boolean isArmService(String AID, Intent intent) {
		Log.v("ARMService", ">> ARMService::isArmService()");
		// A null argument leaves an earlier Intent in place.
		if (intent != null) {
			m_Intent = intent;
		}

		m_AID = AID;
		if (m_Context != null && m_AID != null) {
			String celtification = readSharedPreferences("Arm", "AID", m_Context);

			// Example: stored "B7" with AID "B7" returns true after releaseService; stored null
			// means a bind.
			if (celtification != null && celtification.equals(m_AID)) {
				releaseService();
				return true;
			} else {
				if (!runService()) {
					m_errorMsg = getErrorText(default_Error);
					errorMessage(m_Context, m_errorMsg);
				}
			}
		} else {
			m_errorMsg = getErrorText(default_Error);
			errorMessage(m_Context, m_errorMsg);
			releaseService();
		}
		return false;
	}

	private boolean runService() {
		Log.v("ARMService", ">> ARMService::runService()");
		try {
			// An existing connection skips the bind; releaseService then unbinds it and false is
			// returned.
			if (m_ServiceConn == null) {
				m_ServiceConn = new ArmServiceConnection();
				// Implicit Intent named after the AIDL interface class.
				boolean bBind = m_Context.bindService(new Intent(ArmInterface.class.getName()), m_ServiceConn,
						Context.BIND_AUTO_CREATE);

				if (bBind) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Reached on a failed or throwing bind, unbinding the connection just created.
		releaseService();
		return false;
	}

	private void releaseService() {
		Log.v("ARMService", ">> ARMService::releaseService()");
		if (m_ServiceConn != null) {
			m_Context.unbindService(m_ServiceConn);
			m_ServiceConn = null;
			m_Service = null;
			m_Intent = null;
		}
		// Cleared even when nothing was bound.
		m_AID = null;
	}

	/**
	 * Null when the key is absent or reading throws.
	 */
	private String readSharedPreferences(String _SharedName, String _Name, Context _Context) {
		String sARM = null;

		try {
			SharedPreferences pref = _Context.getSharedPreferences(_SharedName, Activity.MODE_PRIVATE);

			sARM = pref.getString(_Name, sARM);
		} catch (Exception e) {
		}

		return sARM;
	}

	/* 사용자 메시지 */
	private void errorMessage(Context context, String text) {
		Log.v("ARMService", ">> ARMService::errorMessage()");
		if(m_Intent != null){
			Log.v("ARMService", "-- Widget");
			// The broadcast carries only the action; the text is not added.
			m_Intent.setAction("arm_error");
			m_Context.sendBroadcast(m_Intent);
		} else{
			AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
			alert.setTitle("ARM Check");
			alert.setMessage(text);
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// KEYCODE_ENTER (66) dismisses; every key is consumed, so Back does nothing,
					// and the dialog cannot be cancelled.
					if (keyCode == 66) {
						dialog.dismiss();
					}
					return true;
				}
			});
			alert.setPositiveButton("확인", Listner);
			alert.setCancelable(false);
			alert.show();
		}
	}

	private DialogInterface.OnClickListener Listner = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Flags the app to exit, then finishes the stored Context as an Activity.
			Global.IS_EXIT = true;
			((Activity) m_Context).finish();
		};
	};
	
	/* Error 처리 */
	private String getErrorText(int res) {
		// This table has one more case than the other variant and a different default message.
		String errorTxt = null;

		switch (res) {
		case ( -268435452 ):
			errorTxt = "" + "사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요(4)";
			break;
		case ( -268435439 ):
			errorTxt = "" + "단말의 사용권한을 확인할 수 없습니다.(11)";
			break;
		case ( -268435446 ):
			errorTxt = "" + "OZ 스토어 사용권한이 등록되지 않았습니다. 가입 후 이용해주세요(A)";
			break;
		case ( -268435448 ):
			errorTxt = "" + "사용권한이 확인되지 않았습니다. 다시 시도해 주세요.(8)";
			break;
		case ( -268435437 ):
			errorTxt = "" + "서비스 연결이 어렵습니다. 네트워크 설정을 WiFi 또는 3G로 설정하시고 잠시 후 다시 시도해주세요(13)";
			break;
		case ( -268435447 ):
			errorTxt = "" + "구매이력이 확인되지 않았습니다. 고객센터(019114)로 문의하세요(9)";
			break;
		case ( -268435438 ):
			errorTxt = "" + "어플리케이션의 사용권한을 확인할 수 없습니다. 고객센터(019114)로 문의하세요(12)";
			break;
		case ( -268435443 ):
			errorTxt = "" + "어플리케이션의 사용권한이 등록되지 않았습니다. 고객센터(019114)로 문의하세요(D)";
			break;
		case ( -268435444 ):
			errorTxt = "" + "사용권한 확인 시간을 초과하였습니다.다시 시도해주세요(C)";
			break;
		case ( -268435442 ):
			errorTxt = "" + "사용권한을 확인할 수 없습니다. 다시 시도해 주세요 (E)";
			break;
		case ( -268435436 ):
			errorTxt = "" + " 사용권한이 확인되지 않았습니다. 휴대폰의 컨텐츠관리자->어플리케이션 메뉴에서 com.lgt.arm을 다시 설치해 주세요 (14)";
			break;
		default:
			errorTxt = "" + "예상치 못한 오류입니다. 다시 시도해 주세요.";
		}

		return errorTxt;
	}

	class ArmServiceConnection implements ServiceConnection {
		/**
		 * Called on the main thread once the bind completes.
		 */
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			Log.v("ARMService", ">> ArmServiceConnection::onServiceConnected()");
			// An existing proxy is reused unless onServiceDisconnected has cleared it.
			if (m_Service == null) {
				m_Service = ArmInterface.Stub.asInterface(boundService);
			}

			try {
				// 1 means success; other values select a message.
				int nServiceResult = m_Service.executeArm(m_AID);
				if (nServiceResult == 1) {
					// Success
					saveSharedPreferences("Arm", "AID", m_AID, m_Context);
					releaseService();
					return;
				} else {
					// Fail
					m_errorMsg = getErrorText(nServiceResult);
					errorMessage(m_Context, m_errorMsg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				m_errorMsg = getErrorText(default_Error);
				errorMessage(m_Context, m_errorMsg);
				releaseService();
				return;
			}
			// The failure branch also unbinds after reporting.
			releaseService();
		}

		public void onServiceDisconnected(ComponentName name) {
			Log.v("ARMService", ">> ArmServiceConnection::onServiceDisconnected()");
			// Leaves the connection registered; releaseService unbinds it.
			m_Service = null;
		}

		/**
		 * Synchronous commit; returns false only when an exception was caught.
		 */
		private boolean saveSharedPreferences(String _SharedName, String _Name, String _Value, Context _Context) {
			boolean bRet = false;
			try {
				SharedPreferences pref = _Context.getSharedPreferences(_SharedName, Activity.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();

				editor.putString(_Name, _Value);
				editor.commit();
				bRet = true;
			} catch (Exception e) {
			}

			return bRet;
		}
	}
}
