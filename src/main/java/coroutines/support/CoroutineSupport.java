package coroutines.support;

import o6.p_2;
import o6.q_2;

/**
 * Static entry points that pass their arguments unchanged to c_2 and d_2 and return exactly what
 * those return.
 */
public abstract class CoroutineSupport extends d_2 {
    public static g6.d_2 createCoroutine(p_2 block, Object receiver, g6.d_2 completion) {
        return c_2.a(block, receiver, completion);
    }

    public static g6.d_2 intercepted(g6.d_2 completion) {
        return c_2.c(completion);
    }

    public static Object runCoroutine(q_2 block, Object receiver, Object param, g6.d_2 completion) {
        return c_2.d(block, receiver, param, completion);
    }

    public static Object getCoroutineSuspended() {
        return d_2.e();
    }
}
