package cn.obrotec.sa.util;

/** Runs call() off the main thread and its callbacks on the thread that built it. */
public abstract class SafeAsyncTask<T> extends roboguice.util.SafeAsyncTask<T> {
}
