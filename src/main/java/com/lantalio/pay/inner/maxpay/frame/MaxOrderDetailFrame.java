/*
 * Order-details page with a back bar. In a hybrid cashier it builds a HybridOrderView from the pay
 * info's bizorderinfo. Otherwise it adds the view stored under "business_info_view" in the pay
 * controller's business info map.
 */
package com.lantalio.pay.inner.maxpay.frame;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lantalio.pay.R;
import com.lantalio.pay.inner.data.response.core.PayInfo;
import com.lantalio.pay.inner.hybrid.HybridOrderView;
import com.lantalio.pay.inner.minipay.view.widget.FlexFrame;
import com.lantalio.pay.inner.skeleton.global.GlobalContext;

public class MaxOrderDetailFrame extends MaxBaseFrame{

    private ViewGroup mContainerView;

    public MaxOrderDetailFrame(GlobalContext globalContext) {
        super(globalContext);
    }

    @Override
    protected View onCreateView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.pub_pay_max_order_detail_frame, null);
    }

    @Override
    protected void onFrameCreated(View contentView, Bundle bundle) {
        super.onFrameCreated(contentView, bundle);
        setTitle("订单详情");
        setLeftBar(FlexFrame.LeftBar.BACK);
        initView();
        initOrderDetail();
    }

    private void initView() {
        mContainerView = (ViewGroup) findViewById(R.id.pub_pay_max_order_detail_container);
    }

    /**
     * 初始化订单信息详情
     */
    private void initOrderDetail() {
        if (getGlobalContext().isHybridCashier()) {
            PayInfo.Bizorderinfo bizorderinfo = getGlobalContext().getDataSource().getPayInfo().bizorderinfo;
            HybridOrderView orderView = new HybridOrderView(getContext(), bizorderinfo);
            orderView.initViewByCashier(getGlobalContext(), bizorderinfo);
            mContainerView.addView(orderView);
        }else{
            // Shows nothing when the map has no view under that key.
            View detailView = (View) getGlobalContext().getPayController().businessInfoView().get("business_info_view");
            if(detailView !=null){
                mContainerView.addView(detailView);
            }
        }
    }
    
}
