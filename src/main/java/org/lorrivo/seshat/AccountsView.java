/*
 * Immutable row model for the account list: four display strings fixed at construction and read
 * back through getters, which FileWorker fills with an account's name, renewal code, limit and
 * balance.
 */
package org.lorrivo.seshat;

public class AccountsView {

    private final String accountName;
    private final String renewalType;
    private final String defaultValue;
    private final String balanceValue;

    public AccountsView(String accountName, String renewalType, String defaultValue, String balanceValue) {
        this.accountName = accountName;
        this.renewalType = renewalType;
        this.defaultValue = defaultValue;
        this.balanceValue = balanceValue;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getRenewalType() {
        return renewalType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public String getBalanceValue() {
        return balanceValue;
    }

}
