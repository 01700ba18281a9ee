/*
 * Drives the riddle-making screen against a local quiz server stub. Before each test the stub
 * starts on a free port, the saved SERVER preference is pointed at it, and Make is opened. The
 * tests cover the live guide under the choices field, the order of input checks, the confirmation
 * and posting flow with its success and failure dialogs, an answer that arrives after the user has
 * left, the stored name, and keyboard handling.
 */
package jp.elletor.nazonazo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import stubs.QuizServer;

public class MakeFragmentTest extends AppTestCase {

    static final String REGISTERED = "登録しました。登録したデータが反映されない場合はアプリを再起動してください。";
    static final String FAILED = "登録できませんでした。数回実施して登録できない場合は、時間をおいて実施してください。";

    QuizServer quizServer = new QuizServer();
    HttpServer server;

    @Before
    public void startQuizServer() throws Exception {
        // Port 0 lets the system pick a free port. The preference is written before the screen
        // opens.
        server = quizServer.start(0);
        data().edit().putString("SERVER", "http://127.0.0.1:" + server.getAddress().getPort() + "/nazonazo/").apply();
        open("Make");
    }

    @After
    public void stopQuizServer() {
        // stop(0) shuts the stub down without waiting for open exchanges to finish.
        server.stop(0);
    }

    void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    void fill(String mondai, String kaitou, String hint, String kaisetsu, String sentaku) {
        type(R.id.mondai02, mondai);
        type(R.id.kaitou02, kaitou);
        type(R.id.hint02, hint);
        type(R.id.kaisetsu02, kaisetsu);
        type(R.id.sentaku02, sentaku);
    }

