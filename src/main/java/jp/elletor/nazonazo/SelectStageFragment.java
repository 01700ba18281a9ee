/*
 * Drives the stage-select screen of a riddle game. It counts the questions in each of five levels
 * in the database, reads each level's saved progress from shared preferences, and lays the stages
 * out as grids of 30 numbered buttons. initialize() fills the per-level counts, sub-page limits
 * and progress. setpages() then redraws the header and buttons for the current level (pages) and
 * that level's current sub-page (subpage[pages - 1]). The arrow listeners only move those two
 * indices, with wrap-around, and call setpages() again; a stage button goes through
 * selectbutton(), which applies the same unlock rule as setpages() before asking MainActivity to
 * show the game.
 */
package jp.elletor.nazonazo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * All screen state lives in the fields below; pages and the values in subpage are 1-based and
 * become array and list indices by subtracting one wherever they are read.
 */
public class SelectStageFragment extends Fragment {

    /**
     * Held so the OK button's listener can close the how-to-play dialog; it is assigned from the
     * value show() returns, before the user can tap OK.
     */
    AlertDialog alertDialog;
    /**
     * Taken from MainActivity.getInstance() in onViewCreated and used as the context for the
     * how-to-play dialog.
     */
    Context context;
    /**
     * Created on the first initialize() and reused if the view is rebuilt on the same fragment
     * instance.
     */
    private DBHelper helper;
    private int DBversion;
    String DBasset;
    String DBinsert;
    String sql;
    /**
     * Rows from the latest query; each count query yields one row whose first column holds the
     * count as text.
     */
    ArrayList<String[]> dbdata;
    /**
     * Question count per level, index 0 for level 1; filled by the five count queries in
     * initialize() and used to hide buttons past a level's last question.
     */
    int[] mondailength = {0, 0, 0, 0, 0};
    /**
     * Header label per level, shown alone or with the sub-page number appended by setpages().
     */
    String[] title = {"Level 1.\n" + "やさしい", "Level 2.\n" + "すこしやさしい", "Level 3.\n" + "ふつう", "Level 4.\n" + "むずかしい", "level 5.\n" + "とてもむずかしい"};
    /**
     * Buffer for the how-to-play text, rebuilt from scratch on each tap.
     */
    String str = "";
    /**
     * Level currently shown, 1 to maxpages; read as the index pages - 1 into every per-level array
     * and list.
     */
    int pages = 1;
    /**
     * Current sub-page for each level, 1-based; each level keeps its own, so switching to another
     * level and back returns to the same block of 30.
     */
    int[] subpage;
    /**
     * Number of 30-button blocks each level needs to show all its questions.
     */
    int[] submaxpage;
    /**
     * Number of levels, set from mondailength.length, so 5.
     */
    int maxpages;

    /**
     * Preferences file that holds per-level progress under keys LEVEL01 to LEVEL05.
     */
    SharedPreferences data;
    SharedPreferences.Editor editor;
    /**
     * Saved progress per level, in level order; stage n of a level is treated as unlocked when
     * this value is at least n - 1, and stage 1 always is.
     */
    ArrayList<Integer> levelrecord = new ArrayList<Integer>();

    ImageView image00;
    ImageButton return01;
    ImageView title01;
    ImageButton howtoplay;
    ImageButton left01;
    ImageButton right01;
    ImageButton subup01;
    ImageButton subdown01;
    ImageButton hyoka01;
    ImageButton ads01;
    ImageButton ads11;
    ImageView select01;
    TextView texttitle01;
    TextView textselect01;
    Button start01;
    Button start02;
    Button start03;
    Button start04;
    Button start05;
    Button start06;
    Button start07;
    Button start08;
    Button start09;
    Button start10;
    Button start11;
    Button start12;
    Button start13;
    Button start14;
    Button start15;
    Button start16;
    Button start17;
    Button start18;
    Button start19;
    Button start20;
    Button start21;
    Button start22;
    Button start23;
    Button start24;
    Button start25;
    Button start26;
    Button start27;
    Button start28;
    Button start29;
    Button start30;

