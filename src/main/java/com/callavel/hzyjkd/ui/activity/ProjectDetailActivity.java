/*
 * Hosts four tab fragments for one project and, when opened without a project id, also sets up the
 * signed-in session. In that case it starts InitService, fetches the project list and checks for a
 * newer app version. The first project's id and an identity_id derived from it are stored before
 * initFragment builds the tabs, so the tabs exist only after that response. With an id from the
 * bundle, the tabs are built at once. Tab taps and a pending push flag go through removeState, so
 * one fragment is shown and one tab selected, tracked by currentId; all dialogs share one click
 * listener keyed by tag.
 */
package com.callavel.hzyjkd.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.callavel.hzyjkd.App;
import com.callavel.hzyjkd.BuildConfig;
import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseFragmentActivity;
import com.callavel.hzyjkd.bean.baseBean.ProjectBean;
import com.callavel.hzyjkd.bean.baseBean.VersionBean;
import com.callavel.hzyjkd.bean.getBean.GetProjectListBean;
import com.callavel.hzyjkd.bean.getBean.GetVersionBean;
import com.callavel.hzyjkd.event.JPushInitEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.service.InitService;
import com.callavel.hzyjkd.ui.fragment.FeaturesFragment;
import com.callavel.hzyjkd.ui.fragment.FileFragment;
import com.callavel.hzyjkd.ui.fragment.MineFragment;
import com.callavel.hzyjkd.ui.fragment.MonitorFragment;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialog;
import com.callavel.hzyjkd.widget.BswDialog.BswAlertDialogFactory;
import com.callavel.hzyjkd.widget.BswDialog.OnDialogClickListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectDetailActivity extends BaseFragmentActivity {

    private ImageView baseMonitorTab;
    private ImageView baseFileTab;
    private ImageView baseFeaturesTab;
    private ImageView baseMineTab;

    private String projectId;
    /**
     * Id of the tab view chosen last. It starts at 0, so it matches no tab until the first switch.
     */
    private int currentId;
    /**
     * singleProject is true when no project id came in the bundle; it gates push registration and
     * the back-key logout dialog. mustUpdate keeps the forced-update dialog open across onStop.
     */
    private boolean singleProject = true, mustUpdate = false;
    /**
     * Download link from the version check, opened when either update dialog is confirmed.
     */
    private String updateUrl;

    /**
     * Tags passed to the dialog factory and handed back to onDialogClickListener, which uses them
     * to tell the dialogs apart.
     */
    private final String UPDATE_TAG_RIGHT_NOW = "update_tag_right_now";
    private final String UPDATE_TAG = "update_tag";
    private final String FINISH_TAG = "finish_tag";
    private final String NO_PROJECT_TAG = "no_project_tag";
    /**
     * The dialog shown last; onStop dismisses it.
     */
    private BswAlertDialog mDialog;

    private MonitorFragment monitorFragment;
    private FileFragment fileFragment;
    private FeaturesFragment featuresFragment;
    private MineFragment mineFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_project_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a project id, the tabs wait for the project list response; the monitor tab is
        // marked selected on both paths.
        if (TextUtils.isEmpty(projectId)) {
            startService(new Intent(this, InitService.class));
            getProjectList();
            initLatestVersion();
            singleProject = true;
        } else {
            singleProject = false;
            initFragment();
        }
        baseMonitorTab.setSelected(true);
    }

    private void initFragment() {
        // Each fragment gets the project id and the singleProject flag.
        monitorFragment = MonitorFragment.newInstance(projectId, singleProject);
        // identity_id selects the file type and features set for the tabs
        switch (getSPUtil().getInt("identity_id")) {
            // Only these four values create the file and features fragments; each picks its own
            // file type number and one of two features numbers.
            case 256:
                fileFragment = FileFragment.newInstance(projectId, 368, singleProject);
                featuresFragment = FeaturesFragment.newInstance(360, projectId, null,
                        singleProject);
                break;
            case 257:
                fileFragment = FileFragment.newInstance(projectId, 369, singleProject);
                featuresFragment = FeaturesFragment.newInstance(361, projectId, null,
                        singleProject);
                break;
            case 258:
                fileFragment = FileFragment.newInstance(projectId, 370, singleProject);
                featuresFragment = FeaturesFragment.newInstance(360, projectId, null,
                        singleProject);
                break;
            case 259:
                fileFragment = FileFragment.newInstance(projectId, 371, singleProject);
                featuresFragment = FeaturesFragment.newInstance(361, projectId, null, singleProject);
                break;
        }
        mineFragment = MineFragment.newInstance(singleProject, getName());
        // All four fragments are added once and then toggled with hide and show, so switching tabs
        // does not recreate them.
        addFragment(R.id.detail_fragment, monitorFragment, fileFragment, featuresFragment, mineFragment);
        hideFragment(mineFragment, fileFragment, featuresFragment);
        showFragment(monitorFragment);
    }

    private void initLatestVersion() {
        params = new HashMap<>();
        // Only systemType goes with the version check, which is sent to the SSO service.
        params.put("systemType", "android");
        get("public/checkVersion", GetVersionBean.class, false, NetUtils.SSO);
    }

    private void getProjectList() {
        post("public/getProjectList", GetProjectListBean.class, true, NetUtils.BUSINESS);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(JPushInitEvent event) {
        // Registers the push id only when no bundle id was given, and only while this screen is in
        // the foreground.
        if (singleProject && isForeground()) {
            setPushId();
        }
    }

    private void setPushId() {
        params = new HashMap<>();
        // Sends the push registration id held by App to the SSO service, under provider "1".
        params.put("pushId", App.getInstance().getRegistrationId());
        params.put("serviceProviderId", "1");
        get("user/push/set", BaseBean.class, false, NetUtils.SSO);
    }

    private void removeState() {
        // Clears every fragment and tab so that the caller can then show exactly one.
        hideFragment(monitorFragment, fileFragment, featuresFragment, mineFragment);
        baseMonitorTab.setSelected(false);
        baseFileTab.setSelected(false);
        baseFeaturesTab.setSelected(false);
        baseMineTab.setSelected(false);
    }

    private void showDialog(int titleId, int contentId, String tag) {
        // Each tag gets its own dialog setup; any other tag shows nothing and leaves mDialog
        // unchanged.
        switch (tag) {
            case UPDATE_TAG:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                        .setTitle(titleId)
                        .touchOutside()
                        .setContent(contentId)
                        .show();
                break;
            // Forced update: a single confirm button, and any key event on the dialog, including
            // back, closes this activity instead of dismissing the dialog.
            case UPDATE_TAG_RIGHT_NOW:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                        .setTitle(titleId)
                        .touchOutside()
                        .onlyMakeSure()
                        .setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                finish();
                                return true;
                            }
                        })
                        .setContent(contentId)
                        .setConfirm(R.string.update_right_now)
                        .show();
                break;
            // Logout confirmation raised by the back key.
            case FINISH_TAG:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                        .setTitle(titleId)
                        .show();
                break;
            case NO_PROJECT_TAG:
                mDialog = BswAlertDialogFactory.getBswAlertDialog(activity, tag, onDialogClickListener)
                        .setTitle(titleId)
                        .touchOutside()
                        .onlyMakeSure()
                        .show();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A true firePush flag is cleared first so it acts only once; then the monitor tab is
        // brought forward if another tab is showing.
        if (getSPUtil().getBoolean("firePush", false)) {
            getSPUtil().put("firePush", false);
            if (currentId != R.id.monitor_tab) {
                removeState();
                baseMonitorTab.setSelected(true);
                showFragment(monitorFragment);
                currentId = R.id.monitor_tab;
            }
        }
    }

    @Override
    protected void formatViews() {
        setOnClickListener(R.id.monitor_tab, R.id.file_tab, R.id.features_tab, R.id.mine_tab);
    }

    @Override
    protected void formatData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.monitor_tab:
                // Each tap acts only when the tab differs from currentId, so tapping the tab
                // already open does nothing.
                if (currentId != id) {
                    removeState();
                    baseMonitorTab.setSelected(true);
                    showFragment(monitorFragment);
                    currentId = id;
                }
                break;
            case R.id.file_tab:
                if (currentId != id) {
                    removeState();
                    baseFileTab.setSelected(true);
                    showFragment(fileFragment);
                    currentId = id;
                }
                break;
            case R.id.features_tab:
                if (currentId != id) {
                    removeState();
                    baseFeaturesTab.setSelected(true);
                    showFragment(featuresFragment);
                    currentId = id;
                }
                break;
            case R.id.mine_tab:
                if (currentId != id) {
                    removeState();
                    baseMineTab.setSelected(true);
                    showFragment(mineFragment);
                    currentId = id;
                }
                break;
        }

    }

    @Override
    public void success(String path, BaseBean baseBean) {
        if (baseBean.isSuccessful()) {
            switch (path) {
                case "public/getProjectList":
                    List<ProjectBean> projectList = ((GetProjectListBean) baseBean).getData();
                    // A count below 1 shows the no-project dialog, and no tabs are built.
                    if (Const.judgeListNull(projectList) < 1) {
                        showDialog(R.string.no_project, 0, NO_PROJECT_TAG);
                    } else {
                        ProjectBean projectBean = projectList.get(0);
                        this.projectId = projectBean.getProjectGuid();
                        // identity_id must be stored before initFragment, which reads it: 256 when
                        // the first project isThreePlace, otherwise 258.
                        getSPUtil().put("identity_id", projectBean.isThreePlace() ? 256 : 258);
                        initFragment();
                    }
                    break;
                case "public/checkVersion":
                    VersionBean versionBean = ((GetVersionBean) baseBean).getData();
                    int newBuild = versionBean.getBuild();
                    // Only a server build higher than this app's version code raises a dialog; an
                    // equal or lower build does nothing.
                    if (BuildConfig.VERSION_CODE < newBuild) {
                        updateUrl = versionBean.getUrl();
                        // builds above 110000 require a forced update
                        if (10 < newBuild / 10000) {
                            // Integer division decides: 120000 / 10000 = 12 exceeds 10 and forces
                            // the update, while 109999 / 10000 = 10 only offers it.
                            mustUpdate = true;
                            showDialog(R.string.update_to_use, R.string.must_update, UPDATE_TAG_RIGHT_NOW);
                        } else {
                            showDialog(R.string.update_now, R.string.APP_discovers_new_version, UPDATE_TAG);
                        }
                    }
                    break;
            }
        } else {
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    public void error(String path, String message) {
        toast(message);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When no bundle id was given, back asks for logout confirmation and consumes the key;
        // otherwise normal back handling applies.
        if (singleProject && keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog(R.string.log_out, 0, FINISH_TAG);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismiss the open dialog when the screen stops, unless the activity is already finishing.
        // The forced-update dialog stays, so the user still meets it on return.
        if (mDialog != null && !isFinishing() && !mustUpdate) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The alertIdSet entry in shared preferences lasts only as long as this screen.
        getSPUtil().remove("alertIdSet");
    }

    private OnDialogClickListener onDialogClickListener = new OnDialogClickListener() {
        @Override
        public void onClick(String tag, View v) {
            // Only the confirm button is handled; other buttons, and the confirm of the no-project
            // dialog, do nothing here.
            if (v.getId() == R.id.dialog_confirm) {
                switch (tag) {
                    case UPDATE_TAG_RIGHT_NOW:
                    case UPDATE_TAG:
                        // Both update dialogs open updateUrl with ACTION_VIEW, then close this
                        // activity through finishActivity.
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(updateUrl));
                        startActivity(intent);
                        finishActivity();
                        break;
                    case FINISH_TAG:
                        finish();
                        break;
                }
            }
        }
    };

    @Override
    protected void findViews() {
        baseMonitorTab = getView(R.id.monitor_tab);
        baseFileTab = getView(R.id.file_tab);
        baseFeaturesTab = getView(R.id.features_tab);
        baseMineTab = getView(R.id.mine_tab);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // The projectId from the bundle, if any, decides which path onCreate takes.
        if (Const.notEmpty(bundle)) {
            projectId = bundle.getString("projectId");
        }
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
    }
}
