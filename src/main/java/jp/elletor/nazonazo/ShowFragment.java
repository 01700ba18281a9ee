/*
 * Shows one row at a time from the original table of posted riddles. The user can step through the
 * rows with wrap-around, mark each one good or bad, and open the current one in the game screen.
 * initialize reads the incoming result array and loads every row into dbdata. Using that row
 * count, it decodes the per-row clear flags and ratings from the DataSave preferences, and
 * updateScreen then renders dbdata.get(number). number is the shared cursor: the arrow buttons
 * move it, the rating buttons change hyokadata at it, and the start button copies it into
 * result[1].
 */
package jp.elletor.nazonazo;

import android.content.Context;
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

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

// 全員投稿問題を表示する
public class ShowFragment extends Fragment {

    TextView imagetext11; //問題
    TextView name02; // 投稿ユーザ名
    TextView seikai02; //正解率
    TextView hyoka02; //評価
    TextView number01; //投稿順
    Button left01; // ＜
    Button right01; // ＞
    Button enter01; // この問題を解く
    ImageButton return01; // ←
    Button good01;
    Button bad01;
    ImageView clear01;

    private DBHelper helper;
    private int DBversion;
    String DBasset;
    String DBinsert;
    String sql;
    ArrayList<String[]> dbdata;

    SharedPreferences data;
    SharedPreferences.Editor editor;
    /**
     * Indexed like dbdata, so entry i belongs to row i; this array and hyokadata are both sized to
     * countnumber in initialize.
     */
    boolean[] cleardata;
    /**
     * Per-row rating: 0 is none, 1 is good and 2 is bad, matching the icon pairs chosen in
     * updateScreen.
     */
    int[] hyokadata;
    boolean[] hiddendata;
    int number = 0;
    /**
     * Number of rows in dbdata, replaced in initialize; the arrow buttons wrap at countnumber-1.
     */
    int countnumber = 2;
    /**
     * Handed to the game screen with result[1] holding the chosen row index; initialize replaces
     * it with the array from the fragment arguments.
     */
    int[] result = {10,0,0};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_show, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        imagetext11 = view.findViewById(R.id.imagetext11);
        name02 = view.findViewById(R.id.name02);
        seikai02 = view.findViewById(R.id.seikai02);
        hyoka02 = view.findViewById(R.id.hyoka02);
        number01 = view.findViewById(R.id.number01);
        left01 = view.findViewById(R.id.left01);
        right01 = view.findViewById(R.id.right01);
        enter01 = view.findViewById(R.id.enter01);
        return01 = view.findViewById(R.id.return01);
        good01 = view.findViewById(R.id.good01);
        bad01 = view.findViewById(R.id.bad01);
        clear01 = view.findViewById(R.id.clear01);

        initialize();

