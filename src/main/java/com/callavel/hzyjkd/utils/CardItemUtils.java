/*
 * Maps a numeric screen code to the ordered list of function cards for a tab, each card joining an
 * icon, a title string and the activity it opens. A fresh list is built on every call and no state
 * is kept, so the caller owns the result.
 */
package com.callavel.hzyjkd.utils;

import com.callavel.hzyjkd.R;
import com.callavel.hzyjkd.bean.otherBean.CardItemBean;
import com.callavel.hzyjkd.ui.activity.DeviceListActivity;
import com.callavel.hzyjkd.ui.activity.EmergencyPlanActivity;
import com.callavel.hzyjkd.ui.activity.HiddenRiskSnapshotActivity;
import com.callavel.hzyjkd.ui.activity.HistoryRecordActivity;
import com.callavel.hzyjkd.ui.activity.InspectionMissionActivity;
import com.callavel.hzyjkd.ui.activity.PlaceStateListActivity;
import com.callavel.hzyjkd.ui.activity.ProjectInfoActivity;
import com.callavel.hzyjkd.ui.activity.ShowListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The function cards of the features and file tabs.
 * Features: 358 all projects (map home), 360/361 one project.
 * File: 368/369 place-based project (identity 256/257), 370/371 device-based (258/259).
 */
public class CardItemUtils {

    /**
     * Cards come back in the order they are added here; a code with no case gives an empty list.
     */
    public List<CardItemBean> getCardList(int identityType) {
        List<CardItemBean> list = new ArrayList<>();
        switch (identityType) {
            // Differs from 360/361 only in lacking the history record card.
            case 358:
                // No single project here: history records are reached from the map's own button.
                list.add(new CardItemBean(R.mipmap.card_technical_support, R.string.technical_support, ShowListActivity.class));
                // This card and technical support both open ShowListActivity, so the activity
                // class alone does not tell the two apart.
                list.add(new CardItemBean(R.mipmap.card_video_surveillance, R.string.video_surveillance, ShowListActivity.class));
                list.add(new CardItemBean(R.mipmap.card_emergency_plan, R.string.emergency_plan, EmergencyPlanActivity.class));
                list.add(new CardItemBean(R.mipmap.card_inspection_mission, R.string.inspection_mission, InspectionMissionActivity.class));
                list.add(new CardItemBean(R.mipmap.card_hidden_risk_snapshot, R.string.hidden_risk_snapshot, HiddenRiskSnapshotActivity.class));
                break;
            // The single-project codes get all six cards, history records included.
            case 360:
            case 361:
                list.add(new CardItemBean(R.mipmap.card_technical_support, R.string.technical_support, ShowListActivity.class));
                list.add(new CardItemBean(R.mipmap.card_video_surveillance, R.string.video_surveillance, ShowListActivity.class));
                list.add(new CardItemBean(R.mipmap.card_history_record, R.string.history_record, HistoryRecordActivity.class));
                list.add(new CardItemBean(R.mipmap.card_emergency_plan, R.string.emergency_plan, EmergencyPlanActivity.class));
                list.add(new CardItemBean(R.mipmap.card_inspection_mission, R.string.inspection_mission, InspectionMissionActivity.class));
                list.add(new CardItemBean(R.mipmap.card_hidden_risk_snapshot, R.string.hidden_risk_snapshot, HiddenRiskSnapshotActivity.class));
                break;
            // Place-based projects add the place list card between project info and device
            // information.
            case 368:
            case 369:
                list.add(new CardItemBean(R.mipmap.card_project_info, R.string.project_info, ProjectInfoActivity.class));
                list.add(new CardItemBean(R.mipmap.card_place_list, R.string.place_list, PlaceStateListActivity.class));
                list.add(new CardItemBean(R.mipmap.card_device_information, R.string.device_information, DeviceListActivity.class));
                break;
            // Device-based projects get the same cards as 368/369 minus the place list.
            case 370:
            case 371:
                list.add(new CardItemBean(R.mipmap.card_project_info, R.string.project_info, ProjectInfoActivity.class));
                list.add(new CardItemBean(R.mipmap.card_device_information, R.string.device_information, DeviceListActivity.class));
                break;
            // Any other code, including 0 or a negative one, gives an empty list rather than an
            // error.
            default:
                break;
        }
        return list;
    }
}
