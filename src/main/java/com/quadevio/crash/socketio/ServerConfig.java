/*
 * Configuration values: the force-update flag and version code, bonus coin amounts, game lengths
 * and time delays for private and online play, and the TableConfig entries for online tables.
 */
package com.quadevio.crash.socketio;

public class ServerConfig {

    public boolean isForceUpdateOn;
    public int updatedVersionCode;
    public TableConfig[] onlineTableConfigs;
    public int signInBonusCoin;
    public int socialSignInBonusCoin;
    public int freeVideoCoin;
    public int tablePrize;
    public int privateTableGameLength;
    public int privatePlayingTimeDelay;
    public int onlineGameLength;
    public int privatePlayingWaitingTimeDelay;
    public int playingTimeDelay;
    public int playingWaitingTimeDelay;




}
