/*
 * Starts the game once with records in memory and keeps the first save it wrote. Each test then
 * builds a fresh canvas from a hand-made save and checks one screen job: loading, the upgrade page
 * and its marker, the unit list and its details, buying levels, the top-level message and the
 * honor offer. The billing's paid flag is reset after every test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The upgrade screen's jobs, each from a save through GameCanvas.
 */
public class UpgradeMenuScreenTest extends ScreenTestCase {
    private static GameCanvas startedCanvas;
    private static byte[] firstSave;

    @BeforeClass
    public static void startGame() throws Exception {
        startedCanvas = startGame("memory");
        // Read right after the first start, so it holds the defaults the screen wrote into the
        // empty store.
        firstSave = SaveStore.read("mapInfor", 4, 0, 29);
    }

    @After
    public void unpay() {
        SmsBilling.setPaid(false);
    }

    @Test
    public void startOpensTheUpgradePageOnAFirstSave() {
        assertEquals(240, startedCanvas.getWidth());
        assertEquals(320, startedCanvas.getHeight());
        assertEquals(2, state((UpgradeMenuScreen) get(startedCanvas, "screen")));
        // The defaults are honor 0, durability 15, the other levels 0 and no unit unlocked.
        assertArrayEquals(save(0, 15, 0, 0, 0), firstSave);
    }

    @Test
    public void loadingShowsItsProgressStepByStep() {
        open(save(7, 16, 1, 2, 3));
        for (int tick = 0; tick < 5; tick++) {
            press(0);
        }
        assertEquals(0, state());
        // After 5 of the 11 load ticks the screen is still loading and the bar is about half full:
        // white at x 118, black at x 122.
        assertEquals(0xffffff, pixel(frame, 118, 160));
        assertEquals(0, pixel(frame, 122, 160));
        for (int tick = 5; tick <= 10; tick++) {
            press(0);
        }
        assertEquals(2, state());
        assertEquals(7, UpgradeMenuScreen.honor);
        assertEquals(16, UpgradeMenuScreen.durabilityLevel);
        assertEquals(3, UpgradeMenuScreen.rangeLevel);
    }

    @Test
    public void upgradePageShowsBarsAndMovesTheMarker() throws Exception {
        start(save(37, 19, 8, 0, 0), 0);
        press(0);
        // Expected colours come from the first pixel of each bar image, so the test never fixes
        // them by value.
        int red = pixel(Image.createImage("/loadred.png"), 0, 0);
        int yellow = pixel(Image.createImage("/loadyellow.png"), 0, 0);
        int green = pixel(Image.createImage("/loadgreen.png"), 0, 0);
        assertEquals(red, pixel(frame, 77, 151));
        assertEquals(yellow, pixel(frame, 116, 151));
        assertTrue(pixel(frame, 129, 151) != yellow);
        assertEquals(green, pixel(frame, 168, 178));
        assertEquals(0xffffff, pixel(frame, 100, 145));
        press(DOWN);
        // One DOWN moves the white marker 27 px lower, from y 145 to y 172; the second UP below
        // must leave it on the top row.
        assertEquals(0xffffff, pixel(frame, 100, 172));
        assertTrue(pixel(frame, 100, 145) != 0xffffff);
        press(UP);
        press(UP);
        assertEquals(0xffffff, pixel(frame, 100, 145));
        press(RIGHT);
        assertEquals(1, state());
        press(LEFT);
        assertEquals(2, state());
    }

    @Test
    public void soft2ShowsTheUpgradeDescriptionAndReturns() {
        start(save(0, 15, 0, 0, 0), 0);
        press(SOFT2);
        assertEquals(5, state());
        press(SOFT2);
        assertEquals(2, state());
    }

    @Test
    public void releaseResetsAndTheNextLoadWorks() {
        start(save(0, 15, 0, 0, 0, 0, 1), 0);
        press(RIGHT);
        // Release must return to state 0 and drop the list, yet the same screen must load again
        // and rebuild a list of the two unlocked units.
        screen.release();
        assertEquals(0, state());
        assertNull(get(screen, "scrollList"));
        load();
        press(RIGHT);
        assertEquals(2, list().items.length);
    }

