package ctrip.android.map.baidu;

/** Told when a marker move animation starts and when it has finished. */
public interface MarkerAnimationExecuteListener {
    void onAnimationStart();

    void onAnimationFinish();
}
