/*
 * Player profile passed between Android components as a Parcelable and filled from the server's
 * AuthResult by AuthClient. The Parcel constructor reads the same eight fields that writeToParcel
 * writes, in the same order. The promotion fields are not parcelled, so a copy rebuilt from a
 * Parcel has them at false or 0.
 */
package com.quadevio.crash.socketio;

import android.os.Parcel;
import android.os.Parcelable;

public class MultiplayerProfile implements Parcelable {
    public String userId;
    public String displayName;
    public int displayImage;
    public String countryISO;
    public long chips;
    public long highestChips;
    public int handPlayed;
    public int handWon;

    // promotion
    public boolean hasDailyBonus;
    public int dailyBonusAmount;
    public boolean hasWeeklyReward;
    public int weeklyRewardRank;
    public long weeklyRewardAmount;

    /**
     * Leaves every field at its Java default, for code that sets the fields one by one as
     * onAuthSuccess does.
     */
    public MultiplayerProfile() {

    }

    /**
     * Reads must follow writeToParcel's order exactly (string, string, int, string, long, long,
     * int, int), so a new field has to be added at the same position in both methods.
     */
    public MultiplayerProfile(Parcel in) {
        this.userId = in.readString();
        this.displayName = in.readString();
        this.displayImage = in.readInt();
        this.countryISO = in.readString();
        this.chips = in.readLong();
        this.highestChips = in.readLong();
        this.handPlayed = in.readInt();
        this.handWon = in.readInt();
    }

    /**
     * Android uses this static CREATOR to rebuild single profiles and arrays of profiles from a
     * Parcel.
     */
    public static final Creator<MultiplayerProfile> CREATOR = new Creator<MultiplayerProfile>() {
        public MultiplayerProfile createFromParcel(Parcel in) {
            return new MultiplayerProfile(in);
        }

        public MultiplayerProfile[] newArray(int size) {
            return new MultiplayerProfile[size];
        }
    };

    @Override
    public String toString() {
        // Null string fields are left out of the text, while the numeric and boolean fields are
        // always printed.
        StringBuilder result = new StringBuilder();
        if(userId != null) result.append("userId: ").append(userId).append("\n");
        if(displayName != null) result.append("displayName: ").append(displayName).append("\n");
        result.append("displyaImage: ").append(displayImage).append("\n");
        if(countryISO != null) result.append("country ISO: ").append(countryISO).append("\n");
        result.append("chip: ").append(chips).append("\n");
        result.append("highestChips: ").append(highestChips).append("\n");

        result.append("handPlayed:").append(handPlayed).append("\n");
        result.append("handWon: ").append(handWon).append("\n");
        result.append("handWon: ").append(handWon).append("\n");

        result.append("dailyBonus: ").append(dailyBonusAmount).append("\n");
        result.append("hasweeklyReward: ").append(hasWeeklyReward);
        result.append("weeklyRewardRank: ").append(weeklyRewardRank);
        result.append("weeklyRewardAmount: ").append(weeklyRewardAmount);
        return result.toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this.userId);
        out.writeString(this.displayName);
        out.writeInt(this.displayImage);
        out.writeString(this.countryISO);
        out.writeLong(this.chips);
        out.writeLong(this.highestChips);
        out.writeInt(this.handPlayed);
        out.writeInt(this.handWon);
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors.
        return 0;
    }
}
