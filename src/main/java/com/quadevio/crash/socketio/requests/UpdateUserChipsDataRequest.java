/*
 * Emits pendingChips and sender as "updateUserChipsDataRequest"; the event name is fixed in the
 * constructor.
 */
package com.quadevio.crash.socketio.requests;

public class UpdateUserChipsDataRequest extends AbstractRequest {
    public UpdateUserChipsDataRequest() {
        super();
        requestName = "updateUserChipsDataRequest";
    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    /**
     * Final, so the name set in the constructor cannot change per instance.
     */
    protected final String requestName;

    public long pendingChips;
    public String sender;
}
