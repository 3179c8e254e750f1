/*
 * Base adapter for choice lists whose rows come from a generic data list. It answers count, item
 * and id lookups from that list, and it leaves row binding and per-row enabling to subclasses
 * through loadData and isItemEnabled.
 */
package ctrip.android.pay.business.bankcard.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

public abstract class ListChoiceAdapter<T> extends BaseAdapter {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Holds a row's child views so a subclass can bind a recycled row without looking them up
     * again; any field a subclass never sets stays null.
     */
    public class ViewHolder {
        public ImageView choiceImageView;

        public TextView infoTextView;

        public TextView tipTextView;

        public View splitView;

        protected ViewHolder() {
        }
    }

    protected List<T> data;

    @Override
    public int getCount() {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect,
                false, 13385, new Class[0]);
        if (_robust_result.isSupported) {
            return (int) _robust_result.result;
        }
        // A null list counts as empty, so the list shows no rows before any data is set.
        return data != null ? data.size() : 0;
    }

    @Override
    public T getItem(int position) {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[]{new Integer(position)
        }, this, changeQuickRedirect, false, 13386, new Class[]{int.class
        });
        if (_robust_result.isSupported) {
            return (T) _robust_result.result;
        }
        // Null data yields null, while a position past the end still throws from List.get.
        return data != null ? data.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base returns no row view; subclasses such as CountryAdapter override this.
        return null;
    }

    @Override
    public boolean isEnabled(int position) {
        PatchProxyResult _robust_result = PatchProxy.proxy(new Object[]{new Integer(position)
        }, this, changeQuickRedirect, false, 13387, new Class[]{int.class
        });
        if (_robust_result.isSupported) {
            return (boolean) _robust_result.result;
        }
        return isItemEnabled(position);
    }

    public abstract void loadData(ViewHolder holder, int position, View view);

    public abstract boolean isItemEnabled(int position);

    public void setData(List<T> data) {
        this.data = data;
    }
}
