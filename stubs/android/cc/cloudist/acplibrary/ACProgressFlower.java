// Stand-in for ACProgressLite (cc.cloudist.acplibrary): the flower progress hud, here a Dialog
// holding a ProgressBar in the theme colour.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Window;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Context context, int themeColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(themeColor));
        setContentView(progressBar);
    }

    public static class Builder {

        private final Context context;
        private int themeColor = Color.WHITE;

        public Builder(Context context) {
            this.context = context;
        }

        // The petal direction, background alpha, text and fade colour have no ProgressBar
        // counterpart.
        public Builder direction(int direction) {
            return this;
        }

        public Builder themeColor(int themeColor) {
            this.themeColor = themeColor;
            return this;
        }

        public Builder bgAlpha(float bgAlpha) {
            return this;
        }

        public Builder text(String text) {
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(context, themeColor);
        }
    }
}
