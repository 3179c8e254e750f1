/*
 * Slider verification widget that drives itself through a VerifySubject state machine: the image,
 * the prompt and this view all observe it, and each setCurrentState is handled here in
 * updateState. start creates the repository and requests an image. A successful load enables the
 * bar, a drag records timing and a progress track through SeekPositionHelper, and release posts
 * the encoded track for checking. The server's code picks the next state and is reported to the
 * Callback with the session id. mCallback is used without a null check, so setCallback must come
 * before any result. end stops the sampling timer and clears the session id.
 */
package com.lantalio.patch.view.verify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.lantalio.asm.dispatcher.QASMDispatcher;
import com.lantalio.patch.R;
import com.lantalio.patch.view.verify.dialog.VerifyResult;
import com.lantalio.patch.view.verify.source.VerifyDataSource;
import com.lantalio.patch.view.verify.source.VerifyRepository;
import com.lantalio.patch.view.verify.source.param.CheckPositionParam;
import com.lantalio.patch.view.verify.source.result.CheckPositionResult;
import com.lantalio.patch.view.verify.source.result.VerifyImageResult;
import com.lantalio.patch.view.verify.state.Observer;
import com.lantalio.patch.view.verify.state.VerifyState;
import com.lantalio.patch.view.verify.state.VerifySubject;

public class VerifyView extends LinearLayout implements Observer, View.OnClickListener {
    private ImageView mRefreshButton;
    private ImageView mCloseButton;
    private VerifySeekBar mVerifySeekBar;
    private VertifyImage mVertifyImage;
    private VerifyPrompt mVerifyPrompt;
    private SeekPosition mSeekPosition;
    private VerifySubject mVerifySubject;
    private VerifyRepository mVerifyRepository;
    private SeekPositionHelper mSeekPositionHelper;

    private String mOrgId;
    private Callback mCallback;

