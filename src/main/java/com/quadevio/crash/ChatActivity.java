/*
 * Shows a panel that slides in from the right offering a list of text messages or an emoji grid,
 * and returns the choice to the calling activity. onCreate restores the last mode from the
 * preferences store named enter. The two mode buttons swap the visible view and save the mode.
 * Every way out goes through finishWithAnimation, which slides the panel away and then finishes
 * with an extra named buttonPassed: a list position, an emoji position plus 100, or -1 for closing
 * without a choice.
 */
package com.quadevio.crash;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class ChatActivity extends Activity {
    ArrayAdapter<String> adapter;
    /**
     * Passed to setResult as the result code, in place of RESULT_OK.
     */
    final int CHAT_ACTIVITY = 13;
    /**
     * Milliseconds for both slides; finishWithAnimation also waits this long before finishing.
     */
    int SHOWING_ANIMATION_TIME = 250;
    Point mainViewSize;
    RelativeLayout chatBgContainer;
    /**
     * Turns the 310 dp and 305 dp offsets into pixels, so 310 dp is 620 px at density 2.
     */
    float fdensity;
    final int CHAT = 0;
    final int EMOJI = 1;
    int selectedMode = CHAT;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Touches outside the window do not close it; onTouchEvent handles presses on the
        // right-hand area instead.
        this.setFinishOnTouchOutside(false);
        chatBgContainer = (RelativeLayout) findViewById(R.id.chatBgContainer);
        mainViewSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(mainViewSize);
        fdensity = getResources().getDisplayMetrics().density;

//INITIALIZE CHAT
        ListView listView = (ListView) findViewById(R.id.chatListView);

//INITIALIZE EMOJI
        GridView emojiGridView = (GridView) findViewById(R.id.emojiGridView);
        //LOAD DATA
        SharedPreferences sharedPreferences = getSharedPreferences("enter", MODE_PRIVATE);
        // Defaults to the text list when no mode has been saved.
        selectedMode = sharedPreferences.getInt("selectedMode", CHAT);
        if(selectedMode==CHAT) {
            listView.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.textSelectBtn)).setBackgroundResource(R.drawable.chat_text_selected);
            ((Button) findViewById(R.id.emojiSelectBtn)).setBackgroundResource(R.drawable.chat_emoji_deselected);
        }else
        {
            emojiGridView.setVisibility(View.VISIBLE);
            ((Button) findViewById(R.id.textSelectBtn)).setBackgroundResource(R.drawable.chat_text_deselected);
            ((Button) findViewById(R.id.emojiSelectBtn)).setBackgroundResource(R.drawable.chat_emoji_selected);
        }
        // DEFINE CALLBACK FOR CHAT LIST VIEW
        adapter=new ArrayAdapter<String>(this,R.layout.chat_listview_item, R.id.chatListViewItem, Constants.chatStringList);
        // Rows show Constants.chatStringList, so a row's position is its index in that list and is
        // returned unchanged.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                finishWithAnimation(position);
            }
        });

        //SET UP EMOJI
        emojiGridView.setAdapter(new ImageAdapter(ChatActivity.this,fdensity));
        emojiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                // Adding 100 puts emoji results at 100 and above, above any text row index while
                // the list has fewer than 100 entries.
                finishWithAnimation(position+100);
            }
        });
        // SLIDE-IN ANIMATION
        chatBgContainer.setTranslationX(310*fdensity);
        // Starts 310 dp to the right and slides to 0 over 250 ms.
        chatBgContainer.animate().translationX(0) .setDuration(SHOWING_ANIMATION_TIME);

    }
    // callBack ON CLICK LISTENERS
    public void textSelectBtnClicked(View view)
    {
        // Returns early when text mode is already shown, so repeated taps neither restyle the
        // buttons nor rewrite the preference.
        if(selectedMode==CHAT)
            return;
        Log.d("TAG","textSelectBtnClicked");
        selectedMode = CHAT;
        ((Button) findViewById(R.id.textSelectBtn)).setBackgroundResource(R.drawable.chat_text_selected);
        ((Button) findViewById(R.id.emojiSelectBtn)).setBackgroundResource(R.drawable.chat_emoji_deselected);
        ((ListView) findViewById(R.id.chatListView)).setVisibility(View.VISIBLE);
        ((GridView) findViewById(R.id.emojiGridView)).setVisibility(View.INVISIBLE);
// STORE DATA
        SharedPreferences sharedPreferences = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("selectedMode", CHAT);
        // commit writes synchronously, so the mode is stored before the next onCreate reads it.
        editor.commit();
    }
    public void emojiSelectBtnClicked(View view)
    {
        // Returns early when emoji mode is already shown, the same way as the text button.
        if(selectedMode==EMOJI)
            return;
        Log.d("TAG","emojiSelectBtnClicked");
        selectedMode = EMOJI;
        ((Button) findViewById(R.id.textSelectBtn)).setBackgroundResource(R.drawable.chat_text_deselected);
        ((Button) findViewById(R.id.emojiSelectBtn)).setBackgroundResource(R.drawable.chat_emoji_selected);
        ((ListView) findViewById(R.id.chatListView)).setVisibility(View.INVISIBLE);
        ((GridView) findViewById(R.id.emojiGridView)).setVisibility(View.VISIBLE);
// STORE DATA
        SharedPreferences sharedPreferences = getSharedPreferences("enter", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("selectedMode", EMOJI);
        editor.commit();
    }
    public void crossBtnClicked(View view)
    {
        // Closes with -1, the same code as a press on the right-hand area.
        finishWithAnimation(-1);
    }
    // FINISH ACTIVITY
    void finishWithAnimation(final int returnCode)
    {
        // ANIMATION
        chatBgContainer.animate().translationX(305*fdensity).setDuration(SHOWING_ANIMATION_TIME);
        // Delays setResult and finish by the animation time so the slide-out plays first; the
        // Handler created here runs the task on the creating thread's looper.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //PASS RETURN VALUE TO CALLER
                Intent intent = new Intent();
                Bundle b = new Bundle();
                b.putInt("buttonPassed", returnCode);
                intent.putExtras(b);
                setResult(CHAT_ACTIVITY, intent);
                finish();
            }
        }, SHOWING_ANIMATION_TIME);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN counts. A press beyond 310 dp from the left edge, such as one past 930
        // px at density 3, closes with -1. Every touch is consumed by returning true.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                int x = (int) event.getX();
                if (x > 310 * fdensity)
                    finishWithAnimation(-1);
                break;
        }
        return true;
    }

    //BLOCK FINISH ACTIVITY ON BACK BUTTON PRESED
    @Override
    public void onBackPressed() {
    }
}