    /**
     * Only inflates the layout; view lookups and listener wiring happen in onViewCreated, once the
     * view exists.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_select_stage, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Context for the dialog below; it comes from MainActivity rather than from this fragment.
        context = MainActivity.getInstance();

        // Every view is looked up before initialize(), because initialize() ends by calling
        // setpages(), which writes to textselect01, the 30 buttons and both sub-page arrows.
        image00 = view.findViewById(R.id.image00);
        return01 = view.findViewById(R.id.return01);
        title01 = view.findViewById(R.id.title01);
        howtoplay = view.findViewById(R.id.howtoplay);
        left01 = view.findViewById(R.id.left01);
        subup01 = view.findViewById(R.id.subup01);
        right01 = view.findViewById(R.id.right01);
        subdown01 = view.findViewById(R.id.subdown01);

        select01 = view.findViewById(R.id.select01);

        // The 30 stage buttons of one sub-page; button k stands for stage (subpage - 1) * 30 + k
        // of the current level.
        start01 = view.findViewById(R.id.start01);
        start02 = view.findViewById(R.id.start02);
        start03 = view.findViewById(R.id.start03);
        start04 = view.findViewById(R.id.start04);
        start05 = view.findViewById(R.id.start05);
        start06 = view.findViewById(R.id.start06);
        start07 = view.findViewById(R.id.start07);
        start08 = view.findViewById(R.id.start08);
        start09 = view.findViewById(R.id.start09);
        start10 = view.findViewById(R.id.start10);
        start11 = view.findViewById(R.id.start11);
        start12 = view.findViewById(R.id.start12);
        start13 = view.findViewById(R.id.start13);
        start14 = view.findViewById(R.id.start14);
        start15 = view.findViewById(R.id.start15);
        start16 = view.findViewById(R.id.start16);
        start17 = view.findViewById(R.id.start17);
        start18 = view.findViewById(R.id.start18);
        start19 = view.findViewById(R.id.start19);
        start20 = view.findViewById(R.id.start20);
        start21 = view.findViewById(R.id.start21);
        start22 = view.findViewById(R.id.start22);
        start23 = view.findViewById(R.id.start23);
        start24 = view.findViewById(R.id.start24);
        start25 = view.findViewById(R.id.start25);
        start26 = view.findViewById(R.id.start26);
        start27 = view.findViewById(R.id.start27);
        start28 = view.findViewById(R.id.start28);
        start29 = view.findViewById(R.id.start29);
        start30 = view.findViewById(R.id.start30);

        // Header whose text setpages() sets for each level and sub-page.
        texttitle01 = view.findViewById(R.id.texttitle01);
        textselect01 = view.findViewById(R.id.textselect01);

        // Must come after the lookups above and before any listener runs, since the listeners
        // index subpage and submaxpage, which only exist once initialize() has created them.
        initialize();

        return01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // getActivity() returns null once the fragment is detached, so the switch to the
                // title screen is skipped then instead of throwing.
                MainActivity activity = (MainActivity)getActivity();
                if (activity != null) {
                    activity.setfragment("Title");
                }
            }
        });

        howtoplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Builds the play instructions as one string: the clear condition, then numbered
                // steps for reading the riddle, tapping answers, automatic judging once all
                // letters are filled, deleting a letter by tapping it, and using hints and
                // answers.
                str = "【クリア条件】\n" + "なぞなぞが表示されるので答えを選択していき正解するとクリアとなります。" + "\n";

                str += "【操作方法】\n" + "①上部にあるなぞなぞを見て答えを考えます。\n";

                str += "②下の選択肢から答えをタップしていきます。\n";

                str += "③指定された文字数全てが埋まると自動的に合否を判定します。\n";

                str += "④誤って入力をした場合は、消したい文字をタップすると消えます。\n";
                str += "⑤ヒントと答えがありますので分からなければタップして見てみましょう。\n";

                // Built on the context from MainActivity and shown at once; show() returns the
                // dialog, which is stored so the OK listener can reach it.
                alertDialog = new AlertDialog.Builder(context)
                        .setTitle("遊び方")
                        .setMessage(str)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                alertDialog.dismiss(); // アラートダイアログを閉じる
                            }
                        }).show();
            }
        });

        // Previous level; from level 1 it wraps to maxpages, e.g. pages 1 drops to 0 and is reset
        // to 5, then the screen is redrawn on that level's own sub-page.
        left01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                pages--;
                if (pages < 1) {
                    pages = maxpages;
                }
                setpages();
            }
        });

        // Next level; from the last level it wraps to 1, e.g. pages 5 rises to 6 and is reset to
        // 1.
        right01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                pages++;
                if (pages > maxpages) {
                    pages = 1;
                }
                setpages();
            }
        });

        // Previous sub-page of the current level only; below 1 it wraps to the last sub-page, e.g.
        // 1 of 3 becomes 3. setpages() hides this arrow while the first sub-page is shown.
        subup01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                subpage[pages - 1]--;
                if (subpage[pages - 1] < 1) {
                    subpage[pages - 1] = submaxpage[pages - 1];
                }
                setpages();
            }
        });

        // Next sub-page of the current level; past submaxpage it wraps to 1, e.g. 3 of 3 rises to
        // 4 and is reset to 1. setpages() hides this arrow on the last sub-page.
        subdown01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                subpage[pages - 1]++;
                if (subpage[pages - 1] > submaxpage[pages - 1]) {
                    subpage[pages - 1] = 1;
                }
                setpages();
            }
        });

        // Each stage button passes its position, 1 to 30, within the sub-page; selectbutton()
        // turns it into a stage number and checks whether that stage is unlocked.
        start01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(1);
            }
        });
        start02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(2);
            }
        });
        start03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(3);
            }
        });
        start04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(4);
            }
        });
        start05.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(5);
            }
        });
        start06.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(6);
            }
        });
        start07.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(7);
            }
        });
        start08.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(8);
            }
        });
        start09.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(9);
            }
        });
        start10.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(10);
            }
        });
        start11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(11);
            }
        });
        start12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(12);
            }
        });
        start13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(13);
            }
        });
        start14.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(14);
            }
        });
        start15.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(15);
            }
        });
        start16.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(16);
            }
        });
        start17.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(17);
            }
        });
        start18.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(18);
            }
        });
        start19.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(19);
            }
        });
        start20.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(20);
            }
        });
        start21.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(21);
            }
        });
        start22.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(22);
            }
        });
        start23.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(23);
            }
        });
        start24.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(24);
            }
        });
        start25.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(25);
            }
        });
        start26.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(26);
            }
        });
        start27.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(27);
            }
        });
        start28.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(28);
            }
        });
        start29.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(29);
            }
        });
        // Last button of the grid, position 30; on sub-page 2 it stands for stage 60.
        start30.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectbutton(30);
            }
        });
    }

    /**
     * Reads the database settings from string resources, counts each level's questions, derives
     * the sub-page limits, loads saved progress and opens each level on the sub-page that holds
     * its progress, then draws the screen. It runs again on the same instance whenever the view is
     * recreated.
     */
    private void initialize(){

        // The version resource must parse as an int, or parseInt throws NumberFormatException and
        // the screen is never built.
        DBversion = Integer.parseInt(getString(R.string.db_version));
        DBasset = getString(R.string.db_asset);
        DBinsert = getString(R.string.db_insert);

        // getActivity() must be non-null here; initialize() is only called from onViewCreated,
        // while the fragment is attached.
        if (helper == null) {
            helper = new DBHelper(getActivity().getApplicationContext(), DBversion, DBasset, DBinsert);
        }

        // Each level's questions sit in their own table, data001 to data005, filtered by the
        // matching level value; count(*) gives one row, so row 0, column 0 holds the count.
        sql = "select count(*) from data001 where level = '1';";
        // Logs only the first of the five queries, under the tag sql>>>.
        Log.d("sql>>>" , ""+sql);
        dbdata = helper.executeSQL(sql);
        // Stored at index 0 for level 1; the four queries below fill indices 1 to 4 the same way.
        mondailength[0] = Integer.parseInt(dbdata.get(0)[0]);

        // Level 2 reads table data002 with level '2'; levels 3 to 5 follow the same pattern.
        sql = "select count(*) from data002 where level = '2';";
        dbdata = helper.executeSQL(sql);
        mondailength[1] = Integer.parseInt(dbdata.get(0)[0]);

        sql = "select count(*) from data003 where level = '3';";
        dbdata = helper.executeSQL(sql);
        mondailength[2] = Integer.parseInt(dbdata.get(0)[0]);

        sql = "select count(*) from data004 where level = '4';";
        dbdata = helper.executeSQL(sql);
        mondailength[3] = Integer.parseInt(dbdata.get(0)[0]);

        sql = "select count(*) from data005 where level = '5';";
        dbdata = helper.executeSQL(sql);
        mondailength[4] = Integer.parseInt(dbdata.get(0)[0]);

        // One page per level, so maxpages is fixed at 5 by the array size, not by the database.
        maxpages = mondailength.length;

        // Both arrays are sized from maxpages so every level index 0 to 4 has an entry.
        subpage = new int[maxpages];
        submaxpage = new int[maxpages];
        // submaxpage rounds the count up to whole blocks of 30: 45 questions give 44 / 30 + 1 = 2,
        // 30 give 29 / 30 + 1 = 1, and 0 give -1 / 30 + 1 = 1 because Java integer division
        // truncates toward zero, so every level has at least one sub-page.
        for (int i = 0; i < maxpages; i++) {
            subpage[i] = 1;
            submaxpage[i] = (mondailength[i] - 1)/30 + 1;
        }

        // Private preferences file; missing keys read as 0 below, which leaves only stage 1
        // unlocked.
        data = getActivity().getSharedPreferences("DataSave", Context.MODE_PRIVATE);

        // Cleared first so a second run of initialize() leaves exactly five entries in level
        // order; add(index, value) inserts, so without the clear the old values would pile up
        // behind the new ones.
        levelrecord.clear();
        // Key LEVEL01 goes to index 0 and so on, matching the index order of mondailength and
        // subpage.
        levelrecord.add(0, data.getInt("LEVEL01", 0));
        levelrecord.add(1, data.getInt("LEVEL02", 0));
        levelrecord.add(2, data.getInt("LEVEL03", 0));
        levelrecord.add(3, data.getInt("LEVEL04", 0));
        levelrecord.add(4, data.getInt("LEVEL05", 0));

        // Opens each level on the sub-page that holds the stage numbered by its record: record 0
        // gives -1 / 30 + 1 = 1, 30 gives 29 / 30 + 1 = 1, 31 gives 30 / 30 + 1 = 2. These values
        // replace the 1 set in the loop above.
        subpage[0] = (levelrecord.get(0)-1)/30 + 1;
        subpage[1] = (levelrecord.get(1)-1)/30 + 1;
        subpage[2] = (levelrecord.get(2)-1)/30 + 1;
        subpage[3] = (levelrecord.get(3)-1)/30 + 1;
        subpage[4] = (levelrecord.get(4)-1)/30 + 1;

        // Draws whichever level pages holds, 1 on a new fragment.
        setpages();
    }

