/*
 * Shows the signed-in user's stored name and phone, opens the help, service and settings screens,
 * and logs out after a confirmation dialog. The title bar depends on the singleProject and from
 * arguments. Logout goes from the logout row to showDialog with LOGOUT_TAG, then the dialog
 * listener sends the logout request, opens login if needed and finishes the activity. mDialog is
 * shared with onStop, which dismisses it while the activity is finishing.
 */
package com.callavel.hzyjkd.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseActivity;
import com.callavel.hzyjkd.base.fragment.BaseNetFragment;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.ui.activity.AboutAppActivity;
import com.callavel.hzyjkd.ui.activity.CustomServiceActivity;
import com.callavel.hzyjkd.ui.activity.LoginActivity;
import com.callavel.hzyjkd.ui.activity.ShowListActivity;
import com.callavel.hzyjkd.ui.activity.SystemSettingActivity;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.ShowListAcConst;
import com.callavel.hzyjkd.utils.SPUtils;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;

public class MineFragment extends BaseNetFragment {

    private TextView mineName;
    private TextView mineMobilePhone;

    /**
     * Holds the last dialog shown, so onStop can dismiss it.
     */
    private BswAlertDialog mDialog;
    /**
     * The dialog tag that the click listener compares against to pick the logout action.
     */
    private final String LOGOUT_TAG = "logout_tag";

    private boolean singleProject;
    private String from;

    public static MineFragment newInstance(boolean singleProject, String from) {
        MineFragment mineFragment = new MineFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("singleProject", singleProject);
        bundle.putString("from", from);
        mineFragment.setArguments(bundle);
        return mineFragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismisses only when the activity is finishing, so a dialog left open is not kept past
        // its activity.
        if (mDialog != null && activity.isFinishing())
            mDialog.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void findViews() {
        mineName = getView(R.id.mine_name);
        mineMobilePhone = getView(R.id.mine_mobile_phone);
    }

    @Override
    protected void formatViews() {
        // Missing values are shown as the "undefined" string instead of blank text.
        String name = getSPUtil().getString("UserName");
        String phone = getSPUtil().getString("UserPhone");
        mineName.setText(TextUtils.isEmpty(name) ? TxtUtils.getText(context, R.string.undefined) : name);
        mineMobilePhone.setText(TextUtils.isEmpty(phone) ? TxtUtils.getText(context, R.string.undefined) : phone);

        // Clicks on these rows are routed to onClick below.
        setOnClickListener(R.id.mine_account, R.id.mine_fire_knowledge, R.id.mine_questions,
                R.id.mine_custom_service, R.id.mine_system_setting, R.id.mine_logout);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            singleProject = bundle.getBoolean("singleProject", false);
            // The empty default keeps from non-null when the key is absent, which the equals call
            // in onViewCreated relies on.
            from = bundle.getString("from", "");
        }
    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //基础设置部分
        setTitle(R.string.mine);
        // A single project hides the back button. Otherwise back is labelled with the project
        // list, unless the screen was opened from ShowFragmentActivity, where the base setting
        // stays.
        if (singleProject)
            hideBack();
        else if (!from.equals("ShowFragmentActivity"))
            setBackText(R.string.project_list);
        // Clicks on this icon arrive in onClick as base_right_icon1.
        setBaseRightIcon1(R.mipmap.about_app, TxtUtils.getText(context, R.string.about_us));
    }

    /**
     * Unlike formatViews, writes the stored values as they are, with no fallback text.
     */
    private void initMineMessage() {
        mineName.setText(SPUtils.getInstance(context).getString("UserName"));
        mineMobilePhone.setText(SPUtils.getInstance(context).getString("UserPhone"));
    }

    private void showDialog(int message, String tag) {
        // The factory ties the tag and the shared listener to the dialog, and the result is kept
        // in mDialog.
        mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                .setTitle(message)
                .show();
    }

    private OnDialogClickListener onDialogClickListener = new OnDialogClickListener() {
        @Override
        public void onClick(String tag, View view) {
            // Acts only on the confirm button of the logout dialog. The logout request is sent,
            // and navigation goes ahead without waiting for its reply, which success ignores.
            // Login opens only if no LoginActivity is already running, and then the current
            // activity finishes.
            if (tag.equals(LOGOUT_TAG) && view.getId() == R.id.dialog_confirm) {
                //通知后台退出登录
                get("user/doLogout", BaseBean.class, false, NetUtils.SSO);
                //如果没有登陆界面，跳转登陆界面
                if (!BaseActivity.hasActivity(LoginActivity.class))
                    jumpTo(LoginActivity.class);

                ((BaseActivity) activity).finishActivity();

            }
        }
    };

    @Override
    public void success(String url, BaseBean baseBean) {

    }

    @Override
    public void error(String url, String message) {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.base_right_icon1:
                jumpTo(AboutAppActivity.class);
                break;

            case R.id.mine_fire_knowledge:
                Bundle fireKnowledge = new Bundle();
                // ShowListActivity is reused for both lists, and activityType selects the content.
                fireKnowledge.putInt("activityType", ShowListAcConst.FIRE_KNOWLEDGE_TYPE);
                jumpTo(ShowListActivity.class, fireKnowledge);
                break;

            case R.id.mine_questions:
                Bundle questions = new Bundle();
                questions.putInt("activityType", ShowListAcConst.QUESTION_TYPE);
                jumpTo(ShowListActivity.class, questions);
                break;

            case R.id.mine_custom_service:
                jumpTo(CustomServiceActivity.class);
                break;

            case R.id.mine_system_setting:
                jumpTo(SystemSettingActivity.class);
                break;

            case R.id.mine_logout:
                showDialog(R.string.log_out_current_account, LOGOUT_TAG);
                break;

        }
    }
}
