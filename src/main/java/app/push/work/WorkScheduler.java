package app.push.work;

import com.solnevik.base.notification.local.workers.TriggerNotificationWorker;

import app.push.model.PushMessage;
import f.c0.j_2;
import f.c0.o;
import f.c0.p;

import java.util.concurrent.TimeUnit;

public class WorkScheduler {

    public static void schedule(PushMessage message) {
        p.a builder = new j_2.a(TriggerNotificationWorker.class);
        builder.a("TriggerNotificationWorker");
        builder.a(message.toJson());
        builder.a(message.messageId + "");
        builder.e(message.delayMillis, TimeUnit.MILLISECONDS);
        o.c().a(builder.b());
    }
}
