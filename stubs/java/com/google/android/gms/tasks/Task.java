// Stand-in for Play services' Task: completes once and calls its listeners later on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class Task<TResult> {
    private boolean m_done;
    private TResult m_result;
    private Exception m_exception;
    private final List<Runnable> m_listeners = new ArrayList<>();

    /** Runs work later on the main looper; the task completes with its result or what it throws. */
    public static <T> Task<T> call(final Callable<T> work) {
        final Task<T> task = new Task<>();
        post(() -> {
            try {
                task.complete(work.call(), null);
            } catch (Exception e) {
                task.complete(null, e);
            }
        });
        return task;
    }

    /** An already completed task (as Tasks.forResult / forException). */
    public static <T> Task<T> done(T result, Exception exception) {
        Task<T> task = new Task<>();
        task.complete(result, exception);
        return task;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private void complete(TResult result, Exception exception) {
        m_result = result;
        m_exception = exception;
        m_done = true;
        for (Runnable r : m_listeners) post(r);
        m_listeners.clear();
    }

    private Task<TResult> when(Runnable r) {
        if (m_done) post(r); else m_listeners.add(r);
        return this;
    }

    public Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener) {
        return when(() -> { if (isSuccessful()) listener.onSuccess(m_result); });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return when(() -> { if (m_exception != null) listener.onFailure(m_exception); });
    }

    /**
     * The activity is ignored here, so the listener stays after the activity stops, while Play
     * services drops activity-scoped listeners on stop.
     */
    public Task<TResult> addOnCompleteListener(Activity activity, OnCompleteListener<TResult> listener) {
        return when(() -> listener.onComplete(this));
    }

    public boolean isSuccessful() {
        return m_done && m_exception == null;
    }

    public Exception getException() {
        return m_exception;
    }

    public TResult getResult() {
        if (!m_done) throw new IllegalStateException("Task is not yet complete");
        // A failure is wrapped in a plain RuntimeException here, while Play services throws
        // RuntimeExecutionException.
        if (m_exception != null) throw new RuntimeException(m_exception);
        return m_result;
    }

    public <X extends Throwable> TResult getResult(Class<X> type) throws X {
        if (type.isInstance(m_exception)) throw type.cast(m_exception);
        return getResult();
    }
}
