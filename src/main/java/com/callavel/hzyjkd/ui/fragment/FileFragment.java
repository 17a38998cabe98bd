/*
 * Shows a project's file screen: two tabbed line-chart pages of monthly fire and fault figures,
 * and a card list of functions chosen by identity type. getMonthStatistic sends one request for
 * the project, and success gives the returned list to both chart pages, which formatViews has
 * already created or recovered. The request is repeated when the view is created, on every resume,
 * on recall, and on push refreshes up to RESET. Card clicks open the card's target screen with the
 * project id and identity type.
 */
package com.callavel.hzyjkd.ui.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.fragment.BaseNetFragment;
import com.callavel.hzyjkd.bean.baseBean.MonthStatisticBean;
import com.callavel.hzyjkd.bean.getBean.GetMonthStatisticBean;
import com.callavel.hzyjkd.bean.otherBean.CardItemBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.ui.TabAdapter;
import com.callavel.hzyjkd.utils.CardItemUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.DeviceListConst;
import com.callavel.hzyjkd.utils.Const.LineChartConst;
import com.callavel.hzyjkd.utils.Const.ShowListAcConst;
import com.callavel.hzyjkd.utils.DensityUtils;
import com.callavel.hzyjkd.utils.DrawableUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.ConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 档案界面
 */
public class FileFragment extends BaseNetFragment {

    private BswRecyclerView<CardItemBean> fileRv;
    private ViewPager chartPager;
    private TabLayout chartTab;

    /**
     * The two tab titles, fire first and fault second; their order must match the order of the
     * chart pages given to the adapter.
     */
    private String[] titles = {"火警", "故障"};

    private int identityType;
    private String projectId;
    private boolean singleProject;
    /**
     * Both chart pages are set in formatViews and read in success; each was created with its own
     * chart type but receives the same monthly list.
     */
    private LineChartFragment fireLineChartFragment;
    private LineChartFragment faultLineChartFragment;

