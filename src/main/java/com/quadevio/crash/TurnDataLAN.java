/*
 * Holds the game state sent between peers and turns it into UTF-8 JSON bytes and back. Beyond the
 * type, flag, gameState and 52-card fields also found in TurnData, it carries four player IDs,
 * four per-player update flags, sender and receiver indexes, a coin amount, a player count, a
 * player name and rtmParticipantId. persist writes every one of these fields; unPersist builds a
 * new object from the bytes, using defaults for absent keys, and returns null for null input or
 * JSON that cannot be parsed. An absent coinAmount, receiverIndex or senderIndex comes back as -1,
 * while a newly constructed object holds 0 for each.
 */
package com.quadevio.crash;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnDataLAN {
    private static String TAG = "GameDebug";


    public int type;         //--- to check current turn is auto match created turn

    public boolean isAutoMatchComplete = false;  //--- When auto match turn already played once

    int gameState           = 0; //--- For all players, same for all player
    int coinAmount           = 0; //--- For all players, same for all player

    String playerName       = ""; //--- For bluetooth to get player name

    String rtmParticipantId = ""; //--- For Real time multiplayer game

    /**
     * Sent as playersCard0 to playersCard51, so the array must hold at least 52 entries.
     */
    int[] playersCard = new int[52];

    /**
     * Four participant ID slots, sent as strings and restored as empty strings when missing.
     */
    public String firstPlayerID = "";
    public String secondPlayerID = "";
    public String thirdPlayerID = "";
    public String forthPlayerID = "";

    /**
     * One flag per ID slot above, restored as false when missing.
     */
    boolean isFirstPlayerValueUpdated = false;
    boolean isSecondPlayerValueUpdated = false;
    boolean isThirdPlayerValueUpdated = false;
    boolean isForthPlayerValueUpdated = false;

    int noOfBluetoothPlayer = 0; //--- 2 or 3 or 4 online player


    /**
     * Both indexes start at 0 here, but unPersist yields -1 for either one when its key is absent.
     */
    int  receiverIndex = 0;//--- Index of bluetooth peer player who will receive the message
    int  senderIndex = 0;//--- Index of bluetooth peer player who send message

    /**
     * Returns null if any put fails; unlike TurnData it writes nothing to the log.
     */
    public byte[] persist() {

        JSONObject retVal = new JSONObject();

        try {
            retVal.put(NAME_DATA_TYPE, this.type);

            retVal.put("isAutoMatchComplete", this.isAutoMatchComplete);

            retVal.put("gameState", gameState);

            retVal.put("firstPlayerID", firstPlayerID);
            retVal.put("secondPlayerID", secondPlayerID);
            retVal.put("thirdPlayerID", thirdPlayerID);
            retVal.put("forthPlayerID", forthPlayerID);

            retVal.put("isFirstPlayerValueUpdated", isFirstPlayerValueUpdated);
            retVal.put("isSecondPlayerValueUpdated", isSecondPlayerValueUpdated);
            retVal.put("isThirdPlayerValueUpdated", isThirdPlayerValueUpdated);
            retVal.put("isForthPlayerValueUpdated", isForthPlayerValueUpdated);

            retVal.put("receiverIndex", receiverIndex);
            retVal.put("senderIndex", senderIndex);

            retVal.put("coinAmount", coinAmount);
            retVal.put("noOfBluetoothPlayer", noOfBluetoothPlayer);
            retVal.put("playerName", playerName);

            retVal.put("rtmParticipantId", rtmParticipantId);

            for (int i = 0; i < 52; i++){
                retVal.put("playersCard" + String.valueOf(i), playersCard[i]);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        String st = retVal.toString();

        return st.getBytes(Charset.forName("UTF-8"));
    }


    /**
     * Key for type, used by both persist and unPersist, so the name round-trips exactly as
     * written.
     */
    protected static final String NAME_DATA_TYPE = " data_type";

    /**
     * Not sent; unPersist always sets it to 0.
     */
    public int turnCount;

    public static TurnDataLAN unPersist(byte[] byteArray) {

        // Null input returns null without logging.
        if (byteArray == null) {
            return null;
        }

        String jsonData = null;
        try {
            jsonData = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }


        int type = 0;
        int gameState = 0;
        // Starts at -1, not 0, so a message without coinAmount yields -1.
        int coinAmount = -1;
        int[] playersCard = new int[52];

        String firstPlayerID = "";
        String secondPlayerID = "";
        String thirdPlayerID = "";
        String forthPlayerID = "";
        String playerName = "";
        String rtmParticipantId = "";

        // Boxed Booleans, unboxed when copied into the primitive fields below.
        Boolean isFirstPlayerValueUpdated = false;
        Boolean isSecondPlayerValueUpdated = false;
        Boolean isThirdPlayerValueUpdated = false;
        Boolean isForthPlayerValueUpdated = false;

        boolean isAutoMatchComplete = false;

        int noOfBluetoothPlayer = 0;  //----- indicate 2 or 3 or 4 online player

        int  receiverIndex = -1;
        int  senderIndex = -1;

        try {

            // Any JSONException, including one from a value of the wrong type, drops the whole
            // message and returns null.
            JSONObject obj = new JSONObject(jsonData);

            if (obj.has("isAutoMatchComplete")){
                isAutoMatchComplete = obj.getBoolean("isAutoMatchComplete");
            }

            if (obj.has(NAME_DATA_TYPE)) {
                type = obj.getInt(NAME_DATA_TYPE);
            }

            if (obj.has("gameState")) {
                gameState = obj.getInt("gameState");
            }

            // Card slots missing from the message stay 0.
            for (int i = 0; i < 52; i++){
                String key = "playersCard" + String.valueOf(i);
                if (obj.has(key)) {
                    playersCard[i] = obj.getInt(key);
                }
            }

            if (obj.has("firstPlayerID")) {
                firstPlayerID = obj.getString("firstPlayerID");
            }
            if (obj.has("secondPlayerID")) {
                secondPlayerID = obj.getString("secondPlayerID");
            }
            if (obj.has("thirdPlayerID")) {
                thirdPlayerID = obj.getString("thirdPlayerID");
            }
            if (obj.has("forthPlayerID")) {
                forthPlayerID = obj.getString("forthPlayerID");
            }

            if (obj.has("isFirstPlayerValueUpdated")){
                isFirstPlayerValueUpdated = obj.getBoolean("isFirstPlayerValueUpdated");
            }
            if (obj.has("isSecondPlayerValueUpdated")){
                isSecondPlayerValueUpdated = obj.getBoolean("isSecondPlayerValueUpdated");
            }
            if (obj.has("isThirdPlayerValueUpdated")){
                isThirdPlayerValueUpdated = obj.getBoolean("isThirdPlayerValueUpdated");
            }
            if (obj.has("isForthPlayerValueUpdated")){
                isForthPlayerValueUpdated = obj.getBoolean("isForthPlayerValueUpdated");
            }

            if (obj.has("receiverIndex")) {
                receiverIndex = obj.getInt("receiverIndex");
            }

            if (obj.has("senderIndex")) {
                senderIndex = obj.getInt("senderIndex");
            }

            if (obj.has("coinAmount")) {
                coinAmount = obj.getInt("coinAmount");
            }

            if (obj.has("noOfBluetoothPlayer")) {
                noOfBluetoothPlayer = obj.getInt("noOfBluetoothPlayer");
            }

            if (obj.has("playerName")) {
                playerName = obj.getString("playerName");
            }

            if (obj.has("rtmParticipantId")) {
                rtmParticipantId = obj.getString("rtmParticipantId");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


        // Every parsed value goes into this fresh object; no existing instance is changed.
        TurnDataLAN data = new TurnDataLAN();

        data.type = type;
        data.turnCount = 0;
        data.isAutoMatchComplete = isAutoMatchComplete;

        data.playersCard =  playersCard;

        data.gameState = gameState;
        data.firstPlayerID = firstPlayerID;
        data.secondPlayerID = secondPlayerID;
        data.thirdPlayerID = thirdPlayerID;
        data.forthPlayerID = forthPlayerID;

        data.isFirstPlayerValueUpdated = isFirstPlayerValueUpdated;
        data.isSecondPlayerValueUpdated = isSecondPlayerValueUpdated;
        data.isThirdPlayerValueUpdated = isThirdPlayerValueUpdated;
        data.isForthPlayerValueUpdated = isForthPlayerValueUpdated;

        data.receiverIndex = receiverIndex;
        data.senderIndex = senderIndex;

        data.coinAmount = coinAmount;
        data.noOfBluetoothPlayer = noOfBluetoothPlayer;
        data.playerName = playerName;

        data.rtmParticipantId = rtmParticipantId;

        return data;
    }



}
