/*
 * Stand-in for the PayU India SDK's MerchantWebService: one call of PayU's web service API
 * (key, command, var1 and the hash of key|command|var1|salt).
 */
package com.payu.india.Model;

public class MerchantWebService {

    private String key;
    private String command;
    private String var1;
    private String hash;

    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getCommand() { return command; }
    public void setCommand(String command) { this.command = command; }
    public String getVar1() { return var1; }
    public void setVar1(String var1) { this.var1 = var1; }
    public String getHash() { return hash; }
    public void setHash(String hash) { this.hash = hash; }
}
