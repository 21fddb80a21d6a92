/*
 * Keeps one process-wide list of user-centre menu entries; getMenus hands out the live list
 * itself, so callers fill and read that same list.
 */
package com.zalnolix.sdk;

import com.zalnolix.sdk.vo.UserCenterMenu;

import java.util.ArrayList;

/**
 * Holds the user centre's menu list.
 */
public class HuanXi_UserCenterMenu {

    private static HuanXi_UserCenterMenu instance;

    private final ArrayList<UserCenterMenu> mMenus = new ArrayList<UserCenterMenu>();

    public static synchronized HuanXi_UserCenterMenu getInstance() {
        if (instance == null) {
            instance = new HuanXi_UserCenterMenu();
        }
        return instance;
    }

    public ArrayList<UserCenterMenu> getMenus() {
        return mMenus;
    }
}
