/*
 * Holds one turn's shared game state and turns it into UTF-8 JSON bytes and back. persist writes
 * type, isAutoMatchComplete, gameState, three counters and the 52 playersCard entries, each card
 * under its own key playersCard0 to playersCard51. unPersist parses those bytes into a new
 * TurnData, keeping 0 or false for any absent key, and returns null for null input or JSON that
 * cannot be parsed. turnCount is never written and is reset to 0 by every unPersist.
 */
package com.quadevio.crash;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class TurnData {
    private static String TAG = "GameTurnData";


    public int type;         //--- to check current turn is auto match created turn

    public boolean isAutoMatchComplete = false;  //--- When auto match turn already played once

    int gameState           = 0; //--- For all players, same for all player
    /**
     * persist reads indexes 0 to 51, so this array must hold at least 52 entries.
     */
    int[] playersCard = new int[52];

    /**
     * Counters carried from player to player; unPersist restores 0 when a key is missing.
     */
    int noArrangedComplete = 0;
    int noOfPlayerRoundComplete = 0;
    int noOfPlayerWantToPlayNewGame = 0;




    /**
     * Returns null if any put fails, so callers must handle a null result.
     */
    public byte[] persist() {

        JSONObject retVal = new JSONObject();

        try {
            retVal.put(NAME_DATA_TYPE, this.type);

            retVal.put("isAutoMatchComplete", this.isAutoMatchComplete);
            retVal.put("gameState", gameState);

            retVal.put("noArrangedComplete", noArrangedComplete);
            retVal.put("noOfPlayerRoundComplete", noOfPlayerRoundComplete);
            retVal.put("noOfPlayerWantToPlayNewGame", noOfPlayerWantToPlayNewGame);

            // Each card is stored under its own key rather than in a JSON array; unPersist reads
            // the same 52 key names.
            for (int i = 0; i < 52; i++){
                retVal.put("playersCard" + String.valueOf(i), playersCard[i]);
            }


        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        String st = retVal.toString();
        Log.d(TAG, "==== PERSISTING\n" + st);

        return st.getBytes(Charset.forName("UTF-8"));
    }


    /**
     * Key for type, shared by persist and unPersist so both use the same name.
     */
    protected static final String NAME_DATA_TYPE = "data_type";

    /**
     * Not serialized; every object built by unPersist starts at 0.
     */
    public int turnCount;

    public static TurnData unPersist(byte[] byteArray) {

        if (byteArray == null) {
            Log.e(TAG, "null array. possible bug");
            return null;
        }

        String jsonData = null;
        try {
            jsonData = new String(byteArray, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        Log.d(TAG, "====UNPERSIST \n" + jsonData);


        int type = 0;
        int gameState = 0;

        int[] playersCard = new int[52];

        int noArrangedComplete = 0;
        int noOfPlayerRoundComplete = 0;
        int noOfPlayerWantToPlayNewGame = 0;

        boolean isAutoMatchComplete = false;


        try {

            // A JSONException here, or from a value of the wrong type below, discards the whole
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

            if (obj.has("noArrangedComplete")) {
                noArrangedComplete = obj.getInt("noArrangedComplete");
            }

            if (obj.has("noOfPlayerRoundComplete")) {
                noOfPlayerRoundComplete = obj.getInt("noOfPlayerRoundComplete");
            }

            if (obj.has("noOfPlayerWantToPlayNewGame")) {
                noOfPlayerWantToPlayNewGame = obj.getInt("noOfPlayerWantToPlayNewGame");
            }





            // A card key missing from the message leaves that slot 0 in the fresh array.
            for (int i = 0; i < 52; i++){
                String key = "playersCard" + String.valueOf(i);
                if (obj.has(key)) {
                    playersCard[i] = obj.getInt(key);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }


        TurnData data = new TurnData();

        data.type = type;
        data.turnCount = 0;
        data.isAutoMatchComplete = isAutoMatchComplete;

        data.playersCard =  playersCard;

        data.gameState = gameState;


        data.noArrangedComplete = noArrangedComplete;
        data.noOfPlayerRoundComplete = noOfPlayerRoundComplete;
        data.noOfPlayerWantToPlayNewGame = noOfPlayerWantToPlayNewGame;

        return data;
    }



}
