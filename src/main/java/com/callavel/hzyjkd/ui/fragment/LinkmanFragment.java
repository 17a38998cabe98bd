/*
 * Shows the people linked to a place, either its contacts or its followers, in one shared
 * RecyclerView. The type argument decides which typed list field findViews binds, which row
 * callback formatViews installs and which request onViewCreated sends. Both requests send the same
 * project and place ids. success routes each response by its action string and either fills the
 * list or shows a no-data view. Each row's call button checks the phone number, asks for the call
 * permission through PermissionUtils and opens the dialer with the number filled in.
 */
package com.callavel.hzyjkd.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.fragment.BaseNetFragment;
import com.callavel.hzyjkd.bean.baseBean.FollowerBean;
import com.callavel.hzyjkd.bean.baseBean.LinkManBean;
import com.callavel.hzyjkd.bean.getBean.GetFollowerListBean;
import com.callavel.hzyjkd.bean.getBean.GetLinkmanListBean;
import com.callavel.hzyjkd.netWork.NetUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.LinkmanConst;
import com.callavel.hzyjkd.utils.PermissionUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.ConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;

import java.util.HashMap;
import java.util.List;

/**
 * 联系人
 */

public class LinkmanFragment extends BaseNetFragment {

    /**
     * Argument keys written by newInstance and read back in getBundle; the two must stay in sync.
     */
    private static final String LINKMAN_TYPE = "LINKMAN_type";
    private static final String PLACE_ID = "place_id";
    private static final String PROJECT_ID = "project_id";

    /**
     * Only the field that matches type is bound. The other stays null, because both use the same
     * view id.
     */
    private BswRecyclerView<LinkManBean> linkmanList;
    private BswRecyclerView<FollowerBean> followerList;

    /**
     * Null until the first empty response. After that it holds the view returned by noData().
     */
    private View noData;

    /**
     * LinkmanConst.LINKMAN shows place contacts and FOLLOWER shows followers. Any other value
     * binds no list and requests nothing.
     */
    private int type;
    private String placeId;
    private String projectId;

    public static LinkmanFragment newInstance(int type, String projectId, String placeId) {

        LinkmanFragment fragment = new LinkmanFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(LINKMAN_TYPE, type);
        bundle.putString(PLACE_ID, placeId);
        bundle.putString(PROJECT_ID, projectId);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sends the request that matches type. Any other value, including the default 0 when no
        // argument was given, requests nothing.
        switch (type) {
            case LinkmanConst.LINKMAN:
                getLinkmanList();
                break;

            case LinkmanConst.FOLLOWER:
                getFollowerList();
                break;
            default:
                break;
        }
    }

    /**
     * Re-issues a request by its action. These strings must match the ones passed to get()
     * below.
     */
    @Override
    protected void recall(String action) {
        super.recall(action);
        switch (action) {
            case "AreaPlace/getPlaceLinkManList":
                getLinkmanList();
                break;
            case "AreaPlace/getPlaceFollowerList":
                getFollowerList();
                break;
        }
    }

    private void getFollowerList() {
        // A fresh map replaces the shared params field before each request, so no key from an
        // earlier call carries over.
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        params.put("placeGuid", placeId);
        get("AreaPlace/getPlaceFollowerList", GetFollowerListBean.class, true, NetUtils.BUSINESS);
    }

    private void getLinkmanList() {
        params = new HashMap<>();
        params.put("projectGuid", projectId);
        params.put("placeGuid", placeId);
        get("AreaPlace/getPlaceLinkManList", GetLinkmanListBean.class, true, NetUtils.BUSINESS);
    }

    @Override
    public void success(String url, BaseBean baseBean) {
        // Only successful responses are parsed. Any other response shows its message as a toast.
        if (baseBean.isSuccessful()) {
            switch (url) {
                case "AreaPlace/getPlaceLinkManList":
                    // The cast matches the class passed to get() for this action.
                    GetLinkmanListBean bean = (GetLinkmanListBean) baseBean;
                    List<LinkManBean> linkManList = bean.getData();

                    // An empty or null list shows the no-data view and hides the list. noData is
                    // assigned again on each empty response.
                    if (Const.judgeListNull(linkManList) == 0) {
                        noData = noData("", false);
                        linkmanList.setVisibility(View.GONE);
                    } else {
                        // Undoes an earlier empty state, for example when a retried request now
                        // returns rows.
                        if (Const.notEmpty(noData)) {
                            noData.setVisibility(View.GONE);
                            linkmanList.setVisibility(View.VISIBLE);
                        }
                        linkmanList.setData(linkManList);
                    }
                    break;

                case "AreaPlace/getPlaceFollowerList":
                    GetFollowerListBean followerListBean = (GetFollowerListBean) baseBean;
                    List<FollowerBean> followerBeanList = followerListBean.getData();
                    // An empty follower list shows the no-data view. Rows hide that view if one
                    // exists and fill the list.
                    if (Const.judgeListNull(followerBeanList) == 0) {
                        noData = noData("", false);
                    } else {
                        if (Const.notEmpty(noData)) {
                            noData.setVisibility(View.GONE);
                        }
                        followerList.setData(followerBeanList);
                    }
                    break;
            }
        } else {
            toast(baseBean.getMessage(context));
        }
    }

