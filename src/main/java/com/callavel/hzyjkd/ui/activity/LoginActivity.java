/*
 * Runs the login screen: it checks the typed account and password, then makes three requests in
 * turn (login, user info, project count). Each request's success triggers the next, and the
 * project count picks where to go next. The user-info step saves the account to shared preferences
 * and to a history table in the local database. That table feeds a drop-down list of past
 * accounts, which is loaded, filled and trimmed on background threads and redrawn on the UI
 * thread. userName and userPassword are shared between login() and success(), so the values saved
 * are the ones that were sent.
 */
package com.callavel.hzyjkd.ui.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.UserBean;
import com.callavel.hzyjkd.bean.getBean.GetProjectCountBean;
import com.callavel.hzyjkd.bean.getBean.GetUserInfoBean;
import com.callavel.hzyjkd.bean.otherBean.UserAccountBean;
import com.callavel.hzyjkd.db.DbUtils;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.MD5;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;
import com.callavel.hzyjkd.widget.BswEditText;

import java.util.HashMap;
import java.util.List;

/**
 * 登录
 */
public class LoginActivity extends BaseNetActivity {

    private BswEditText loginAccount;
    private BswEditText loginPassword;
    private CheckBox rememberPassword;
    private ImageView showHistoryPhone;
    private ListView historyPhoneLv;
    private LinearLayout loginLinear;

    /**
     * Flags that choose the dialog style in showAlertDialog; they are also passed to the dialog
     * factory as its tag.
     */
    private final String OTHERS = "others";
    private final String NO_PROJECT = "no_project";
    private AccountListAdapter listAdapter = new AccountListAdapter();
    /**
     * Set by login() and read back in success() when the user info arrives, so the stored account
     * matches the one that logged in.
     */
    private String userName = "";
    private String userPassword = "";
    private BswAlertDialog mDialog;

    private DbUtils dbUtils;
    /**
     * History account names, loaded from the database off the UI thread; the adapter reads list
     * positions from it.
     */
    private List<String> accounts;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    protected void getBundle(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens the database and reads the history on a worker thread, then redraws the list on
        // the UI thread. Until this finishes, dbUtils and accounts are still null.
        new Thread(new Runnable() {
            @Override
            public void run() {
                dbUtils = DbUtils.init(context);
                accounts = dbUtils.getAllHistoryAccount();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        listAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismisses the dialog only when the activity is finishing, so a dialog is not left
        // attached to a screen that is going away.
        if (mDialog != null && isFinishing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Either empty field shows a dialog and stops before any request is made. Otherwise the
     * password is sent as an MD5 hash, while the plain text stays in userPassword for the
     * remember-password step.
     */
    private void login() {
        userName = TxtUtils.getText(loginAccount);
        userPassword = TxtUtils.getText(loginPassword);
        if (TextUtils.isEmpty(userName)) {
            showAlertDialog(R.string.enter_the_account, OTHERS);
            return;
        }
        if (TextUtils.isEmpty(userPassword)) {
            showAlertDialog(R.string.enter_the_password, OTHERS);
            return;
        }
        showLoadDialog();
        params = new HashMap<>();
        params.put("username", userName);
        params.put("password", MD5.getMD5Str(userPassword));
        post("login/doLogin", GetUserInfoBean.class, false, NetUtils.SSO);
    }

    private void getProjectCount() {
        get("project/withOrgProject/count", GetProjectCountBean.class, false, NetUtils.PERMISSION);
    }

    private void getUserInfo() {
        get("user/info/get", GetUserInfoBean.class, false, NetUtils.SSO);
    }

    /**
     * Flags other than OTHERS and NO_PROJECT fall through the switch, and no dialog is shown.
     */
    private void showAlertDialog(int msg, String flag) {
        switch (flag) {
            case OTHERS:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, flag, onDialogClickListener).onlyMakeSure().setTitle(msg).show();
                break;
            case NO_PROJECT:
                // The no-project dialog closes the whole screen on any key event and consumes that
                // event, so back or any other key ends the activity.
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, flag, onDialogClickListener).onlyMakeSure()
                        .touchOutside().setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
                        finish();
                        return true;
                    }
                }).setTitle(msg).show();
                break;
        }
    }

    @Override
    protected void recall(String url) {
        // Sends the request for the given path again by calling the method that built it. For
        // login, that method rereads both fields and hashes the password again.
        super.recall(url);
        switch (url) {
            case "login/doLogin":
                login();
                break;
            case "user/info/get":
                getUserInfo();
                break;
            case "project/withOrgProject/count":
                getProjectCount();
                break;
        }
    }

