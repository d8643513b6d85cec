/*
 * Feeds an array of LeaderboardEntry to a list, one row each with a 1-based rank, name, country
 * flag and abbreviated score. updateData swaps the array and board type and triggers a redraw.
 * getView reuses rows through a ViewHolder kept in the view tag, so each value it shows must be
 * set again on every call. Also builds a Graph API request for a user's small profile picture.
 */
package com.quadevio.crash;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadevio.crash.socketio.leaderboard.LeaderboardEntry;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leaderboard list adapter
 */
public class LeaderBoardAdapter extends BaseAdapter {
    private Context mContext;

    float mDensity;
    LeaderboardEntry[] leaderboardEntries;

    /**
     * These are board codes. getView checks only for HIGHEST_CHIPS, so any other value, WEEKLY
     * included, gets the blue cell.
     */
    final int WEEKLY = 0, HIGHEST_CHIPS = 1;
    int selectedLeaderBoard = WEEKLY;

    public LeaderBoardAdapter(Context context, LeaderboardEntry[] leaderboardEntries, float mDensity, int selectedLeaderBoard) {
        mContext = context;
        this.mDensity = mDensity;
        this.leaderboardEntries = leaderboardEntries;
        this.selectedLeaderBoard = selectedLeaderBoard;
    }


    @Override
    public int getCount() {
        // A null array counts as empty, so the list shows no rows before data arrives.
        return leaderboardEntries == null ? 0 : leaderboardEntries.length;
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed through the adapter; getView reads leaderboardEntries by position
        // instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Replaces the array and board type together and calls notifyDataSetChanged, so the list asks
     * getCount again and redraws rows with the new background.
     */
    public void updateData(LeaderboardEntry[] leaderboardEntries, int selectedLeaderBoard) {
        this.leaderboardEntries = leaderboardEntries;
        this.selectedLeaderBoard = selectedLeaderBoard;
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent) {

        ViewHolder holder;
        // Only a newly inflated row looks up its child views; a recycled row takes the cached
        // holder from its tag.
        if (view == null) {
            holder = new ViewHolder();

            view = LayoutInflater.from(mContext).inflate(R.layout.leader_board_item, parent, false);

            holder.userPosition = view.findViewById(R.id.userPosition);
            holder.userImg = view.findViewById(R.id.userImg);
            holder.userName = view.findViewById(R.id.userName);
            holder.userFlagImg = view.findViewById(R.id.userFlagImg);
            holder.userCoin = view.findViewById(R.id.userCoin);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The background follows the current board, on new and recycled rows alike.
        if (selectedLeaderBoard == HIGHEST_CHIPS) {
            view.findViewById(R.id.bgImgView).setBackgroundResource(R.drawable.leader_board_cell_red);
        } else {
            view.findViewById(R.id.bgImgView).setBackgroundResource(R.drawable.leader_board_cell_blue);
        }

        // The rank comes from the list position, not from the entry: position 0 shows "1", so
        // entries must arrive in rank order.
        holder.userPosition.setText(String.valueOf(position + 1));

        holder.userName.setText(leaderboardEntries[position].displayName);
        // When countryISO is null the flag is cleared, so a recycled row shows no earlier flag.
        if (leaderboardEntries[position].countryISO != null)
            holder.userFlagImg.setBackgroundResource(
                    getResourceId(leaderboardEntries[position].countryISO, "drawable", "com.dynamitegamesltd.crashcardgame")
            );
        else
            holder.userFlagImg.setBackgroundResource(0);
        holder.userCoin.setText(getCoinTextOfAmount((int) leaderboardEntries[position].score));
        return view;
    }

    /**
     * Turns a country code into a resource id in the given package, for example "US" is lowercased
     * to "us" and looked up as a drawable. getIdentifier returns 0 when no such resource exists;
     * -1 comes back only if the lookup throws.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName) {
        Log.d("TAGL", "getResourceId Country Name:" + pVariableName);
        pVariableName = pVariableName.toLowerCase();

        // "do" is a reserved word, so that flag resource is named "doo"
        if (pVariableName.equals("do")) {
            pVariableName = "doo";
        }
        try {
            return mContext.getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Asks the Graph API picture edge for userId using the current access token. redirect=false
     * requests a JSON description of the picture instead of the image bytes, and type=small
     * selects the small size. The request runs asynchronously; the callback checks the response
     * and its JSON for null before reading data, and logs JSON errors.
     */
    void setFBProfileImageUrl(final ProfileImageView imageView, String userId) {
        GraphRequest request = GraphRequest.newGraphPathRequest(
                AccessToken.getCurrentAccessToken(),
                "/" + userId + "/picture",
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {
                        if (response != null) {
                            JSONObject jsonObject = response.getJSONObject();
                            if (jsonObject != null) {
                                Log.d("TAG", jsonObject.toString());
                                try {
                                    JSONObject obj = jsonObject.getJSONObject("data");
                                    obj.getString("url");
                                } catch (JSONException e) {
                                    Log.d("TAG", "Json Error");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                });
        Bundle parameters = new Bundle();
        parameters.putBoolean("redirect", false);
        parameters.putString("type", "small");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Amounts below 1000 are returned as plain numbers. Otherwise exp is the whole power of 1000
     * below amount and also picks the suffix letter. For example, 2,500,000 gives a log ratio of
     * 2.13, so exp is 2, 2500000 / 1000^2 = 2.50 and the letter is M, giving "2.50M". Because
     * amount is an int, exp is at most 3, which is B.
     */
    String getCoinTextOfAmount(int amount) {
        if (amount < 1000) {
            return amount + "";
        }
        int exp = (int) (Math.log(amount) / Math.log(1000));
        return String.format("%.2f%c",
                amount / Math.pow(1000, exp),
                ("KMBTPE").charAt(exp - 1));
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById; bgImgView is not cached and
     * is looked up on every call.
     */
    private static class ViewHolder {
        TextView userPosition;
        ProfileImageView userImg;
        TextView userName;
        ImageView userFlagImg;
        TextView userCoin;
    }

}
