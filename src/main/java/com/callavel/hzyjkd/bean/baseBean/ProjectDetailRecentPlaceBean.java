package com.callavel.hzyjkd.bean.baseBean;

/**
 * Row type of the project home's recent-place list; no field is read yet.
 */
public class ProjectDetailRecentPlaceBean {
}
