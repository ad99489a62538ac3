/*
 * Abstract base that keeps the zabd it was made with in a final field. Subclasses supply only
 * onServiceBindingFailed.
 */
package unnamed;

import com.google.android.gms.common.api.internal.zabd;

/**
 * A connection step run for a client connection; BindingErrorTask reports the binding failure.
 */
public abstract class ConnectionTask {
    public final zabd zabd;

    public ConnectionTask(zabd zabd) {
        this.zabd = zabd;
    }

    public abstract void onServiceBindingFailed();
}
