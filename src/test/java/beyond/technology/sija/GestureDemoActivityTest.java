/*
 * Plays the two-player screen through Play's touch-and-drop helpers and checks the board, counts,
 * turn and piles after each step. In the placement phase each side drops two tokens a turn from
 * its pile. In the movement phase a token steps to an empty neighbour, and a flanking move
 * captures and earns another move under a countdown. A side with no move loses its turn.
 * movementPhase puts a fresh screen straight into that second phase.
 */
package beyond.technology.sija;

import static beyond.technology.sija.Play.advance;
import static beyond.technology.sija.Play.board;
import static beyond.technology.sija.Play.cell;
import static beyond.technology.sija.Play.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.view.DragEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GestureDemoActivityTest {

    GestureDemoActivity game;
    ImageView colaPile;
    ImageView pepsiPile;

    @Before
    public void open() {
        game = Play.start(GestureDemoActivity.class);
        colaPile = game.findViewById(R.id.tvDragPlayer1);
        pepsiPile = game.findViewById(R.id.tvDragPlayer2);
    }

    /** Both sides have placed all 12; the board holds the given tokens. */
    static void movementPhase(GestureDemoActivity game, String player, String... rows) {
        Play.setBoard(game, rows);
        game.countcola = 12;
        game.countperpsi = 12;
        game.colafinish = true;
        game.pepsifinished = true;
        game.currentplayer = player;
    }

    @Test
    public void opensWithAnEmptyBoardAndTwelveTokensEach() {
        assertEquals(".....\n.....\n.....\n.....\n.....", board(game));
        assertEquals("12", game.colaText.getText().toString());
        assertEquals("12", game.pepsiText.getText().toString());
        assertTrue(colaPile.isShown());
        assertTrue(pepsiPile.isShown());
        Switch turn = game.findViewById(R.id.switchPlayer);
        assertTrue(turn.isShown());
        assertFalse(turn.isEnabled());
    }

    @Test
    public void placesTwoATurnThenThePlayerChanges() {
        drag(game, pepsiPile, cell(game, 1, 1));
        // The repeat drop lands on an occupied cell and the next one on the centre. The board
        // shows that both were refused, and countperpsi of 1 shows that only an accepted drop
        // raises the count.
        drag(game, pepsiPile, cell(game, 1, 1));
        drag(game, pepsiPile, cell(game, 3, 3));
        assertEquals("P....\n.....\n.....\n.....\n.....", board(game));
        assertEquals(1, game.countperpsi);

        drag(game, pepsiPile, cell(game, 1, 2));
        assertEquals("Cola", game.currentplayer);
        assertFalse(((Switch) game.findViewById(R.id.switchPlayer)).isChecked());

        // Pepsi's token in Cola's turn: refused, and the toast shows whose turn it is.
        drag(game, pepsiPile, cell(game, 1, 3));
        assertEquals(2, game.countperpsi);
        ImageView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toastImage);
        assertEquals(game.getDrawable(R.drawable.colatoast).getConstantState(), toast.getDrawable().getConstantState());

        // Cola may move one of the two it just placed, and Pepsi no token of an earlier turn.
        drag(game, colaPile, cell(game, 2, 1));
        // The final board traces these moves: row 2, column 1 emptied, Cola at row 3, column 1 and
        // row 2, column 2, and both Pepsi tokens still in row 1.
        drag(game, cell(game, 2, 1), cell(game, 3, 1));
        drag(game, colaPile, cell(game, 2, 2));
        assertEquals("Pepsi", game.currentplayer);
        drag(game, cell(game, 1, 1), cell(game, 2, 1));
        assertEquals("PP...\n.C...\nC....\n.....\n.....", board(game));
    }

    @Test
    public void anEmptyCellLightsUpWhileATokenIsDraggedOverIt() {
        Play.setBoard(game, "P....", ".....", ".....", ".....", ".....");
        // touch gives the clip from the pile, so the drag-entered events can be sent by hand
        // without a drop. The empty cell gets the green border and the occupied one keeps no
        // background.
        ClipData clip = Play.touch(pepsiPile);
        cell(game, 1, 2).dispatchDragEvent(Play.event(DragEvent.ACTION_DRAG_ENTERED, clip, pepsiPile, false));
        cell(game, 1, 1).dispatchDragEvent(Play.event(DragEvent.ACTION_DRAG_ENTERED, clip, pepsiPile, false));
        assertEquals(game.getDrawable(R.drawable.shape_border_green).getConstantState(),
                cell(game, 1, 2).getBackground().getConstantState());
        assertNull(cell(game, 1, 1).getBackground());
    }

    @Test
    public void theLastTokenHidesItsPileUntilARefusedDropOrARelease() {
        Play.setBoard(game, "P....", ".....", ".....", ".....", ".....");
        // With 11 placed, the touch picks up Pepsi's twelfth token, so the pile hides while it is
        // dragged.
        game.countperpsi = 11;
        Play.touch(pepsiPile);
        assertEquals(View.INVISIBLE, pepsiPile.getVisibility());
        drag(game, pepsiPile, cell(game, 1, 1));
        advance(7000);
        assertTrue(pepsiPile.isShown());

        drag(game, pepsiPile, cell(game, 1, 2));
        advance(7000);
        // Pepsi's twelfth accepted drop removes the whole pile row and shows the ad row in its
        // place.
        assertEquals(View.GONE, game.pepsiLayout.getVisibility());
        assertEquals(View.VISIBLE, game.adLayout.getVisibility());

        game.countcola = 11;
        drag(game, colaPile, null);
        advance(3000);
        assertTrue(colaPile.isShown());

        game.currentplayer = "Pepsi";
        // Cola's last token is refused in Pepsi's turn and comes back. Only in Cola's turn does it
        // stay hidden, then give way to the turn switch row.
        drag(game, colaPile, cell(game, 2, 1));
        advance(3000);
        assertTrue(colaPile.isShown());

        game.currentplayer = "Cola";
        drag(game, colaPile, cell(game, 2, 1));
        assertEquals(View.INVISIBLE, colaPile.getVisibility());
        advance(3000);
        assertEquals(View.GONE, game.colaLayout.getVisibility());
        assertEquals(View.VISIBLE, game.switchLayout.getVisibility());
    }

    @Test
    public void theSideThatPlacesTheLastTokenMovesFirstToAnEmptyNeighbour() {
        // Cola has 12 tokens and Pepsi 11 on the board, so only row 5, column 5 and the centre are
        // empty. Filling row 5, column 5 keeps the turn with Pepsi.
        Play.setBoard(game, "CCCCC", "CCCCC", "CP.PP", "PPPPC", "PPPP.");
        game.countcola = 12;
        game.colafinish = true;
        game.coladone = true;
        game.countperpsi = 11;
        game.pepsicurrent = 1;
        game.currentplayer = "Pepsi";
        drag(game, pepsiPile, cell(game, 5, 5));
        assertEquals("Pepsi", game.currentplayer);

        // Row 4, column 1 is not next to the centre, so that move is refused. Row 3, column 2 is
        // next to it, and after that move the turn passes to Cola.
        drag(game, cell(game, 4, 1), cell(game, 3, 3));
        assertEquals("Pepsi", game.currentplayer);
        drag(game, cell(game, 3, 2), cell(game, 3, 3));
        assertEquals("CCCCC\nCCCCC\nC.PPP\nPPPPC\nPPPPP", board(game));
        assertEquals("Cola", game.currentplayer);
    }

    @Test
    public void aCaptureRemovesTheTokenBetweenAndTheSameTokenMovesAgain() {
        movementPhase(game, "Cola", ".PC..", "C....", ".....", ".....", "....P");
        // The Pepsi token at row 1, column 2 ends up between two Cola tokens and is removed, so
        // Pepsi's count drops to 11. The countdown starts and Cola keeps the turn.
        drag(game, cell(game, 2, 1), cell(game, 1, 1));
        assertEquals("C.C..\n.....\n.....\n.....\n....P", board(game));
        assertEquals("11", game.pepsiText.getText().toString());
        assertEquals("0:7", game.counterText.getText().toString());
        assertEquals("Cola", game.currentplayer);

        // After a capture only the capturing token may move. The step to row 1, column 4 is
        // refused, while the capturer's step to row 2, column 1 is taken and ends the turn.
        drag(game, cell(game, 1, 3), cell(game, 1, 4));
        drag(game, cell(game, 1, 1), cell(game, 2, 1));
        assertEquals("..C..\nC....\n.....\n.....\n....P", board(game));
        assertEquals("Pepsi", game.currentplayer);
    }

    @Test
    public void afterACaptureTheTurnPassesWhenTheCountdownEnds() {
        movementPhase(game, "Cola", ".PC..", "C....", ".....", ".....", "....P");
        drag(game, cell(game, 2, 1), cell(game, 1, 1));
        // If the extra move is not used, the countdown reaches 0:0 and the turn passes about a
        // second later. The display then stays at 0:0.
        advance(7000);
        assertEquals("0:0", game.counterText.getText().toString());
        assertEquals("Cola", game.currentplayer);
        advance(1000);
        assertEquals("Pepsi", game.currentplayer);
        advance(2000);
        assertEquals("0:0", game.counterText.getText().toString());
    }

    @Test
    public void aCaptureThatLeavesTheOtherSideNoMoveKeepsTheExtraMove() {
        // Cola at row 4, column 5 and row 5, column 4 wall in the Pepsi token at row 5, column 5,
        // so after the capture Pepsi has no empty neighbour.
        movementPhase(game, "Cola", ".PC..", "C....", ".....", "....C", "...CP");
        drag(game, cell(game, 2, 1), cell(game, 1, 1));
        advance(2000);
        assertEquals("Cola", game.currentplayer);
        advance(6000);
        assertEquals("Pepsi", game.currentplayer);
        assertEquals("No Move Player Will Change", ShadowToast.getTextOfLatestToast());
        advance(2000);
        assertEquals("Cola", game.currentplayer);
    }

    @Test
    public void aSideWithNoMoveIsToldAndTheTurnPassesBack() {
        movementPhase(game, "Pepsi", "CP...", "P....", ".....", ".....", "....P");
        // After Pepsi's move, Cola's only token at row 1, column 1 is boxed in by Pepsi, so the
        // turn comes straight back.
        drag(game, cell(game, 5, 5), cell(game, 5, 4));
        assertEquals("Cola", game.currentplayer);
        assertEquals("No Move Player Will Change", ShadowToast.getTextOfLatestToast());
        advance(2000);
        assertEquals("Pepsi", game.currentplayer);
    }
}
