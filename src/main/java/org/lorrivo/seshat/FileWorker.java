/*
 * Keeps accounts in a slash-separated text file, one line per account holding its name segments,
 * renewal code, limit and balance. editAccount and removeAccount treat the lines right after an
 * account, up to the first one at its depth or shallower, as its descendants. countAccounts caches
 * the file's lines and the line indexes of each depth in static fields. The position-based readers
 * and rewrite methods work from that cache, so it has to be refreshed after each change before
 * positions are used again. Every change writes the file with the edit applied into a temporary
 * file, then copies that back over the accounts file. Most changes also append a record to a
 * per-period transaction file. All state is static, so every instance shares the same paths, cache
 * and open streams.
 */
package org.lorrivo.seshat;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class FileWorker {
    /**
     * Static, so every FileWorker shares these paths; setDirectory must run before any file
     * method, which would otherwise see null files.
     */
    static File directory, file, txnDir, txnFile;

    /**
     * fileWriter and fileBuffer are shared by every rewrite and replaced by each one, so
     * overlapping operations would reuse each other's streams.
     */
    static FileWriter fileWriter;
    static File tmpFile;
    static BufferedReader fileBuffer;
    /**
     * Holds the last line read by whichever loop ran most recently; renewOrNot relies on
     * renewAccounts having just set it.
     */
    static String currLine;

    /**
     * Snapshot of the accounts file taken by countAccounts; getLev, getLim, getBal and the other
     * position readers index into this list, not into the file.
     */
    static ArrayList<String> lineList = new ArrayList<>();
    /**
     * Entry i-1 lists, in file order, the line indexes of accounts at depth i; updateBalance
     * searches it for ancestors.
     */
    static ArrayList<ArrayList<Integer>> indexArrayList = new ArrayList<>();
    /**
     * Line indexes of the ancestors whose balances updateBalanceAtPoses adjusts.
     */
    static ArrayList<Integer> posesToUpdateList = new ArrayList<>();

    static int maxLev, accCount;
    static boolean[] doneList;

    /**
     * Derives the accounts file, its temporary copy and the transactions folder from the given
     * directory; nothing is created on disk here.
     */
    public void setDirectory(File value) {
        directory = value;

        file = new File(directory, "accounts.slf");

        tmpFile = new File(directory, "accounts.slf.tmp");

        txnDir = new File(directory, "transactions");
    }

    /**
     * Returns true when it made what was missing, so the accounts file is made even if the
     * transactions directory is already there; on a later run with both present it returns false.
     */
    boolean createFiles() {
        boolean fileCreationSuccess = false;

        try{
            if (!txnDir.exists()){
                if (txnDir.mkdirs()){
                    fileCreationSuccess = true;
                }
            }

            if (!file.exists()){
                // The accounts file is only attempted once the transactions folder exists as a
                // directory, and the result of createNewFile then replaces the flag.
                if (txnDir.isDirectory()){
                    fileCreationSuccess = file.createNewFile();
                }
            }
        }catch (IOException e){
            e.printStackTrace();
        }

        return fileCreationSuccess;
    }

    /**
     * Rereads the whole accounts file into lineList, records the deepest level, groups line
     * indexes by level, and sizes doneList and accCount to the line count. It must run after each
     * change to the file and before any position-based call, because those calls read this
     * snapshot. On a read error, accCount keeps the lines read so far while the per-level lists
     * stay empty.
     */
    void countAccounts() {
        maxLev = 0;

        lineList.clear();
        indexArrayList = new ArrayList<>();

        int readLen = 0;

        try {
            BufferedReader reader = new BufferedReader(new FileReader(file));

            while ((currLine = reader.readLine()) != null) {
                lineList.add(currLine);
                if (getLev(readLen) > maxLev) {
                    maxLev = getLev(readLen);
                }
                readLen++;
            }

            reader.close();

            for (int i = 1; i <= maxLev; i++) {
                ArrayList<Integer> indexList = new ArrayList<>();
                for (int j = 0; j < readLen; j++) {
                    if (getLev(j) == i) {
                        indexList.add(j);
                    }
                }
                indexArrayList.add(indexList);
            }

            doneList = new boolean[readLen];
            for (int i=0; i<readLen; i++) {
                doneList[i] = false;
            }

        }catch (IOException e){
            e.printStackTrace();
        }

        accCount = readLen;
    }

    int getAccCount() {
        return accCount;
    }

    /**
     * Depth is the token count minus the three trailing fields; StringTokenizer skips empty
     * tokens, so a leading slash does not count. Example: '/A/B/m/10.0/4.0' has five tokens, so
     * its depth is 2.
     */
    int getLev(int position){
        return (new StringTokenizer(lineList.get(position), "/").countTokens() - 3);
    }

    /**
     * The limit is the second-to-last field; a non-numeric field makes parseDouble throw
     * NumberFormatException.
     */
    double getLim(int position) {
        String[] line = lineList.get(position).split("/");
        return Double.parseDouble(line[line.length - 2]);
    }

    double getBal(int position) {
        String[] line = lineList.get(position).split("/");
        return Double.parseDouble(line[line.length - 1]);
    }

    /**
     * The renewal code is the first character of the third-to-last field.
     */
    char getRenewalType(int position) {
        String[] line = lineList.get(position).split("/");
        return line[line.length - 3].charAt(0);
    }

    /**
     * Returns the name segments deeper than level st, joined with slashes. split keeps an empty
     * first element for a line starting with '/', so in that case index i holds the level-i
     * segment. Example: '/A/B/C/m/5.0/2.0' with st 2 keeps only index 3 and returns 'C'.
     */
    String getChildAccounts(int position, int st){
        String[] line = lineList.get(position).split("/");

        String retStr = "";

        for (int i = 0; i < line.length - 3; i++){
            if (i > st){
                retStr = retStr.concat(line[i]).concat("/");
            }
        }

        return retStr.substring(0, retStr.length() - 1);
    }

    /**
     * Rebuilds the line up to and including the slash before the balance, so a caller can append a
     * new balance. Example: '/A/m/10.0/4.0' gives '/A/m/10.0/', because the empty first element
     * still gets its slash.
     */
    String getEverythingOtherThanBalance(int position) {
        String[] line = lineList.get(position).split("/");

        String retStr = "";

        for (int i = 0; i < line.length - 1; i++) {
            retStr = retStr.concat(line[i]).concat("/");
        }

        return retStr;
    }

    /**
     * Reads the file directly rather than the lineList snapshot and produces one AccountsView per
     * line in file order, so list positions match line indexes.
     */
    ArrayList<AccountsView> getAccountsList(){

        ArrayList<AccountsView> arrayList = new ArrayList<>();

        try {

            fileBuffer = new BufferedReader(new FileReader(file));

            String parsedFullName, fullName = "", parsedRenewalType = "",
                    parsedLim = "", parsedBal = "";

            while ((currLine = fileBuffer.readLine()) != null) {

                StringTokenizer stringTokenizer = new StringTokenizer(currLine, "/");

                // The built name always starts with a slash, whether or not the stored line does.
                fullName = "/";

                // countTokens shrinks as tokens are consumed, so the last three tokens become the
                // renewal code, limit and balance, and all earlier ones build the name. Example:
                // '/A/B/m/10.0/4.0' yields name '/A/B', 'm', '10.0' and '4.0'.
                while (stringTokenizer.hasMoreTokens()) {

                    if (stringTokenizer.countTokens() == 1) {

                        parsedBal = stringTokenizer.nextToken();

                    } else if (stringTokenizer.countTokens() == 2) {

                        parsedLim = stringTokenizer.nextToken();

                    } else if (stringTokenizer.countTokens() == 3) {

                        parsedRenewalType = stringTokenizer.nextToken();

                    } else {

                        fullName = fullName.concat(stringTokenizer.nextToken()).concat("/");

                    }

                }

                // Drops the trailing slash left after the last name segment; a line holding only
                // the three fields leaves an empty name.
                parsedFullName = fullName.substring(0, fullName.length() - 1);

                arrayList.add(new AccountsView(parsedFullName, parsedRenewalType, parsedLim, parsedBal));

            }

            fileBuffer.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

        return arrayList;

    }

    /**
     * Maps the dialog labels to the single-letter codes used in the file; any other string is
     * stored as given. The new line goes at the end of the file with limit and balance both set to
     * amount, and an 'a' record is logged.
     */
    void addRootAccount(String fullName, String renewalType, double amount) {
        String renewalTypeChar = renewalType;
        switch (renewalType) {
            case "Monthly":
                renewalTypeChar = "m";
                break;
            case "Yearly":
                renewalTypeChar = "y";
                break;
            case "Daily":
                renewalTypeChar = "d";
                break;
        }

        try {
                // Append mode keeps existing lines untouched, so no temporary file is needed here.
                fileWriter = new FileWriter(file, true);

                String currAmount = String.valueOf(amount);

                fileWriter.append(fullName)
                        .append("/")
                        .append(renewalTypeChar)
                        .append("/")
                        .append(currAmount)
                        .append("/")
                        .append(currAmount)
                        .append("\n");

                fileWriter.close();

                doTransaction('a', fullName, renewalTypeChar, currAmount, "", "", "");

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies the file to the temporary file and writes the new line directly below the line at
     * position, ahead of any lines already under it. If position is past the last line, nothing is
     * inserted. The child starts with limit and balance both equal to amount.
     */
    void addChildAccount(int position, String fullName, String renewalTypeChar, double amount) {
        String currAmount = String.valueOf(amount);
        try {
            fileWriter = new FileWriter(tmpFile, false);
            fileBuffer = new BufferedReader(new FileReader(file));
            int currPos = 0;

            while ((currLine = fileBuffer.readLine()) != null) {
                fileWriter.append(currLine)
                        .append("\n");
                if (currPos == position) {
                    fileWriter.append(fullName)
                            .append("/")
                            .append(renewalTypeChar)
                            .append("/")
                            .append(currAmount)
                            .append("/")
                            .append(currAmount)
                            .append("\n");
                }
                currPos++;
            }

            // Closing first flushes the temporary file. mvTempFileToFile reassigns the shared
            // streams and reads that file, so doing it first would copy an incomplete file.
            closeBuffers();

            mvTempFileToFile();

            doTransaction('a', fullName, renewalTypeChar, currAmount, "", "", "");

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Rewrites the account at position with the new name, renewal code and limit, rewrites each
     * following deeper line as a descendant, and copies everything else unchanged. The new full
     * name keeps oldName up to, but not including, its last slash and appends newName directly.
     */
    void editAccount(int position, String oldName, String newName, String renewalTypeChar, double amount) {

        int currAccountLevel = getLev(position);

        boolean passedPos = false;
        int currPos = 0;
        int oldNameStIndex = oldName.lastIndexOf("/");
        String newFullName = oldName.substring(0, oldNameStIndex).concat(newName);

        String currAmount = String.valueOf(amount);
        // The edited account and each rewritten descendant keep their own balances.
        String balAmount = String.valueOf(getBal(position));

        try {
            fileWriter = new FileWriter(tmpFile, false);
            fileBuffer = new BufferedReader(new FileReader(file));

            while ((currLine = fileBuffer.readLine()) != null) {

                if (passedPos) {
                    fileWriter.append(currLine).append("\n");
                    continue;
                }

                if (currPos == position) {
                    fileWriter.append(newFullName)
                            .append("/")
                            .append(renewalTypeChar)
                            .append("/")
                            .append(currAmount)
                            .append("/")
                            .append(balAmount)
                            .append("\n");
                } else if (currPos < position) {
                    fileWriter.append(currLine)
                            .append("\n");
                } else {
                    // The first later line at the same depth or shallower ends the subtree; from
                    // then on passedPos makes the loop copy lines without calling getLev.
                    if (getLev(currPos) <= currAccountLevel) {
                        fileWriter.append(currLine)
                                .append("\n");
                        passedPos = true;
                    } else {
                        // Descendant lines are rebuilt from newFullName plus their remaining
                        // segments and take the edited renewal type.
                        fileWriter.append(newFullName)
                                .append("/")
                                .append(getChildAccounts(currPos, currAccountLevel))
                                .append("/")
                                .append(renewalTypeChar)
                                .append("/")
                                .append(String.valueOf(getLim(currPos)))
                                .append("/")
                                .append(String.valueOf(getBal(currPos)))
                                .append("\n");
                    }
                }

                currPos++;
            }

            closeBuffers();

            mvTempFileToFile();

            // The 'e' record logs the new limit together with the kept balance.
            doTransaction('e', newFullName, renewalTypeChar, currAmount, balAmount, "", "");

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Drops the line at position and every following deeper line, stops at the first line at the
     * same depth or shallower, and copies the rest. No transaction is logged, and ancestor
     * balances are left as they were.
     */
    public void removeAccount(int position) {

        int currAccountLevel = getLev(position);
        boolean passedPos = false;

        try{
            fileWriter = new FileWriter(tmpFile, false);
            fileBuffer = new BufferedReader(new FileReader(file));

            int currPos = 0;

            while ((currLine = fileBuffer.readLine()) != null) {

                if (passedPos) {
                    fileWriter.append(currLine)
                            .append("\n");
                    continue;
                }

                // Lines from position through its last descendant match neither branch, so they
                // are left out of the temporary file.
                if (currPos < position) {
                    fileWriter.append(currLine)
                            .append("\n");
                } else if (currPos > position && getLev(currPos) <= currAccountLevel){
                    passedPos = true;
                    fileWriter.append(currLine)
                            .append("\n");
                }

                currPos++;
            }

            closeBuffers();
            mvTempFileToFile();

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Writes the account at position with the limit and balance the caller supplies, already
     * changed, then adds amount to or subtracts it from each ancestor's balance and logs the
     * change. The first pass replaces only the line at position; ancestors stay untouched until
     * updateBalanceAtPoses.
     */
    public void updateBalance(char option, int position, String fullName, String renewalTypeChar, double limAmount, double balAmount, double amount, String note) {

        int currAccountLevel = getLev(position);

        String currLimAmount = String.valueOf(limAmount);
        String currBalAmount = String.valueOf(balAmount);
        String changeAmount = String.valueOf(amount);

        int currPos = 0;

        try {
            fileWriter = new FileWriter(tmpFile, false);
            fileBuffer = new BufferedReader(new FileReader(file));

            while ((currLine = fileBuffer.readLine()) != null) {

                if (currPos == position) {
                    fileWriter.append(fullName)
                            .append("/")
                            .append(renewalTypeChar)
                            .append("/")
                            .append(currLimAmount)
                            .append("/")
                            .append(currBalAmount)
                            .append('\n');
                } else {

                    fileWriter.append(currLine)
                            .append("\n");

                }

                currPos++;

            }

            closeBuffers();
            mvTempFileToFile();

            posesToUpdateList.clear();

            // Collects, for each shallower level, the nearest line at that level that comes before
            // position, which is the ancestor at that level, going from the nearest level outward.
            for (int i = currAccountLevel - 1; i >= 1; i--) {
                for (int j = indexArrayList.get(i - 1).size() - 1; j >= 0; j--) {
                    if (indexArrayList.get(i - 1).get(j) < position) {
                        posesToUpdateList.add(indexArrayList.get(i - 1).get(j));
                        break;
                    }
                }
            }

            // Ancestor lines were copied unchanged above, so the cached balances that getBal reads
            // for them still match the file.
            updateBalanceAtPoses(option, amount);

            doTransaction(option, fullName, renewalTypeChar, currLimAmount, currBalAmount, changeAmount, note);

        }catch (IOException e){
            e.printStackTrace();
        }

    }

    /**
     * Copies the temporary file line by line over the accounts file and leaves the temporary file
     * in place. It reuses the shared stream fields, so the caller's streams must already be
     * closed.
     */
    private void mvTempFileToFile() {
        try {
            fileWriter = new FileWriter(file, false);

            fileBuffer = new BufferedReader(new FileReader(tmpFile));

            while ((currLine = fileBuffer.readLine()) != null) {

                fileWriter.append(currLine)
                        .append("\n");
            }

            closeBuffers();

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Second rewrite pass: each line listed in posesToUpdateList gets its cached balance plus
     * amount when option is '+', and minus amount for any other option; other lines are copied.
     * The result is then copied back over the accounts file.
     */
    private void updateBalanceAtPoses(char option, double amount) {
        try {
            fileWriter = new FileWriter(tmpFile, false);

            fileBuffer = new BufferedReader(new FileReader(file));

            int currPos = 0;
            double currBal;

            while ((currLine = fileBuffer.readLine()) != null) {

                if (posesToUpdateList.contains(currPos)) {

                    if (option == '+'){
                        currBal = getBal(currPos) + amount;
                    } else {
                        currBal = getBal(currPos) - amount;
                    }

                    fileWriter.append(getEverythingOtherThanBalance(currPos))
                            .append(String.valueOf(currBal))
                            .append("\n");

                } else {
                    fileWriter.append(currLine)
                            .append("\n");
                }

                currPos++;
            }

            closeBuffers();
            mvTempFileToFile();

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Appends a record to the transaction file for the current period, named from the account's
     * renewal code; a code other than d, m or y writes nothing. Each record ends with a '---'
     * line.
     */
    private void doTransaction(char tType, String fullName, String renewalTypeChar, String currLimAmount, String currBalAmount, String changeAmount, String note) {
        Calendar calendar = Calendar.getInstance();

        String txnFileName = "";

        // The cases fall through, so 'd' builds day-month-year, 'm' builds month-year and 'y' the
        // year alone; Calendar.MONTH is zero-based, hence the plus one.
        switch (renewalTypeChar) {
            case "d":
                txnFileName = txnFileName.concat(String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)))
                        .concat("-");
            case "m":
                txnFileName = txnFileName.concat(String.valueOf(calendar.get(Calendar.MONTH) + 1))
                        .concat("-");
            case "y":
                txnFileName = txnFileName.concat(String.valueOf(calendar.get(Calendar.YEAR)))
                        .concat("");
                break;
            default:
                return;
        }


        txnFile = new File(txnDir, txnFileName.concat(".slf"));
        try{
            // If the file cannot be created, the record is dropped without any error.
            if (!txnFile.exists()){
                if (!txnFile.createNewFile()){
                    return;
                }
            }

            fileWriter = new FileWriter(txnFile, true);

            switch (tType) {
                case '+':
                case '-':
                    // The note follows the change amount with no separator, and the balance slot
                    // holds the balance that updateBalance passed in, already changed.
                    fileWriter.append(tType)
                            .append(fullName)
                            .append('/')
                            .append(renewalTypeChar)
                            .append('/')
                            .append(currLimAmount)
                            .append('/')
                            .append(currBalAmount)
                            .append('/')
                            .append(changeAmount)
                            .append(note)
                            .append("\n---\n");
                    break;
                case 'a':
                case 'r':
                    // These records repeat the limit in both amount slots instead of writing a
                    // separate balance.
                    fileWriter.append(tType)
                            .append(fullName)
                            .append('/')
                            .append(renewalTypeChar)
                            .append('/')
                            .append(currLimAmount)
                            .append('/')
                            .append(currLimAmount)
                            .append("\n---\n");
                    break;
                case 'e':
                    fileWriter.append(tType)
                            .append(fullName)
                            .append('/')
                            .append(renewalTypeChar)
                            .append('/')
                            .append(currLimAmount)
                            .append('/')
                            .append(currBalAmount)
                            .append("\n---\n");
                    break;
            }

            fileWriter.close();

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Resets the balance to the limit for each account whose renewal flag is set; codes other than
     * 'm' and 'd' follow isYearly. Codes and limits come from the lineList snapshot, while
     * unchanged lines are copied from the line just read.
     */
    void renewAccounts(boolean isDaily, boolean isMonthly, boolean isYearly) {
        try{
            fileWriter = new FileWriter(tmpFile, false);
            fileBuffer = new BufferedReader(new FileReader(file));

            int currPos = 0;

            while ((currLine = fileBuffer.readLine()) != null){

                char renewalType = getRenewalType(currPos);
                if (renewalType == 'm') {
                    renewOrNot(isMonthly, currPos);
                } else if (renewalType == 'd') {
                    renewOrNot(isDaily, currPos);
                } else {
                    renewOrNot(isYearly, currPos);
                }

                currPos++;

            }

            closeBuffers();
            mvTempFileToFile();

        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Writes into the stream renewAccounts opened. When condition is false it copies currLine,
     * which the caller's loop has just read, so it only gives correct output inside that loop.
     */
    void renewOrNot(boolean condition, int currPos) {
        try {
            if (condition) {
                fileWriter.append(getEverythingOtherThanBalance(currPos))
                        .append(String.valueOf(getLim(currPos)))
                        .append('\n');
            } else {
                fileWriter.append(currLine).append('\n');
            }
        }catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * If fileWriter.close throws, fileBuffer stays open, since both closes share one try.
     */
    void closeBuffers() {
        try {
            fileWriter.close();
            fileBuffer.close();
        }catch (IOException e){
            e.printStackTrace();
        }
    }

}
