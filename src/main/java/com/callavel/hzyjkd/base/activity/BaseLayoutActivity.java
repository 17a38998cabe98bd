package com.callavel.hzyjkd.base.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.utils.Const.Const;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Puts the screen's layout under a title bar (base_layout) and builds the screen in a fixed order:
 * getLayoutId, findViews, formatViews, formatData. The title bar stays hidden until setTitle is
 * called. Clicks on close, the right text and the right icon go to the screen's onClick.
 */
public abstract class BaseLayoutActivity extends BaseActivity {
    /**
     * Actions waiting for a token or for the network. They are replayed through recall, and the
     * replay may add to the list while it is walked, hence the copy-on-write list.
     */
    protected List<String> actionList = new CopyOnWriteArrayList<>();

    private View baseRoot;
    private View baseTitleLayout;
    private TextView baseTitle;
    private View baseBack;
    private View baseClose;
    private TextView baseRightText;
    private ImageView baseRightIcon1;
    // holds the screen's layout, and the no-data / no-network views on top of it
    private FrameLayout contentLayout;
    private View noDataView;
    private View noNetView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (useBaseLayout()) {
            setContentView(R.layout.base_layout);
            baseRoot = findViewById(R.id.base_root);
            contentLayout = findViewById(R.id.base_content);
            // The title bar views are bound before findViews, which may already hide the bar.
            baseTitleLayout = findViewById(R.id.base_title_layout);
            baseTitle = findViewById(R.id.base_title);
            baseBack = findViewById(R.id.base_back);
            baseClose = findViewById(R.id.base_close);
            baseRightText = findViewById(R.id.base_right_text);
            baseRightIcon1 = findViewById(R.id.base_right_icon1);
            baseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            baseClose.setOnClickListener(this);
            baseRightText.setOnClickListener(this);
            baseRightIcon1.setOnClickListener(this);
            LayoutInflater.from(this).inflate(getLayoutId(), contentLayout, true);
        } else {
            setContentView(getLayoutId());
            contentLayout = findViewById(android.R.id.content);
        }
        findViews();
        formatViews();
        formatData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Const.isForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Const.isForeground = false;
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void formatViews();

    protected abstract void formatData();

    /**
     * false puts the layout straight into the window, with no title bar.
     */
    protected boolean useBaseLayout() {
        return true;
    }

    /**
     * Sends the given action again: after a token has arrived, or from the no-network view's
     * retry button.
     */
    protected void recall(String action) {
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getText(titleId));
    }

    /**
     * Writes the title bar's text and shows the bar.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (baseTitle != null) {
            baseTitle.setText(title);
            baseTitleLayout.setVisibility(View.VISIBLE);
        }
    }

    protected void hideTitle() {
        baseTitleLayout.setVisibility(View.GONE);
    }

    protected void setBaseClose(boolean show) {
        baseClose.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    protected void setBaseRightText(@StringRes int text) {
        baseRightText.setText(text);
        baseRightText.setVisibility(View.VISIBLE);
    }

    protected void setBaseRightIcon1(@DrawableRes int icon, String contentDescription) {
        baseRightIcon1.setImageResource(icon);
        baseRightIcon1.setContentDescription(contentDescription);
        baseRightIcon1.setVisibility(View.VISIBLE);
    }

    protected void setBaseRightIcon1(@DrawableRes int icon, @StringRes int contentDescription) {
        setBaseRightIcon1(icon, getString(contentDescription));
    }

    /**
     * A colour or a drawable behind the whole screen.
     */
    protected void setBaseBg(int res) {
        baseRoot.setBackgroundResource(res);
    }

    /**
     * The back button no longer just finishes: its click goes to onClick (R.id.base_back).
     */
    protected void resetBaseBack() {
        baseBack.setOnClickListener(this);
    }

    /**
     * Shows the no-data text over the content and returns its view, which the caller hides again
     * once there is data. An empty msg shows the default text. Every caller passes false for
     * flag, which changes nothing.
     */
    protected View noData(String msg, boolean flag) {
        if (noDataView == null) {
            noDataView = LayoutInflater.from(this).inflate(R.layout.base_no_data_layout, contentLayout, false);
            contentLayout.addView(noDataView);
        }
        TextView text = noDataView.findViewById(R.id.base_no_data_text);
        text.setText(TextUtils.isEmpty(msg) ? getString(R.string.base_no_data) : msg);
        noDataView.setVisibility(View.VISIBLE);
        return noDataView;
    }

    /**
     * Covers the content with the no-network view. Its retry button hides it and sends every
     * queued action again.
     */
    protected void noNet() {
        if (noNetView == null) {
            noNetView = LayoutInflater.from(this).inflate(R.layout.base_no_net_layout, contentLayout, false);
            contentLayout.addView(noNetView);
            noNetView.findViewById(R.id.base_no_net_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noNetView.setVisibility(View.GONE);
                    for (String action : actionList) {
                        recall(action);
                    }
                }
            });
        }
        noNetView.bringToFront();
        noNetView.setVisibility(View.VISIBLE);
    }
}
