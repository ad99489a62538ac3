/*
 * A BillingResult with response code OK, built once when the class loads and shared by all callers
 * instead of being rebuilt each time.
 */
package unnamed;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;

/**
 * Billing results shared by the purchase callbacks.
 */
public final class BillingConstants {
    public static final BillingResult RESPONSE_OK = BillingResult.newBuilder()
            .setResponseCode(BillingClient.BillingResponseCode.OK).build();
}
