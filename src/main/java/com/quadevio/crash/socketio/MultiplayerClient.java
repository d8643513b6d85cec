/*
 * Runs the client side of a multiplayer card-game room over the application's shared Socket.IO
 * socket: it fills in request objects, sends them, parses each JSON acknowledgement with Gson, and
 * passes the outcome to every registered MultiplayerClientListener. Pushed room-update and chat
 * events, subscribed in the constructor, reach the same listeners. The fields room and userSeat
 * hold the current room and seat: joins, reconnects and pushed updates replace them, leaving
 * clears them, and several requests read them, so a room must be joined first. With long polling
 * disabled, card and turn submissions are resent on a timer until a reply arrives or a count runs
 * out. It also fetches Facebook profile-picture URLs and keeps a pending-coin total in shared
 * preferences.
 */
package com.quadevio.crash.socketio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.quadevio.crash.MainApplication;
import com.quadevio.crash.NativeCaller;
import com.quadevio.crash.socketio.auth.AuthClient;
import com.quadevio.crash.socketio.requests.GetParticipantProfileRequest;
import com.quadevio.crash.socketio.requests.GetUpdatedRoomDataRequest;
import com.quadevio.crash.socketio.requests.LeaveGameAndRoomRequest;
import com.quadevio.crash.socketio.requests.ReconnectWithRoomRequest;
import com.quadevio.crash.socketio.requests.Response;
import com.quadevio.crash.socketio.requests.ResponseError;
import com.quadevio.crash.socketio.requests.RoomUpdateMessage;
import com.quadevio.crash.socketio.requests.SearchAndJoinGameRequest;
import com.quadevio.crash.socketio.requests.SendRoomMessageRequest;
import com.quadevio.crash.socketio.requests.StandardResult;
import com.quadevio.crash.socketio.requests.SubmitArrangedCardRequest;
import com.quadevio.crash.socketio.requests.TakeTurnRequest;
import com.quadevio.crash.socketio.requests.UpdateUserChipsDataRequest;
import com.quadevio.crash.utils.Action;
import com.quadevio.crash.utils.OnComplete;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.socket.client.Socket;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.InvalidParameterSpecException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * No lock guards any field: room, userSeat, listeners and the resend counters are read and written
 * both by callers and by socket and Handler callbacks.
 */
public class MultiplayerClient {

    /**
     * Tag for most Log calls here; updateUserChips logs its errors under a separate literal tag.
     */
    final String TAG = "GameDebug:MPClient";

    /**
     * Each pushed event or request reply maps to one of these callbacks, called on every
     * registered listener in list order; failures of any request arrive through onError.
     */
    public interface MultiplayerClientListener {
        void onRecieveChatMessage(String participantId, int seat, int messageId);
        void onReconnectRoom(MultiplayerRoom room, long currentTime);
        void OnJoinRoom(MultiplayerRoom room, int seat, int waitTimeForPreferredParticipants, int waitTimeElapsed);
        void onLeaveRoom();
        void onRestartingParticipantWaitTime(int waitTime);
        void OnParticipantJoined(MultiplayerRoom room, String participantId, int seat);
        void onParticipantLeftRoom(MultiplayerRoom room, String participantId, int seat);
        void onAllParticipantsLeftRoom(MultiplayerRoom room);
        void onInsufficientChipsToPlay();
        void onGameDataStateChanged(MultiplayerRoom room);
        void onParticipantSubmittedCard(MultiplayerRoom room, String participantId, int seat, int[] selCards);
        /**
         * The count is the whole number of seconds from the message's distributeTime to its
         * currentTime, worked out in the room-update handler.
         */
        void onArrangedTimerUpdated(MultiplayerRoom room, int count);
        void onSuccess(int code, String request);
        void onError(ResponseError error);
        void OnReceiveUpdatedRoom(MultiplayerRoom room, long currentTime);
    }

    /**
     * Socket event names the constructor subscribes to and close() unsubscribes from; they must
     * match the names the server emits.
     */
    public static final String EVENT_ROOM_UPDATE = "roomUpdateMessage";
    public static final String EVENT_CHAT = "roomChatMessage";
    MainApplication app;
    Gson gson;

