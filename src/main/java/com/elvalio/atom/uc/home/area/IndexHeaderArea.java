/*
 * Draws the home page header: an image from the header data and, when the data gives one, a text
 * color. It does nothing while no data snapshot exists.
 */
package com.elvalio.atom.uc.home.area;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.HeaderInfo;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lantalio.tools.log.QLog;

public class IndexHeaderArea extends BaseArea<HeaderInfo>{

    private SimpleDraweeView image;
    private TextView textView;

    public IndexHeaderArea(HomeContext context) {
        super(context);
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_index_header_view, this, true);
        image = findViewById(R.id.atom_uc_index_header_image);
        textView = findViewById(R.id.atom_uc_index_header_text);
    }

    @Override
    final void refreshContent() {
        if (data == null) return;

        // The image is set on every refresh that has data, even when textColor is empty.
        image.setImageUrl(data.textImg);
        if (!TextUtils.isEmpty(data.textColor)) {
            // Color.parseColor throws on a string it cannot parse; the error is logged and the
            // text keeps its current color.
            try {
                int color = Color.parseColor(data.textColor);
                textView.setTextColor(color);
            } catch (Exception e) {
                QLog.e("textColor is invalid");
            }
        }
    }

    @Override
    public HeaderInfo getConcreteData() {
        return context.getPageResponse().data.headerInfo;
    }
}
