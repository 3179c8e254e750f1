/*
 * Hosts the billing-address editor: the factory stores the address model and the completion
 * listener, and onCreateView builds a presenter and a BillAddressLayout from them and returns the
 * layout as the fragment's view. When a custom dialog asks for the ID-card list view by tag, the
 * presenter supplies it. Lifecycle callbacks pass detach on to the presenter and destroy on to the
 * layout's release.
 */
package ctrip.android.pay.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ctrip.android.pay.R;
import ctrip.android.pay.business.bankcard.viewmodel.BillAddressModel;
import ctrip.android.pay.foundation.activity.IOnKeyBackEvent;
import ctrip.android.pay.presenter.BillAddressPresenter;
import ctrip.base.component.CtripServiceFragment;
import ctrip.base.component.dialog.CtripCustomerFragmentCallBack;

/**
 * Fragment for editing billing address information
 */
public class BillAddressFragment extends CtripServiceFragment implements IOnKeyBackEvent, CtripCustomerFragmentCallBack {

    public static final String CLASS_NAME = BillAddressFragment.class.getName();

    private BillAddressLayout billAddressLayout = null;
    private BillAddressModel billAddressModel = null;
    private BillAddressLayout.BillAddressWriteDoneListener writeDoneListener = null;
    private BillAddressPresenter presenter = null;

    /**
     * The model and the write-done listener are kept only in the fields, which onCreateView hands
     * to the presenter and the layout.
     */
    public static BillAddressFragment newInstance(BillAddressModel billAddressModel, BillAddressLayout.BillAddressWriteDoneListener writeDoneListener) {
        BillAddressFragment fragment = new BillAddressFragment();
        fragment.billAddressModel = billAddressModel;
        fragment.writeDoneListener = writeDoneListener;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is built before the layout because the layout's constructor takes it. The
        // model and listener set in newInstance must already be present here.
        presenter = new BillAddressPresenter(this, billAddressModel);
        billAddressLayout = new BillAddressLayout(this, billAddressModel, presenter);
        // Paints the whole activity window's background, not only this fragment's view.
        getActivity().getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.pay_main_bg));
        billAddressLayout.setmWriteDoneListener(writeDoneListener);
        return billAddressLayout;
    }

    @Override
    public boolean consumeKeyBackEvent() {
        // Always returns false, so this fragment never consumes the back key.
        return false;
    }

    @Override
    public View getCustomerView(String tag) {
        // Only this exact tag yields a view. Any other tag, or a call made before onCreateView has
        // created the presenter, returns null.
        if ("DIALOT_ID_CARD_LIST".equals(tag) && presenter != null) {
            return presenter.getIdCardListView();
        }
        return null;
    }

    @Override public void onDetach() {
        super.onDetach();
        if (presenter != null){
            presenter.onDetach();
        }
    }

    @Override public void onDestroy() {
        super.onDestroy();
        if (billAddressLayout != null){
            billAddressLayout.release();
        }
    }

}
