/*
 * Turns a PushMessage into a one-time WorkManager request for TriggerNotificationWorker that runs
 * after the message's delayMillis. The request carries a fixed tag, the message's full JSON and
 * its id as tags, so pending work can be looked up or cancelled by any of these strings.
 */
package app.push.work;

import com.solnevik.base.notification.local.workers.TriggerNotificationWorker;

import app.push.model.PushMessage;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class WorkScheduler {

    public static void schedule(PushMessage message) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(TriggerNotificationWorker.class);
        builder.addTag("TriggerNotificationWorker");
        builder.addTag(message.toJson());
        builder.addTag(message.messageId + "");
        builder.setInitialDelay(message.delayMillis, TimeUnit.MILLISECONDS);
        WorkManager.getInstance().enqueue(builder.build());
    }
}
