/*
 * Search page of the city selector. onCreate reads the page options from the fragment arguments,
 * and onCreateView inflates the search bar, creates a child CTCitySelectorSearchFragment from the
 * class passed in, and places it in the content container. Each text change and each IME search
 * action is forwarded to that child twice: once as a plain string, and once as a
 * CTCitySelectorSearchTextModel that also carries the presenter's current horizontal and vertical
 * selector models. When the hide-when-empty option is set, the result container is shown only
 * while the box holds text. The back button closes this page and broadcasts a cancel event.
 */
package ctrip.business.cityselector;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import ctrip.android.basebusiness.eventbus.CtripEventCenter;
import ctrip.android.basebusiness.fragment.CtripFragmentExchangeController;
import ctrip.android.basebusiness.utils.InputFilterUtil;
import ctrip.android.cityselector.R;
import ctrip.base.component.CtripBaseFragment;
import ctrip.business.cityselector.custom.CTCitySelectorSearchFragment;
import ctrip.business.cityselector.data.CTCitySelectorSearchTextModel;
import ctrip.foundation.util.StringUtil;
import ctrip.foundation.util.UBTLogUtil;

import org.json.JSONObject;

public class CTCitySelectorBaseSearchFragment extends CtripBaseFragment {
    public static ChangeQuickRedirect changeQuickRedirect;

    public static final String TAG = "CTCitySelectorBaseSearchFragment";
    /**
     * Its clickability is switched together with the result container's visibility.
     */
    private LinearLayout mLlRoot;
    private EditText mSearchEt;
    private String mSearchHint;
    /**
     * Class of the child search fragment. It is created by reflection, so it needs an accessible
     * no-argument constructor.
     */
    private Class<?> mSearchFragmentClz;
    private String mSearchCrnUrl;
    /**
     * The extra page settings are not used here; they are only copied into the child's arguments
     * when they are set.
     */
    private String mExtraCrnUrl;
    private String mSearchExtension;
    private Class<?> mExtraFragmentClz;
    private CTCitySelectorSearchFragment mSearchFragment;
    private View mClearView;
    /**
     * Defaults to false, so checkSearchPageVisible does nothing unless the argument turns it on.
     */
    private boolean hideSearchPageWhenEmptySearch = false;
    /**
     * May stay null. The listeners then send models without the current selector models.
     */
    private CTCitySelectorPresenter mPresenter;
    private ViewGroup mSearchPageContainer;

