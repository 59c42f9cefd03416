/*
 * Runs a two-player board game for Cola and Pepsi tokens on a 5x5 grid of ImageViews, played
 * entirely by drag and drop. Each side first drags 12 tokens from its pile onto empty cells, two
 * per turn, and the center cell is refused until both piles are used up. After that a token moves
 * one step left, right, up or down into an empty cell. A moved token that traps an opposing token
 * against another friendly token removes it and earns one more move with the same token. The touch
 * listeners start each drag and record the dragged view in droped; MyDragListener's ACTION_DROP
 * applies the rules, updates the shared counters and flags, and hands the turn over through
 * changedToggle, while a Handler runs an 8-second countdown after a capture.
 */
package beyond.technology.sija;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

/**
 * The activity is also the switch's listener. The board, counters and turn flags are plain fields
 * read and written by the inner listener classes and the Handler runnables, all on the main
 * thread, through views and Handlers created in onCreate.
 */
public class GestureDemoActivity extends Activity implements CompoundButton.OnCheckedChangeListener {

    private AdView adView;
    /**
     * Carries only the pile-hiding runnables; the turn timers use timer, so removing turn
     * callbacks never cancels these.
     */
    Handler handler;
    /**
     * Posted 7 s after Pepsi picks up its 12th pile token; swaps pepsiLayout for adLayout.
     */
    Runnable pepsiRunnable;
    /**
     * Posted 3 s after Cola picks up its 12th pile token; swaps colaLayout for switchLayout.
     */
    Runnable colaRunnable;

    /**
     * Capture sound, created in onCreate, started on each capture and released in onDestroy.
     */
    MediaPlayer mediaPlayer;

    /**
     * Board cells, row-major: tvDrop[i][j] is the view whose layout id ends in row i+1, column
     * j+1. A null drawable means an empty cell, and a token is recognized by comparing its
     * drawable's ConstantState with that of the cola or pepsi resource.
     */
    private ImageView[][] tvDrop = new ImageView[5][5];
    private ImageView tvDragPlayer1;
    private ImageView tvDragPlayer2;
    /**
     * Shows whose turn it is; it is disabled, and game code sets it only through changedToggle.
     */
    private Switch switchPlayer;
    ImageView currentPlayerImage;
    TextView colaText;
    TextView pepsiText;
    /**
     * The view last pressed to start a drag, either a pile or a board cell. Every onDrag call
     * reads it, and ACTION_DROP uses it to tell a pile placement from a board move and to clear
     * the source cell; it is null until the first touch.
     */
    ImageView droped;

    /**
     * Tokens each side has placed from its pile, counting up to 12; 12 on both sides ends
     * placement and turns on the movement rules.
     */
    int countcola=0;
    int countperpsi=0;

    /**
     * Pile placements by each side in the current turn; on reaching 2 the count resets to 0 and
     * the turn passes.
     */
    int colacurrent=0;
    int pepsicurrent=0;

    /**
     * Cells filled by a side's pile placements this turn. During placement a board token may be
     * dragged again only if it is one of these, and a placement from the other pile clears them.
     */
    ImageView firstcola;
    ImageView secondcola;
    ImageView firstpepsi;
    ImageView secondpepsi;
    /**
     * Cell of the token that just captured; while an extra move is pending, only a drag that
     * starts from this cell is accepted.
     */
    ImageView lasttoken;

    /**
     * Holds "Cola", "Pepsi", or is empty before the first turn change; while it is empty, the turn
     * checks in ACTION_DROP let either side drop.
     */
    String currentplayer="";

    /**
     * Tokens each side still has on the board, shown in pepsiText and colaText. Each capture takes
     * one away, and a value of 1 or less brings up CongratulationClass after a move.
     */
    int counterpepsi=12;
    int countercola=12;

    Handler timer;
    Runnable timerTask;
    Runnable timerChange;
    Runnable timerCounter;
    TextView counterText;
    /**
     * Seconds shown by the capture countdown; set back to 8 whenever the countdown is stopped or
     * restarted.
     */
    int counter=8;

    /**
     * Set when a side places its 12th token. The places that set them false run only while that
     * side's count is 11 or less.
     */
    boolean colafinish=false;
    boolean pepsifinished=false;
    /**
     * One-shot markers used when the second side finishes placement: that side gets the first
     * move, then both markers are cleared.
     */
    boolean pepsidone=false;
    boolean coladone=false;
    boolean firstTime=false;
    /**
     * Set by a capture: that side has the turn again, limited to moving lasttoken. Cleared by that
     * move or by timerTask.
     */
    boolean oneMoreCola=false;
    boolean oneMorePepsi=false;