    /**
     * page is the button's position, 1 to 30; the stage number is (subpage - 1) * 30 + page, e.g.
     * sub-page 2, button 5 is stage 35. That stage opens only if the saved record reaches stage -
     * 1 (34 here) or the stage is 1.
     */
    private void selectbutton(int page) {

        // Both tests mirror setpages(): for button 1 on sub-page 1 the second test always passes,
        // so stage 1 opens even with a record of 0.
        if (levelrecord.get(pages-1) >= (subpage[pages-1] -1)*30 + page -1
                || (subpage[pages-1] -1)*30 + page == 1) {

            MainActivity activity = (MainActivity)getActivity();
            if (activity != null) {
                // Passes the level, the stage number and 0 to the game screen; nothing happens
                // when the stage is locked or the fragment is detached.
                activity.setfragment("Game", new int[]{pages, (subpage[pages-1] -1)*30+page, 0});
            }
        }
    }

    /**
     * Redraws the header, the 30 buttons and the two sub-page arrows for level pages and its
     * sub-page subpage[pages - 1]. Every button block below shares base = (subpage - 1) * 30. A
     * button is shown only if its stage exists, and is drawn locked (blank text, number01) or open
     * (stage number, number00) by the same rule selectbutton() applies.
     */
    private void setpages() {

        // With a single sub-page the header is the bare level title; otherwise the sub-page number
        // is appended, e.g. level 2 on its second block shows the title followed by (2).
        if (submaxpage[pages - 1] == 1) {
            textselect01.setText(""+ title[pages - 1]);
        } else {
            textselect01.setText(title[pages - 1] + "(" + subpage[pages - 1] + ")");
        }

        // Button 1 stands for stage base + 1 and is shown only if the level has that many
        // questions; with 45 questions, sub-page 2 starts at stage 31, which exists.
        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1)*30 + 1) {
            start01.setVisibility(View.VISIBLE);

            // Locked when the record is below base, except on sub-page 1, where base + 1 is stage
            // 1 and is always open; e.g. with base 30, a record of 29 locks stage 31 and a record
            // of 30 opens it.
            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30
                    && (subpage[pages-1] -1)*30 + 1 != 1) {
                start01.setText("");
                start01.setBackgroundResource(R.drawable.number01);
            } else {
                // Open: shows the stage number, e.g. 31 on sub-page 2, over the number00
                // background.
                start01.setText(""+((subpage[pages - 1] - 1)*30 + 1));
                start01.setBackgroundResource(R.drawable.number00);
            }
        } else {
            // Hidden buttons also have their text cleared; their background drawable is left
            // unchanged.
            start01.setText("");
            start01.setVisibility(View.INVISIBLE);
        }

        // Button 2 is stage base + 2; from here on each button k needs a count of at least base +
        // k to appear.
        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1)*30 + 2) {
            start02.setVisibility(View.VISIBLE);

            // Stage base + 2 stays locked while the record is below base + 1; on sub-page 1 a
            // record of 0 locks stage 2 and a record of 1 opens it.
            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 1) {
                start02.setText("");
                start02.setBackgroundResource(R.drawable.number01);
            } else {
                start02.setText(""+((subpage[pages - 1] - 1)*30 + 2));
                start02.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start02.setText("");
            start02.setVisibility(View.INVISIBLE);
        }

        // From button 3 on, the number is written before the lock check, which then either blanks
        // it or writes the same number again, so the visible result matches buttons 1 and 2.
        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 3) {
            start03.setText("" + ((subpage[pages - 1] - 1) * 30 + 3));
            start03.setVisibility(View.VISIBLE);

            // Stage base + 3 needs a record of at least base + 2; each later button k compares
            // against base + k - 1 the same way.
            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 2) {
                start03.setText("");
                start03.setBackgroundResource(R.drawable.number01);
            } else {
                start03.setText(""+((subpage[pages - 1] - 1)*30 + 3));
                start03.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start03.setText("");
            start03.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 4) {
            start04.setText("" + ((subpage[pages - 1] - 1) * 30 + 4));
            start04.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 3) {

                start04.setText("");
                start04.setBackgroundResource(R.drawable.number01);
            } else {
                start04.setText(""+((subpage[pages - 1] - 1)*30 + 4));
                start04.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start04.setText("");
            start04.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 5) {
            start05.setText("" + ((subpage[pages - 1] - 1) * 30 + 5));
            start05.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 4) {

                start05.setText("");
                start05.setBackgroundResource(R.drawable.number01);
            } else {
                start05.setText("" + ((subpage[pages - 1] - 1) * 30 + 5));
                start05.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start05.setText("");
            start05.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 6) {
            start06.setText("" + ((subpage[pages - 1] - 1) * 30 + 6));
            start06.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 5) {

                start06.setText("");
                start06.setBackgroundResource(R.drawable.number01);
            } else {
                start06.setText("" + ((subpage[pages - 1] - 1) * 30 + 6));
                start06.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start06.setText("");
            start06.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 7) {
            start07.setText("" + ((subpage[pages - 1] - 1) * 30 + 7));
            start07.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 6) {

                start07.setText("");
                start07.setBackgroundResource(R.drawable.number01);
            } else {
                start07.setText("" + ((subpage[pages - 1] - 1) * 30 + 7));
                start07.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start07.setText("");
            start07.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 8) {
            start08.setText("" + ((subpage[pages - 1] - 1) * 30 + 8));
            start08.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 7) {

                start08.setText("");
                start08.setBackgroundResource(R.drawable.number01);
            } else {
                start08.setText("" + ((subpage[pages - 1] - 1) * 30 + 8));
                start08.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start08.setText("");
            start08.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 9) {
            start09.setText("" + ((subpage[pages - 1] - 1) * 30 + 9));
            start09.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 8) {

                start09.setText("");
                start09.setBackgroundResource(R.drawable.number01);
            } else {
                start09.setText("" + ((subpage[pages - 1] - 1) * 30 + 9));
                start09.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start09.setText("");
            start09.setVisibility(View.INVISIBLE);
        }

        // On sub-page 2 of a level with 35 questions, 35 >= 30 + 10 fails, so this button is
        // hidden; only buttons 1 to 5 (stages 31 to 35) appear there.
        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 10) {
            start10.setText("" + ((subpage[pages - 1] - 1) * 30 + 10));
            start10.setVisibility(View.VISIBLE);

            // With base 0 and record 9, 9 < 9 is false, so stage 10 shows its number; a record of
            // 8 locks it.
            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 9) {

                start10.setText("");
                start10.setBackgroundResource(R.drawable.number01);
            } else {
                start10.setText("" + ((subpage[pages - 1] - 1) * 30 + 10));
                start10.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start10.setText("");
            start10.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 11) {
            start11.setText("" + ((subpage[pages - 1] - 1) * 30 + 11));
            start11.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 10) {

                start11.setText("");
                start11.setBackgroundResource(R.drawable.number01);
            } else {
                start11.setText("" + ((subpage[pages - 1] - 1) * 30 + 11));
                start11.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start11.setText("");
            start11.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 12) {
            start12.setText("" + ((subpage[pages - 1] - 1) * 30 + 12));
            start12.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 11) {

                start12.setText("");
                start12.setBackgroundResource(R.drawable.number01);
            } else {
                start12.setText("" + ((subpage[pages - 1] - 1) * 30 + 12));
                start12.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start12.setText("");
            start12.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 13) {
            start13.setText("" + ((subpage[pages - 1] - 1) * 30 + 13));
            start13.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 12) {

                start13.setText("");
                start13.setBackgroundResource(R.drawable.number01);
            } else {
                start13.setText("" + ((subpage[pages - 1] - 1) * 30 + 13));
                start13.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start13.setText("");
            start13.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 14) {
            start14.setText("" + ((subpage[pages - 1] - 1) * 30 + 14));
            start14.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 13) {

                start14.setText("");
                start14.setBackgroundResource(R.drawable.number01);
            } else {
                start14.setText("" + ((subpage[pages - 1] - 1) * 30 + 14));
                start14.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start14.setText("");
            start14.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 15) {
            start15.setText("" + ((subpage[pages - 1] - 1) * 30 + 15));
            start15.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 14) {

                start15.setText("");
                start15.setBackgroundResource(R.drawable.number01);
            } else {
                start15.setText("" + ((subpage[pages - 1] - 1) * 30 + 15));
                start15.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start15.setText("");
            start15.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 16) {
            start16.setText("" + ((subpage[pages - 1] - 1) * 30 + 16));
            start16.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 15) {

                start16.setText("");
                start16.setBackgroundResource(R.drawable.number01);
            } else {
                start16.setText("" + ((subpage[pages - 1] - 1) * 30 + 16));
                start16.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start16.setText("");
            start16.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 17) {
            start17.setText("" + ((subpage[pages - 1] - 1) * 30 + 17));
            start17.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 16) {

                start17.setText("");
                start17.setBackgroundResource(R.drawable.number01);
            } else {
                start17.setText("" + ((subpage[pages - 1] - 1) * 30 + 17));
                start17.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start17.setText("");
            start17.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 18) {
            start18.setText("" + ((subpage[pages - 1] - 1) * 30 + 18));
            start18.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 17) {

                start18.setText("");
                start18.setBackgroundResource(R.drawable.number01);
            } else {
                start18.setText("" + ((subpage[pages - 1] - 1) * 30 + 18));
                start18.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start18.setText("");
            start18.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 19) {
            start19.setText("" + ((subpage[pages - 1] - 1) * 30 + 19));
            start19.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 18) {

                start19.setText("");
                start19.setBackgroundResource(R.drawable.number01);
            } else {
                start19.setText("" + ((subpage[pages - 1] - 1) * 30 + 19));
                start19.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start19.setText("");
            start19.setVisibility(View.INVISIBLE);
        }

        // On sub-page 1, button 20 appears once the level has at least 20 questions.
        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 20) {
            start20.setText("" + ((subpage[pages - 1] - 1) * 30 + 20));
            start20.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 19) {

                start20.setText("");
                start20.setBackgroundResource(R.drawable.number01);
            } else {
                start20.setText("" + ((subpage[pages - 1] - 1) * 30 + 20));
                start20.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start20.setText("");
            start20.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 21) {
            start21.setText("" + ((subpage[pages - 1] - 1) * 30 + 21));
            start21.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 20) {

                start21.setText("");
                start21.setBackgroundResource(R.drawable.number01);
            } else {
                start21.setText("" + ((subpage[pages - 1] - 1) * 30 + 21));
                start21.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start21.setText("");
            start21.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 22) {
            start22.setText("" + ((subpage[pages - 1] - 1) * 30 + 22));
            start22.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 21) {

                start22.setText("");
                start22.setBackgroundResource(R.drawable.number01);
            } else {
                start22.setText("" + ((subpage[pages - 1] - 1) * 30 + 22));
                start22.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start22.setText("");
            start22.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 23) {
            start23.setText("" + ((subpage[pages - 1] - 1) * 30 + 23));
            start23.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 22) {

                start23.setText("");
                start23.setBackgroundResource(R.drawable.number01);
            } else {
                start23.setText("" + ((subpage[pages - 1] - 1) * 30 + 23));
                start23.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start23.setText("");
            start23.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 24) {
            start24.setText("" + ((subpage[pages - 1] - 1) * 30 + 24));
            start24.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 23) {

                start24.setText("");
                start24.setBackgroundResource(R.drawable.number01);
            } else {
                start24.setText("" + ((subpage[pages - 1] - 1) * 30 + 24));
                start24.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start24.setText("");
            start24.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 25) {
            start25.setText("" + ((subpage[pages - 1] - 1) * 30 + 25));
            start25.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 24) {

                start25.setText("");
                start25.setBackgroundResource(R.drawable.number01);
            } else {
                start25.setText("" + ((subpage[pages - 1] - 1) * 30 + 25));
                start25.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start25.setText("");
            start25.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 26) {
            start26.setText("" + ((subpage[pages - 1] - 1) * 30 + 26));
            start26.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 25) {

                start26.setText("");
                start26.setBackgroundResource(R.drawable.number01);
            } else {
                start26.setText("" + ((subpage[pages - 1] - 1) * 30 + 26));
                start26.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start26.setText("");
            start26.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 27) {
            start27.setText("" + ((subpage[pages - 1] - 1) * 30 + 27));
            start27.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 26) {

                start27.setText("");
                start27.setBackgroundResource(R.drawable.number01);
            } else {
                start27.setText("" + ((subpage[pages - 1] - 1) * 30 + 27));
                start27.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start27.setText("");
            start27.setVisibility(View.INVISIBLE);
        }

        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 28) {
            start28.setText("" + ((subpage[pages - 1] - 1) * 30 + 28));
            start28.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 27) {

                start28.setText("");
                start28.setBackgroundResource(R.drawable.number01);
            } else {
                start28.setText("" + ((subpage[pages - 1] - 1) * 30 + 28));
                start28.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start28.setText("");
            start28.setVisibility(View.INVISIBLE);
        }

        // Button 29 on sub-page 1 needs 29 questions to appear and a record of 28 to open.
        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 29) {
            start29.setText("" + ((subpage[pages - 1] - 1) * 30 + 29));
            start29.setVisibility(View.VISIBLE);

            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 28) {

                start29.setText("");
                start29.setBackgroundResource(R.drawable.number01);
            } else {
                start29.setText("" + ((subpage[pages - 1] - 1) * 30 + 29));
                start29.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start29.setText("");
            start29.setVisibility(View.INVISIBLE);
        }

        // Button 30 closes the block; it appears only when the level has at least base + 30
        // questions, e.g. 60 on sub-page 2.
        if (mondailength[pages - 1] >= (subpage[pages - 1] - 1) * 30 + 30) {
            start30.setText("" + ((subpage[pages - 1] - 1) * 30 + 30));
            start30.setVisibility(View.VISIBLE);

            // Stage base + 30 opens at a record of base + 29, e.g. 59 for stage 60.
            if (levelrecord.get(pages-1) < (subpage[pages-1] -1)*30 + 29) {

                start30.setText("");
                start30.setBackgroundResource(R.drawable.number01);
            } else {
                start30.setText(""+((subpage[pages - 1] - 1)*30 + 30));
                start30.setBackgroundResource(R.drawable.number00);
            }
        } else {
            start30.setText("");
            start30.setVisibility(View.INVISIBLE);
        }

        // The up arrow is hidden on the first sub-page, so with a single sub-page both arrows are
        // hidden.
        if (subpage[pages - 1] == 1) {
            subup01.setVisibility(View.INVISIBLE);
        } else {
            subup01.setVisibility(View.VISIBLE);
        }

        // The down arrow is hidden once the current sub-page equals the level's sub-page count.
        if (subpage[pages - 1] == submaxpage[pages - 1]) {
            subdown01.setVisibility(View.INVISIBLE);
        } else {
            subdown01.setVisibility(View.VISIBLE);
        }
    }
}
