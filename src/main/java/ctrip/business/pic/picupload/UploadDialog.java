/*
 * Shows a modal, non-cancelable upload progress dialog that is built once, on the first show, and
 * then reused. The caller calls showUploadDialog to create or reshow it, then setDialogState to
 * move between loading, success and failure. Loading shows a done/total count and spins the icon.
 * Success and failure stop the spin, swap the icon, and after a delay hide the dialog and notify
 * the CloseUpload listener. The close button sets isCancle, which turns a later success into a
 * failure callback.
 */
package ctrip.business.pic.picupload;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import ctrip.baselibs.baseui.R;

public class UploadDialog {
    //上传中状态
    public static final int LOADING_STATUS = 1;
    //上传成功状态
    public static final int LOAD_SUCCESS_STATUS = 2;
    //上传失败状态
    public static final int LOAD_FAILED_STATUS = 3;
    private Dialog mDialog;
    private Context mContext;
    private ImageView mCloseIcon;
    private ImageView mUploadIcon;
    private TextView mUploadStatusText;
    private TextView mUploadText;
    private int mMaxNum;
    private boolean isCancle = false;
    private Animation animation;


    /**
     * Call only after showUploadDialog has built the dialog, since mDialog is used here without a
     * null check.
     */
    public void hideDialog() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }


    public interface CloseUpload {
        /**
         * 点击弹窗关闭按钮回调
         */
        void onCloseDialog();

        /**
         * 上传图片失败回调
         */
        void onDialogFailed();


        /**
         * 上传图片成功回调
         */
        void onDialogSuccess();

    }


    /**
     * Needs the views that showUploadDialog creates. A state other than the three constants
     * matches no case and changes nothing. With mMaxNum 5 and successNum 2, the status text reads
     * "2/5".
     */
    public void setDialogState(int state, int successNum) {
        switch (state) {

            case LOADING_STATUS:
                mCloseIcon.setVisibility(View.VISIBLE);
                mUploadStatusText.setVisibility(View.VISIBLE);
                mUploadStatusText.setText(successNum + "/" + mMaxNum);
                mUploadText.setText("上传中");
                // Skips restarting, so repeated progress updates do not reset the ongoing
                // rotation.
                if (!animation.hasStarted()) {
                    mUploadIcon.setImageResource(R.drawable.upload_dialog_icon_loading);
                    mUploadIcon.startAnimation(animation);
                }
                break;
            case LOAD_SUCCESS_STATUS:
                mCloseIcon.setVisibility(View.INVISIBLE);
                mUploadIcon.clearAnimation();
                mUploadIcon.setImageResource(R.drawable.upload_dialog_icon_successful);
                mUploadStatusText.setVisibility(View.GONE);
                mUploadText.setText("上传成功");
                // Posts to the Handler of the calling thread, so the success icon stays visible
                // for 2000 ms before hiding. If close was pressed earlier, isCancle turns this
                // into onDialogFailed and is then cleared.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideDialog();

                        if (mCloseUpload != null) {

                            if (isCancle) {
                                mCloseUpload.onDialogFailed();
                                isCancle = false;
                            } else {
                                mCloseUpload.onDialogSuccess();
                            }

                        }

                    }
                }, 2000);
                break;
            case LOAD_FAILED_STATUS:
                mCloseIcon.setVisibility(View.INVISIBLE);
                mUploadIcon.clearAnimation();
                mUploadIcon.setImageResource(R.drawable.upload_dialog_icon_failure);
                mUploadStatusText.setVisibility(View.GONE);
                mUploadText.setText("上传失败");
                // The failure state is shown for 1000 ms. isCancle is cleared only when a listener
                // is set.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        hideDialog();
                        if (mCloseUpload != null) {
                            mCloseUpload.onDialogFailed();
                            isCancle = false;
                        }

                    }
                }, 1000);
                break;
        }


    }

    private CloseUpload mCloseUpload;

    public void setmCloseUpload(CloseUpload closeUpload) {
        mCloseUpload = closeUpload;
    }

    /**
     * The context is cast to Activity, so any other Context fails here. Each call sets the total
     * and restarts the displayed count at 0.
     */
    public void showUploadDialog(Context context, int state, int maxNum) {

        if (mDialog == null) {
            LayoutInflater mDialogInflater = ((Activity) context).getLayoutInflater();
            View view = mDialogInflater.inflate(R.layout.upload_dialog, null);
            mDialog = new Dialog(context, R.style.dialog);
            mDialog.setContentView(view);
            mDialog.setCancelable(false);
            mDialog.getWindow();

            mCloseIcon = view.findViewById(R.id.close_icon);
            mUploadIcon = view.findViewById(R.id.upload_status_icon);
            mUploadStatusText = view.findViewById(R.id.upload_status);
            mUploadText = view.findViewById(R.id.upload_text);

            // Closing only notifies the listener and does not dismiss the dialog. isCancle is set
            // only when a listener exists.
            mCloseIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mCloseUpload != null) {
                        mCloseUpload.onCloseDialog();
                        isCancle = true;
                    }

                }
            });


            // Pivot X is half the icon's width and pivot Y is half the parent's height. One full
            // turn takes 4000 ms and repeats endlessly at linear speed.
            animation = new RotateAnimation(
                    0, 360,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_PARENT, 0.5f
            );
            animation.setInterpolator(new LinearInterpolator()); // 设置插值器
            animation.setRepeatCount(Animation.INFINITE); // 无限循环播放
            animation.setFillAfter(true); // 动画结束后保持状态
            animation.setDuration(4000);


            mDialog.show();

        } else if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }

        // Set before setDialogState so the loading text uses the new total.
        mMaxNum = maxNum;
        setDialogState(state, 0);

    }

}
