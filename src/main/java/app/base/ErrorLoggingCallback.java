/*
 * Bridges RxJava completion and error callbacks to a single Runnable. On completion it runs the
 * task. On error it logs the Throwable through the analytics logger and then runs the same task,
 * so the task runs on either outcome.
 */
package app.base;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;
import logging.AnalyticsLog;

import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.receiver.AlarmManagerBroadcastReceiver;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

public final class ErrorLoggingCallback implements Action, Consumer<Throwable> {
    public final Runnable callback;

    /**
     * A null task makes both callbacks throw NullPointerException.
     */
    public ErrorLoggingCallback(Runnable completionTask) {
        this.callback = completionTask;
    }

    @Override
    public void accept(Throwable obj) {
        Throwable th = obj;
        SelecetAffirmitionInCategoryActivity selecetAffirmitionInCategoryActivity =
                SelecetAffirmitionInCategoryActivity.instance;
        AlarmManagerBroadcastReceiver alarmManagerBroadcastReceiver =
                ThinkUpApplicationManager.alarmReceiver;
        // Logging comes first, so the error is recorded even if the task then throws.
        AnalyticsLog.logError(th);
        this.callback.run();
    }

    @Override
    public void run() {
        this.callback.run();
    }
}
