/*
 * When run, answers the held purchase-history listener with BillingConstants.RESPONSE_OK and a
 * null record list, so the listener must accept an OK result that carries no records.
 */
package unnamed;

import com.android.billingclient.api.PurchaseHistoryResponseListener;

public final class PurchaseHistoryCallbackRunner implements Runnable {
    public final PurchaseHistoryResponseListener listener;

    public PurchaseHistoryCallbackRunner(PurchaseHistoryResponseListener purchaseHistoryResponseListener) {
        this.listener = purchaseHistoryResponseListener;
    }

    @Override
    public final void run() {
        this.listener.onPurchaseHistoryResponse(BillingConstants.RESPONSE_OK, null);
    }
}
