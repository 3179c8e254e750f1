/*
 * Builds and drives an alert dialog from a CtripUIDialogConfig. The constructor settles on an
 * Activity context and calls create. create inflates the layout, fills in the title and message,
 * and shows the button row that matches the config's dialog type, wiring each button through
 * initButtonClick. A normal button runs its listener, then dismisses the dialog and sets the
 * dialog field to null, after which show, dismiss and refreshWindowSize do nothing and isShow
 * returns false. The window width is 80% of the current activity's display, and refreshWindowSize
 * applies that again.
 */
package ctrip.android.basecupui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basecupui.R;
import ctrip.foundation.FoundationContextHolder;

public class CtripUIDialog {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * These view fields are found once in create, and the create* methods switch the button rows
     * between VISIBLE and GONE.
     */
    private ImageView bannerImgView;
    private LinearLayout btn1RootView;
    private LinearLayout btn2HorizontalRootView;
    private LinearLayout btn2VerticalRootView;
    private LinearLayout btn3VerticalRootView;
    private TextView messageTextView;
    private TextView titleView;
    private Context context;
    private CtripUIDialogConfig ctripUIDialogConfig;
    /**
     * Created only in create, which only the constructor calls, so once a button click sets it to
     * null this instance cannot be shown again.
     */
    private Dialog dialog;

    /**
     * A non-Activity context is replaced by the current activity from FoundationContextHolder
     * before the dialog is built.
     */
    public CtripUIDialog(@NonNull Context context, @NonNull CtripUIDialogConfig ctripUIDialogConfig) {
        if (!(context instanceof Activity)) {
            context = FoundationContextHolder.getCurrentActivity();
        }
        this.context = context;
        this.ctripUIDialogConfig = ctripUIDialogConfig;
        create();
    }

