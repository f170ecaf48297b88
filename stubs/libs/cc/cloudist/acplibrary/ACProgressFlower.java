// Stand-in for the ACProgressLite library (cc.cloudist.acplibrary): a progress Dialog that shows
// a spinner and its text (in themeColor) inside a small dark rounded box (fadeColor). Views are built in code.
package cc.cloudist.acplibrary;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ACProgressFlower extends Dialog {

    ACProgressFlower(Builder b) {
        super(b.context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = b.context.getResources().getDisplayMetrics().density;
        int pad = (int) (16 * dp);

        GradientDrawable box = new GradientDrawable();
        box.setColor(b.fadeColor);
        box.setCornerRadius(12 * dp);

        LinearLayout root = new LinearLayout(b.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        root.setPadding(pad, pad, pad, pad);
        root.setMinimumWidth((int) (120 * dp));
        root.setBackground(box);
        root.addView(new ProgressBar(b.context));
        if (b.text != null) {
            TextView tv = new TextView(b.context);
            tv.setText(b.text);
            tv.setTextColor(b.themeColor);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(0, pad / 2, 0, 0);
            root.addView(tv);
        }
        setContentView(root);
        if (getWindow() != null) getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setCanceledOnTouchOutside(false);
    }

    public static class Builder {
        final Context context;
        int direction = ACProgressConstant.DIRECT_CLOCKWISE;
        int themeColor = Color.WHITE;
        int fadeColor = Color.DKGRAY;
        String text;

        public Builder(Context context) { this.context = context; }

        /** Spin direction; kept for API compatibility (the stand-in uses the platform spinner). */
        public Builder direction(int direction) { this.direction = direction; return this; }

        public Builder themeColor(int color) { this.themeColor = color; return this; }

        public Builder text(String text) { this.text = text; return this; }

        public Builder fadeColor(int color) { this.fadeColor = color; return this; }

        public ACProgressFlower build() { return new ACProgressFlower(this); }
    }
}
