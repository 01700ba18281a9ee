/*
 * Drives the posted-riddle screen through the shared test base. It reads each row's labels, clear
 * mark and rating art, then checks the screen and the stored strings after browsing, rating,
 * clearing and playing. The third argument to open is the zero-based starting row: 3 shows No.4.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.Test;

import java.time.Duration;

public class ShowFragmentTest extends AppTestCase {

    /** The shown row as "No. | poster | correct rate | rating balance", with "*" when cleared. */
    String row() {
        return text(R.id.number01) + " | " + text(R.id.name02) + " | " + text(R.id.seikai02) + " | "
                + text(R.id.hyoka02) + (view(R.id.clear01).getVisibility() == View.VISIBLE ? " *" : "");
    }

    /** The good and bad buttons' art. */
    String rating() {
        // Only the 02 drawables count as chosen, so an empty result means neither button is set.
        int good = shadowOf(view(R.id.good01).getBackground()).getCreatedFromResId();
        int bad = shadowOf(view(R.id.bad01).getBackground()).getCreatedFromResId();
        return (good == R.drawable.icon_good02 ? "good" : "") + (bad == R.drawable.icon_bad02 ? "bad" : "");
    }

    @Test
    public void browseWrapsAndSkipsHiddenRows() {
        open("Show", 10, 0, 0);
        assertEquals("「クリ」は「クリ」でも、食べられないで、おどろいたときの「クリ」は？", text(R.id.imagetext11));
        assertEquals("No.1 | なぞ太郎 | 75% | 2", row());
        click(R.id.right01);
        assertEquals("No.2 | なぞ花子 | --% | -1", row());
        // Right from No.2 reaches No.4, and two lefts from there reach No.1, so No.3 is skipped
        // both ways; No.1 and No.10 wrap into each other.
        click(R.id.right01);
        assertEquals("No.4 | なぞ太郎 | 50% | -3", row());
        click(R.id.left01);
        click(R.id.left01);
        assertEquals("No.1 | なぞ太郎 | 75% | 2", row());
        click(R.id.left01);
        assertEquals("No.10 | けん | 100% | 0", row());
        click(R.id.right01);
        assertEquals("No.1 | なぞ太郎 | 75% | 2", row());
        click(R.id.return01);
        assertTrue(screen() instanceof TitleFragment);
    }

    @Test
    public void goodAndBadToggleOneRatingAndAreStored() {
        open("Show", 10, 1, 0);
        assertEquals("", rating());
        click(R.id.good01);
        assertEquals("good", rating());
        // One digit per row, ten here: 0 for none, 1 for good, 2 for bad.
        assertEquals("0100000000", data().getString("ORIGINHYOKA2", ""));
        click(R.id.bad01);
        assertEquals("bad", rating());
        assertEquals("0200000000", data().getString("ORIGINHYOKA2", ""));
        // Pressing the chosen button again clears it.
        click(R.id.bad01);
        assertEquals("", rating());
        click(R.id.good01);

        open("Show", 10, 1, 0);
        assertEquals("good", rating());
        click(R.id.left01);
        assertEquals("", rating());
    }

    @Test
    public void clearBitsWrittenByResultAreReadByShow() {
        for (int row : new int[]{7, 9, 0}) {
            open("Result", 10, row, 1);
        }
        // One bit per row, low bit first: rows 0 and 7 give 1 + 128 = 129, stored as the signed
        // byte -127, and row 9 sets bit 1 of the second byte, giving 2.
        assertEquals("[-127, 2]", data().getString("ORIGINCLEAR2", ""));
        open("Show", 10, 0, 0);
        assertEquals("No.1 | なぞ太郎 | 75% | 2 *", row());
        click(R.id.left01);
        assertEquals("No.10 | けん | 100% | 0 *", row());
        click(R.id.left01);
        assertEquals("No.9 | なぞ花子 | 50% | 0", row());
        click(R.id.left01);
        assertEquals("No.8 | 名無しさん | 0% | 0 *", row());
    }

    void waitAndReturn() {
        // idleFor advances the paused main looper by two seconds and runs the tasks due by then,
        // before return is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        click(R.id.return01);
    }

    @Test
    public void enterPlaysTheRowAndEveryReturnComesBackToIt() {
        open("Show", 10, 3, 0);
        click(R.id.enter01);
        assertEquals("第4問目", text(R.id.title01));
        assertEquals("白と黒が交代で並んでいて、人だけがわたる道の線は？", text(R.id.imagetext11));
        click(R.id.return01);
        assertEquals("No.4 | なぞ太郎 | 50% | -3", row());

        click(R.id.enter01);
        answer("オウダンドホウ");
        assertEquals("間違い！", text(R.id.text01));
        // After a wrong answer, return reopens the same riddle. After the right one it goes back
        // to the row, now marked cleared, with bit 3 stored as 8.
        waitAndReturn();
        assertEquals("第4問目", text(R.id.title01));
        answer("オウダンホドウ");
        assertEquals("正解は、オウダンホドウ", text(R.id.text01));
        assertEquals("[8, 0]", data().getString("ORIGINCLEAR2", ""));
        waitAndReturn();
        assertEquals("No.4 | なぞ太郎 | 50% | -3 *", row());
    }
}
