package app.moregame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.engine.core.AppConfig;
import com.landerex.Fields;
import com.landerex.Phone;
import org.junit.Test;

/**
 * The exit version of the carousel (state 200): 退出 in the main menu, then 确定, shows the games with 退出 on the
 * back key. The download question's 取消 goes to the back-mode page (202) but keeps the exit version, so back
 * still quits the MIDlet (notifyDestroyed).
 */
public class MoreGamesExitTest {
    @Test
    public void exitQuestionShowsTheGamesAndBackQuits() {
        Phone.startToMenu(Phone.SOFT_RIGHT);
        MoreGamesTest.toMenuList();
        // UP from the first entry wraps to the last, 退出 at index 4.
        Phone.press(Phone.UP);
        assertEquals("退出 selected", 4, Fields.get(com.main.GameController.currentScene, "selectedIndex"));
        Phone.press(Phone.FIRE);
        Phone.waitFor("the exit question", () -> AppConfig.state == 8, 2000);
        Phone.press(Phone.SOFT_RIGHT);
        MoreGamesTest.waitForPage(200);
        // Entering through the exit question sets exitMode.
        assertTrue("the exit version", (Boolean) Fields.get(MoreGamesTest.mgs(), "exitMode"));
        Phone.press(Phone.RIGHT);
        assertEquals(2, MoreGamesTest.slot());

        Phone.press(Phone.FIRE);
        MoreGamesTest.waitForPage(205);
        Phone.press(Phone.SOFT_RIGHT);
        // 取消 returns to the carousel, but exitMode is kept.
        MoreGamesTest.waitForPage(202);
        assertTrue((Boolean) Fields.get(MoreGamesTest.mgs(), "exitMode"));
        assertFalse(Phone.midletDestroyed());

        Phone.press(Phone.SOFT_RIGHT);
        Phone.waitFor("the MIDlet to quit", Phone::midletDestroyed, 3000);
        // The MIDlet quits from state 13; the menu is never entered again.
        assertEquals("nothing went back to the menu", 13, AppConfig.state);
    }
}
