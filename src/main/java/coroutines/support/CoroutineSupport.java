/*
 * Lets Java code create and drive Kotlin suspend blocks: createCoroutine builds a continuation
 * that runs the block when resumed, and intercepted wraps a continuation with its context's
 * dispatcher. getCoroutineSuspended returns the marker that a suspending call gives back when it
 * has not finished.
 */
package coroutines.support;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/**
 * Static entry points that pass their arguments unchanged to IntrinsicsKt and return exactly what
 * it returns.
 */
public abstract class CoroutineSupport extends d_2 {
    public static Continuation createCoroutine(Function2 block, Object receiver, Continuation completion) {
        return IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion);
    }

    public static Continuation intercepted(Continuation completion) {
        return IntrinsicsKt.intercepted(completion);
    }

    public static Object runCoroutine(Function3 block, Object receiver, Object param, Continuation completion) {
        return IntrinsicsKt.wrapWithContinuationImpl(block, receiver, param, completion);
    }

    public static Object getCoroutineSuspended() {
        return IntrinsicsKt.getCOROUTINE_SUSPENDED();
    }
}
