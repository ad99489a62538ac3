/*
 * Turns a failed service binding into a report on the held progress callbacks, passing a
 * ConnectionResult with status code 16 and no resolution intent.
 */
package unnamed;

import android.app.PendingIntent;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zabd;
import com.google.android.gms.common.internal.BaseGmsClient;

import javax.annotation.concurrent.GuardedBy;

public final class BindingErrorTask extends ConnectionTask {
    public final BaseGmsClient.ConnectionProgressReportCallbacks callbacks;

    public BindingErrorTask(zabd zabd, BaseGmsClient.ConnectionProgressReportCallbacks connectionProgressReportCallbacks) {
        super(zabd);
        this.callbacks = connectionProgressReportCallbacks;
    }

    @Override
    @GuardedBy("mLock")
    public final void onServiceBindingFailed() {
        // A null PendingIntent leaves the result with no resolution to start.
        this.callbacks.onReportServiceBinding(new ConnectionResult(16, (PendingIntent) null));
    }
}
