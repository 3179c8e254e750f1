/*
 * Runs the welcome guide: a ViewPager pages through three full-screen images while a row of dots
 * tracks the current page. On the last page the dots hide and a start button appears, along with a
 * protocol text of tappable links when no guide version has been recorded. Tapping start saves
 * GlobalEnv's vid as the shown guide version, opens UCHomeActivity and finishes this activity. The
 * recorded version is read from UCDataCache once and carried through saved state. The back key and
 * swipe-back are both disabled.
 */
package com.elvalio.atom.uc.page;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseActivity;
import com.elvalio.atom.uc.home.UCHomeActivity;
import com.elvalio.atom.uc.logic.AgreementManager;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.cache.UCDataCache;
import com.elvalio.atom.uc.model.net.cell.resp.InitResult;
import com.elvalio.atom.uc.utils.LinkClickListener;
import com.elvalio.atom.uc.utils.TextViewUtils;
import com.lantalio.atomenv.GlobalEnv;
import com.lantalio.framework.view.listener.QOnClickListener;
import com.lantalio.tools.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeGuideActivity extends UCBaseActivity implements View.OnClickListener {
    private ViewPager pager;
    private List<View> guideViews; // guide page list
    LinearLayout dotsLayout; // the dot of page
    List<ImageView> dots; // dots show
    private Button startButton; // button
    private TextView protocolText;
    /**
     * Version read at first creation; an empty or null value makes updateButtons show the
     * agree-and-open label and the protocol text.
     */
    private String showedGuideVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.atom_uc_welcomeguide);
        // On recreation the value comes from the bundle written in onSaveInstanceState, not from a
        // fresh cache read, so the button text stays the same as before.
        if (savedInstanceState == null) {
            showedGuideVersion = UCDataCache.getShowedGuideVersion();
        } else {
            showedGuideVersion = savedInstanceState.getString("showedGuideVersion");
        }
        pager = (ViewPager) findViewById(R.id.atom_uc_welcomeguide_pager);
        dotsLayout = (LinearLayout) findViewById(R.id.atom_uc_welcomeguide_speck);
        startButton = (Button) findViewById(R.id.atom_uc_welcomeguide_start);
        protocolText = (TextView) findViewById(R.id.atom_uc_protocol);
        startButton.setOnClickListener(new QOnClickListener(this));
        guideViews = new ArrayList<>();

        // The order in which these three images are added sets the page order; their count also
        // sets the number of dots and which index counts as the last page.
        ImageView hbLayoutView = new ImageView(this);
        hbLayoutView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        hbLayoutView.setImageResource(R.drawable.atom_uc_guide_financial_management);

        ImageView layout1View = new ImageView(this);
        layout1View.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout1View.setImageResource(R.drawable.atom_uc_guide_borrow_cash);

        ImageView layout2View = new ImageView(this);
        layout2View.setScaleType(ImageView.ScaleType.CENTER_CROP);
        layout2View.setImageResource(R.drawable.atom_uc_guide_credit_card);

        guideViews.add(hbLayoutView);
        guideViews.add(layout1View);
        guideViews.add(layout2View);

        pager.setAdapter(new GuideViewPagerAdapter(guideViews));
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Dots match pages by index: with three pages, selecting position 1 marks dot 1
                // selected and dots 0 and 2 normal.
                LogEngine.getInstance().log("WelcomeGuide_Page_ShowGuide", String.format("{\"pageIndex\":%d}", position));
                for (int i = 0; i < dots.size(); i++) {
                    if (position == i) {
                        dots.get(i).setImageResource(R.drawable.atom_uc_guide_round_orange_select);
                    } else {
                        dots.get(i).setImageResource(R.drawable.atom_uc_guide_round_orange_normal);
                    }
                }
                // dots has one entry per guide view, so the row is hidden exactly on the last page
                // (index 2 of 3), where the start button takes over.
                dotsLayout.setVisibility(position == dots.size() - 1 ? View.GONE : View.VISIBLE);
                updateButtons(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // ViewPager does not call onPageSelected for the initial page, so the first page view is
        // logged here, and updateButtons below sets the starting button state.
        LogEngine.getInstance().log("WelcomeGuide_Page_ShowGuide", String.format("{\"pageIndex\":%d}", pager.getCurrentItem()));
        initDots();
        initProtocolText();
        updateButtons(pager.getCurrentItem());
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Keeps the version read at first creation so that a recreated activity picks the same
        // button label.
        outState.putString("showedGuideVersion", showedGuideVersion);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Only the start button is registered with this listener (wrapped in QOnClickListener), so
        // clicks from any other view are ignored.
        if (v == startButton) {
            LogEngine.getInstance().log("WelcomeGuide_Page_ClickEnterApp", String.format("{\"btnName\":\"%s\"}", startButton.getText()));
            // Records the vid before opening the home page; finish then removes this guide from
            // the back stack.
            UCDataCache.saveShowedGuideVersion(GlobalEnv.getInstance().getVid());
            startActivity(new Intent(this, UCHomeActivity.class));
            finish();
        }
    }

    /**
     * Consumes the back key so the guide is left through the start button rather than by going
     * back.
     */
    @Override
    public void onBackPressed() {
    }

    private void initDots() {
        // One dot per guide view, in page order. Dot 0 starts selected to match the pager's
        // initial item and keeps default layout params. Each later dot gets a 6 dp left margin,
        // converted to pixels by DensityUtils.
        dots = new ArrayList<>();
        ImageView imageView;
        for (int i = 0; i < guideViews.size(); i++) {
            imageView = new ImageView(this);
            if (i == 0) {
                imageView.setImageResource(R.drawable.atom_uc_guide_round_orange_select);
            } else {
                imageView.setImageResource(R.drawable.atom_uc_guide_round_orange_normal);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.leftMargin = DensityUtils.dip2px(this, 6);
                imageView.setLayoutParams(params);
            }
            dots.add(imageView);
            dotsLayout.addView(imageView);
        }
    }

    private void initProtocolText() {
        // Protocol links come from the cached init result when it has a list, otherwise from
        // AgreementManager's local default config.
        InitResult initResult = UCDataCache.getInstance().getInitResult();
        List<InitResult.ProtocolInfo> protocols;
        if (initResult != null && initResult.hasProtocolInfoList()) {
            // 使用网络协议文案
            protocols = initResult.getProtocolInfoList();
        } else {
            // 使用本地兜底协议文案
            protocols =  AgreementManager.getDefaultProtocolConfig().protocolInfoList;
        }
        List<TextViewUtils.LinkText> linkTextList = new ArrayList<>();
        for (int i=0; i<protocols.size(); ++i) {
            // index copies the loop counter because i changes on each pass and the anonymous
            // listener can capture only effectively final locals. Each link logs an event with its
            // index as suffix and opens that protocol's URL.
            final int index = i;
            final List<InitResult.ProtocolInfo> finalProtocols = protocols;
            linkTextList.add(TextViewUtils.LinkText.createLinkText(protocols.get(index).protocolName, getResources().getColor(R.color.atom_uc_4A83EE_blue), new LinkClickListener() {
                @Override
                public void onClick(View widget) {
                    LogEngine.getInstance().log("WelcomeGuide_Page_ClickPolicy_" + index,
                            String.format("{\"protocolName\":\"%s\"}", finalProtocols.get(index).protocolName));
                    AgreementManager.openUrl(WelcomeGuideActivity.this, finalProtocols.get(index).protocolUrl);
                }
            }));
        }
        // The full text is taken from initResult when present, even when the protocol list came
        // from the local default; otherwise the local default text is used.
        TextViewUtils.setLinkTexts(protocolText, initResult != null ? initResult.getProtocolConfig().fullText
                : AgreementManager.getDefaultProtocolConfig().fullText, linkTextList);
    }

    final void updateButtons(int i) {
        // With no guide views nothing changes; otherwise only the last index shows the start
        // button.
        if(!guideViews.isEmpty()) {
            if(i == guideViews.size() - 1) {
                startButton.setVisibility(View.VISIBLE);
                // agreed is true when no guide version was recorded. With three pages, i = 2 and
                // an empty version give the agree-policy-and-open label and a visible protocol
                // text. A stored version gives the open-now label and an INVISIBLE protocol text,
                // which keeps its layout space, unlike the GONE used on pages 0 and 1.
                boolean agreed = TextUtils.isEmpty(showedGuideVersion);
                startButton.setText(agreed ? R.string.atom_uc_guide_agree_policy_and_open : R.string.atom_uc_guide_open_now);
                protocolText.setVisibility(agreed ? View.VISIBLE : View.INVISIBLE);
            } else {
                startButton.setVisibility(View.GONE);
                protocolText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns false, so the base class's swipe-back check reports it as off for this page.
     */
    @Override
    protected final boolean isSwipeBackEnabled() {
        return false;
    }

    /**
     * The pages are the given view instances themselves. instantiateItem attaches the view at a
     * position and returns it as the page key, so isViewFromObject is an identity check, and
     * destroyItem detaches the same view.
     */
    public static class GuideViewPagerAdapter extends PagerAdapter {
        private List<View> views ;
        public GuideViewPagerAdapter(List<View> views) {
            this.views = views ;
        }

        @Override
        public int getCount() {
            // A null list gives zero pages instead of throwing.
            if (views != null) {
                return views.size();
            }
            return 0;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
