/*
 * A search bar made of an input field, a cancel text and a loading spinner, inflated from
 * search_view. The hint comes from the search_hint attribute. Every edit is trimmed and sent to
 * the key-word listener, either as a new key word or as a clear when only spaces remain. Taps on
 * the cancel text go to the cancel listener, and showLoading and hideLoading toggle the spinner
 * while the caller runs a search.
 */
package com.valvirex.customer.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydsc.customer.R;

public class SearchView extends RelativeLayout {

    private EditText input;
    private TextView cancelView;
    private ProgressBar loadingBar;
    private String hint;
    private KeyWordChangedListener keyWordListener;
    private OnCancelListener cancelListener;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read before initView, so hint is already set when applyHint runs.
        readAttributes(context, attrs, defStyle);
        initView();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0);
        initView();
    }

    /**
     * No attributes are read here, so hint stays null and applyHint clears the input's hint.
     */
    public SearchView(Context context) {
        super(context);
        initView();
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                com.valvirex.customer.R.styleable.CommonSearchLayout, defStyle, 0);
        hint = a.getString(com.valvirex.customer.R.styleable.CommonSearchLayout_search_hint);
        a.recycle();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.search_view, this, true);
        cancelView = (TextView) view.findViewById(R.id.text_cancel);
        loadingBar = (ProgressBar) view.findViewById(R.id.search_loading);
        input = (EditText) view.findViewById(R.id.et_city_input);

        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cancelListener != null) {
                    cancelListener.onCancel(v);
                }
            }
        });

        applyHint();
        addTextWatcher();
    }

    private void applyHint() {
        input.setHint(hint);

        // Listeners can only be set after construction, so while initView runs keyWordListener is
        // still null and onCleared is not called from here.
        if (keyWordListener != null) {
            keyWordListener.onCleared();
        }
    }

    private void addTextWatcher() {
        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Because of the trim, an input of "  ab " reports "ab", and an input of only
                // spaces reports onCleared.
                String newKeyWord = s.toString().trim();
                int length = newKeyWord.length();
                if (length > 0) {
                    if (keyWordListener != null) {
                        keyWordListener.onKeyWordChanged(newKeyWord);
                    }
                } else if (length == 0) {
                    if (keyWordListener != null) {
                        keyWordListener.onCleared();
                    }
                }
            }
        });
    }

    public void showLoading() {
        // The null checks cover a layout without search_loading, where findViewById returned null.
        if (loadingBar != null) {
            loadingBar.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingBar != null) {
            loadingBar.setVisibility(View.GONE);
        }
    }

    public String getText() {
        // Returns the raw text without trimming, unlike the key word sent to the listener.
        return input.getText().toString();
    }

    public void setHint(String s) {
        // A null or empty hint is ignored, so the current hint stays.
        if (s != null && !s.isEmpty()) {
            input.setHint(s);
        }
    }

    public void setKeyWordChangedListener(KeyWordChangedListener cl) {
        keyWordListener = cl;
    }

    public void setOnCancelListener(OnCancelListener cl) {
        cancelListener = cl;
    }

    public interface KeyWordChangedListener {

        void onKeyWordChanged(String s);

        void onCleared();
    }

    public interface OnCancelListener {

        void onCancel(View v);
    }
}
