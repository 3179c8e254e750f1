/*
 * Animates one map marker along a path of points by splitting the path into one
 * CBaiduMarkerAnimationTask per pair of adjacent points. startAnimation first builds the tasks in
 * path order, giving each a share of the total duration in proportion to its segment's length. It
 * links each task to the one after it and then runs only the first task, so every later segment
 * starts when the previous one ends. The nested Builder collects the same six values and passes
 * them to the constructor.
 */
package ctrip.android.map.baidu;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * description:路线动画主要管理类
 * <p>
 */
public class CBaiduMarkerAnimationManager {

    private CBaiduMapView mMapView;//CBaiduMapView对象
    private CBaiduMarker mMarker;//执行动画的对象
    private MarkerAnimationExecuteListener mAnimationListener;
    private List<LatLng> mLatLngList;
    private List<Integer> mAngleList;
    private int mDuration;
    /**
     * Holds the segment tasks in path order, so entry i moves the marker from point i to point
     * i+1.
     */
    private List<CBaiduMarkerAnimationTask> mTasks = new ArrayList<>();

    public CBaiduMarkerAnimationManager(CBaiduMapView mapView,
                                        CBaiduMarker marker,
                                        MarkerAnimationExecuteListener animationListener,
                                        List<LatLng> latLngList,
                                        List<Integer> angleList,
                                        int duration) {
        mMapView = mapView;
        mMarker = marker;
        mAnimationListener = animationListener;
        mLatLngList = latLngList;
        mAngleList = angleList;
        mDuration = duration;
    }

    /**
     * The angle list is read at the same indices as the point list, including i+1, so it must have
     * at least as many entries as there are points. A single point passes the guard but builds no
     * tasks, because both loops run size-1 times.
     */
    private void buildTasks() {
        if (mMarker == null || mLatLngList == null || mLatLngList.size() == 0
                || mAngleList == null || mAngleList.size() == 0) {
            return;
        }
        // Summed first so that each segment's share of mDuration can be worked out in the second
        // loop.
        double totalDistance = 0;
        for (int i = 0; i < (mLatLngList.size() - 1); i++) {
            totalDistance += DistanceUtil.getDistance(mLatLngList.get(i), mLatLngList.get(i + 1));
        }
        for (int i = 0; i < (mLatLngList.size() - 1); i++) {
            double distance = DistanceUtil.getDistance(mLatLngList.get(i), mLatLngList.get(i + 1));
            // Example: segments of 100 m and 200 m with mDuration 6000 give 2000 and 4000. If
            // every point is the same, 0/0 is NaN and intValue turns it into 0 for each segment.
            double duration = mDuration * (distance / totalDistance);
            // Negative angles are shifted into the 0 to 360 range, so -90 becomes 270; 0 to 360 is
            // the range the task fields are noted to hold.
            CBaiduMarkerAnimationTask task = new CBaiduMarkerAnimationTask.Builder()
                    .setTargetMarker(mMarker.getMarker())
                    .setStartCoordinate(mLatLngList.get(i))
                    .setEndCoordinate(mLatLngList.get(i + 1))
                    .setDuration(Double.valueOf(duration).intValue())
                    .setStartAngle(mAngleList.get(i) < 0 ? mAngleList.get(i) + 360 : mAngleList.get(i))
                    .setEndAngle(mAngleList.get(i + 1) < 0 ? mAngleList.get(i + 1) + 360 : mAngleList.get(i + 1))
                    .setmListener(new MarkerAnimationExecuteListener() {
                        @Override
                        public void onAnimationStart() {

                        }

                        // Every task gets this wrapper, but a task calls it only when it has no
                        // next task, so the caller's listener hears about the end once, after the
                        // last segment.
                        @Override
                        public void onAnimationFinish() {
                            if (mAnimationListener != null) {
                                mAnimationListener.onAnimationFinish();
                            }
                        }
                    }).build();
            // A task cannot be given its successor at build time because the successor does not
            // exist yet, so the previous task is linked here once this one is built.
            if(i > 0 && mTasks.get(i-1) != null){
                mTasks.get(i-1).setNextTask(task);

            }
            mTasks.add(task);
        }
    }


    /**
     * Running only the first task is enough, since each task starts its successor from its own end
     * callback.
     */
    private void startTasks() {
        if (mTasks != null && mTasks.size() > 0) {
            mTasks.get(0).execute();
        }
    }

    /**
     * buildTasks must run before startTasks, which only reads mTasks; the guards make this a no-op
     * for missing input.
     */
    public void startAnimation() {
        buildTasks();
        startTasks();
    }




    //==========================================Builder============================================
    public static class Builder {

        private CBaiduMapView mMapView;//CBaiduMapView对象
        private CBaiduMarker mMarker;//执行动画的对象
        private MarkerAnimationExecuteListener mAnimationListener;
        private List<LatLng> mLatLngList;
        private List<Integer> mAngleList;
        private int mDuration;

        /**
         * Package-private, so only code in this package can create a Builder.
         */
        Builder() {
        }

        public CBaiduMarkerAnimationManager build() {
            return new CBaiduMarkerAnimationManager(mMapView, mMarker, mAnimationListener, mLatLngList, mAngleList, mDuration);
        }

        public Builder setMapView(CBaiduMapView mapView) {
            mMapView = mapView;
            return this;
        }

        public Builder setMarker(CBaiduMarker marker) {
            mMarker = marker;
            return this;
        }

        public Builder setAnimationListener(MarkerAnimationExecuteListener animationListener) {
            mAnimationListener = animationListener;
            return this;
        }

        public Builder setLatLngList(List<LatLng> latLngList) {
            mLatLngList = latLngList;
            return this;
        }

        public Builder setAngleList(List<Integer> angleList) {
            mAngleList = angleList;
            return this;
        }

        public Builder setDuration(int duration) {
            mDuration = duration;
            return this;
        }

    }
}
