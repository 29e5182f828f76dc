/*
 * Stand-in for the OZ store ARM licence service's interface (the carrier's store app binds it; it
 * cannot be had here). It is a licence-server stand-in and always refuses: executeArm never
 * answers 1.
 */
package com.lgt.arm;

import android.os.IBinder;
import android.os.RemoteException;

public interface ArmInterface {
	int executeArm(String aid) throws RemoteException;

	abstract class Stub {
		public static ArmInterface asInterface(IBinder binder) {
			return new ArmInterface() {
				public int executeArm(String aid) {
					return -1;
				}
			};
		}
	}
}
