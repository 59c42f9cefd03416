package beyond.technology.sija;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.os.Looper;
import android.os.SystemClock;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

import java.time.Duration;

/**
 * Drives a game screen as a player does: a touch on a pile or a token starts the drag, and the
 * drag events that Android would send are sent to the cells. Boards are written as five rows of
 * C (Cola), P (Pepsi) and . (empty).
 */
class Play {

    static <T extends Activity> T start(Class<T> screen) {
        // Without media info MediaPlayer.create returns null and no capture can happen.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        return Robolectric.buildActivity(screen).setup().get();
    }

    static ImageView view(Activity activity, String name) {
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** Row and column from 1, as in the ids tvDrop11 .. tvDrop55. */
    static ImageView cell(Activity activity, int row, int column) {
        return view(activity, "tvDrop" + row + column);
    }

    /** The clip of the drag that a touch on from starts, or null when it starts none. */
    static ClipData touch(View from) {
        ShadowWindowManagerGlobal.clearLastDragClipData();
        from.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        return ShadowWindowManagerGlobal.getLastDragClipData();
    }

    /** Touches from and, if a drag starts, drops it on to; null for a release off the board. */
    static void drag(Activity activity, View from, View to) {
        ClipData clip = touch(from);
        if (clip == null) {
            return;
        }
        if (to != null) {
            to.dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENTERED, clip, from, false));
            to.dispatchDragEvent(event(DragEvent.ACTION_DROP, clip, from, false));
        }
        for (int row = 1; row <= 5; row++) {
            for (int column = 1; column <= 5; column++) {
                cell(activity, row, column).dispatchDragEvent(event(DragEvent.ACTION_DRAG_ENDED, clip, from, to != null));
            }
        }
        idle();
    }

    static DragEvent event(int action, ClipData clip, View from, boolean result) {
        return DragEventBuilder.newBuilder().setAction(action).setClipData(clip)
                .setClipDescription(clip.getDescription()).setLocalState(from).setResult(result).build();
    }

    static void setBoard(Activity activity, String... rows) {
        for (int row = 1; row <= 5; row++) {
            for (int column = 1; column <= 5; column++) {
                char token = rows[row - 1].charAt(column - 1);
                ImageView cell = cell(activity, row, column);
                if (token == '.') {
                    cell.setImageDrawable(null);
                } else {
                    cell.setImageResource(token == 'C' ? R.drawable.cola : R.drawable.pepsi);
                }
            }
        }
    }

    static String board(Activity activity) {
        StringBuilder rows = new StringBuilder();
        for (int row = 1; row <= 5; row++) {
            for (int column = 1; column <= 5; column++) {
                rows.append(token(activity, cell(activity, row, column)));
            }
            rows.append(row < 5 ? "\n" : "");
        }
        return rows.toString();
    }

    static char token(Activity activity, ImageView cell) {
        if (cell.getDrawable() == null) {
            return '.';
        }
        return cell.getDrawable().getConstantState() == activity.getDrawable(R.drawable.cola).getConstantState() ? 'C' : 'P';
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void advance(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
