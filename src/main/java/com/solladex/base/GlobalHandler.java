/*
 * Main-thread Handler kept as one instance through HiManager.getBean. Pages join with addPage, and
 * every message reaches each registered page in the order they joined.
 */
package com.solladex.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.solladex.base.entity.ISingleable;
import com.solladex.ui.base.HiLoadablePage;

import java.util.ArrayList;
import java.util.List;

/**
 * 主线程Handler，把消息分发给已挂载的页面
 */
public class GlobalHandler extends Handler implements ISingleable {

    private final List<HiLoadablePage> mPages = new ArrayList<>();

    public GlobalHandler() {
        // The main looper makes handleMessage run on the UI thread whichever thread sends.
        super(Looper.getMainLooper());
    }

    public void addPage(HiLoadablePage page) {
        // Null and repeated registrations are ignored, so a page receives each message once.
        if (page != null && !mPages.contains(page)) {
            mPages.add(page);
        }
    }

    public void removePage(HiLoadablePage page) {
        mPages.remove(page);
    }

    @Override
    public void handleMessage(Message msg) {
        // A copy, so a page may leave (or join) while the message is handed on.
        for (HiLoadablePage page : new ArrayList<>(mPages)) {
            page.onHandlePageMessage(msg);
        }
    }
}
