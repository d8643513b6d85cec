/*
 * Callback with no arguments and no result, used as the error hook in LeaderboardClient.
 */
package com.quadevio.crash.utils;

public interface Action {
    void invoke();
}
