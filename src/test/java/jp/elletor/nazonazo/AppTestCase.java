package jp.elletor.nazonazo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app as a player would: MainActivity started, views clicked, the main looper idled. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    MainActivity activity;

    SharedPreferences data() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
    }

    MainActivity start() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Starts the app and opens a screen as the fragments do. */
    void open(String name, int... result) {
        start();
        activity.setfragment(name, result);
        idle();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void click(int id) {
        view(id).performClick();
        idle();
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button (DialogInterface.BUTTON_*) of the latest dialog. */
    void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    static final int[] CHOICES = {R.id.inputchara01, R.id.inputchara02, R.id.inputchara03, R.id.inputchara04,
            R.id.inputchara05, R.id.inputchara06, R.id.inputchara07, R.id.inputchara08, R.id.inputchara09,
            R.id.inputchara10, R.id.inputchara11, R.id.inputchara12};

    /** On the Game screen: taps, for each character, the first visible choice button showing it. */
    void answer(String characters) {
        for (char c : characters.toCharArray()) {
            for (int id : CHOICES) {
                Button choice = view(id);
                if (choice.getVisibility() == View.VISIBLE && choice.getText().toString().equals("" + c)) {
                    click(id);
                    break;
                }
            }
        }
    }

    /** The data of the next activity that the app started (browser or store page). */
    String started() {
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }
}
