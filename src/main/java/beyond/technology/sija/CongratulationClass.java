package beyond.technology.sija;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shown when a side is down to one token. winner is "1" when Cola won and "2" when Pepsi won. The
 * callers make it not cancelable, so its button is the only way on: it ends the game.
 */
public class CongratulationClass extends Dialog implements View.OnClickListener {

    Activity activity;
    String winner;
    TextView winnerText;
    Button end;

    public CongratulationClass(Activity activity, String winner) {
        super(activity);
        this.activity = activity;
        this.winner = winner;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.congratulation_class);

        winnerText = (TextView) findViewById(R.id.winnerText);
        winnerText.setText(activity.getString(R.string.winner, winner.equals("1") ? "Cola" : "Pepsi"));
        end = (Button) findViewById(R.id.btn_end);
        end.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        activity.finish();
    }
}
