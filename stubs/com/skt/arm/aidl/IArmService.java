/*
 * Stand-in for the T store ARM licence service's interface (the carrier's store app binds it; it
 * cannot be had here). It is a licence-server stand-in and always refuses: executeArm never
 * answers 1.
 */
package com.skt.arm.aidl;

import android.os.IBinder;
import android.os.RemoteException;

public interface IArmService {
	int executeArm(String aid) throws RemoteException;

	abstract class Stub {
		public static IArmService asInterface(IBinder binder) {
			return new IArmService() {
				public int executeArm(String aid) {
					return -1;
				}
			};
		}
	}
}
