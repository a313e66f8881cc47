/*
 * Main screen of an account-balance tracker: it lists accounts read through fl_wrkr, and its
 * dialogs let the user add root and child accounts, edit or remove one, and raise or lower a
 * balance with a memo. Each dialog stores its input views in shared fields. Its OK handler reads
 * those fields, passes the parsed values to fl_wrkr, then calls setMainActivityView to recount
 * accounts, reload the list and switch to the empty-state text when needed. formatString turns
 * names into slash-prefixed segments, so a child's name is its parent's path plus its own segment.
 * On each refresh, renewAccounts compares today's date with the one stored in preferences and asks
 * fl_wrkr to renew accounts once a day, month or year boundary has passed.
 */
package org.lorrivo.seshat;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivity extends Activity {
    TextView no_Accs_TV;
    ListView acc_LV;
    /**
     * Input fields of whichever dialog was opened last; each dialog method reassigns them after
     * show(), and the OK handlers read them when pressed.
     */
    EditText acc_nm_ET, acc_dflt_ET, incr_decr_val_ET, mmo_val_ET;
    RadioGroup rnwl_rdio_grp;
    TextView acc_hier_TV;
    /**
     * The same list instance is handed to the adapter; updateList refills it in place so the
     * adapter sees the new rows.
     */
    ArrayList<AccountsView> accs_lst;
    AlertDialog.Builder dlg_bldr;
    /**
     * The most recently shown dialog; addRootAccount finds the checked radio button through it.
     */
    AlertDialog alrt_dlg;
    AccountsViewAdapter accs_adptr;
    SharedPreferences preferences;
    /**
     * Static, so one directory and one file worker are shared by every instance of this activity;
     * onCreate sets both before any account is read.
     */
    static File directory;
    static FileWorker fl_wrkr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Light theme during daytime hours, dark theme otherwise
        if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) > 6 && Calendar.getInstance().get(Calendar.HOUR_OF_DAY) < 18) {
            // Hours 7 through 17 give the light theme; at 6:59 the hour is 6 and at 18:00 it is
            // 18, so both get the dark theme.
            this.setTheme(android.R.style.Theme_Material_Light);
        } else {this.setTheme(android.R.style.Theme_Material);}
        // The theme is set before super.onCreate and setContentView so that the inflated views use
        // it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        boolean intro_done = preferences.getBoolean("intro_done", false);
        boolean howto_done = preferences.getBoolean("howto_done", false);
        boolean files_created = preferences.getBoolean("files_created", false);

        // The intro opens on top when either flag is unset, but this method carries on, so the
        // main list is ready beneath it.
        if ((!intro_done) || (!howto_done)) {
            Intent intent = new Intent(this, IntroActivity.class);
            startActivity(intent);
        }

        no_Accs_TV = findViewById(R.id.noAccountsTextView);
        acc_LV = findViewById(R.id.mainListView);

        directory = getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        fl_wrkr = new FileWorker();
        fl_wrkr.setDirectory(directory);
        // The flag is saved only when createFiles succeeds, so after the error toast the creation
        // is tried again on the next launch.
        if (!files_created) {
            if (fl_wrkr.createFiles()) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("files_created", true);
                editor.apply();
            } else {
                Toast.makeText(this, R.string.cnot_mk_file, Toast.LENGTH_LONG).show();
            }
        }
        // countAccounts runs before getAccCount is read; the list and adapter are built even with
        // no accounts, so later refreshes only need updateList.
        fl_wrkr.countAccounts();
        accs_lst = fl_wrkr.getAccountsList();
        accs_adptr = new AccountsViewAdapter(this, accs_lst);
        acc_LV.setAdapter(accs_adptr);

        if (fl_wrkr.getAccCount() <= 0) {
            acc_LV.setVisibility(View.GONE);
            no_Accs_TV.setVisibility(View.VISIBLE);
        } else {
            if (fl_wrkr.getAccCount() > 0) {
                renewAccounts(preferences);
            }
            acc_LV.setVisibility(View.VISIBLE);
            no_Accs_TV.setVisibility(View.GONE);
        }
    }

    public void addRootAccountDialog(Context context) {
        dlg_bldr = new AlertDialog.Builder(context);
        dlg_bldr.setTitle(R.string.add_root_account);
        dlg_bldr.setPositiveButton("OK", ((dialog, which) -> addRootAccount()));
        dlg_bldr.setNegativeButton("Cancel", ((dialog, which) -> dialog.cancel()));
        dlg_bldr.setView(R.layout.dialog_add_root_account);
        alrt_dlg = dlg_bldr.create();
        alrt_dlg.show();
        // The views are looked up only after show(), once the dialog's layout is in place.
        acc_nm_ET =  this.alrt_dlg.findViewById(R.id.accountNameRootDialogET);
        acc_dflt_ET =  this.alrt_dlg.findViewById(R.id.accountDefaultRootDialogET);
        rnwl_rdio_grp = this.alrt_dlg.findViewById(R.id.radioGroupRootRenewal);
    }

    private void addRootAccount() {
        String accName = acc_nm_ET.getText().toString();
        String accDefault = acc_dflt_ET.getText().toString();
        double dflt_bal = 0;
        // An empty or non-numeric default counts as 0 and is then rejected below, since root
        // accounts need a default above zero.
        if (!accDefault.equals("")) {
            dflt_bal = strToDoub(accDefault);
        }

        if (!accName.equals("")) {
            // Example: the name " Food " with default 250 is added as /food, while a default of
            // abc parses to 0 and nothing is added.
            if (dflt_bal > 0) {
                int id = rnwl_rdio_grp.getCheckedRadioButtonId();
                // The renewal type passed on is the visible text of the checked radio button.
                String renewal = ((RadioButton) this.alrt_dlg.findViewById(id)).getText().toString();
                fl_wrkr.addRootAccount(formatString(accName), renewal, dflt_bal);
                setMainActivityView();
            }
        }
    }

    public void addChildAccountDialog(int position) {
        // The parent name and renewal type are read now and bound into the OK handler, so the
        // child gets the parent's renewal type.
        String parent_name = accs_lst.get(position).getAccountName();
        String renewal = accs_lst.get(position).getRenewalType();
        dlg_bldr = new AlertDialog.Builder(this);
        dlg_bldr.setTitle(R.string.add_child_account);
        dlg_bldr.setPositiveButton("Ok", ((dialog, which) -> addChildAccount(position, parent_name, renewal)));
        dlg_bldr.setNegativeButton("Cancel", ((dialog, which) -> dialog.cancel()));
        dlg_bldr.setView(R.layout.dialog_add_child_account);
        alrt_dlg = dlg_bldr.create();
        alrt_dlg.show();
        acc_hier_TV =  this.alrt_dlg.findViewById(R.id.accountHierarchyValueChildTV);
        acc_hier_TV.setText(parent_name);
        acc_nm_ET =  this.alrt_dlg.findViewById(R.id.accountNameChildDialogET);
        acc_dflt_ET =  this.alrt_dlg.findViewById(R.id.accountDefaultChildDialogET);
    }

    public void addChildAccount(int position, String parent_name, String renewal) {
        String account_name = acc_nm_ET.getText().toString();
        // An empty name would only repeat the parent's path, so nothing is added.
        if (formatString(account_name).isEmpty()) {
            return;
        }
        // Example: parent /assets and typed name Cash give /assets/cash.
        account_name = parent_name.concat(formatString(account_name));
        String account_default = acc_dflt_ET.getText().toString();
        // Unlike root accounts, there is no positive check: an empty or non-numeric default
        // becomes 0 and is still passed on.
        double dflt_bal = strToDoub(account_default);
        fl_wrkr.addChildAccount(position, account_name, renewal, dflt_bal);
        setMainActivityView();
    }

    public void editAccountDialog(int position) {
        String acc_nm = accs_lst.get(position).getAccountName();
        String acc_rnwl = accs_lst.get(position).getRenewalType();
        String acc_dflt = accs_lst.get(position).getDefaultValue();
        // The leaf is the text after the last slash, so /assets/cash gives cash; only this segment
        // is offered for editing.
        String acc_leaf = acc_nm.substring(acc_nm.lastIndexOf("/") + 1);
        dlg_bldr = new AlertDialog.Builder(MainActivity.this);
        dlg_bldr.setTitle(R.string.edit_account);
        dlg_bldr.setNeutralButton(R.string.remove, ((dialog, which) -> removeAccount(position)));
        dlg_bldr.setNegativeButton(R.string.cancel, ((dialog, which) -> dialog.cancel()));
        dlg_bldr.setPositiveButton(R.string.ok, (dialog, which) -> {
            String acc_nm_nw = acc_nm_ET.getText().toString();
            String acc_dflt_nw = acc_dflt_ET.getText().toString();
            acc_nm_nw = formatString(acc_nm_nw);
            // Submits only when neither field is empty and the default or the leaf name differs
            // from what was shown. The leaf is compared after dropping the leading "/" that
            // formatString adds.
            if (!acc_dflt_nw.equals("") && !acc_nm_nw.equals("")) {
                // The comparison is on text, so a shown 50.0 and a typed 50 count as a change.
                if (!acc_dflt_nw.equals(acc_dflt) || (!acc_nm_nw.substring(1).equals(acc_leaf))) {
                    editAccount(position, acc_nm, acc_nm_nw, acc_rnwl, acc_dflt_nw);
                }
            }
        });
        dlg_bldr.setView(R.layout.dialog_edit_account);
        alrt_dlg = dlg_bldr.create();
        alrt_dlg.show();
        acc_nm_ET =  this.alrt_dlg.findViewById(R.id.AccountNameDialogEditET);
        acc_dflt_ET =  this.alrt_dlg.findViewById(R.id.AccountDefaultDialogEditET);
        acc_nm_ET.setText(acc_leaf);
        acc_dflt_ET.setText(acc_dflt);
    }

    /**
     * acc_nm is the old full path and acc_nm_nw the new slash-prefixed leaf; a default that parses
     * to zero or below, or fails to parse, cancels the edit.
     */
    public void editAccount(int position, String acc_nm, String acc_nm_nw, String acc_rnwl, String acc_dflt) {
        double dflt_bal = strToDoub(acc_dflt);
        if (dflt_bal > 0) {
            fl_wrkr.editAccount(position, acc_nm, acc_nm_nw, acc_rnwl, dflt_bal);
            setMainActivityView();
        }
    }

    /**
     * This runs from the edit dialog's neutral button without any further confirmation.
     */
    public void removeAccount(int position) {
        fl_wrkr.removeAccount(position);
        setMainActivityView();
    }

    /**
     * '+' picks the increase layout and ids, and any other character picks the decrease ones; the
     * name, renewal, default and balance are read at open time and bound into the OK handler.
     */
    public void updateBalanceDialog(char operator, int position){
        String acc_nm = accs_lst.get(position).getAccountName();
        String acc_rnwl = accs_lst.get(position).getRenewalType();
        String acc_dflt = accs_lst.get(position).getDefaultValue();
        String acc_bal = accs_lst.get(position).getBalanceValue();
        int account_name_id, account_balance_id, account_default_id, increment_decrement_value_id, memo_id;
        dlg_bldr = new AlertDialog.Builder(MainActivity.this);
        if (operator == '+') {
            dlg_bldr.setTitle(R.string.inc_bal);
            dlg_bldr.setView(R.layout.dialog_increase_balance);
            account_name_id = R.id.tvAccNamValIncBal;
            account_balance_id = R.id.tvAccBalValIncBal;
            account_default_id = R.id.tvAccDefValIncBal;
            increment_decrement_value_id = R.id.editTextIncreaseValue;
            memo_id = R.id.etIncMemo;
        } else {
            dlg_bldr.setTitle(R.string.dec_bal);
            dlg_bldr.setView(R.layout.dialog_decrease_balance);
            account_name_id = R.id.tvAccNamValDecBal;
            account_balance_id = R.id.tvAccBalValDecBal;
            account_default_id = R.id.tvAccDefValDecBal;
            increment_decrement_value_id = R.id.editTextDecreaseValue;
            memo_id = R.id.etDecMemo;
        }
        dlg_bldr.setPositiveButton(R.string.ok, (dialog, which) -> updateBalance(operator, position, acc_nm, acc_rnwl, acc_dflt, acc_bal));
        dlg_bldr.setNegativeButton(R.string.cancel, ((dialog, which) -> dialog.cancel()));
        alrt_dlg = dlg_bldr.create();
        alrt_dlg.show();
        TextView acc_nm_val = this.alrt_dlg.findViewById(account_name_id);
        acc_nm_val.setText(acc_nm);
        TextView acc_bal_val = this.alrt_dlg.findViewById(account_balance_id);
        acc_bal_val.setText(acc_bal);
        TextView acc_dflt_val = this.alrt_dlg.findViewById(account_default_id);
        acc_dflt_val.setText(acc_dflt);
        incr_decr_val_ET = this.alrt_dlg.findViewById(increment_decrement_value_id);
        mmo_val_ET = this.alrt_dlg.findViewById(memo_id);
    }

    public void updateBalance(char operator, int position, String acc_nm, String acc_rnwl, String acc_dflt, String acc_bal) {
        double dflt_bal = strToDoub(acc_dflt);
        double accnt_bal = strToDoub(acc_bal);
        // An empty or non-numeric amount parses to 0, so the unchanged balance is still submitted.
        double incr_decr_val = strToDoub(incr_decr_val_ET.getText().toString());
        double new_bal = 0;
        // Example: a balance of 120.5 with an amount of 20 gives 140.5 for '+' and 100.5
        // otherwise.
        if (operator == '+') {
            new_bal = accnt_bal + incr_decr_val;
        } else {
            new_bal = accnt_bal - incr_decr_val;
        }
        // The memo also goes through formatString, so Lunch out becomes /lunch_out, and an empty
        // memo stays empty.
        fl_wrkr.updateBalance(operator, position, acc_nm, acc_rnwl, dflt_bal, new_bal, incr_decr_val, formatString(mmo_val_ET.getText().toString()));
        setMainActivityView();
    }

    public void setMainActivityView() {
        fl_wrkr.countAccounts();
        // When the count is zero the list is only hidden and is not refilled.
        if (fl_wrkr.getAccCount() <= 0) {
            acc_LV.setVisibility(View.GONE);
            no_Accs_TV.setVisibility(View.VISIBLE);
        } else {
            updateList();
            if (fl_wrkr.getAccCount() > 0) {
                // Renewal is checked on every refresh; onCreate and the following onResume both
                // reach it, but the second call finds the date just stored and renews nothing.
                renewAccounts(preferences);
            }
            acc_LV.setVisibility(View.VISIBLE);
            no_Accs_TV.setVisibility(View.GONE);
        }
    }

    public void updateList() {
        // The list is cleared and refilled rather than replaced, because the adapter holds this
        // exact instance.
        accs_lst.clear();
        accs_lst.addAll(fl_wrkr.getAccountsList());
        accs_adptr.notifyDataSetChanged();
    }

    void renewAccounts(SharedPreferences prefs) {
        Calendar c = Calendar.getInstance();
        int new_year = c.get(Calendar.YEAR);
        // Calendar months start at 0, so 1 is added to store months 1 to 12.
        int new_month = c.get(Calendar.MONTH) + 1;
        int new_day = c.get(Calendar.DAY_OF_MONTH);

        // Missing keys default to today, so the first run sets no flag and only stores the date.
        int old_year = prefs.getInt("current_year", new_year);
        int old_month = prefs.getInt("current_month", new_month);
        int old_day = prefs.getInt("current_day", new_day);

        boolean isYearCrossed = false;
        boolean isMonthCrossed = false;
        boolean isDayCrossed = false;

        if (old_year != new_year)
            isYearCrossed = true;
        // A larger boundary implies the smaller ones. Example: stored month 3 day 5 and today
        // month 4 day 5 mark month and day as crossed but not year.
        if (old_month != new_month || isYearCrossed)
            isMonthCrossed = true;
        if (old_day != new_day || isMonthCrossed || isYearCrossed)
            isDayCrossed = true;

        if (isDayCrossed || isMonthCrossed || isYearCrossed)
            fl_wrkr.renewAccounts(isDayCrossed, isMonthCrossed, isYearCrossed);

        // Today's date is stored on every call, so each boundary triggers renewal only once.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("current_day", new_day);
        editor.putInt("current_month", new_month);
        editor.putInt("current_year", new_year);
        editor.apply();
    }

    public String formatString(String account_name) {

        // Example: "  My Cash/Box " becomes "my cash/box", then "my_cash_box", then "/my_cash_box"
        // below.
        account_name = account_name.trim().toLowerCase();
        account_name = account_name.replace(' ', '_');
        account_name = account_name.replace('/', '_');

        // An empty result gets no slash, so callers can still test for empty input after
        // formatting.
        if (!account_name.isEmpty() && account_name.charAt(0) != '/') {
            account_name = "/".concat(account_name);
        }
        return account_name;
    }

    private double strToDoub(String str_bal) {
        double d_bal = 0;
        try {
            d_bal = Double.parseDouble(str_bal);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return d_bal;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.addRootAccountMenuItem) {
            addRootAccountDialog(this);
        } else if (menuItem.getItemId() == R.id.openLegerMenuItem) {
            Intent intent = new Intent(this, LedgerActivity.class);
            startActivity(intent);
        } else if (menuItem.getItemId() == R.id.shareMenuItem) {
            // Plain-text share offered through a chooser, so the user picks the receiving app.
            Intent share_intent = new Intent(Intent.ACTION_SEND);
            share_intent.setType("text/plain");
            String link = "https://apps.example/software/seshat";
            share_intent.putExtra(Intent.EXTRA_SUBJECT, "Seshat");
            share_intent.putExtra(Intent.EXTRA_TEXT, "Check out Seshat - a free and open-source logger: " + link);
            startActivity(Intent.createChooser(share_intent, "Share Link"));
        } else if (menuItem.getItemId() == R.id.helpMenuItem) {
            // Help opens a web page in whichever app handles viewing it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://apps.example/software/seshat"));
            startActivity(intent);
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        setMainActivityView();
    }

    @Override
    public void onBackPressed() {
        // Leaving asks for confirmation; Yes calls finishAffinity, which closes this activity and
        // the ones below it in the task that share its affinity.
        new AlertDialog.Builder(this)
            .setTitle("Exit")
            .setMessage("Are you sure?")
            .setPositiveButton("Yes", ((dialog, which) -> finishAffinity()))
            .setNegativeButton("No", null)
            .show();
    }
}
