/*
 * Stand-in for the PayU India SDK's PayUChecksum: the SHA-512 hashes PayU checks, computed on the
 * device from the merchant salt. A web service call hashes key|command|var1|salt; a payment hashes
 * key|txnid|amount|productinfo|firstname|email|udf1|...|udf5||||||salt.
 */
package com.payu.india.Extras;

import com.payu.india.Model.PostData;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PayUChecksum {

    private String key, command, var1, salt, amount, txnid, email, productinfo, firstname;
    private String udf1, udf2, udf3, udf4, udf5;

    public void setKey(String key) { this.key = key; }
    public void setCommand(String command) { this.command = command; }
    public void setVar1(String var1) { this.var1 = var1; }
    public void setSalt(String salt) { this.salt = salt; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setTxnid(String txnid) { this.txnid = txnid; }
    public void setEmail(String email) { this.email = email; }
    public void setProductinfo(String productinfo) { this.productinfo = productinfo; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public void setUdf1(String udf1) { this.udf1 = udf1; }
    public void setUdf2(String udf2) { this.udf2 = udf2; }
    public void setUdf3(String udf3) { this.udf3 = udf3; }
    public void setUdf4(String udf4) { this.udf4 = udf4; }
    public void setUdf5(String udf5) { this.udf5 = udf5; }

    public PostData getHash() {
        PostData postData = new PostData();
        String[] fields;
        if (command != null) {
            fields = new String[]{key, command, var1, salt};
        } else {
            fields = new String[]{key, txnid, amount, productinfo, firstname, email, udf1, udf2, udf3, udf4, udf5, "", "", "", "", "", salt};
        }
        if (isEmpty(key) || isEmpty(salt) || (command == null && (isEmpty(txnid) || isEmpty(amount)))) {
            postData.setCode(5);
            postData.setResult("Mandatory param key, salt" + (command == null ? ", txnid or amount" : "") + " is missing");
            return postData;
        }
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            text.append(i == 0 ? "" : "|").append(fields[i] == null ? "" : fields[i]);
        }
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-512").digest(text.toString().getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            postData.setCode(0);
            postData.setResult(hex.toString());
        } catch (NoSuchAlgorithmException e) {
            postData.setCode(5);
            postData.setResult(e.getMessage());
        }
        return postData;
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
