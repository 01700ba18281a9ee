/*
 * Runs one quiz round. It loads a puzzle row for the given level and stage from the local
 * database, then lays out the question text, twelve letter choices and up to seven answer slots.
 * Tapping a choice hides that button and writes its letter into the first empty entry of kaitou;
 * tapping a filled slot puts the letter back on its choice button. Once as many slots are filled
 * as the answer has letters, checkAnswer compares them letter by letter and hands the outcome to
 * the host activity. The yomigana flag and a counter raised by the hint and answer dialogs live in
 * shared preferences, so they persist across rounds, and onViewCreated must bind views and open
 * preferences before initialize reads both.
 */
package jp.elletor.nazonazo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * Views and round state are fields so that the listeners built in onViewCreated and the helper
 * methods share them; mondai and kaitou are the two arrays nearly every handler reads.
 */
public class GameFragment extends Fragment {
    ImageView image00;
    ImageView image01;
    ImageView image02;
    TextView title01;
    ImageButton yomi01;
    /**
     * Shows the question text from mondai[0], rendered through setyomi and made scrollable in
     * initialize.
     */
    TextView imagetext11;
    ImageButton answer01;
    ImageButton hint01;
    /**
     * chara03 to chara09 display kaitou[0] to kaitou[6], and tapping one clears its own slot.
     */
    Button chara03;
    Button chara04;
    Button chara05;
    Button chara06;
    Button chara07;
    Button chara08;
    Button chara09;
    /**
     * Twelve choice buttons: inputchara01 to inputchara12 show letters 0 to 11 of mondai[1], and
     * each is set INVISIBLE while its letter sits in a slot, which clearKaitou relies on to find
     * it again.
     */
    Button inputchara01;
    Button inputchara02;
    Button inputchara03;
    Button inputchara04;
    Button inputchara05;
    Button inputchara06;
    Button inputchara07;
    Button inputchara08;
    Button inputchara09;
    Button inputchara10;
    Button inputchara11;
    Button inputchara12;
    ImageButton return01;
    // ダイアログの変数。
    AlertDialog alertDialog;
    // データベースヘルパー
    private DBHelper helper;
    // データベースバージョン
    private int DBversion;
    // SQL
    String sql;
    // メインからのデータ
    int stage = 1;
    /**
     * level picks the table: 1 to 5 query data001 to data005 by stage, and 10 reads the original
     * table by row index. On leaving, level 5 or below returns to Select and higher levels return
     * to Show.
     */
    int level = 1;
    // 問題のデータ
    String[] mondai = {"", "", "", ""};
    // 解答の初期値
    String[] kaitou = {"", "", "", "", "", "", ""};
    // db取得用
    ArrayList<String[]> dbdata;//取得データ
    // ダイアログに表示する文字列
    String answerText;
    // 引数で受け取ったデータ(レベル、ステージ)
    int[] result = {1, 1, 0};

    /**
     * The DataSave file holds the yomigana flag (0 or 1) and the intercount counter; editor is
     * reused for every write, and each write is followed by apply.
     */
    SharedPreferences data;
    SharedPreferences.Editor editor;
    /**
     * Taken from MainActivity.getInstance() and used as the context of every AlertDialog built
     * here.
     */
    Context context;
    /**
     * Asset and insert names are read from string resources and passed with DBversion to DBHelper.
     */
    String DBasset;
    String DBinsert;


