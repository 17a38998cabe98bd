/*
 * Shows a card list of functions chosen by the user's identity type and opens each card's target
 * screen with the project context it needs. newInstance packs the identity type, the
 * single-project flag and either a project id or a whole project list into the arguments.
 * getBundle unpacks them, formatViews fills the list from CardItemUtils, and the click handler in
 * cardConvertViewCallBack builds the bundle for the next screen. No request is sent from this
 * fragment, so success and error do nothing.
 */
package com.callavel.hzyjkd.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.base.BaseBean;
import com.callavel.hzyjkd.base.fragment.BaseNetFragment;
import com.callavel.hzyjkd.bean.getBean.GetProjectListBean;
import com.callavel.hzyjkd.bean.otherBean.CardItemBean;
import com.callavel.hzyjkd.utils.CardItemUtils;
import com.callavel.hzyjkd.utils.Const.Const;
import com.callavel.hzyjkd.utils.Const.ShowListAcConst;
import com.callavel.hzyjkd.utils.DrawableUtils;
import com.callavel.hzyjkd.widget.BswRecyclerView.BswRecyclerView;
import com.callavel.hzyjkd.widget.BswRecyclerView.ConvertViewCallBack;
import com.callavel.hzyjkd.widget.BswRecyclerView.RecyclerViewHolder;

/**
 * 功能列表界面
 */
public class FeaturesFragment extends BaseNetFragment {

    private BswRecyclerView<CardItemBean> bswRecyclerView;

    private int identityType;
    private String projectId;
    /**
     * When a project list was passed, projectId stays null, because getBundle reads the id only
     * when the list is empty.
     */
    private GetProjectListBean getProjectListBean;
    private boolean singleProject;

    private ConvertViewCallBack<CardItemBean> cardConvertViewCallBack = new ConvertViewCallBack<CardItemBean>() {

        @Override
        public CardItemBean convert(RecyclerViewHolder holder, final CardItemBean cardItemBean, int position) {
            TextView itemCardTv = holder.getView(R.id.item_card_tv);

            itemCardTv.setText(cardItemBean.getFunText());
            // Each card gets its own icon on the left and the shared next-page arrow on the right.
            itemCardTv.setCompoundDrawables(
                    DrawableUtils.getDrawable(context, cardItemBean.getImgResId()), null,
                    DrawableUtils.getDrawable(context, R.mipmap.next_page), null);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    if (!TextUtils.isEmpty(projectId)) {
                        bundle.putString("projectId", projectId);
                    }
                    // Cards are told apart by their text resource id, so these comparisons rely on
                    // each function using a distinct string.
                    if (cardItemBean.getFunText() == R.string.technical_support) {
                        bundle.putInt("activityType", ShowListAcConst.TECHNICAL_SUPPORT_TYPE);
                    } else if (cardItemBean.getFunText() == R.string.video_surveillance) {
                        bundle.putInt("activityType", ShowListAcConst.VIDEO_SURVEILLANCE_TYPE);
                        bundle.putInt("identityType", identityType);
                        // Video surveillance receives the whole project list when there is one,
                        // otherwise just the project id.
                        if (Const.notEmpty(getProjectListBean)) {
                            bundle.putSerializable("projectList", getProjectListBean);
                        } else {
                            bundle.putString("projectId", projectId);
                        }
                    } else if (cardItemBean.getFunText() == R.string.history_record) {
                        // History record always gets projectId, even when it is null or empty and
                        // the earlier check skipped it.
                        bundle.putString("projectId", projectId);
                    }
                    // identityType is written for every card, overwriting the same value already
                    // set in the video surveillance branch.
                    bundle.putInt("identityType", identityType);
                    jumpTo(cardItemBean.getJumpClazz(), bundle);
                }
            });
            return cardItemBean;
        }
    };

    public static FeaturesFragment newInstance(int identityType, String projectId, GetProjectListBean projectList, boolean singleProject) {
        FeaturesFragment featuresFragment = new FeaturesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("identityType", identityType);
        // Only one of projectId and projectList is stored; getBundle mirrors this by reading the
        // id only when no list is found.
        if (Const.isEmpty(projectList)) {
            bundle.putString("projectId", projectId);
        } else {
            bundle.putSerializable("projectList", projectList);
        }
        bundle.putBoolean("singleProject", singleProject);
        featuresFragment.setArguments(bundle);
        return featuresFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_features;
    }

    @Override
    protected void getBundle(Bundle bundle) {
        if (Const.notEmpty(bundle)) {
            identityType = bundle.getInt("identityType");
            getProjectListBean = (GetProjectListBean) bundle.getSerializable("projectList");
            if (Const.isEmpty(getProjectListBean)) {
                projectId = bundle.getString("projectId");
            }
            singleProject = bundle.getBoolean("singleProject");
        }
    }

    @Override
    protected void findViews() {
        bswRecyclerView = getView(R.id.bsw_recycler_view);
    }

    @Override
    protected void formatViews() {
        bswRecyclerView.initAdapter(R.layout.item_rv_card_layout, cardConvertViewCallBack);
        bswRecyclerView.setLayoutManager().setDecoration();

        // 设置展示数据
        CardItemUtils cardItemUtils = new CardItemUtils();
        // The cards depend only on identityType, so two users with the same type see the same
        // functions.
        bswRecyclerView.setData(cardItemUtils.getCardList(identityType));
    }

    @Override
    protected void formatData() {
        setTitle(R.string.function_title);
        // With singleProject the back control is hidden; otherwise it is labelled with the project
        // list text.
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

    @Override
    public void success(String path, BaseBean bean) {
    }

    @Override
    public void error(String path, String errorMsg) {
    }
}
