package com.callavel.hzyjkd.bean.baseBean;

import java.io.Serializable;

/**
 * An alert's area; only carried along, no field is read.
 */
public class AreaInfoBean implements Serializable {
}
