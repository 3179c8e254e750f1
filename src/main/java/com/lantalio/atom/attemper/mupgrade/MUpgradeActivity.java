/*
 * Shows a progress screen for component optimization. onCreate inflates the layout, builds a
 * left-anchored horizontal ClipDrawable and registers progressListener with AtomChecker.
 * AtomChecker's update callbacks then drive the clipped bar, the percentage text and the current
 * package label. The listener is cleared again in onBackPressed and finish, and close() finishes
 * the activity, so the registration lasts only while the screen is shown. Touches that begin
 * outside the window are swallowed rather than handed to default handling.
 */
package com.lantalio.atom.attemper.mupgrade;

import android.app.Activity;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.TextView;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.atom.attemper.R;
import com.lantalio.core.basectx.activity.QActivity;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.upgrader.atom.AtomChecker;

public class MUpgradeActivity extends QActivity implements View.OnClickListener {

    private View closeButton;
    private ImageView progressImage;
    private TextView progressText;
    private TextView currentDownloadText;
    /**
     * Created only when an intent is present; otherwise it stays null and no listener is
     * registered.
     */
    private ClipDrawable progressDrawable;

    public static final int PROGRESSBAR_MAX = 100;

    @Override
    public void onClick(View view) {
        QASMDispatcher.dispatchVirtualMethod(this, view,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Only the close button leads to back navigation; its clicks arrive through the
        // QOnClickListener wrapper set in onCreate.
        if (view.equals(closeButton)) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_atte_misc_mpgrade_page);
        closeButton = findViewById(R.id.atom_atte_iv_close);
        progressImage = (ImageView) findViewById(R.id.atom_atte_iv_progress);
        progressText = (TextView) findViewById(R.id.remote_atom_atte_txtProgress);
        currentDownloadText = (TextView) findViewById(R.id.atom_atte_tv_current_download);
        // Color value 0 is fully transparent, so the window itself paints no background around the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Without an intent the method stops here, so the close button gets no click listener and
        // AtomChecker gets no progress listener.
        if (getIntent() == null) {
            return;
        }
        progressDrawable = new ClipDrawable(new ColorDrawable(0xFF00A9B9), Gravity.LEFT, ClipDrawable.HORIZONTAL);
        progressText = (TextView) findViewById(R.id.remote_atom_atte_txtProgress);
        closeButton.setOnClickListener(new QOnClickListener(this));
        // From here AtomChecker calls progressListener; onBackPressed and finish set it back to
        // null so later events no longer reach this activity's views.
        AtomChecker.setProgressListener(progressListener);
    }

    @Override
    public void onBackPressed() {
        AtomChecker.setProgressListener (null);
        super.onBackPressed ( );
    }

    @Override
    public void finish() {
        AtomChecker.setProgressListener (null);
        super.finish ( );
    }

    private void updateProgress(int progress) {
        // ClipDrawable levels run from 0 to 10000, so the percentage is multiplied by 100:
        // progress 45 gives level 4500, revealing the left 45% of the color.
        progressDrawable.setLevel(progress * 100);
        progressImage.setBackgroundDrawable(progressDrawable);
    }

    private AtomChecker.ProgressListener progressListener = new AtomChecker.ProgressListener() {
        @Override
        public void update(String srcPkgName, int progress) {
            updateProgress(progress);
            progressText.setText(progress + "%");
            currentDownloadText.setText("正在优化 : " + srcPkgName );
        }

        @Override
        public void complete(String srcPkgName) {
            // On completion only the label is refreshed; the bar and percentage keep their last
            // values.
            currentDownloadText.setText("正在优化 : " + srcPkgName );
        }

        @Override
        public void close( ) {
            // Finishing here also clears the listener, because finish() is overridden to do so.
            MUpgradeActivity.this.finish();
        }
    };

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() ==  MotionEvent.ACTION_DOWN) {
            // Returning true consumes the down event, so an outside tap never reaches Activity's
            // default touch handling.
            if (isOutsideTouch(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 屏幕外触摸处理
     */
    private boolean isOutsideTouch(Activity activity, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        View decor = activity.getWindow().getDecorView();
        // Coordinates are window-relative and the slop widens the bounds on each side: with slop 8
        // and a 600-pixel-wide decor view, x = -10 counts as outside while x = 605 still counts as
        // inside.
        return (x < -slop) || (y < -slop)
                || (x > (decor.getWidth() + slop))
                || (y > (decor.getHeight() + slop));
    }
}
