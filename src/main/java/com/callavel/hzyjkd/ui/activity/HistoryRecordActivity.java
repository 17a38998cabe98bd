/*
 * Shows a paged list of running-log records for one project, fetched from
 * "running/getRunningLogList", with swipe-to-refresh, load-more paging, a project picker dialog
 * and a separate filter screen. The project comes either from a passed projectId or from the first
 * entry of a passed project list, and onResume resets to page 1 and requests that project's logs.
 * getRunningLog builds each request from the shared fields pageNumber, projectId, logTypes and the
 * optional time range. success and error then set the paging flags and undo the page step on
 * failure. Filter results are stored in onActivityResult, and the onResume that follows it reloads
 * with them.
 */
package com.callavel.hzyjkd.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.activity.BaseNetActivity;
import com.callavel.hzyjkd.bean.baseBean.ProjectBean;
import com.callavel.hzyjkd.bean.baseBean.RunningLogBean;
import com.callavel.hzyjkd.bean.getBean.GetProjectListBean;
import com.callavel.hzyjkd.bean.getBean.GetRunningLogListBean;
import com.callavel.hzyjkd.event.JPushEvent;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.TxtUtils;
import com.callavel.hzyjkd.widget.BswFilterListDialog;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.ConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.FilterConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.OnLoadListener;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 With the emphasis of watching on fire, A history record
 */

public class HistoryRecordActivity extends BaseNetActivity {

    private BswRecyclerView<RunningLogBean> recordList;
    private SwipeRefreshLayout recordSwipe;
    /**
     * A response holding exactly this many rows is taken to mean another page may follow.
     */
    private int pageSize = 20;
    /**
     * One-based page index. It returns to 1 on refresh, project change, resume and filter result,
     * goes up on load-more and goes back down when a later page fails.
     */
    private int pageNumber = 1;
    private String projectId;
    private View viewData;
    /**
     * Set only in success, as the opposite of canLoadMore, so a short page stops further load-more
     * calls.
     */
    private boolean isAllLoaded = false;
    /**
     * Closed while a load-more request is in flight and reopened by success or error, so the list
     * cannot trigger a second page request before the first one answers.
     */
    private boolean canLoadMore = true;
    private View recordProjectRl;
    private TextView recordProjectName;
    /**
     * Sent unchanged as the logTypes parameter; it starts at "0" and is replaced by the filter
     * screen's result.
     */
    private String logTypes = "0";
    private BswFilterListDialog<ProjectBean> projectFilterDialog;
    private List<ProjectBean> projectList;
    /**
     * Sent only while searchTime is true. startTime is set to 0 in formatData, and endTime stays
     * null until a filter result supplies it.
     */
    private Long startTime;
    private Long endTime;
    /**
     * Index in the full project list of the last tapped dialog row, reported to the dialog through
     * getChosenPosition.
     */
    private int chosenPosition = 0;
    /**
     * Records whether the filter screen asked for a time range; it decides whether startTime and
     * endTime are sent and passed back to that screen.
     */
    private boolean searchTime = false;

    private OnLoadListener onLoadListener = new OnLoadListener() {
        @Override
        public void loadData() {
            // The flag is closed before the page is raised, so a repeated scroll trigger sees
            // canLoadMore false. This request shows no loading dialog.
            canLoadMore = false;
            pageNumber++;
            getRunningLog(false);
        }

        @Override
        public boolean canLoadMore() {
            return canLoadMore;
        }

        @Override
        public boolean allLoaded() {
            return isAllLoaded;
        }
    };

