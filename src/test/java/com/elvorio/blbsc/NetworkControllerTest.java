/*
 * Calls NetworkController methods directly with the application context, with no screen involved.
 * Each call's retObj comes back through ShopTestBase.call and is checked. The second test covers
 * three failures: an answer with no data, a refused answer that still yields a BaseResponse, and
 * no server at all.
 */
package com.elvorio.blbsc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.elvorio.blbsc.controller.NetworkController;
import com.elvorio.blbsc.model.BaseResponse;
import com.elvorio.blbsc.model.Index;
import com.elvorio.blbsc.model.OrderPayInfo;
import com.elvorio.blbsc.model.User;
import com.elvorio.blbsc.model.WxUserInfo;
import com.google.gson.Gson;

import org.junit.Test;


public class NetworkControllerTest extends ShopTestBase {
    @Test
    public void callsNoScreenMakes() {
        WxUserInfo wx = new Gson().fromJson("{openid:'seed-openid-1',nickname:'小明的微信'}", WxUserInfo.class);
        // The WeChat info built by Gson is sent as is, and the answer is the user the server holds
        // for it.
        User user = (User) call((c, l) -> NetworkController.WxUserLogin(c, wx, l));
        assertEquals(1, user.getUserid());
        assertEquals("13800000000", user.getMobile());

        Index index = (Index) call(NetworkController::getIndexdata);
        assertEquals(3, index.getBanners().size());
        assertEquals(3, index.getDaili_rec_goods().size());
        assertEquals("每日坚果 750g", index.getDaili_rec_goods().get(0).getGoods_name());
        assertEquals(2, index.getHot_rec_goods().size());

        // Pay info and the counts need a stored user; without one the cart count is refused, as
        // the second test shows.
        BlbApplication.setUserinfo(user);
        OrderPayInfo pay = (OrderPayInfo) call((c, l) -> NetworkController.getPayInfo(c, "77", 1, l));
        assertEquals("prepay_order_77", pay.getPrepayid());
        // The counts come back as strings in msg.
        assertEquals("3", ((BaseResponse) call(NetworkController::getCartCount)).getMsg());
        assertEquals("2", ((BaseResponse) call(NetworkController::getMessageCount)).getMsg());
    }

    @Test
    public void failedAnswerOrNetworkGivesNoData() {
        assertNull((Object) call((c, l) -> NetworkController.getMyWallet(c, 1, l)));
        assertNull((Object) call((c, l) -> NetworkController.getSubCategory(c, 999, l)));
        // No user is stored here, so the answer has code false and a message instead of a count.
        BaseResponse refused = (BaseResponse) call(NetworkController::getCartCount);
        assertFalse(refused.getCode());
        assertEquals("请先登录", refused.getMsg());

        // With the server stopped, the calls fail on the network and the listener receives a null
        // retObj rather than an exception.
        server.stop();
        assertNull((Object) call(NetworkController::getIndexdata));
        assertNull((Object) call(NetworkController::getCartCount));
    }
}
