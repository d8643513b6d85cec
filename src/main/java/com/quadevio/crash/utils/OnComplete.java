/*
 * Callback that receives one value of type T, used to hand the parsed leaderboard result to the
 * caller.
 */
package com.quadevio.crash.utils;

public interface OnComplete<T> {
    void invoke(T t);

}
