/*
 * Callback from user screens to the host activity when the avatar address changes.
 */
package com.valvirex.customer.user;

/**
 * 头像变化时通知宿主 Activity 刷新侧边栏头像
 */
public interface HeadIconListener {
    void loadHeadIcon(String url, boolean reload);
}
