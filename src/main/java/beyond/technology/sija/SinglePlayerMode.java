/*
 * Runs a two-sided board game on a 5x5 grid of image cells: tokens are dragged by hand, and a
 * computer plays the Cola side. Each side first places 12 tokens, two per turn, on any empty cell
 * but the centre, then moves one token per turn to an empty orthogonal neighbour. A move that
 * leaves an enemy token between the mover and a friendly token two cells away removes that token
 * and gives the mover one more move with the same token, within an 8-second countdown. Touch
 * listeners start drags and record the source in droped, and the drag listener sends every drop
 * through dropToken, which applies the placement, turn and capture rules. changedToggle records
 * each change of turn on a disabled switch and schedules the computer's move through makeMove.
 * Turn state lives in shared fields (currentplayer, the placement counters, the extra-move flags
 * and lasttoken), and two Handlers run the area swaps and turn timers.
 */
package beyond.technology.sija;

import android.app.Activity;
import android.content.ClipData;
import android.graphics.Color;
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
import java.util.Random;

/**
 * Implements the switch listener so that onCheckedChanged keeps currentplayer in step with the
 * switch; changedToggle detaches it while it sets the switch in code.
 */
public class SinglePlayerMode extends Activity implements Switch.OnCheckedChangeListener{

    /**
     * droped is the view a drag started from, either a pile or a board cell; it is set on
     * touch-down or by the computer's move and read by dropToken and the drag listener, so a later
     * touch replaces it.
     */
    private ImageView tvDragPlayer1, tvDragPlayer2, droped ;
    /**
     * Board cells are indexed [row][column]; a cell is empty when its drawable is null, and its
     * owner is found by comparing its ConstantState with that of the cola or pepsi drawable.
     */
    private ImageView[][] tvDrop = new ImageView[5][5];
    /**
     * countcola and countperpsi count the tokens taken from each pile, so 11 or less means that
     * side is still placing; colacurrent and pepsicurrent count the placements in the current turn
     * and pass the turn when they reach 2.
     */
    int type, countcola=0,countperpsi=0, colacurrent =0, pepsicurrent=0;
    String currentplayer="";
    private Switch switchPlayer;
    ImageView firstcola, secondcola;
    ImageView firstpepsi, secondpepsi, lasttoken;
    ImageView currentPlayerImage;
    /**
     * countercola and counterpepsi start at 12 and lose one for each captured token; a side whose
     * count falls to 1 or below ends the game with a dialog. counter holds the seconds left on the
     * extra-move countdown.
     */
    int counterpepsi = 12, countercola=12, counter=8;
    TextView colaText, pepsiText, counterText;
    Handler handler;
    Runnable pepsiRunnable, colaRunnable, timerTask, timerChange, timerCounter, computerMove;
    Random random = new Random();
    /**
     * colafinish and pepsifinished become true when a side places its 12th token, and both true
     * marks the move phase; coladone and pepsidone let the side that places the very last token
     * keep the turn for the first move.
     */
    boolean colafinish = false, pepsifinished = false, pepsidone = false, coladone = false, firstTime = false;
    /**
     * Set after a capture: the capturing side may then move only lasttoken, the token that
     * captured.
     */
    boolean oneMoreCola= false, oneMorePepsi =false;
    LinearLayout colaLayout, pepsiLayout, adLayout, switchLayout;
    private AdView adView;
    MediaPlayer mediaPlayer;
    /**
     * timer runs the turn countdown runnables and handler runs the area swaps and the computer's
     * move, so removing callbacks from one never touches the other.
     */
    Handler timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_gesture_demo);

        //initialize drag items and drop items.
        tvDragPlayer1 = (ImageView) findViewById(R.id.tvDragPlayer1) ;
        tvDragPlayer2 = (ImageView) findViewById(R.id.tvDragPlayer2) ;
        switchPlayer = (Switch) findViewById(R.id.switchPlayer);
        currentPlayerImage= (ImageView) findViewById(R.id.currentPlayer);
        // The switch only shows whose turn it is; it is disabled so that turns can't be changed by
        // hand, and changedToggle drives it.
        switchPlayer.setOnCheckedChangeListener(this);
        switchPlayer.setEnabled(false);

        colaText = (TextView) findViewById(R.id.colaText);
        pepsiText= (TextView) findViewById(R.id.pepsiText);