        // return01が押された時に Fragment_Title へ移動
        return01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null){
                    mainActivity.setfragment("Title");
                }
            }
        });

        good01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pressing good on a row already rated good clears the rating; from bad or none it
                // becomes good. The whole list is then re-encoded and saved so the choice persists
                // across visits.
                if (hyokadata[number]==1){
                    hyokadata [number] = 0;
                }else {
                    hyokadata [number] = 1;
                }
                editor.putString("ORIGINHYOKA2",sethyokadata(hyokadata));
                editor.apply();
                updateScreen();
            }
        });

        bad01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same toggle as the good button, using 2; choosing bad replaces a good rating on
                // the row.
                if (hyokadata[number]==2){
                    hyokadata [number] = 0;
                }else {
                    hyokadata [number] = 2;
                }
                editor.putString("ORIGINHYOKA2",sethyokadata(hyokadata));
                editor.apply();
                updateScreen();
            }
        });

        left01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (number<=0){
                    // From the first row, moving left wraps to the last. The loop below keeps
                    // stepping back past rows whose column 13 is "-1", wrapping again at the
                    // start. Example with three rows, number 0 and row 2 hidden: number becomes 2,
                    // is skipped, and ends at 1.
                    number = countnumber-1;
                }else {
                    number -= 1;
                }
                //非表示(-1)の問題は飛ばす
                while (dbdata.get(number)[13].equals("-1")){
                    number -= 1;
                    if (number<0){
                        number = countnumber-1;
                    }
                }
                updateScreen();
            }
        });

        right01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Mirror of the left button: it wraps from the last row to 0 and skips forward
                // over hidden rows.
                if (number>=countnumber-1){
                    number = 0;
                }else {
                    number += 1;
                }
                //非表示(-1)の問題は飛ばす
                while (dbdata.get(number)[13].equals("-1")){
                    number += 1;
                    if (number>countnumber-1){
                        number = 0;
                    }
                }
                updateScreen();
            }
        });

        enter01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // The row index goes in slot 1, the same slot initialize reads number from.
                    result[1] = number;
                    MainActivity mainActivity = (MainActivity) getActivity();
                    if (mainActivity != null){
                        mainActivity.setfragment("Game",result);
                    }
                }catch (Exception e){
                    Log.d("Exception(enter01)",""+e);
                }
            }
        });

    }
    /**
     * Order matters here. countnumber must come from the query before getcleardata and
     * gethyokadata size their arrays by it, and all three must be set before updateScreen indexes
     * them with number.
     */
    private void initialize(){

        result = getArguments().getIntArray("result");
        // The starting row is taken from the caller's result[1].
        number = result[1];

        DBversion = Integer.parseInt(getString(R.string.db_version));
        DBasset = getString(R.string.db_asset);
        DBinsert = getString(R.string.db_insert);
        // The helper is built once per fragment instance and reused if initialize runs again.
        if(helper == null) {
            helper = new DBHelper(getActivity().getApplicationContext(), DBversion, DBasset, DBinsert);
        }
        sql = "select * from "+"original"+";";
        dbdata = helper.executeSQL(sql);
        countnumber = dbdata.size();

        //保存データを読み込む
        data = getActivity().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        editor = data.edit();

        // An empty string stands for no saved data, and the decoders then return all false or all
        // 0.
        cleardata = getcleardata(data.getString("ORIGINCLEAR2",""));
        hyokadata = gethyokadata(data.getString("ORIGINHYOKA2",""));

        updateScreen();

    }

    private void updateScreen(){

        //正解率の表示を設定
        if (Integer.parseInt(dbdata.get(number)[9])+Integer.parseInt(dbdata.get(number)[10])>0){
            // The correct rate is column 9 over the sum of columns 9 and 10, as an integer percent
            // truncated toward zero: 2 and 1 give 200/3 = 66%. When the sum is 0, the check above
            // avoids the division and --% is shown.
            int seikairitu = (Integer.parseInt(dbdata.get(number)[9])*100/(Integer.parseInt(dbdata.get(number)[9])+Integer.parseInt(dbdata.get(number)[10])));
            seikai02.setText(seikairitu+"%");
        }else{
            seikai02.setText("--%");
        }
        imagetext11.setText(dbdata.get(number)[4]);
        name02.setText(dbdata.get(number)[3]);
        // The score shown is column 11 minus column 12; for example, 5 and 7 give -2.
        hyoka02.setText(""+(Integer.parseInt(dbdata.get(number)[11])-Integer.parseInt(dbdata.get(number)[12])));
        // Displayed numbering is 1-based, while number is 0-based.
        number01.setText("No."+(number+1));

        if (hyokadata[number]==1){
            good01.setBackgroundResource(R.drawable.icon_good02);
            bad01.setBackgroundResource(R.drawable.icon_bad01);
        }else if (hyokadata[number]==2){
            good01.setBackgroundResource(R.drawable.icon_good01);
            bad01.setBackgroundResource(R.drawable.icon_bad02);
        }else {
            good01.setBackgroundResource(R.drawable.icon_good01);
            bad01.setBackgroundResource(R.drawable.icon_bad01);
        }

        if (cleardata[number]){
            clear01.setVisibility(View.VISIBLE);
        }else{
            clear01.setVisibility(View.INVISIBLE);
        }

    }

    //クリア状況をビット列に変換
    private byte[] setcleardata(boolean[] cleardata){

        // Packs one flag per bit, eight rows per byte, with row i at bit i%8 of byte i/8.
        // (countnumber-1)/8+1 rounds up, so 9 rows need 2 bytes.
        byte[] result = new byte[(countnumber-1) / 8 + 1];
        //0で初期化
        for (int e = 0; e < result.length; e ++) {
            result[e] = 0;
        }
        for (int i = 0; i <countnumber; i ++) {
            if (cleardata[i]) {
                result[i / 8] |= (int) Math.pow(2, (i % 8));
            }
        }
        return result;
    }

    private String sethyokadata(int[] hyokadata){
        String hyokalist = "";
        for (int i=0; i<hyokadata.length; i++){
            // Each rating is a single digit, so character k of the string is row k; gethyokadata
            // relies on that layout.
            hyokalist = hyokalist+hyokadata[i];
        }
        Log.d("sethyokadata",""+hyokalist);
        return hyokalist;
    }

    private boolean[] getcleardata(String byteString) {
        Log.d("getcleardata",""+byteString);
        byte[] data = new byte[0];
        if (byteString.length() != 0) {
            // Expects a bracketed list such as "[5, -128]": the first and last characters are
            // dropped, the rest is split on ", ", and each part is parsed as a byte.
            String body = byteString.substring(1, byteString.length() - 1);
            String[] byteValues = body.split(", ");
            data = new byte[byteValues.length];
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] = Byte.parseByte(byteValues[i]);
            }
        }
        boolean[] result = new boolean[countnumber];
        for (int k = 0; k < countnumber; k ++) {
            // Rows beyond the stored bytes count as not cleared. With "[5]", bits 0 and 2 are set,
            // so rows 0 and 2 are true. A negative byte such as -128 still tests correctly,
            // because widening it for the & keeps its low eight bits.
            if (k < data.length*8){
                if ((data[k/8] & (int)Math.pow(2,(k%8))) == (int)Math.pow(2,(k%8))){
                    result[k]=true;
                }else{
                    result[k]=false;
                }
            }else {
                result[k]=false;
            }
        }
        return result;
    }

    private int[] gethyokadata(String hyokalist) {
        int[] hyokadata = new int[countnumber];
        for (int k = 0; k < countnumber; k ++) {
            // Rows past the end of the saved string get 0, so "12" with four rows gives [1, 2, 0,
            // 0].
            if (k < hyokalist.length()){
                hyokadata[k] = Integer.parseInt(hyokalist.substring(k,k+1));
            }else {
                hyokadata[k] = 0;
            }
        }
        return hyokadata;
    }

}