    private void create() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9040, new Class[0]).isSupported) {
            return;
        }
        // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
        this.dialog = new Dialog(this.context, R.style.CtripAlertDialogStyle);
        View rootView = inflater.inflate(R.layout.basecupui_ctrip_alert_dialog_layout, (ViewGroup) null);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        this.dialog.addContentView(rootView, new ViewGroup.LayoutParams(-1, -2));
        this.titleView = (TextView) rootView.findViewById(R.id.alert_dialog_title);
        this.messageTextView = (TextView) rootView.findViewById(R.id.alert_dialog_message);
        this.btn1RootView = (LinearLayout) rootView.findViewById(R.id.alert_dialog_1btn_root);
        this.btn2HorizontalRootView = (LinearLayout) rootView.findViewById(R.id.alert_dialog_2btn_root);
        this.btn2VerticalRootView = (LinearLayout) rootView.findViewById(R.id.alert_dialog_2btn_vertical_root);
        this.btn3VerticalRootView = (LinearLayout) rootView.findViewById(R.id.alert_dialog_3btn_vertical_root);
        this.bannerImgView = (ImageView) rootView.findViewById(R.id.alert_dialog_banner_img);
        // The banner stays hidden for every dialog type.
        this.bannerImgView.setVisibility(View.GONE);
        this.titleView.setText(this.ctripUIDialogConfig.getTitle());
        // TextUtils.isEmpty treats null and "" alike, so either one hides the message view.
        if (TextUtils.isEmpty(this.ctripUIDialogConfig.getText())) {
            this.messageTextView.setVisibility(View.GONE);
        } else {
            this.messageTextView.setVisibility(View.VISIBLE);
            this.messageTextView.setText(this.ctripUIDialogConfig.getText());
        }
        // equals is called on the constant, so a null type causes no exception. A type that
        // matches none of the branches leaves the button rows as the layout defines them.
        if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL.equals(this.ctripUIDialogConfig.getDialogType())) {
            createTitleSingleChoiceHorizontal(false);
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_TWOCHOICE_HORIZONTAL.equals(this.ctripUIDialogConfig.getDialogType())) {
            createTitleTwoChoiceHorizontal();
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_MULTICHOICE_VERTICAL.equals(this.ctripUIDialogConfig.getDialogType())) {
            createTitleMultiChoiceVertical();
        } else if (CtripUIDialogConfig.CtripUIDialogType.TITLE_TEXT_SINGLECHOICE_HORIZONTAL_FORCE.equals(this.ctripUIDialogConfig.getDialogType())) {
            createTitleSingleChoiceHorizontal(true);
        }
        this.dialog.setContentView(rootView);
        // The back key follows the config, but touches outside never cancel the dialog.
        this.dialog.setCancelable(this.ctripUIDialogConfig.isCancelAble());
        this.dialog.setCanceledOnTouchOutside(false);
        setDialogSize(this.dialog);
    }

    /**
     * The primary, minor0 and minor1 buttons map to indexes 0, 1 and 2, which initButtonClick uses
     * to pick their text and listener.
     */
    private void createTitleMultiChoiceVertical() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9043, new Class[0]).isSupported) {
            return;
        }
        this.btn1RootView.setVisibility(View.GONE);
        this.btn2HorizontalRootView.setVisibility(View.GONE);
        this.btn2VerticalRootView.setVisibility(View.GONE);
        this.btn3VerticalRootView.setVisibility(View.VISIBLE);
        initButtonClick((Button) this.btn3VerticalRootView.findViewById(R.id.alert_dialog_3btn_vertical_primary), 0);
        initButtonClick((Button) this.btn3VerticalRootView.findViewById(R.id.alert_dialog_3btn_vertical_minor0), 1);
        initButtonClick((Button) this.btn3VerticalRootView.findViewById(R.id.alert_dialog_3btn_vertical_minor1), 2);
    }

    private void createTitleSingleChoiceHorizontal(boolean isForce) {
        if (PatchProxy.proxy(new Object[]{new Byte(isForce ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 9041, new Class[]{Boolean.TYPE}).isSupported) {
            return;
        }
        this.btn1RootView.setVisibility(View.VISIBLE);
        this.btn2HorizontalRootView.setVisibility(View.GONE);
        this.btn2VerticalRootView.setVisibility(View.GONE);
        this.btn3VerticalRootView.setVisibility(View.GONE);
        Button singleBtn = (Button) this.btn1RootView.findViewById(R.id.alert_dialog_1btn_primary);
        if (isForce) {
            // Forced dialog: the primary button does not dismiss the dialog
            singleBtn.setText(this.ctripUIDialogConfig.getPrimaryBtnText());
            singleBtn.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9048, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The listener is read from the config at click time, not at build time, and
                    // the dialog stays open until the caller calls dismiss.
                    if (CtripUIDialog.this.ctripUIDialogConfig.getPrimaryBtnClickListener() != null) {
                        CtripUIDialog.this.ctripUIDialogConfig.getPrimaryBtnClickListener().onClick();
                    }
                }
            });
            // Returning here skips initButtonClick, which would add the dismissing click handler.
            return;
        }
        initButtonClick(singleBtn, 0);
    }

    private void createTitleTwoChoiceHorizontal() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9042, new Class[0]).isSupported) {
            return;
        }
        this.btn1RootView.setVisibility(View.GONE);
        this.btn2HorizontalRootView.setVisibility(View.VISIBLE);
        this.btn2VerticalRootView.setVisibility(View.GONE);
        this.btn3VerticalRootView.setVisibility(View.GONE);
        // Index 0 gives the primary text and listener, and index 1 gives minor0's.
        initButtonClick((Button) this.btn2HorizontalRootView.findViewById(R.id.alert_dialog_2btn_primary), 0);
        initButtonClick((Button) this.btn2HorizontalRootView.findViewById(R.id.alert_dialog_2btn_minor), 1);
    }

    /**
     * Maps index 0, 1 or 2 to the config's primary, minor0 or minor1 text and listener. Any other
     * index gives empty text and no listener, and a null button is skipped.
     */
    private void initButtonClick(Button button, int primaryBtnIndex) {
        String btnText;
        IBaseDialogInterface.IbuttonOnClickListener listener;
        if (PatchProxy.proxy(new Object[]{button, new Integer(primaryBtnIndex)}, this, changeQuickRedirect, false, 9044, new Class[]{Button.class, Integer.TYPE}).isSupported) {
            return;
        }
        if (button != null) {
            if (primaryBtnIndex == 0) {
                btnText = this.ctripUIDialogConfig.getPrimaryBtnText();
                listener = this.ctripUIDialogConfig.getPrimaryBtnClickListener();
            } else if (primaryBtnIndex == 1) {
                btnText = this.ctripUIDialogConfig.getMinorBtn0Text();
                listener = this.ctripUIDialogConfig.getMinorBtn0ClickListener();
            } else if (primaryBtnIndex == 2) {
                btnText = this.ctripUIDialogConfig.getMinorBtn1Text();
                listener = this.ctripUIDialogConfig.getMinorBtn1ClickListener();
            } else {
                btnText = "";
                listener = null;
            }
            button.setText(btnText);
            // The listener chosen now is captured, so changing the config later does not alter
            // this button.
            final IBaseDialogInterface.IbuttonOnClickListener finalListener = listener;
            button.setOnClickListener(new View.OnClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onClick(View v) {
                    if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 9049, new Class[]{View.class}).isSupported) {
                        return;
                    }
                    // The listener runs before dismiss, so isShow still returns true inside it.
                    if (finalListener != null) {
                        finalListener.onClick();
                    }
                    CtripUIDialog.this.dialog.dismiss();
                    // Clearing the field makes later show, dismiss, isShow and refreshWindowSize
                    // calls no-ops that return false where a value is needed.
                    CtripUIDialog.this.dialog = null;
                }
            });
        }
    }

    private void setDialogSize(Dialog dialog) {
        if (PatchProxy.proxy(new Object[]{dialog}, this, changeQuickRedirect, false, 9045, new Class[]{Dialog.class}).isSupported) {
            return;
        }
        try {
            Window dialogWindow = dialog.getWindow();
            // The width comes from the current activity's display, not from this.context. If any
            // step here throws, the exception is printed and the size stays unchanged.
            Display display = FoundationContextHolder.getCurrentActivity().getWindowManager().getDefaultDisplay();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            // The cast truncates: a 1080 px display gives 864, and a 1079 px display gives 863.2,
            // which becomes 863.
            p.width = (int) (display.getWidth() * 0.8d);
            dialogWindow.setAttributes(p);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This keeps the dialog field, so show can open the same dialog again, unlike a button click.
     */
    public void dismiss() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9039, new Class[0]).isSupported) {
            return;
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }

    public boolean isShow() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9047, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else if (this.dialog == null) {
            return false;
        } else {
            // Returns false once a button has cleared the dialog field, and otherwise whether the
            // window is currently showing.
            return this.dialog.isShowing();
        }
    }

    public void refreshWindowSize() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9046, new Class[0]).isSupported) {
            return;
        }
        if (this.dialog != null) {
            // Applies the 80% width again against the current display, for use after the display
            // width changes.
            setDialogSize(this.dialog);
        }
    }

    public void show() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 9038, new Class[0]).isSupported) {
            return;
        }
        if (this.ctripUIDialogConfig != null) {
            // Exceptions from the platform show are printed and not rethrown.
            try {
                if (this.dialog != null) {
                    this.dialog.show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