    public void setOrgId(String orgId) {
        this.mOrgId = orgId;
    }

    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    public VerifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates with attachToRoot true, so the child lookups below search this view.
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pub_pat_verify_view, this, true);
        mVertifyImage = (VertifyImage) rootView.findViewById(R.id.pub_pat_verifyview_verifyimage);
        mVerifyPrompt = (VerifyPrompt) rootView.findViewById(R.id.pub_pat_verifyview_verifyprompt);
        mVerifySeekBar = (VerifySeekBar) rootView.findViewById(R.id.pub_pat_verifyview_seekbar);
        mRefreshButton = (ImageView) rootView.findViewById(R.id.pub_pat_verifyview_refresh);
        mCloseButton = (ImageView) rootView.findViewById(R.id.pub_pat_verifyview_close);
        mVertifyImage.setSeekBar(mVerifySeekBar);

        mRefreshButton.setOnClickListener(this);
        mCloseButton.setOnClickListener(this);
        mVerifySubject = new VerifySubject();
        mVerifySubject.registerObserver(mVertifyImage);
        mVerifySubject.registerObserver(mVerifyPrompt);
        mVerifySubject.registerObserver(this);
        // Stays disabled until STATE_IMAGE_SUCCESS, so no slide can start without a loaded image.
        mVerifySeekBar.setEnabled(false);
        mVerifySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only real drags count here. Programmatic setProgress calls from resetProgress
                // report fromUser false and are ignored.
                if (fromUser) {
                    mVerifySubject.setCurrentState(VerifyState.STATE_SLIDING);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                mVerifySubject.setCurrentState(VerifyState.STATE_SLIDSTART);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mVerifySubject.setCurrentState(VerifyState.STATE_SLIDED);
            }
        });

        // Created once per view. Each drag hands it a fresh SeekPosition.
        mSeekPositionHelper = new SeekPositionHelper(mVerifySeekBar);

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops all observers, so later state changes reach neither this view nor its children.
        mVerifySubject.clearObservers();
    }

    @Override
    public void updateState(VerifyState verifyState) {
        switch (verifyState) {
            case STATE_IMAGE_START:
                // Needs start() to have created mVerifyRepository. The callback moves the machine
                // on to image success or failure.
                mVerifyRepository.getVerifyImages(mOrgId, mVerifyRepository.getSessionId(), new VerifyDataSource.VerifyImagesCallback() {
                    @Override
                    public void onSuccess(VerifyImageResult data) {
                        mVertifyImage.setImageData(data.getData());
                        mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_SUCCESS);
                    }

                    @Override
                    public void onFaild() {
                        mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_FAILD);
                    }
                });
                break;
            case STATE_IMAGE_SUCCESS:
                // Refresh stays enabled in both outcomes so the user can request another image.
                mVerifySeekBar.setEnabled(true);
                mRefreshButton.setEnabled(true);
                break;
            case STATE_IMAGE_FAILD:
                mVerifySeekBar.setEnabled(false);
                mRefreshButton.setEnabled(true);
                break;
            case STATE_SLIDING:
                // do nothing
                break;
            case STATE_SLIDSTART:
                // Uses a new SeekPosition per drag so each attempt's times and track start empty.
                // startTrack does nothing if a task is already running.
                mSeekPosition = new SeekPosition();
                mSeekPosition.setStartTime(String.valueOf(System.currentTimeMillis()));
                mSeekPositionHelper.setSeekPosition(mSeekPosition);
                mSeekPositionHelper.startTrack();
                break;
            case STATE_SLIDED:
                // Depends on STATE_SLIDSTART having created mSeekPosition for this drag. The
                // answer is the bar's progress at release.
                mSeekPosition.setEndTime(String.valueOf(System.currentTimeMillis()));
                mSeekPosition.setAnswer(String.valueOf(mVerifySeekBar.getProgress()));
                // Sampling is suspended before the track is read for encoding.
                mSeekPositionHelper.suspendTrack();

                // The same session id keys both the position encoding and the request.
                String sessionId = mVerifyRepository.getSessionId();
                mVerifyRepository.postCheckPosition(mOrgId
                        , sessionId
                        , new CheckPositionParam(mSeekPosition.getEncodePosition(sessionId))
                        , new VerifyDataSource.CheckPositionCallback() {
                            @Override
                            public void onSuccess(CheckPositionResult data) {
                                // Integer.parseInt throws NumberFormatException if the code is not
                                // numeric.
                                int code = Integer.parseInt(data.getData().getCode());
                                if (VerifyResult.SUCCESS.getCode() == code) {
                                    mVerifySubject.setCurrentState(VerifyState.STATE_CHECK_SUCCESS);
                                    mCallback.onVerifyResult(VerifyResult.SUCCESS.getCode(), VerifyResult.SUCCESS.getMessage(), mVerifyRepository.getSessionId());
                                } else if (VerifyResult.CHECK_FAILD.getCode() == code) {
                                    mVerifySubject.setCurrentState(VerifyState.STATE_CHECK_FAILD);
                                    mCallback.onVerifyResult(VerifyResult.CHECK_FAILD.getCode(), VerifyResult.CHECK_FAILD.getMessage(), mVerifyRepository.getSessionId());
                                } else if (VerifyResult.MAX_FAILD.getCode() == code) {
                                    mVerifySubject.setCurrentState(VerifyState.STATE_MAX_FAILD);
                                    mCallback.onVerifyResult(VerifyResult.MAX_FAILD.getCode(), VerifyResult.MAX_FAILD.getMessage(), mVerifyRepository.getSessionId());
                                } else if (VerifyResult.TIMEOUT_FAILD.getCode() == code) {
                                    mVerifySubject.setCurrentState(VerifyState.STATE_TIMEOUT_FAILD);
                                    mCallback.onVerifyResult(VerifyResult.TIMEOUT_FAILD.getCode(), VerifyResult.TIMEOUT_FAILD.getMessage(), mVerifyRepository.getSessionId());
                                } else {
                                    // Unrecognized codes are reported with an empty message and
                                    // leave the state unchanged.
                                    mCallback.onVerifyResult(code, "", mVerifyRepository.getSessionId());
                                }
                            }

                            @Override
                            public void onFaild() {
                                // A request failure is handled as a rejected check: the bar shakes
                                // and a new image loads, but the callback is not called.
                                mVerifySubject.setCurrentState(VerifyState.STATE_CHECK_FAILD);
                            }
                        });

                break;
            case STATE_CHECK_SUCCESS:
                mRefreshButton.setEnabled(false);
                mVerifySeekBar.setEnabled(false);
                break;

            case STATE_CHECK_FAILD:
                // Shakes and zeroes the bar, then re-enters STATE_IMAGE_START so a new image is
                // fetched for another try.
                mVerifySeekBar.resetProgress();
                mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_START);
                break;

            // Terminal failures reset and lock the bar and hide refresh, leaving only the close
            // button active.
            case STATE_MAX_FAILD:
            case STATE_TIMEOUT_FAILD:
                mVerifySeekBar.resetProgress();
                mVerifySeekBar.setEnabled(false);
                mRefreshButton.setEnabled(false);
                mRefreshButton.setVisibility(View.GONE);
                break;

            case STATE_USER_REFRESH:
                // Refresh reuses the same image request path as start.
                mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_START);
                break;

            case STATE_USER_CLOSE:
                // Only reports USER_CLOSE with the current session id. No control in this view is
                // changed.
                mCallback.onVerifyResult(VerifyResult.USER_CLOSE.getCode(), VerifyResult.USER_CLOSE.getMessage(), mVerifyRepository.getSessionId());
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        QASMDispatcher.dispatchVirtualMethod(this, v,
                "android.view.View$OnClickListener|onClick|[android.view.View]|void|1");
        // Compares against the two buttons, so clicks from any other view are ignored.
        if (mRefreshButton.equals(v)) {
            mVerifySubject.setCurrentState(VerifyState.STATE_USER_REFRESH);
        } else if (mCloseButton.equals(v)) {
            mVerifySubject.setCurrentState(VerifyState.STATE_USER_CLOSE);
        }
    }

    public void start() {
        // Must run before any state that uses mVerifyRepository, which every request and result
        // callback needs.
        mVerifyRepository = new VerifyRepository();
        mVerifySubject.setCurrentState(VerifyState.STATE_IMAGE_START);
    }

    public void end() {
        // Cancels the sampling timer thread. clearSessionId uses the repository created in start,
        // so end must follow start.
        mSeekPositionHelper.stopTrack();
        mVerifyRepository.clearSessionId();
    }

    /**
     * Receives each outcome code, its message (empty for unrecognized codes) and the session id in
     * use.
     */
    public interface Callback {
        void onVerifyResult(int resultCode, String resultMsg, String sessionId);
    }
}
