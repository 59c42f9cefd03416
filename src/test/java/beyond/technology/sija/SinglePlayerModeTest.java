/*
 * Plays the one-player screen, where the person drags Pepsi and the computer answers with Cola
 * after a wait. It checks the computer's placements and first move, a Pepsi capture, and the
 * return of a refused last token. movementPhase mirrors the two-player helper.
 */
package beyond.technology.sija;

import static beyond.technology.sija.Play.advance;
import static beyond.technology.sija.Play.board;
import static beyond.technology.sija.Play.cell;
import static beyond.technology.sija.Play.drag;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SinglePlayerModeTest {

    SinglePlayerMode game;
    ImageView pepsiPile;

    @Before
    public void open() {
        game = Play.start(SinglePlayerMode.class);
        pepsiPile = game.findViewById(R.id.tvDragPlayer2);
    }

    static void movementPhase(SinglePlayerMode game, String player, String... rows) {
        Play.setBoard(game, rows);
        game.countcola = 12;
        game.countperpsi = 12;
        game.colafinish = true;
        game.pepsifinished = true;
        game.currentplayer = player;
    }

    static int count(String board, char token) {
        return (int) board.chars().filter(c -> c == token).count();
    }

    @Test
    public void theComputerPlacesTwoColaTokensAfterThePersonsTwo() {
        drag(game, pepsiPile, cell(game, 1, 1));
        drag(game, pepsiPile, cell(game, 1, 2));
        assertEquals("Cola", game.currentplayer);
        // Each row in the board string is five cells and a newline, so index 2*6+2 is row 3,
        // column 3. The centre must stay empty and the person's two tokens untouched.
        advance(2000);
        String board = board(game);
        assertEquals(2, count(board, 'C'));
        assertEquals('.', board.charAt(2 * 6 + 2));
        assertEquals("PP", board.substring(0, 2));
        assertEquals("Pepsi", game.currentplayer);
    }

    @Test
    public void afterThePlacementTheComputerMovesOneColaTokenToAnEmptyNeighbour() {
        // After each even count the person has finished a turn, so the 2000 ms wait lets the
        // computer place its two Cola tokens.
        while (game.countperpsi < 12) {
            drag(game, pepsiPile, firstEmptyAwayFromTheCentre());
            advance(game.countperpsi % 2 == 0 ? 2000 : 0);
        }
        assertEquals(12, game.countcola);
        assertEquals(View.INVISIBLE, game.findViewById(R.id.tvDragPlayer1).getVisibility());
        assertEquals("Cola", game.currentplayer);
        String before = board(game);
        assertEquals(24, count(before, 'C') + count(before, 'P'));

        advance(1000);
        String after = board(game);
        // from and to mark where a Cola token vanished and where one appeared. In the string, ±1
        // is the same row and ±6 the row above or below. The computer's move must therefore go
        // onto the centre from one of its four neighbours.
        int from = -1;
        int to = -1;
        for (int i = 0; i < before.length(); i++) {
            if (before.charAt(i) == 'C' && after.charAt(i) == '.') {
                from = i;
            }
            if (before.charAt(i) == '.' && after.charAt(i) == 'C') {
                to = i;
            }
        }
        assertEquals(12, count(after, 'C'));
        assertEquals(2 * 6 + 2, to);
        assertTrue(from == to - 1 || from == to + 1 || from == to - 6 || from == to + 6);
        advance(2000);
        assertEquals(View.GONE, game.colaLayout.getVisibility());
    }

    /** Pepsi keeps off the centre's neighbours, so Cola holds one of them at the end. */
    ImageView firstEmptyAwayFromTheCentre() {
        // Scans row by row and skips the centre, which is at distance 0. The first empty cell at
        // distance over 1 is returned at once; row 1, column 1, for example, is at distance 4. An
        // empty neighbour at distance 1 is only kept as a fallback, and null comes back when
        // nothing is empty.
        ImageView last = null;
        for (int row = 1; row <= 5; row++) {
            for (int column = 1; column <= 5; column++) {
                int distance = Math.abs(row - 3) + Math.abs(column - 3);
                if (cell(game, row, column).getDrawable() == null && distance > 0) {
                    if (distance > 1) {
                        return cell(game, row, column);
                    }
                    last = cell(game, row, column);
                }
            }
        }
        return last;
    }

    @Test
    public void aPepsiCaptureRemovesTheColaTokenAndLowersColasCount() {
        // Pepsi's move to row 1, column 1 removes the Cola token at row 1, column 2. Cola's other
        // token, at row 5, column 5, is left walled in by Pepsi.
        movementPhase(game, "Pepsi", ".CP..", "P....", ".....", "....P", "...PC");
        drag(game, cell(game, 2, 1), cell(game, 1, 1));
        assertEquals("P.P..\n.....\n.....\n....P\n...PC", board(game));
        assertEquals("11", game.colaText.getText().toString());
        assertEquals("Pepsi", game.currentplayer);
        // Cola has no move left, but the extra move is still Pepsi's.
        advance(2000);
        assertEquals("Pepsi", game.currentplayer);
    }

    @Test
    public void theLastPepsiTokenInColasTurnComesBackToItsPile() {
        game.countperpsi = 11;
        game.currentplayer = "Cola";
        drag(game, pepsiPile, cell(game, 1, 1));
        advance(7000);
        assertTrue(pepsiPile.isShown());
        assertEquals(11, game.countperpsi);
    }
}
