/*
 * Plays the Game screen through the activity: it opens stages by level and stage, taps choice
 * buttons, and reads back the answer slots, the choice row, the reading icon and the saved
 * preferences. The tests cover answer checking, slot editing, the reading toggle, the hint and
 * answer dialogs, leaving for Select, and the error path for a stage whose data is bad.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameFragmentTest extends AppTestCase {

    /**
     * There are seven slot buttons. Only as many are visible as the answer has characters, so イルカ
     * shows three.
     */
    static final int[] SLOTS = {R.id.chara03, R.id.chara04, R.id.chara05, R.id.chara06, R.id.chara07,
            R.id.chara08, R.id.chara09};

    /** The answer slots that are shown, each as its character or "_" when empty. */
    String slots() {
        StringBuilder shown = new StringBuilder();
        for (int id : SLOTS) {
            Button slot = view(id);
            if (slot.getVisibility() == View.VISIBLE) {
                // A half-filled three-slot answer reads like "イル_".
                shown.append(slot.getText().length() == 0 ? "_" : slot.getText());
            }
        }
        return shown.toString();
    }

    String choices() {
        StringBuilder shown = new StringBuilder();
        for (int id : CHOICES) {
            shown.append(((Button) view(id)).getText());
        }
        return shown.toString();
    }

    int yomiIcon() {
        // The icon is identified by the drawable resource it was created from.
        return shadowOf(((ImageButton) view(R.id.yomi01)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void riddleIsShownAndAFullAnswerIsChecked() {
        open("Game", 1, 3, 0);
        assertEquals("第3問目", text(R.id.title01));
        assertEquals("逆立ちすると軽くなる海の動物は？", text(R.id.imagetext11));
        assertEquals("オマアウカヌイツノルサミ", choices());
        assertEquals("___", slots());

        // Typing the third character completes the answer, and the screen moves straight to Result
        // with no extra tap.
        answer("イル");
        assertEquals("イル_", slots());
        answer("カ");
        assertTrue(screen() instanceof ResultFragment);
        assertEquals("正解は、イルカ", text(R.id.text01));

        open("Game", 1, 3, 0);
        // The right characters in the wrong order, カルイ, count as a wrong answer.
        answer("カルイ");
        assertEquals("間違い！", text(R.id.text01));
    }

    @Test
    public void slotsFillTheFirstEmptyOneAndGiveRepeatedCharactersBack() {
        // Stage 25 of level 1 has トマト, which uses ト twice, so it tests repeated characters.
        open("Game", 1, 25, 0);
        answer("トマ");
        assertEquals("トマ_", slots());
        int hidden = 0;
        for (int id : CHOICES) {
            hidden += view(id).getVisibility() == View.INVISIBLE ? 1 : 0;
        }
        // Each tapped choice turns invisible, so tapping ト and マ hides exactly two of the twelve.
        assertEquals(2, hidden);

        // Tapping a filled slot empties it and gives its character back. The next tap fills the
        // first empty slot, not the one after the last filled slot.
        click(R.id.chara03);
        assertEquals("_マ_", slots());
        answer("ト");
        assertEquals("トマ_", slots());
        click(R.id.chara04);
        // A second tap on a slot that is already empty changes nothing.
        click(R.id.chara04);
        assertEquals("ト__", slots());
        answer("マト");
        assertEquals("正解は、トマト", text(R.id.text01));
    }

    @Test
    public void yomiganaToggleIsStoredAndFollowedByHintAndResult() {
        open("Game", 1, 1, 0);
        // With no saved preference the screen starts without readings and shows icon_yomi02.
        assertEquals(R.drawable.icon_yomi02, yomiIcon());
        click(R.id.yomi01);
        assertEquals(R.drawable.icon_yomi01, yomiIcon());
        assertEquals("パンはパンでも、食(た)べられないパンは？", text(R.id.imagetext11));
        assertEquals(1, data().getInt("yomigana", 0));

        // The hint dialog, and later the result explanation, follow the toggle and show readings
        // in brackets.
        click(R.id.hint01);
        assertEquals("台所(だいどころ)で使うよ。", message());
        press(DialogInterface.BUTTON_POSITIVE);
        answer("フライパン");
        assertTrue(text(R.id.text02).contains("料理(りょうり)に使(つか)う"));

        // A reopened stage reads the stored setting, so the readings are still shown.
        open("Game", 1, 1, 0);
        assertEquals("パンはパンでも、食(た)べられないパンは？", text(R.id.imagetext11));
        click(R.id.yomi01);
        assertEquals("パンはパンでも、食べられないパンは？", text(R.id.imagetext11));
        // The default of 1 proves that 0 was actually written, not that the key is missing.
        assertEquals(0, data().getInt("yomigana", 1));
    }

    @Test
    public void hintRevealsAnswerAndBothAddToIntercount() {
        open("Game", 1, 1, 0);
        // The answer button stays hidden until the hint has been opened.
        assertEquals(View.INVISIBLE, view(R.id.answer01).getVisibility());
        click(R.id.hint01);
        assertEquals("台所で使うよ。", message());
        assertEquals(View.VISIBLE, view(R.id.answer01).getVisibility());
        press(DialogInterface.BUTTON_POSITIVE);
        // Starting from empty preferences, the hint brings intercount to 2. Opening the answer
        // then adds 4 more, for 6.
        assertEquals(2, data().getInt("intercount", 0));

        click(R.id.answer01);
        assertEquals("フライパン", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(6, data().getInt("intercount", 0));
    }

    @Test
    public void returnGoesToSelect() {
        open("Game", 2, 1, 0);
        click(R.id.return01);
        assertTrue(screen() instanceof SelectStageFragment);
    }

    @Test
    public void choicesUnderTwelveShowTheDataErrorAndLeave() {
        start();
        // Opens nazonazo.db with the shipped scripts and cuts stage 1 of data002 to six choice
        // characters, fewer than the twelve buttons need.
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, "nazonazo_create.sql", "nazonazo_insert.sql");
        helper.getWritableDatabase().execSQL("update data002 set sentakushi = 'ズボンアイウ' where stage = 1");
        helper.close();
        activity.setfragment("Game", 2, 1, 0);
        idle();
        assertEquals("データ不正が発生しました。選択画面に戻ります。", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof SelectStageFragment);
    }
}
