/*
 * Subclasses call showSubscribeDialog. The dialog reports the pressed plan as an int, which maps
 * to a SKU and is handed to Global.purchaseSubscription with this activity and a null second
 * argument.
 */
package com.dorlelio.activity;

import androidx.appcompat.app.AppCompatActivity;

import com.dorlelio.dialog.DialogUpgradePro;

/**
 * Base of the screens that offer the upgrade: the plan dialog starts the purchase.
 */
public class InAppPurchaseActivity extends AppCompatActivity {

	public void showSubscribeDialog() {
		DialogUpgradePro dialog = new DialogUpgradePro(this);
		// 0 is the lifetime button, 1 the one-time button.
		dialog.setOnClickListener(value -> Global.purchaseSubscription(this, null,
				value == 0 ? IGlobal.SKU.LIFE_TIME : IGlobal.SKU.ONE_TIME));
		// Any value other than 0 buys ONE_TIME, not only 1.
		dialog.show();
	}
}
