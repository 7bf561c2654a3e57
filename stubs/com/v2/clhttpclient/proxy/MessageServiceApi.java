// Part of the stand-in for the cloud API client (com.v2.clhttpclient), which no registry serves:
// the system notices of an account (the message service), answered from CloudStore like
// ApiProxy's calls: the list, their templates, unread state, reading and deleting them, and which
// device a bought service belongs to. Code 200 is success, 401 an unknown token.
package com.v2.clhttpclient.proxy;

import com.v2.clhttpclient.api.interfaces.CLCallback;
import com.v2.clhttpclient.api.model.BaseServiceResponse;
import com.v2.clhttpclient.api.model.MessageTemplateBean;
import com.v2.clhttpclient.api.model.MessageTemplateResult;
import com.v2.clhttpclient.api.model.NotifyMessageBean;
import com.v2.clhttpclient.api.model.NotifyMessageNewResult;
import com.v2.clhttpclient.api.model.RelevanceDetailResult;
import com.v2.clhttpclient.store.CloudStore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class MessageServiceApi {
    private static final MessageServiceApi INSTANCE = new MessageServiceApi();

    private MessageServiceApi() {
    }

    public static MessageServiceApi getInstance() {
        return INSTANCE;
    }

    private static List<NotifyMessageBean> noticesOf(CloudStore store, String token) {
        CloudStore.Account account = store.accountOfToken(token);
        return account == null ? null : store.data().notices.computeIfAbsent(account.account, a -> new ArrayList<>());
    }

    private static BaseServiceResponse<Object> unknownToken() {
        return new BaseServiceResponse<>(ApiProxy.ERROR_TOKEN, "unknown token", null);
    }

    /** The account's notices, newest first. */
    public void getMessageListAll(String token, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            List<NotifyMessageBean> notices = noticesOf(store, token);
            if (notices == null) {
                return unknownToken();
            }
            NotifyMessageNewResult result = new NotifyMessageNewResult();
            List<NotifyMessageBean> list = new ArrayList<>(notices);
            list.sort(Comparator.comparingLong(NotifyMessageBean::getMsgTime).reversed());
            result.setList(list);
            return new BaseServiceResponse<>(200, "ok", result);
        });
    }

    /** The templates of the given codes in the query key's language, else the ones for any language. */
    public void getMessageTemplateList(String queryKey, List<String> templateCodes, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            List<MessageTemplateBean> found = new ArrayList<>();
            for (String code : templateCodes) {
                MessageTemplateBean template = find(store.data().messageTemplates.get(queryKey), code);
                if (template == null) {
                    template = find(store.data().messageTemplates.get(""), code);
                }
                if (template != null) {
                    found.add(template);
                }
            }
            MessageTemplateResult result = new MessageTemplateResult();
            result.setList(found);
            return new BaseServiceResponse<>(200, "ok", result);
        });
    }

    private static MessageTemplateBean find(List<MessageTemplateBean> templates, String code) {
        if (templates != null) {
            for (MessageTemplateBean t : templates) {
                if (t.getTemplateCode() != null && t.getTemplateCode().equals(code)) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Whether the account has an unread notice (data: a Boolean). */
    public void getMessageExistUnread(String token, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            List<NotifyMessageBean> notices = noticesOf(store, token);
            if (notices == null) {
                return unknownToken();
            }
            boolean unread = false;
            for (NotifyMessageBean n : notices) {
                unread |= "0".equals(n.getRead());
            }
            return new BaseServiceResponse<>(200, "ok", unread);
        });
    }

    /** Marks the listed notices of the account read. */
    public void readBatchMessages(String token, List<String> msgIds, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            List<NotifyMessageBean> notices = noticesOf(store, token);
            if (notices == null) {
                return unknownToken();
            }
            for (NotifyMessageBean n : notices) {
                if (msgIds == null || msgIds.contains(n.getMsgId())) {
                    n.setRead("1");
                }
            }
            store.save();
            return new BaseServiceResponse<>(200, "ok", null);
        });
    }

    /** Marks all notices of the account read. */
    public void readAllMessages(String token, CLCallback callback) {
        readBatchMessages(token, null, callback);
    }

    /** Deletes the listed notices of the account. */
    public void deleteBatchMessages(String token, List<String> msgIds, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            List<NotifyMessageBean> notices = noticesOf(store, token);
            if (notices == null) {
                return unknownToken();
            }
            notices.removeIf(n -> msgIds.contains(n.getMsgId()));
            store.save();
            return new BaseServiceResponse<>(200, "ok", null);
        });
    }

    /** The device that a bought service belongs to; code 404 for goods the cloud doesn't know. */
    public void getRelevanceDetail(String goodsId, CLCallback callback) {
        ApiProxy.getInstance().call(callback, store -> {
            RelevanceDetailResult result = new RelevanceDetailResult();
            String deviceId = store.data().goodsDevices.get(goodsId);
            if (deviceId == null) {
                result.code = ApiProxy.ERROR_NOT_FOUND;
                result.message = "unknown goods";
                return result;
            }
            result.code = 200;
            result.message = "ok";
            result.data = new RelevanceDetailResult.Data();
            result.data.goodsId = goodsId;
            result.data.deviceId = deviceId;
            return result;
        });
    }
}
