/*
 * Checks the stage select screen: the level label, the block of thirty stage buttons and their
 * open, locked and hidden looks, paging between blocks, level wrapping with the arrows, starting a
 * stage, and the how-to-play dialog.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;

import org.junit.Test;

public class SelectStageFragmentTest extends AppTestCase {

    static final int[] STARTS = {R.id.start01, R.id.start02, R.id.start03, R.id.start04, R.id.start05,
            R.id.start06, R.id.start07, R.id.start08, R.id.start09, R.id.start10, R.id.start11, R.id.start12,
            R.id.start13, R.id.start14, R.id.start15, R.id.start16, R.id.start17, R.id.start18, R.id.start19,
            R.id.start20, R.id.start21, R.id.start22, R.id.start23, R.id.start24, R.id.start25, R.id.start26,
            R.id.start27, R.id.start28, R.id.start29, R.id.start30};

    /** What button k of the block shows: its stage number when open, "-" when locked, "" when hidden. */
    String shown(int k) {
        Button button = view(STARTS[k - 1]);
        if (button.getVisibility() != View.VISIBLE) {
            return "";
        }
        int art = shadowOf(button.getBackground()).getCreatedFromResId();
        // An open button has the number00 background and its stage number; a locked one has
        // number01 and no text.
        assertTrue(art == (button.getText().length() == 0 ? R.drawable.number01 : R.drawable.number00));
        return button.getText().length() == 0 ? "-" : button.getText().toString();
    }

    String block() {
        StringBuilder all = new StringBuilder();
        for (int k = 1; k <= 30; k++) {
            all.append(shown(k)).append(' ');
        }
        return all.toString().trim();
    }

    @Test
    public void openStageStartsGameAndLockedStageIgnoresTaps() {
        data().edit().putInt("LEVEL01", 3).apply();
        start();
        // start01 on the title screen opens Select.
        click(R.id.start01);
        assertEquals("Level 1.\nやさしい(1)", text(R.id.textselect01));
        // A record of 3 opens stages 1–4, one past the record, and leaves every other button
        // locked.
        assertEquals("1 2 3 4 - - - - - - - - - - - - - - - - - - - - - - - - - -", block());

        // Tapping a locked stage leaves the screen on Select.
        click(R.id.start05);
        assertTrue(screen() instanceof SelectStageFragment);
        click(R.id.start04);
        assertTrue(screen() instanceof GameFragment);
        assertEquals("第4問目", text(R.id.title01));
    }

    @Test
    public void levelsWrapAndEachCountsItsOwnTable() {
        data().edit().putInt("LEVEL02", 5).apply();
        start();
        click(R.id.start01);
        click(R.id.right01);
        assertEquals("Level 2.\nすこしやさしい", text(R.id.textselect01));
        // Level 2 has five stages, so only five buttons are visible. Both block arrows are hidden
        // because there is no other block.
        assertEquals("1 2 3 4 5", block());
        assertEquals(View.INVISIBLE, view(R.id.subup01).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.subdown01).getVisibility());

        // Going left twice from level 2 wraps past level 1 to level 5. With no record there, only
        // stage 1 is open; going right from 5 wraps back to 1.
        click(R.id.left01);
        click(R.id.left01);
        assertEquals("level 5.\nとてもむずかしい", text(R.id.textselect01));
        assertEquals("1 - - - -", block());
        click(R.id.right01);
        assertEquals("Level 1.\nやさしい(1)", text(R.id.textselect01));
    }

    @Test
    public void blocksOpenAtTheSavedRecordAndPageWithArrowsHiddenAtTheEnds() {
        data().edit().putInt("LEVEL01", 35).apply();
        start();
        click(R.id.start01);
        assertEquals("Level 1.\nやさしい(2)", text(R.id.textselect01));
        // A record of 35 opens the second block, with 31–36 open. Its 21 visible buttons mean
        // level 1 has 51 stages.
        assertEquals("31 32 33 34 35 36 - - - - - - - - - - - - - - -", block());
        assertEquals(View.VISIBLE, view(R.id.subup01).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.subdown01).getVisibility());

        // Paging up returns to the first block: thirty buttons, all open, with the up arrow hidden
        // and the down arrow shown.
        click(R.id.subup01);
        assertEquals("Level 1.\nやさしい(1)", text(R.id.textselect01));
        assertEquals(30, block().split(" ").length);
        assertEquals(View.INVISIBLE, view(R.id.subup01).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.subdown01).getVisibility());
        click(R.id.start30);
        assertEquals("第30問目", text(R.id.title01));
    }

    @Test
    public void howToPlayAndReturn() {
        open("Select");
        // The how-to-play dialog opens over the screen, and return still leads to Title.
        click(R.id.howtoplay);
        assertTrue(message().startsWith("【クリア条件】"));
        click(R.id.return01);
        assertTrue(screen() instanceof TitleFragment);
    }
}
