/*
 * Checks the title screen's buttons: play opens stage selection, and posted riddles opens the
 * browser at No.1. The comment and post buttons each show a dialog whose choice decides what
 * follows. Posting needs some level above 50, and a user whose id is in nglist gets a notice
 * instead of the terms.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class TitleFragmentTest extends AppTestCase {

    @Test
    public void commentOpensTheFormOnlyWhenUnderstood() {
        start();
        click(R.id.comment);
        String guidance = message();
        assertTrue(guidance.startsWith("バグや依頼"));
        // The neutral button only closes the dialog; no activity is started.
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.comment);
        // The dialog shows the same guidance each time, and the positive button starts a view
        // intent for the form.
        assertEquals(guidance, message());
        press(DialogInterface.BUTTON_POSITIVE);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://forms.example/comment", intent.getDataString());
    }

    @Test
    public void playOpensSelect() {
        start();
        click(R.id.start01);
        assertTrue(screen() instanceof SelectStageFragment);
    }

    @Test
    public void postedRiddlesOpenShowAtTheFirstRow() {
        start();
        click(R.id.start03);
        assertTrue(screen() instanceof ShowFragment);
        assertEquals("No.1", text(R.id.number01));
    }

    int postArt() {
        return shadowOf(view(R.id.start02).getBackground()).getCreatedFromResId();
    }

    @Test
    public void postingStaysLockedUntilALevelIsAbove50() {
        // Two levels at exactly 50 still leave posting locked, with the locked button art.
        data().edit().putInt("LEVEL01", 50).putInt("LEVEL05", 50).apply();
        start();
        assertEquals(R.drawable.button10, postArt());
        click(R.id.start02);
        assertEquals("この機能は開放されていません。なぞなぞをクリアしていくと開放されます。", message());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof TitleFragment);
    }

    @Test
    public void unlockedPostingFreezesListedUsersAndOpensMakeAfterTheTerms() {
        data().edit().putInt("LEVEL04", 51).putInt("USERID", 7).apply();
        start();
        assertEquals(R.drawable.button00, postArt());
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, "nazonazo_create.sql", "nazonazo_insert.sql");
        // Rows are added after start, so the list is read when posting is pressed; id 7 is in it.
        helper.getWritableDatabase().execSQL("insert into nglist values (3), (7)");
        helper.close();
        click(R.id.start02);
        assertTrue(message().startsWith("不適切な投稿を確認したため"));
        press(DialogInterface.BUTTON_POSITIVE);

        // Id 8 is not listed, so the terms dialog follows, and accepting it opens the make screen.
        data().edit().putInt("USERID", 8).apply();
        click(R.id.start02);
        assertTrue(message().startsWith("登録内容は全員に公開されます。"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof MakeFragment);
    }
}
