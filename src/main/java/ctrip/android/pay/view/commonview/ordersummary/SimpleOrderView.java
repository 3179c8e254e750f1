/*
 * Provides one order summary row: it inflates the summary item layout and keeps references to its
 * title, tag and content text views. The title is always set as given. The tag and the content are
 * hidden with GONE when StringUtil.emptyOrNull reports their text as empty, and otherwise shown
 * with the text. getTitleView hands the title view to callers for further styling.
 */
package ctrip.android.pay.view.commonview.ordersummary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.foundation.util.StringUtil;

public class SimpleOrderView extends RelativeLayout {

    // 标题
    private TextView titleView;

    // 标题标签
    private TextView tagView;

    // 内容
    private TextView contentView;

    private String title;

    public SimpleOrderView(Context context) {
        this(context,null);
    }

    public SimpleOrderView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public SimpleOrderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Passing this as the root attaches the inflated children directly to the RelativeLayout,
        // which the findViewById lookups below depend on.
        LayoutInflater.from(getContext()).inflate(R.layout.pay_order_summary_item,this);
        titleView = findViewById(R.id.tv_title);
        tagView = findViewById(R.id.tv_tag);
        contentView = findViewById(R.id.tv_content);
    }

    public void setTitle(String title){
        this.title = title;
        titleView.setText(title);
    }

    public void setTagText(String tagText){
        if (StringUtil.emptyOrNull(tagText)){
            tagView.setVisibility(GONE);
        }else {
            // Visibility is set back to VISIBLE, so a tag hidden by an earlier empty value
            // reappears when text is given again.
            tagView.setVisibility(VISIBLE);
            tagView.setText(tagText);
        }
    }

    public void setContent(String content){
        if (StringUtil.emptyOrNull(content)){
            contentView.setVisibility(GONE);
        }else {
            // As with the tag, content that was hidden by an earlier empty value becomes visible
            // again here.
            contentView.setVisibility(VISIBLE);
            contentView.setText(content);
        }
    }

    /**
     * Changes made through the returned view bypass setTitle and are not recorded in the title
     * field.
     */
    public TextView getTitleView(){
        return titleView;
    }

}