    /**
     * Drawable resource of the token being dropped, taken from the clip label on each accepted
     * drop.
     */
    int type;

    LinearLayout pepsiLayout;
    LinearLayout colaLayout;
    LinearLayout adLayout;
    LinearLayout switchLayout;


    /**
     * Looks up the views, builds the timer and layout runnables, puts listeners on both piles and
     * all 25 cells, and starts the ad load.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature has to be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_gesture_demo);

        tvDragPlayer1 = (ImageView) findViewById(R.id.tvDragPlayer1);
        tvDragPlayer2 = (ImageView) findViewById(R.id.tvDragPlayer2);

        switchPlayer = (Switch) findViewById(R.id.switchPlayer);
        currentPlayerImage=(ImageView) findViewById(R.id.currentPlayer);
        switchPlayer.setOnCheckedChangeListener(this);
        // Disabled so the turn can only change from game code.
        switchPlayer.setEnabled(false);

        colaText = (TextView) findViewById(R.id.colaText);
        pepsiText=(TextView) findViewById(R.id.pepsiText);
        counterText=(TextView) findViewById(R.id.counterText);

       // Posted 8 s after a capture. If the capturer has not made its extra move by then, the turn
       // passes on; because the capture set currentplayer to the capturer, flipping it gives the
       // other side the turn.
       timerTask=new Runnable() {
            @Override
            public void run() {
                if (currentplayer.equals("Pepsi")){
                    currentplayer="Cola";
                    changedToggle(true);
                    counterText.setText("0:0");
                }else{
                    currentplayer="Pepsi";
                    changedToggle(false);
                    counterText.setText("0:0");
                }

                // Ends the extra-move window for both sides and stops the countdown.
                counter=8;
                oneMorePepsi=false;
                oneMoreCola=false;

                timer.removeCallbacks(timerTask);
                timer.removeCallbacks(timerCounter);
                lasttoken=null;

                // The capture may have left the side now to move with no move.
                if (!checkIfHasMove(currentplayer.equals("Cola") ? R.drawable.cola : R.drawable.pepsi)) {
                    showToast("No Move Player Will Change");
                    timer.postDelayed(timerChange, 2000);
                }
            }
        };


        // Posted 2 s after a "No Move" toast; passes the turn once more and leaves counter and the
        // extra-move flags as they are.
        timerChange=new Runnable() {
            @Override
            public void run() {
                if (currentplayer.equals("Pepsi")){
                    currentplayer="Cola";
                    changedToggle(true);
                }else {
                    currentplayer="Pepsi";
                    changedToggle(false);
                }
                timer.removeCallbacks(timerTask);
                timer.removeCallbacks(timerCounter);
                lasttoken=null;
            }
        };


        // Reposts itself every second, so it keeps running until removeCallbacks is called for it.
        // Its first run is immediate: from counter 8 it shows 0:7, then one less each second.
        timerCounter=new Runnable() {
            @Override
            public void run() {
                counter--;
                counterText.setText("0:"+counter);
                timer.postDelayed(this,1000);
            }
        };

        timer=new Handler();

        // Layout id suffix "rc" (row r, column c) fills tvDrop[r-1][c-1].
        tvDrop[0][0] = (ImageView) findViewById(R.id.tvDrop11);
        tvDrop[0][1] = (ImageView) findViewById(R.id.tvDrop12);
        tvDrop[0][2] = (ImageView) findViewById(R.id.tvDrop13);
        tvDrop[0][3] = (ImageView) findViewById(R.id.tvDrop14);
        tvDrop[0][4] = (ImageView) findViewById(R.id.tvDrop15);

        tvDrop[1][0] = (ImageView) findViewById(R.id.tvDrop21);
        tvDrop[1][1] = (ImageView) findViewById(R.id.tvDrop22);
        tvDrop[1][2] = (ImageView) findViewById(R.id.tvDrop23);
        tvDrop[1][3] = (ImageView) findViewById(R.id.tvDrop24);
        tvDrop[1][4] = (ImageView) findViewById(R.id.tvDrop25);

        tvDrop[2][0] = (ImageView) findViewById(R.id.tvDrop31);
        tvDrop[2][1] = (ImageView) findViewById(R.id.tvDrop32);
        tvDrop[2][2] = (ImageView) findViewById(R.id.tvDrop33);
        tvDrop[2][3] = (ImageView) findViewById(R.id.tvDrop34);
        tvDrop[2][4] = (ImageView) findViewById(R.id.tvDrop35);

        tvDrop[3][0] = (ImageView) findViewById(R.id.tvDrop41);
        tvDrop[3][1] = (ImageView) findViewById(R.id.tvDrop42);
        tvDrop[3][2] = (ImageView) findViewById(R.id.tvDrop43);
        tvDrop[3][3] = (ImageView) findViewById(R.id.tvDrop44);
        tvDrop[3][4] = (ImageView) findViewById(R.id.tvDrop45);

        tvDrop[4][0] = (ImageView) findViewById(R.id.tvDrop51);
        tvDrop[4][1] = (ImageView) findViewById(R.id.tvDrop52);
        tvDrop[4][2] = (ImageView) findViewById(R.id.tvDrop53);
        tvDrop[4][3] = (ImageView) findViewById(R.id.tvDrop54);
        tvDrop[4][4] = (ImageView) findViewById(R.id.tvDrop55);

        tvDragPlayer1.setOnTouchListener(new ColaTouchListener());
        tvDragPlayer2.setOnTouchListener(new PepsiTouchListener());

        // Every cell is both a drop target and a drag source; MyTouchListener refuses touches on
        // empty cells.
        for (int i=0;i<5; i++)
            for (int j=0 ; j<5 ; j++){
                tvDrop[i][j].setOnDragListener(new MyDragListener());
                tvDrop[i][j].setOnTouchListener(new MyTouchListener());
            }

        pepsiLayout=(LinearLayout)findViewById(R.id.viewLayout);
        colaLayout=(LinearLayout)findViewById(R.id.colaLayout);
        adLayout=(LinearLayout)findViewById(R.id.adLayout);
        adView = (AdView) findViewById(R.id.adView);
        switchLayout=(LinearLayout)findViewById(R.id.swichLayout);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        handler=new Handler();

        // Hides Pepsi's pile area once its last token is placed.
        pepsiRunnable=new Runnable() {
            @Override
            public void run() {
                pepsiLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
            }
        };

        colaRunnable=new Runnable() {
            @Override
            public void run() {
                colaLayout.setVisibility(View.GONE);
                switchLayout.setVisibility(View.VISIBLE);
            }
        };

        mediaPlayer=MediaPlayer.create(this,R.raw.open);
    }

    // Stops the countdown, which reposts itself, and frees the capture sound.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.removeCallbacks(timerCounter);
        if (mediaPlayer!=null) {
            mediaPlayer.release();
        }
    }

    /**
     * Replaces the default back action: super is not called, so the activity stays open and
     * DialogClass is shown on a transparent window background.
     */
    @Override
    public void onBackPressed() {
        DialogClass dialog =new DialogClass(this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
    }

    // shortcut to show toast message
    private void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }


