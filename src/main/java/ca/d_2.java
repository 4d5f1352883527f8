package ca;

import kotlin.coroutines.Continuation;

/** Renamed kotlin.coroutines.Continuation. */
public interface d_2<T> extends Continuation<T> {
}
