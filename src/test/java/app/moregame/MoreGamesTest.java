package app.moregame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.core.AppConfig;
import com.landerex.Fields;
import com.landerex.Phone;
import com.main.GameController;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import org.junit.Test;
import org.microemu.app.ui.Message;

/**
 * The more-games carousel from the main menu (state 202): the right soft key and 更多游戏 open it, left and right
 * switch between the three games, back returns to the main menu; OK asks the download question (205), whose
 * 取消 comes back and whose 确定 opens the game's page from the jad (204): platformRequest, then the MIDlet quits.
 */
public class MoreGamesTest {
    @Test
    public void carouselSwitchesReturnsAndOpensTheGamePage() {
        // The listener may add from the emulator's thread while the test reads.
        final List<String> requests = new CopyOnWriteArrayList<String>();
        Message.addListener((level, title, text, t) -> requests.add(text));
        Phone.startToMenu(Phone.SOFT_RIGHT);
        toMenuList();

        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(202);
        assertFalse("the back version", (Boolean) Fields.get(mgs(), "exitMode"));
        int[] order = (int[]) Fields.get(mgs(), "gameOrder");
        assertArrayEquals("a fresh phone shows the games in their own order", new int[] {1, 2, 3}, order);
        assertEquals(1, slot());
        // each switch starts the frame light again, so the next lap (and its own switch) is seconds away
        Phone.press(Phone.RIGHT);
        assertEquals(2, slot());
        Phone.press(Phone.RIGHT);
        assertEquals(3, slot());
        Phone.press(Phone.RIGHT);
        // Right past slot 3 wraps to 1; left from 1 wraps to 3.
        assertEquals(1, slot());
        Phone.press(Phone.LEFT);
        assertEquals(3, slot());

        Phone.press(Phone.FIRE);
        waitForPage(205);
        assertEquals("下载游戏可能会退出游戏，是否确定？", mgs().dialog.getText());
        Phone.press(Phone.SOFT_RIGHT);
        waitForPage(202);
        // 取消 on the question keeps the chosen slot.
        assertEquals(3, slot());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the main menu", () -> AppConfig.state == 4, 2000);
        toMenuList();
        // Three presses down from the first entry select 更多游戏 at index 3.
        Phone.press(Phone.DOWN, 3);
        assertEquals("更多游戏 selected", 3, Fields.get(GameController.currentScene, "selectedIndex"));
        Phone.press(Phone.FIRE);
        waitForPage(202);

        Phone.press(Phone.LEFT);
        int place = slot();
        // Slots are 1-based and order maps a slot to a game: slot 3 gives order[2].
        int game = order[place - 1];
        // The left soft key opens the download question, as FIRE does.
        Phone.press(Phone.SOFT_LEFT);
        waitForPage(205);
        // No page is requested before 确定.
        assertTrue(requests.isEmpty());
        Phone.press(Phone.SOFT_LEFT);
        Phone.waitFor("the MIDlet to quit", Phone::midletDestroyed, 3000);
        Phone.waitFor("the page request", () -> !requests.isEmpty(), 2000);
        assertEquals("MIDlet requests that the device handle the following URL: http://localhost:8080/game/" + game,
            requests.get(0));
        assertEquals(204, MoreGameScreen.currentState);
        assertEquals("the visited place is kept: the next start moves its game to the end", place,
            SaveStore.readPacked(161, 3));
    }

    /** GameController.renderer: read only once the MIDlet runs (its class init needs the MIDlet). */
    static MoreGameScreen mgs() {
        return GameController.renderer;
    }

    static int slot() {
        return (Integer) Fields.get(mgs(), "gameSlot");
    }

    static void waitForPage(int page) {
        // currentState is static and outlives the page, so state 13 is checked too.
        Phone.waitFor("page " + page, () -> AppConfig.state == 13 && MoreGameScreen.currentState == page, 2000);
    }

    /** The main menu's list (its phase 3): wait for "press 5", then press it. */
    static void toMenuList() {
        Phone.waitFor("the press-5 prompt", () -> menuPhase() >= 2, 8000);
        // In phase 3 already, no key is pressed.
        if (menuPhase() == 2) {
            Phone.press('5');
        }
        Phone.waitFor("the menu list", () -> menuPhase() == 3, 1000);
    }

    static int menuPhase() {
        // The menu phase is a private static byte, read by reflection.
        return ((Byte) Fields.getStatic(app.screen.GameScreen.class, "state")).intValue();
    }
}
