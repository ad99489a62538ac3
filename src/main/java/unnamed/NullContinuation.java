/*
 * Shared stateless Continuation that ignores the finished task and returns null, so any task
 * chained through it yields null.
 */
package unnamed;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class NullContinuation implements Continuation {
    public static final Continuation instance = new NullContinuation();

    @Override
    public final Object then(Task task) {
        return null;
    }
}
