/*
 * Describes one card by two ints, imgResId and funText, and a Class in jumpClazz. The constructor
 * sets all three together, and setters can change each one later.
 */
package com.callavel.hzyjkd.bean.otherBean;

public class CardItemBean {
    private int imgResId;
    private int funText;
    private Class jumpClazz;

    public int getImgResId() {
        return imgResId;
    }

    public void setImgResId(int imgResId) {
        this.imgResId = imgResId;
    }

    public int getFunText() {
        return funText;
    }

    public void setFunText(int funText) {
        this.funText = funText;
    }

    public Class getJumpClazz() {
        return jumpClazz;
    }

    public void setJumpClazz(Class jumpClazz) {
        this.jumpClazz = jumpClazz;
    }

    /**
     * Stores the three arguments as given, with no checks, so jumpClazz may be null.
     */
    public CardItemBean(int imgResId, int funText, Class jumpClazz) {
        this.imgResId = imgResId;
        this.funText = funText;
        this.jumpClazz = jumpClazz;
    }
}
