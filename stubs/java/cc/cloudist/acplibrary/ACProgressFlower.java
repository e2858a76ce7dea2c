/*
 * Stand-in for cc.cloudist.acplibrary.ACProgressFlower (ACProgressLite library, not served).
 * A plain modal Dialog holding an indeterminate ProgressBar on the fadeColor; the Builder takes the
 * options the app sets (direction and themeColor change nothing on the plain spinner).
 */
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class ACProgressFlower extends Dialog {

    private ACProgressFlower(Builder builder) {
        super(builder.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        LinearLayout box = new LinearLayout(builder.context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int pad = (int) (16 * builder.context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        // The fade colour fills the box behind the spinner here; in the library it is the colour
        // the flower's petals fade to.
        box.setBackgroundColor(builder.fadeColor);
        box.addView(new ProgressBar(builder.context));
        setContentView(box);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public static class Builder {
        private final Context context;
        private int fadeColor = Color.DKGRAY;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Ignored in this stub; the library uses it to set which way the petals turn.
         */
        public Builder direction(int direction) {
            return this;
        }

        /**
         * Ignored here, unlike the library, where it colours the petals.
         */
        public Builder themeColor(int themeColor) {
            return this;
        }

        public Builder fadeColor(int fadeColor) {
            this.fadeColor = fadeColor;
            return this;
        }

        public ACProgressFlower build() {
            return new ACProgressFlower(this);
        }
    }
}
