/*
 * Checks FileWorker against a temporary folder. Each test seeds accounts.slf with lines of the
 * form /path/period/default/balance, runs one FileWorker method, and compares the file line by
 * line.
 */
package org.lorrivo.seshat;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The accounts file rules that the balance and renewal jobs rest on. */
public class FileWorkerTest {

    /**
     * TemporaryFolder gives each test a fresh root, so files from one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void balanceChangeReachesEveryAncestorAndNoOtherLine() throws Exception {
        FileWorker worker = worker("/a/m/10.0/10.0", "/a/b/m/10.0/10.0", "/a/b/c/m/10.0/10.0",
                "/x/m/10.0/10.0", "/x/y/m/10.0/10.0", "/x/y/z/m/10.0/10.0");

        // Every /x line goes from 10.0 to 15.0. The /a chain shares no prefix with /x/y/z and
        // stays as written.
        worker.updateBalance('+', 5, "/x/y/z", "m", 10.0, 15.0, 5.0, "");

        assertEquals(Arrays.asList("/a/m/10.0/10.0", "/a/b/m/10.0/10.0", "/a/b/c/m/10.0/10.0",
                "/x/m/10.0/15.0", "/x/y/m/10.0/15.0", "/x/y/z/m/10.0/15.0"), lines());
    }

    @Test
    public void renewalResetsOnlyAccountsOfCrossedPeriods() throws Exception {
        FileWorker worker = worker("/d/d/5.0/1.0", "/m/m/5.0/1.0", "/y/y/5.0/1.0");

        // Only the first flag is set, so only /d, the daily line, goes from its 1.0 balance back
        // to its 5.0 default.
        worker.renewAccounts(true, false, false);
        assertEquals(Arrays.asList("/d/d/5.0/5.0", "/m/m/5.0/1.0", "/y/y/5.0/1.0"), lines());

        // A fresh worker writes the file again, so the second case also starts from balance 1.0.
        worker = worker("/d/d/5.0/1.0", "/m/m/5.0/1.0", "/y/y/5.0/1.0");
        worker.renewAccounts(true, true, false);
        assertEquals(Arrays.asList("/d/d/5.0/5.0", "/m/m/5.0/5.0", "/y/y/5.0/1.0"), lines());
    }

    private FileWorker worker(String... lines) throws Exception {
        Files.write(new File(folder.getRoot(), "accounts.slf").toPath(), Arrays.asList(lines), StandardCharsets.UTF_8);
        FileWorker worker = new FileWorker();
        worker.setDirectory(folder.getRoot());
        new File(folder.getRoot(), "transactions").mkdirs();
        // countAccounts runs last, after the file and the transactions directory exist.
        worker.countAccounts();
        return worker;
    }

    private List<String> lines() throws Exception {
        return Files.readAllLines(new File(folder.getRoot(), "accounts.slf").toPath(), StandardCharsets.UTF_8);
    }
}
