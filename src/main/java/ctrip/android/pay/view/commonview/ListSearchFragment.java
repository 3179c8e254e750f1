/*
 * Runs a search page. Typing into the input schedules a search 100 ms after the last edit, and the
 * subclass's searchItems fills results. The adapter shows each result using the subclass's
 * getItemText. Picking a row hides the keyboard, may dismiss the page, and passes the picked item
 * to itemClickListener. The cancel button dismisses the page, and the clear icon empties both the
 * input and the list. Searches are posted to the fragment's Handler, and a pending one is removed
 * when the view is destroyed.
 */
package ctrip.android.pay.view.commonview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ctrip.android.pay.R;
import ctrip.android.pay.foundation.init.CtripPayInit;
import ctrip.base.component.CtripBaseFragment;
import ctrip.foundation.imm.CtripInputMethodManager;

import java.util.ArrayList;
import java.util.List;

public abstract class ListSearchFragment<T> extends CtripBaseFragment implements View.OnClickListener {

	/**
	 * When true, picking a row dismisses the page before the item is handed to itemClickListener.
	 */
	protected boolean dismissOnSelect;
	protected String hint;
	
	/**
	 * Called on each row click without a null check, so it must be set before rows can be tapped.
	 */
	protected ListChoiceFragment.SearchPageItemClickListener<T> itemClickListener;
	
	/**
	 * Read live by the adapter and the row click listener; searchRunnable replaces this reference
	 * with a new list on each search.
	 */
	protected List<T> results = new ArrayList<T>();
	
	private EditText searchInput;
	private ProgressBar progressBar;
	

	private ImageView cleanView;
	private TextView searchButton;
	private ListView resultList;
	private SearchResultAdapter adapter;
	
	/**
	 * Last non-empty input with spaces removed, stored by afterTextChanged and read by
	 * searchRunnable when it fires.
	 */
	private String keyword;
	
	/**
	 * Used to debounce searches, so that only the most recently posted searchRunnable stays
	 * queued.
	 */
	private Handler handler = new Handler();
	
	/**
	 * The cancel button only dismisses. setText("") on the clear icon also runs afterTextChanged
	 * with an empty string, which hides the icon and clears results before this branch clears them
	 * again.
	 */
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.pay_card_search_btn) {
			dismissSelf();
		} else if (vid == R.id.pay_card_clean_view) {
			searchInput.setText("");
			if (results != null) {
				results.clear();
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Counts and items come straight from the current results list, so every change to results
	 * must be followed by notifyDataSetChanged.
	 */
	class SearchResultAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated with the application context only when there is no recycled
				// view to reuse.
				convertView = LayoutInflater.from(CtripPayInit.INSTANCE.getApplication()).inflate(R.layout.pay_credit_card_list_search_auto_item, null);
			}
			
			TextView item = (TextView) convertView.findViewById(R.id.pay_search_bank_info);
			item.setText(getItemText(position));
			return convertView;
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.pay_credit_card_list_search_layout, null);
		searchInput = (EditText) v.findViewById(R.id.pay_card_auto_input_text);
		
		progressBar = (ProgressBar) v.findViewById(R.id.pay_card_search_progress);
		cleanView = (ImageView) v.findViewById(R.id.pay_card_clean_view);
		
		searchButton = (TextView) v.findViewById(R.id.pay_card_search_btn);
		resultList = (ListView) v.findViewById(R.id.pay_card_auto_fix_result);
		
		adapter = new SearchResultAdapter();
		resultList.setAdapter(adapter);
		
		// hint is read once here, so it must be set before the view is created to show up.
		searchInput.setHint(hint);
		
		searchButton.setText("取消");
		// Focus goes to the cancel button here, while the keyboard for the input is raised
		// separately in onViewCreated.
		searchButton.requestFocus();
		
		searchButton.setOnClickListener(this);
		cleanView.setOnClickListener(this);
		resultList.setOnScrollListener(scrollListener);
		resultList.setOnItemClickListener(itemListener);
		searchInput.addTextChangedListener(textWatcher);
		
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// If the page has an entering animation, the keyboard is shown when it ends; otherwise it
		// is shown at once.
		if (view != null && view.getAnimation() != null){
			
			Animation.AnimationListener animationListener = new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					CtripInputMethodManager.showSoftInput(searchInput);
				}
			};
			view.getAnimation().setAnimationListener(animationListener);
		}else{
			CtripInputMethodManager.showSoftInput(searchInput);
		}
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Hides the keyboard and drops any queued search so it does not run after the view is
		// gone.
		CtripInputMethodManager.hideSoftInput(searchInput);
		handler.removeCallbacks(searchRunnable);
	}
	
	/**
	 * 子类重写该方法，定义条目内容
	 */
	protected abstract String getItemText(int position);
	
	public AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The keyboard is hidden only when the user starts dragging or flinging the list, not
			// when scrolling goes idle.
			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING ){
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
			}
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}
	};
	
	protected TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Spaces are stripped anywhere, so "ab c" searches "abc" and input of only spaces
			// counts as empty.
			String k = s.toString().replace(" ", "");
			// Empty input hides the clear icon and empties the list without scheduling a search.
			if (k.equals("")) {
				cleanView.setVisibility(View.GONE);
				
				if (results != null) {
					results.clear();
				}
				adapter.notifyDataSetChanged();
			} else {
				cleanView.setVisibility(View.VISIBLE);
				keyword = k;
				// Debounce: typing "a" then "b" within 100 ms removes the first post, so only one
				// search for "ab" runs.
				handler.removeCallbacks(searchRunnable);
				handler.postAtTime(searchRunnable, SystemClock.uptimeMillis() + 100);
			}
		}
	};
	
	private AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
			if (dismissOnSelect){
				dismissSelf();
			}
			CtripInputMethodManager.hideSoftInput(searchInput);
			
			// position indexes the current results list shown by the adapter.
			itemClickListener.searchPageItemClick(results.get(position));
		}
	};
	
	/**
	 * 子类重写该方法，定义搜索策略
	 */
	protected abstract List<T> searchItems(String keyword);
	
	private Runnable searchRunnable = new Runnable() {
		@Override
		public void run() {
			// Runs on the Handler's thread and swaps in the returned list as the new results.
			results = searchItems(keyword);
			if (results == null) {
				results = new ArrayList<T>();
			}
			adapter.notifyDataSetChanged();
		}
	};
}
