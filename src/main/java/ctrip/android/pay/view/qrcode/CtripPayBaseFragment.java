/*
 * Gives pay screens a fixed setup order and connects an optional loading layout to service
 * requests. onCreate runs initPresenters. Later, onCreateView inflates through getView and then
 * calls initViews, initListeners and initData, in that order. After those hooks it registers the
 * fragment as the callback listener of mCtripLoadingLayout, if a subclass has set it. That shared
 * field is also what getServerInterfaces returns and what showFullPageLoading attaches to each
 * request it sends. Each overridden method first lets the patch proxy supply the result and skips
 * its own body when a patch handles the call.
 */
package ctrip.android.pay.view.qrcode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.sotp.BaseServerInterface;
import ctrip.android.basebusiness.sotp.models.ResponseModel;
import ctrip.android.basebusiness.sotp.models.SenderResultModel;
import ctrip.android.pay.widget.CtripLoadingCallBackListener;
import ctrip.android.pay.widget.CtripLoadingLayout;
import ctrip.base.component.CtripServiceFragment;
import ctrip.business.sotp.CtripBussinessExchangeModel;
import ctrip.business.sotp.CtripServerManager;

import java.util.ArrayList;

public abstract class CtripPayBaseFragment extends CtripServiceFragment implements CtripLoadingCallBackListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Stays null unless a subclass assigns it; while it is null, getServerInterfaces returns an
     * empty list, showFullPageLoading does nothing and no callback listener is registered.
     */
    protected CtripLoadingLayout mCtripLoadingLayout;

    public abstract View getView(LayoutInflater inflater);
    public abstract void initListeners();
    public abstract void initData();
    public abstract void initPresenters();
    public abstract void initViews(View view);

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When isSupported is true, the patched result is returned and none of the hooks below
        // run, so the subclass setup is skipped entirely.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 23177, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        } else {
            View v = getView(inflater);
            initViews(v);
            initListeners();
            initData();
            // Checked only after every init hook has run, so a layout assigned in any of them
            // still gets this fragment as its listener.
            if (mCtripLoadingLayout != null)
                mCtripLoadingLayout.setCallBackListener(this);
            return v;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 23176, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // The fragment lifecycle runs onCreate before onCreateView, so presenters built here
        // already exist when initViews and initData run.
        initPresenters();
    }

    @Override
    public ArrayList<BaseServerInterface> getServerInterfaces(String tag) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{tag}, this, changeQuickRedirect, false, 23178, new Class[]{String.class});
        if (result.isSupported) {
            return (ArrayList) result.result;
        }
        // A new list is built on each call and holds zero or one entry, the loading layout.
        ArrayList<BaseServerInterface> list = new ArrayList<>();
        if (mCtripLoadingLayout != null) {
            list.add(mCtripLoadingLayout);
        }
        return list;
    }

    /**
     * Empty default callbacks; subclasses override them to react to request results.
     */
    @Override
    public void businessSuccess(String tag, ResponseModel responseModel, boolean hasNext) {
    }

    @Override
    public void businessFail(String tag, ResponseModel responseModel, boolean hasNext) {
    }

    @Override
    public void businessCancel(String tag, ResponseModel responseModel) {

    }

    public void showFullPageLoading(SenderResultModel senderResultModel) {
        if (PatchProxy.proxy(new Object[]{senderResultModel}, this, changeQuickRedirect, false, 23179, new Class[]{SenderResultModel.class}).isSupported) {
            return;
        }
        if (mCtripLoadingLayout == null) {
            return;
        }
        // The request wraps the given sender result, uses setJumpFirst(false), adds the loading
        // layout so it receives the request's events, and is sent with this fragment as the
        // callback target and the current activity.
        CtripBussinessExchangeModel.BussinessSendModelBuilder builder = new CtripBussinessExchangeModel.BussinessSendModelBuilder(senderResultModel);
        builder.setJumpFirst(false);
        CtripBussinessExchangeModel exchangeModel = builder.create();
        exchangeModel.addServerInterface(mCtripLoadingLayout);
        CtripServerManager.getTargetNow(exchangeModel, this, getActivity());
    }


}
