/*
 * Callback contract that hands the text of a caught SMS message to an implementer.
 */
package com.selvadex.forum.main.utils;

public interface OnSmsCatchListener<T> {
    void onSmsCatch(String message);
}
