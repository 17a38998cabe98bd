/*
 * Hosts one fragment picked by the bundle's "type": MINE adds a MineFragment, and FUN adds a
 * FeaturesFragment built from the passed project id and serialized project list. Any other type
 * adds nothing. The view and network hooks are empty.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseFragmentActivity;
import com.callavel.hzyjkd.bean.getBean.GetProjectListBean;
import com.callavel.hzyjkd.ui.fragment.FeaturesFragment;
import com.callavel.hzyjkd.ui.fragment.MineFragment;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.FragmentAcConst;

public class ShowFragmentActivity extends BaseFragmentActivity {

    private int type;

    /**
     * Read with getSerializable and cast; it stays null when the bundle has no "projectList"
     * entry.
     */
    private GetProjectListBean getProjectListBean;

    private String projectId;

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            type = bundle.getInt("type");
            getProjectListBean = (GetProjectListBean) bundle.getSerializable("projectList");
            projectId = bundle.getString("projectId");
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated screen gets its fragment back from the saved state.
        if (savedInstanceState != null) return;
        switch (type) {
            case FragmentAcConst.MINE:
                // Both fragments go into the same R.id.fragment_fl container.
                addFragment(R.id.fragment_fl, MineFragment.newInstance(false, getName()));
                break;
            case FragmentAcConst.FUN:
                // projectId and getProjectListBean come straight from the bundle and are passed
                // along without being checked.
                addFragment(R.id.fragment_fl, FeaturesFragment.newInstance(358, projectId, getProjectListBean, false));
                break;
        }
    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void formatViews() {

    }

    @Override
    protected void formatData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_show_fragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void success(String tag, BaseBean bean) {

    }

    @Override
    protected void error(String tag, String error) {

    }
}
