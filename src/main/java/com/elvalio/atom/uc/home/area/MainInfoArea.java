/*
 * Renders the home page's main info card in one of three layouts, chosen by MainInfo.templateNo,
 * fills its texts from templateData and wires tap tracking to the card and its button.
 * refreshContent replaces whatever the container held with the newly inflated card. It then adds a
 * 2x2 pixel HyWebView to the same container to load a fixed page in the background, and once that
 * page reports full progress the web view removes itself and is destroyed. initView must run first
 * because it looks up the container that refreshContent fills.
 */
package com.elvalio.atom.uc.home.area;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.UCApplication;
import com.elvalio.atom.uc.home.HomeContext;
import com.elvalio.atom.uc.model.net.cell.resp.indexpageinfo.MainInfo;
import com.lantalio.hy.context.IHyWebView;
import com.lantalio.hy.context.WebViewState;
import com.lantalio.hy.hywebview.HyWebView;
import com.lantalio.spider.track.click.ClickTracker;
import com.lantalio.tools.log.QLog;

public class MainInfoArea extends BaseArea<MainInfo> {

    private FrameLayout container;
    /**
     * Holds the preloading web view only until its page finishes; the progress callback sets it
     * back to null.
     */
    HyWebView webView;

    public MainInfoArea(HomeContext homeContext) {
        super(homeContext);
    }

    @Override
    final void refreshContent() {
        if (data != null) {

            View contentView = null;


            if (data != null) {
                // Templates B and C are matched ignoring case. Any other value, including null,
                // falls through to template A.
                if ("B".equalsIgnoreCase(data.templateNo)) {
                    // The view is inflated with a null parent, so the container supplies default
                    // layout params when the card is added below.
                    contentView = LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_module_main_template_b_view, null);
                    MainInfo.TemplateData templateData = data.templateData;

                    String templateNo = data.templateNo;
                    // Without templateData the inflated layout is still shown, but its texts stay
                    // as the layout defines them and the button gets no click.
                    if (templateData != null) {
                        TextView slogan = contentView.findViewById(R.id.main_slogan);
                        TextView yellowText = contentView.findViewById(R.id.main_temple_b_yellow_text);

                        TextView boldText = contentView.findViewById(R.id.main_bold_text);
                        // Only the bold text uses the DIN bold typeface; template C has no bold
                        // text view.
                        boldText.setTypeface(UCApplication.getDinBoldTypeface());

                        TextView lightText = contentView.findViewById(R.id.main_light_text);

                        Button templateButton = contentView.findViewById(R.id.main_button_text);

                        slogan.setText(templateData.slogan);
                        yellowText.setText(templateData.upperText);

                        boldText.setText(templateData.boldText);

                        lightText.setText(templateData.lowerText);
                        templateButton.setText(templateData.buttonText);

                        // The button gets its own tracked click. The whole card is bound again
                        // with the same values after it is added to the container.
                        bindTemplateClick(templateButton, templateData, templateNo);
                    }


                } else if ("C".equalsIgnoreCase(data.templateNo)) {
                    // Template C shows only the slogan, the lower text and the button, with no
                    // upper or bold lines.
                    contentView = LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_module_main_template_c_view, null);
                    MainInfo.TemplateData templateData = data.templateData;

                    String templateNo = data.templateNo;
                    if (templateData != null) {
                        TextView slogan = contentView.findViewById(R.id.main_slogan);

                        TextView lightText = contentView.findViewById(R.id.main_light_text);

                        Button templateButton = contentView.findViewById(R.id.main_button_text);


                        slogan.setText(templateData.slogan);

                        lightText.setText(templateData.lowerText);
                        templateButton.setText(templateData.buttonText);

                        bindTemplateClick(templateButton, templateData, templateNo);
                    }


                } else {
                    // Default template A fills the same fields as B, but it uses its own layout
                    // and its own yellow text view id.
                    contentView = LayoutInflater.from(getContext()).inflate(R.layout.atom_uc_module_main_template_a_view, null);
                    MainInfo.TemplateData templateData = data.templateData;

                    String templateNo = data.templateNo;
                    if (templateData != null) {
                        TextView slogan = contentView.findViewById(R.id.main_slogan);
                        TextView yellowText = contentView.findViewById(R.id.main_temple_a_yellow_text);

                        TextView boldText = contentView.findViewById(R.id.main_bold_text);
                        boldText.setTypeface(UCApplication.getDinBoldTypeface());

                        TextView lightText = contentView.findViewById(R.id.main_light_text);

                        Button templateButton = contentView.findViewById(R.id.main_button_text);

                        slogan.setText(templateData.slogan);
                        yellowText.setText(templateData.upperText);

                        boldText.setText(templateData.boldText);

                        lightText.setText(templateData.lowerText);
                        templateButton.setText(templateData.buttonText);

                        bindTemplateClick(templateButton, templateData, templateNo);
                    }


                }
            }


