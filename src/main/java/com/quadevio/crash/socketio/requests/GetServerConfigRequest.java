/*
 * Emits "getServerConfigRequest" with no parameters of its own. GetServerConfigResult describes
 * the expected reply: a code, a message and a ServerConfig.
 */
package com.quadevio.crash.socketio.requests;

import com.quadevio.crash.socketio.ServerConfig;

public class GetServerConfigRequest extends AbstractRequest {
    public class GetServerConfigResult {
        public int code;
        public String message;
        public ServerConfig serverConfig;
    }

    public GetServerConfigRequest() {
        super();
        requestName = "getServerConfigRequest";
    }

    @Override
    public String getRequestName() {
        return requestName;
    }

    final String requestName;
}