    @Override
    public void error(String url, String message) {
        // Network failures only show the message; the list is left as it was.
        toast(message);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_linkman_layout;
    }

    @Override
    protected void findViews() {
        // The shared view id is bound into whichever typed field matches type.
        switch (type) {
            case LinkmanConst.LINKMAN:
                linkmanList = getView(R.id.linkman_or_follower_rv);
                break;
            case LinkmanConst.FOLLOWER:
                followerList = getView(R.id.linkman_or_follower_rv);
                break;
            default:
                break;
        }
    }

    @Override
    protected void formatViews() {
        switch (type) {
            case LinkmanConst.LINKMAN:
                // Both types use the same item layout, so both callbacks fill the same view ids.
                linkmanList.initAdapter(R.layout.item_rv_linkman_or_follower, linkmanCallBack);
                linkmanList.setLayoutManager();
                linkmanList.setDecoration();
                break;
            case LinkmanConst.FOLLOWER:
                followerList.initAdapter(R.layout.item_rv_linkman_or_follower, followerCallBack);
                followerList.setLayoutManager();
                followerList.setDecoration();
                break;
            default:
                break;
        }
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            // A missing key leaves type at 0, which matches neither case in the switches.
            type = bundle.getInt(LINKMAN_TYPE);
            placeId = bundle.getString(PLACE_ID);
            projectId = bundle.getString(PROJECT_ID);
        }
    }

    @Override
    protected void formatData() {

    }

    /**
     * Fills the name and phone for a contact row. The click handler reads the phone when tapped
     * and keeps it in userPhone for the permission result.
     */
    private ConvertViewCallBack<LinkManBean> linkmanCallBack = new ConvertViewCallBack<LinkManBean>() {
        @Override
        public LinkManBean convert(RecyclerViewHolder holder, final LinkManBean linkManBean, int position) {
            holder.setText(R.id.place_manager_tv, linkManBean.getUserName());
            holder.setText(R.id.place_manager_phone_tv, linkManBean.getUserPhone());
            holder.setClickListener(R.id.place_call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final String userPhone = linkManBean.getUserPhone();
                    // An empty number gets a toast and triggers no permission prompt.
                    if (TextUtils.isEmpty(userPhone)) {
                        toast(R.string.phone_number_is_empty);
                        return;
                    }
                    // onPermissionGranted returns the permission codes to request. In
                    // onRequestResult, an empty or null list is treated as all granted, and any
                    // entry leads to the rejection toast.
                    PermissionUtils.setRequestPermissions(activity, new PermissionUtils.PermissionGrant() {
                        @Override
                        public Integer[] onPermissionGranted() {
                            return new Integer[]{PermissionUtils.CODE_CALL_PHONE};
                        }

                        @Override
                        public void onRequestResult(List<String> permissions) {
                            if (Const.judgeListNull(permissions) == 0) {
                                // ACTION_DIAL opens the dialer with "tel:" plus the number already
                                // entered; the user still places the call.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", userPhone)));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                toast(R.string.rejected_call_permission);
                            }
                        }

                    });
                }
            });
            return linkManBean;
        }
    };

    private ConvertViewCallBack<FollowerBean> followerCallBack = new ConvertViewCallBack<FollowerBean>() {
        @Override
        public FollowerBean convert(RecyclerViewHolder holder, final FollowerBean followerBean, int position) {
            // Shows the nickname, falling back to the username when the nickname is empty.
            String nickname = followerBean.getNickname();
            holder.setText(R.id.place_manager_tv, TextUtils.isEmpty(nickname) ? followerBean.getUsername() : nickname);
            holder.setText(R.id.place_manager_phone_tv, followerBean.getPhone());
            holder.setClickListener(R.id.place_call, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(followerBean.getPhone())) {
                        toast(R.string.phone_number_is_empty);
                        return;
                    }
                    PermissionUtils.setRequestPermissions(activity, new PermissionUtils.PermissionGrant() {
                        @Override
                        public Integer[] onPermissionGranted() {
                            return new Integer[]{PermissionUtils.CODE_CALL_PHONE};
                        }

                        @Override
                        public void onRequestResult(List<String> permissions) {
                            if (Const.judgeListNull(permissions) == 0) {
                                // Unlike the contact row, the phone is read from the bean again
                                // here rather than from a local copy.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(String.format("tel:%s", followerBean.getPhone())));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            } else {
                                toast(R.string.rejected_call_permission);
                            }
                        }

                    });
                }
            });
            return followerBean;
        }
    };

    @Override
    public void onClick(View view) {

    }
}
