package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import org.junit.Test;

public class TitleFragmentTest extends AppTestCase {

    @Test
    public void commentOpensTheFormOnlyWhenUnderstood() {
        start();
        click(R.id.comment);
        String guidance = message();
        assertTrue(guidance.startsWith("バグや依頼"));
        press(DialogInterface.BUTTON_NEUTRAL);
        assertNull(shadowOf(activity).getNextStartedActivity());

        click(R.id.comment);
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
}
