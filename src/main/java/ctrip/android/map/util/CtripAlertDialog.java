/*
 * Builds and shows a full-width list dialog at the bottom of the screen, with an optional title
 * row, one row per option, an optional special row and an optional cancel row. showAlert inflates
 * the dialog layout and fills its ListView with an AlertDialogAdapter. When a row is clicked it
 * converts the list position to an index for OnItemSelectedListener and then dismisses the dialog.
 * The adapter keeps an array of row types alongside its row texts. getView uses that array to pick
 * the row layout and to decide whether a recycled view can be reused.
 */
package ctrip.android.map.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.map.CTMapConfig;
import ctrip.foundation.util.DeviceUtil;
import ctrip.foundation.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class CtripAlertDialog {
    /**
     * Key for the cancel label in CTMapConfig's multi-language text; when that lookup returns
     * null, the string resource is used.
     */
    private static final String KEY_CANCEL = "cancel";
    public static ChangeQuickRedirect changeQuickRedirect;

    public interface OnCancelButtonClickedListener {
        void onCancelButtonClicked();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int i);
    }

    public interface OnMoreButtonClickedListener {
        void onMoreButtonClicked();
    }

    /**
     * Row order is always title (if any), then options, then the special row, then the cancel row;
     * the TYPE constants are the values stored in nItemTypes.
     */
    public static class AlertDialogAdapter extends BaseAdapter {
        public static final int TYPE_BUTTON = 0;
        public static final int TYPE_CANCEL = 3;
        public static final int TYPE_EXIT = 2;
        public static final int TYPE_TITLE = 1;
        public static ChangeQuickRedirect changeQuickRedirect;
        private boolean bShowExit;
        private boolean bShowTitle;
        private LayoutInflater mInflater;
        private List<String> mItems;
        /**
         * Runs parallel to mItems, one type per row; option rows are never assigned, so they keep
         * the int default 0, which is TYPE_BUTTON.
         */
        private int[] nItemTypes;

        public static class ViewHolder {
            TextView text;
            int type;

            ViewHolder() {
            }
        }

        /**
         * A null or empty title, special text or cancel text leaves that row out, and a null or
         * empty option array gives no option rows.
         */
        public AlertDialogAdapter(Context context, String str, String[] strArr, String str2, String str3) {
            this.bShowTitle = false;
            this.bShowExit = false;
            this.mInflater = (LayoutInflater) context.getSystemService("layout_inflater");
            this.mItems = new ArrayList();
            if (strArr != null && strArr.length > 0) {
                this.mItems.addAll(Arrays.asList(strArr));
            }
            int i = 1;
            // i2 counts the extra rows so the type array is sized before they are added. Example:
            // title "T", options {"A","B"}, no special, cancel "C" gives i2 = 2 and an array of
            // length 4.
            int i2 = (str == null || str.equals("")) ? 0 : 1;
            if (str2 != null && !str2.equals("")) {
                i2++;
            }
            if (str3 != null && !str3.equals("")) {
                i2++;
            }
            this.nItemTypes = new int[this.mItems.size() + i2];
            if (str != null && !str.equals("")) {
                this.bShowTitle = true;
                this.nItemTypes[0] = 1;
                // Inserting the title at index 0 shifts every option down one position, which
                // onItemClick later undoes.
                this.mItems.add(0, str);
            }
            if (str2 != null && !str2.equals("")) {
                // The current list size is the index the appended row will take. Example: a title
                // plus two options gives size 3, so the special row's type goes to index 3.
                this.nItemTypes[this.mItems.size()] = 2;
                this.mItems.add(str2);
            }
            // i is reused here as a flag for whether a cancel row exists.
            if (str3 == null || str3.equals("")) {
                i = 0;
            }
            if (i != 0) {
                this.nItemTypes[this.mItems.size()] = 3;
                this.mItems.add(str3);
            }
        }

        @Override // android.widget.Adapter
        public int getCount() {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 12479, new Class[0]);
            if (proxy.isSupported) {
                return ((Integer) proxy.result).intValue();
            }
            return this.mItems.size();
        }

        @Override // android.widget.Adapter
        public Object getItem(int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12480, new Class[]{Integer.TYPE});
            if (proxy.isSupported) {
                return proxy.result;
            }
            return this.mItems.get(i);
        }

        @Override // android.widget.Adapter
        public long getItemId(int i) {
            // Every row reports id 0, so callers go by position, not id.
            return 0L;
        }

        @Override // android.widget.BaseAdapter, android.widget.ListAdapter
        public boolean isEnabled(int i) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i)}, this, changeQuickRedirect, false, 12481, new Class[]{Integer.TYPE});
            if (proxy.isSupported) {
                return ((Boolean) proxy.result).booleanValue();
            }
            // The title row is disabled so it can't be clicked; all other rows keep the default.
            if (this.bShowTitle && i == 0) {
                return false;
            }
            return super.isEnabled(i);
        }

        @Override // android.widget.Adapter
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{new Integer(i), convertView, viewGroup}, this, changeQuickRedirect, false, 12482, new Class[]{Integer.TYPE, View.class, ViewGroup.class});
            if (proxy.isSupported) {
                return (View) proxy.result;
            }
            String str = (String) getItem(i);
            int i2 = this.nItemTypes[i];
            // A recycled view is reused only when its holder's type matches this row's type;
            // otherwise the matching layout is inflated. This relies on every view passed back
            // carrying a ViewHolder tag, which is set below.
            if (convertView == null || ((ViewHolder) convertView.getTag()).type != i2) {
                if (i2 == 3) {
                    convertView = this.mInflater.inflate(ctrip.android.map.R.layout.common_alert_dialog_menu_item_cancel, (ViewGroup) null);
                } else if (i2 == 0) {
                    convertView = this.mInflater.inflate(ctrip.android.map.R.layout.common_alert_dialog_menu_item_button, (ViewGroup) null);
                } else if (i2 == 1) {
                    convertView = this.mInflater.inflate(ctrip.android.map.R.layout.common_alert_dialog_menu_item_title, (ViewGroup) null);
                } else if (i2 == 2) {
                    convertView = this.mInflater.inflate(ctrip.android.map.R.layout.common_alert_dialog_menu_item_special, (ViewGroup) null);
                }
                viewHolder = new ViewHolder();
                // Each row layout is expected to have a ViewGroup root whose first child is the
                // TextView.
                viewHolder.text = (TextView) ((ViewGroup) convertView).getChildAt(0);
                viewHolder.type = i2;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(str);
            return convertView;
        }
    }

    /**
     * Shows the dialog with no cancel listener and with the cancel row included.
     */
    public static Dialog showAlert(Context context, String str, String[] strArr, String str2, OnItemSelectedListener onItemSelectedListener) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, strArr, str2, onItemSelectedListener}, null, changeQuickRedirect, true, 12476, new Class[]{Context.class, String.class, String[].class, String.class, OnItemSelectedListener.class});
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        return showAlert(context, str, strArr, str2, onItemSelectedListener, null, true);
    }

    /**
     * str is the title, strArr the options and str2 the special row text; z decides whether a
     * cancel row is appended.
     */
    public static Dialog showAlert(Context context, String str, String[] strArr, String str2, final OnItemSelectedListener onItemSelectedListener, DialogInterface.OnCancelListener onCancelListener, boolean z) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, str, strArr, str2, onItemSelectedListener, onCancelListener, new Byte(z ? (byte) 1 : (byte) 0)}, null, changeQuickRedirect, true, 12477, new Class[]{Context.class, String.class, String[].class, String.class, OnItemSelectedListener.class, DialogInterface.OnCancelListener.class, Boolean.TYPE});
        if (proxy.isSupported) {
            return (Dialog) proxy.result;
        }
        final Dialog dialog = new Dialog(context, ctrip.android.map.R.style.CtripDialog_Alert);
        View inflate = ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(ctrip.android.map.R.layout.common_alert_dialog_menu_layout, (ViewGroup) null);
        // Width matches the screen and -2 is WRAP_CONTENT, so the height follows the rows.
        inflate.setLayoutParams(new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), -2));
        final ListView listView = (ListView) inflate.findViewById(ctrip.android.map.R.id.content_list);
        final String str3 = str;
        // The cancel text passed to the adapter is what adds the cancel row; passing null when z
        // is false leaves it out.
        listView.setAdapter(z ? new AlertDialogAdapter(context, str, strArr, str2, CTMapConfig.getMultiLanguageDesByKey(KEY_CANCEL) != null ? CTMapConfig.getMultiLanguageDesByKey(KEY_CANCEL) : context.getString(ctrip.android.map.R.string.cancel)) : new AlertDialogAdapter(context, str, strArr, str2, null));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override // android.widget.AdapterView.OnItemClickListener
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                // Worked example for the shift: with a title and options {"A","B"}, a click at
                // position 2 reports index 1. The special and cancel rows also reach the listener.
                // Example: with a title, two options and a cancel row, cancel is position 3 and
                // reports 2, which equals the option count, so the listener must handle indexes
                // past the options.
                int i2 = i - 1;
                if (PatchProxy.proxy(new Object[]{adapterView, view, new Integer(i), new Long(j)}, this, changeQuickRedirect, false, 12478, new Class[]{AdapterView.class, View.class, Integer.TYPE, Long.TYPE}).isSupported) {
                    return;
                }
                // With a title row, positions are shifted by one
                if (!StringUtil.emptyOrNull(str3) && i2 >= 0) {
                    onItemSelectedListener.onItemSelected(i2);
                    listView.requestFocus();
                } else {
                    onItemSelectedListener.onItemSelected(i);
                    listView.requestFocus();
                }
                // Every handled click closes the dialog, including clicks on the cancel row.
                dialog.dismiss();
            }
        });
        // getWindow can return null; the width and gravity are applied only when a window exists,
        // and onWindowAttributesChanged pushes the edited attributes to it.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.x = 0;
            attributes.y = -1000;
            attributes.width = DeviceUtil.getScreenWidth();
            // Pins the window to the screen's lower edge.
            attributes.gravity = Gravity.BOTTOM;
            dialog.onWindowAttributesChanged(attributes);
        }
        // A touch outside cancels the dialog, which reaches onCancelListener when one is given,
        // but not onItemSelected.
        dialog.setCanceledOnTouchOutside(true);
        if (onCancelListener != null) {
            dialog.setOnCancelListener(onCancelListener);
        }
        // The content view gets the same full-width, wrap-content size as the inflated root.
        dialog.setContentView(inflate, new ViewGroup.LayoutParams(DeviceUtil.getScreenWidth(), -2));
        dialog.show();
        // The dialog is returned already shown, so the caller can dismiss it.
        return dialog;
    }
}