    /**
     * Duplicates are allowed, so a listener added twice is called twice for each event.
     */
    protected ArrayList<MultiplayerClientListener> listeners = new ArrayList<>();
    public String userId;
    /**
     * Null until a join succeeds and again after leaveRoom; each update replaces the whole object
     * rather than merging it.
     */
    public MultiplayerRoom room;
    /**
     * Seat from the last successful join; sent with leave, reconnect, chat and submit requests,
     * and reset to 0 on leaving.
     */
    public int userSeat;

    /**
     * Multiplied by 1000 when passed to postDelayed, so each resend waits 5000 ms.
     */
    final int DATA_RESEND_INTERVAL = 5; // seconds
    /**
     * One counter pair serves both submission paths, so starting either resets the count and limit
     * the other was using.
     */
    int resendCount = 0;
    int resendCountLimit = 0;
    /**
     * Created only when long polling is disabled, and every use is behind the same flag. The
     * no-argument Handler binds to the constructing thread's Looper.
     */
    Handler onlineDataResend_handler;
    /**
     * Seconds added to distributeTime before dividing by DATA_RESEND_INTERVAL to get the resend
     * limit for arranged cards.
     */
    final int ARRANGE_DATA_RESEND_TIME = 20;

    public MultiplayerClient(MainApplication application) {
        // Attaches the room-update and chat socket listeners by default.
        this(application, true);
    }

