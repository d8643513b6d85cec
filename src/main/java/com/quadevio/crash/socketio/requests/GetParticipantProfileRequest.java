/*
 * Asks for one participant's profile by id and nests the expected result shape. The payload
 * carries participantId, which the constructor sets, along with any other serialized fields.
 */
package com.quadevio.crash.socketio.requests;

import com.quadevio.crash.socketio.MultiplayerProfile;

public class GetParticipantProfileRequest extends AbstractRequest {
    public class GetParticipantProfileResult {
        public int code;
        public String message;
        public MultiplayerProfile participantProfile;
    }

    public GetParticipantProfileRequest(String participantId) {
        super();
        this.participantId = participantId;
        // requestName is final and assigned only here, so every instance emits the same event
        // name.
        requestName = "getParticipantProfileRequest";
    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    final String requestName;

    public String participantId;
}
