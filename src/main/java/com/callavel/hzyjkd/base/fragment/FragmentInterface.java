/*
 * Declares a single callback that receives a string message.
 */
package com.callavel.hzyjkd.base.fragment;

public interface FragmentInterface {
    void getMessage(String s);
}
