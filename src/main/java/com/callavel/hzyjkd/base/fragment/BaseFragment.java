package com.callavel.hzyjkd.base.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.utils.Logger;
import com.callavel.hzyjkd.utils.SPUtils;

/**
 * Puts the fragment's layout under its own title bar (base_fragment_layout) and builds it in a
 * fixed order: getBundle(arguments), getLayoutId, findViews, formatViews, formatData. The title
 * bar stays hidden until setTitle is called; its back button finishes the hosting activity.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    protected Context context;
    protected Activity activity;

    private View rootView;
    private View baseTitleLayout;
    private TextView baseTitle;
    private TextView baseBack;
    private ImageView baseRightIcon1;
    private View scrollToTop;
    // holds the fragment's layout and the no-data view on top of it
    private FrameLayout contentLayout;
    private View noDataView;
    private Toast toast;
    private SPUtils spUtils;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // findViews may depend on the arguments, so they are read first.
        getBundle(getArguments());
        rootView = inflater.inflate(R.layout.base_fragment_layout, container, false);
        contentLayout = rootView.findViewById(R.id.base_content);
        baseTitleLayout = rootView.findViewById(R.id.base_title_layout);
        baseTitle = rootView.findViewById(R.id.base_title);
        baseBack = rootView.findViewById(R.id.base_back);
        baseRightIcon1 = rootView.findViewById(R.id.base_right_icon1);
        scrollToTop = rootView.findViewById(R.id.scroll_to_top);
        baseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        baseRightIcon1.setOnClickListener(this);
        scrollToTop.setOnClickListener(this);
        // Below the scroll-to-top button, which floats over the content.
        contentLayout.addView(inflater.inflate(getLayoutId(), contentLayout, false), 0);
        findViews();
        formatViews();
        formatData();
        return rootView;
    }

    protected abstract int getLayoutId();

    protected abstract void findViews();

    protected abstract void formatViews();

    protected abstract void formatData();

    /**
     * Receives getArguments(), which is null when the fragment was created without any.
     */
    protected abstract void getBundle(Bundle bundle);

    /**
     * Sends the given action again once a token has arrived.
     */
    protected void recall(String action) {
    }

    /**
     * Looks in this fragment's own views; Fragment.getView() is still null while findViews runs.
     */
    protected <T extends View> T getView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    protected <T extends View> T getView(View view, @IdRes int id) {
        return view.findViewById(id);
    }

    protected void setOnClickListener(@IdRes int... ids) {
        for (int id : ids) {
            getView(id).setOnClickListener(this);
        }
    }

    /**
     * Writes the fragment's title bar and shows the bar.
     */
    protected void setTitle(@StringRes int title) {
        baseTitle.setText(title);
        baseTitleLayout.setVisibility(View.VISIBLE);
    }

    protected void hideBack() {
        baseBack.setVisibility(View.GONE);
    }

    /**
     * A label beside the back arrow, e.g. the page the back button returns to.
     */
    protected void setBackText(@StringRes int text) {
        baseBack.setText(text);
        baseBack.setVisibility(View.VISIBLE);
    }

    protected void setBaseRightIcon1(@DrawableRes int icon, String contentDescription) {
        baseRightIcon1.setImageResource(icon);
        baseRightIcon1.setContentDescription(contentDescription);
        baseRightIcon1.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the floating button (R.id.scroll_to_top); its click goes to onClick.
     */
    protected void scrollToTop(boolean show) {
        scrollToTop.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows the no-data text over the content and returns its view, which the caller hides again
     * once there is data. An empty msg shows the default text. Every caller passes false for
     * flag, which changes nothing.
     */
    protected View noData(String msg, boolean flag) {
        if (noDataView == null) {
            noDataView = LayoutInflater.from(context).inflate(R.layout.base_no_data_layout, contentLayout, false);
            contentLayout.addView(noDataView);
        }
        TextView text = noDataView.findViewById(R.id.base_no_data_text);
        text.setText(TextUtils.isEmpty(msg) ? context.getString(R.string.base_no_data) : msg);
        noDataView.setVisibility(View.VISIBLE);
        return noDataView;
    }

    /**
     * May be called from any thread: the toast is shown on the UI thread.
     */
    protected void toast(@StringRes final int msg) {
        toast(context.getString(msg));
    }

    @SuppressLint("ShowToast")
    protected void toast(final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One toast is reused, so a new message replaces the one shown.
                if (toast != null) {
                    toast.setText(msg);
                } else {
                    toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                }
                toast.show();
            }
        });
    }

    protected void jumpTo(Class<?> toClass) {
        jumpTo(toClass, null);
    }

    /**
     * The bundle travels under the extra "bundle", which BaseActivity.onCreate reads.
     */
    protected void jumpTo(Class<?> toClass, Bundle bundle) {
        Intent goToIntent = new Intent(activity, toClass);
        if (bundle != null) {
            goToIntent.putExtra("bundle", bundle);
        }
        if (activity.getPackageManager().resolveActivity(goToIntent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            activity.startActivity(goToIntent);
        } else {
            Logger.e(getClass().getSimpleName(), "activity not found for " + toClass.getSimpleName());
        }
    }

    /**
     * true when the active network is connected.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isConnected()) {
                return networkInfo.getState() == NetworkInfo.State.CONNECTED;
            }
        }
        return false;
    }

    protected SPUtils getSPUtil() {
        if (spUtils == null) {
            spUtils = SPUtils.getInstance(context);
        }
        return spUtils;
    }
}
