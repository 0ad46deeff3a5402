/*
 * Stand-in for the PayU India SDK's MerchantWebServicePostParams: the form data of a web service
 * call, once its mandatory fields are there.
 */
package com.payu.india.PostParams;

import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PostData;

public class MerchantWebServicePostParams {

    private final MerchantWebService merchantWebService;

    public MerchantWebServicePostParams(MerchantWebService merchantWebService) {
        this.merchantWebService = merchantWebService;
    }

    public PostData getMerchantWebServicePostParams() {
        PostData postData = new PostData();
        String[][] fields = {{"key", merchantWebService.getKey()}, {"command", merchantWebService.getCommand()},
                {"var1", merchantWebService.getVar1()}, {"hash", merchantWebService.getHash()}};
        StringBuilder data = new StringBuilder();
        for (String[] field : fields) {
            if (field[1] == null || field[1].isEmpty()) {
                postData.setCode(5);
                postData.setResult("Mandatory param " + field[0] + " is missing");
                return postData;
            }
            data.append(data.length() == 0 ? "" : "&").append(field[0]).append('=').append(PaymentPostParams.encode(field[1]));
        }
        postData.setCode(0);
        postData.setResult(data.toString());
        return postData;
    }
}
