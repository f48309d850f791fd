// Stand-in for the ironSource LevelPlay SDK's banner container view (obfuscated a6).
package com.ironsource;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class a6 extends FrameLayout {
    /** The banner's inner view: what it presents, and its destroy notice. */
    public interface Presenter {
        View getPresentingView();

        void a(String instanceName, String instanceId);
    }

    public Presenter a;

    public a6(Context context) {
        super(context);
    }
}