    /** Presses 登録する, then 登録する in the confirmation, and waits for ExecTask's answer. */
    String post() throws InterruptedException {
        // The POST finishes off the main thread, so the loop sleeps and idles the main looper up
        // to 200 times 50 ms, ten seconds in all, until a new dialog has replaced the
        // confirmation.
        click(R.id.enter01);
        Dialog confirmation = ShadowDialog.getLatestDialog();
        press(DialogInterface.BUTTON_POSITIVE);
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == confirmation; i++) {
            Thread.sleep(50);
            idle();
        }
        assertNotSame(confirmation, ShadowDialog.getLatestDialog());
        return message();
    }

    @Test
    public void guideFollowsEveryEditOfTheChoices() {
        // The remaining count is 12 minus the typed length: ココ leaves 10 and lacks the answer's ア,
        // while コアコ covers コ twice and ア and leaves 9. Exactly twelve characters gives the done
        // text; thirteen gives the overflow text.
        String guide = "【選択肢】\n答えを含めて12文字になるように入力してください。";
        type(R.id.kaitou02, "ココア");
        type(R.id.sentaku02, "ココ");
        assertEquals(guide + "\n(残：10文字、答えが含まれていません)", text(R.id.sentaku01));
        type(R.id.sentaku02, "コアコ");
        assertEquals(guide + "\n(残：9文字)", text(R.id.sentaku01));
        type(R.id.sentaku02, "コアコアイウエオカキクケ");
        assertEquals("【選択肢】\n答えを含めて12文字です。", text(R.id.sentaku01));
        type(R.id.sentaku02, "コアコアイウエオカキクケコ");
        assertEquals(guide + "\n(文字数オーバー)", text(R.id.sentaku01));
    }

    @Test
    public void checkinputReportsTheFirstFailureInOrder() {
        // Each row holds the question, answer, hint, explanation, choices and expected message.
        // Each row clears the failure of the row before it, so the expected order is blank field,
        // answer over seven, answer missing from choices, length not twelve, then a space. In row
        // one the answer is also too long, yet the blank check wins. In row five the space is the
        // twelfth character, so the length check passes.
        String[][] steps = {
                {"　 ", "ココアアアアアア", "h", "k", "コ", "入力抜けがあります"},
                {"q", "ココアアアアアア", "h", "k", "コ", "答えの文字数が7文字を超えています。"},
                {"q", "ココア", "h", "k", "コアイウエオ", "選択肢に答えが含まれていません"},
                {"q", "ココア", "h", "k", "コアイウエオコ", "選択肢の文字数が12文字ではありません"},
                {"q", "ココア", "h", "k", "コアイウエ オコカキクケ", "選択肢に空白が含まれています"},
        };
        for (String[] step : steps) {
            fill(step[0], step[1], step[2], step[3], step[4]);
            click(R.id.enter01);
            assertEquals(step[5], message());
            press(DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void postRegistersWithTheQuizServerAndLeadsToTitle() throws Exception {
        // The question includes a comma and double quotes, which must reach the server record
        // unchanged.
        fill("のむと温まる,\"ココ\"にあるアのものは？", "ココア", "茶色だよ", "ココとアでココア", "コアコイウエオカキクケサ");
        click(R.id.enter01);
        String confirmation = message();
        assertTrue(confirmation.startsWith("【問題】\nのむと温まる,\"ココ\"にあるアのものは？\n【答え】ココア\n【ヒント】茶色だよ"));
        // The confirmation may list the choices in another order, so both sides are sorted and
        // compared. The +6 skips the six-character header 【選択肢】 plus the newline.
        char[] shown = confirmation.substring(confirmation.indexOf("【選択肢】\n") + 6).toCharArray();
        Arrays.sort(shown);
        char[] typed = "コアコイウエオカキクケサ".toCharArray();
        Arrays.sort(typed);
        assertArrayEquals(typed, shown);
        // The negative button only closes the confirmation, and post() then starts again from the
        // enter button.
        press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(REGISTERED, post());
        String[] riddle = quizServer.riddles.get(0);
        // The stub's record keeps "0", the default name and the question in fields 0–2. Fields 4–7
        // hold the answer, then the explanation before the hint, then "0".
        assertEquals(Arrays.asList("0", "名無しさん", "のむと温まる,\"ココ\"にあるアのものは？"), Arrays.asList(riddle).subList(0, 3));
        assertEquals(Arrays.asList("ココア", "ココとアでココア", "茶色だよ", "0"), Arrays.asList(riddle).subList(4, 8));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof TitleFragment);
    }

    @Test
    public void refusedOrUnreachablePostShowsTheFailureAndStays() throws Exception {
        // A different path on the same stub: the app shows FAILED and nothing is stored.
        data().edit().putString("SERVER", "http://127.0.0.1:" + server.getAddress().getPort() + "/other/").apply();
        fill("q", "ア", "h", "k", "アイウエオカキクケコサシ");
        assertEquals(FAILED, post());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof MakeFragment);
        assertTrue(quizServer.riddles.isEmpty());

        // With the stub stopped the connection itself fails, and the same failure dialog appears.
        server.stop(0);
        assertEquals(FAILED, post());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(screen() instanceof MakeFragment);
    }

    @Test
    public void answerAfterLeavingForTitleIsDropped() {
        // The paused executor holds the POST until runAll, so the user can leave for Title first.
        // The riddle still reaches the server, but its answer does not move the screen.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        fill("q", "ア", "h", "k", "アイウエオカキクケコサシ");
        click(R.id.enter01);
        press(DialogInterface.BUTTON_POSITIVE);
        click(R.id.return01);
        background.runAll();
        idle();
        assertTrue(screen() instanceof TitleFragment);
        assertEquals(1, quizServer.riddles.size());
    }

    @Test
    public void nameIsStored() {
        click(R.id.name01);
        // The name dialog's field is read straight from the fragment's inputname.
        EditText name = ((MakeFragment) screen()).inputname;
        assertEquals("名無しさん", name.getText().toString());
        name.setText("なぞ太郎");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("なぞ太郎", data().getString("USERNAME", ""));
    }

    @Test
    public void enterHidesTheKeyboardAndReturnGoesToTitle() {
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        for (int id : new int[]{R.id.mondai02, R.id.kaitou02, R.id.hint02, R.id.kaisetsu02, R.id.sentaku02}) {
            keyboard.showSoftInput(view(id), 0);
            assertTrue(shadowOf(keyboard).isSoftInputVisible());
            // Each field consumes Enter and hides the soft keyboard.
            assertTrue(view(id).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
            assertFalse(shadowOf(keyboard).isSoftInputVisible());
        }
        click(R.id.return01);
        assertTrue(screen() instanceof TitleFragment);
    }
}
