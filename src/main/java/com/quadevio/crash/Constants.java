package com.quadevio.crash;

import java.util.Arrays;
import java.util.List;

/**
 * Table chat phrases and emoji. A phrase goes over the network as its index, an emoji as its index
 * plus 100, so the phrase list stays under 100 entries.
 */
public class Constants {
    static List<String> chatStringList = Arrays.asList(
            "Hello!", "Good luck!", "Well played!", "Nice hand!", "Thanks!", "Hurry up!",
            "Oops!", "Good game!", "Bye!", "Let's play again!");

    static int[] emojiImages = {
            R.drawable.emoji1, R.drawable.emoji2, R.drawable.emoji3, R.drawable.emoji4,
            R.drawable.emoji5, R.drawable.emoji6, R.drawable.emoji7, R.drawable.emoji8,
            R.drawable.emoji9, R.drawable.emoji10, R.drawable.emoji11, R.drawable.emoji12};
}
