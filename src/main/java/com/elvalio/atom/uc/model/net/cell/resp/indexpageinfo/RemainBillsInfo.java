/*
 * Remaining-bills section: a title and a list of bill items, each with a product name, amount, due
 * flag and date, day description and button.
 */
package com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo;

import android.text.TextUtils;

import com.lantalio.tools.ArrayUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class RemainBillsInfo extends BaseInfo{
    private static final long serialVersionUID = 1L;

    public String title;
    public ArrayList<BillItem> billList;

    @Override
    public boolean isValid() {
        // Requires a non-empty title and a list that ArrayUtils.isEmpty does not report as empty.
        // Amount and dueDate are strings, so no number or date parsing happens here.
        return !TextUtils.isEmpty(title)&&!ArrayUtils.isEmpty(billList);
    }

    public static class BillItem implements Serializable{
        private static final long serialVersionUID = 1L;

        public String productName;
        public String amount;
        public boolean hasDue;
        public String dueDate;
        public String dayDesc;
        public String buttonText;
        public UrlInfo buttonLink;
    }
}
