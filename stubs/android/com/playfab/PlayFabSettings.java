// Stand-in for the PlayFab client SDK's PlayFabSettings: the title id PlayfabManager sets.
package com.playfab;

public class PlayFabSettings {

    public static String TitleId;
}
