/*
 * Shows a searchable project list, but only when the bundle's activityType equals
 * SearchListConst.PROJECT; for any other type no list is bound or fetched. The projects are
 * fetched on every resume and again on push events up to RESET, and success either fills the list
 * or shows a no-data view. The filter callback keeps projects whose name contains the typed text.
 * A row click stores an identity value in shared preferences and opens the project detail screen.
 */
package com.callavel.hzyjkd.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.ProjectBean;
import com.callavel.hzyjkd.bean.getBean.GetProjectListBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.SearchListConst;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswFilterRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.FilterConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;
import com.callavel.hzyjkd.widget.CenterImgHintEditText;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>描述：搜索列表</p>
 */
public class SearchListActivity extends BaseNetActivity {

    private CenterImgHintEditText listSearchEt;
    /**
     * Assigned only for the PROJECT type. Every use is behind the same type check or is reached
     * only through a request that PROJECT alone sends.
     */
    private BswFilterRecyclerView<ProjectBean> projectList;
    /**
     * The no-data view from noData, kept so a later non-empty result can hide it again.
     */
    private View view;

    /**
     * Left at 0 when the bundle is empty or lacks the key, since Bundle.getInt defaults to 0.
     */
    private int activityType;

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            activityType = bundle.getInt("activityType");
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityType == SearchListConst.PROJECT) {
            setTitle(R.string.project_list);
        }
    }

    @Override
    protected void findViews() {
        listSearchEt = getView(R.id.list_search_et);
        if (activityType == SearchListConst.PROJECT) {
            projectList = getView(R.id.list_rv);
        }
    }

    @Override
    protected void formatViews() {
        if (activityType == SearchListConst.PROJECT) {
            // Hands the search field to the list together with the callback whose filter method
            // handles the typed text.
            projectList.initAdapter(R.layout.item_project_rv_layout, listSearchEt, projectFilterConvertViewCallBack);
            projectList.setLayoutManager(BswFilterRecyclerView.VERTICAL);
            projectList.setDecoration();
        }
    }

    @Override
    protected void formatData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_list;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Any push type up to and including RESET reloads the projects.
        if (pushType <= JPushEvent.RESET) {
            getProjectList();
        }
    }


    @Override
    protected void onResume() {
        // Re-fetches each time the screen comes back to the front, not only on first start.
        super.onResume();
        getProjectList();
    }

    private void getProjectList() {
        // The path doubles as the request tag that success() matches on. Only type 2439 has a
        // project list to fill.
        if (activityType == SearchListConst.PROJECT) post("public/getProjectList", GetProjectListBean.class, true, NetUtils.BUSINESS);
    }

    private FilterConvertViewCallBack<ProjectBean> projectFilterConvertViewCallBack = new FilterConvertViewCallBack<ProjectBean>() {
        @Override
        public void convert(RecyclerViewHolder holder, final ProjectBean projectBean, int adapterPosition, int viewType) {
            holder.setText(R.id.project_name, projectBean.getProjectName());
            // The abnormal_state format receives the fire, early-fire and fault counts in that
            // order.
            holder.setText(R.id.project_abnormal_state, String.format(TxtUtils.getText(context, R.string.abnormal_state),
                    projectBean.getFireCount(), projectBean.getEarlyFireCount(), projectBean.getFaultCount()));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("projectId", projectBean.getProjectGuid());
                    // Three-place projects store 256, others 258, before the detail screen opens.
                    getSPUtil().put("identity_id", projectBean.isThreePlace() ? 256 : 258);
                    jumpTo(ProjectDetailActivity.class, bundle);
                }
            });
        }

        @Override
        public List<ProjectBean> filter(List<ProjectBean> unFilterList, CharSequence charSequence) {
            List<ProjectBean> projectBeanList = new ArrayList<>();
            for (ProjectBean projectBean : unFilterList) {
                if (projectBean.getProjectName().contains(charSequence)) {
                    projectBeanList.add(projectBean);
                }
            }
            return projectBeanList;
        }
    };

    @Override
    protected void success(String tag, BaseBean bean) {
        if (bean.isSuccessful()) {
            switch (tag) {
                case "public/getProjectList":
                    List<ProjectBean> projectBeanList = ((GetProjectListBean) bean).getData();
                    // When judgeListNull reports 0 the no-data view is shown. Otherwise an earlier
                    // one is hidden. setData runs in both cases, so an empty result also clears
                    // the old rows.
                    if (Const.judgeListNull(projectBeanList) == 0) {
                        view = noData("", false);
                    } else if (Const.notEmpty(view)) {
                        view.setVisibility(View.GONE);
                    }
                    projectList.setData(projectBeanList);
                    break;
            }
        } else {
            // A response that is not successful shows its message, whatever the tag.
            toast(bean.getMessage(context));
        }
    }

    @Override
    protected void error(String tag, String error) {
        // Every error is toasted, with no codes filtered out.
        toast(error);
    }
}
