/*
 * Runs the membership purchase screen. It loads the VIP plans into a three-column grid, keeps at
 * most one plan selected with that plan's id in product_id, and on commit creates an order and
 * starts a WeChat or Alipay payment depending on the checked radio button. WeChat requests go out
 * through PhoApplication.api. The Alipay call runs on a worker thread that posts its result to the
 * GlobalHandler as an SDK_PAY_FLAG message, which onHandlePageMessage handles. A success status
 * there sends message 1038, whose case reloads and caches the user, stores the token and closes
 * the page after a short delay.
 */
package com.solladex.app.frame;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alipay.sdk.app.PayTask;
import com.solladex.app.PhoApplication;
import com.solladex.app.R;
import com.solladex.app.data.PayResult;
import com.solladex.app.ui.SpaceItemDecoration;
import com.solladex.app.util.Util;
import com.solladex.base.GlobalHandler;
import com.solladex.base.HiManager;
import com.solladex.base.cache.InfoCache;
import com.solladex.base.entity.AliPayData;
import com.solladex.base.entity.OrderDetail;
import com.solladex.base.entity.User;
import com.solladex.base.entity.VipItem;
import com.solladex.base.entity.WXPayData;
import com.solladex.base.http.CommonMethods;
import com.solladex.base.http.subscribers.LoadingSubscriber;
import com.solladex.base.http.subscribers.NoLoadingSubscriber;
import com.solladex.base.http.subscribers.SubscriberOnNextListener;
import com.solladex.base.manager.SharedPrefManager;
import com.solladex.ui.base.HiLoadablePage;
import com.solladex.ui.custom.recycler.base.BaseQuickAdapter;
import com.solladex.ui.custom.recycler.base.BaseViewHolder;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BuyVipPage extends HiLoadablePage {

    /**
     * Message code that tags the Alipay result map sent from the payment thread.
     */
    private static final int SDK_PAY_FLAG = 10101;


    RecyclerView mRecyclerView;
    RadioButton stuPayAli;
    RadioButton stuPayWx;
    TextView btnCommit;


    /**
     * Starts empty so the adapter has a list before loading finishes; loadingTask replaces it with
     * the fetched list.
     */
    private List<VipItem> mList = new ArrayList<VipItem>();
    BaseMoneyAdapter adapter;
    /**
     * Id of the selected plan, sent when the order is created; it stays null until a non-empty
     * list loads or an item is tapped.
     */
    String product_id;

    public BuyVipPage(Activity mActivity) {
        super(mActivity);
    }


    @Override
    protected boolean isNeedLoadTask() {
        return true;
    }

    @Override
    protected boolean isShowEmptyView() {
        return false;
    }

    @Override
    protected View createContentView() {
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.frame_buy_vip, null);
        ButterKnife.bind(this, mView);
        mRecyclerView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        // A pixel spacing for the item decoration; the column count is the 3 below.
        int space = getResources().getDimensionPixelOffset(R.dimen.common_25_space);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(space, SpaceItemDecoration.TYPE_GRID));
        mRecyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off, so the grid does not drive the scrolling of an enclosing scroll
        // parent.
        mRecyclerView.setNestedScrollingEnabled(false);
        adapter = new BaseMoneyAdapter(mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clearing every flag first and then toggling the tapped item always leaves
                // exactly that item selected. For example, tapping position 2 clears items 0 to 2,
                // records item 2's id and flips its false flag to true.
                for (VipItem item : mList) {
                    item.setSelect(false);
                }
                product_id = mList.get(position).getId();
                mList.get(position).setSelect(!mList.get(position).isSelect());
                // A full refresh is needed because the row of the previously selected item changes
                // as well.
                adapter.notifyDataSetChanged();
            }
        });
        return mView;
    }

    @Override
    protected void loadingTask() {
        HiManager.getBean(CommonMethods.class).
                getList(new NoLoadingSubscriber<>(new SubscriberOnNextListener<List<VipItem>>() {
                    @Override
                    public void onNext(List<VipItem> entity) {
                        adapter.setNewData(entity);
                        // mList is pointed at the list just given to the adapter, so tap positions
                        // and the selection flags set below refer to that same list.
                        mList = entity;
                        for (VipItem item : mList) {
                            item.setSelect(false);
                        }
                        // Selects the first plan by default, so a commit right after loading
                        // already has a product_id.
                        if (mList != null && mList.size() > 0) {
                            mList.get(0).setSelect(true);
                            product_id = mList.get(0).getId();
                        }
                    }
                }), null);
    }

    @Override
    protected void loadingMoreItemTask() {

    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clicks from the two radio buttons also reach this switch but have no case, so only
            // the commit button starts a purchase.
            case R.id.btn_commit:
                HiManager.getBean(CommonMethods.class).
                        create(new LoadingSubscriber<>(new SubscriberOnNextListener<OrderDetail>() {
                            @Override
                            public void onNext(final OrderDetail entity) {
                                // The payment channel is read when the created order comes back,
                                // not at tap time. If neither radio button is checked, no payment
                                // request is made for the order.
                                if (stuPayWx.isChecked()) {
                                    HiManager.getBean(CommonMethods.class).
                                            wxAppPay(new NoLoadingSubscriber<>(new SubscriberOnNextListener<WXPayData>() {
                                                @Override
                                                public void onNext(WXPayData entity) {
                                                    payWX(entity);
                                                }
                                            }), entity.getOrder_info().getId());
                                } else if (stuPayAli.isChecked()) {
                                    HiManager.getBean(CommonMethods.class).
                                            aliAppPay(new NoLoadingSubscriber<>(new SubscriberOnNextListener<AliPayData>() {
                                                @Override
                                                public void onNext(AliPayData entity) {
                                                    payAli(entity.getConfig());
                                                }
                                            }), entity.getOrder_info().getId());
                                }

                            }
                        }), product_id);
                break;
        }
    }

    /**
     * Copies each field of the WeChat pay config prepared by the server into a PayReq unchanged
     * and hands it to the shared API instance. No result comes back through this method.
     */
    private void payWX(WXPayData wxEntity) {
        PayReq req = new PayReq();
        req.appId = wxEntity.getConfig().getAppid();
        req.partnerId = wxEntity.getConfig().getPartnerid();
        req.prepayId = wxEntity.getConfig().getPrepayid();
        req.packageValue = wxEntity.getConfig().getPackageX();
        req.nonceStr = wxEntity.getConfig().getNoncestr();
        req.timeStamp = wxEntity.getConfig().getTimestamp();
        req.sign = wxEntity.getConfig().getSign();
        PhoApplication.api.sendReq(req);
    }

    private void payAli(final String orderInfo){
        // payV2 blocks until the Alipay flow ends, so it runs on a new thread instead of the
        // calling one.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo,true);
                // The result map travels as msg.obj under SDK_PAY_FLAG and is read back in the
                // SDK_PAY_FLAG case below.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                HiManager.getBean(GlobalHandler.class).sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void onHandlePageMessage(Message msg) {
        super.onHandlePageMessage(msg);
        switch (msg.what) {
            // This code is sent after a successful Alipay result. The user is fetched again,
            // cached, and the token is saved under the key token. After 300 ms, message 5043 is
            // sent, the success toast shows and the page finishes.
            case 1038:
                HiManager.getBean(CommonMethods.class).
                        getUserInfo(new LoadingSubscriber<>(new SubscriberOnNextListener<User>() {
                            @Override
                            public void onNext(User entity) {
                                HiManager.getBean(InfoCache.class).setUserInfo(entity);
                                HiManager.getBean(SharedPrefManager.class).saveStringValue("token", entity.getToken());
                                HiManager.getBean(GlobalHandler.class).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        HiManager.getBean(GlobalHandler.class).sendEmptyMessage(5043);
                                        Util.showToastTip("恭喜您，购买成功~");
                                        finish();
                                    }
                                }, 300);
                            }
                        }));
                break;

            case SDK_PAY_FLAG:
                // The cast matches the Map that payRunnable put into msg.obj.
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultInfo = payResult.getResultStatus();
                String resultStatus = "9000";
                // Only a status exactly equal to 9000 goes on to the 1038 refresh. Any other
                // status, including null, shows the failure toast.
                if (TextUtils.equals(resultStatus, resultInfo)) {
                    HiManager.getBean(GlobalHandler.class).sendEmptyMessage(1038);
                } else {
                    Util.showToastTip("支付失败");
                }
                break;
        }
    }

    /**
     * Binds each plan to a grid cell. The cell's selected state mirrors the item's flag, the
     * current and old prices get a ￥ prefix, and the old price is struck through.
     */
    private class BaseMoneyAdapter extends BaseQuickAdapter<VipItem, BaseViewHolder> {

        public BaseMoneyAdapter(List<VipItem> data) {
            super(R.layout.item_money_layout, data);
        }


        @Override
        protected void convert(BaseViewHolder helper, VipItem item) {
            LinearLayout mainView = helper.getView(R.id.mainview);
            mainView.setSelected(item.isSelect());
            helper.setText(R.id.item_name, item.getTitle());
            helper.setText(R.id.money, "￥" + item.getPrice());
            helper.setText(R.id.old_money, "￥" + item.getOld_price());
            ((TextView) helper.getView(R.id.old_money)).getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

}
