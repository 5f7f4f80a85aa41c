/*
 * A Handler that lets native code schedule tasks by integer id. A delayed POST_TASK message
 * carries the id in arg1, handleMessage passes it to nativeTaskRun on this Handler's looper
 * thread, and quit removes every pending POST_TASK message.
 */
package com.fenvoro.lemonade;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class TaskRunner extends Handler {
    private int mNativeClass;

    private static final int POST_TASK = 100;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * called on a thread that has one.
     */
    public static TaskRunner getTaskRunnerNativeCallback() {
        return new TaskRunner();
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case POST_TASK:
            nativeTaskRun(msg.arg1);
            break;
        }
    }

    void postTaskDelayedNativeCallback(int taskId, long delay) {
        sendMessageDelayed(obtainMessage(POST_TASK, taskId, 0), delay);
    }

    void quitNativeCallback() {
        removeMessages(POST_TASK);
    }

    /**
     * True when the caller is running on the looper this Handler posts to.
     */
    boolean belongsToCurrentThreadNativeCallback() {
        return getLooper() == Looper.myLooper();
    }

    public native void nativeTaskRun(int taskId);
}