            if (contentView != null) {
                // Clearing first keeps repeated refreshes from stacking cards in the container.
                container.removeAllViews();
                container.addView(contentView);

                // 预加载钱包页面，加载完成后移除
                webView = new HyWebView(getContext());
                // The 2x2 pixel size keeps the web view practically invisible while its page still
                // loads.
                webView.setLayoutParams(new LinearLayout.LayoutParams(2, 2));

                webView.addWebViewState(new WebViewState() {
                    @Override
                    public void onPageStarted(IHyWebView iHyWebView, String s) {

                    }

                    @Override
                    public void onPageStopped(IHyWebView iHyWebView, String s) {

                    }

                    @Override
                    public void onReceivedError(IHyWebView iHyWebView, int i, String s, String s1) {

                    }

                    @Override
                    public void onReceivedTitle(IHyWebView iHyWebView, String s) {

                    }

                    @Override
                    public void onProgressChanged(IHyWebView iHyWebView, int newProgress) {
                        // This runs when progress reaches 100. The null check and the reset to
                        // null below stop a second report of 100 from removing a view that is
                        // already gone.
                        if (newProgress == 100 && webView != null) {
                            // The parent is cast to FrameLayout because the web view is added to
                            // the container field, which is a FrameLayout.
                            FrameLayout parentWebView = (FrameLayout) webView.getParent();
                            parentWebView.removeView(webView);
                            webView.onDestory();
                            QLog.e("remove pre hyWebView");
                            webView = null;
                        }
                    }

                    @Override
                    public void onJsPrompt(IHyWebView iHyWebView, String s) {

                    }
                });

                // Loading starts before the web view is attached; the progress callback later
                // removes it from the container.
                webView.loadUrl("https://finance.example/m/finweb/my");
                container.addView(webView);

                // bindTemplateClick reads templateData.buttonLink, so it only runs when
                // templateData is present.
                if (data.templateData != null) {
                    // Binding the whole card makes taps outside the button report the same event,
                    // link and templateNo.
                    bindTemplateClick(contentView, data.templateData, data.templateNo);
                }
            }

        }
    }

    @Override
    public MainInfo getConcreteData() {
        return context.getPageResult().data.mainInfo;
    }

    @Override
    public void initView() {
        inflater.inflate(R.layout.atom_uc_module_main_view, this, true);
        container = findViewById(R.id.atom_uc_module_view_container);
    }

    /**
     * Builds a tracking param from templateData.buttonLink, a fixed event name and templateNo as
     * an extra, then sets the resulting listener on the given view, replacing any listener it had.
     */
    private void bindTemplateClick(View contentView, final MainInfo.TemplateData templateData, final String templateNo) {
        ClickTracker.ClickParam param = new ClickTracker.ClickParam();
        param.link = templateData.buttonLink;
        param.eventName = "Home_mainInfo_Click";
        param.putExtra("templateNo", templateNo);
        contentView.setOnClickListener(createClickListener(param));
    }
}
