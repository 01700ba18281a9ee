/*
 * Shows the outcome of one quiz answer and decides where the player goes next. onViewCreated reads
 * an int array argument holding level, stage and a correctness flag. initialize then loads that
 * stage's row through DBHelper before the flag is used, so the answer and explanation shown belong
 * to the question just played. On a correct answer the stage counter is advanced and progress is
 * saved to the DataSave preferences, and at certain stage numbers a rating or app-recommendation
 * dialog appears. The return button appears after a delay and uses the advanced stage and the
 * table size to choose the next fragment through MainActivity.
 */
package jp.elletor.nazonazo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

public class ResultFragment extends Fragment {

    private DBHelper helper;
    /**
     * Holds level, stage and a flag where 0 means a wrong answer; onViewCreated replaces this
     * default with the fragment argument.
     */
    int[] result = {1, 1, 0};
    int level = 0;
    /**
     * Starts as the stage that was played and is incremented once on a correct answer, so the
     * return button then points to the next stage; result[1] keeps the original value.
     */
    int stage = 0;
    /**
     * Number of questions covered by the clear bitmap. It stays 2 unless level 10 sets it to the
     * row count of the original table, and both getcleardata and setcleardata size their work from
     * it.
     */
    int countnumber;
    Mondai mon = new Mondai();
    Context context;
    SharedPreferences data;
    SharedPreferences.Editor editor;
    AlertDialog alertDialog;
    RatingBar dialog_ratingbar;
    String DBasset;
    String DBinsert;
    String sql;
    ArrayList<String[]> dbdata;
    int recommend;
    String str1;
    ArrayList<Integer> reclist;

    TextView text01;
    TextView text02;
    ImageButton return01;
    TextView returntext01;

    ImageView image00;
    private int DBversion;
    /**
     * Row of the current question in column order mondai, sentakushi, kotae, kaisetsu, hint; index
     * 2 is shown as the answer and index 3 as the explanation.
     */
    String[] mondai = {"", "", "", ""};