    /**
     * Only inflates fragment_game; all wiring waits for onViewCreated, when the view exists to
     * search.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_game, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = MainActivity.getInstance();
        // メインからのデータ
        Bundle args = getArguments();
        // Expects an int array under "result" whose index 0 is the level and index 1 the stage;
        // the same array is handed back when returning to Show.
        result = args.getIntArray("result");

        // level and stage replace the defaults of 1 before initialize uses them for the title and
        // the query.
        level = result[0];
        stage = result[1];
        image00 = view.findViewById(R.id.image00);
        image01 = view.findViewById(R.id.image01);
        image02 = view.findViewById(R.id.image02);
        title01 = view.findViewById(R.id.title01);
        yomi01 = view.findViewById(R.id.yomi01);
        imagetext11 = view.findViewById(R.id.imagetext11);
        answer01 = view.findViewById(R.id.answer01);
        hint01 = view.findViewById(R.id.hint01);
        chara03 = view.findViewById(R.id.chara03);
        chara04 = view.findViewById(R.id.chara04);
        chara05 = view.findViewById(R.id.chara05);
        chara06 = view.findViewById(R.id.chara06);
        chara07 = view.findViewById(R.id.chara07);
        chara08 = view.findViewById(R.id.chara08);
        chara09 = view.findViewById(R.id.chara09);
        inputchara01 = view.findViewById(R.id.inputchara01);
        inputchara02 = view.findViewById(R.id.inputchara02);
        inputchara03 = view.findViewById(R.id.inputchara03);
        inputchara04 = view.findViewById(R.id.inputchara04);
        inputchara05 = view.findViewById(R.id.inputchara05);
        inputchara06 = view.findViewById(R.id.inputchara06);
        inputchara07 = view.findViewById(R.id.inputchara07);
        inputchara08 = view.findViewById(R.id.inputchara08);
        inputchara09 = view.findViewById(R.id.inputchara09);
        inputchara10 = view.findViewById(R.id.inputchara10);
        inputchara11 = view.findViewById(R.id.inputchara11);
        inputchara12 = view.findViewById(R.id.inputchara12);
        return01 = view.findViewById(R.id.return01);
        // Preferences and all views must be ready before initialize, because it reads the yomigana
        // flag and writes to title01, yomi01 and imagetext11.
        data = getContext().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        editor = data.edit();
        // 初期設定
        initialize();
        Log.d("mondai[1]", "" + mondai[1]);
        // データの不整合チェック。
        if (mondai[1].length() >= 12) {
            // Choice letters are taken by position, so for a choice string ABCDEFGHIJKL
            // inputchara01 shows A and inputchara12 shows L; characters past the twelfth are not
            // shown.
            inputchara01.setText(mondai[1].substring(0, 1));
            inputchara02.setText(mondai[1].substring(1, 2));
            inputchara03.setText(mondai[1].substring(2, 3));
            inputchara04.setText(mondai[1].substring(3, 4));
            inputchara05.setText(mondai[1].substring(4, 5));
            inputchara06.setText(mondai[1].substring(5, 6));
            inputchara07.setText(mondai[1].substring(6, 7));
            inputchara08.setText(mondai[1].substring(7, 8));
            inputchara09.setText(mondai[1].substring(8, 9));
            inputchara10.setText(mondai[1].substring(9, 10));
            inputchara11.setText(mondai[1].substring(10, 11));
            inputchara12.setText(mondai[1].substring(11, 12));
        } else {
            // A choice string shorter than twelve characters cannot fill the buttons, so a
            // non-cancelable dialog is shown whose only button leaves the screen the same way
            // return01 does.
            alertDialog = new AlertDialog.Builder(context)
                    .setTitle("確認")
                    .setCancelable(false)  // 他の箇所をクリックした時にキャンセルするかどうかの設定(キャンセルするとダイアログは消える)
                    .setMessage("データ不正が発生しました。選択画面に戻ります。")  // メッセージ
                    .setPositiveButton("はい", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (level <= 5) {
                                MainActivity activity = (MainActivity) getActivity();
                                if (activity != null) {
                                    activity.setfragment("Select");
                                }
                            } else {
                                MainActivity activity = (MainActivity) getActivity();
                                if (activity != null) {
                                    activity.setfragment("Show", result);
                                }
                            }
                        }
                    })
                    .show();
        }
        // 答えの文字数に合わせて余った解答欄を非表示にする。
        if (mondai[2].length() == 6) {
            // Slots chara03 to chara09 stand for answer positions 0 to 6, and an answer of length
            // n keeps the first n slots visible; length 4 hides chara07, chara08 and chara09,
            // while length 7 or any length outside 1 to 7 hides none.
            chara09.setVisibility(View.INVISIBLE);
        } else if (mondai[2].length() == 5) {
            chara09.setVisibility(View.INVISIBLE);
            chara08.setVisibility(View.INVISIBLE);
        } else if (mondai[2].length() == 4) {
            chara09.setVisibility(View.INVISIBLE);
            chara08.setVisibility(View.INVISIBLE);
            chara07.setVisibility(View.INVISIBLE);
        } else if (mondai[2].length() == 3) {
            chara09.setVisibility(View.INVISIBLE);
            chara08.setVisibility(View.INVISIBLE);
            chara07.setVisibility(View.INVISIBLE);
            chara06.setVisibility(View.INVISIBLE);
        } else if (mondai[2].length() == 2) {
            chara09.setVisibility(View.INVISIBLE);
            chara08.setVisibility(View.INVISIBLE);
            chara07.setVisibility(View.INVISIBLE);
            chara06.setVisibility(View.INVISIBLE);
            chara05.setVisibility(View.INVISIBLE);
        } else if (mondai[2].length() == 1) {
            chara09.setVisibility(View.INVISIBLE);
            chara08.setVisibility(View.INVISIBLE);
            chara07.setVisibility(View.INVISIBLE);
            chara06.setVisibility(View.INVISIBLE);
            chara05.setVisibility(View.INVISIBLE);
            chara04.setVisibility(View.INVISIBLE);
        }
        // 入力したボタンのキャンセル。
        chara03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each slot button clears its own kaitou index, from chara03 at 0 to chara09 at 6.
                clearKaitou(0);
            }
        });
        chara04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKaitou(1);
            }
        });
        chara05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKaitou(2);
            }
        });
        chara06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKaitou(3);
            }
        });
        chara07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKaitou(4);
            }
        });
        chara08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKaitou(5);
            }
        });
        chara09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearKaitou(6);
            }
        });
        // 選択肢ボタンの処理
        inputchara01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A letter is accepted only while fewer slots are filled than the answer has
                // letters; with a three-letter answer and two slots filled, one more tap is
                // accepted and later choice taps are ignored until a slot is cleared.
                if (kaitoulength() < mondai[2].length()) {
                    inputchara01.setVisibility(View.INVISIBLE);
                    // The letter lands in the first empty slot within the answer length, so a gap
                    // left by clearKaitou is refilled before later slots; for slots A, empty, C
                    // the tap fills index 1.
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(0, 1);
                            break;
                        }
                    }
                    setkaitou();
                    // Filling the last free slot grades the answer at once and leaves for the
                    // result screen; no separate submit step exists.
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara02.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(1, 2);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara03.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(2, 3);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara04.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(3, 4);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara05.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(4, 5);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara06.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara06.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(5, 6);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara07.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara07.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(6, 7);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara08.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara08.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(7, 8);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara09.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara09.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(8, 9);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara10.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(9, 10);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (kaitoulength() < mondai[2].length()) {
                    inputchara11.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        if (kaitou[i].length() == 0) {
                            kaitou[i] = mondai[1].substring(10, 11);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        inputchara12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("kaitou[i]", "??????????" + kaitoulength());
                if (kaitoulength() < mondai[2].length()) {
                    inputchara12.setVisibility(View.INVISIBLE);
                    for (int i = 0; i < mondai[2].length(); i++) {
                        Log.d("kaitou[i]" + i, "" + kaitou[i]);
                        if (kaitou[i].length() == 0) {
                            // Same flow as the other choice buttons with the last choice letter;
                            // the Log calls above only trace the filled count and each slot.
                            kaitou[i] = mondai[1].substring(11, 12);
                            break;
                        }
                    }
                    setkaitou();
                    if (kaitoulength() == mondai[2].length()) {
                        checkAnswer();
                    }
                }
            }
        });
        // よみがな設定ボタン
        yomi01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag flips between 0 and 1, with icon_yomi01 paired with flag 1 and
                // icon_yomi02 with flag 0, as in initialize, and the question is re-rendered
                // through setyomi using the new setting.
                if (data.getInt(getString(R.string.yomigana), 0) == 0) {
                    yomi01.setImageResource(R.drawable.icon_yomi01);
                    MainActivity activity = (MainActivity) getActivity();
                    imagetext11.setText(activity.setyomi(mondai[0], true));
                    editor.putInt(getString(R.string.yomigana), 1);
                    editor.apply();
                } else {
                    yomi01.setImageResource(R.drawable.icon_yomi02);
                    MainActivity activity = (MainActivity) getActivity();
                    imagetext11.setText(activity.setyomi(mondai[0], false));
                    editor.putInt(getString(R.string.yomigana), 0);
                    editor.apply();
                }
            }
        });
        // 答えボタンの処理
        answer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mondai[2] is the kotae string that checkAnswer grades against, formatted through
                // setyomi according to the stored flag.
                if (data.getInt(getString(R.string.yomigana), 0) == 1) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        answerText = activity.setyomi(mondai[2], true);
                    }
                } else {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        answerText = activity.setyomi(mondai[2], false);
                    }
                }
                // アラートダイアログの設定

                alertDialog = new AlertDialog.Builder(context)
                        .setTitle("答え")
                        .setCancelable(false)  // 他の箇所をクリックした時にキャンセルするかどうかの設定(キャンセルするとダイアログは消える)
                        .setMessage(answerText)  // メッセージ
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the answer dialog adds 4 to the stored intercount, twice
                                // what the hint dialog adds.
                                setInterStitial(4);
                                alertDialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        // ヒントボタンの処理。
        hint01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 答えボタンを表示させる。
                answer01.setVisibility(View.VISIBLE);
                if (data.getInt(getString(R.string.yomigana), 0) == 1) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        // mondai[4] is the hint column, the fifth field selected in initialize,
                        // and it is shown according to the current yomigana flag.
                        answerText = activity.setyomi(mondai[4], true);
                    }
                } else {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        answerText = activity.setyomi(mondai[4], false);
                    }
                }
                alertDialog = new AlertDialog.Builder(context)
                        .setTitle("ヒント")
                        .setCancelable(false)  // 他の箇所をクリックした時にキャンセルするかどうかの設定(キャンセルするとダイアログは消える)
                        .setMessage(answerText)  // メッセージ
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Closing the hint dialog adds 2 to intercount.
                                setInterStitial(2);
                                alertDialog.dismiss();

                            }
                        })
                        .show();
            }
        });

        // 戻るボタン。
        return01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels up to 5 go back to Select, and any other level, such as 10, goes to Show
                // with the incoming result array, so that screen gets its level and stage back.
                if (level <= 5) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.setfragment("Select");
                    }
                } else {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        activity.setfragment("Show", result);
                    }
                }
            }
        });
    }

    // 初期処理。
    private void initialize() {
        // データベースのバージョン、asset名、インサート名を取得。
        DBversion = Integer.parseInt(getString(R.string.db_version));
        DBasset = getString(R.string.db_asset);
        DBinsert = getString(R.string.db_insert);

        // タイトルの名前をセット。
        if (level != 10) {
            // For levels 1 to 5 the stage value is already the question number shown.
            title01.setText("第" + stage + "問目");
        } else {
            // Level 10 reads rows by zero-based index, so stage 0 is titled 第1問目 and stage 4 is
            // titled 第5問目.
            title01.setText("第" + (stage + 1) + "問目");
        }

        // データベースヘルパーの生成。
        if (helper == null) {
            // Created once per fragment instance and reused if initialize runs again.
            helper = new DBHelper(getActivity().getApplicationContext(), DBversion, DBasset, DBinsert);
        }

        // 問題データをデータベースから取得する。
        // ステージをセットしてSQLを作成。
        switch (level) {
            // A level other than 1 to 5 or 10 matches no case, which leaves sql and mondai as they
            // were, so mondai[1] stays empty and the invalid-data dialog appears.
            case 1:
                // stage is an int, so the concatenated filter is a plain number, and only the
                // first row returned is used.
                sql = "select mondai,sentakushi,kotae,kaisetsu,hint from data001 WHERE stage = " + stage + ";";
                dbdata = helper.executeSQL(sql);
                // Elsewhere index 0 is displayed as the question, 1 is split into choices, 2 is
                // graded as the answer and 4 is shown as the hint, matching the order of the
                // select list; clone gives mondai its own array.
                mondai = dbdata.get(0).clone();
                break;
            case 2:
                sql = "select mondai,sentakushi,kotae,kaisetsu,hint from data002 WHERE stage = " + stage + ";";
                dbdata = helper.executeSQL(sql);
                mondai = dbdata.get(0).clone();
                break;
            case 3:
                sql = "select mondai,sentakushi,kotae,kaisetsu,hint from data003 WHERE stage = " + stage + ";";
                dbdata = helper.executeSQL(sql);
                mondai = dbdata.get(0).clone();
                break;
            case 4:
                sql = "select mondai,sentakushi,kotae,kaisetsu,hint from data004 WHERE stage = " + stage + ";";
                dbdata = helper.executeSQL(sql);
                mondai = dbdata.get(0).clone();
                break;
            case 5:
                sql = "select mondai,sentakushi,kotae,kaisetsu,hint from data005 WHERE stage = " + stage + ";";
                dbdata = helper.executeSQL(sql);
                mondai = dbdata.get(0).clone();
                break;
            case 10: // 全件取得してステージ番号の行を使う
                sql = "select mondai,sentakushi,kotae,kaisetsu,hint from original;";
                dbdata = helper.executeSQL(sql);
                // The whole original table is loaded and stage serves as a zero-based list index,
                // so stage must be below the number of rows returned.
                mondai = dbdata.get(stage).clone();
                break;
        }
        Log.d("sql>>>", "" + sql);


        // よみがな設定に合わせてイメージボタンと問題文を表示する。
        if (data.getInt(getString(R.string.yomigana), 0) == 0) {
            // Flag 0, also the default when nothing is stored, shows icon_yomi02 and renders with
            // false.
            yomi01.setImageResource(R.drawable.icon_yomi02);
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                imagetext11.setText(activity.setyomi(mondai[0], false));
            }
        } else {
            yomi01.setImageResource(R.drawable.icon_yomi01);
            MainActivity activity = (MainActivity) getActivity();
            if (activity != null) {
                imagetext11.setText(activity.setyomi(mondai[0], true));
            }
        }
        // テキストのスクロールを有効へ。
        imagetext11.setMovementMethod(ScrollingMovementMethod.getInstance());
        // 回答の初期化
        for (int i = 0; i < kaitou.length; i++) {
            // All seven slots are emptied so that kaitoulength starts at 0 for the new question.
            kaitou[i] = "";
        }


    }

    // カタカナの入力キャンセル処理。

    private void clearKaitou(int i) {
        // Restores the first hidden choice button, checked in order 01 to 12, whose text equals
        // the slot's letter, so when two choices share a letter the lower-numbered hidden one
        // comes back. A slot holding an empty string matches no one-letter button, so tapping an
        // empty slot changes nothing.
        if (kaitou[i].equals(inputchara01.getText()) && inputchara01.getVisibility() == View.INVISIBLE) {
            inputchara01.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara02.getText()) && inputchara02.getVisibility() == View.INVISIBLE) {
            inputchara02.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara03.getText()) && inputchara03.getVisibility() == View.INVISIBLE) {
            inputchara03.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara04.getText()) && inputchara04.getVisibility() == View.INVISIBLE) {
            inputchara04.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara05.getText()) && inputchara05.getVisibility() == View.INVISIBLE) {
            inputchara05.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara06.getText()) && inputchara06.getVisibility() == View.INVISIBLE) {
            inputchara06.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara07.getText()) && inputchara07.getVisibility() == View.INVISIBLE) {
            inputchara07.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara08.getText()) && inputchara08.getVisibility() == View.INVISIBLE) {
            inputchara08.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara09.getText()) && inputchara09.getVisibility() == View.INVISIBLE) {
            inputchara09.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara10.getText()) && inputchara10.getVisibility() == View.INVISIBLE) {
            inputchara10.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara11.getText()) && inputchara11.getVisibility() == View.INVISIBLE) {
            inputchara11.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        } else if (kaitou[i].equals(inputchara12.getText()) && inputchara12.getVisibility() == View.INVISIBLE) {
            inputchara12.setVisibility(View.VISIBLE);
            kaitou[i] = "";
            setkaitou();
        }
    }

    // 解答フィールドにカタカナを表示。
    private void setkaitou() {
        // Pushes all seven kaitou entries to chara03 to chara09, empty ones included, so a cleared
        // slot shows blank.
        chara03.setText(kaitou[0]);
        chara04.setText(kaitou[1]);
        chara05.setText(kaitou[2]);
        chara06.setText(kaitou[3]);
        chara07.setText(kaitou[4]);
        chara08.setText(kaitou[5]);
        chara09.setText(kaitou[6]);
    }

    // 各フィールドの文字数を加算。
    private int kaitoulength() {
        // Each slot holds either an empty string or one letter, so the sum is the number of filled
        // slots; slots past the answer length stay empty and add 0.
        int length;
        length = kaitou[0].length();
        length += kaitou[1].length();
        length += kaitou[2].length();
        length += kaitou[3].length();
        length += kaitou[4].length();
        length += kaitou[5].length();
        length += kaitou[6].length();
        return length;
    }

    // 正解チェック
    private void checkAnswer() {
        // resultBool starts true and drops to false at the first slot that differs from the answer
        // letter at the same index.
        boolean resultBool = true;
        int resultint;
        // デバッグ用
        for (int i = 0; i < mondai[2].length(); i++) {
            Log.d("kaitou[i]", "" + kaitou[i]);
            Log.d("mondai[i]", "" + mondai[2].substring(i, i + 1));
            // Only the first mondai[2].length() slots are compared; an answer ABC with slots A, B,
            // D fails at index 2.
            if (!kaitou[i].equals(mondai[2].substring(i, i + 1))) {
                // 全問フラグをOFFにしてfor文を抜ける
                resultBool = false;
                break;
            }
        }
        // フラグが立ち続けていたら解答フラグに正解を送る
        if (resultBool) {
            // 1 means correct and 0 wrong, and this int goes to the Result screen together with
            // level and stage.
            resultint = 1;
        } else {
            resultint = 0;
        }

        // 結果の表示フラグメントへ移動。
        MainActivity activity = (MainActivity) getActivity();
        if (activity != null) {
            activity.setfragment("Result", level, stage, resultint);
        }
    }

    // 広告の呼び出し回数のセット
    private void setInterStitial(int interCount) {
        // Reads the stored count, 0 if absent, adds interCount and writes it back; the hint adds 2
        // and the answer dialog adds 4, so viewing both adds 6.
        int get_clickcount = data.getInt(getString(R.string.intercount),0) + interCount;

        editor.putInt(getString(R.string.intercount), get_clickcount);
        editor.apply();
    }
}
