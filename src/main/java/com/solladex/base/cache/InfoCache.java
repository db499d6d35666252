/*
 * Holds the current User and ChannelInfo in memory. Setting the user also writes it, as encoded
 * JSON, to shared preferences under the key "userinfo".
 */
package com.solladex.base.cache;

import com.solladex.base.HiManager;
import com.solladex.base.constant.Configuration;
import com.solladex.base.entity.ChannelInfo;
import com.solladex.base.entity.ISingleable;
import com.solladex.base.entity.User;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.base.util.BUtil;
import com.solladex.base.util.Des3;
import com.solladex.base.util.JsonUtil;

import java.io.Serializable;

public class InfoCache implements ISingleable, Serializable {

    private User userInfo;
    private ChannelInfo mChannelInfo;
    public synchronized void clearUserData(){
        this.setUserInfo(null);
    }
    public synchronized User getUserInfo() {
        return userInfo;
    }

    public synchronized void setUserInfo(User userInfo) {
        //持久化
        try {
            // The user's JSON is encoded with Des3, using a key built from
            // Configuration.APP_SECRET, before it is saved. clearUserData sends null down this
            // same path.
            String key = BUtil.converIntsToString(Configuration.APP_SECRET);
            HiManager.getBean(SharedPrefManager.class).saveStringValue("userinfo", Des3.encode(key, JsonUtil.toStringFromEntity(userInfo)));
        } catch (Exception e) {
            // A failure in conversion or saving is only printed, so the in-memory field below is
            // still updated.
            e.printStackTrace();
        }

        this.userInfo = userInfo;
    }

    public ChannelInfo getChannelInfo() {
        return mChannelInfo;
    }

    public void setChannelInfo(ChannelInfo mChannelInfo) {
        this.mChannelInfo = mChannelInfo;
    }
}