    private void checkSearchPageVisible() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37012, new Class[0]).isSupported) {
            return;
        }
        if (!hideSearchPageWhenEmptySearch) {
            return;
        }
        // Example: typing "a" makes the container VISIBLE and the root clickable; deleting back to
        // empty makes the container INVISIBLE (it still takes space) and the root unclickable. The
        // visibility checks skip setting a state that is already current.
        if (TextUtils.isEmpty(mSearchEt.getText().toString())) {
            if (mSearchPageContainer.getVisibility() != View.INVISIBLE) {
                mSearchPageContainer.setVisibility(View.INVISIBLE);
                mLlRoot.setClickable(false);
            }
        } else {
            if (mSearchPageContainer.getVisibility() != View.VISIBLE) {
                mSearchPageContainer.setVisibility(View.VISIBLE);
                mLlRoot.setClickable(true);
            }
        }
    }

    private static CTCitySelectorSearchFragment createFragment(Class<?> clz) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{clz}, null, changeQuickRedirect, true, 37013, new Class[]{Class.class});
        if (proxyResult.isSupported) {
            return (CTCitySelectorSearchFragment) proxyResult.result;
        }
        try {
            // Class.newInstance needs a public no-argument constructor. Access and instantiation
            // failures become null, which initView treats as a reason to close the page.
            return (CTCitySelectorSearchFragment) clz.newInstance();
        } catch (IllegalAccessException | java.lang.InstantiationException e) {
            return null;
        }
    }

    private void initData() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37014, new Class[0]).isSupported) {
            return;
        }
        // Without arguments every option keeps its default: null strings and classes, and
        // hide-when-empty false.
        Bundle args = getArguments();
        if (args != null) {
            mSearchHint = args.getString("KEY_SEARCH_HINT");
            mSearchFragmentClz = (Class<?>) args.getSerializable("KEY_FRAGMENT_CLZ");
            mSearchCrnUrl = args.getString("KEY_CRN_URL");
            mSearchExtension = args.getString("KEY_SEARCH_EXTENSION");
            mExtraFragmentClz = (Class<?>) args.getSerializable("KEY_EXTRA_FRAGMENT_CLZ");
            mExtraCrnUrl = args.getString("KEY_EXTRA_CRN_URL");
            // getBoolean returns false when the key is absent.
            hideSearchPageWhenEmptySearch = args.getBoolean("key_hide_search_page_when_empty_search");
        }
    }

    private void initView(View root) {
        if (PatchProxy.proxy(new Object[]{root}, this, changeQuickRedirect, false, 37011, new Class[]{View.class}).isSupported) {
            return;
        }
        CTCitySelectorUtils.setStatusBar(root.findViewById(R.id.city_selector_search_status_bar), getActivity());
        mLlRoot = root.findViewById(R.id.ll_root);
        root.findViewById(R.id.city_selector_search_back_btn).setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37016, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Closes this page first. It then logs the cancel action and sends
                // "CitySelectorDidCancelSearch" with an empty JSON payload to event subscribers.
                CTCitySelectorUtils.closeSecondFragment(getView(), getFragmentManager());
                UBTLogUtil.logAction("c_city_select_search_cancel", CTCitySelectorUtils.getLogMap());
                JSONObject data = new JSONObject();
                CtripEventCenter.getInstance().sendMessage("CitySelectorDidCancelSearch", data);
            }
        });
        mClearView = root.findViewById(R.id.city_selector_search_clear_view);
        mClearView.setOnClickListener(new View.OnClickListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void onClick(View v) {
                if (PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 37017, new Class[]{View.class}).isSupported) {
                    return;
                }
                // Setting empty text fires afterTextChanged, which hides the clear button and
                // forwards the empty keyword. Only after that does the child get
                // onClearSearchText.
                mSearchEt.setText("");
                mSearchFragment.onClearSearchText();
            }
        });
        mSearchEt = root.findViewById(R.id.city_selector_search_et);
        mSearchPageContainer = root.findViewById(R.id.city_selector_search_content_layout);
        InputFilterUtil.addInputFilter(mSearchEt);
        mSearchEt.setHint(mSearchHint);
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{v, new Integer(actionId), event}, this, changeQuickRedirect, false, 37018, new Class[]{TextView.class, Integer.TYPE, KeyEvent.class});
                if (proxyResult.isSupported)
                    return (Boolean) proxyResult.result;
                switch (actionId) {
                    // Only the IME search action is handled. Returning false for any other action
                    // leaves it to the default handling.
                    case EditorInfo.IME_ACTION_SEARCH: {
                        String text = v.getText().toString();
                        // The child receives the query twice: as raw text, and as a model that
                        // adds the presenter's current selector models.
                        mSearchFragment.onSearch(text);
                        CTCitySelectorSearchTextModel model = new CTCitySelectorSearchTextModel();
                        model.text = text;
                        if (mPresenter != null) {
                            model.currentSelectorHorizontalModel = mPresenter.getCurrentSelectorHorizontalModel();
                            model.currentSelectorVerticalModel = mPresenter.getCurrentSelectorVerticalModel();
                        }
                        mSearchFragment.onSearch(model);
                        // The keyboard is hidden only after the child has received the query.
                        CTCitySelectorUtils.hideKeyboard(v);
                        return true;
                    }
                    default:
                        return false;
                }
            }
        });
        mSearchEt.addTextChangedListener(new TextWatcher() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (PatchProxy.proxy(new Object[]{s}, this, changeQuickRedirect, false, 37019, new Class[]{Editable.class}).isSupported) {
                    return;
                }
                String keyword = s.toString();
                // The clear button is shown only while there is text to clear.
                if (StringUtil.isEmpty(s.toString())) {
                    mClearView.setVisibility(View.GONE);
                } else {
                    mClearView.setVisibility(View.VISIBLE);
                }

                mSearchFragment.onSearchTextChange(keyword);
                CTCitySelectorSearchTextModel model = new CTCitySelectorSearchTextModel();
                model.text = keyword;
                if (mPresenter != null) {
                    model.currentSelectorHorizontalModel = mPresenter.getCurrentSelectorHorizontalModel();
                    model.currentSelectorVerticalModel = mPresenter.getCurrentSelectorVerticalModel();
                }
                mSearchFragment.onSearchTextChange(model);
                // Visibility is rechecked last, after the child has received the new keyword.
                checkSearchPageVisible();
            }
        });
        // Focus and the soft keyboard are requested after 500 ms. By then the fragment may have
        // lost its context or be on its way out, so both are checked before the view is touched.
        mSearchEt.postDelayed(new Runnable() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public void run() {
                if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 37020, new Class[0]).isSupported) {
                    return;
                }
                Context context = getContext();
                if (context == null) {
                    return;
                }
                if (isRemoving()) {
                    return;
                }
                mSearchEt.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(mSearchEt, 0);
                }
            }
        }, 500L);

        // After recreation, the child manager already holds the search fragment under its tag.
        // Reusing it avoids adding a second copy, and it keeps its earlier arguments.
        CTCitySelectorSearchFragment restored = (CTCitySelectorSearchFragment) getChildFragmentManager().findFragmentByTag(CTCitySelectorSearchFragment.TAG);
        if (restored != null) {
            mSearchFragment = restored;
            checkSearchPageVisible();
            return;
        }
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        mSearchFragment = createFragment(mSearchFragmentClz);
        // If the child cannot be created, the whole second page registered as "SECOND_PAGE_TAG" is
        // removed from the activity, which closes this search page.
        if (mSearchFragment == null) {
            CtripFragmentExchangeController.removeFragment(getActivity().getSupportFragmentManager(), "SECOND_PAGE_TAG");
            return;
        }
        // Only non-empty strings and a non-null extra class are passed on, so the child sees
        // absent keys rather than empty values.
        Bundle args = new Bundle();
        if (StringUtil.isNotEmpty(mSearchCrnUrl)) {
            args.putString("KEY_CRN_URL", mSearchCrnUrl);
        }
        if (StringUtil.isNotEmpty(mSearchExtension)) {
            args.putString("KEY_SEARCH_EXTENSION", mSearchExtension);
        }
        if (StringUtil.isNotEmpty(mExtraCrnUrl)) {
            args.putString("KEY_EXTRA_CRN_URL", mExtraCrnUrl);
        }
        if (mExtraFragmentClz != null) {
            args.putSerializable("KEY_EXTRA_FRAGMENT_CLZ", mExtraFragmentClz);
        }
        checkSearchPageVisible();
        mSearchFragment.setArguments(args);
        transaction.add(R.id.city_selector_search_content_layout, mSearchFragment, CTCitySelectorSearchFragment.TAG);
        // commitAllowingStateLoss does not throw if the activity state was already saved, but the
        // add may then be lost on restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 37009, new Class[]{Bundle.class}).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        // Arguments are read here, before onCreateView, because initView needs the hint and the
        // fragment class.
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect, false, 37010, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class});
        if (proxyResult.isSupported)
            return (View) proxyResult.result;
        View root = inflater.inflate(R.layout.activity_city_selector_search, container, false);
        initView(root);
        return root;
    }

    /**
     * Must be set before the user types or searches for the models to include selector state. It
     * can still be called after the view exists, because the listeners read the field each time
     * they run.
     */
    public void setPresenter(CTCitySelectorPresenter presenter) {
        this.mPresenter = presenter;
    }
}
