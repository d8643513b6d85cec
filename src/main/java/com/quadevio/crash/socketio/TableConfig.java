/*
 * One online table option holding an id, a bet amount and the minimum chips required; toString
 * prints all three on one line.
 */
package com.quadevio.crash.socketio;

public class TableConfig {
    public int id;
    public int betAmount;
    public int minChipsRequired;


    public String toString(){
        return "id= " + id + " ; betAmount= " + betAmount + "; minChipsRequired= " + minChipsRequired;
    }
}
