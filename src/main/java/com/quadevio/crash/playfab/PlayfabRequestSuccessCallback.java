/*
 * Receives one success-or-failure report per PlayfabManager currency add or subtract request.
 */
package com.quadevio.crash.playfab;

public interface PlayfabRequestSuccessCallback {

    void onRequestComplete (boolean succeeded);

}