    @Test
    public void computeUpgradesSetsRowZerosFlag() {
        start(save(0, 15, 0, 0, 0), 0);
        assertEquals(0, screen.computeUpgrades());
        assertEquals(1, ((int[][]) get(screen, "unitTable"))[0][3]);
    }

    @Test
    public void unitListShowsTheUnlockedUnitsOfThisSideAndScrolls() {
        start(save(0, 15, 0, 0, 0, 0, 1, 4, 8, 9), 0);
        press(RIGHT);
        ScrollList list = list();
        // Rows 0 to 3 are side A's units, 4 to 7 side B's and 8 and 9 the shared ones; variant 0
        // lists side A and the shared rows, so row 4 is left out.
        assertArrayEquals(new String[] {UnitCard.unitNamesA[0][0], UnitCard.unitNamesA[1][0],
            UnitCard.unitNamesC[0][0], UnitCard.unitNamesC[1][0]}, list.items);
        assertEquals(4, list.visibleRows);
        // Shrunk to two rows to force scrolling: the window follows the cursor, and highlightRow
        // stays cursor minus topIndex.
        list.visibleRows = 2;
        press(DOWN);
        press(DOWN);
        assertEquals(1, list.topIndex);
        assertEquals(1, list.highlightRow);
        press(DOWN);
        press(DOWN);
        assertEquals(3, list.cursor);
        assertEquals(2, list.topIndex);
        press(UP);
        press(UP);
        press(UP);
        assertEquals(0, list.cursor);
        assertEquals(0, list.topIndex);
        assertEquals(0, list.highlightRow);
        // A name wider than the list scrolls: two idle ticks later its text starts 4 px left of
        // the list.
        list.items[0] = "一个名字很长很长很长很长很长很长很长很长的兵种";
        press(0);
        press(0);
        assertEquals(list.left - 4, list.textX);
    }

    @Test
    public void unitListWithNoUnitShowsOnlyThePanels() {
        start(save(0, 15, 0, 0, 0), 0);
        press(RIGHT);
        // With nothing unlocked the list is empty, and SOFT2 stays on it instead of opening
        // details.
        assertEquals(0, screen.availableCount);
        press(SOFT2);
        assertEquals(1, state());
    }

    @Test
    public void soft2OnTheListShowsTheSelectedUnitsDetails() {
        start(save(0, 15, 0, 0, 0, 2, 3), 0);
        press(RIGHT);
        press(DOWN);
        // With rows 2 and 3 unlocked, one DOWN reaches side A's type 3, and SOFT2 opens its
        // details in state 4.
        press(SOFT2);
        assertEquals(4, state());
        assertEquals(UnitCard.unitNamesA[3][0], screen.units[(Integer) get(screen, "selectedIndex")].getName());
        press(SOFT2);
        assertEquals(1, state());
    }

    @Test
    public void variantOneShowsTheOtherSide() throws Exception {
        start(save(0, 15, 0, 0, 0, 0, 4, 7, 8), 1);
        // Variant 1 draws ss.png at (20, 65) and lists side B's rows and the shared ones: rows 4,
        // 7 and 8.
        assertEquals(pixel(Image.createImage("/ss.png"), 0, 0), pixel(frame, 20, 65));
        press(RIGHT);
        assertArrayEquals(new String[] {UnitCard.unitNamesB[0][0], UnitCard.unitNamesB[3][0],
            UnitCard.unitNamesC[0][0]}, list().items);
    }

    @Test
    public void updateUnitsRaisesAttackSpeedTwoPercentALevel() {
        start(save(0, 15, 0, 5, 0, 0, 9), 0);
        int before = screen.units[1].attackSpeed;
        screen.updateUnits();
        // Rows 0 and 9 make units[1] the shared type-1 unit with base speed 25; level 5 adds 10 %,
        // so 25 * 110 / 100 = 27.
        assertEquals(before * 110 / 100, screen.units[1].attackSpeed);
        assertEquals(UnitCard.unitNamesC[1][0], screen.units[1].getName());
    }

