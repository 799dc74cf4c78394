/*
 * Buys one attack level, then saves and leaves with SOFT1. A new host on the same file-backed
 * records must bring the stored values back, and SOFT1 on the unit list must save as well.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.nio.file.Files;

import org.junit.Test;

/**
 * Leaving ends the MIDlet, so this job has a host of its own, with records kept in files.
 */
public class SaveAndLeaveTest extends ScreenTestCase {
    @Test
    public void soft1SavesAndLeavesAndTheNextStartShowsTheSave() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("home").toString());
        startGame("file");
        // Honor 10, durability 15, all levels 0, rows 0 and 9 unlocked; attack level 0 costs 5,
        // leaving the 5 asserted below.
        start(save(10, 15, 0, 0, 0, 0, 9), 0);
        press(DOWN);
        press(SELECT);
        press(SOFT1);
        press(SOFT1);
        assertNull(get(screen, "scrollList"));
        assertFalse((Boolean) get(game, "running"));
        assertArrayEquals(save(5, 15, 1, 0, 0, 0, 9), SaveStore.read("mapInfor", 4, 0, 29));

        // Zeroed so the asserts after the restart pass only if the values came back from the
        // record.
        UpgradeMenuScreen.honor = 0;
        UpgradeMenuScreen.attackLevel = 0;
        startGame("file");
        assertEquals(5, UpgradeMenuScreen.honor);
        assertEquals(1, UpgradeMenuScreen.attackLevel);

        start(null, 0);
        press(RIGHT);
        // Set directly on the list page; the record then holds 9, which shows that SOFT1 there
        // saves the current statics.
        UpgradeMenuScreen.honor = 9;
        press(SOFT1);
        assertArrayEquals(save(9, 15, 1, 0, 0, 0, 9), SaveStore.read("mapInfor", 4, 0, 29));
    }
}
