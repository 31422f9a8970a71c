/*
 * Holds one application context and lazily creates one ad and one currency host provider on first
 * request. Providers are built from the context stored by init. If a getter runs first, its
 * provider gets a null context and its IpDownloader never reads or downloads.
 */
package com.rentavik.lib.service;

import android.content.Context;

public final class HostsProviderManager {

	public static final String TAG = "IP list request";

	private static Context sApplicationContext;
	private static IHostProvider sAdHostProvider;
	private static IHostProvider sCurrencyHostProvider;

	private HostsProviderManager() {
		// doesn't allow to construct.
	}

	public synchronized static void init(Context currentContext) {
		if (sApplicationContext == null) {
			// Only the first non-null call takes effect; later init calls keep the original
			// context.
			sApplicationContext = currentContext.getApplicationContext();
		}
	}

	public synchronized static IHostProvider getAdProvider() {
		// Synchronized so concurrent first calls cannot create two providers.
		if (sAdHostProvider == null) {
			sAdHostProvider = new AdHostProvider(sApplicationContext);
		}
		return sAdHostProvider;
	}

	public synchronized static IHostProvider getCurrencyProvider() {
		if (sCurrencyHostProvider == null) {
			sCurrencyHostProvider = new CurrencyHostProvider(sApplicationContext);
		}
		return sCurrencyHostProvider;
	}

}
