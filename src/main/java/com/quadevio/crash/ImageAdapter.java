/*
 * Feeds the chat screen's emoji grid from Constants.emojiImages: the count, item and id all follow
 * that table by position, so a grid index is an emoji index. Cells are built once and reused when
 * the grid passes one back, so each call only sets the picture.
 */
package com.quadevio.crash;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * The emoji grid of ChatActivity: item i shows Constants.emojiImages[i].
 */
public class ImageAdapter extends BaseAdapter {
    private final Context mContext;
    private final float fdensity;

    public ImageAdapter(Context context, float density) {
        mContext = context;
        fdensity = density;
    }

    @Override
    public int getCount() {
        return Constants.emojiImages.length;
    }

    @Override
    public Object getItem(int position) {
        return Constants.emojiImages[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(mContext);
            // The side is 50 scaled by the screen density and cast down to whole pixels: at
            // density 2.0 each cell is 100 by 100.
            imageView.setLayoutParams(new AbsListView.LayoutParams((int) (50 * fdensity), (int) (50 * fdensity)));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        }
        imageView.setImageResource(Constants.emojiImages[position]);
        return imageView;
    }
}
