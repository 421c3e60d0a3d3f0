package unnamed;

import android.os.AsyncTask;

/**
 * Runs tasks on the shared thread pool, so one slow task does not hold up the others.
 */
public class TaskExecutor {

    @SafeVarargs
    public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
