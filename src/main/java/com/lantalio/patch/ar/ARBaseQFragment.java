/*
 * Shows an AR overlay that points the user toward one target location. A camera preview fills the
 * root, a PointerSurfaceView draws on top, and an inflated content view slides across the screen
 * as the device turns. After onActivityCreated, a subclass calls setContentView with the current
 * and target locations; that builds the camera and GL views, reads the screen size and computes
 * the target bearing. Orientation-sensor events, registered in onResume, then toggle the left and
 * right hint views and set the content view's margins, and each positioning pass reports through
 * isMoveBodyAllInScreen whether the whole view lies on screen.
 */
package com.lantalio.patch.ar;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.R;
import com.lantalio.patch.camera.CameraSurfaceView;

import java.util.ArrayList;
import java.util.List;

public abstract class ARBaseQFragment extends Only4ARQFragment implements SensorEventListener {

    /**
     * Heading and pitch from the last event that passed the 0.5 degree change filter in
     * onSensorChanged.
     */
    private float lastDegree;
    private float lastYAxis;
    private SensorManager mSensorManager;
    private FrameLayout rootView;

    /**
     * True until the first orientation event, which rotates the pointer even if the change filter
     * would skip that event.
     */
    private boolean isFist = true;
    float angle;//目的点相对当前位置的夹角
    /**
     * Bearing of the target relative to the heading, folded into 0–180 on either side; it is only
     * used to choose which hint view to show.
     */
    float tempResult = 0;
    /**
     * Margins last applied to specificView; a branch that hides the view leaves them unchanged for
     * the next event.
     */
    private int marginLeft;
    private int marginTop;

    FrameLayout specificView; //bind内容视图
    /**
     * Measured size of the content view, fixed in setContentView and used both to centre it and to
     * test whether it fits on screen.
     */
    int specificViewWidth;
    int specificViewHeight;

    /**
     * Display size in pixels, read in realSetContent and zero until then.
     */
    int screenWidth;
    int screenHeight;


    private LinearLayout leftAreall;

    private PointerSurfaceView mGLSurfaceView;
    private View leftView;
    private View rightView;