    /**
     * With attachSocketListeners false, the client only sends requests and handles their
     * acknowledgements; no pushed events reach its listeners.
     */
    public MultiplayerClient(MainApplication application, boolean attachSocketListeners) {
        gson = new Gson();
        app = application;
        if (app.isLongPollDisabled){
            onlineDataResend_handler = new Handler();
        }
        if (attachSocketListeners) {
            Socket socket = app.getSocket();
            socket.on(EVENT_ROOM_UPDATE, args -> {
                JSONObject data = (JSONObject) args[0];
                // The payload is turned back into a string so Gson can map it onto
                // RoomUpdateMessage fields.
                RoomUpdateMessage msg = gson.fromJson(data.toString(), RoomUpdateMessage.class);

                // Drops an update for a different room, but only when both sides carry a room and
                // the held room has a non-empty id; with no room held, any room's update is
                // accepted.
                if (msg.room != null && room != null && room.roomId != null && !room.roomId.isEmpty() &&
                        !msg.room.roomId.equals(room.roomId)) {
                    return;
                }

                // The held room is replaced before dispatch, so listeners reading this.room see
                // the new state. An update with no room keeps the old one, but listeners still get
                // msg.room, which is null.
                if (msg.room != null) {
                    room = msg.room;
                    Log.d(TAG, "roomId: " + room.roomId + "; update roomId: " + msg.room.roomId);
                    Log.d(TAG, "listener count: " + listeners.size());
                    Log.d(TAG, "message code: " + msg.code);
                    Log.d(TAG, "message text: " + msg.message);
                }

                // Each recognised code goes to exactly one listener method; all listeners are
                // called in order.
                switch (msg.code){
                    case CommonStatusCode.GAME_DATA_STATE_CHANGE:
                        for (MultiplayerClientListener listener : listeners) {
                            listener.onGameDataStateChanged(msg.room);
                        }
                        break;

                    case CommonStatusCode.PARTICIPANT_JOINED_ROOM_AND_GAME:
                        for (MultiplayerClientListener listener : listeners) {
                            listener.OnParticipantJoined(msg.room, msg.participantId, msg.seat);
                        }
                        break;

                    case CommonStatusCode.INSUFFICIENT_CHIPS:
                        for (MultiplayerClientListener listener : listeners) {
                            listener.onInsufficientChipsToPlay();
                        }
                        break;

                    case CommonStatusCode.PARTICIPANT_LEFT_GAME_AND_ROOM:
                        for (MultiplayerClientListener listener : listeners) {
                            listener.onParticipantLeftRoom(msg.room, msg.participantId, msg.seat);
                        }
                        break;

                    case CommonStatusCode.ALL_OTHER_PARTICIPANTS_LEFT:
                        for (MultiplayerClientListener listener : listeners) {
                            listener.onAllParticipantsLeftRoom(msg.room);
                        }
                        break;

                    case CommonStatusCode.UPDATE_ARRANGED_CARD_TIMER:
                        // Millisecond timestamps are subtracted and divided by 1000 with
                        // truncation. Example: currentTime 1,065,900 and distributeTime 1,050,000
                        // give 15,900 ms, passed on as 15.
                        int remainingTime = (int)((msg.currentTime - msg.distributeTime) / 1000);

                        for (MultiplayerClientListener listener : listeners) {
                            listener.onArrangedTimerUpdated(msg.room, remainingTime);
                        }
                        break;

                    case CommonStatusCode.PARTICIPANT_SUBMITTED_CARD:
                        for (MultiplayerClientListener listener : listeners) {
                            listener.onParticipantSubmittedCard(msg.room, msg.participantId, msg.seat, msg.cards);
                        }
                        break;

                    case CommonStatusCode.RESTARTING_WAIT_PREFERRED_PARTICIPANT_TIMER:
                        for (MultiplayerClientListener listener : listeners) {
                            listener.onRestartingParticipantWaitTime(msg.waitTimeForPreferredParticipants);
                        }
                        break;

                    default:
                        // Unrecognized messages are ignored
                        break;
                }
            });

            socket.on(EVENT_CHAT, args -> {
                JSONObject data = (JSONObject) args[0];
                try {
                    // A missing sender, seat or messageId throws on the first listener, so none is
                    // notified; the exception is only printed.
                    for (int i = 0; i < listeners.size(); i++) {
                        listeners.get(i).onRecieveChatMessage(
                            data.getString("sender"), data.getInt("seat"), data.getInt("messageId")
                        );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            });
        }
    }

    /**
     * Call once when the client is done. socket.off removes every handler for these two events on
     * the shared socket, then listeners are dropped and pending resends cancelled.
     */
    public void close() {
        Socket socket = app.getSocket();
        socket.off(EVENT_ROOM_UPDATE);
        socket.off(EVENT_CHAT);
        removeListeners();
        if (app.isLongPollDisabled) {
            onlineDataResend_handler.removeCallbacksAndMessages(null);
        }
    }

    public void setUserId(String userId){
        this.userId = userId;
    }

    public void addListener(MultiplayerClientListener listener){
        listeners.add(listener);
    }

    /**
     * ArrayList.remove takes out only the first matching entry, so a listener added twice stays
     * registered once.
     */
    public void removeListener(MultiplayerClientListener listener){
        listeners.remove(listener);
    }

    public void removeListeners(){
        listeners.clear();
    }

    public void searchAndJoinPublicRoom() {
        // Table 0 is the default public table.
        searchAndJoinPublicRoom(/* tableId: */ 0);
    }

    public void searchAndJoinPublicRoom(int tableId){
        SearchAndJoinGameRequest req = new SearchAndJoinGameRequest();
        req.sender = AuthClient.getClient().getUserId();
        req.accessType = "public";
        req.tableId = tableId;
        req.isCreateNew = false;
        // -1 tells the server there is no previous room; public search never asks to create a
        // room.
        req.previousRoomId = -1;
        try{
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<SearchAndJoinGameRequest.SearchAndJoinGameResult>>() {}.getType();
                // The TypeToken keeps the generic result type, which Gson needs to map the nested
                // result object.
                Response<SearchAndJoinGameRequest.SearchAndJoinGameResult> resp = gson.fromJson(data.toString(), responseType);

                if (resp.hasError) {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onError(resp.error);
                    }
                } else {
                    // Seat and room are stored before the listeners run so they can call methods
                    // that read them, such as sendChatMessage.
                    userSeat = resp.result.seat;
                    room = resp.result.room;
                    for (MultiplayerClientListener listener : listeners) {
                        listener.OnJoinRoom(resp.result.room, resp.result.seat, resp.result.waitTimeForPreferredParticipants, resp.result.waitTimeElapsed);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            for (MultiplayerClientListener listener : listeners) {
                listener.onError(new ResponseError(CommonStatusCode.JSON_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * A roomId of "-1" asks the server to create a new private room with the given bet and minimum
     * participants; any other id joins that room. roomId must not be null.
     */
    public void searchAndJoinPrivateRoom(String roomId, long betAmount, int minParticipants){
        SearchAndJoinGameRequest req = new SearchAndJoinGameRequest();
        req.sender = AuthClient.getClient().getUserId();
        req.accessType = "private";
        req.roomId = roomId;
        req.tableId = 0;
        req.betAmount = betAmount;
        req.isCreateNew = roomId.equals("-1");
        req.previousRoomId = -1;
        req.minParticipants = minParticipants;

        try{
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<SearchAndJoinGameRequest.SearchAndJoinGameResult>>() {}.getType();
                Response<SearchAndJoinGameRequest.SearchAndJoinGameResult> resp = gson.fromJson(data.toString(), responseType);

                if (resp.hasError) {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onError(resp.error);
                    }
                } else {
                    userSeat = resp.result.seat;
                    room = resp.result.room;
                    for (MultiplayerClientListener listener : listeners) {
                        // Private joins always report zero preferred-participant wait time and
                        // zero elapsed.
                        listener.OnJoinRoom(resp.result.room, resp.result.seat, 0, 0);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            for (MultiplayerClientListener listener : listeners) {
                listener.onError(new ResponseError(CommonStatusCode.JSON_ERROR, e.getMessage()));
            }
        }
    }

    public void leaveRoom(String roomID, String accessType, int tableId) {
        LeaveGameAndRoomRequest req = new LeaveGameAndRoomRequest();
        req.sender = AuthClient.getClient().getUserId();
        req.accessType = accessType;
        req.roomId = roomID;
        req.tableId = tableId;
        // Reads the seat before the reply clears it, so the server gets the seat being left.
        req.seat = userSeat;

        try {
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<StandardResult>>() {}.getType();
                // The reply is parsed but never checked: room and seat are cleared and onLeaveRoom
                // fires even when the server reports an error.
                Response<StandardResult> resp = gson.fromJson(data.toString(), responseType);

                room = null;
                userSeat = 0;

                for (MultiplayerClientListener listener : listeners) {
                    listener.onLeaveRoom();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            // A request that cannot be built still leaves the room locally, so the client never
            // stays in a room it tried to leave.
            room = null;
            userSeat = 0;

            for (MultiplayerClientListener listener : listeners) {
                listener.onLeaveRoom();
            }
        }
    }

    public void reconnectRoom(String roomID, String accessType, int tableId) {
        ReconnectWithRoomRequest req = new ReconnectWithRoomRequest();
        req.sender = AuthClient.getClient().getUserId();
        req.accessType = accessType;
        req.roomId = roomID;
        req.tableId = tableId;
        // Uses the stored seat, so after leaveRoom this sends seat 0.
        req.seat = userSeat;

        try {
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<ReconnectWithRoomRequest.ReconnectWithRoomResult>>() {}.getType();
                Response<ReconnectWithRoomRequest.ReconnectWithRoomResult> resp = gson.fromJson(data.toString(), responseType);

                if (resp.hasError) {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onError(resp.error);
                    }
                } else {
                    // A reply for another room is ignored with no callback when a room with a
                    // non-empty id is held; with no room held, any reply is accepted.
                    if (room != null && !room.roomId.isEmpty() && !resp.result.room.roomId.equals(room.roomId)) {
                        Log.d(TAG, "Room Id does not match");
                        return;
                    }

                    // Listeners run before room is replaced, so inside onReconnectRoom this.room
                    // still holds the previous room.
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onReconnectRoom(resp.result.room, resp.result.time);
                    }

                    room = resp.result.room;
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            for (MultiplayerClientListener listener : listeners) {
                listener.onError(new ResponseError(CommonStatusCode.JSON_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Reads the held room's fields directly, so it needs a joined room; with room null it throws
     * before sending.
     */
    public void getUpdatedRoomData() {
        GetUpdatedRoomDataRequest req = new GetUpdatedRoomDataRequest();
        req.sender = AuthClient.getClient().getUserId();
        req.accessType = room.accessType;
        req.roomId = room.roomId;
        req.tableId = room.tableId;
        req.seat = userSeat;

        try {
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<GetUpdatedRoomDataRequest.GetUpdatedRoomDataResult>>() {}.getType();
                Response<GetUpdatedRoomDataRequest.GetUpdatedRoomDataResult> resp = gson.fromJson(data.toString(), responseType);

                // A successful reply goes to onReconnectRoom, and unlike reconnectRoom no room-id
                // check is made before it replaces the held room.
                if (!resp.hasError) {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onReconnectRoom(resp.result.room, resp.result.time);
                    }
                    room = resp.result.room;
                } else {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onError(resp.error);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();

            for (MultiplayerClientListener listener : listeners) {
                listener.onError(new ResponseError(CommonStatusCode.JSON_ERROR, e.getMessage()));
            }
        }
    }

    /**
     * Needs a joined room with a game, since gameId and roundId are read from room.game.
     */
    public void submitArrangedCard(int[] cards, int distributeTime) {
        resendCount = 0;
        // distributeTime is in seconds. Example: 30 gives (30 + 20) / 5 = 10 resends, so up to 11
        // sends over about 50 seconds.
        resendCountLimit = (distributeTime + ARRANGE_DATA_RESEND_TIME) / DATA_RESEND_INTERVAL;
        SubmitArrangedCardRequest req = new SubmitArrangedCardRequest(cards);
        req.sender = AuthClient.getClient().getUserId();
        req.roomId = room.roomId;
        req.tableId = room.tableId;
        req.accessType = room.accessType;
        req.seat = userSeat;
        req.gameId = room.game.gameId;
        req.roundId = room.game.roundId;
        if(app.isLongPollDisabled) {
            // Cancels resends left from an earlier arranged-card or turn submission so only this
            // request repeats.
            onlineDataResend_handler.removeCallbacksAndMessages(null);
        }
        sendSubmitArrangedCard(req);
    }

    /**
     * Sends once, then, with long polling disabled, schedules itself again after 5 seconds while
     * resendCount is below the limit. Each resend sends the same request object again.
     */
    private void sendSubmitArrangedCard(final SubmitArrangedCardRequest req) {
        try {
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<StandardResult>>() {}.getType();
                Response<StandardResult> resp = gson.fromJson(data.toString(), responseType);
                if (resp.hasError) {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onError(resp.error);
                    }
                } else {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onSuccess(CommonStatusCode.SUCCESS, SubmitArrangedCardRequest.class.getName());
                    }
                }
                // Any reply, error or success, cancels every pending callback on the shared
                // handler, ending the resend chain; each reply that arrives still notifies the
                // listeners.
                if(app.isLongPollDisabled) {
                    onlineDataResend_handler.removeCallbacksAndMessages(null);
                }
                });
        } catch (JSONException e) {
            e.printStackTrace();

            for (MultiplayerClientListener listener : listeners) {
                listener.onError(new ResponseError(CommonStatusCode.JSON_ERROR, e.getMessage()));
            }
        }

        // Resend periodically until a response cancels the pending callbacks
        if (app.isLongPollDisabled && resendCount < resendCountLimit){
            // The count rises before posting, so sends stop after resendCountLimit resends even if
            // no reply ever comes.
            resendCount++;
            onlineDataResend_handler.postDelayed(() -> {
                sendSubmitArrangedCard(req);
            }, DATA_RESEND_INTERVAL * 1000);
        }
    }

    public void submitTakeTurn(int[] cards) {
        resendCount = 0;
        // Fixed limit of 3: at most 4 sends, 5 seconds apart.
        resendCountLimit = 3;
        TakeTurnRequest req = new TakeTurnRequest(cards);
        req.sender = AuthClient.getClient().getUserId();
        req.roomId = room.roomId;
        req.tableId = room.tableId;
        req.accessType = room.accessType;
        req.seat = userSeat;
        req.gameId = room.game.gameId;
        req.roundId = room.game.roundId;
        if(app.isLongPollDisabled) {
            onlineDataResend_handler.removeCallbacksAndMessages(null);
        }
        sendTurnCompleteData(req);
    }

    /**
     * Same send-and-reschedule loop as sendSubmitArrangedCard, sharing its handler and counters.
     */
    private void sendTurnCompleteData(final TakeTurnRequest req) {
        try {
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<StandardResult>>() {}.getType();
                Response<StandardResult> resp = gson.fromJson(data.toString(), responseType);

                if (resp.hasError) {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onError(resp.error);
                    }
                } else {
                    for (MultiplayerClientListener listener : listeners) {
                        listener.onSuccess(CommonStatusCode.SUCCESS, TakeTurnRequest.class.getName());
                    }
                }
                if (app.isLongPollDisabled) {
                    // Clears the shared handler, so a turn reply also stops any arranged-card
                    // resends still queued.
                    onlineDataResend_handler.removeCallbacksAndMessages(null);
                }
            });
        }catch(JSONException e){
            e.printStackTrace();

            for (MultiplayerClientListener listener : listeners) {
                listener.onError(new ResponseError(CommonStatusCode.JSON_ERROR, e.getMessage()));
            }
        }

        // Rescheduling happens even after a JSONException, so a request that failed to build is
        // retried until the limit.
        if (app.isLongPollDisabled && resendCount < resendCountLimit){
            resendCount++;
            onlineDataResend_handler.postDelayed(() -> {
                sendTurnCompleteData(req);
            }, DATA_RESEND_INTERVAL * 1000);
        }
    }

    public void sendChatMessage(int chatMessageId){
        // Without a room, the message is dropped silently with no error callback.
        if (room == null) return;

        SendRoomMessageRequest req = new SendRoomMessageRequest();
        req.messageId = chatMessageId;
        req.sender = AuthClient.getClient().getUserId();
        req.roomId = room.roomId;
        req.tableId = room.tableId;
        req.accessType = room.accessType;
        req.seat = userSeat;

        try {
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<StandardResult>>() {}.getType();
                // The reply is parsed and discarded; server errors for chat are not reported to
                // listeners.
                Response<StandardResult> resp = gson.fromJson(data.toString(), responseType);
            });
        } catch (JSONException e) {
            e.printStackTrace();
            for (MultiplayerClientListener listener : listeners) {
                listener.onError(new ResponseError(CommonStatusCode.JSON_ERROR, e.getMessage()));
            }
        }
    }

    public String getParticantID(int i) {
        // i is an index into the current game's participant array, not a seat lookup; an index out
        // of range throws.
        return room.game.participants[i].participantId;
    }

    /**
     * Only the given callback gets the result; listeners are not notified.
     */
    public void getParticipantProfile(String participantId, OnComplete<GetParticipantProfileRequest.GetParticipantProfileResult> complete){
        GetParticipantProfileRequest req = new GetParticipantProfileRequest(participantId);

        try {
            req.send(app.getSocket(), args -> {
                JSONObject data = (JSONObject) args[0];
                Type responseType = new TypeToken<Response<GetParticipantProfileRequest.GetParticipantProfileResult>>() {}.getType();
                Response<GetParticipantProfileRequest.GetParticipantProfileResult> resp = gson.fromJson(data.toString(), responseType);

                // resp.result is passed on without checking hasError. A request that cannot be
                // built gives null instead.
                complete.invoke(resp.result);
            });
        } catch (JSONException e) {
            e.printStackTrace();

            complete.invoke(null);
        }
    }

    /**
     * Callback gets the picture URL, or null when the Graph request fails or its JSON lacks
     * data.url.
     */
    public void getFacebookProfileImageURL(String profileId, final OnComplete<String> complete) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + profileId + "/picture",
                response -> {
                    JSONObject jsonObject = response.getJSONObject();
                    Log.d(TAG, String.valueOf(jsonObject));
                    // On an error the response may carry no JSON, so the error is checked before
                    // any field is read.
                    if (response.getError() != null) {
                        complete.invoke(null);
                    } else {
                        try {
                            jsonObject = jsonObject.getJSONObject("data");
                            String imageUrl = jsonObject.getString("url");
                            Log.d(TAG, imageUrl);
                            complete.invoke(imageUrl);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            complete.invoke(null);
                        }
                    }
                }
        );

        Bundle parameters = new Bundle();
        // With redirect false, the picture edge returns JSON holding data.url instead of
        // redirecting to the image.
        parameters.putBoolean("redirect", false);
        parameters.putString("type", "large");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Unlike the other form, failure is detected by a missing JSON object rather than by
     * response.getError().
     */
    public void getFacebookProfileImageURL(String profileId, final int width, final int height, final OnComplete<String> complete) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + profileId + "/picture",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        JSONObject jsonObject = response.getJSONObject();
                        // A failed request has no JSON object and gives null, as in the other form.
                        if (jsonObject == null) {
                            complete.invoke(null);
                            return;
                        }
                        try {
                            jsonObject = jsonObject.getJSONObject("data");
                            String imageUrl = jsonObject.getString("url");
                            complete.invoke(imageUrl);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            complete.invoke(null);
                        }
                    }
                }
        );
        Bundle parameters = new Bundle();
        // The size is requested through a "fields" value here, whereas the other form passes type
        // as its own parameter.
        parameters.putString("fields", "type(large)");
        parameters.putBoolean("redirect", false);
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Both callbacks may be null. Errors come back as NETWORK_ERROR when the socket is down and
     * JSON_ERROR when the request cannot be built.
     */
    public void updateUserChips(long pendingChips, Action success, OnComplete<ResponseError> error){
        UpdateUserChipsDataRequest req = new UpdateUserChipsDataRequest();
        req.sender = AuthClient.getClient().getUserId();
        req.pendingChips = pendingChips;

        Socket socket = app.getSocket();
        // Sends only over a connected socket; otherwise fails at once without queueing the chips
        // update.
        if (app.isSocketConnected()) {
            try {
                req.send(socket, args -> {
                    JSONObject data = (JSONObject) args[0];
                    Type responseType = new TypeToken<Response<StandardResult>>() {}.getType();
                    Response<StandardResult> resp = gson.fromJson(data.toString(), responseType);

                    if (resp.hasError) {
                        Log.e("TAG:GameDebug", resp.error.toString());
                        if (error != null) error.invoke(resp.error);
                    } else {
                        if (success != null) success.invoke();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();

                if (error != null) error.invoke(new ResponseError(CommonStatusCode.JSON_ERROR, "Unable to update chips"));
            }
        } else {
            if (error != null)  error.invoke(new ResponseError(CommonStatusCode.NETWORK_ERROR, "Unable to update chips"));
        }
    }

    /**
     * Adds pendingCoins, which may be negative, to the stored total and writes back the new sum.
     * Example: stored 120 plus 30 gives 150. Sums past the int range wrap.
     */
    void updatePendingCoinToSharePreference(int pendingCoins){
        SharedPreferences shPref = app.getSharedPreferences("enter", Context.MODE_PRIVATE);
        int USER_PENDING_COIN = shPref.getInt("USER_PENDING_COIN", 0);
        USER_PENDING_COIN += pendingCoins;
        SharedPreferences.Editor editor = shPref.edit();
        editor.putInt("USER_PENDING_COIN", USER_PENDING_COIN);
        // The same total is also stored as text in the form getEncryptedInt returns.
        editor.putString("displayOnline", getEncryptedInt(USER_PENDING_COIN));
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    /**
     * Gives the AES ciphertext of the decimal digits, or the plain decimal string if key creation
     * or encryption throws.
     */
    String getEncryptedInt(int no){
        try {
            byte[] bytes = encryptMsg(String.valueOf(no), generateKey());
            // The ciphertext bytes become a String through the platform default charset.
            return new String(bytes);
        }catch (Exception e){
            // Fall back to the plain value
        }
        return String.valueOf(no);
    }
    /**
     * The key bytes are the native string's bytes in the default charset; Cipher.init accepts only
     * 16, 24 or 32 bytes, so any other length fails when encrypting.
     */
    public static SecretKey generateKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKey secret = new SecretKeySpec(NativeCaller.dynamickey().getBytes(), "AES");
        return secret;
    }

    public static byte[] encryptMsg(String message, SecretKey secret) throws NoSuchAlgorithmException, NoSuchPaddingException,
            InvalidKeyException, InvalidParameterSpecException, IllegalBlockSizeException, BadPaddingException,
            UnsupportedEncodingException {
        // ECB with PKCS5 padding pads output to a multiple of 16 bytes. Example: "150" is 3 bytes
        // and encrypts to 16.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secret);
        byte[] cipherText = cipher.doFinal(message.getBytes("UTF-8"));
        return cipherText;
    }

}
