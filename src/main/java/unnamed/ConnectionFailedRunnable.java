package unnamed;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.internal.zace;

/**
 * Each run passes a newly created ConnectionResult with code 4 to the manager.
 */
public final class ConnectionFailedRunnable implements Runnable {
    public final zace manager;

    public ConnectionFailedRunnable(zace zace) {
        this.manager = zace;
    }

    @Override
    public final void run() {
        this.manager.g.zag(new ConnectionResult(4));
    }
}
