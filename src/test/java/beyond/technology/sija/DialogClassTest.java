/*
 * Checks the leave-game question that back opens, running one shared scenario against each game
 * screen.
 */
package beyond.technology.sija;

import static beyond.technology.sija.Play.board;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogClassTest {

    /** Back asks; no goes on with the board as it was, yes finishes the screen. */
    static void backAsksBeforeLeaving(Activity game) {
        // A known board lets the check confirm that answering no leaves every token where it was.
        Play.setBoard(game, "CP...", ".....", ".....", ".....", ".....");
        game.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DialogClass);
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.btn_no).performClick();
        assertFalse(ask.isShowing());
        assertFalse(game.isFinishing());
        assertEquals("CP...\n.....\n.....\n.....\n.....", board(game));

        // A second back opens a new dialog, so the latest one is looked up again before pressing
        // yes.
        game.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void backInTheTwoPlayerGameAsksBeforeLeaving() {
        // Both screens get the same checks, so the two modes must handle back alike.
        backAsksBeforeLeaving(Play.start(GestureDemoActivity.class));
    }

    @Test
    public void backInTheSinglePlayerGameAsksBeforeLeaving() {
        backAsksBeforeLeaving(Play.start(SinglePlayerMode.class));
    }
}
