/*
 * Checks how a game ends in both modes. A capture that brings the losing side down to one token
 * opens the winner dialog, and endsWith then inspects that dialog. Each test sets up a
 * movement-phase board, lowers the loser's counter so that one capture is enough, and makes the
 * capturing move.
 */
package beyond.technology.sija;

import static beyond.technology.sija.Play.cell;
import static beyond.technology.sija.Play.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CongratulationClassTest {

    /** The dialog that the capture showed names the winner, stays on back, and its button ends. */
    static void endsWith(Activity game, String winner) {
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(end instanceof CongratulationClass);
        assertEquals(winner, ((TextView) end.findViewById(R.id.winnerText)).getText().toString());
        // The dialog must stay showing after back and report itself not cancelable, so only its
        // button can close it.
        end.onBackPressed();
        assertTrue(end.isShowing());
        assertFalse(shadowOf(end).isCancelable());
        end.findViewById(R.id.btn_end).performClick();
        assertTrue(game.isFinishing());
    }

    @Test
    public void colaWinsWhenPepsiIsDownToOneToken() {
        GestureDemoActivity game = Play.start(GestureDemoActivity.class);
        GestureDemoActivityTest.movementPhase(game, "Cola", ".PC..", "C....", ".....", ".....", "....P");
        // With counterpepsi at 2, the move from row 2, column 1 to row 1, column 1 captures the
        // Pepsi token at row 1, column 2. That token sits between the moved Cola token and the
        // Cola token at column 3, and the capture leaves Pepsi one token.
        game.counterpepsi = 2;
        drag(game, cell(game, 2, 1), cell(game, 1, 1));
        endsWith(game, "Cola wins!");
    }

    @Test
    public void pepsiWinsWhenColaIsDownToOneTokenInTheSinglePlayerGame() {
        SinglePlayerMode game = Play.start(SinglePlayerMode.class);
        SinglePlayerModeTest.movementPhase(game, "Pepsi", ".CP..", "P....", ".....", ".....", "....C");
        game.countercola = 2;
        drag(game, cell(game, 2, 1), cell(game, 1, 1));
        endsWith(game, "Pepsi wins!");
    }
}
