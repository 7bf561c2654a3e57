package jsbridge;

import org.json.JSONException;
import org.json.JSONObject;

/** A message of the app to a web page: its name, and for a payment its result code and pay type (1 Alipay, 2 WeChat). */
public class BridgeMessage {
    private String name;
    private Integer resultCode;
    private int payType;

    public void setName(String name) {
        this.name = name;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("name", name).putOpt("resultCode", resultCode).put("payType", payType);
    }
}