    private SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // Restarts at page 1 without a loading dialog, since the swipe spinner already shows
            // progress; success and error both stop the spinner.
            pageNumber = 1;
            getRunningLog(false);
        }
    };

    private ConvertViewCallBack<RunningLogBean> historyConvertViewCallBack = new ConvertViewCallBack<RunningLogBean>() {
        @Override
        public RunningLogBean convert(RecyclerViewHolder holder, RunningLogBean runningLogBean, int position) {
            // The content is split at the first marker found, with "happen" checked before
            // "execute". The text before the marker becomes the place line, and the marker plus
            // the following segment, with brackets removed, becomes the detail line. For example,
            // "Hall<marker>[Smoke]" gives place "Hall" and detail "<marker>Smoke". Because split
            // uses -1, a second marker would cut ss[1] short at that point.
            String desc = runningLogBean.getLogContent();
            String[] ss;
            if (desc.contains(TxtUtils.getText(context, R.string.happen))) {
                ss = desc.split(TxtUtils.getText(context, R.string.happen), -1);
                holder.setText(R.id.running_record_place_txt, ss[0]);
                holder.setText(R.id.running_record_detail_txt, Const.getStateColor(context, runningLogBean.getLogStateGroupId()),
                        String.format("%s%s", TxtUtils.getText(context, R.string.happen), ss[1].replace("[", "").replace("]", "")));
            } else if (desc.contains(TxtUtils.getText(context, R.string.execute))) {
                ss = desc.split(TxtUtils.getText(context, R.string.execute), -1);
                holder.setText(R.id.running_record_place_txt, ss[0]);
                holder.setText(R.id.running_record_detail_txt, Const.getStateColor(context, runningLogBean.getLogStateGroupId()),
                        String.format("%s%s", TxtUtils.getText(context, R.string.execute), ss[1].replace("[", "").replace("]", "")));
            } else {
                // With neither marker, the whole content fills the detail line and the place line
                // is emptied.
                holder.setText(R.id.running_record_place_txt, "");
                holder.setText(R.id.running_record_detail_txt, Const.getStateColor(context, runningLogBean.getLogStateGroupId()), TxtUtils.getText(desc));
            }
            holder.setText(R.id.running_record_location, TxtUtils.getText(runningLogBean.getHappenAddress()));
            holder.setText(R.id.running_record_happen, TxtUtils.getText(runningLogBean.getHappenTime()));
            holder.setText(R.id.running_record_device, TxtUtils.getText(runningLogBean.getDeviceTypeName()));
            ImageView imageView = holder.getImageView(R.id.running_record_treat);
            // The handled/unhandled icon applies only to state group 1: handleStateId 0 shows the
            // untreated icon and any other value shows the treated one. Other groups use
            // INVISIBLE, so the row keeps its layout space.
            if (runningLogBean.getLogStateGroupId() == 1) {
                if (runningLogBean.getHandleStateId() == 0) {
                    imageView.setImageResource(R.mipmap.treated_no);
                } else {
                    imageView.setImageResource(R.mipmap.treated);
                }
                holder.setVisibility(R.id.running_record_treat, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.running_record_treat, View.INVISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows of any other state group stay clickable but open nothing.
                    if (runningLogBean.getLogStateGroupId() == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("runningLogId", runningLogBean.getLogGuid());
                        bundle.putSerializable("projectId", runningLogBean.getProjectGuid());
                        jumpTo(HistoryRecordDetailActivity.class, bundle);
                    }
                }
            });
            return runningLogBean;
        }
    };

    private BswFilterListDialog.DialogFilterListener<ProjectBean> dialogFilterListener = new BswFilterListDialog.DialogFilterListener<ProjectBean>() {
        @Override
        public void getResult(ProjectBean projectBean) {
            // Picking a project updates the header label, switches projectId and reloads page 1
            // with a loading dialog.
            recordProjectName.setText(String.format(getResources().getString(R.string.project_name_span), projectBean.getProjectName()));
            projectId = projectBean.getProjectGuid();
            pageNumber = 1;
            getRunningLog(true);
        }

        @Override
        public int getChosenPosition() {
            // chosenPosition is the index in the full project list, not the filtered one.
            return chosenPosition;
        }
    };

    private FilterConvertViewCallBack<ProjectBean> filterConvertViewCallBack = new FilterConvertViewCallBack<ProjectBean>() {

        // Position in the full project list, used only to highlight the tapped row, so it still
        // names the same project when the filter text changes.
        private int clickedPosition = 0;

        @Override
        public void convert(RecyclerViewHolder holder, ProjectBean projectBean, int showPosition, int allPosition) {
            TextView t = holder.getView(R.id.dialog_project_name);
            // allPosition is compared rather than showPosition, so the highlight stays on the same
            // project after filtering reorders the visible rows.
            if (allPosition == clickedPosition) {
                t.setBackgroundResource(R.color.green);
                t.setTextColor(getResources().getColor(android.R.color.white));
            } else {
                t.setBackgroundResource(android.R.color.white);
                t.setTextColor(getResources().getColor(R.color.text_color));
            }
            t.setText(projectBean.getProjectName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row only records the index and redraws the dialog to move the
                    // highlight; the project itself is applied when the dialog calls getResult.
                    chosenPosition = allPosition;
                    clickedPosition = allPosition;
                    projectFilterDialog.notifyDataSetChanged();
                }
            });
        }

        @Override
        public List<ProjectBean> filter(List<ProjectBean> originList, CharSequence constraint) {
            // Case-sensitive substring match on the project name, keeping the original order. An
            // empty constraint is contained in every name, so it returns all projects.
            List<ProjectBean> temp = new ArrayList<>();
            for (ProjectBean projectBean : originList) {
                if (projectBean.getProjectName().contains(constraint)) {
                    temp.add(projectBean);
                }
            }
            return temp;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.history_record);
        setBaseRightText(R.string.filter);
        // Runs only when no projectId was passed. With a non-empty project list, the project bar
        // is shown with the first project's name and the picker dialog is built. Otherwise the
        // no-data view is shown. When a projectId was passed, the dialog stays null and the bar is
        // not made visible here.
        if (TextUtils.isEmpty(projectId)) {
            if (Const.judgeListNull(projectList) > 0) {
                recordProjectRl.setVisibility(View.VISIBLE);
                recordProjectName.setText(String.format(getResources().getString(R.string.project_name_span), projectList.get(0).getProjectName()));
                projectFilterDialog = new BswFilterListDialog<>(activity, R.layout.item_dialog_project_choose_rv_layout, projectList, dialogFilterListener, filterConvertViewCallBack);
            } else {
                viewData = noData("", false);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_history_record;
    }

    @Override
    protected void findViews() {
        recordList = getView(R.id.record_list);
        recordSwipe = getView(R.id.record_swipe);
        recordProjectRl = getView(R.id.record_project_rl);
        recordProjectName = getView(R.id.record_project_name);
    }

    @Override
    protected void formatData() {
        startTime = 0L;
    }

    @Override
    protected void formatViews() {
        recordSwipe.setProgressBackgroundColorSchemeResource(android.R.color.white);
        recordSwipe.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // Pushes the refresh spinner down by 200dp, converted to pixels for the current screen
        // density.
        recordSwipe.setProgressViewOffset(true, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics()));
        recordSwipe.setOnRefreshListener(onRefreshListener);
        recordList.initAdapter(R.layout.item_rv_history_record, historyConvertViewCallBack).setLoadListener(onLoadListener);
        recordList.setLayoutManager(BswRecyclerView.VERTICAL);
        recordList.setDecoration();
        setOnClickListener(R.id.record_project_rl);
    }

    @Override
    protected void getBundle(Bundle bundle) {
        // A passed project list takes precedence; projectId is read only when the bundle carries
        // no list bean.
        if (Const.notEmpty(bundle)) {
            GetProjectListBean getProjectListBean = (GetProjectListBean) bundle.getSerializable("projectList");
            if (Const.notEmpty(getProjectListBean)) {
                projectList = getProjectListBean.getData();
            } else {
                projectId = bundle.getString("projectId");
            }
        }
    }

    @Override
    protected void recall(String url) {
        super.recall(url);
        // Repeats the log request for the current page with a loading dialog.
        getRunningLog(true);
    }

    @Override
    protected void stateChangedRefresh(int pushType) {
        super.stateChangedRefresh(pushType);
        // Reloads with a loading dialog only for push types at or below RESET.
        if (pushType <= JPushEvent.RESET) {
            getRunningLog(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground, including after the filter screen, restarts at page 1.
        pageNumber = 1;
        if (TextUtils.isEmpty(projectId)) {
            if (Const.judgeListNull(projectList) > 0) {
                // The first project is selected by default. Once projectId is set, later resumes
                // take the else branch and keep the currently chosen project.
                projectId = projectList.get(0).getProjectGuid();
                getRunningLog(true);
            } else {
                viewData = noData("", false);
            }
        } else {
            getRunningLog(true);
        }
    }

    private void getRunningLog(boolean needLoading) {
        // The parameter map is rebuilt on each call, so time keys from an earlier time search do
        // not linger once searchTime is false.
        params = new HashMap<>();
        params.put("pageSize", pageSize);
        params.put("pageNumber", pageNumber);
        params.put("projectGuid", projectId);
        if (searchTime) {
            params.put("startTime", startTime);
            params.put("endTime", endTime);
        }
        params.put("logTypes", logTypes);
        get("running/getRunningLogList", GetRunningLogListBean.class, needLoading, NetUtils.BUSINESS);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.base_right_text:
                Bundle bundle = new Bundle();
                bundle.putString("logTypes", logTypes);
                bundle.putBoolean("searchTime", searchTime);
                // The current filter state is passed to the search screen so it can show it. The
                // time values are added only when they were set from an earlier result.
                if(searchTime){
                    bundle.putLong("startTime", startTime);
                    bundle.putLong("endTime", endTime);
                }
                jumpTo(HistoryRecordSearchActivity.class, 0, bundle);
                break;
            case R.id.record_project_rl:
                // The dialog exists only when a project list was passed, and only in that case is
                // this row made visible.
                projectFilterDialog.show();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (Const.notEmpty(projectFilterDialog)) {
            projectFilterDialog.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Nothing is reloaded here: onResume runs afterwards and requests page 1 with the new
        // filters. A cancelled result leaves every filter unchanged. A missing endTime defaults to
        // the current time.
        if (resultCode == RESULT_OK) {
            pageNumber = 1;
            logTypes = data.getStringExtra("logTypes");
            searchTime = data.getBooleanExtra("searchTime", false);
            if (searchTime) {
                startTime = data.getLongExtra("startTime", 0);
                endTime = data.getLongExtra("endTime", System.currentTimeMillis());
            }
        }
    }

    @Override
    public void success(String url, BaseBean baseBean) {
        recordSwipe.setRefreshing(false);
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "running/getRunningLogList":
                    GetRunningLogListBean getRunningLogListBean = (GetRunningLogListBean) baseBean;
                    List<RunningLogBean> runningLogBeans = getRunningLogListBean.getData();
                    // A full page keeps load-more open. For example, with pageSize 20, a page of
                    // 20 rows allows another page, while 7 rows marks the list as all loaded.
                    canLoadMore = Const.judgeListNull(runningLogBeans) == pageSize;
                    isAllLoaded = !canLoadMore;
                    // Only an empty first page switches to the no-data view and hides the list; an
                    // empty later page still goes to setData.
                    if (pageNumber == 1 && Const.judgeListNull(runningLogBeans) == 0) {//没有重大动态
                        viewData = noData("", false);
                        recordList.setVisibility(View.GONE);
                    } else {
                        if (viewData != null) viewData.setVisibility(View.GONE);
                        if (recordList.getVisibility() == View.GONE) {
                            recordList.setVisibility(View.VISIBLE);
                        }
                        recordList.setData(runningLogBeans, pageNumber, pageSize);
                    }
                    break;
            }
        } else {
            // Stepping the page back makes the next load-more request the same page again, and
            // reopening canLoadMore allows that retry.
            if (pageNumber > 1) pageNumber--;
            canLoadMore = true;
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    public void error(String url, String error) {
        recordSwipe.setRefreshing(false);
        if (pageNumber > 1) pageNumber--;
        canLoadMore = true;
        // The "alert_no_net" error also shows the no-network state before the toast.
        if (error.equals("alert_no_net")) {
            noNet();
        }
        toast(error);
    }
}
