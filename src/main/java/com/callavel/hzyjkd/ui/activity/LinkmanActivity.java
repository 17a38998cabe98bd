/*
 * Shows the contacts of a project place in two tabs, linkman and follower. The project and place
 * ids come from the launch bundle. formatViews builds one LinkmanFragment per tab from them, hands
 * the fragments and titles to a TabAdapter and ties the TabLayout to the pager in fixed mode, so
 * both tabs are shown at once. Click and network callbacks are empty.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseFragmentActivity;
import com.callavel.hzyjkd.ui.TabAdapter;
import com.callavel.hzyjkd.ui.fragment.LinkmanFragment;
import com.callavel.hzyjkd.utils.Const.LinkmanConst;
import com.callavel.hzyjkd.utils.TxtUtils;

public class LinkmanActivity extends BaseFragmentActivity {

    private ViewPager linkmanTypePager;
    private TabLayout linkmanTypeTab;

    private final String BACK_TAG = "back_tag";
    /**
     * Both ids are read in getBundle and passed unchanged to each tab's fragment; with no bundle
     * they stay null.
     */
    private String placeId;
    private String projectId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_linkman;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTitle("联系人");
    }

    @Override
    protected void findViews() {
        linkmanTypeTab = getView(R.id.linkman_type_tab);
        linkmanTypePager = getView(R.id.linkman_type_pager);
    }

    @Override
    protected void formatViews() {
        // Reads projectId and placeId, so getBundle must already have filled them when this runs.
        LinkmanFragment relateLinkmanFragment = LinkmanFragment.newInstance(LinkmanConst.LINKMAN, projectId, placeId);
        LinkmanFragment commonLinksFragment = LinkmanFragment.newInstance(LinkmanConst.FOLLOWER, projectId, placeId);
        // Fragments and titles are matched by index: the first tab is linkman and the second is
        // follower.
        LinkmanFragment[] fragments = new LinkmanFragment[]{relateLinkmanFragment, commonLinksFragment};
        String[] titles = new String[]{TxtUtils.getText(context, R.string.linkman), TxtUtils.getText(context, R.string.follower)};
        linkmanTypePager.setAdapter(new TabAdapter(getSupportFragmentManager(), fragments, titles));
        linkmanTypeTab.setupWithViewPager(linkmanTypePager);
        linkmanTypeTab.setTabMode(TabLayout.MODE_FIXED);
    }

    @Override
    protected void formatData() {
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (null != bundle) {
            placeId = bundle.getString("placeId");
            projectId = bundle.getString("projectId");
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void success(String url, BaseBean baseBean) {

    }

    @Override
    public void error(String url, String message) {

    }
}
