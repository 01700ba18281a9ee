/*
 * Opens the Result screen for a given level, stage and correctness flag. It checks the texts, the
 * saved progress per level, the return button that appears after a delay and where it leads. It
 * also checks the rating and app recommendation dialogs that appear at certain stages.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class ResultFragmentTest extends AppTestCase {

    static final String STORE = "https://play.google.com/store/apps/details?id=";

    void waitForReturn() {
        assertEquals(View.INVISIBLE, view(R.id.return01).getVisibility());
        // The return button shows only after two seconds of looper time, which idleFor runs
        // through.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.VISIBLE, view(R.id.return01).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.returntext01).getVisibility());
    }

    @Test
    public void rightAnswerRaisesProgressAndLeadsToTheNextStage() {
        open("Result", 1, 3, 1);
        assertEquals("正解は、イルカ", text(R.id.text01));
        assertEquals("解説\n\n「イルカ」を逆から読むと「カルイ」になるよ。", text(R.id.text02));
        // A right answer at stage 3 saves 3 as the level 1 record.
        assertEquals(3, data().getInt("LEVEL01", 0));
        waitForReturn();
        click(R.id.return01);
        assertEquals("第4問目", text(R.id.title01));
    }

    @Test
    public void wrongAnswerKeepsProgressAndReplaysTheStage() {
        open("Result", 1, 3, 0);
        assertEquals("間違い！", text(R.id.text01));
        assertEquals("戻る", text(R.id.returntext01));
        // A wrong answer writes no record at all, and return replays the same stage.
        assertFalse(data().contains("LEVEL01"));
        waitForReturn();
        click(R.id.return01);
        assertEquals("第3問目", text(R.id.title01));
    }

    @Test
    public void progressOnlyGrowsAndTheLastStageLeadsToSelect() {
        data().edit().putInt("LEVEL02", 5).apply();
        open("Result", 2, 2, 1);
        // A right answer below the saved record of 5 leaves it at 5.
        assertEquals(5, data().getInt("LEVEL02", 0));
        // Stage 5 is the last stage of level 2, so return leads to Select and not to a stage 6.
        open("Result", 2, 5, 1);
        waitForReturn();
        click(R.id.return01);
        assertTrue(screen() instanceof SelectStageFragment);
    }

    /** Opens Result for a right answer at stage, rates it in the rank dialog and presses OK. */
    void rate(int stage, float stars) {
        open("Result", 1, stage, 1);
        RatingBar bar = dialog().findViewById(R.id.dialog_ratingbar);
        // The stars are set on the dialog's own rating bar before OK is pressed.
        bar.setRating(stars);
        press(DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void ratingRequestAtStages7And15And23Of24() {
        // Zero stars stores nothing. Two stars stores HYOKA 2 and opens no store page.
        rate(7, 0);
        assertFalse(data().contains("HYOKA"));
        rate(15, 2);
        assertEquals(2, data().getInt("HYOKA", 0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // HYOKA is reset so that stage 31, which is 24 past stage 7, asks again. Five stars then
        // stores 1 and opens the app's store page.
        data().edit().putInt("HYOKA", 0).apply();
        rate(31, 5);
        assertEquals(1, data().getInt("HYOKA", 0));
        assertEquals(STORE + "jp.elletor.nazonazo", started());

        Dialog last = ShadowDialog.getLatestDialog();
        open("Result", 1, 23, 1);
        open("Result", 1, 8, 1);
        // The latest dialog is unchanged, so neither stage 23 after that rating nor stage 8 showed
        // a new one.
        assertSame(last, ShadowDialog.getLatestDialog());
    }

    void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Registering the package with the shadow package manager makes appInstalledOrNot report
        // it as installed.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void recommendationOffersAnAppNeitherInstalledNorOpened() {
        // RECOMMEND 1 at stage 19 offers the first app, and accepting raises the value to 3, which
        // adds 2.
        data().edit().putInt("RECOMMEND", 1).apply();
        open("Result", 1, 19, 1);
        assertTrue(message().startsWith("あるなしクイズ"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(3, data().getInt("RECOMMEND", 0));
        assertEquals(STORE + "jp.elletor.survivalmushroom", started());

        data().edit().putInt("RECOMMEND", 0).apply();
        install("jp.elletor.survivalmushroom");
        // Stage 43 is 24 past stage 19. With the first app installed and RECOMMEND 0, the second
        // app is offered and accepting sets 1.
        open("Result", 1, 43, 1);
        assertTrue(message().contains("東大からの脱出"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(1, data().getInt("RECOMMEND", 0));
        assertEquals(STORE + "jp.elletor.todaiescape", started());

        data().edit().putInt("RECOMMEND", 0).apply();
        install("jp.elletor.todaiescape");
        Dialog last = ShadowDialog.getLatestDialog();
        open("Result", 1, 19, 1);
        // With both apps installed no recommendation dialog appears.
        assertSame(last, ShadowDialog.getLatestDialog());
    }
}
