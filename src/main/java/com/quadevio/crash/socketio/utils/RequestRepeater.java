/*
 * Android countdown timer that re-sends one request at a fixed interval until the total time runs
 * out. Nothing is sent until start() is called on it, and each tick emits the same request object
 * with the same Ack.
 */
package com.quadevio.crash.socketio.utils;

import android.os.CountDownTimer;

import com.quadevio.crash.socketio.requests.IRequest;

import io.socket.client.Ack;
import io.socket.client.Socket;

import org.json.JSONException;

public class RequestRepeater<T extends IRequest> extends CountDownTimer {
    private T request;
    private Socket socket;
    Ack callback;

    /**
     * Total time is repeatCount * interval ms: for example, 3 and 1000 give 3000 ms with a tick
     * each second. The product is a long, so very large inputs overflow it.
     */
    public RequestRepeater(T request, long repeatCount, long interval, Socket socket, Ack callback) {
        // Resends the request on every tick, for repeatCount intervals.
        super(repeatCount * interval, interval);
        this.request = request;
        this.socket = socket;
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // The same Ack is passed to every send, so it can run once per reply.
            request.send(socket, callback);
        } catch (JSONException e) {
            // A failed conversion is only printed; the timer keeps going and later ticks try
            // again.
            e.printStackTrace();
        }
    }

    /**
     * Nothing is sent when the countdown ends; only ticks send.
     */
    @Override
    public void onFinish() {

    }
}