counterText = (TextView) findViewById(R.id.counterText);
        // Runs 8 seconds after a capture if no move has been completed by then: it passes the
        // turn, clears both extra-move flags and lasttoken, and stops the countdown.
        timerTask = new Runnable() {
            @Override
            public void run()
            {
                if(currentplayer.equals("Pepsi")){
                    currentplayer ="Cola";
                    changedToggle(true);
                    counterText.setText("0:0");
                }else{
                    currentplayer="Pepsi";
                    changedToggle(false);
                    counterText.setText("0:0");
                }
                counter=8;
                oneMorePepsi = false;
                oneMoreCola = false;
                timer.removeCallbacks(timerTask);
                // The countdown reposts itself every second, so it has to be removed here
                // explicitly.
                timer.removeCallbacks(timerCounter);
                lasttoken = null;

                // The capture may have left the side now to move with no move.
                if(!checkIfHasMove(currentplayer.equals("Cola") ? R.drawable.cola : R.drawable.pepsi)){
                    showToast("No Move Player Will Change");
                    timer.postDelayed(timerChange, 2000);
                }
            }
        };

        // Passes the turn when the side to move has no legal move; unlike timerTask, it leaves
        // counter, counterText and the extra-move flags as they are.
        timerChange= new Runnable() {
            @Override
            public void run()
            {
                if(currentplayer.equals("Pepsi")){
                    currentplayer ="Cola";
                    changedToggle(true);
                }else{
                    currentplayer="Pepsi";
                    changedToggle(false);
                }
                timer.removeCallbacks(timerTask);
                timer.removeCallbacks(timerCounter);
                lasttoken = null;
            }
        };

        // Ticks the countdown shown after a capture: posted at once with counter at 8, it shows
        // 0:7, then one less each second until timerTask or a move removes it.
        timerCounter = new Runnable() {
            @Override
            public void run(){
                counter-=1;
                counterText.setText("0:"+counter);
                timer.postDelayed(this, 1000);
            }
        };

        timer=  new Handler();

        //initialize drop items.
        tvDrop[0][0] = (ImageView) findViewById(R.id.tvDrop11);
        tvDrop[0][1] = (ImageView) findViewById(R.id.tvDrop12);
        tvDrop[0][2] = (ImageView) findViewById(R.id.tvDrop13) ;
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

        //set listeners for drag elements.
        tvDragPlayer1.setOnTouchListener(new ColaTouchListener());
        tvDragPlayer2.setOnTouchListener(new PepsiTouchListener());
        for(int i =0;i<5;i++){
            for(int j =0;j<5;j++){
                tvDrop[i][j].setOnDragListener(new MyDragListener());
                tvDrop[i][j].setOnTouchListener(new MyTouchListener());
            }
        }



        pepsiLayout = (LinearLayout) findViewById(R.id.viewLayout);
        colaLayout = (LinearLayout) findViewById(R.id.colaLayout);
        adLayout= (LinearLayout) findViewById(R.id.adLayout);
        adView = (AdView) findViewById(R.id.adView);
        switchLayout = (LinearLayout) findViewById(R.id.swichLayout);
        // Loads a banner into the ad view with a default request.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);



        //Runnables that swap layouts after a delay.
        handler = new Handler();
        // pepsiRunnable and colaRunnable hide a side's pile area once its last token has been
        // dragged out, swapping in the ad or the switch; the drag code cancels them if that last
        // token isn't placed.
        pepsiRunnable = new Runnable()
        {
            @Override
            public void run() {


                pepsiLayout.setVisibility(View.GONE);
                adLayout.setVisibility(View.VISIBLE);
            }
        };

        colaRunnable = new Runnable()
        {
            @Override
            public void run() {
                colaLayout.setVisibility(View.GONE);
                switchLayout.setVisibility(View.VISIBLE);

            }
        };

        // The computer's turn as Cola: one placement or one move, picked at random among the legal
        // ones and made through the drop rules, as a person's drag would be.
        computerMove = new Runnable() {
            @Override
            public void run() {
                // The move runs a second after it was posted; if a timeout or a person's drop has
                // passed the turn since then, nothing is done.
                if (!currentplayer.equals("Cola")) {
                    return;
                }
                // Each entry is {from, to}: from the pile to an empty cell other than the centre
                // while Cola still has tokens to place, then from a Cola token (only lasttoken
                // after a capture) to an empty neighbour.
                ArrayList<ImageView[]> moves = new ArrayList<>();
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        ImageView cell = tvDrop[i][j];
                        // While countcola is 11 or less only placements are listed, so the
                        // computer never moves a board token before its 12th placement.
                        if (countcola <= 11) {
                            if (cell.getDrawable() == null && cell != tvDrop[2][2]) {
                                moves.add(new ImageView[]{tvDragPlayer1, cell});
                            }
                        } else if (cell.getDrawable() != null
                                && cell.getDrawable().getConstantState().equals(ContextCompat.getDrawable(SinglePlayerMode.this, R.drawable.cola).getConstantState())
                                && (!oneMoreCola || cell == lasttoken)) {
                            for (ImageView empty : emptyNeighbours(cell)) {
                                moves.add(new ImageView[]{cell, empty});
                            }
                        }
                    }
                }
                // No legal move: after a capture the timeout passes the turn, otherwise the
                // no-move rule already did.
                if (moves.isEmpty()) {
                    return;
                }
                // Picks uniformly among the listed moves; for example, with 7 entries each one has
                // a 1 in 7 chance.
                ImageView[] move = moves.get(random.nextInt(moves.size()));
                // dropToken reads the source from droped, so it is set before the call, just as a
                // touch-down would set it.
                droped = move[0];
                // As when a person picks up the last Cola token.
                if (droped == tvDragPlayer1 && countcola == 11) {
                    tvDragPlayer1.setVisibility(View.INVISIBLE);
                    handler.postDelayed(colaRunnable, 3000);
                }
                // A new listener is used only for its dropToken, which also passes the turn and
                // checks captures.
                new MyDragListener().dropToken(move[1], "Cola");
                // Two placements a turn: the turn is still Cola's after the first.
                if (countcola <= 11 && currentplayer.equals("Cola")) {
                    // For example, with countcola at 4 the first drop makes it 5 and colacurrent
                    // 1, so the turn stays with Cola and another move is posted; the second drop
                    // makes colacurrent 2 and passes the turn, so no further move is posted.
                    makeMove();
                }
            }
        };
        mediaPlayer = MediaPlayer.create(this,R.raw.open);

    }

    // Stops the countdown, which reposts itself, and frees the capture sound.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.removeCallbacks(timerCounter);
        if(mediaPlayer != null) {
            mediaPlayer.release();
        }
    }

    //To show dialog on the back press.
    @Override
    public void onBackPressed(){

        // super is not called, so the back key doesn't by itself finish the activity; the dialog
        // is shown instead, on a transparent window background.
        DialogClass dialog = new DialogClass(SinglePlayerMode.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    private void showToast(String s) {
        Toast.makeText(SinglePlayerMode.this,s,Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a toast whose view is the toast_layout image set to resource id, placed by gravity
     * with vertical offset y; dropToken uses it to flag a token dragged out of turn.
     */
    private void showImageToast(int id, int gravity, int y){
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast_layout,
                (ViewGroup) findViewById(R.id.toastLayout));

        ImageView image = (ImageView) layout.findViewById(R.id.toastImage);
        image.setImageResource(id);

        Toast toast = new Toast(getBaseContext());
        toast.setGravity(gravity, 0, y);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();
    }

    /**
     * The computer plays Cola. It is called whenever the turn passes to Cola, even in the middle
     * of a drop, so its move is posted and made only if the turn is still Cola's a second later.
     */
    private void makeMove() {
        handler.removeCallbacks(computerMove);
        handler.postDelayed(computerMove, 1000);
    }


    /**
     * Checked maps to Pepsi and unchecked to Cola, the same mapping changedToggle uses when it
     * calls setChecked(!cola).
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

        currentPlayerImage.setImageDrawable(null);
        if(isChecked){
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(SinglePlayerMode.this,R.drawable.currentpepsi));
            currentplayer ="Pepsi";
        }else{
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(SinglePlayerMode.this,R.drawable.currentcola));
            currentplayer="Cola";
        }

    }



    /**
     * Starts a drag from the Cola pile with the clip label "Cola", which dropToken reads to decide
     * the token type.
     */
    private final class ColaTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                droped = (ImageView) view;
                try {

                    ClipData data = ClipData.newPlainText("Cola", "" + view.getId());
                    // Picking up the last token (11 already placed) hides the pile at once and
                    // schedules the Cola area swap for 3 s later; a drop outside the board or onto
                    // an occupied cell shows the pile again and cancels the swap.
                    if (droped.getId() == tvDragPlayer1.getId() && countcola == 11) {
                        tvDragPlayer1.setVisibility(View.INVISIBLE);
                        handler.postDelayed(colaRunnable, 3000);
                    }
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    // The dragged view itself is passed as local state, which ACTION_DRAG_ENDED
                    // uses to make it visible again.
                    view.startDrag(data, shadowBuilder, view, 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }

            } else {
                return false;
            }
        }
    }


    private final class PepsiTouchListener implements View.OnTouchListener {
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                droped = (ImageView) view;
                try {
                    ClipData data = ClipData.newPlainText("Pepsi", "" + view.getId());

                    // Same as Cola's last token, but with pepsiRunnable and a 7000 ms delay.
                    if (droped.getId() == tvDragPlayer2.getId() && countperpsi == 11) {
                        tvDragPlayer2.setVisibility(View.INVISIBLE);
                        handler.postDelayed(pepsiRunnable, 7000);
                    }
                    View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                    view.startDrag(data, shadowBuilder, view, 0);
                    return true;
                } catch (Exception e) {
                    return false;
                }

            } else {
                return false;
            }
        }
    }

    /**
     * Lets a token on the board be dragged; the label follows the token's drawable, so the drop is
     * treated as a move by that side.
     */
    private final class MyTouchListener implements View.OnTouchListener{

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if(motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                droped = (ImageView) view;
                try {

                ClipData data;

                // An empty cell has a null drawable, so this throws, the catch returns false and
                // no drag starts.
                if (droped.getDrawable().getConstantState().equals(ContextCompat.getDrawable(SinglePlayerMode.this, R.drawable.cola).getConstantState())) {
                    data = ClipData.newPlainText("Cola", "" + view.getId());
                    ClipData.Item i = new ClipData.Item("" + view.getId());
                    data.addItem(i);

                } else {
                    // Any drawable other than cola is labelled Pepsi.
                    data = ClipData.newPlainText("Pepsi", "" + view.getId());
                    ClipData.Item i = new ClipData.Item("" + view.getId());
                    data.addItem(i);
                }
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(view);
                view.startDrag(data, shadowBuilder,view,0);
                return true;
                }catch (Exception e){
                    return false;
                }
            }else{
                return false;
            }
        }

    }

    //This is our drag listener.
    private class MyDragListener implements View.OnDragListener{

        /**
         * Each cell gets its own listener object and therefore its own highlight drawable;
         * normalShape is null, so setting it clears the background.
         */
        Drawable enterShape = ContextCompat.getDrawable(SinglePlayerMode.this, R.drawable.shape_border_green); //when dragged view is entered.
        Drawable normalShape = null;

        @Override
        public boolean onDrag(View v, DragEvent event) {
            //checks the dragged view
            ImageView dropTarget = (ImageView) v ;
            // Recomputed on every event; it is empty for a pile source because droped is then not
            // a board cell.
            ArrayList<ImageView> result = emptyNeighbours(droped);

            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_STARTED:

                    break;
                case DragEvent.ACTION_DRAG_ENTERED:


                    // The centre is never highlighted while either side is still placing; after
                    // that, it is highlighted only if it is an empty neighbour of the source.
                    if (dropTarget == tvDrop[2][2]) {

                        if (countcola <= 11) {
                            v.setBackground(normalShape);
                        }else if(countperpsi <= 11){
                            v.setBackground(normalShape);
                        }else {

                            // The cell ends up highlighted only if it appears among the source's
                            // empty neighbours; until a match is found, each pass clears it.
                            for (ImageView i : result) {
                                try {
                                    if (i.getId() == dropTarget.getId()) {
                                        dropTarget.setBackground(enterShape);
                                        break;
                                    } else {
                                        dropTarget.setBackground(normalShape);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    } else {
                        // Occupied cells are never highlighted; during placement every empty cell
                        // other than the centre is.
                        if(dropTarget.getDrawable()!= null){
                            v.setBackground(normalShape);
                        }else if (countcola <= 11) {
                            v.setBackground(enterShape);

                        } else if (countperpsi <= 11) {
                            v.setBackground(enterShape);
                        } else {
                            for (ImageView i : result) {
                                try {
                                    if (i.getId() == dropTarget.getId()) {
                                        dropTarget.setBackground(enterShape);
                                        break;
                                    } else {
                                        dropTarget.setBackground(normalShape);
                                    }
                                } catch (Exception e) {

                                }
                            }
                        }
                    }
                    break;

                case DragEvent.ACTION_DRAG_EXITED:

                    v.setBackground(null);

                    break;
                case DragEvent.ACTION_DROP:
                    // The clip label, Cola or Pepsi, set by the touch listener, tells dropToken
                    // which side's token was dropped.
                    dropToken(dropTarget, event.getClipData().getDescription().getLabel().toString());
                    break;
                case DragEvent.ACTION_DRAG_ENDED:

                    // onDrag returns true for every event, so the result is false only when the
                    // drag was released away from every cell; the dragged view is then shown again
                    // and both pending area swaps are cancelled.
                    if(!event.getResult()){
                        final View draggedView = (View) event.getLocalState();
                        draggedView.post(new Runnable() {
                            @Override
                            public void run() {
                                draggedView.setVisibility(View.VISIBLE);
                            }
                        });
                        handler.removeCallbacks(pepsiRunnable);
                        handler.removeCallbacks(colaRunnable);
                        v.setBackground(normalShape);
                    }else{
                        v.setBackground(normalShape);
                    }

                default:
                    break;
            }

            return true;
        }

        /**
         * The drop rules for a token labelled "Cola" or "Pepsi", dragged from droped onto
         * dropTarget. ACTION_DROP passes the clip's label; the computer's move sets droped to the
         * pile or cell it moves from.
         */
        void dropToken(ImageView dropTarget, String label) {
            // Holds the source's empty neighbours; it is empty when the source is a pile.
            ArrayList<ImageView> result = emptyNeighbours(droped);

            // Drops on an occupied cell are refused; each pile still in use is made visible again
            // and its area swap cancelled, which undoes the hiding done for a last token.
            if (dropTarget.getDrawable() != null) {
                if(countcola<=11) {
                    tvDragPlayer1.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(colaRunnable);
                    colafinish = false;
                }
                    if(countperpsi<=11) {

                    tvDragPlayer2.setVisibility(View.VISIBLE);
                    pepsifinished = false;
                    handler.removeCallbacks(pepsiRunnable);
                }

            }else if(dropTarget.equals(tvDrop[2][2]) && (countperpsi <= 11 || countcola <= 11)){
                if(countperpsi<= 11){
                    tvDragPlayer2.setVisibility(View.VISIBLE);
                    pepsifinished = false;
                    handler.removeCallbacks(pepsiRunnable);
                    if(countcola<= 11) {
                        tvDragPlayer1.setVisibility(View.VISIBLE);
                        handler.removeCallbacks(colaRunnable);
                        colafinish = false;
                    }
                }else if(countcola <= 11) {
                    tvDragPlayer1.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(colaRunnable);
                    colafinish = false;

                }
            }else {
                boolean isNeighbour = false;

                // Once both sides have placed all 12, a move must go to an empty orthogonal
                // neighbour of its source; during placement there is no such limit.
                if (countcola >= 12 && countperpsi >= 12) {
                    for (ImageView i : result) {
                        try {
                            if (i.getId() == dropTarget.getId()) {
                                isNeighbour = true;
                                break;
                            }
                        } catch (Exception e) {

                        }
                    }

                    if (!isNeighbour)
                        return;
                }

                if(label.equals("Cola")){
                    type = R.drawable.cola;
                }else{
                    type = R.drawable.pepsi;
                }

                // Turn checks: during an extra move only lasttoken may move, and a token of the
                // other side is refused with an image toast. While currentplayer is still empty
                // neither branch runs, so either side may drop.
                if(currentplayer.equals("Cola") ){
                    if(oneMoreCola){
                        // Moving lasttoken uses up the extra move; any other source is refused,
                        // and the flag stays set until the timeout.
                        if(droped == lasttoken){
                            oneMoreCola = false;
                        }else{
                            return;
                        }
                    }
                    if(type == R.drawable.pepsi){
                        showImageToast(R.drawable.colatoast,Gravity.TOP,0);
                        if(countperpsi<=11) {
                            tvDragPlayer2.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(pepsiRunnable);
                        }
                        return;
                    }
                }else if(currentplayer.equals("Pepsi")){
                    if(oneMorePepsi){
                        if(droped== lasttoken){
                            oneMorePepsi = false;
                        }else{
                            return;
                        }
                    }
                    if(type == R.drawable.cola){
                        showImageToast(R.drawable.pepsitoast,Gravity.BOTTOM,35);
                        if(countcola<=11) {
                            tvDragPlayer1.setVisibility(View.VISIBLE);
                            handler.removeCallbacks(colaRunnable);
                        }
                        return;
                    }
                }


                // Stops any running capture countdown before the move is applied.
                timer.removeCallbacks(timerTask);
                timer.removeCallbacks(timerCounter);

                if (type == R.drawable.pepsi) {
                    //for first two times it can be move anywhere.
                    if (droped.getId() == R.id.tvDragPlayer2) {
                        firstcola = null;
                        secondcola = null;
                        countperpsi++;
                        pepsicurrent++;
                        if (pepsicurrent == 1)
                            firstpepsi = dropTarget;
                        else if (pepsicurrent == 2)
                            secondpepsi = dropTarget;

                        if (countperpsi == 12) {
                            pepsifinished = true;
                            pepsidone = true;
                        }
                    } else if (pepsifinished || droped == firstpepsi || droped == secondpepsi) {

                    } else {
                        return;
                    }


                    // The order of the three turn rules matters. The move-phase pass comes first,
                    // the pair-complete pass second and the last-placement rule last; computerMove
                    // checks currentplayer when it runs, so a Cola hand-over that is reversed here
                    // leaves the computer idle.
                    if (colafinish && pepsifinished) {
                        currentplayer = "Cola";
                        changedToggle(true);
                    }

                    // Two placements end Pepsi's turn; board moves never raise pepsicurrent, so in
                    // the move phase the pass above is the one that applies.
                    if (pepsicurrent >= 2) {
                        pepsicurrent = 0;
                        currentplayer = "Cola";
                        changedToggle(true);
                    }

                    // Example: Cola finishes first, so coladone is set; when Pepsi places its 12th
                    // token, the rules above pass the turn to Cola, and this rule hands it back to
                    // Pepsi for the first move.
                    if (countperpsi == 12 && coladone) {
                        currentplayer = "Pepsi";
                        changedToggle(false);
                        coladone = false;
                        pepsidone = false;
                    }
                }else{

                    //for first two times it can be move anywhere
                    if(droped.getId() == R.id.tvDragPlayer1){
                        firstpepsi = null;
                        secondpepsi = null;
                        colacurrent++;
                        countcola++;
                        if(colacurrent== 1)
                            firstcola = dropTarget;
                        else if(colacurrent== 2)
                            secondcola = dropTarget;

                        if(countcola==12){
                            colafinish = true;
                            coladone = true;
                        }
                    }else if(colafinish || droped == firstcola || droped == secondcola){

                    }else{
                        return;
                    }

                    if(colafinish && pepsifinished){
                        currentplayer ="Pepsi";
                        changedToggle(false);

                    }

                    if(colacurrent >= 2) {
                        colacurrent = 0;
                        currentplayer = "Pepsi";
                        changedToggle(false);
                    }

                    if(countcola ==12 && pepsidone){
                        currentplayer ="Cola";
                        changedToggle(true);
                        pepsidone = false;
                        coladone = false;
                    }
                }

                dropTarget.setImageResource(type); //on drop set a new dropped view to the dropped location.

                //a token moved on the board: clear its old cell and check for captures.
                if((droped.getId()) != R.id.tvDragPlayer1 && (droped.getId() != R.id.tvDragPlayer2)){
                    // The source's state is read before the cell is cleared, because its drawable
                    // is null afterwards and the moving side is needed below.
                    Drawable.ConstantState constantState = droped.getDrawable().getConstantState();
                    droped.setImageDrawable(null);
                    droped.setBackground(normalShape);
                    // Captures count only in the move phase; repositioning a token during
                    // placement takes nothing.
                    if(colafinish && pepsifinished) {
                        // The turn has already passed above, so a capture found here takes it back
                        // for the mover and grants one more move.
                        checkCaptures(dropTarget);

                        // After a Pepsi move that passed the turn (no capture), check whether
                        // Cola can still move, and the other way round.
                        if(ContextCompat.getDrawable(SinglePlayerMode.this,R.drawable.pepsi).getConstantState().equals(constantState)){
                            if(currentplayer.equals("Cola") && !checkIfHasMove(R.drawable.cola) ){
                                showToast("No Move Player Will Change");
                                timer.postDelayed(timerChange, 2000);
                            }

                        }else{
                            if(currentplayer.equals("Pepsi") && !checkIfHasMove(R.drawable.pepsi) ){
                                showToast("No Move Player Will Change");
                                timer.postDelayed(timerChange, 2000);
                            }

                        }
                        // countercola falls only when Cola tokens are captured; at 1 or below a
                        // CongratulationClass dialog is shown with "2", and it can't be dismissed
                        // by cancelling or by touching outside.
                        if(countercola <= 1){
                            CongratulationClass dialog = new CongratulationClass(SinglePlayerMode.this, "2");
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }

                        // The same end-of-game dialog is shown with "1" when counterpepsi falls to
                        // 1 or below.
                        if(counterpepsi <= 1){
                            CongratulationClass dialog = new CongratulationClass(SinglePlayerMode.this, "1");
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();

                        }

                    }
                }
            }
        }

    }

    /**
     * Sets the switch and the turn image for the side to move without firing onCheckedChanged, by
     * detaching the listener around setChecked. It doesn't set currentplayer, so callers set it
     * themselves; passing Cola also schedules the computer's move.
     */
    private void changedToggle(boolean cola) {

        switchPlayer.setOnCheckedChangeListener(null);
        switchPlayer.setChecked(!cola);
        if (!cola) {
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(SinglePlayerMode.this, R.drawable.currentpepsi));

        } else {
            currentPlayerImage.setImageDrawable(ContextCompat.getDrawable(SinglePlayerMode.this, R.drawable.currentcola));
            // Each hand-over to Cola, whether by a turn pass, a capture or a timeout, goes through
            // here, and this is how the computer's move gets scheduled.
            makeMove();
        }
        switchPlayer.setOnCheckedChangeListener(SinglePlayerMode.this);

    }

    /**
     * True if any token drawn with resource type has an empty orthogonal neighbour. Empty cells throw
     * on getConstantState and are skipped.
     */
    private boolean checkIfHasMove(int type){

        boolean hasRemaining = false;

        for(int i =0; i<5;i++) {
            for (int j = 0; j < 5; j++) {
                try{
                if(tvDrop[i][j].getDrawable().getConstantState().equals(ContextCompat.getDrawable(SinglePlayerMode.this,type).getConstantState())){
                    // For example, a cola token at [0][0] with [0][1] empty makes the result true;
                    // the centre counts as empty in the move phase because no token is ever placed
                    // there.
                    if(hasEmptyNeighbour(i,j)){
                        hasRemaining = true;
                    }
                }
                }catch (Exception r){

                }

            }
        }
        return hasRemaining;
    }


    /**
     * True if any of the four orthogonal neighbours of [i][j] is empty; an index off the board
     * throws ArrayIndexOutOfBoundsException, which is caught, so edge cells check only their
     * neighbours on the board.
     */
    private boolean hasEmptyNeighbour(int i, int j) {
        boolean hasEmpty = false;
        try {
            if (tvDrop[i][j - 1].getDrawable() == null) {
                hasEmpty = true;
            }
        } catch (Exception v) {
        }

        try {
            if (tvDrop[i-1][j].getDrawable() == null) {
                hasEmpty = true;
            }
        } catch (Exception v) {
        }

        try {
            if (tvDrop[i][j + 1].getDrawable() == null) {
                hasEmpty = true;
            }
        } catch (Exception v) {
        }


        try {
            if (tvDrop[i +1][j].getDrawable() == null) {
                hasEmpty = true;
            }
        } catch (Exception v) {
        }

        return hasEmpty;
    }

    /**
     * Finds v's row and column, then for each direction pairs the adjacent cell with the one
     * beyond it and lets CheckNearFarImageViews take the adjacent token if it is sandwiched. A
     * direction whose far cell is off the board throws before count is raised and is skipped; for
     * example, v at [0][1] checks only right and bottom.
     */
    private ImageView[] checkCaptures(ImageView v){
        int count= 0;
        ImageView []near = new ImageView[4];
        ImageView []far = new ImageView[4];
        int x=-1, y =-1;

        for(int i=0;i<5;i++){
            for(int j=0;j<5;j++){
                if(tvDrop[i][j]== v){
                    x= i;
                    y=j;
                    break;
                }
            }
        }

        try {
            //checking in left in row
            near[count] = tvDrop[x][y - 1]; //left
            far[count] = tvDrop[x][y - 2]; //next left
            CheckNearFarImageViews(near[count], far[count++], v);

        } catch (Exception e) {

        }

        try {
            //checking in top in column
            near[count] = tvDrop[x - 1][y]; //top
            far[count] = tvDrop[x - 2][y]; //next of top
            CheckNearFarImageViews(near[count], far[count++], v);

        } catch (Exception e) {
        }


        try {
            //checking in right in row
            near[count] = tvDrop[x][y + 1]; //right
            far[count] = tvDrop[x][y + 2]; //next to right
            CheckNearFarImageViews(near[count], far[count++], v);

        } catch (Exception e) {
        }

        try {
            //checking in bottom in column
            near[count] = tvDrop[x + 1][y]; //bottom
            far[count] = tvDrop[x + 2][y]; //bottom of next
            CheckNearFarImageViews(near[count], far[count++], v);

        } catch (Exception e) {
        }

        return near;
    }

    /**
     * Captures near when far holds the same token as main (the cell just moved to) and near holds
     * a token whose ConstantState is not the same object as main's. Drawables loaded from one
     * resource normally share that state, so this means near holds the other side's token. An
     * empty near or far has a null drawable and throws, which the catch turns into no capture.
     */
    private void CheckNearFarImageViews(ImageView near, ImageView far, ImageView main) {
        try{
            if (far.getDrawable().getConstantState().equals(main.getDrawable().getConstantState())) {
                if (near.getDrawable().getConstantState() != main.getDrawable().getConstantState()) {
                    // Plays the capture sound, restarts the countdown from 8 and gives the
                    // capturer one more move, limited to main.
                    mediaPlayer.start();
                    timer.removeCallbacks(timerTask);
                    timer.removeCallbacks(timerCounter);
                    counter = 8;
                    // A captured Pepsi token means Cola captured: Cola keeps the turn, and
                    // changedToggle(true) schedules the computer's extra move, which by then sees
                    // oneMoreCola and lasttoken.
                    if(near.getDrawable().getConstantState().equals(ContextCompat.getDrawable(SinglePlayerMode.this, R.drawable.pepsi).getConstantState())){
                        lasttoken = main;
                        oneMoreCola = true;
                        currentplayer="Cola";
                        changedToggle(true);

                        counterpepsi -= 1;
                        pepsiText.setText(counterpepsi+"");
                        // If no move comes within 8 s, timerTask passes the turn; timerCounter
                        // starts at once to show the seconds left.
                        timer.postDelayed(timerTask, 8000);
                        timer.post(timerCounter);


                    }else{
                        // Otherwise Pepsi captured a Cola token, and the same steps run with Pepsi
                        // as the capturer.
                        lasttoken = main;
                        oneMorePepsi = true;
                        countercola-= 1;

                        colaText.setText(countercola+"");
                        currentplayer="Pepsi";
                        changedToggle(false);
                        timer.postDelayed(timerTask, 8000);
                        timer.post(timerCounter);
                    }
                    // The captured cell is cleared last, after its side has been read above.
                    near.setImageDrawable(null);
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Lists the empty cells among v's orthogonal neighbours in the order left, up, right, down.
     * Cells off the board throw and are skipped, and a v that is not a board cell, such as a pile,
     * gives an empty list.
     */
    private ArrayList<ImageView> emptyNeighbours(ImageView v){

        ArrayList<ImageView> empty = new ArrayList<>();

        for(int i=0;i<5;i++){
            for(int j=0;j<5;j++){
                if(tvDrop[i][j]== v){
                    try {
                        //checking in left in row
                         if (tvDrop[i][j-1].getDrawable() == null)
                            empty.add(tvDrop[i][j-1]); //left

                    } catch (Exception e) {

                    }

                    try {
                        //checking in top in column
                        if (tvDrop[i-1][j].getDrawable() == null)
                            empty.add(tvDrop[i-1][j]); //up
                    } catch (Exception e) {
                    }


                    try {
                        //checking in right in row
                        if (tvDrop[i][j+1].getDrawable() == null)
                            empty.add(tvDrop[i][j+1]); //right

                    } catch (Exception e) {
                    }

                    try {
                        //checking in bottom in column
                        if (tvDrop[i+1][j].getDrawable() == null)
                            empty.add(tvDrop[i+1][j]); //bottom
                    } catch (Exception e) {
                    }

                    // Stops the inner loop once v has been found.
                    break;
                }
            }
        }

        return empty;
    }




}
