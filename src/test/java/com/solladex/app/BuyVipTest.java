/*
 * Each test signs in with loginUser, opens BuyVipFrame, and waits until its RecyclerView holds
 * three plan items. It then drives plan selection and the pay buttons and reads the resulting
 * orders and user back from AppTestBase's server. The payment SDK's answer is seen only through a
 * toast or a log line. Comparing user_end_time before and after shows that no VIP time was added.
 */
package com.solladex.app;

import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.solladex.app.frame.BuyVipFrame;
import com.solladex.base.entity.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Buying VIP as a signed-in user runs it: the plans come from the server, the order is made for the
 * chosen plan, and the served Alipay and WeChat SDKs answer unpaid, so no VIP time is granted.
 */
public class BuyVipTest extends AppTestBase {

    private BuyVipFrame open() {
        // open() waits for exactly three children, the number of plans the server's data holds; a
        // different number of plans makes every test here time out.
        BuyVipFrame frame = Robolectric.buildActivity(BuyVipFrame.class).setup().get();
        final RecyclerView grid = frame.findViewById(R.id.list);
        waitUntil(() -> grid.getChildCount() == 3);
        return frame;
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void gridShowsServerPlansFirstSelectedAndTapSelectsAnother() throws Exception {
        loginUser("buyvip-plans");
        BuyVipFrame frame = open();
        RecyclerView grid = frame.findViewById(R.id.list);

        View month = grid.getChildAt(0);
        assertEquals("月卡", text(month, R.id.item_name));
        assertEquals("￥18", text(month, R.id.money));
        assertEquals("￥30", text(month, R.id.old_money));
        TextView old = month.findViewById(R.id.old_money);
        // The old price's paint must carry the strike-through flag; matching text alone would not
        // show that.
        assertTrue((old.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("年卡", text(grid.getChildAt(2), R.id.item_name));
        assertEquals("￥360", text(grid.getChildAt(2), R.id.old_money));
        assertTrue(month.isSelected());
        assertFalse(grid.getChildAt(1).isSelected());

        grid.getChildAt(1).performClick();
        // The new selection is checked with waitUntil, since the redraw of the items can be posted
        // instead of done at once.
        waitUntil(() -> grid.getChildAt(1).isSelected());
        assertFalse(grid.getChildAt(0).isSelected());
        assertFalse(grid.getChildAt(2).isSelected());
    }

    @Test
    public void alipayOrderForSelectedPlanEndsUnpaid() throws Exception {
        User user = loginUser("buyvip-ali");
        // The end time is read before anything is bought, so the final comparison can show it did
        // not move.
        Object endBefore = server.user(user.getToken()).get("user_end_time");
        BuyVipFrame frame = open();
        RecyclerView grid = frame.findViewById(R.id.list);
        // Picks the third plan and the ali option, idling after each click so their posted work
        // finishes before commit.
        grid.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        frame.findViewById(R.id.stu_pay_ali).performClick();
        ShadowLooper.idleMainLooper();

        frame.findViewById(R.id.btn_commit).performClick();
        waitUntil(() -> toastShown("支付失败"));

        List<Map<String, Object>> orders = server.orders();
        assertEquals(1, orders.size());
        // product_id "3" matches the third grid item chosen above, and pay_type matches the option
        // clicked.
        assertEquals("3", orders.get(0).get("product_id"));
        assertEquals("alipay", orders.get(0).get("pay_type"));
        assertEquals("unpaid", orders.get(0).get("status"));
        assertEquals(endBefore, server.user(user.getToken()).get("user_end_time"));
        assertFalse(frame.isFinishing());
    }

    @Test
    public void wechatPayRequestGoesToSdkAndNothingIsPaid() throws Exception {
        User user = loginUser("buyvip-wx");
        Object endBefore = server.user(user.getToken()).get("user_end_time");
        BuyVipFrame frame = open();

        // Nothing is chosen here, so the order uses the defaults, the first plan and the "wx" pay
        // type, as asserted below.
        frame.findViewById(R.id.btn_commit).performClick();
        // ShadowLog keeps log lines by tag, and a "sendReq failed" line under this tag shows the
        // request got as far as the SDK.
        waitUntil(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream()
                .anyMatch(l -> l.msg.startsWith("sendReq failed")));

        List<Map<String, Object>> orders = server.orders();
        assertEquals(1, orders.size());
        assertEquals("1", orders.get(0).get("product_id"));
        assertEquals("wx", orders.get(0).get("pay_type"));
        assertEquals("unpaid", orders.get(0).get("status"));
        assertTrue(server.requests().contains("apps/pay/wxAppPay"));
        assertEquals(endBefore, server.user(user.getToken()).get("user_end_time"));
    }
}
