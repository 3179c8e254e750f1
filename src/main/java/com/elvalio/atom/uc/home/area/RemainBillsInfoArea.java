/*
 * Lists upcoming bills as rows under a title and rebuilds every row from RemainBillsInfo on each
 * refresh. refreshContent hides the whole area when data is null or fails isValid. Otherwise it
 * clears the rows and inflates one item per bill, with a divider between neighbouring rows, styles
 * overdue bills differently and wires each row to a tracked click. initView must run first because
 * it looks up the title and the row container.
 */
package com.elvalio.atom.uc.home.area;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.RemainBillsInfo;
import com.lantalio.spider.track.click.ClickTracker;
import com.lantalio.tools.DensityUtils;

/**
 * @desc 待还款信息列表
 */
public class RemainBillsInfoArea extends BaseArea<RemainBillsInfo> {

    private TextView titleView;
    private LinearLayout billsLayout;

    public RemainBillsInfoArea(HomeContext homeContext) {
        super(homeContext);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_remain_bills_info_view, this, true);
        titleView = findViewById(R.id.atom_uc_remainBillsInfo_title);
        billsLayout = findViewById(R.id.atom_uc_remainBillsInfo_billsLayout);
    }

    @Override
    public final void refreshContent() {
        // Hiding here also covers a later refresh that has lost its data, because visibility is
        // set back to VISIBLE only below this check.
        if (data == null || !data.isValid()) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);

        titleView.setText(data.title);
        // Old rows and dividers are removed so that repeated refreshes don't append duplicates.
        billsLayout.removeAllViews();

        for (int i = 0; i < data.billList.size(); i++) {
            // 每个item增加分割线
            if (i > 0) {
                View line = new View(context.getActivity());
                // Each divider is full width and 1 pixel high, with an 8 dp top margin converted
                // to pixels for the current screen.
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
                llp.topMargin = DensityUtils.dip2px(context.getActivity(), 8);
                line.setLayoutParams(llp);
                line.setBackgroundResource(R.color.atom_uc_color_EEEEEE);
                billsLayout.addView(line);
            }
            RemainBillsInfo.BillItem billItem = data.billList.get(i);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_module_remain_bills_info_item, null);
            ((TextView) view.findViewById(R.id.atom_uc_remainBillsItem_productName)).setText(billItem.productName);
            ((TextView) view.findViewById(R.id.atom_uc_remainBillsItem_amount)).setText(billItem.amount);
            ((TextView) view.findViewById(R.id.atom_uc_remainBillsItem_dueDate)).setText(billItem.dueDate);
            TextView dayDesc = view.findViewById(R.id.atom_uc_remainBillsItem_dayDesc);
            dayDesc.setText(billItem.dayDesc);

            Button buttonText = view.findViewById(R.id.atom_uc_remainBillsInfo_buttonText);
            buttonText.setText(billItem.buttonText);

            // Overdue bills get orange day text and a solid orange button with white text. Other
            // bills get black day text and a pale button with orange text.
            if (billItem.hasDue) {
                dayDesc.setTextColor(getResources().getColor(R.color.atom_uc_F76E1E_orange));
                buttonText.setBackgroundResource(R.drawable.atom_uc_btn_bg_f76e1e);

                buttonText.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                dayDesc.setTextColor(getResources().getColor(R.color.atom_uc_212121_black));
                buttonText.setBackgroundResource(R.drawable.atom_uc_btn_bg_fff7e9);
                buttonText.setTextColor(getResources().getColor(R.color.atom_uc_BD9246_orange));
            }
            ClickTracker.ClickParam param = new ClickTracker.ClickParam();
            param.link = billItem.buttonLink;
            // The event name carries the row index, so the second bill reports
            // Home_remainBillsInfo_Click_1. The listener is set on the whole row, not only on the
            // button.
            param.eventName = "Home_remainBillsInfo_Click_" + String.valueOf(i);
            view.setOnClickListener(createClickListener(param));

            billsLayout.addView(view);
        }
    }

    @Override
    public RemainBillsInfo getConcreteData() {
        return context.getPageResult().data.remainBillsInfo;
    }


}
