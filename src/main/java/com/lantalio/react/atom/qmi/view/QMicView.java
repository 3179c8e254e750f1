/*
 * Stacks two children centred in a RelativeLayout: a 100 dp CircleWaveView and an 80 dp
 * FluctuateView, which is added after it and so drawn on top. start and stop drive both children
 * together, and the circle is visible only while started.
 */
package com.lantalio.react.atom.qmi.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.lantalio.react.R;
import com.lantalio.react.atom.qmi.util.QmiUtils;

public class QMicView extends RelativeLayout {

    private CircleWaveView circleWaveView = null;
    private FluctuateView fluctuateView = null;

    public QMicView(Context context) {
        super(context);

        circleWaveView = initCircleWaveView(context);
        fluctuateView = initFluctuateView(context);

        int circleOutsideSize = QmiUtils.dp2px(context, 100);
        LayoutParams layoutOutsideParams = new LayoutParams(circleOutsideSize, circleOutsideSize);
        // -1 is RelativeLayout.TRUE, which turns the centring rule on.
        layoutOutsideParams.addRule(CENTER_IN_PARENT, -1);
        addView(circleWaveView, layoutOutsideParams);

        int circleInsideSize = QmiUtils.dp2px(context, 80);
        LayoutParams layoutInParams = new LayoutParams(circleInsideSize, circleInsideSize);
        layoutInParams.addRule(CENTER_IN_PARENT, -1);
        addView(fluctuateView, layoutInParams);

    }

    private CircleWaveView initCircleWaveView(Context context) {
        CircleWaveView circleView = new CircleWaveView(context);
        // Hidden until start, so only the microphone image shows at first.
        circleView.setVisibility(INVISIBLE);
        return circleView;
    }

    private FluctuateView initFluctuateView(Context context) {
        FluctuateView fluctuateView = new FluctuateView(context);
        // Same drawable that FluctuateView.stop sets, so the view looks the same before the first
        // start and after any stop.
        fluctuateView.setImageResource(R.drawable.pub_react_mic_nolisten);
        return fluctuateView;
    }

    public void start() {
        circleWaveView.start();
        circleWaveView.setVisibility(VISIBLE);

        fluctuateView.start();
    }

    public void stop() {
        circleWaveView.stop();
        circleWaveView.setVisibility(INVISIBLE);

        fluctuateView.stop();
    }

}
