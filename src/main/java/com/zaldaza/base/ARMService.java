/*
 * Checks whether a license identifier (AID) has already been confirmed on this device, and if not,
 * binds to an external license service over AIDL to confirm it. getInstance stores the caller's
 * Context in a static field and returns one shared instance. isArmService compares the AID with
 * the value cached in the "Arm" shared preferences and returns true on a match; otherwise it calls
 * runService to bind. The result arrives later in ArmServiceConnection.onServiceConnected, which
 * caches the AID on success or reports an error, and then unbinds through releaseService on every
 * path.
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

import com.skt.arm.aidl.IArmService;

public class ARMService {
	/**
	 * Static and overwritten by every getInstance call, so the shared instance always uses the
	 * latest caller's Context; the dialog button listener casts it to Activity.
	 */
	private static Context m_Context = null;

	private IArmService m_Service = null;
	/**
	 * A non-null connection means a bind has been made; runService binds only while this is null,
	 * and releaseService resets it.
	 */
	private ArmServiceConnection m_ServiceConn = null;

	private String m_errorMsg = null;
	/**
	 * onServiceConnected reads this asynchronously, so it must stay set until that callback has
	 * run; releaseService clears it.
	 */
	private String m_AID = null;

	private static ARMService ArmService = null;

	/**
	 * -1 matches no case in getErrorText, so it always yields the default message.
	 */
	final private int default_Error = -1;
	
	/**
	 * When set, errors are broadcast on this Intent instead of being shown in a dialog.
	 */
	private Intent m_Intent = null;

	public ARMService() {
	}

	static public ARMService getInstance(Context context) {
		// The Context is replaced even when the instance already exists.
		m_Context = context;
		if (ArmService == null) {
			ArmService = new ARMService();
			return ArmService;
		} else {
			return ArmService;
		}
	}

	public boolean isArmService(String AID) {
		return isArmService(AID, null);
	}

	/**
	 * A false return after a successful bind means the check is still pending; once
	 * onServiceConnected caches the AID, a later call returns true without binding.
	 */
	public boolean isArmService(String AID, Intent intent) {
		Log.v("ARMService", ">> ARMService::isArmService()");
		// A null intent keeps any Intent stored by an earlier call, so errors keep going out as
		// broadcasts until releaseService clears it.
		if (intent != null) {
			m_Intent = intent;
		}

		m_AID = AID;
		if (m_Context != null && m_AID != null) {
			String celtification = readSharedPreferences("Arm", "AID", m_Context);

			// Example: cached "A1" and AID "A1" give a release and true with no bind; a missing
			// key (null) or "A2" starts a bind.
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
			// If a connection already exists, no second bind is made; control falls to
			// releaseService, which unbinds it, and false is returned.
			if (m_ServiceConn == null) {
				m_ServiceConn = new ArmServiceConnection();
				// Implicit Intent whose action is the fully qualified name of the AIDL interface.
				boolean bBind = m_Context.bindService(new Intent(IArmService.class.getName()), m_ServiceConn,
						Context.BIND_AUTO_CREATE);

				if (bBind) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Also reached when bindService returns false or throws, so the connection just created is
		// unbound again.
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
	 * Returns null when the key is missing or any exception occurs; isArmService treats null as
	 * not yet confirmed.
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
			// Only the action is set before broadcasting; the message text is not attached.
			m_Intent.setAction("arm_error");
			m_Context.sendBroadcast(m_Intent);
		} else{
			AlertDialog.Builder alert = new AlertDialog.Builder(m_Context);
			alert.setTitle("ARM Check");
			alert.setMessage(text);
			alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// 66 is KeyEvent.KEYCODE_ENTER; returning true consumes every key, so Back
					// cannot close the dialog, and with setCancelable(false) it closes only by
					// Enter or the button.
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
			// Sets the global exit flag, then finishes the stored Context, which must be an
			// Activity for the cast to succeed.
			Global.IS_EXIT = true;
			((Activity) m_Context).finish();
		};
	};

	/* Error 처리 */
	private String getErrorText(int res) {
		// Maps a service result code to a user message; any unlisted code falls to the default.
		String errorTxt = null;
		switch (res) {
		case ( -268435439 ):
			errorTxt = "핸드폰 번호를 확인할 수 없습니다.\nUSIM 장착여부 확인 및 USIM 잠금이 된 경우 해제를 해주시기 바랍니다.";
			break;
		case ( -268435446 ):
			errorTxt = "Tstore 미가입된 단말입니다.\n가입 후 이용을 해주시기 바랍니다.";
			break;
		case ( -268435448 ):
			errorTxt = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.";
			break;
		case ( -268435437 ):
			errorTxt = "핸드폰에서 데이타통신(3G, WIFI)이 되고 있지 않습니다.\n핸드폰의 데이터 통신 설정부분을 확인 후 재 실행을 해 주십시요.";
			break;
		case ( -268435447 ):
			errorTxt = "상품 구매내역 확인에 실패하였습니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
			break;
		case ( -268435438 ):
			errorTxt = "어플리케이션의 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다..";
			break;
		case ( -268435443 ):
			errorTxt = "어플리케이션의 라이선스 정보 확인이 불가능합니다.\n자세한 사항은 고객센터로 문의 바랍니다.";
			break;
		case ( -268435444 ):
			errorTxt = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.";
			break;
		case ( -268435442 ):
			errorTxt = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.";
			break;
		case ( -268435436 ):
			errorTxt = "Tstore 전용프로그램이 설치 되어 있지 않습니다.\nTstore 전용프로그램을 설치하신 후 재 실행을 해 주십시요.";
			break;
		default:
			errorTxt = "일시적인 장애로 라이선스 발급에 실패하였습니다.\n잠시후에 다시 시도해 주십시요.";
		}

		return errorTxt;
	}

	class ArmServiceConnection implements ServiceConnection {
		/**
		 * Android delivers this on the main thread some time after bindService returns true.
		 */
		public void onServiceConnected(ComponentName name, IBinder boundService) {
			Log.v("ARMService", ">> ArmServiceConnection::onServiceConnected()");
			if (m_Service == null) {
				m_Service = IArmService.Stub.asInterface(boundService);
			}

			try {
				// Only 1 counts as success; any other value is passed to getErrorText.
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
			// The failure branch also unbinds, after the error has been reported.
			releaseService();
		}

		public void onServiceDisconnected(ComponentName name) {
			Log.v("ARMService", ">> ArmServiceConnection::onServiceDisconnected()");
			// Only the proxy is dropped; the connection stays registered until releaseService
			// runs.
			m_Service = null;
		}

		/**
		 * commit writes synchronously; false is returned only when an exception was caught.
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
