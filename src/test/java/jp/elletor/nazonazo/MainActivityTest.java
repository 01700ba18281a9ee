/*
 * Checks that a fresh start puts the title screen, with its heading, in the container.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MainActivityTest extends AppTestCase {

    @Test
    public void startOpensTitle() {
        start();
        assertTrue(screen() instanceof TitleFragment);
        assertEquals("なぞなぞクイズ", text(R.id.title01));
    }
}
