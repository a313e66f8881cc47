package org.lorrivo.seshat;

public final class R {
    private R() {}

    public static final class color {
        public static final int seshat_logo_background = 2130771968;

        private color() {}
    }

    public static final class drawable {
        public static final int seshat_logo_foreground = 2130837504;

        private drawable() {}
    }

    public static final class id {
        public static final int AccountDefaultDialogEditET = 2130903040;
        public static final int AccountNameDialogEditET = 2130903041;
        public static final int accountDefaultChildDialogET = 2130903042;
        public static final int accountDefaultRootDialogET = 2130903043;
        public static final int accountHierarchyValueChildTV = 2130903044;
        public static final int accountNameChildDialogET = 2130903045;
        public static final int accountNameRootDialogET = 2130903046;
        public static final int accountNameValueTextView = 2130903047;
        public static final int addAccountButton = 2130903048;
        public static final int addRootAccountMenuItem = 2130903049;
        public static final int balanceValueTextView = 2130903050;
        public static final int buttonNext = 2130903051;
        public static final int decreaseBalanceButton = 2130903052;
        public static final int defaultValueTextView = 2130903053;
        public static final int editAccountButton = 2130903054;
        public static final int editTextDecreaseValue = 2130903055;
        public static final int editTextIncreaseValue = 2130903056;
        public static final int etDecMemo = 2130903057;
        public static final int etIncMemo = 2130903058;
        public static final int helpMenuItem = 2130903059;
        public static final int howToDoneButton = 2130903060;
        public static final int increaseBalanceButton = 2130903061;
        public static final int ledgerFile = 2130903062;
        public static final int mainListView = 2130903063;
        public static final int noAccountsTextView = 2130903064;
        public static final int openLegerMenuItem = 2130903065;
        public static final int radioButtonRootDaily = 2130903066;
        public static final int radioButtonRootMonthly = 2130903067;
        public static final int radioButtonRootYearly = 2130903068;
        public static final int radioGroupRootRenewal = 2130903069;
        public static final int shareMenuItem = 2130903070;
        public static final int spinnerLedger = 2130903071;
        public static final int textViewLedger = 2130903072;
        public static final int textViewRenewalTypeValue = 2130903073;
        public static final int tvAccBalValDecBal = 2130903074;
        public static final int tvAccBalValIncBal = 2130903075;
        public static final int tvAccDefValDecBal = 2130903076;
        public static final int tvAccDefValIncBal = 2130903077;
        public static final int tvAccNamValDecBal = 2130903078;
        public static final int tvAccNamValIncBal = 2130903079;

        private id() {}
    }

    public static final class layout {
        public static final int activity_how_to = 2130968576;
        public static final int activity_intro = 2130968577;
        public static final int activity_ledger = 2130968578;
        public static final int activity_main = 2130968579;
        public static final int dialog_add_child_account = 2130968580;
        public static final int dialog_add_root_account = 2130968581;
        public static final int dialog_decrease_balance = 2130968582;
        public static final int dialog_edit_account = 2130968583;
        public static final int dialog_increase_balance = 2130968584;
        public static final int listview_row = 2130968585;
        public static final int spinner_ledger_layout = 2130968586;

        private layout() {}
    }

    public static final class menu {
        public static final int menu = 2131034112;

        private menu() {}
    }

    public static final class mipmap {
        public static final int seshat_logo = 2131099648;
        public static final int seshat_logo_round = 2131099649;

        private mipmap() {}
    }

    public static final class string {
        public static final int account_balance = 2131165184;
        public static final int account_balance_edittexthint = 2131165185;
        public static final int account_default = 2131165186;
        public static final int account_default_edittexthint = 2131165187;
        public static final int account_exists = 2131165188;
        public static final int account_hierarchy = 2131165189;
        public static final int account_imbalance = 2131165190;
        public static final int account_name = 2131165191;
        public static final int account_name_edittexthint = 2131165192;
        public static final int add_account_button = 2131165193;
        public static final int add_child_account = 2131165194;
        public static final int add_root_account = 2131165195;
        public static final int app_name = 2131165196;
        public static final int cancel = 2131165197;
        public static final int cnot_mk_file = 2131165198;
        public static final int dec_bal = 2131165199;
        public static final int decrease_balance_button = 2131165200;
        public static final int default_zero = 2131165201;
        public static final int done = 2131165202;
        public static final int edit_account = 2131165203;
        public static final int edit_account_button = 2131165204;
        public static final int enter_value = 2131165205;
        public static final int help = 2131165206;
        public static final int howto_textview = 2131165207;
        public static final int inc_bal = 2131165208;
        public static final int increase_balance_button = 2131165209;
        public static final int intro_textviewe = 2131165210;
        public static final int memo = 2131165211;
        public static final int memo_hint = 2131165212;
        public static final int next = 2131165213;
        public static final int no_accounts_textview = 2131165214;
        public static final int ok = 2131165215;
        public static final int open_ledger = 2131165216;
        public static final int rem_account_dialog_title = 2131165217;
        public static final int remove = 2131165218;
        public static final int renewal = 2131165219;
        public static final int renewal_d = 2131165220;
        public static final int renewal_m = 2131165221;
        public static final int renewal_value = 2131165222;
        public static final int renewal_y = 2131165223;
        public static final int root = 2131165224;
        public static final int separator = 2131165225;
        public static final int settings = 2131165226;
        public static final int share = 2131165227;
        public static final int val_to_dec = 2131165228;
        public static final int val_to_inc = 2131165229;

        private string() {}
    }
}
