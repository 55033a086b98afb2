// Stand-in for the ad network, a service that can't be had here. Its banner is a plain placeholder
// bar with the word "Ad"; it never has an interstitial, so none shows.
package adnetwork;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class AdNetwork {
    public static View banner(Context context) {
        TextView bar = new TextView(context);
        bar.setText("Ad");
        bar.setGravity(Gravity.CENTER);
        bar.setTextColor(Color.BLACK);
        bar.setBackgroundColor(Color.LTGRAY);
        return bar;
    }

    public static boolean showInterstitial() {
        return false;
    }
}
