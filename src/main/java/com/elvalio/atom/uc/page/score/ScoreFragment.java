/*
 * Rate-the-app screen shown as an overlay: it first binds its views and listeners, then asks the
 * ScorePresenter to check for app markets. Its other public methods show a confirm dialog, show
 * and fill a grid of markets, or report no market or a failed launch. Every exit goes through
 * createBackBundle, which builds the status bundle and logs Score_Exit, and then returns via
 * qBackForResult: result code -1 with status 0 on success or status 2 on failure, and result code
 * 0 with status 1 on cancel. Each method first lets PatchProxy substitute a patched body.
 */
package com.elvalio.atom.uc.page.score;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.elvalio.atom.home.base.IPresenter;
import com.elvalio.atom.uc.R;
import com.elvalio.atom.uc.base.UCBaseFragment;
import com.elvalio.atom.uc.common.views.UCGridView;
import com.elvalio.atom.uc.common.views.adapter.BaseViewHolder;
import com.elvalio.atom.uc.common.views.adapter.ItemAdapter;
import com.elvalio.atom.uc.common.views.adapter.ScoreMakertItemViewHolder;
import com.elvalio.atom.uc.common.views.theme.ActButton;
import com.elvalio.atom.uc.manager.LogEngine;
import com.elvalio.atom.uc.model.net.dataholder.ScoreDao;
import com.elvalio.atom.uc.utils.ToastMaker;
import com.elvalio.base.util.AnimUtils;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.List;

import app2.BrandText;

/**
 * @description 应用评分
 */
public class ScoreFragment extends UCBaseFragment {

