/*
 * Stand-in for the KT store's licence library (it cannot be had here). It is a licence-server
 * stand-in and always refuses: Initialize answers -1, its failure code.
 */
package com.kaf;

import android.content.Context;

public class KafManager {
	private static final KafManager INSTANCE = new KafManager();

	public static KafManager getInstance() {
		return INSTANCE;
	}

	public int Initialize(Context context, int copylight) throws IllegalAccessException, GeneralException {
		return -1;
	}
}
