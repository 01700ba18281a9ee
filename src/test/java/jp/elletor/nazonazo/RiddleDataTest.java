/*
 * Reads every shipped riddle table through DBHelper and checks each row against the rules that the
 * game and the make screen enforce.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** Every shipped riddle keeps the rules that the app checks, or its stage stops. */
public class RiddleDataTest extends AppTestCase {

    static void assertPlayable(String where, String sentakushi, String kotae, String kaisetsu, String hint) {
        // The answer must be 1–7 characters from the katakana range ァ–ヴ or the long mark, and the
        // choices exactly 12.
        assertTrue(where, kotae.matches("[ァ-ヴー]{1,7}"));
        assertTrue(where, sentakushi.matches("[ァ-ヴー]{12}"));
        for (char c : kotae.toCharArray()) {
            assertTrue(where, sentakushi.indexOf(c) >= 0);
            // Removing each matched character once means a repeated answer character needs
            // repeated choices, so トマト needs two ト.
            sentakushi = sentakushi.replaceFirst("" + c, "");
        }
        assertTrue(where, kaisetsu.length() > 0 && hint.length() > 0);
    }

    @Test
    public void shippedRiddlesArePlayable() {
        DBHelper helper = new DBHelper(RuntimeEnvironment.getApplication(), 1, "nazonazo_create.sql", "nazonazo_insert.sql");
        for (int level = 1; level <= 5; level++) {
            ArrayList<String[]> rows = helper.executeSQL("select stage, level, sentakushi, kotae, kaisetsu, hint from data00" + level + " order by stage;");
            // Level 1 needs at least 51 rows and the other levels at least 5, numbered from stage
            // 1 with no gaps and tagged with their own level.
            assertTrue(rows.size() >= (level == 1 ? 51 : 5));
            for (int i = 0; i < rows.size(); i++) {
                String[] row = rows.get(i);
                assertEquals(String.valueOf(i + 1), row[0]);
                assertEquals(String.valueOf(level), row[1]);
                assertPlayable("data00" + level + " stage " + row[0], row[2], row[3], row[4], row[5]);
            }
        }
        ArrayList<String[]> original = helper.executeSQL("select * from original;");
        int hidden = 0;
        for (String[] row : original) {
            assertPlayable("original " + row[0], row[5], row[6], row[7], row[8]);
            // In the original table, columns 5–8 hold the choices, answer, explanation and hint.
            // Exactly one row has -1 in column 13.
            hidden += row[13].equals("-1") ? 1 : 0;
        }
        assertTrue(original.size() >= 4 && hidden == 1);
        helper.close();
    }
}