    /**
     * Patch hook consulted at the top of every method; the anonymous classes below keep their own.
     */
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Background starts transparent in handleView and is set to half-transparent black when the
     * dialog or the market grid appears.
     */
    private View rootLayout;
    private ActButton btnDialogSure;
    private TextView tvDialogCancel;
    private LinearLayout dialogLayout;
    private View marketsLayout;
    private UCGridView marketsGridV;
    /**
     * Created on the first updateMarketList call and reused afterwards, so the grid keeps one
     * adapter.
     */
    private ItemAdapter<ScorePresenter.AppDetails> mMarketListAdapter;
    private View closeView;
    private TextView tipTextView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2563, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onActivityCreated(savedInstanceState);
        // initView must run first, because handleView and every later method use the view fields
        // it fills. getView is non-null only once onCreateView has returned, which is why this
        // happens here rather than in onCreate.
        this.initView();
        this.handleView();
        ((ScorePresenter) this.mPresenter).checkMarket();
    }

    @Override
    public boolean isAutoImmersiveStatusBar() {
        return false;
    }

    @Override
    public boolean onBackPressed() {

        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2569, new Class[0]);
        if (result.isSupported) {
            return (Boolean) result.result;
        } else {
            // Back runs the same cancel path as the close view and the cancel button, so the
            // fragment returns its cancel result; false is returned after that.
            this.onScoreCancel();
            return false;
        }
    }

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2568, new Class[]{View.class}).isSupported) {
            return;
        }

        super.onClick(v);
        // Close cancels without an event log of its own; onScoreCancel still logs Score_Cancel on
        // every cancel path.
        if (v.equals(closeView)) {
            this.onScoreCancel();
        } else if (v.equals(btnDialogSure)) {
                // Confirm logs the five-star popup event and hands off to the presenter to open a
                // market; the fragment returns no result here.
                LogEngine.getInstance().logAction("AppStoreScore_SelfDefinedPopup_FiveStars",null, "finapp_common");
                ((ScorePresenter) this.mPresenter).launchMarket();
            } else if (v.equals(tvDialogCancel)) {
                // Cancel logs its own event and then onScoreCancel logs Score_Cancel too, so this
                // path records two events.
                LogEngine.getInstance().logAction("AppStoreScore_SelfDefinedPopup_Cancel",null, "finapp_common");
                this.onScoreCancel();
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 2561, new Class[]{Bundle.class}).isSupported) {
            return;
        }

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 2562, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (result.isSupported) {
            return (View) result.result;
        } else {
            return this.onCreateViewWithTitleBar(inflater, R.layout.atom_uc_fragment_score);
        }
    }

    @Override
    public void onDestroy() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2570, new Class[0]).isSupported) {
            return;
        }

        super.onDestroy();
        ((ScorePresenter) this.mPresenter).detachView();
    }

    @Override
    public void onFail(Throwable t, String errStr, String errCode) {

    }

    private void onFail(int status, String errorMsg) {
        if (PatchProxy.proxy(new Object[]{status, errorMsg}, this, changeQuickRedirect, false, 2578, new Class[]{Integer.TYPE, String.class}).isSupported) {
            return;
        }

        // Failures finish with result code -1, the same as onSuccess; only the status in the
        // bundle (2 from both callers here) and the errorMsg entry tell them apart.
        this.qBackForResult(-1, this.createBackBundle(status, errorMsg));
    }

    @Override
    public void onNetError() {

    }

    public void onNoMarket() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2572, new Class[0]).isSupported) {
            return;
        }

        // The message always goes back in the bundle, but it is shown as a toast only when the
        // data holder exists and its hideDialog flag is set; with a null holder no toast appears.
        String msg = this.getString(R.string.atom_uc_score_dont_find_has_jr_market);
        this.onFail(2, msg);
        if (((ScorePresenter) this.mPresenter).getDataHolder() != null && ((ScoreDao) ((ScorePresenter) this.mPresenter).getDataHolder()).hideDialog) {
            ToastMaker.showToast(msg);
        }

    }

    @Override
    public void onResume() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2567, new Class[0]).isSupported) {
            return;
        }

        super.onResume();
    }

    public void onSuccess() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2577, new Class[0]).isSupported) {
            return;
        }

        // Status 0 with no message, so createBackBundle adds no errorMsg entry.
        this.qBackForResult(-1, this.createBackBundle(0, null));
    }

    public void openMarketError() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2573, new Class[0]).isSupported) {
            return;
        }

        String msg = this.getString(R.string.atom_uc_score_open_market_error);
        this.onFail(2, msg);
        // Unlike onNoMarket, a failed launch always shows the toast.
        ToastMaker.showToast(msg);
    }

    @Override
    public void qShowAlertMessage(EditText noticedEditText, int color, String errorMsg) {

    }

    public void showDialogLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2574, new Class[0]).isSupported) {
            return;
        }
        LogEngine.getInstance().logAction("AppStoreScore_SelfDefinedPopup",null, "finapp_common");
        // Switches the backdrop from its transparent starting colour to half-transparent black
        // before the dialog becomes visible.
        this.rootLayout.setBackgroundColor(this.getView().getResources().getColor(R.color.atom_uc_atom_pub_half_transparent_black));
        this.dialogLayout.setVisibility(View.VISIBLE);
    }

    public void showMarketLayout() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2575, new Class[0]).isSupported) {
            return;
        }

        this.rootLayout.setBackgroundColor(this.getView().getResources().getColor(R.color.atom_uc_atom_pub_half_transparent_black));

        // The confirm dialog is hidden so that only the market grid shows when moving from the
        // dialog to the grid.
        this.dialogLayout.setVisibility(View.GONE);

        this.marketsLayout.setVisibility(View.VISIBLE);
        // true animates the grid in; onScoreCancel runs the same helper with false to animate it
        // out.
        AnimUtils.runViewAnimation(this.marketsLayout, true, (Animation.AnimationListener) null);
    }

    @Override
    @Nullable
    public IPresenter createPresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2580, new Class[0]);
        if (result.isSupported) {
            return (IPresenter) result.result;
        } else {
            // Delegates so that createScorePresenter can be patched on its own or called directly
            // for the concrete type.
            return this.createScorePresenter();
        }
    }

    @Nullable
    public ScorePresenter createScorePresenter() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2564, new Class[0]);
        if (result.isSupported) {
            return (ScorePresenter) result.result;
        } else {
            return new ScorePresenter();
        }
    }

    private Bundle createBackBundle(int status, String errorMsg) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{status, errorMsg}, this, changeQuickRedirect, false, 2579, new Class[]{Integer.TYPE, String.class});
        if (result.isSupported) {
            return (Bundle) result.result;
        } else {
            // Status keys come from the presenter, and this method only adds errorMsg when it is
            // non-empty. For example, status 2 with the no-market text gives both, while status 1
            // with null gives only the presenter's keys.
            Bundle bundle = ((ScorePresenter) this.mPresenter).buildStatusBundle(status);
            if (!TextUtils.isEmpty(errorMsg)) {
                bundle.putString("errorMsg", errorMsg);
            }

            // Score_Exit is logged only when a data holder exists; the bundle is returned either
            // way.
            if (((ScorePresenter) this.mPresenter).getDataHolder() != null) {
                LogEngine.getInstance().logCustom("Score_Exit", ((ScorePresenter) this.mPresenter).getDataHolder().getLog(status, errorMsg), "");
            }

            return bundle;
        }
    }

    private void handleView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2566, new Class[0]).isSupported) {
            return;
        }
        // Starts transparent; showDialogLayout and showMarketLayout dim it later.
        tipTextView.setText(BrandText.getRateTip());
        this.rootLayout.setBackgroundColor(this.getResources().getColor(R.color.atom_uc_atom_pub_transparent));
        // The fragment is the listener for these three fixed views and dispatches in onClick; grid
        // items get their own listeners in updateMarketList.
        this.closeView.setOnClickListener(this);
        this.btnDialogSure.setOnClickListener(this);
        this.tvDialogCancel.setOnClickListener(this);
    }

    private void initView() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2565, new Class[0]).isSupported) {
            return;
        }

        // Needs a created view: it is called from onActivityCreated, after onCreateView has
        // inflated the layout.
        rootLayout = this.getView().findViewById(R.id.atom_uc_score_root);
        dialogLayout = ((LinearLayout) this.getView().findViewById(R.id.atom_uc_score_dialog_layout));
        btnDialogSure = ((ActButton) this.getView().findViewById(R.id.atom_uc_score_dialog_action));
        tvDialogCancel = ((TextView) this.getView().findViewById(R.id.atom_uc_score_dialog_cancel));
        marketsLayout = this.getView().findViewById(R.id.atom_uc_score_market_layout);
        marketsGridV = ((UCGridView) this.getView().findViewById(R.id.atom_uc_score_markets));
        closeView = this.getView().findViewById(R.id.atom_uc_score_close);
        tipTextView = (TextView) this.getView().findViewById(R.id.atom_uc_score_tips);
    }

    private void onScoreCancel() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2576, new Class[0]).isSupported) {
            return;
        }

        ((ScorePresenter) this.mPresenter).sendMarkStatus(false);
        // Mark status false is sent to the presenter and Score_Cancel is logged before any view
        // work, on every cancel path.
        LogEngine.getInstance().logAction("Score_Cancel",null, "finapp_common");
        // The dialog is hidden without animation; only the market grid animates out.
        if (dialogLayout.getVisibility() == View.VISIBLE) {
            dialogLayout.setVisibility(View.GONE);
        }

        // When the grid is shown, the result is delivered only after its exit animation ends;
        // otherwise it is delivered at once. Both give result code 0 and status 1.
        if (marketsLayout.getVisibility() == View.VISIBLE) {
            AnimUtils.runViewAnimation(marketsLayout, false, new Animation.AnimationListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (PatchProxy.proxy(new Object[]{animation}, this, changeQuickRedirect, false, 2584, new Class[]{Animation.class}).isSupported) {
                        return;
                    }

                    ScoreFragment.this.marketsLayout.setVisibility(View.GONE);
                    // Same result as the non-animated branch, so callers see one cancel shape
                    // whichever layout was showing.
                    ScoreFragment.this.qBackForResult(0, ScoreFragment.this.createBackBundle(1, null));
                }
            });
        } else {
            this.qBackForResult(0, this.createBackBundle(1, null));
        }

    }

    public void updateMarketList(List<ScorePresenter.AppDetails> markets) {
        if (PatchProxy.proxy(new Object[]{markets}, this, changeQuickRedirect, false, 2571, new Class[]{List.class}).isSupported) {
            return;
        }

        // The first call builds the adapter with the item layout and the holder class name and
        // attaches it to the grid; later calls swap the list and refresh.
        if (this.mMarketListAdapter == null) {
            this.mMarketListAdapter = new ItemAdapter<ScorePresenter.AppDetails>(markets, this.getActivity(), R.layout.atom_uc_score_gridview_item, ScoreMakertItemViewHolder.class.getName()) {
                public static ChangeQuickRedirect changeQuickRedirect;


                @Override
                public void setView(BaseViewHolder convertView, final List<ScorePresenter.AppDetails> lists, int position) {
                    if (PatchProxy.proxy(new Object[]{convertView, lists, Integer.valueOf(position)}, this, changeQuickRedirect, false, 2582, new Class[]{BaseViewHolder.class, List.class, Integer.TYPE}).isSupported) {
                        return;
                    }

                    // detail is final so the click listener created below keeps this position's
                    // item and opens its mPackage through the presenter.
                    final ScorePresenter.AppDetails detail = lists.get(position);
                    ScoreMakertItemViewHolder holder = (ScoreMakertItemViewHolder) convertView;
                    holder.appIcon.setImageDrawable(detail.appIcon);
                    // Clicks are taken on the parent of appName, and its listener is replaced each
                    // time a position is bound.
                    holder.appName.setText(detail.appName);
                    ((View) holder.appName.getParent()).setOnClickListener(new View.OnClickListener() {
                        public static ChangeQuickRedirect changeQuickRedirect;

                        @Override
                        public void onClick(View v) {
                            if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 2583, new Class[]{View.class}).isSupported) {
                                return;
                            }

                            ((ScorePresenter) ScoreFragment.this.mPresenter).openMarket(detail.mPackage);
                        }
                    });

                }

                @Override
                public void bindView(BaseViewHolder convertView, View convertView1) {
                    if (PatchProxy.proxy(new Object[]{convertView, convertView1}, this, changeQuickRedirect, false, 2581, new Class[]{BaseViewHolder.class, View.class}).isSupported) {
                        return;
                    }
                    ScoreMakertItemViewHolder holder = (ScoreMakertItemViewHolder) convertView;
                    // Looks up the icon and name views once per item view and stores them on the
                    // holder that setView later reads.
                    holder.appIcon = ((ImageView) convertView1.findViewById(R.id.atom_uc_score_gridview_item_icon));
                    holder.appName = ((TextView) convertView1.findViewById(R.id.atom_uc_score_gridview_item_name));
                }
            };
            this.marketsGridV.setAdapter(this.mMarketListAdapter);
        } else {
            // The adapter is kept and only its list is replaced, so notifyDataSetChanged redraws
            // the grid with the new markets.
            this.mMarketListAdapter.setLists(markets);
            this.mMarketListAdapter.notifyDataSetChanged();
        }

    }
}