    @Override
    public void success(String url, BaseBean baseBean) {
        // Failed responses on every path share the else branch, which hides the loader and shows
        // the server message, so the chain stops at the first failure.
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "login/doLogin":
                    getUserInfo();
                    break;
                case "user/info/get":
                    UserBean userBean = ((GetUserInfoBean) baseBean).getData();
                    // The checkbox is read once and used both for the preferences flag and for the
                    // history row.
                    boolean passwordRemembered = rememberPassword.isChecked();
                    SPUtils.getInstance(context).put("UserName", userBean.getNickname());
                    SPUtils.getInstance(context).put("UserPhone", userBean.getPhone());
                    SPUtils.getInstance(context).put("userPasswordRemember", passwordRemembered);
                    SPUtils.getInstance(context).put("UserAccount", userName);
                    SPUtils.getInstance(context).put("UserId", userBean.getUserId());
                    ContentValues values = new ContentValues();
                    values.put("user_account", userName);
                    // When the password is not remembered, the history row stores an empty
                    // password and remember_pw holds the text "false".
                    values.put("user_password", passwordRemembered ? userPassword : "");
                    values.put("remember_pw", "" + passwordRemembered);
                    values.put("login_time", System.currentTimeMillis());
                    // Saves the history row keyed by the account name, so logging in again with
                    // the same account passes the same key.
                    dbUtils.addAccount(values, userName);
                    // Preferences keep the plain password only while remember is checked.
                    // Unchecking it removes a password saved by an earlier login.
                    if (passwordRemembered) {
                        SPUtils.getInstance(context).put("UserPassword", userPassword);
                    } else {
                        SPUtils.getInstance(context).remove("UserPassword");
                    }
                    getProjectCount();
                    break;
                case "project/withOrgProject/count":
                    hideLoadDialog();
                    // Project count 0 shows a dialog and keeps the screen open. Count 1 sets
                    // single_project and opens the project detail. Any other count, 2 or more,
                    // opens the main screen. Both jumps finish this activity.
                    switch (((GetProjectCountBean) baseBean).getData()) {
                        case 0:
                            showAlertDialog(R.string.no_project, NO_PROJECT);
                            break;
                        case 1:
                            getSPUtil().put("single_project",true);
                            jumpTo(ProjectDetailActivity.class);
                            finish();
                            break;
                        default:
                            getSPUtil().put("single_project",false);
                            jumpTo(MainActivity.class);
                            finish();
                            break;
                    }
                    break;
            }
        } else {
            hideLoadDialog();
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    public void error(String url, String msg) {
        toast(msg);
        hideLoadDialog();
    }

    @Override
    protected void findViews() {
        loginAccount = getView(R.id.login_account);
        loginPassword = getView(R.id.login_password);
        rememberPassword = getView(R.id.remember_password);
        showHistoryPhone = getView(R.id.show_history_phone);
        historyPhoneLv = getView(R.id.history_phone_lv);
        loginLinear = getView(R.id.login_linear);
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected void formatViews() {
        // The flag is cleared before the dialog is shown, so the abnormal-account notice appears
        // once per logout, not on every visit.
        if (Const.isLogoutTime) {
            Const.isLogoutTime = false;
            showAlertDialog(R.string.account_is_abnormal, OTHERS);
        }
        userName = SPUtils.getInstance(context).getString("UserAccount", "");
        userPassword = SPUtils.getInstance(context).getString("UserPassword", "");
        // With no stored value, remember-password defaults to checked.
        rememberPassword.setChecked(SPUtils.getInstance(context).getBoolean("userPasswordRemember", true));
        if (!TextUtils.isEmpty(userName)) {
            loginAccount.setText(userName);
        }
        if (!TextUtils.isEmpty(userPassword)) {
            loginPassword.setText(userPassword);
        }
        loginAccount.setClear();
        // Clearing the account field also clears the password, so a stale password is never left
        // under a different account.
        loginAccount.setOnTextDeletedListener(onTextDeletedListener);
        loginPassword.setPassword();
        historyPhoneLv.setAdapter(listAdapter);
        historyPhoneLv.setOnItemClickListener(onItemClickListener);
        // Registers the clicks that onClick handles; views not listed here never reach it.
        setOnClickListener(R.id.login_set, R.id.login_btn, R.id.login_forget_password, R.id.not_register, R.id.remember_check, R.id.show_history_phone);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.login_set:
                jumpTo(IpResetActivity.class);
                break;
            case R.id.login_btn:
                login();
                break;
            case R.id.login_forget_password:
                jumpTo(ForgetPasswordActivity.class);
                break;
            case R.id.not_register:
                jumpTo(RegisterActivity.class);
                break;
            case R.id.remember_check:
                // A second view flips the checkbox, so tapping it works like tapping the box
                // itself.
                rememberPassword.setChecked(!rememberPassword.isChecked());
                break;
            case R.id.show_history_phone:
                // The button's content description holds the toggle state. The "open" text means
                // the list is hidden, so a tap shows the list and hides the login form; any other
                // text switches them back.
                if (showHistoryPhone.getContentDescription().equals(TxtUtils.getText(context, R.string.open))) {
                    showHistoryPhone.setContentDescription(TxtUtils.getText(context, R.string.close));
                    showHistoryPhone.setImageResource(R.mipmap.icon_up);
                    loginLinear.setVisibility(View.GONE);
                    historyPhoneLv.setVisibility(View.VISIBLE);
                } else {
                    showHistoryPhone.setContentDescription(TxtUtils.getText(context, R.string.open));
                    showHistoryPhone.setImageResource(R.mipmap.icon_down);
                    loginLinear.setVisibility(View.VISIBLE);
                    historyPhoneLv.setVisibility(View.GONE);
                }
                break;
        }
    }

    private OnDialogClickListener onDialogClickListener = new OnDialogClickListener() {
        @Override
        public void onClick(String tag, View v) {
        }
    };

    private BswEditText.OnTextDeletedListener onTextDeletedListener = new BswEditText.OnTextDeletedListener() {
        @Override
        public void onDeleted() {
            loginPassword.setText("");
        }
    };

    /**
     * Fetches the stored record for the tapped account off the UI thread, then fills the fields
     * and collapses the list. The tapped index i must still match the accounts list at the time
     * the thread runs.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final UserAccountBean bean = dbUtils.hasAccount(accounts.get(i));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginAccount.setText(bean.getAccount());
                            boolean rememberPW = bean.isRememberPW();
                            rememberPassword.setChecked(rememberPW);
                            // A stored password is filled in only when that account was saved with
                            // remember on; otherwise the field is cleared.
                            if (rememberPW) {
                                loginPassword.setText(bean.getPassword());
                            } else {
                                loginPassword.setText("");
                            }
                            showHistoryPhone.setContentDescription(TxtUtils.getText(context, R.string.open));
                            showHistoryPhone.setImageResource(R.mipmap.icon_down);
                            loginLinear.setVisibility(View.VISIBLE);
                            historyPhoneLv.setVisibility(View.GONE);
                        }
                    });
                }
            }).start();
        }
    };

    /**
     * Lists the history account names. Each row has a delete button that removes the account from
     * the database and reloads the list.
     */
    private class AccountListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The row count comes from the accounts list through Const.judgeListNull, so the list
            // can be bound before the background load has filled accounts.
            return Const.judgeListNull(accounts);
        }

        @Override
        public Object getItem(int position) {
            // Returns the position, not the account name. Callers that need the name read accounts
            // directly.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"InflateParams", "RtlHardcoded"})
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder = null;
            // A ViewHolder is made only when a row is inflated, and it is stored as the row's tag.
            // Recycled rows reuse it, so the delete listener is attached once per inflated row.
            if (view == null) {
                viewHolder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.spinner_item, null);
                viewHolder.tv = view.findViewById(R.id.spinner_item);
                viewHolder.tv.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                viewHolder.tv.setBackgroundColor(Color.WHITE);
                viewHolder.iv = view.findViewById(R.id.spinner_delete);
                viewHolder.iv.setBackgroundColor(Color.WHITE);
                viewHolder.iv.setVisibility(View.VISIBLE);
                viewHolder.iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The position comes from the button's tag, which getView resets
                                // on every bind. The delete runs off the UI thread.
                                dbUtils.delAccount(accounts.get((int) view.getTag()));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Reloads the list on the UI thread after the delete, so
                                        // the adapter never sees accounts change between a count
                                        // and a row bind.
                                        accounts = dbUtils.getAllHistoryAccount();
                                        listAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }).start();
                    }
                });
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // Recycled rows must point their delete button at the current position
            viewHolder.iv.setTag(position);
            viewHolder.tv.setText(accounts.get(position));
            return view;
        }

        class ViewHolder {
            TextView tv;
            ImageView iv;
        }
    }
}