    // shortcut to show Image toast message
    private void showImageToast(int image,int gravity,int y) {
        // Used to warn the side whose token was dragged out of turn; the caller picks the image,
        // the gravity and the y offset.
        LayoutInflater inflater = getLayoutInflater();

        // Calling the custom layout
        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toastLayout));

        // Set the image in imageview
        ImageView toastImage = (ImageView) layout.findViewById(R.id.toastImage);
        toastImage.setImageResource(image);

        // Define and show the toast message
        Toast toast = new Toast(getBaseContext());
        toast.setGravity(gravity, 0, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }


    /**
     * Maps the switch to the turn, with checked meaning Pepsi, the same mapping changedToggle
     * uses. changedToggle detaches this listener before it sets the switch, so turn changes made
     * by the game do not come through here.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        currentPlayerImage.setImageDrawable(null);

        if (isChecked) {
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.currentpepsi));
            currentplayer= "Pepsi";
        } else {
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.currentcola));
            currentplayer="Cola";
        }
    }

    /**
     * Applies the capture rule in one direction from the cell a token just moved into: far must
     * hold the same token as target, and near must be occupied by a token whose ConstantState is
     * not the target's. If near or far is empty, its null drawable throws, the catch swallows it,
     * and nothing happens. Example: Cola moves to [2][2] with Pepsi on [2][1] and Cola on [2][0];
     * the Pepsi token is removed, counterpepsi drops by one, and Cola moves again.
     */
    private void CheckNearFarImageViews(ImageView near,ImageView far,ImageView target){

        try {
            if (    far.getDrawable().getConstantState().equals(target.getDrawable().getConstantState())  &&
                    near.getDrawable().getConstantState() != (target.getDrawable().getConstantState())  ) {
                mediaPlayer.start();

                // Restarts the countdown from 8. Removing first keeps at most one timerTask and
                // one timerCounter pending, even when one move captures in several directions.
                timer.removeCallbacks(timerTask);
                timer.removeCallbacks(timerCounter);
                counter=8;

                // The near token decides who captured: a Pepsi token means Cola did. The capturer
                // gets currentplayer back, since ACTION_DROP had already passed the turn before
                // calling checkCaptures.
                if (near.getDrawable().getConstantState().equals(ContextCompat.getDrawable(this, R.drawable.pepsi).getConstantState())) {
                    lasttoken=target;
                    oneMoreCola = true;
                    currentplayer="Cola";
                    changedToggle(true);
                    counterpepsi--;
                    pepsiText.setText(counterpepsi + "");
                    timer.postDelayed(timerTask,8000);
                    timer.post(timerCounter);
                } else {
                   lasttoken=target;
                    oneMorePepsi = true;
                    countercola--;
                    colaText.setText(countercola + "");
                    currentplayer="Pepsi";
                    changedToggle(false);
                    timer.postDelayed(timerTask,8000);
                    timer.post(timerCounter);
                }
                // The trapped token is cleared last, so the drawable comparisons above still see
                // it.
                near.setImageDrawable(null);
            }
        }catch (Exception ex){  }
    }

    /**
     * The listener is detached so that setChecked does not run onCheckedChanged. Checked means
     * Pepsi and unchecked means Cola, so true gives Cola.
     */
    private void changedToggle(boolean cola) {
        switchPlayer.setOnCheckedChangeListener(null);
        switchPlayer.setChecked(!cola);
        if (!cola) {
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.currentpepsi));
        } else {
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.currentcola));
        }
        switchPlayer.setOnCheckedChangeListener(this);
    }

    /**
     * True if any cell holding the given token resource has an empty orthogonal neighbour. Empty
     * cells throw on getConstantState and are skipped by the catch, and the scan goes on after a
     * hit.
     */
    private boolean checkIfHasMove(int type){
        boolean result=false;
        for (int i=0;i<5;i++){
            for (int j=0;j<5;j++){
                try {
                    if (tvDrop[i][j].getDrawable().getConstantState().equals(ContextCompat.getDrawable(this,type).getConstantState())){
                        
                        if (hasEmptyNeighbour(i,j)){
                            result=true;
                        }

                    }
                }catch (Exception ex){
                }
            }
        }
        return result;
    }

    /**
     * Looks left, up, right and down. An index off the board throws
     * ArrayIndexOutOfBoundsException, which is caught, so edge cells just have fewer neighbours;
     * for [0][0], only [0][1] and [1][0] are checked.
     */
    private boolean  hasEmptyNeighbour(int i,int j){
        boolean result=false;

        try {
            if (tvDrop[i][j-1].getDrawable()==null){
                result=true;
            }
        }catch (Exception ex){}

        try {
            if (tvDrop[i-1][j].getDrawable()==null){
                result=true;
            }
        }catch (Exception ex){}

        try {
            if (tvDrop[i][j+1].getDrawable()==null){
                result=true;
            }
        }catch (Exception ex){}

        try {
            if (tvDrop[i+1][j].getDrawable()==null){
                result=true;
            }
        }catch (Exception ex){}

        return result;
    }

    /**
     * Finds target's position by identity, then tries left, up, right and down in that order
     * through CheckNearFarImageViews. The break leaves only the inner loop, and x and y keep the
     * matched position.
     */
    private ImageView[] checkCaptures(ImageView target){
        ImageView[] near=new ImageView[4];
        ImageView[] far=new ImageView[4];
        // count indexes near and far, and far[count++] advances it only after
        // CheckNearFarImageViews returns. A direction whose far cell is off the 5x5 board throws
        // first and uses no slot.
        int count=0,x=-1,y=-1;

        for (int i=0;i<5;i++){
            for (int j=0;j<5;j++){
                if (tvDrop[i][j]==target){
                    x=i;
                    y=j;
                    break;
                }
            }
        }

        // Left: near is one column over and far is two. A token in column 0 or 1 throws on an
        // index here, so this direction is skipped.
        try {
            near[count]=tvDrop[x][y-1];
            far[count]=tvDrop[x][y-2];
            CheckNearFarImageViews(near[count],far[count++],target);
        }catch (Exception ex){      }

        try {
            near[count]=tvDrop[x-1][y];
            far[count]=tvDrop[x-2][y];
            CheckNearFarImageViews(near[count],far[count++],target);
        }catch (Exception ex){      }

        try {
            near[count]=tvDrop[x][y+1];
            far[count]=tvDrop[x][y+2];
            CheckNearFarImageViews(near[count],far[count++],target);
        }catch (Exception ex){      }

        try {
            near[count]=tvDrop[x+1][y];
            far[count]=tvDrop[x+2][y];
            CheckNearFarImageViews(near[count],far[count++],target);
        }catch (Exception ex){      }

        return near;

    }


    /**
     * Uses the same search and direction order as checkCaptures and returns the empty orthogonal
     * neighbours of target. If target is not a board cell (a pile, or null before any touch), x
     * and y stay -1, every lookup throws, and the list is empty.
     */
    private ArrayList<ImageView> emptyNeighbours(ImageView target){
        ArrayList<ImageView> empty=new ArrayList<>();
        int x=-1,y=-1;

        for (int i=0;i<5;i++){
            for (int j=0;j<5;j++){
                if (tvDrop[i][j]==target){
                    x=i;
                    y=j;
                    break;
                }
            }
        }

        try {
            if (tvDrop[x][y-1].getDrawable()==null){
                empty.add(tvDrop[x][y-1]);
            }
        }catch (Exception ex){      }

        try {
           if (tvDrop[x-1][y].getDrawable()==null){
               empty.add(tvDrop[x-1][y]);
           }
        }catch (Exception ex){      }

        try {
            if (tvDrop[x][y+1].getDrawable()==null){
                empty.add(tvDrop[x][y+1]);
            }
        }catch (Exception ex){      }

        try {
            if (tvDrop[x+1][y].getDrawable()==null){
                empty.add(tvDrop[x+1][y]);
            }
        }catch (Exception ex){      }

       return empty;

    }


    /**
     * One instance per cell. Every cell gets the events of each drag, but ACTION_DROP reaches only
     * the cell under the finger, and that case holds all the game rules.
     */
    private class MyDragListener implements View.OnDragListener {
        /**
         * Highlight for a cell that would accept the token; normalShape is null, so setting it
         * clears the background.
         */
        Drawable enterShape = ContextCompat.getDrawable(GestureDemoActivity.this,R.drawable.shape_border_green);
        Drawable normalShape = null;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            ImageView dropTarget = (ImageView) v;

            // Worked out on every event: the empty neighbours of the dragged token, which are the
            // only legal targets once placement is over.
            ArrayList<ImageView> result=emptyNeighbours(droped);

            // Handles each of the expected events
            switch (event.getAction()) {

                case DragEvent.ACTION_DRAG_STARTED:
                    break;

                // Highlight preview only. During placement any empty cell except the center lights
                // up; after placement only the empty neighbours of the dragged token do, the
                // center included. Turn and token side are not checked here.
                case DragEvent.ACTION_DRAG_ENTERED:

                    if (dropTarget==tvDrop[2][2]){
                        if (countcola>=12){
                            if (countperpsi>=12){
                                for (ImageView i:result){
                                    try {
                                        if (i.getId()==dropTarget.getId()){
                                            dropTarget.setBackground(enterShape);
                                            break;
                                        }else{
                                            dropTarget.setBackground(normalShape);
                                        }
                                    }catch (Exception ex){}
                                }
                            }else{
                                v.setBackground(normalShape);
                            }
                        }else{
                            v.setBackground(normalShape);
                        }
                    }else{
                        if (dropTarget.getDrawable() == null) {
                            if (countcola>=12){
                                if (countperpsi>=12){
                                    for (ImageView i:result){
                                        try {
                                            if (i.getId()==dropTarget.getId()){
                                                dropTarget.setBackground(enterShape);
                                                break;
                                            }else{
                                                dropTarget.setBackground(normalShape);
                                            }
                                        }catch (Exception ex){}

                                    }
                                }else{
                                    v.setBackground(enterShape);
                                }
                            }else{
                                v.setBackground(enterShape);
                            }
                        } else {
                            v.setBackground(normalShape);
                        }
                    }

                    break;

                case DragEvent.ACTION_DRAG_EXITED:
                    v.setBackground(null);
                    break;

                // Sent to every cell when the drag ends. getResult is true whenever a cell's
                // ACTION_DROP returned true, which this listener always does, so a refused drop
                // also takes the first branch. The rest runs only when the token was let go
                // outside every cell.
                case DragEvent.ACTION_DRAG_ENDED:

                    if (event.getResult()) {
                        v.setBackground(normalShape);
                        break;
                    }

                    // The local state is the dragged view given to startDrag. Making it visible
                    // brings back a pile that was hidden for its 12th token, and cancelling the
                    // runnables keeps its layout on screen.
                    final View view = (View) event.getLocalState();

                    view.post(new Runnable() {
                        public void run() {
                            view.setVisibility(View.VISIBLE);
                        }
                    });

                    handler.removeCallbacks(pepsiRunnable);
                    handler.removeCallbacks(colaRunnable);
                    v.setBackground(normalShape);
                    break;

                // The checks run in order, and each refusal is a break out of the switch that
                // leaves the board unchanged; that is why refusals re-show the piles themselves.
                case DragEvent.ACTION_DROP:

                    if (dropTarget.getDrawable() != null) {
                        // Occupied cell: bring back the token piles that are not used up yet
                        if (countcola<=11){
                            tvDragPlayer1.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(colaRunnable);
                            colafinish=false;
                        }
                        if(countperpsi<=11){
                            tvDragPlayer2.setVisibility(View.VISIBLE);
                            pepsifinished=false;
                            handler.removeCallbacks(pepsiRunnable);
                        }
                    } else {

                        if (dropTarget.equals(tvDrop[2][2])) {
                            // The center cell stays empty while tokens are still being placed
                            if(countperpsi<=11){
                                tvDragPlayer2.setVisibility(View.VISIBLE);
                                pepsifinished=false;

                                handler.removeCallbacks(pepsiRunnable);

                                if (countcola<=11){
                                    tvDragPlayer1.setVisibility(View.VISIBLE);

                                    handler.removeCallbacks(colaRunnable);
                                    colafinish=false;
                                }
                                break;
                            }
                            // Reached only once Pepsi's pile is used up; the center is still
                            // refused until Cola's pile is too.
                            if (countcola<=11){
                                tvDragPlayer1.setVisibility(View.VISIBLE);

                                handler.removeCallbacks(colaRunnable);
                                colafinish=false;
                                break;
                            }
                        }

                        // After placement, a drop counts only on an empty orthogonal neighbour of
                        // the dragged token; ids are compared against the neighbour views in
                        // result.
                        boolean isNeighbour=false;
                        if (countcola>=12 && countperpsi>=12){
                            for (ImageView i:result){
                                try {
                                    if (i.getId()==dropTarget.getId()){
                                        isNeighbour=true;
                                        break;
                                    }
                                }catch (Exception ex){}
                            }
                            if (!isNeighbour){
                                break;
                            }
                        }

                        // Checking current Drag Type
                        ClipData clip = event.getClipData();
                        // The label set by the touch listeners decides the token: "Cola" gives
                        // cola, and anything else gives pepsi.
                        if (clip.getDescription().getLabel().toString().equals("Cola")) {
                            type=R.drawable.cola;
                        } else {
                            type=R.drawable.pepsi;
                        }

                        // Turn check, skipped while currentplayer is empty. A pending extra move
                        // accepts only a drag from lasttoken and uses it up. Dragging the other
                        // side's token shows that side's warning toast and re-shows its pile.
                        if (currentplayer.equals("Cola")){
                            if (oneMoreCola){
                                if (droped==lasttoken){
                                    oneMoreCola=false;
                                }else {
                                    break;
                                }
                            }
                            if (type==R.drawable.pepsi) {
                                showImageToast(R.drawable.colatoast,Gravity.TOP,0);
                                if (countperpsi<=11){
                                    tvDragPlayer2.setVisibility(View.VISIBLE);
                                    handler.removeCallbacks(pepsiRunnable);
                                }
                                break;
                            }
                        }else if (currentplayer.equals("Pepsi")){
                            if (oneMorePepsi){
                                if (droped==lasttoken){
                                    oneMorePepsi=false;
                                }else {
                                    break;
                                }
                            }
                            if (type==R.drawable.cola){
                                showImageToast(R.drawable.pepsitoast,Gravity.BOTTOM,35);
                                if (countcola<=11){
                                    tvDragPlayer1.setVisibility(View.VISIBLE);
                                    handler.removeCallbacks(colaRunnable);
                                }
                                break;
                            }
                        }




                        // The drop is accepted from here on, so any running capture countdown is
                        // stopped.
                        timer.removeCallbacks(timerTask);
                        timer.removeCallbacks(timerCounter);


                        if (type==R.drawable.pepsi) {

                            // Pile placement: count it and remember the cell so it can be moved
                            // again this turn; the 12th token ends Pepsi's placement.
                            if (droped.getId()==R.id.tvDragPlayer2){
                                // Cola's tokens from its last turn can no longer be moved.
                                firstcola=null;
                                secondcola=null;
                                countperpsi++;
                                pepsicurrent++;

                                if (pepsicurrent==1){
                                    firstpepsi=dropTarget;
                                }else if(pepsicurrent==2) {
                                    secondpepsi=dropTarget;
                                }
                                if (countperpsi==12){
                                    pepsifinished=true;
                                    pepsidone=true;
                                }
                            }else {
                                // A Pepsi token already on the board may move only after Pepsi's
                                // placement, or if it is one of this turn's pile tokens; any other
                                // drag is refused.
                                if (pepsifinished){  }else if (droped==firstpepsi){    }
                                else if (droped==secondpepsi){    }
                                else{
                                    break;
                                }
                            }
                            // Turn hand-off. After placement every accepted Pepsi move passes to
                            // Cola; during placement the second pile token does. Example: Pepsi
                            // places tokens 11 and 12 after Cola has finished. The first two
                            // checks give Cola the turn, then the coladone check gives it back to
                            // Pepsi and clears both markers, so the side that finishes placement
                            // last moves first.
                            if (colafinish && pepsifinished){
                                currentplayer="Cola";
                                changedToggle(true);
                            }
                            if (pepsicurrent>=2){
                                pepsicurrent=0;
                                currentplayer="Cola";
                                changedToggle(true);
                            }

                            if (countperpsi==12&&coladone){
                               currentplayer="Pepsi";
                                changedToggle(false);
                                coladone=false;
                                pepsidone=false;
                            }

                        }else {
                            // Same rules as the Pepsi branch above, with the sides swapped.
                            if (droped.getId()==R.id.tvDragPlayer1){
                                firstpepsi=null;
                                secondpepsi=null;
                                colacurrent++;
                                countcola++;

                                if (colacurrent==1){
                                    firstcola=dropTarget;
                                }else if(colacurrent==2) {
                                    secondcola=dropTarget;
                                }
                                if (countcola==12){
                                    colafinish=true;
                                    coladone=true;
                                }
                            }else{
                                if (colafinish){
                                }else if (droped==firstcola){
                                }else if (droped==secondcola){
                                }else{
                                    break;
                                }
                            }
                            if (colafinish && pepsifinished){
                                currentplayer="Pepsi";
                                changedToggle(false);
                            }
                            if (colacurrent>=2){
                                colacurrent=0;
                                currentplayer="Pepsi";
                                changedToggle(false);
                            }
                            if(countcola==12&&pepsidone){
                                currentplayer="Cola";
                                changedToggle(true);
                                pepsidone=false;
                                coladone=false;
                            }
                        }
                        // Puts the token down. currentplayer has already changed, and a capture
                        // may change it back.
                        dropTarget.setImageResource(type);

                        // A pile drop leaves the pile as it is; a board move empties the source
                        // cell.
                        if (droped.getId() == R.id.tvDragPlayer1 || droped.getId() == R.id.tvDragPlayer2) {

                        }else {

                            // Read before the source cell is cleared; it tells the no-move check
                            // below which side just moved.
                            Drawable.ConstantState movedType = droped.getDrawable().getConstantState();

                            droped.setImageDrawable(null);
                            droped.setBackground(normalShape);

                            if (colafinish && pepsifinished) {
                                // Captures are checked only once both sides have placed all their
                                // tokens.
                                checkCaptures(dropTarget);

                                // After a Pepsi move that passed the turn (no capture), Cola needs at
                                // least one token next to an empty cell, and the reverse after a
                                // Cola move. If there is none, timerChange flips the turn once more
                                // after 2 seconds.
                                if (ContextCompat.getDrawable(GestureDemoActivity.this, R.drawable.pepsi).getConstantState().equals(movedType)) {
                                    if (currentplayer.equals("Cola") && !checkIfHasMove(R.drawable.cola)) {
                                        showToast("No Move Player Will Change");
                                        timer.postDelayed(timerChange, 2000);
                                        timer.removeCallbacks(timerTask);
                                        timer.removeCallbacks(timerCounter);
                                        counter = 8;
                                    }
                                } else if (currentplayer.equals("Pepsi") && !checkIfHasMove(R.drawable.pepsi)) {
                                    showToast("No Move Player Will Change");
                                    timer.postDelayed(timerChange, 2000);
                                    timer.removeCallbacks(timerTask);
                                    timer.removeCallbacks(timerCounter);
                                    counter = 8;
                                }

                                // A side with one token or fewer left ends the game with a dialog
                                // that back and outside touches cannot dismiss; Cola's count
                                // passes "2" and Pepsi's passes "1".
                                if (countercola <= 1) {
                                    CongratulationClass dialog =new CongratulationClass(GestureDemoActivity.this,"2");
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }

                                if (counterpepsi <= 1) {
                                    CongratulationClass dialog =new CongratulationClass(GestureDemoActivity.this,"1");
                                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                                    dialog.setCancelable(false);
                                    dialog.setCanceledOnTouchOutside(false);
                                    dialog.show();
                                }
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
            // Returning true for every event keeps this cell receiving the later events of the
            // drag and marks every ACTION_DROP as handled.
            return true;
        }
    }

    /**
     * Starts dragging a board token when the finger goes down. The drag's local state is the cell
     * itself, and droped records it for ACTION_DROP.
     */
    private final class MyTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            try {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    droped=(ImageView)view;
                    //stuff to do when ImageView is touched
                    ClipData data;

                    // An empty cell has a null drawable, so this line throws and the catch returns
                    // false, which means empty cells cannot be dragged. Any token that is not cola
                    // is labelled Pepsi.
                    if (droped.getDrawable().getConstantState().equals(ContextCompat.getDrawable(GestureDemoActivity.this,R.drawable.cola).getConstantState())){
                        data = ClipData.newPlainText("Cola", ""+view.getId());
                        // The extra item repeats the id; ACTION_DROP reads only the label.
                        ClipData.Item i=new ClipData.Item(""+view.getId());
                        data.addItem(i);
                    }else{
                        data = ClipData.newPlainText("Pepsi", ""+view.getId());
                        ClipData.Item i=new ClipData.Item(""+view.getId());
                        data.addItem(i);
                    }

                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    view.startDrag(data, shadowBuilder, view, 0);

                    return true;
                } else {
                    return false;
                }
            }catch (Exception ex){
                return false;

            }
        }
    }


    /**
     * Starts a drag from Cola's pile. With 11 already placed, the pile hides at once, and
     * colaRunnable swaps in switchLayout after 3 s unless a refused drop or ACTION_DRAG_ENDED
     * cancels it first.
     */
    private final class ColaTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                droped=(ImageView)view;
                //stuff to do when ImageView is touched
                try{
                    ClipData data = ClipData.newPlainText("Cola", ""+view.getId());

                    if (droped.getId()==tvDragPlayer1.getId()){
                        if (countcola==11){
                            tvDragPlayer1.setVisibility(View.INVISIBLE);
                            handler.postDelayed(colaRunnable, 3000);
                        }
                    }
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    view.startDrag(data, shadowBuilder, view, 0);

                    return true;
                }catch (Exception ex){
                    // A failure here starts no drag.
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Same as ColaTouchListener for Pepsi's pile, except the delayed swap waits 7 s and shows
     * adLayout.
     */
    private final class PepsiTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                droped=(ImageView)view;
                //stuff to do when ImageView is touched

                try {
                    ClipData data = ClipData.newPlainText("Pepsi", ""+view.getId());
                    if (droped.getId()==tvDragPlayer2.getId()){
                        if (countperpsi==11){
                            tvDragPlayer2.setVisibility(View.INVISIBLE);
                            handler.postDelayed(pepsiRunnable, 7000);
                        }
                    }
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);

                    view.startDrag(data, shadowBuilder, view, 0);

                    return true;
                }catch (Exception ex){
                    return false;
                }

            } else {
                return false;
            }
        }
    }
}
