/*
 * Switches LitePal between its default database and a separate user_info database that maps
 * User_Info and User_Collect, and returns one shared LitePal object. The static userType records
 * which database was last selected, so LitePal.use or useDefault is called only when the mode
 * actually changes. Because that selection is global, callers must call the matching method before
 * each query.
 */
package com.torrilin.my8.util;

import com.torrilin.my8.bean.User_Collect;
import com.torrilin.my8.bean.User_Info;

import org.litepal.LitePal;
import org.litepal.LitePalDB;

public class LitePalUtil {


    private static LitePal litePal;

    private static LitePalUtil litePalUtil;

    private static int userType = 0;//0 默认数据库 1 user数据库

    public static LitePal useDefault() {
        if (userType==1) {
            userType = 0;
            LitePal.useDefault();
        }
        if (litePalUtil == null) {
            synchronized (LitePalUtil.class) {
                if (litePalUtil == null) {
                    litePalUtil = new LitePalUtil();

                }
            }
        }
        return getLitePal();
    }

    public static LitePal useUserInfo() {
        if (litePalUtil == null) {
            synchronized (LitePalUtil.class) {
                if (litePalUtil == null) {
                    litePalUtil = new LitePalUtil();

                }
            }
        }
        if (userType==0) {
            userType = 1;
            // Version 1; only the two classes added below are mapped in this database.
            LitePalDB ld = new LitePalDB("user_info", 1);
            ld.addClassName(User_Info.class.getName());
            ld.addClassName(User_Collect.class.getName());

            LitePal.use(ld);
        }
        return getLitePal();
    }

    /**
     * Lazily creates the single instance. The object is the same in both modes; the database it
     * reaches is set by the static LitePal calls.
     */
    public static LitePal getLitePal() {
        if (litePal == null) {
            synchronized (LitePal.class) {
                if (litePal == null) {
                    litePal = new LitePal();

                }
            }
        }
        return litePal;
    }


}
