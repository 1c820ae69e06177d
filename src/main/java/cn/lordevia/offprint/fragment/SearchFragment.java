/*
 * Builds the search page from three parts: a text field whose edits fetch server suggestions, a
 * dropdown that shows either those suggestions or the stored history plus a clear-history row, and
 * a container hosting a SearchResultFragment. Typing, the keyboard search action and row taps all
 * end in search or searchKeyword. These either create a new result fragment or hand the keyword to
 * the live one. The shared suggestions list backs the ArrayAdapter, and changes to it reach the
 * screen only when refreshSuggestions notifies the adapter. GlobalState.SEARCH_RESULT_CLOSED is
 * cleared here and set when the result fragment is destroyed, and it decides whether that fragment
 * can be reused.
 */
package cn.lordevia.offprint.fragment;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.kuwo.dpcq.R;
import cn.lordevia.offprint.manager.SearchHistoryManager;
import cn.lordevia.offprint.http.HttpResult;
import cn.lordevia.offprint.net.DataCallback;
import cn.lordevia.offprint.net.ApiUrls;
import cn.lordevia.offprint.net.RequestUrl;
import cn.lordevia.offprint.net.RequestFactory;
import cn.lordevia.offprint.net.ResponseCallback;
import cn.lordevia.offprint.net.ResultCallback;
import cn.lordevia.offprint.util.AppConstants;
import cn.lordevia.offprint.util.CommonUtils;
import cn.lordevia.offprint.util.GlobalState;
import cn.lordevia.offprint.util.JsonUtil;
import cn.lordevia.offprint.util.NetworkStateUtil;
import cn.lordevia.offprint.util.PackageUtils;
import cn.lordevia.offprint.util.StringUtil;
import cn.lordevia.ui.common.FragmentUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchFragment extends BaseTitleFragment implements View.OnClickListener {

    /**
     * Null until the first search; search reuses it only while GlobalState.SEARCH_RESULT_CLOSED is
     * false.
     */
    private SearchResultFragment resultFragment;
    EditText searchInput;
    private ImageView clearButton;
    private View resultLayout;
    ListView suggestList;
    private ArrayAdapter suggestAdapter;
    /**
     * Holds either server suggestions or history rows plus the TIP_CLEAR_HISTORY row, not a mix,
     * because each loader clears it first.
     */
    private List suggestions = new ArrayList<String>();
    /**
     * Mirrors the input's focus; refreshSuggestions shows the dropdown only while this is true.
     */
    boolean editFocused;
    /**
     * Last text this fragment handled; the text watcher compares the input against it, so a
     * setText with the same text triggers no suggestion request.
     */
    String keyword = "";

    @Override
    protected View createContentView() {
        View root = getInflater().inflate(R.layout.search_fragment, null);
        bindViews(root);
        // History rows are loaded up front so the dropdown can show them as soon as the input
        // gains focus.
        loadHistoryRows();
        return root;
    }

    /**
     * Hides the keyboard and dropdown first. The clear-history row then wipes the stored history
     * and empties the input. Any other row searches for its text when the network is available and
     * otherwise shows a no-network toast.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            CommonUtils.hideKeyboard(getActivity(), searchInput);
            suggestList.setVisibility(View.GONE);
            TextView tv = (TextView) view.findViewById(android.R.id.text1);
            if (tv != null) {
                String text = "" + tv.getText();
                if (AppConstants.TIP_CLEAR_HISTORY.equals(text)) {
                    SearchHistoryManager.getInstance().clear();
                    // Rows are rebuilt only when clearing left the history empty; loadHistoryRows
                    // then adds nothing, leaving no rows.
                    if (SearchHistoryManager.getInstance().isEmpty()) {
                        loadHistoryRows();
                    }
                    keyword = "";
                    searchInput.setText("");
                } else {
                    if (NetworkStateUtil.isAvailable()) {
                        // keyword is set before setText so the text watcher sees no change and
                        // does not request suggestions for the chosen row.
                        keyword = text;
                        searchInput.setText(text);
                        searchInput.clearFocus();
                        if ((text == null) || text.equals("")) {
                            return;
                        }
                        search(text);
                    } else {
                        CommonUtils.showShortToast(AppConstants.TIP_SEARCH_NONETWORK);
                    }
                }
            }
        }
    };

    private void bindViews(View root) {
        resultLayout = root.findViewById(R.id.search_result_layout);
        searchInput = (EditText) root.findViewById(R.id.search_input);
        searchInput.setOnFocusChangeListener(focusListener);
        searchInput.addTextChangedListener(textWatcher);
        searchInput.setOnClickListener(this);
        // Search, done and IME_NULL all run performSearch and consume the event; other actions
        // fall through to default handling.
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                boolean handled = false;
                if ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL
                        || actionId == EditorInfo.IME_ACTION_DONE)) {
                    performSearch(textView);
                    handled = true;
                }
                return handled;
            }
        });
        clearButton = (ImageView) root.findViewById(R.id.search_clear_btn);
        clearButton.setOnClickListener(this);
        // autoSuggest
        suggestList = (ListView) root.findViewById(R.id.search_suggest_lv);
        suggestAdapter = new ArrayAdapter(getActivity(), R.layout.auto_textview_item, suggestions);
        suggestList.setAdapter(suggestAdapter);
        suggestList.setOnItemClickListener(itemClickListener);
    }

    /**
     * key stays null unless the raw text is non-empty; it is then trimmed and checked again, and
     * an empty key gives the hint toast instead of a search.
     */
    protected void performSearch(TextView textView) {
        suggestList.setVisibility(View.GONE);
        CommonUtils.hideKeyboard(getActivity(), textView);
        if (NetworkStateUtil.isAvailable()) {
            Editable text = searchInput.getText();
            String key = null;
            if (text != null) {
                if (!StringUtil.isEmpty(text.toString())) {
                    key = text.toString().trim();
                }
            }
            if (StringUtil.isEmpty(key)) {
                CommonUtils.showShortToast(AppConstants.TIP_SEARCH_TIP);
            } else {
                search(key);
            }
        } else {
            CommonUtils.showShortToast(AppConstants.TIP_SEARCH_NONETWORK);
        }
    }

    /**
     * Records the key in history and rebuilds the history rows. It then opens a new result
     * fragment if none is open, or passes the key to the open one so it reloads in place.
     */
    private void search(String key) {
        boolean isEmpty = StringUtil.isEmpty(key);
        if (!isEmpty) {
            SearchHistoryManager.getInstance().add(key);
            // A key in history rebuilds the rows from the history records.
            if (SearchHistoryManager.getInstance().contains(key)) {
                loadHistoryRows();
            }
            // SEARCH_RESULT_CLOSED is set when the result fragment is destroyed, so a reference to
            // a destroyed fragment is not reused.
            if (GlobalState.SEARCH_RESULT_CLOSED || resultFragment == null) {
                showResult(key);
            } else {
                resultFragment.setKeyword(key);
            }
        }
    }

    /**
     * Unlike search, this always replaces the result fragment and does not add the text to
     * history; it is reached from onClick's default branch for tapped TextViews.
     */
    private void searchKeyword(String text) {
        keyword = text;
        searchInput.setText(text);
        searchInput.clearFocus();
        suggestList.setVisibility(View.GONE);
        if (SearchHistoryManager.getInstance().contains(text)) {
            loadHistoryRows();
        }
        showResult(text);
    }

    /**
     * Shows the container, installs a new SearchResultFragment in it and marks the results open so
     * later searches call setKeyword on it.
     */
    private void showResult(String key) {
        resultLayout.setVisibility(View.VISIBLE);
        resultFragment = new SearchResultFragment(key);
        FragmentUtils.replaceFragment(R.id.search_result_layout, resultFragment);
        GlobalState.SEARCH_RESULT_CLOSED = false;
    }

    /**
     * Every callback syncs the clear button; only onTextChanged reacts to the content, and only
     * when it differs from keyword.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            updateClearButton(s);
            if (!keyword.equals(searchInput.getText().toString())) {
                // Emptied input switches the rows back to history; non-empty input is stored as
                // keyword and sent for suggestions, which arrive later in
                // handleSuggestionResponse.
                if (TextUtils.isEmpty(searchInput.getText().toString())) {
                    keyword = "";
                    loadHistoryRows();
                    refreshSuggestions();
                } else {
                    keyword = searchInput.getText().toString();
                    requestSuggestions(searchInput.getText().toString());
                }
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            updateClearButton(s);
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateClearButton(s);
        }
    };

    /**
     * The clear button is visible and clickable only for non-empty text; INVISIBLE keeps its space
     * in the layout.
     */
    private void updateClearButton(CharSequence s) {
        if (s.length() > 0) {
            clearButton.setVisibility(View.VISIBLE);
            clearButton.setClickable(true);
        } else {
            clearButton.setVisibility(View.INVISIBLE);
            clearButton.setClickable(false);
        }
    }

    /** 请求搜索建议 */
    final void requestSuggestions(final String keyword) {
        // The result callback is empty; the data callback passes the JSON object to
        // handleSuggestionResponse, and the response callback shows a data-error toast and hides
        // the dropdown.
        RequestUrl url = ApiUrls.suggestionRequest(keyword);
        RequestFactory.createTextRequest().request(url, new ResultCallback() {
                @Override
                public void onResult(Object json) {
                }
            }, false, new DataCallback() {
                @Override
                public void onData(Object json) {
                    handleSuggestionResponse((JSONObject) json);
                }
            }, new ResponseCallback() {
                @Override
                public void onResponse(HttpResult result) {
                    CommonUtils.showShortToast("数据错误");
                    suggestList.setVisibility(View.GONE);
                }
            });
    }

    /**
     * Fills the rows with the stored history followed by the clear-history row; with no history
     * the list stays empty. It does not notify the adapter, so callers rely on a later
     * refreshSuggestions.
     */
    final void loadHistoryRows() {
        suggestions.clear();
        List<String> history = SearchHistoryManager.getInstance().getRecords();
        if (history != null && history.size() > 0) {
            suggestions.addAll(history);
            suggestions.add(AppConstants.TIP_CLEAR_HISTORY);
        }
    }

    /**
     * Gaining focus shows whatever rows are loaded; losing it hides the dropdown and keyboard, and
     * the cleared editFocused keeps later responses from reopening it.
     */
    private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            editFocused = hasFocus;
            if (hasFocus) {
                refreshSuggestions();
            } else {
                suggestList.setVisibility(View.GONE);
                CommonUtils.hideKeyboard(getActivity(), v);
            }
        }
    };

    /**
     * Replaces the rows with the strings of the response's "list" array. An element that cannot be
     * read as a string is skipped. A missing or empty array leaves no rows, so the dropdown is
     * hidden.
     */
    private void handleSuggestionResponse(JSONObject json) {
        suggestions.clear();
        JSONArray arr = JsonUtil.optJSONArray(json, "list");
        if (arr != null && arr.length() > 0) {
            String text;
            for (int i = 0; i < arr.length(); i++) {
                try {
                    text = arr.getString(i);
                    suggestions.add(text);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
        refreshSuggestions();
    }

    final void refreshSuggestions() {
        System.out.println("edtFocus==" + editFocused);
        // Both conditions are needed: a suggestion response that arrives after focus is lost only
        // hides the list.
        if (suggestions.size() > 0 && editFocused) {
            suggestAdapter.notifyDataSetChanged();
            suggestList.setVisibility(View.VISIBLE);
        } else {
            suggestList.setVisibility(View.GONE);
        }
    }

    /**
     * The default branch handles any other TextView registered with this listener by searching for
     * its text.
     */
    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
        case R.id.search_input:
            refreshSuggestions();
            break;
        // Emptying the input also pops the back stack while a result fragment is open.
        case R.id.search_clear_btn:
            searchInput.setText("");
            if (!GlobalState.SEARCH_RESULT_CLOSED && resultFragment != null) {
                FragmentUtils.popBackStack();
            }
            break;
        case R.id.history_clear_btn:
            SearchHistoryManager.getInstance().clear();
            if (SearchHistoryManager.getInstance().isEmpty()) {
                refreshSuggestions();
                loadHistoryRows();
            }
            break;
        default:
            if (v instanceof TextView) {
                String text = "" + ((TextView) v).getText();
                if (!StringUtil.isEmpty(text)) {
                    searchKeyword(text);
                }
            }
            break;
        }
    }

    @Override
    protected String getTitle() {
        return PackageUtils.getResString(R.string.search_title);
    }

    /**
     * The title bar shows a back button only; the right button stays invisible and its click does
     * nothing.
     */
    @Override
    protected void onLeftButtonReady() {
        leftButton.setImageResource(R.drawable.page_back_selector);
        leftButton.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onRightButtonReady() {
        rightButton.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onLeftButtonClick() {
        FragmentUtils.popBackStack();
    }

    @Override
    protected void onRightButtonClick() {
    }
}
