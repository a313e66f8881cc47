/*
 * Binds each AccountsView to an inflated listview_row, showing its four strings and wiring four
 * buttons that ask the hosting MainActivity to open the add-child, edit, increase or decrease
 * dialog for that row. The position handed to those dialogs is the list index, which matches the
 * line index in the accounts file when the list comes from FileWorker.getAccountsList. When the
 * adapter's context is not a MainActivity, the buttons do nothing.
 */
package org.lorrivo.seshat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class AccountsViewAdapter extends ArrayAdapter<AccountsView> {
    private final Context mContext;

    /**
     * Overwritten on every getView call, so these fields refer only to the most recently bound
     * row.
     */
    TextView accountName;
    TextView renewalType;
    TextView defaultValue;
    TextView balanceValue;

    Button buttonAddAccount;
    Button buttonEditAccount;
    Button buttonIncreaseBalance;
    Button buttonDecreaseBalance;

    public AccountsViewAdapter(Context context, ArrayList<AccountsView> accountsViewsList) {
        super(context, 0, accountsViewsList);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a null convertView is inflated, with
        // attachToRoot false because the list view attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listview_row, parent, false);
        }

        final AccountsView currentAccountView = getItem(position);

        accountName = convertView.findViewById(R.id.accountNameValueTextView);
        renewalType = convertView.findViewById(R.id.textViewRenewalTypeValue);
        defaultValue = convertView.findViewById(R.id.defaultValueTextView);
        balanceValue = convertView.findViewById(R.id.balanceValueTextView);

        buttonAddAccount = convertView.findViewById(R.id.addAccountButton);
        buttonEditAccount = convertView.findViewById(R.id.editAccountButton);
        buttonIncreaseBalance = convertView.findViewById(R.id.increaseBalanceButton);
        buttonDecreaseBalance = convertView.findViewById(R.id.decreaseBalanceButton);

        accountName.setText(currentAccountView.getAccountName());
        renewalType.setText(currentAccountView.getRenewalType());
        defaultValue.setText(currentAccountView.getDefaultValue());
        balanceValue.setText(currentAccountView.getBalanceValue());

        // Each bind replaces the previous listener, so a recycled row never keeps the position
        // captured by an earlier lambda.
        buttonAddAccount.setOnClickListener(v -> {
            if (mContext instanceof MainActivity){
                ((MainActivity) mContext).addChildAccountDialog(position);
            }
        });

        buttonEditAccount.setOnClickListener(v -> {
            if (mContext instanceof MainActivity){
               ((MainActivity) mContext).editAccountDialog(position);
            }
        });

        // The sign character tells MainActivity which way the balance moves; both balance buttons
        // go through the same updateBalanceDialog.
        buttonIncreaseBalance.setOnClickListener(v -> {
            if (mContext instanceof MainActivity){
                ((MainActivity) mContext).updateBalanceDialog('+', position);
            }
        });

        buttonDecreaseBalance.setOnClickListener(v -> {
            if (mContext instanceof MainActivity){
                ((MainActivity) mContext).updateBalanceDialog('-', position);
            }
        });

        return convertView;
    }
}
