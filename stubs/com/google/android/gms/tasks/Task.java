// Stand-in for the Google Play services tasks API: an already-completed result or failure.
package com.google.android.gms.tasks;

public class Task<T> {
    private final T result;
    private final Exception exception;

    Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Wraps the failure in a plain RuntimeException; the real Task throws
     * RuntimeExecutionException.
     */
    public T getResult() {
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return result;
    }

    public <X extends Throwable> T getResult(Class<X> exceptionType) throws X {
        if (exception != null && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }
}
