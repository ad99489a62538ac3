/*
 * Declares the billing products as an enum, with each constant pairing a store product id with its
 * BillingClient type. The annual plan is SUBS and the two one-off plans are INAPP.
 */
package com.dorlelio.activity;

import com.android.billingclient.api.BillingClient;

public interface IGlobal {

	/**
	 * The store products: the annual subscription and the two plans of DialogUpgradePro.
	 */
	enum SKU {
		/**
		 * This id is a literal here, while the other two ids come from Global.
		 */
		ANNUALLY_SUBSCRIPTION("annually_subscription", BillingClient.SkuType.SUBS),
		LIFE_TIME(Global.SUBSCRIBE_LIFE_TIME_ID, BillingClient.SkuType.INAPP),
		ONE_TIME(Global.SUBSCRIBE_ONE_TIME_ID, BillingClient.SkuType.INAPP);

		public final String id;
		public final String type;

		SKU(String id, String type) {
			this.id = id;
			this.type = type;
		}
	}
}