    private FrameLayout actionView;
    private CameraSurfaceView cameraPreview;
    private Activity mActivity;
    private View contentView;
    /**
     * Set once content has been measured and sized; onSensorChanged moves specificView only after
     * this.
     */
    private boolean isAddFinish = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.pub_pat_ar_view, container, false);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These lookups need the layout inflated in onCreateView, and they must run before any
        // setContentView or setActionView call, since those use specificView, rootView and
        // actionView.
        rootView = (FrameLayout) contentView.findViewById(R.id.pub_pat_root);
        specificView = (FrameLayout) contentView.findViewById(R.id.pub_pat_move_body);
        leftView = contentView.findViewById(R.id.pub_pat_leftview);
        rightView = contentView.findViewById(R.id.pub_pat_rightview);
        actionView = (FrameLayout) contentView.findViewById(R.id.pub_pat_action_content);

        leftAreall = (LinearLayout) contentView.findViewById(R.id.pub_pat_ll_left_area);
        // The fragment handles this click itself; onClick finishes the activity for this area.
        leftAreall.setOnClickListener(this);
    }

    public View setActionView(int actionView) {
        // Inflated with no parent, so the layout root's layout_ attributes are dropped and
        // actionView gives it default FrameLayout params.
        View mActionView = mActivity.getLayoutInflater().inflate(actionView, null);
        this.actionView.addView(mActionView);
        return mActionView;
    }

    public void setActionView(View actionView) {
        // A null view is ignored rather than added.
        if (actionView == null) {
            return;
        }
        this.actionView.addView(actionView);
    }

    public View setContentView(int contentViewId, Location currLocation, Location targetLocation) {
        // Must run before measuring: it sets screenWidth, which bounds the measure specs, and it
        // adds the camera and GL views.
        realSetContent(currLocation, targetLocation);
        View contentView = mActivity.getLayoutInflater().inflate(contentViewId, null);
        specificView.addView(contentView);
        // Both specs are AT_MOST with screenWidth, so the content keeps its own size up to that
        // bound; for example, a 300 by 150 view on a 1080-wide screen fixes specificView at 300 by
        // 150 for later positioning.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.AT_MOST));
        specificViewWidth = contentView.getMeasuredWidth();
        specificViewHeight = contentView.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(specificViewWidth, specificViewHeight);
        specificView.setLayoutParams(params);
        isAddFinish = true;
        return contentView;
    }

    public void setContentView(View contentView, Location currLocation, Location targetLocation) {
        // Same steps as the resource-id overload, for a view the caller has already built.
        realSetContent(currLocation, targetLocation);
        specificView.addView(contentView);
        contentView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(screenWidth,
                View.MeasureSpec.AT_MOST));
        specificViewWidth = contentView.getMeasuredWidth();
        specificViewHeight = contentView.getMeasuredHeight();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(specificViewWidth, specificViewHeight);
        specificView.setLayoutParams(params);
        isAddFinish = true;
    }

    private void realSetContent(Location currLocation, Location targetLocation) {
        // With either location missing, the activity is finished and nothing is created, so
        // mGLSurfaceView and mSensorManager stay null.
        if (currLocation == null || targetLocation == null) {
            getActivity().finish();
            return;
        }
        List<Location> locationList = new ArrayList<Location>();
        locationList.add(targetLocation);
        // The pointer view gets the current position and a one-element list holding the target.
        mGLSurfaceView = new PointerSurfaceView(mActivity, currLocation, locationList);
        mGLSurfaceView.requestFocus();
        mGLSurfaceView.setFocusableInTouchMode(true);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        cameraPreview = new CameraSurfaceView(mActivity);
        // The GL view is added after the camera preview, so within rootView it is stacked above
        // it.
        rootView.addView(cameraPreview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootView.addView(mGLSurfaceView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mSensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        // Bearing from the current to the target location; onSensorChanged compares it with the
        // azimuth, and its branches expect a value from 0 to 360.
        angle = Utils.getAngle(currLocation.getLatitude(), currLocation.getLongitude(), targetLocation.getLatitude(), targetLocation.getLongitude());
    }

    @Override
    public void onResume() {
        super.onResume();
        // mGLSurfaceView and mSensorManager are only assigned in realSetContent, so setContentView
        // with both locations must have run before the fragment resumes.
        mGLSurfaceView.onResume();
        // The listener is removed again in onPause, so sensor events arrive only while the
        // fragment is resumed.
        mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    public void onPause() {
        super.onPause();
        mGLSurfaceView.onPause();
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Events are dropped until the pointer view exists.
        if (null == mGLSurfaceView) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // For the orientation sensor, values[0] is the azimuth in degrees from north and
            // values[1] is the pitch.
            float degree = event.values[0];
            float updown = event.values[1];
            // lastYAxis is still 0 on the first event, so the filter below also passes then if the
            // pitch differs from 0 by more than 0.5.
            if (isFist) {
                mGLSurfaceView.setZAngle(-degree);
                lastDegree = degree;
                isFist = false;
            }

            // Changes of 0.5 degree or less on both axes end the event here, skipping the hint and
            // margin updates too.
            if (Math.abs(lastDegree - degree) > 0.5 || Math.abs(lastYAxis - updown) > 0.5) {
                mGLSurfaceView.setZAngle(-degree);
                lastDegree = degree;
                lastYAxis = updown;
            } else {
                return;
            }
            // Bearing of the target clockwise from the heading. With angle 90 and degree 10 this
            // gives 440, reduced to 80, so the right hint shows. With angle 10 and degree 90 it
            // gives 280, folded below to 80, so the left hint shows.
            tempResult = angle + 360 - degree;
            if (tempResult > 360) {
                tempResult = tempResult % 360;
            }
            // Up to 45 degrees to the right or 50 to the left counts as ahead and hides both
            // hints. A result of exactly 360, when the heading equals the bearing, folds to 0 and
            // also hides them.
            if (tempResult <= 180) {
                if (tempResult <= 45) {
                    leftView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                } else {
                    rightView.setVisibility(View.VISIBLE);
                    leftView.setVisibility(View.GONE);
                }
            } else {
                tempResult = 360 - tempResult;
                if (tempResult <= 50) {
                    leftView.setVisibility(View.GONE);
                    rightView.setVisibility(View.GONE);
                } else {
                    leftView.setVisibility(View.VISIBLE);
                    rightView.setVisibility(View.GONE);
                }
            }

            // Hints are updated even before content is added, but positioning needs the measured
            // size.
            if (!isAddFinish) {
                return;
            }

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) specificView.getLayoutParams();
            if (layoutParams == null) {
                return;
            }

            if (Math.abs(updown) < 45) {
                int offset = (int) (screenHeight * (Math.abs(updown) - 45) / 90);
                if (offset >= specificViewHeight) {
                    specificView.setVisibility(View.GONE);
                    isMoveBodyAllInScreen(false);
                    return;
                }
                marginTop = -offset;
            }
            // Pitch maps linearly to the top margin: 45 degrees gives 0 and 90 gives half the
            // screen height. For example, screenHeight 1920 and pitch magnitude 60 give 320. Below
            // 45 the margin is negative and the view moves up.
            marginTop = (int) (screenHeight * (Math.abs(updown) - 45) / 90);
            // Bearings from 45 to 315 have a ±45 degree window that does not cross north, so the
            // plain difference decides visibility.
            if (angle >= 45 && angle <= 315) {
                if (Math.abs(degree - angle) <= 45) {
                    specificView.setVisibility(View.VISIBLE);
                    if (degree >= angle) {
                        // The view is centred when degree equals angle and shifts (screenWidth +
                        // specificViewWidth) / 2 per 45 degrees, so at the window edge it has just
                        // left the screen. With width 1080, view 200, angle 90 and degree 100 this
                        // gives 440 - 640 * 10 / 45, truncated to 297. Turning past the target
                        // moves the view left.
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 - (screenWidth + specificViewWidth) / 2 * (degree - angle) / 45);
                    } else if (degree < angle) {
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 + (screenWidth + specificViewWidth) / 2 * (angle - degree) / 45);
                    }
                    layoutParams.setMargins(marginLeft, marginTop, 0, layoutParams.bottomMargin);
                    specificView.setLayoutParams(layoutParams);
                } else {
                    specificView.setVisibility(View.GONE);
                }
            } else if (angle >= 0 && angle < 45) {
                // Bearings below 45 have a window that wraps past 360, so headings from 360 - (45
                // - angle) up to 360 also count.
                if ((degree >= 0 && degree <= angle + 45) || (degree <= 360 && degree >= 360 - (45 - angle))) {
                    specificView.setVisibility(View.VISIBLE);
                    if (degree >= angle && degree <= angle + 45) {
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 - (screenWidth + specificViewWidth) / 2 * (degree - angle) / 45);
                    } else if ((degree >= 0 && degree < angle)) {
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 + (screenWidth + specificViewWidth) / 2 * (angle - degree) / 45);
                    } else {
                        // Heading in the wrapped range: the offset is 360 - degree + angle, so
                        // angle 10 and degree 350 give 20 degrees, and the view moves right to
                        // about 724 on the screen above.
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 + (screenWidth + specificViewWidth) / 2 * (360 - degree + angle) / 45);
                    }
                    layoutParams.setMargins(marginLeft, marginTop, 0, layoutParams.bottomMargin);
                    specificView.setLayoutParams(layoutParams);
                } else {
                    specificView.setVisibility(View.GONE);
                }
            } else if (angle <= 360 && angle > 315) {
                // Mirror of the case above for bearings over 315, whose window wraps past 0
                // instead.
                if ((degree <= 360 && degree >= angle - 45) || (degree >= 0 && degree <= 45 - (360 - angle))) {
                    specificView.setVisibility(View.VISIBLE);
                    if ((degree <= angle && degree >= angle - 45)) {
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 + (screenWidth + specificViewWidth) / 2 * (angle - degree) / 45);
                    } else if (degree > angle && degree <= 360) {
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 - (screenWidth + specificViewWidth) / 2 * (degree - angle) / 45);
                    } else {
                        // Heading just past north: the offset is 360 - angle + degree, so angle
                        // 350 and degree 5 give 15 and the view moves left.
                        marginLeft = (int) (screenWidth / 2 - specificViewWidth / 2 - (screenWidth + specificViewWidth) / 2 * (360 - angle + degree) / 45);
                    }
                    layoutParams.setMargins(marginLeft, marginTop, 0, layoutParams.bottomMargin);
                    specificView.setLayoutParams(layoutParams);
                } else {
                    specificView.setVisibility(View.GONE);
                }
            }
            // An angle outside 0–360 matches no branch and leaves margins and visibility as they
            // were; the on-screen check runs either way.
            isAllInScreen(layoutParams);
            return;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports true only when the view is not GONE and its margins keep the whole measured view
     * within the screen. For example, left 297 fits a 200-wide view on a 1080-wide screen, since
     * 297 ≤ 880.
     */
    private void isAllInScreen(FrameLayout.LayoutParams layoutParams) {
        int visible = specificView.getVisibility();
        if (visible == View.GONE) {
            isMoveBodyAllInScreen(false);
            return;
        }
        boolean allScreen = false;
        if (null != layoutParams) {
            int left = layoutParams.leftMargin;
            int top = layoutParams.topMargin;
            if (left >= 0 && left <= screenWidth - specificViewWidth &&
                    top >= 0 && top <= screenHeight - specificViewHeight) {
                allScreen = true;
            }
        }
        isMoveBodyAllInScreen(allScreen);
    }

    /**
     * Called after each positioning pass with whether specificView lies entirely on screen.
     */
    public abstract void isMoveBodyAllInScreen(boolean isAllInfo);

    /**
     * Writes a static field, so the scale applies to every PointsOrLines use, not just this
     * fragment's pointer.
     */
    public void setScale(int scale) {
        PointsOrLines.scale = scale;
    }


    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        super.onClick(v);
        // Only the back area finishes the activity; other clicks go only to the dispatcher and the
        // superclass.
        if (v.equals(leftAreall)) {
            getActivity().finish();
        }
    }
}
