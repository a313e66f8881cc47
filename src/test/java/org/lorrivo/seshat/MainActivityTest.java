/*
 * Exercises MainActivity under Robolectric by clicking menu items, list row buttons and dialog
 * buttons, then checks accounts.slf in the app's external Documents directory, the transaction
 * logs and the list rows. Account lines read /path/period/default/balance, and rows appear in file
 * order. start() sets both first-run flags so the activity opens directly. writeAccounts runs
 * before start() so the launch reads the seeded lines. press() idles the main looper so work
 * queued by a click finishes before any assertion.
 */
package org.lorrivo.seshat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Drives MainActivity as a user does, past the intro, and reads what the screen and the files hold. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** The launch: accounts.slf and transactions/ are made on the first run, and the empty list says so. */
    @Test
    public void firstLaunchMakesFilesAndShowsNoAccounts() {
        MainActivity activity = start();

        assertTrue(new File(documents(), "accounts.slf").isFile());
        assertTrue(new File(documents(), "transactions").isDirectory());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noAccountsTextView).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.mainListView).getVisibility());
        // No toast means the launch made both the file and the directory without a warning.
        assertEquals(null, ShadowToast.getLatestToast());
    }

    @Test
    public void launchWarnsWhenFilesCannotBeMade() throws Exception {
        // A plain file already named transactions blocks making that directory, which leads to the
        // cnot_mk_file toast.
        documents().mkdirs();
        new File(documents(), "transactions").createNewFile();

        start();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cnot_mk_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void addRootAccountFromMenu() throws Exception {
        MainActivity activity = start();

        AlertDialog dialog = openRootDialog(activity);
        // The name " Food " is stored as food, trimmed and lowercased.
        type(dialog, R.id.accountNameRootDialogET, " Food ");
        type(dialog, R.id.accountDefaultRootDialogET, "100");
        ((RadioButton) dialog.findViewById(R.id.radioButtonRootYearly)).setChecked(true);
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The yearly radio button gives period y, and the default of 100 is also the starting
        // balance.
        assertEquals(Arrays.asList("/food/y/100.0/100.0"), accounts());
        assertEquals("/food", rowText(activity, 0, R.id.accountNameValueTextView));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainListView).getVisibility());
    }

    @Test
    public void rootAccountNeedsNameAndDefaultAboveZero() throws Exception {
        MainActivity activity = start();

        // Three attempts fail in turn: no name, a default of 0, and a default of "." that is not a
        // number. None of them writes a line.
        AlertDialog dialog = openRootDialog(activity);
        type(dialog, R.id.accountDefaultRootDialogET, "100");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = openRootDialog(activity);
        type(dialog, R.id.accountNameRootDialogET, "food");
        type(dialog, R.id.accountDefaultRootDialogET, "0");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        dialog = openRootDialog(activity);
        type(dialog, R.id.accountNameRootDialogET, "food");
        type(dialog, R.id.accountDefaultRootDialogET, ".");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList(), accounts());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noAccountsTextView).getVisibility());
    }

    @Test
    public void addChildAccountRightUnderItsParent() throws Exception {
        writeAccounts("/home/m/500.0/500.0", "/food/y/100.0/100.0");
        MainActivity activity = start();

        // Row 0 is /home, and the child dialog shows that parent path.
        clickRow(activity, 0, R.id.addAccountButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("/home", ((TextView) dialog.findViewById(R.id.accountHierarchyValueChildTV)).getText().toString());
        type(dialog, R.id.accountNameChildDialogET, "Rent");
        type(dialog, R.id.accountDefaultChildDialogET, "300");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // This second child has a default but no name, so it adds no line.
        clickRow(activity, 0, R.id.addAccountButton);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.accountDefaultChildDialogET, "50");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The child goes right after /home and before /food, takes the parent's period m, and
        // lowercases Rent to rent.
        assertEquals(Arrays.asList("/home/m/500.0/500.0", "/home/rent/m/300.0/300.0", "/food/y/100.0/100.0"), accounts());
        assertEquals("/home/rent", rowText(activity, 1, R.id.accountNameValueTextView));
    }

    /** A balance change moves the account and each of its ancestors by the amount, and is logged. */
    @Test
    public void increaseAndDecreaseBalance() throws Exception {
        writeAccounts("/food/m/100.0/100.0", "/food/snacks/m/50.0/50.0", "/home/m/500.0/500.0", "/home/rent/m/300.0/300.0");
        MainActivity activity = start();

        // Row 3 is /home/rent, and the dialog shows its current balance of 300.0.
        clickRow(activity, 3, R.id.decreaseBalanceButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("300.0", ((TextView) dialog.findViewById(R.id.tvAccBalValDecBal)).getText().toString());
        type(dialog, R.id.editTextDecreaseValue, "20");
        type(dialog, R.id.etDecMemo, "March rent");
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        clickRow(activity, 0, R.id.increaseBalanceButton);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        type(dialog, R.id.editTextIncreaseValue, "5.5");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // Taking 20 from rent also takes 20 from its ancestor /home (500.0 to 480.0). Adding 5.5
        // to /food leaves its child /food/snacks unchanged.
        assertEquals(Arrays.asList("/food/m/100.0/105.5", "/food/snacks/m/50.0/50.0", "/home/m/500.0/480.0", "/home/rent/m/300.0/280.0"), accounts());
        assertEquals("280.0", rowText(activity, 3, R.id.balanceValueTextView));
        // The log of a monthly account lives under transactions in the file that monthLog names.
        String log = read(new File(new File(documents(), "transactions"), monthLog()));
        // A log entry is a sign, the changed line, the amount and, when one was typed, the memo
        // lowercased with its space turned to an underscore, followed by a --- separator. The
        // increase had no memo, so its entry ends at 5.5.
        assertTrue(log, log.contains("-/home/rent/m/300.0/280.0/20.0/march_rent\n---\n"));
        assertTrue(log, log.contains("+/food/m/100.0/105.5/5.5\n---\n"));
    }

    /** Renaming keeps every balance and moves the descendants under the new name. */
    @Test
    public void editAccountRenamesSubtreeAndKeepsBalances() throws Exception {
        writeAccounts("/home/m/500.0/480.0", "/home/rent/m/300.0/280.0", "/home/rent/water/m/40.0/35.0", "/food/m/100.0/90.0");
        MainActivity activity = start();

        // Row 1 is /home/rent, and the name field shows only its last segment.
        clickRow(activity, 1, R.id.editAccountButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("rent", ((EditText) dialog.findViewById(R.id.AccountNameDialogEditET)).getText().toString());
        type(dialog, R.id.AccountNameDialogEditET, "Housing");
        type(dialog, R.id.AccountDefaultDialogEditET, "350");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        // The rent segment becomes housing in the account itself and in its descendant water. The
        // renamed account's default becomes 350.0 while its balance stays at 280.0, and water
        // keeps both of its values.
        assertEquals(Arrays.asList("/home/m/500.0/480.0", "/home/housing/m/350.0/280.0", "/home/housing/water/m/40.0/35.0", "/food/m/100.0/90.0"), accounts());
        assertEquals("/home/housing/water", rowText(activity, 2, R.id.accountNameValueTextView));
    }

    @Test
    public void editWithNameClearedDoesNothing() throws Exception {
        writeAccounts("/home/m/500.0/480.0");
        clickRow(start(), 0, R.id.editAccountButton);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With the name field cleared, the positive button leaves the file as it was.
        type(dialog, R.id.AccountNameDialogEditET, "");
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertEquals(Arrays.asList("/home/m/500.0/480.0"), accounts());
    }

    @Test
    public void removeAccountWithItsSubtree() throws Exception {
        writeAccounts("/home/m/500.0/500.0", "/home/rent/m/300.0/300.0", "/home/rent/water/m/40.0/40.0", "/food/m/100.0/100.0");
        MainActivity activity = start();

        // The neutral button in the edit dialog of /home deletes /home together with /home/rent
        // and /home/rent/water.
        clickRow(activity, 0, R.id.editAccountButton);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);

        assertEquals(Arrays.asList("/food/m/100.0/100.0"), accounts());
        assertEquals("/food", rowText(activity, 0, R.id.accountNameValueTextView));
    }

    /** A start on a later day sets daily balances back to their default, even with a single account. */
    @Test
    public void startOnNewDayRenewsBalance() throws Exception {
        writeAccounts("/coffee/d/5.0/2.0");
        Calendar today = Calendar.getInstance();
        // Year and month are today's, and only the day differs. For example, day 15 is stored as
        // 16 and day 28 as 1, so the stored day always differs from today and stays within 1 to
        // 28, which every month has.
        prefs().edit()
                .putInt("current_year", today.get(Calendar.YEAR))
                .putInt("current_month", today.get(Calendar.MONTH) + 1)
                .putInt("current_day", today.get(Calendar.DAY_OF_MONTH) % 28 + 1)
                .apply();

        MainActivity activity = start();

        // The 2.0 balance goes back to the 5.0 default.
        assertEquals(Arrays.asList("/coffee/d/5.0/5.0"), accounts());
        assertEquals("5.0", rowText(activity, 0, R.id.balanceValueTextView));
    }

    @Test
    public void ledgerMenuOpensChosenTransactionFile() throws Exception {
        MainActivity activity = start();
        // The log is written after start() so it is in place when the ledger menu item opens
        // LedgerActivity.
        Files.write(new File(new File(documents(), "transactions"), "2026.slf").toPath(),
                "a/car/y/900.0/900.0\n---\n".getBytes(StandardCharsets.UTF_8));

        shadowOf(activity).clickMenuItem(R.id.openLegerMenuItem);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LedgerActivity.class.getName(), intent.getComponent().getClassName());
        LedgerActivity ledger = Robolectric.buildActivity(LedgerActivity.class, intent).setup().get();
        // Idling lets the ledger load the chosen file before the spinner and the text are read.
        shadowOf(Looper.getMainLooper()).idle();

        // It is the only file under transactions, so the spinner selects it, and the text view
        // shows its bytes unchanged.
        assertEquals("2026.slf", ((android.widget.Spinner) ledger.findViewById(R.id.spinnerLedger)).getSelectedItem());
        assertEquals("a/car/y/900.0/900.0\n---\n", ((TextView) ledger.findViewById(R.id.textViewLedger)).getText().toString());
    }

    @Test
    public void shareAndHelpMenuItems() {
        MainActivity activity = start();

        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose text starts with
        // the expected phrase.
        shadowOf(activity).clickMenuItem(R.id.shareMenuItem);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Check out Seshat"));

        // Help opens a web address with ACTION_VIEW.
        shadowOf(activity).clickMenuItem(R.id.helpMenuItem);
        Intent help = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https://apps.example/software/seshat", help.getDataString());
    }

    @Test
    public void backAsksBeforeClosing() {
        MainActivity activity = start();

        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure?", shadowOf(dialog).getMessage().toString());
        // The back press only shows the dialog; the activity does not finish until the positive
        // button is pressed.
        assertFalse(activity.isFinishing());
        press(dialog, DialogInterface.BUTTON_POSITIVE);

        assertTrue(activity.isFinishing());
    }

    /**
     * The app's external Documents directory holds accounts.slf and the transactions directory.
     */
    static File documents() {
        return RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
    }

    /**
     * The method is package-private so FirstRunTest can read the same default preferences.
     */
    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Both flags are set first; otherwise the launch would go to IntroActivity instead of showing
     * the accounts.
     */
    private static MainActivity start() {
        // setup() then drives the activity through creation, start and resume.
        prefs().edit().putBoolean("intro_done", true).putBoolean("howto_done", true).apply();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void writeAccounts(String... lines) throws Exception {
        // The Documents directory may not exist before the first launch, so it is made before the
        // file is written.
        documents().mkdirs();
        Files.write(new File(documents(), "accounts.slf").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
    }

    private static List<String> accounts() throws Exception {
        return Files.readAllLines(new File(documents(), "accounts.slf").toPath(), StandardCharsets.UTF_8);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The transaction log of a monthly account, named month-year. */
    private static String monthLog() {
        // Calendar.MONTH counts from 0, so a value of 2 gives a name that starts with 3 followed
        // by a dash and the year.
        Calendar today = Calendar.getInstance();
        return (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR) + ".slf";
    }

    private static AlertDialog openRootDialog(MainActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.addRootAccountMenuItem);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void type(AlertDialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(MainActivity activity, int position) {
        ListView list = activity.findViewById(R.id.mainListView);
        // The adapter builds a fresh view for the position with nothing to recycle, so its views
        // show the adapter's current data, and row n is the nth line of accounts.slf.
        return list.getAdapter().getView(position, null, list);
    }

    private static void clickRow(MainActivity activity, int position, int buttonId) {
        // The click reaches the listener that the adapter set on that button of the row.
        row(activity, position).findViewById(buttonId).performClick();
    }

    private static String rowText(MainActivity activity, int position, int textViewId) {
        return ((TextView) row(activity, position).findViewById(textViewId)).getText().toString();
    }
}
