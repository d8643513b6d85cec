package com.quadevio.crash.socketio.requests;

import com.google.gson.annotations.Expose;

public class StandardRoomRequest extends AbstractRequest {
    /**
     * requestName is the socket event name; each subclass passes its own fixed name.
     */
    public StandardRoomRequest(String requestName) {
        super();
        this.requestName = requestName;
    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    @Expose(serialize = false, deserialize = false)
    protected String requestName;

    public String roomId;
    public int tableId;
    public int seat;
    public String sender;
    public String accessType;
}