    public ResultFragment() {
        countnumber = 2;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        result = getArguments().getIntArray("result");
        level = result[0];
        stage = result[1];

        // Taken from MainActivity's static instance and used to build the dialogs and toasts
        // below.
        context = MainActivity.getInstance();
        image00 = view.findViewById(R.id.image00);
        return01 = view.findViewById(R.id.return01);
        text01 = view.findViewById(R.id.text01);
        text02 = view.findViewById(R.id.text02);
        returntext01= view.findViewById(R.id.returntext01);
        // Must run after level and stage are read and before the switch below, which reads mondai
        // and, for level 10, relies on countnumber.
        initialize();


        // Posts to the main looper so the return button and its label become visible 2000 ms after
        // the view is created; the click listener itself is attached at the end either way.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                return01.setVisibility(View.VISIBLE);
                returntext01.setVisibility(View.VISIBLE);
            }
        }, 2000);
        // Any non-zero flag counts as correct. A 0 shows the wrong-answer text and leaves stage
        // unchanged, so the return button replays the same stage.
        switch (result[2]) {
            case 0:
                text01.setBackgroundResource(R.drawable.result00);
                text01.setText("間違い！");
                text02.setBackgroundResource(R.drawable.wrong);
                text02.setText("");
                returntext01.setText("戻る");
                break;
            default:
                stage++;
                text01.setBackgroundResource(R.drawable.result00);
                data = MainActivity.getInstance().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
                editor = data.edit();
                // Levels 1 to 5 keep the highest cleared stage per level under keys LEVEL01 to
                // LEVEL05 and write only when result[1] exceeds the stored value. For example,
                // stored 4 with result[1] 6 stores 6, while result[1] 3 leaves 4.
                switch (level) {
                    case 1:
                        if (data.getInt("LEVEL01", 0) < result[1]) {
                            editor.putInt("LEVEL01", result[1]);
                            editor.apply();
                        }
                        break;
                    case 2:
                        if (data.getInt("LEVEL02", 0) < result[1]) {
                            editor.putInt("LEVEL02", result[1]);
                            editor.apply();
                        }
                        break;
                    case 3:
                        if (data.getInt("LEVEL03", 0) < result[1]) {
                            editor.putInt("LEVEL03", result[1]);
                            editor.apply();
                        }
                        break;
                    case 4:
                        if (data.getInt("LEVEL04", 0) < result[1]) {
                            editor.putInt("LEVEL04", result[1]);
                            editor.apply();
                        }
                        break;
                    case 5:
                        if (data.getInt("LEVEL05", 0) < result[1]) {
                            editor.putInt("LEVEL05", result[1]);
                            editor.apply();
                        }
                        break;
                    case 10:
                        // Level 10 keeps a per-question clear bitmap. The stored string is decoded
                        // into countnumber flags and the flag for the row just played is set;
                        // stage was already incremented, hence stage - 1. The bytes are then
                        // written back in Arrays.toString form, such as [5, 2].
                        boolean clear[] = getcleardata(data.getString("ORIGINCLEAR2", ""));
                        Log.d("cleardata", "" + clear.length);
                        clear[stage - 1] = true;
                        editor.putString("ORIGINCLEAR2", Arrays.toString(setcleardata(clear)));
                        editor.apply();
                        break;
                }
                text01.setText("正解は、" + mondai[2]);
                // The preference named by the yomigana string resource chooses the boolean passed
                // to MainActivity.setyomi; the explanation is only set while the fragment is
                // attached to an activity.
                if (data.getInt(getString(R.string.yomigana), 0) == 1) {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        text02.setText("解説\n\n" + activity.setyomi(mondai[3], true));
                    }
                } else {
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        text02.setText("解説\n\n" + activity.setyomi(mondai[3], false));
                    }
                }
                // Lets a long explanation scroll inside text02.
                text02.setMovementMethod(ScrollingMovementMethod.getInstance());

                // A result[1] % 24 of 7, 15 or 23 matches every eighth stage starting at 7 (7, 15,
                // 23, 31, ...); the rating dialog is offered there only while HYOKA is still 0.
                if (result[1] % 24 == 7 || result[1] % 24 == 15 || result[1] % 24 == 23) {
                    if (data.getInt("HYOKA", 0) == 0) {
                        alertDialog = new AlertDialog.Builder(context)
                                .setView(R.layout.rank_dialog)
                                .setTitle("アプリ評価をお願いします")
                                .setMessage("評価☆☆☆☆☆を設定しOKを押してください。\n(評価いただくと広告が軽減されます)")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The rating bar lives in the custom rank_dialog layout,
                                        // so it is looked up from the shown dialog at click time.
                                        dialog_ratingbar = alertDialog.findViewById(R.id.dialog_ratingbar);
                                        float rathing = dialog_ratingbar.getRating();
                                        Log.d(">>>>>", "rathing" + rathing);
                                        // A rating of exactly 4 or 5 stores HYOKA 1 and opens the
                                        // Google Play page, and any other non-zero rating stores
                                        // HYOKA 2; either one stops the prompt. A rating of 0
                                        // stores nothing, so the dialog comes back at the next
                                        // matching stage.
                                        if (rathing == 5 || rathing == 4) {
                                            //評価した場合、playstoreにいく
                                            Toast.makeText(context, "サイトへの評価もお願いします", Toast.LENGTH_LONG).show();
                                            editor.putInt("HYOKA", 1);//playstorでの評価済み
                                            editor.apply();
                                            Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.elletor.nazonazo");
                                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                            startActivity(intent);
                                        } else {
                                            if (rathing != 0) {
                                                //3以下だった場合、感謝の意を表す
                                                Toast.makeText(context, "ありがとうございました。", Toast.LENGTH_LONG).show();
                                                editor.putInt("HYOKA", 2);//平均未満の評価済み
                                                editor.apply();
                                            }
                                        }
                                    }
                                })
                                .show();

                    }
                } else if (result[1] % 24 == 19) {
                    // At stages where result[1] % 24 is 19, RECOMMEND is read as a bitmask: bit
                    // value 1 marks the first promoted app as taken up and bit value 2 marks the
                    // second.
                    recommend = data.getInt("RECOMMEND", 0);
                    Log.d("recommend>>", ""+recommend);
                    reclist = new ArrayList<>();
                    // recommend % 2 < 1 tests that bit value 1 is clear, and recommend % 4 < 2
                    // tests that bit value 2 is clear; RECOMMEND 1, for example, skips the first
                    // app but may still offer the second. An app is also skipped when MainActivity
                    // reports it as installed.
                    if (recommend % 2 < 1) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            if (!activity.appInstalledOrNot("jp.elletor.todaiescape")) {

                                reclist.add(1);
                            }
                        }
                    }
                    if (recommend % 4 < 2) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            if (!activity.appInstalledOrNot("jp.elletor.survivalmushroom")) {

                                reclist.add(2);
                            }
                        }
                    }

                    // With no candidates no dialog appears; otherwise the shuffle picks one
                    // candidate at random.
                    if (reclist.size() > 0) {
                        //リストをシャッフルする。
                        Collections.shuffle(reclist);

                        //先頭の要素で紹介するアプリを決める。
                        switch (reclist.get(0)) {
                            case 1:
                                alertDialog = new AlertDialog.Builder(context)
                                        .setTitle("お知らせ")
                                        .setCancelable(false)
                                        .setMessage("謎解きアプリ「東大からの脱出」が好評配信中です。よろしければインストールしてみてください。")
                                        .setPositiveButton("インストールする", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Re-reads the stored value before adding this app's
                                                // bit value 1, so the sum builds on the latest saved
                                                // state, then opens the store page.
                                                recommend = data.getInt("RECOMMEND", 0);
                                                recommend++;
                                                editor.putInt("RECOMMEND", recommend);
                                                editor.apply();
                                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.elletor.todaiescape");
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNeutralButton("インストールしない", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Declining stores nothing, so the same app can be
                                                // offered again at a later matching stage.
                                                alertDialog.dismiss();
                                            }
                                        })
                                        .show();
                                break;
                            case 2:
                                str1 = "あるなしクイズ、君は分かるかな？答えが知りたければインストールしてね！\n\n";
                                str1 = str1 + "[例題]\n「トロ、うま、アジ」は「ある」、「サバ、ひつじ、イワシ」は「ない」に分けられるとき、「風」はどっち？";
                                alertDialog = new AlertDialog.Builder(context)
                                        .setTitle("お知らせ")
                                        .setCancelable(false)
                                        .setMessage(str1)
                                        .setPositiveButton("インストールする", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                recommend = data.getInt("RECOMMEND", 0);
                                                // Adds bit value 2, the mark checked by recommend %
                                                // 4 < 2 above.
                                                recommend = recommend + 2;
                                                editor.putInt("RECOMMEND", recommend);
                                                editor.apply();
                                                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=jp.elletor.survivalmushroom");
                                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                                startActivity(intent);
                                            }
                                        })
                                        .setNeutralButton("インストールしない", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                alertDialog.dismiss();
                                            }
                                        })
                                        .show();
                                break;
                        }
                    }
                }
        }

        return01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Levels up to 5 use the built-in tables; any higher level, such as 10, takes the
                // original-question path below.
                if(level <= 5) {//オリジナル以外

                    // Normally already built by initialize; if missing, it is rebuilt from the
                    // stored version, asset and insert settings.
                    if (helper == null) {
                        helper = new DBHelper(getActivity().getApplicationContext(), DBversion, DBasset, DBinsert);
                    }
                    // Counts the rows in the level's table to learn whether the next stage exists.
                    switch (level) {
                        case 1:
                            sql = "select count(*) from data001;";
                            break;
                        case 2:
                            sql = "select count(*) from data002;";
                            break;
                        case 3:
                            sql = "select count(*) from data003;";
                            break;
                        case 4:
                            sql = "select count(*) from data004;";
                            break;
                        case 5:
                            sql = "select count(*) from data005;";
                            break;
                    }
                    Log.d("sql>>>", "" + sql);
                    dbdata = helper.executeSQL(sql);
                    MainActivity activity = (MainActivity) getActivity();
                    if (activity != null) {
                        // Compares the row count with stage, which a correct answer has already
                        // advanced. With 30 rows, clearing stage 30 gives 31 and goes to the
                        // Select screen, while a wrong answer at 30 keeps 30 and reopens Game.
                        if (Integer.parseInt(dbdata.get(0)[0]) >= stage) {
                            Log.d("dbdata>>>", "" + dbdata.get(0)[0]);
                            activity.setfragment("Game", level, stage, result[2]);
                        } else {
                            activity.setfragment("Select");
                        }
                    }
                } else{
                    // For original questions a wrong answer reopens Game at the same row index,
                    // while a correct one goes to the Show screen with stage - 1, the index of the
                    // question just answered.
                    if(result[2] == 0) {
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.setfragment("Game", level, stage, result[2]);
                        }
                    } else{
                        MainActivity activity = (MainActivity) getActivity();
                        if (activity != null) {
                            activity.setfragment("Show", level, stage - 1, result[2]);
                        }
                    }

                }
            }
        });

    }

    private void initialize(){
        // Reads the database version, asset and insert settings from string resources; the click
        // handler reuses these fields if it has to build a helper.
        DBversion= Integer.parseInt(getString(R.string.db_version));
        DBasset=getString(R.string.db_asset);
        DBinsert=getString(R.string.db_insert);
        if(helper==null){
            helper = new DBHelper(getActivity().getApplicationContext(),DBversion,DBasset,DBinsert);
        }
        // Level 10 loads every row of the original table, takes the row whose zero-based index is
        // stage and records the row count in countnumber. Levels 1 to 5 query their own table for
        // the row whose stage column equals stage and take the first result. Any other level
        // leaves mondai as its default empty strings.
        switch (level) {
            case 10:
                sql="select mondai,sentakushi,kotae,kaisetsu,hint from original;";
                dbdata=helper.executeSQL(sql);
                // clone gives mondai its own copy of the row array.
                mondai=dbdata.get(stage).clone();
                countnumber = dbdata.size();
                break;
            case 1:
                sql="select mondai,sentakushi,kotae,kaisetsu,hint from data001 WHERE stage = "+ stage+";";
                dbdata=helper.executeSQL(sql);
                mondai=dbdata.get(0).clone();
                break;
            case 2:
                sql="select mondai,sentakushi,kotae,kaisetsu,hint from data002 WHERE stage = "+ stage+";";
                dbdata=helper.executeSQL(sql);
                mondai=dbdata.get(0).clone();
                break;
            case 3:
                sql="select mondai,sentakushi,kotae,kaisetsu,hint from data003 WHERE stage = "+ stage+";";
                dbdata=helper.executeSQL(sql);
                mondai=dbdata.get(0).clone();
                break;
            case 4:
                sql="select mondai,sentakushi,kotae,kaisetsu,hint from data004 WHERE stage = "+ stage+";";
                dbdata=helper.executeSQL(sql);
                mondai=dbdata.get(0).clone();
                break;
            case 5:
                sql="select mondai,sentakushi,kotae,kaisetsu,hint from data005 WHERE stage = "+ stage+";";
                dbdata=helper.executeSQL(sql);
                mondai=dbdata.get(0).clone();
                break;
        }
        Log.d("sql>>>", ""+sql);
    }

    private byte[] setcleardata(boolean[] clear){
        // Packs countnumber flags into ceil(countnumber / 8) bytes; countnumber 10, for example,
        // gives (9 / 8) + 1 = 2 bytes.
        int bytenumber = ((countnumber-1) / 8) +1;
        byte cleardata[] = new byte[bytenumber];
        for(int i = 0; i < bytenumber; i++) {
            cleardata[i] = 0;
        }
        for(int i = 0; i < countnumber; i++) {

            if(clear[i] == true) {

                // Flag i sets bit i % 8 of byte i / 8, so flags 0, 2 and 9 give {5, 2}. Bit 7
                // makes a byte negative, which Arrays.toString writes with a minus sign and
                // Byte.parseByte reads back.
                cleardata[i / 8] = (byte) (cleardata[i / 8] | (int) Math.pow(2, i % 8));

            }

        }
        return cleardata;

    }

    /**
     * Joins the numbers with no separator, so {1, 0, 2} becomes "102".
     */
    private String sethyokadata(int[] hyokadata){

        String hyoka = "";
        for(int i = 0; i < hyokadata.length; i++) {

            hyoka = hyoka + hyokadata[i];

        }
        Log.d("sethyokadata", ""+hyoka);
        return hyoka;
    }
    private boolean[] getcleardata(String data){
        Log.d("getcleardata", ""+data);
        byte cleardata[] = new byte[0];
        // An empty string, as when nothing is stored yet, leaves cleardata empty so every flag
        // comes out false.
        if(data.length() != 0) {
            // Strips the surrounding brackets and splits on ", ", the exact format that
            // Arrays.toString produced in setcleardata.
            String subdata = data.substring(1, data.length() - 1);
            String[] splitData = subdata.split(", ");

            cleardata = new byte[splitData.length];

            for (int i = 0; i < splitData.length; i++) {
                cleardata[i] = Byte.parseByte(splitData[i]);
            }

        }
        boolean clear[] = new boolean[countnumber];
        for(int i = 0; i < countnumber; i++){
            // Flags beyond the stored bytes are false, which covers a countnumber larger than the
            // saved bitmap.
            if(i < (cleardata.length * 8)) {
                // Tests bit i % 8 of byte i / 8. A negative byte is sign-extended when promoted to
                // int, but the mask keeps only the wanted bit, so the comparison still holds; -128
                // & 128, for example, equals 128.
                if ((cleardata[i / 8] & (int) Math.pow(2, (i % 8))) == (int) Math.pow(2, (i % 8))) {
                    clear[i] = true;
                } else {
                    clear[i] = false;
                }
            }else{
                clear[i]=false;
            }
        }
        return clear;

    }

}