    @Test
    public void selectAsksThePriceAndSoft1PaysSoft2Cancels() {
        start(save(20, 15, 2, 0, 0), 0);
        press(DOWN);
        press(SELECT);
        assertEquals(3, state());
        // Attack level 2 costs 15 honor; the '$' breaks the message's line when drawn.
        assertEquals("需要荣誉15$是否升级?", get(screen, "message"));
        press(SOFT1);
        assertEquals(2, state());
        // SOFT1 pays, so 20 - 15 leaves 5 and the level becomes 3; the later SELECT and SOFT2
        // change nothing.
        assertEquals(5, UpgradeMenuScreen.honor);
        assertEquals(3, UpgradeMenuScreen.attackLevel);
        press(SELECT);
        press(SOFT2);
        assertEquals(2, state());
        assertEquals(5, UpgradeMenuScreen.honor);
        assertEquals(3, UpgradeMenuScreen.attackLevel);
    }

    @Test
    public void topLevelShowsAMessageThatTheNextKeyCloses() {
        start(save(500, 25, 0, 0, 0), 0);
        MessageBox box = (MessageBox) get(screen, "messageBox");
        // Durability 25 gets the message box instead of a price, and the page stays in state 2.
        press(SELECT);
        assertTrue(box.isVisible());
        assertEquals(2, state());
        press(DOWN);
        // The next key only closes the box: the marker stays on row 0 and nothing is bought.
        assertFalse(box.isVisible());
        assertEquals(0, get(screen, "labelIndex"));
        assertEquals(25, UpgradeMenuScreen.durabilityLevel);
        assertEquals(500, UpgradeMenuScreen.honor);
    }

    @Test
    public void shortfallOffersHonorThatOnlyAPaidBillGrants() {
        start(save(4, 15, 0, 0, 0), 0);
        // Durability 15 costs 5, so honor 4 falls short and SOFT1 on the price opens the purchase
        // dialog.
        press(SELECT);
        press(SOFT1);
        assertTrue(game.dialogs.isVisible());
        assertEquals(2, state());
        press(SOFT1);
        // With billing unpaid, SOFT1 closes the dialog without granting anything; SOFT2 later only
        // closes it.
        assertFalse(game.dialogs.isVisible());
        assertEquals(4, UpgradeMenuScreen.honor);
        press(SELECT);
        press(SOFT1);
        press(SOFT2);
        assertFalse(game.dialogs.isVisible());
        assertEquals(2, state());
        assertEquals(4, UpgradeMenuScreen.honor);

        // Once billing is paid, the same path adds 50 honor (4 + 50 = 54) and writes it to the
        // record at once.
        SmsBilling.setPaid(true);
        press(SELECT);
        press(SOFT1);
        press(SOFT1);
        assertEquals(54, UpgradeMenuScreen.honor);
        assertEquals(54, DrawUtil.readInt(0, SaveStore.read("mapInfor", 4, 0, 29)));
    }

    @Test
    public void handleKeyBuysAtOnceOrSaysHonorIsShort() {
        start(save(5, 15, 0, 0, 0), 0);
        MessageBox box = (MessageBox) get(screen, "messageBox");
        // Source -1 and key 7 leave honor unchanged. Source 1 with key 8 buys durability when
        // honor covers it and shows the message box when it does not.
        screen.handleKey(-1, 8);
        screen.handleKey(1, 7);
        assertEquals(5, UpgradeMenuScreen.honor);
        screen.handleKey(1, 8);
        assertEquals(0, UpgradeMenuScreen.honor);
        assertEquals(16, UpgradeMenuScreen.durabilityLevel);
        assertFalse(box.isVisible());
        screen.handleKey(1, 8);
        assertTrue(box.isVisible());
        assertEquals(16, UpgradeMenuScreen.durabilityLevel);
    }
}
