package com.wanjian.cockroach;

/**
 * Stand-in for com.wanjian.cockroach.ExceptionHandler (not served by any registry): the hooks
 * Cockroach calls when it catches an exception.
 */
public abstract class ExceptionHandler {

    /** An exception no one caught on a thread other than the main one; may run on that thread. */
    protected abstract void onUncaughtExceptionHappened(Thread thread, Throwable throwable);

    /** An exception on the main thread, caught; the main loop goes on. */
    protected abstract void onBandageExceptionHappened(Throwable throwable);

    /** The main loop has caught its first exception and runs guarded from now on. */
    protected abstract void onEnterSafeMode();

    /** An exception thrown while an activity was being created, started or resumed: its screen may be blank. */
    protected abstract void onMayBeBlackScreen(Throwable e);
}
