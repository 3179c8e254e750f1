/*
 * Runs one step of a marker animation: it moves a Baidu Marker from a start coordinate to an end
 * coordinate and turns it from a start angle to an end angle over one shared duration. execute
 * puts a Transformation and a RotateAnimation into an AnimationSet, installs the set on the marker
 * and starts it. When the set ends, the task either posts nextTask.execute() to the UI thread or,
 * if it is the last step, calls its listener's onAnimationFinish. Steps form a singly linked chain
 * through nextTask, which is set through the Builder or later through setNextTask.
 */
package ctrip.android.map.baidu;

import com.baidu.mapapi.animation.Animation;
import com.baidu.mapapi.animation.AnimationSet;
import com.baidu.mapapi.animation.RotateAnimation;
import com.baidu.mapapi.animation.Transformation;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;

import ctrip.foundation.util.threadUtils.ThreadUtils;

/**
 * <pre>
 * description: 单个动画执行的任务
 * <p>
 */
public class CBaiduMarkerAnimationTask {
    private Marker targetMarker;
    private LatLng startCoordinate;
    private LatLng endCoordinate;

    //角度[0,360]
    private float startAngle;
    private float endAngle;

    //平移动画执行时间
    private int duration;

    /**
     * The step to run when this one ends; null marks the last step of the chain.
     */
    private CBaiduMarkerAnimationTask nextTask;

    /**
     * Called only from the last step, when nextTask is null.
     */
    private MarkerAnimationExecuteListener mListener;

    public CBaiduMarkerAnimationTask() {
    }

    public CBaiduMarkerAnimationTask(Marker targetMarker,
                                     LatLng startCoordinate,
                                     LatLng endCoordinate,
                                     float startAngle,
                                     float endAngle,
                                     int duration,
                                     CBaiduMarkerAnimationTask nextTask,
                                     MarkerAnimationExecuteListener listener
    ) {
        this.targetMarker = targetMarker;
        this.startCoordinate = startCoordinate;
        this.endCoordinate = endCoordinate;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.duration = duration;
        this.nextTask = nextTask;
        this.mListener = listener;
    }


    /**
     * Returns without animating and without calling any listener when a marker or coordinate is
     * missing, so the chain stops at this step and no finish event is sent.
     */
    public void execute() {
        if (targetMarker == null || startCoordinate == null || endCoordinate == null) {
            return;
        }

        AnimationSet translateAniSet = new AnimationSet();

        //平移动画
        Transformation translateAni = new Transformation(startCoordinate, endCoordinate);
        // The move, the turn and the set all use the same duration, so the marker reaches its end
        // position and its end angle together.
        translateAni.setDuration(duration);

        //角度动画
        RotateAnimation rotateAnimation = new RotateAnimation(startAngle, endAngle);
        rotateAnimation.setDuration(duration);

        //平移与旋转同时执行
        translateAniSet.setAnimatorSetMode(0);
        translateAniSet.setDuration(duration);
        translateAniSet.addAnimation(translateAni);
        translateAniSet.addAnimation(rotateAnimation);
        translateAniSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart() {

            }

            @Override
            public void onAnimationEnd() {
                // The next step is posted to the UI thread instead of being called directly, so
                // its execute runs there whatever thread the animation-end event comes from.
                if (nextTask != null) {
                    ThreadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            nextTask.execute();
                        }
                    });
                } else {
                    if (mListener != null) {
                        mListener.onAnimationFinish();
                    }
                }
            }

            @Override
            public void onAnimationCancel() {

            }

            @Override
            public void onAnimationRepeat() {

            }
        });

        // The set is installed before startAnimation is called, because starting runs whatever
        // animation the marker holds at that moment.
        targetMarker.setAnimation(translateAniSet);
        targetMarker.startAnimation();
    }

    /**
     * Lets a step be linked after it has been built, which is how the manager chains steps that
     * are created in order.
     */
    public void setNextTask(CBaiduMarkerAnimationTask nextTask){
        this.nextTask = nextTask;
    }


    //==========================================Builder============================================
    public static class Builder {

        private Marker targetMarker;
        private LatLng startCoordinate;
        private LatLng endCoordinate;

        //角度[0,360]
        private float startAngle;
        private float endAngle;

        //平移动画执行时间
        private int duration;

        private CBaiduMarkerAnimationTask nextTask;

        private MarkerAnimationExecuteListener mListener;

        /**
         * Any value not set stays at its Java default: null for objects and 0 for the angles and
         * the duration.
         */
        public CBaiduMarkerAnimationTask build() {
            return new CBaiduMarkerAnimationTask(targetMarker, startCoordinate, endCoordinate, startAngle, endAngle, duration, nextTask, mListener);
        }

        public Builder setTargetMarker(Marker marker) {
            targetMarker = marker;
            return this;
        }

        public Builder setStartCoordinate(LatLng startCoordinate) {
            this.startCoordinate = startCoordinate;
            return this;
        }

        public Builder setEndCoordinate(LatLng endCoordinate) {
            this.endCoordinate = endCoordinate;
            return this;
        }

        public Builder setStartAngle(float startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(float endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public Builder setNextTask(CBaiduMarkerAnimationTask nextTask) {
            this.nextTask = nextTask;
            return this;
        }

        public Builder setmListener(MarkerAnimationExecuteListener listener) {
            this.mListener = listener;
            return this;
        }

    }

}
