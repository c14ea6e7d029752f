/*
 * Queues report records onto a handler from HandlerFactory and uploads each one there. enqueueLog
 * posts message code 3 with the record; the handler stamps its start time and calls uploadLog,
 * which blocks the handler until the upload answers, so uploads are processed one after another.
 */
package app.cyvodex;

import android.os.Handler;
import android.os.Message;

import app.model.ReportInfo;
import sdk.base.HandlerFactory;

public class LogDispatcher {
    /**
     * Replaced by a new VerifyCore on every message, so each upload waits on its own syncLock.
     */
    public VerifyCore verifyCore;

    public static LogDispatcher getInstance() {
        if (instance == null) {
            instance = new LogDispatcher();
        }
        return instance;
    }

    private static LogDispatcher instance;

    Handler handler = HandlerFactory.create("VerifyCore", new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int action = msg.what;
            verifyCore = new VerifyCore();
            switch (action) {
                case 3:
                    ReportInfo reportInfo = (ReportInfo) msg.obj;
                    // A message without a record is dropped, and codes other than 3 are ignored.
                    if (reportInfo == null) {
                        return false;
                    }
                    // The start time is set when the upload runs, not when the record was
                    // enqueued.
                    reportInfo.setStartTime(System.currentTimeMillis());
                    verifyCore.uploadLog(reportInfo);
                    break;
            }
            return false;
        }
    });

    public synchronized void enqueueLog(ReportInfo reportInfo) {
        Message message = new Message();
        message.obj = reportInfo;
        message.what = 3;
        handler.sendMessage(message);
    }

}