    private ConvertViewCallBack<CardItemBean> cardConvertViewCallBack = new ConvertViewCallBack<CardItemBean>() {

        @Override
        public CardItemBean convert(RecyclerViewHolder holder, final CardItemBean cardItemBean, int position) {
            TextView itemCardTv = holder.getView(R.id.item_card_tv);

            itemCardTv.setText(cardItemBean.getFunText());
            Drawable drawable = DrawableUtils.getDrawable(context, cardItemBean.getImgResId());
            itemCardTv.setCompoundDrawables(
                    drawable, null,
                    DrawableUtils.getDrawable(context, R.mipmap.next_page), null);

            // The padding is 30dp minus the icon width, so the text starts at the same place
            // whatever the icon size; at a density of 3, 30dp is 90px, and a 60px icon gets 30px
            // of padding.
            itemCardTv.setCompoundDrawablePadding(DensityUtils.dp2px(context, 30.0F) - drawable.getMinimumWidth());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // projectId is sent to every target, even when it is null.
                    bundle.putString("projectId", projectId);
                    if (cardItemBean.getFunText() == R.string.technical_support) {
                        bundle.putInt("activityType", ShowListAcConst.TECHNICAL_SUPPORT_TYPE);
                    } else if (cardItemBean.getFunText() == R.string.device_information) {
                        // The device information screen is given DeviceListConst.ADAPTER as its
                        // deviceType.
                        bundle.putInt("deviceType", DeviceListConst.ADAPTER);
                    }
                    bundle.putInt("identityType", identityType);
                    jumpTo(cardItemBean.getJumpClazz(), bundle);
                }
            });
            return cardItemBean;
        }
    };

    public static FileFragment newInstance(String projectId, int identityType, boolean singleProject) {
        FileFragment fileFragment = new FileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("projectId", projectId);
        bundle.putInt("identityType", identityType);
        bundle.putBoolean("singleProject", singleProject);
        fileFragment.setArguments(bundle);
        return fileFragment;
    }

    @Override
    public void success(String path, BaseBean bean) {
        // An unsuccessful reply shows its message and leaves the charts as they were.
        if (!bean.isSuccessful()) {
            toast(bean.getMessage(context));
            return;
        }

        switch (path) {
            case "statistic/getMonthFaultAndFireStatisticInfo":
                GetMonthStatisticBean getMonthStatisticBean = (GetMonthStatisticBean) bean;
                List<MonthStatisticBean> monthStatisticBeanList = getMonthStatisticBean.getData();
                // Both pages receive the same list object; there is no separate request per chart.
                fireLineChartFragment.setMonthStatisticBeanList(monthStatisticBeanList);
                faultLineChartFragment.setMonthStatisticBeanList(monthStatisticBeanList);
                break;
            default:
                break;
        }
    }

    @Override
    public void error(String path, String errorMsg) {
        toast(errorMsg);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On first display this call and the one in onResume both run, and each reply overwrites
        // the charts' list.
        getMonthStatistic();
    }

    @Override
    public void onResume() {
        super.onResume();
        getMonthStatistic();
    }

    @Override
    protected void recall(String action) {
        super.recall(action);
        // The base handling runs first, then the statistics are fetched again.
        getMonthStatistic();
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Only push types up to RESET trigger a refetch. Higher types are handled by the base
        // class alone.
        if (pushType <= JPushEvent.RESET) {
            getMonthStatistic();
        }
    }

    private void getMonthStatistic() {
        // A new params map is built on each call, sending this fragment's projectId under the key
        // projectGuid.
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        get("statistic/getMonthFaultAndFireStatisticInfo", GetMonthStatisticBean.class, true, NetUtils.BUSINESS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_file;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            projectId = bundle.getString("projectId");
            identityType = bundle.getInt("identityType");
            singleProject = bundle.getBoolean("singleProject");
        }
    }

    @Override
    protected void findViews() {
        fileRv = getView(R.id.file_rv);
        chartPager = getView(R.id.chart_pager);
        chartTab = getView(R.id.chart_tab);
    }

    @Override
    protected void formatViews() {
        chartTab.setTabMode(TabLayout.MODE_FIXED);
        chartTab.addTab(chartTab.newTab().setText(titles[0]));
        chartTab.addTab(chartTab.newTab().setText(titles[1]));

        // The fire chart must come first and the fault chart second, matching the order in titles.
        // Pages that this fragment's manager kept, as after a restore, are the ones the pager
        // shows again, so they are the ones that get the data.
        List<Fragment> pages = getChildFragmentManager().getFragments();
        // Any count other than two, including zero on a first start, builds fresh pages bound to
        // projectId.
        fireLineChartFragment = pages.size() == 2 ? (LineChartFragment) pages.get(0) : LineChartFragment.newInstance(projectId, LineChartConst.FIRE);
        faultLineChartFragment = pages.size() == 2 ? (LineChartFragment) pages.get(1) : LineChartFragment.newInstance(projectId, LineChartConst.FAULT);

        // The adapter is given the child fragment manager, so its pages are children of this
        // fragment, which is what getFragments above finds after a restore.
        TabAdapter tabAdapter = new TabAdapter(getChildFragmentManager(), new Fragment[]{fireLineChartFragment, faultLineChartFragment}, titles);
        chartPager.setAdapter(tabAdapter);
        // Linking the tabs to the pager rebuilds them from the adapter's page titles, which come
        // from the same titles array.
        chartTab.setupWithViewPager(chartPager);

        fileRv.initAdapter(R.layout.item_rv_card_layout, cardConvertViewCallBack);
        fileRv.setLayoutManager().setDecoration();

        // 设置展示数据
        CardItemUtils cardItemUtils = new CardItemUtils();
        fileRv.setData(cardItemUtils.getCardList(identityType));
    }

    @Override
    protected void formatData() {
        setTitle(R.string.file);
        // With singleProject the back control is hidden; otherwise it shows the project list
        // label.
        if (singleProject) {
            hideBack();
        } else {
            setBackText(R.string.project_list);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }
}
