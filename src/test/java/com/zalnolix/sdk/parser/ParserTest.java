/*
 * Tests the SDK's answer parsers under Robolectric, which supplies Android's org.json at test
 * time. Each parser's parseJesonByUrl takes the answer text and a URL and returns a
 * ResponseResultVO. Its flags come from top-level keys and its obj holds the parsed value object.
 * The tests cover full answers, missing or null keys, wrong types, and empty or broken text.
 */
package com.zalnolix.sdk.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalnolix.sdk.net.ResponseResultVO;
import com.zalnolix.sdk.vo.AccountVo;
import com.zalnolix.sdk.vo.CheckOrderInfoVo;
import com.zalnolix.sdk.vo.RechargeCardVo;
import com.zalnolix.sdk.vo.UnionInfoVo;
import com.zalnolix.sdk.vo.UnionSpeechVo;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserTest {

    @Test
    public void accountAnswerFillsTheResultAndTheAccount() {
        // The account fields sit under "account", while success, msg, LKEY and totalCnt are read
        // from the top level of the same answer.
        ResponseResultVO result = new AccountParser().parseJesonByUrl("{\"success\":true,\"msg\":\"ok\",\"LKEY\":\"k1\",\"totalCnt\":3,"
                + "\"account\":{\"id\":\"1001\",\"code\":\"hx101001\",\"sex\":1,\"type\":1,\"sdkLoginType\":2,\"loginName\":\"player01\"}}", "u");
        assertTrue(result.isSuccess);
        assertEquals("ok", result.msg);
        assertEquals("k1", result.LKEY);
        assertEquals(3, result.totalCnt);
        AccountVo account = (AccountVo) result.obj;
        assertEquals("1001", account.id);
        assertEquals("hx101001", account.code);
        assertEquals(2, account.sdkLoginType);
        assertEquals("player01", account.loginName);
        // Keys absent from the account object keep the value object's defaults: email stays "" and
        // experienceTime stays 0.
        assertEquals("", account.email);
        assertEquals(0, account.experienceTime);
    }

    @Test
    public void missingOrNullKeysKeepTheirValues() {
        // A null success is read as true, so this answer counts as a success.
        ResponseResultVO result = new AccountParser().parseJesonByUrl("{\"success\":null,\"msg\":\"x\"}", "u");
        assertTrue(result.isSuccess);
        // A missing LKEY stays null, but an account object is still built when "account" is
        // absent. It carries its defaults: "" for code, -1 for type and 1 for sdkLoginType.
        assertNull(result.LKEY);
        AccountVo account = (AccountVo) result.obj;
        assertEquals("", account.code);
        assertEquals(-1, account.type);
        assertEquals(1, account.sdkLoginType);

        // A null orderId stays null and does not become the text "null". Of the four channels only
        // ids 1 and 5 are kept, in their original order, while 3 and 4 are dropped.
        CheckOrderInfoVo order = (CheckOrderInfoVo) new CheckOrderinfoParser().parseJesonByUrl("{\"orderId\":null,\"amount\":\"600\",\"payChannels\":["
                + "{\"payChannelId\":1,\"name\":\"a\"},{\"payChannelId\":3},{\"payChannelId\":4},{\"payChannelId\":5}]}", "u").obj;
        assertNull(order.orderId);
        assertEquals("600", order.amount);
        assertEquals(2, order.payChannelList.size());
        assertEquals(1, order.payChannelList.get(0).payChannelId);
        assertEquals(5, order.payChannelList.get(1).payChannelId);

        // A null resultCode likewise stays null.
        RechargeCardVo card = (RechargeCardVo) new RechargeCardParser().parseJesonByUrl("{\"transId\":\"t\",\"resultCode\":null}", "u").obj;
        assertEquals("t", card.transId);
        assertNull(card.resultCode);
    }

    @Test
    public void payParsersReadTheirOwnKeys() {
        // UnionInfoParser reads the numeric amount as an int and stores payChannelId in the field
        // paymentChannel.
        UnionInfoVo union = (UnionInfoVo) new UnionInfoParser().parseJesonByUrl("{\"orderId\":\"o\",\"amount\":600,\"payChannelId\":7,\"point\":\"12\"}", "u").obj;
        assertEquals("o", union.orderId);
        assertEquals(600, union.amount);
        assertEquals(7, union.paymentChannel);
        assertEquals("12", union.point);

        UnionSpeechVo speech = (UnionSpeechVo) new UnionSpeechParser().parseJesonByUrl("{\"appId\":42,\"orderId\":\"o\",\"resultCode\":\"0\"}", "u").obj;
        // appId is read as a Long, so the number 42 compares equal to Long.valueOf(42).
        assertEquals(Long.valueOf(42), speech.appId);
        assertEquals("o", speech.orderId);
        assertEquals("0", speech.resultCode);
        // A non-numeric appId stops the object from being filled: appId and orderId both stay
        // null, even though orderId is present in the text.
        UnionSpeechVo broken = (UnionSpeechVo) new UnionSpeechParser().parseJesonByUrl("{\"appId\":\"abc\",\"orderId\":\"o\"}", "u").obj;
        assertNull(broken.appId);
        assertNull(broken.orderId);
    }

    @Test
    public void pushListEmptyAndBrokenAnswers() {
        // An answer with success false and no list still returns a result, but its obj is null.
        assertNull(new PushParser().parseJesonByUrl("{\"success\":false,\"msg\":\"none\"}", "u").obj);
        ResponseResultVO pushed = new PushParser().parseJesonByUrl("{\"list\":[1,2]}", "u");
        // The list array is handed back as obj without being converted, so its two entries are
        // still there.
        assertEquals(2, ((JSONArray) pushed.obj).length());
        // Without a msg, success false still comes through as isSuccess false.
        assertFalse(new PushParser().parseJesonByUrl("{\"success\":false}", "u").isSuccess);
        // Empty, null and malformed text give no result at all, rather than a failed
        // ResponseResultVO, so callers must check for null.
        assertNull(new AccountParser().parseJesonByUrl("", "u"));
        assertNull(new AccountParser().parseJesonByUrl(null, "u"));
        assertNull(new AccountParser().parseJesonByUrl("{broken", "u"));
    }
}
