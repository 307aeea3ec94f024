package app.base;

import app.analytics.AnalyticsLog;
import app.rx.Action;
import app.rx.Consumer;

import com.teltenor.up.manager.ThinkUpApplicationManager;
import com.teltenor.up.receiver.AlarmManagerBroadcastReceiver;
import com.teltenor.up.ui.activity.SelecetAffirmitionInCategoryActivity;

/**
 * Serves as both completion and error handler; both paths run the same task.
 */
public final class ErrorLoggingCallback implements Action, Consumer {
    public final CompletionTask callback;

    public ErrorLoggingCallback(CompletionTask completionTask) {
        this.callback = completionTask;
    }

    @Override
    public void accept(Object obj) {
        Throwable th = (Throwable) obj;
        SelecetAffirmitionInCategoryActivity selecetAffirmitionInCategoryActivity =
                SelecetAffirmitionInCategoryActivity.M;
        AlarmManagerBroadcastReceiver alarmManagerBroadcastReceiver =
                ThinkUpApplicationManager.alarmReceiver;
        // The error is logged before the task runs, so it is recorded even if the task throws.
        AnalyticsLog.logError(th);
        this.callback.run();
    }

    @Override
    public void run() {
        this.callback.run();
    }
}
