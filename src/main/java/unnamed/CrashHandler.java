package unnamed;

import com.fenvoro.lemonade.LemonUtilities;

/**
 * Uncaught-exception handler for debug builds: logs the crash, dumps the memory figures when it is
 * an OutOfMemoryError, then hands the crash on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        DebugLog.error("lemon_java", "uncaught exception in thread " + thread.getName(), ex);
        if (ex instanceof OutOfMemoryError) {
            LemonUtilities.dumpMemory();
        }
        if (LemonUtilities.defaultExceptionHandler != null) {
            LemonUtilities.defaultExceptionHandler.uncaughtException(thread, ex);
        }
    }
}
