package ca;

import kotlin.coroutines.Continuation;

/** kotlin.coroutines.Continuation under the renamed name the Java coroutine bodies use. */
public interface d_2 extends Continuation<Object> {
}
