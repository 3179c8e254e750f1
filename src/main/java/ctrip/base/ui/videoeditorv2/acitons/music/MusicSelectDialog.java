/*
 * Shows a bottom-anchored dialog with a horizontal list of music items, where the user picks a
 * track and opens volume or trim sub-dialogs for it. The current track is held by the
 * IMusicPlayerWidget: the dialog reads it through getCurrentMusicItemModel and writes it through
 * the adapter's selection callback and the sub-dialog listeners. onCreate builds the list and the
 * two buttons. On show, the selected item is scrolled to the centre and playback starts; on
 * dismiss, the widget's marquee focus is restored. Centring needs the adapter that onCreate
 * creates, and the selection state decides whether the cut button is shown and how the volume icon
 * is coloured.
 */
package ctrip.base.ui.videoeditorv2.acitons.music;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.iconfont.IconFontView;
import ctrip.android.commoncomponent.R;
import ctrip.base.ui.videoeditorv2.acitons.music.cut.MusicCutDialog;
import ctrip.base.ui.videoeditorv2.player.EditorPlayerController;
import ctrip.base.ui.videoeditorv2.player.tx.PlayerState;
import ctrip.base.ui.videoeditorv2.player.tx.TXEditorPlayerView;
import ctrip.base.ui.videoeditorv2.util.MultipleVideoEditorLogUtil;
import ctrip.foundation.util.DeviceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicSelectDialog extends Dialog implements View.OnClickListener, DialogInterface.OnShowListener, DialogInterface.OnDismissListener, TXEditorPlayerView.OnPlayerStateCallback {

    /**
     * Redirect shared by the PatchProxy guards in this class's own methods; inner classes declare
     * their own. Whenever a guard reports the call as supported, the method returns at once (or
     * returns the proxied result) and skips its own body.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    private RecyclerView mRecyclerView;
    private View mVolumeBtn;
    private View mCutBtn;
    private IMusicPlayerWidget mIMusicPlayerWidget;
    /**
     * Handed unchanged to the adapter in initRecyclerViewData; the dialog reads items back through
     * mAdapter.getDataList().
     */
    private List<MusicItemModel> mMusicList;
    private EditorPlayerController mPlayerController;
    private OnMusicSelectDialogEventListener mListener;
    private MusicSelectScrollLinearLayoutManger mLinearLayoutManager;
    private MusicSelectListAdapter mAdapter;

    public MusicSelectDialog(@NonNull Context context, EditorPlayerController playerController, IMusicPlayerWidget IMusicPlayerWidget, List<MusicItemModel> musicList) {
        super(context, R.style.CTMultipleVideosEditDialogStyle);
        mIMusicPlayerWidget = IMusicPlayerWidget;
        mPlayerController = playerController;
        mMusicList = musicList;
        // Registers for player state callbacks as soon as the dialog is constructed, before
        // onCreate runs, so playerController must be non-null here.
        mPlayerController.addOnPlayerStateCallback(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 35075, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_multiple_video_editor_select_music_dialog_layout);
        mRecyclerView = findViewById(R.id.music_select_music_list_rv);
        mVolumeBtn = findViewById(R.id.music_select_volume_btn_layout);
        mCutBtn = findViewById(R.id.music_select_cut_btn_layout);
        mVolumeBtn.setOnClickListener(this);
        mCutBtn.setOnClickListener(this);
        // Horizontal and not reversed, so adapter position 0 sits at the left edge, where
        // SpaceItemDecoration adds the outer margin.
        mLinearLayoutManager = new MusicSelectScrollLinearLayoutManger(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration());
        //点击外部，返回空白处可关闭
        setCanceledOnTouchOutside(true);
        //可返回键关闭
        setCancelable(true);
        //显示监听
        setOnShowListener(this);
        //关闭监听
        setOnDismissListener(this);
        //设置窗口参数
        final Window window = getWindow();
        //放在屏幕下位置
        window.setGravity(Gravity.BOTTOM);
        // 动画
        window.setWindowAnimations(R.style.CTMultipleVideosEditDialogAnimation);
        //设置窗口宽高
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        // The list is filled only after the layout manager and decoration are attached. Both
        // buttons start enabled, and the selection callbacks change them later.
        initRecyclerViewData();
        setCutBtnEnable(true);
        setVolumeBtnEnable(true);
    }

    /**
     * 设置音乐列表
     */
    private void initRecyclerViewData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35076, new Class[0]).isSupported) {
            return;
        }
        // Returns without creating an adapter if the content view has not been set up;
        // findSelectedPosition then keeps returning -1.
        if (mRecyclerView == null) return;
        mAdapter = new MusicSelectListAdapter(this);
        mAdapter.setDataList(mMusicList);
        mAdapter.setMusicSelectListEventListener(new MusicSelectListAdapter.MusicSelectListEventListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void OnMusicSelectedSuccess(MusicItemModel musicItemModel, String filePath) {
                if (PatchProxy.proxy(new Object[]{musicItemModel, filePath}, this, changeQuickRedirect, false, 35097, new Class[]{MusicItemModel.class, String.class}).isSupported) {
                    return;
                }
                //点击选中音乐
                mIMusicPlayerWidget.setMusicItemModel(musicItemModel, filePath);
                if (musicItemModel.isInnerIsNoMusic()) {
                    setCutBtnEnable(false);
                    setVolumeBtnEnable(false);
                } else {
                    setCutBtnEnable(true);
                    setVolumeBtnEnable(true);
                }
            }

            @Override
            public boolean isDialogShowing() {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35098, new Class[0]);
                if (proxyResult.isSupported) {
                    return (Boolean) proxyResult.result;
                }
                return isShowing();
            }

            @Override
            public void onItemClick(MusicItemModel musicItemModel, int position) {
                if (PatchProxy.proxy(new Object[]{musicItemModel, new Integer(position)}, this, changeQuickRedirect, false, 35096, new Class[]{MusicItemModel.class, Integer.TYPE}).isSupported) {
                    return;
                }
                // The log value is the literal "null" for the no-music entry and the item name for
                // every other entry.
                MultipleVideoEditorLogUtil.musicStyleLog(getLogBase(), musicItemModel.isInnerIsNoMusic() ? "null" : musicItemModel.getName());
                //点击item移动中心位置
                smoothToCenterPosition(position, false);
                // Hides the cut button and greys the volume icon as soon as an item is tapped.
                // They stay that way until OnMusicSelectedSuccess sets them again for the chosen
                // model.
                setCutBtnEnable(false);
                setVolumeBtnEnable(false);
            }
        });
        mRecyclerView.setAdapter(mAdapter);
        //开始执行一次移动操作
        autoScrollToCenterPosition();
        // After 200 ms, if still nothing matches the current track, selects index 1 through the
        // adapter's own click path. Example: for a 3-item list with no selection, item 1 is
        // chosen; a list of 0 or 1 items is left unselected.
        mRecyclerView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35099, new Class[0]).isSupported) {
                    return;
                }
                //如果没有选中，则选中第二首音乐
                int selectedPosition = findSelectedPosition();
                if (selectedPosition < 0 && mAdapter.getDataList().size() > 1) {
                    mAdapter.onClickItem(mAdapter.getDataList().get(1), 1);
                }

            }
        }, 200);
    }

    /**
     * 设置裁切按钮可用
     */
    private void setCutBtnEnable(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35090, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        //无音乐时候不显示裁切按钮
        mCutBtn.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置音量按钮可用
     */
    private void setVolumeBtnEnable(boolean isEnable) {
        if (PatchProxy.proxy(new Object[]{new Byte(isEnable ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35091, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        //音量图标
        IconFontView volumeIcon = findViewById(R.id.music_select_volume_btn_if);
        volumeIcon.setTextColor(isEnable ? Color.WHITE : Color.parseColor("#878787"));
    }

    /**
     * 平滑移动item到中间位置
     */
    private void smoothToCenterPosition(final int position, final boolean isFast) {
        if (PatchProxy.proxy(new Object[]{new Integer(position), new Byte(isFast ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 35082, new Class[]{Integer.TYPE, Boolean.TYPE}).isSupported) {
            return;
        }
        // Waits 100 ms before scrolling. The centring flag is set on the layout manager right
        // before the scroll request; isFast is true for automatic centring and false for user
        // taps.
        mRecyclerView.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35100, new Class[0]).isSupported) {
                    return;
                }
                mLinearLayoutManager.setIsScrollCenter(true, isFast);
                mRecyclerView.smoothScrollToPosition(position);

            }
        }, 100);
    }

    /**
     * 自动移动到中心
     */
    private void autoScrollToCenterPosition() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35080, new Class[0]).isSupported) {
            return;
        }
        // A negative result means nothing to centre, so no scroll is posted.
        int selectedPosition = findSelectedPosition();
        if (selectedPosition < 0) return;
        smoothToCenterPosition(selectedPosition, true);
    }

    /**
     * 查找当前被选中的位置
     */
    private int findSelectedPosition() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35081, new Class[0]);
        if (proxyResult.isSupported) {
            return (Integer) proxyResult.result;
        }
        // Returns -1 when the adapter is missing, when no current model exists, or when no item id
        // equals the current model's id.
        if (mAdapter == null) return -1;
        List<MusicItemModel> musicList = mAdapter.getDataList();
        MusicItemModel currentMusicItemModel = getCurrentMusicItemModel();
        if (currentMusicItemModel == null) return -1;
        for (int i = 0; i < musicList.size(); i++) {
            MusicItemModel data = musicList.get(i);
            // Items with a null id never match. The first index whose id equals the current id
            // wins, so duplicate ids resolve to the lowest position.
            if (data.getId() == null || !data.getId().equals(currentMusicItemModel.getId())) {
                continue;
            } else {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取当前音乐model
     */
    public MusicItemModel getCurrentMusicItemModel() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35079, new Class[0]);
        if (proxyResult.isSupported) {
            return (MusicItemModel) proxyResult.result;
        }
        // Returns null when no widget was given; every caller treats null as "no track selected".
        IMusicPlayerWidget playerWidget = mIMusicPlayerWidget;
        if (playerWidget != null) {
            return playerWidget.getCurrentMusicItemModel();
        }
        return null;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 35077, new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        // mAdapter is non-null only after onCreate has built the list, so the first show can also
        // centre here after its layout.
        if (mAdapter != null) {
            autoScrollToCenterPosition();
        }
        if (mListener != null) {
            mListener.onShow();
        }
        //列表显示时播放音乐
        MusicItemModel currentMusicItemModel = getCurrentMusicItemModel();
        // Starts playback only for a real track; the no-music entry or a missing model leaves the
        // player as it is.
        if (currentMusicItemModel != null && !currentMusicItemModel.isInnerIsNoMusic()) {
            mPlayerController.play();
        }
        // Logged with true on show and false in onDismiss.
        MultipleVideoEditorLogUtil.musicVolumeLog(getLogBase(), true);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 35078, new Class[]{DialogInterface.class}).isSupported) {
            return;
        }
        if (mListener != null) {
            mListener.onDismiss();
        }
        //列表关闭时，恢复跑马灯移动
        mIMusicPlayerWidget.setMarqueeFocused();
        MultipleVideoEditorLogUtil.musicVolumeLog(getLogBase(), false);
    }

    @Override
    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35087, new Class[0]).isSupported) {
            return;
        }
        // Any exception from the platform show is caught and discarded, so callers get no error
        // back.
        try {
            super.show();
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35086, new Class[0]).isSupported) {
            return;
        }
        // Exceptions from the platform dismiss are likewise discarded.
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    public void setOnMusicSelectDialogEventListener(OnMusicSelectDialogEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 35083, new Class[]{View.class}).isSupported) {
            return;
        }
        if (v == mVolumeBtn) {
            //音量
            if (isFastDoubleClick()) return;
            openMusicVolumeDialog();

        } else if (v == mCutBtn) {
            //裁剪
            if (isFastDoubleClick()) return;
            MultipleVideoEditorLogUtil.musicCutLog(getLogBase());
            openCutDialog();

        }
    }

    /**
     * Static, so it is shared by every MusicSelectDialog instance in the process.
     */
    private static long lastClickTime;

    /**
     * 防止快速点击
     */
    private static boolean isFastDoubleClick() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], null, changeQuickRedirect, true, 35088, new Class[0]);
        if (proxyResult.isSupported) {
            return (Boolean) proxyResult.result;
        }
        // Only a gap strictly between 0 and 300 ms counts as a double click, and such a click does
        // not update the timestamp. Example: taps at 1000 and 1200 ms give 200, which is rejected;
        // a tap at 1350 gives 350, which is accepted and recorded. A zero or negative gap is
        // accepted and resets the stored time.
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (0 < timeD && timeD < 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * 打开音量设置dialog
     */
    private void openMusicVolumeDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35084, new Class[0]).isSupported) {
            return;
        }
        MusicItemModel model = getCurrentMusicItemModel();
        if (model == null || model.isInnerIsNoMusic()) {
            //无音乐状态，不调音量
            return;
        }
        // The sub-dialog reports live slider changes, a confirm and a cancel; each is forwarded to
        // the widget.
        MusicVolumeDialog musicVolumeDialog = new MusicVolumeDialog(getContext());
        musicVolumeDialog.setMusicVolumeListener(new MusicVolumeDialog.MusicVolumeListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onPlayVideoVolumeChange(float playVideoVolume) {
                if (PatchProxy.proxy(new Object[]{new Float(playVideoVolume)}, this, changeQuickRedirect, false, 35102, new Class[]{Float.TYPE}).isSupported) {
                    return;
                }
                // Live changes go to the widget's playback volume at once. The confirmed values
                // are updated only in onConfirm.
                mIMusicPlayerWidget.setPlayVideoVolume(playVideoVolume);
            }

            @Override
            public void onPlayMusicVolumeChange(float playMusicVolume) {
                if (PatchProxy.proxy(new Object[]{new Float(playMusicVolume)}, this, changeQuickRedirect, false, 35103, new Class[]{Float.TYPE}).isSupported) {
                    return;
                }
                mIMusicPlayerWidget.setPlayMusicVolume(playMusicVolume);
            }


            @Override
            public void onConfirm(float playVideoVolume, float playMusicVolume) {
                if (PatchProxy.proxy(new Object[]{new Float(playVideoVolume), new Float(playMusicVolume)}, this, changeQuickRedirect, false, 35101, new Class[]{Float.TYPE, Float.TYPE}).isSupported) {
                    return;
                }
                mIMusicPlayerWidget.setConfirmVolume(playVideoVolume, playMusicVolume);
            }

            @Override
            public void onCancel() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35104, new Class[0]).isSupported) {
                    return;
                }
                // Cancel rolls playback back to the last confirmed video and music volumes,
                // undoing any live changes.
                mIMusicPlayerWidget.setPlayVideoVolume(mIMusicPlayerWidget.getConfirmVideoVolume());
                mIMusicPlayerWidget.setPlayMusicVolume(mIMusicPlayerWidget.getConfirmMusicVolume());
            }
        });
        musicVolumeDialog.show();
        // The initial volumes are applied after show(), once the sub-dialog's onCreate has run,
        // and start from the confirmed values.
        musicVolumeDialog.setVolume(mIMusicPlayerWidget.getConfirmVideoVolume(), mIMusicPlayerWidget.getConfirmMusicVolume());
    }

    /**
     * 打开裁切dialog
     */
    private void openCutDialog() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35085, new Class[0]).isSupported) {
            return;
        }
        MusicItemModel model = getCurrentMusicItemModel();
        if (model == null || model.isInnerIsNoMusic()) {
            //无音乐状态，不裁切
            return;
        }
        MusicCutDialog musicCutDialog = new MusicCutDialog(getContext(), mPlayerController);
        musicCutDialog.show();
        // Passes the current track, the video's duration after cutting, and the widget's current
        // music start and end times. This happens after show(), as with the volume dialog.
        musicCutDialog.setData(getCurrentMusicItemModel(), mPlayerController.getVideoDurationAfterCut(), mIMusicPlayerWidget.getMusicStartTime(), mIMusicPlayerWidget.getMusicEndTime());
        musicCutDialog.setMusicCutListener(new MusicCutDialog.MusicCutListener() {

            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onMusicCutConfirm(long musicStartTime, long musicEndTime) {
                if (PatchProxy.proxy(new Object[]{new Long(musicStartTime), new Long(musicEndTime)}, this, changeQuickRedirect, false, 35105, new Class[]{Long.TYPE, Long.TYPE}).isSupported) {
                    return;
                }
                // Only a confirm writes the new start and end times back to the widget.
                mIMusicPlayerWidget.setMusicStartEndTime(musicStartTime, musicEndTime, false);
            }

            @Override
            public void onMusicCutCancel() {

            }
        });
    }

    @Override
    public void onPlayerStateChange(PlayerState playing) {
    }

    /**
     * Adds horizontal spacing only: 12 dp outside the first and last items, and 9 dp before every
     * item after the first.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        public static ChangeQuickRedirect changeQuickRedirect;
        private int leftRightSpace;
        private int innerSpace;

        SpaceItemDecoration() {
            //边距
            leftRightSpace = DeviceUtil.getPixelFromDip(12);
            //间距
            innerSpace = DeviceUtil.getPixelFromDip(9);
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            if (PatchProxy.proxy(new Object[]{outRect, view, parent, state}, this, changeQuickRedirect, false, 35106, new Class[]{Rect.class, View.class, RecyclerView.class, RecyclerView.State.class}).isSupported) {
                return;
            }
            super.getItemOffsets(outRect, view, parent, state);
            int position = parent.getChildAdapterPosition(view);
            // Example with 5 items: position 0 gets left 12 dp; positions 1 to 3 get left 9 dp;
            // position 4 gets left 9 dp and right 12 dp. With a single item, position 0 equals
            // lastPosition, but the first branch wins, so there is no right margin.
            int lastPosition = parent.getAdapter().getItemCount() - 1;
            if (position == 0) {
                outRect.left = leftRightSpace;
                outRect.right = 0;
            } else if (position == lastPosition) {
                outRect.left = innerSpace;
                outRect.right = leftRightSpace;
            } else {
                outRect.left = innerSpace;
                outRect.right = 0;
            }
        }
    }

    public Map getLogBase() {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 35089, new Class[0]);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }
        // A new map is built on each call, copying the listener's base entries; without a listener
        // it is empty.
        Map<String, String> map = new HashMap<>();
        if (mListener != null) map.putAll(mListener.getBaseLogMap());
        return map;
    }

    /**
     * Lets the host react to the dialog opening and closing, and supply the shared fields that
     * getLogBase copies into every log call made here.
     */
    public interface OnMusicSelectDialogEventListener {
        void onShow();

        void onDismiss();

        Map getBaseLogMap();
    }
}
