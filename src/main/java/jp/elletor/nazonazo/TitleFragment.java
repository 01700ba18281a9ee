/*
 * Title screen that routes through MainActivity.setfragment to the riddle list, the posting screen
 * and the all-posts screen, and offers a comment dialog that opens an external form. Posting is
 * gated twice. It stays locked unless at least one of LEVEL01 to LEVEL05 in the DataSave
 * preferences exceeds 50. Once it is unlocked, the stored USERID is compared with every id in the
 * nglist table to choose between a confirmation dialog and a frozen-account notice. The start02
 * background is chosen by the same level test when the view is created.
 */
package jp.elletor.nazonazo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

//タイトル操作用画面
public class TitleFragment extends Fragment {

    ImageView image00;
    Button comment;
    TextView title01;
    Button start01;
    Button start02;
    Button start03;

    private DBHelper helper;
    private int DBversion;
    String DBasset;
    String DBinsert;
    ArrayList<String[]> list;

    Context context;
    AlertDialog alertDialog;

    SharedPreferences data;
    SharedPreferences.Editor editor;

    /**
     * Only slot 0 is written here; it is set to 10 before the array is sent to the show screen.
     */
    int[] result = {0,0,0};
    int imageId = 0;

    String message = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_title, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        // The start02 dialogs are built with this context, while the comment dialog uses
        // getActivity().
        context = MainActivity.getInstance();

        image00 = view.findViewById(R.id.image00);
        comment = view.findViewById(R.id.comment);
        title01 = view.findViewById(R.id.title01);
        start01 = view.findViewById(R.id.start01);
        start02 = view.findViewById(R.id.start02);
        start03 = view.findViewById(R.id.start03);

        //保存データを読み込む
        data = getActivity().getSharedPreferences("DataSave", Context.MODE_PRIVATE);

        // The test is strictly greater than 50: a level of exactly 50 stays locked, while 51 in
        // any one of the five unlocks. button00 is shown when unlocked and button10 when locked.
        if (data.getInt("LEVEL01",0)>50 || data.getInt("LEVEL02",0)>50 || data.getInt("LEVEL03",0)>50 || data.getInt("LEVEL04",0)>50 || data.getInt("LEVEL05",0)>50){
            // getIdentifier finds the drawable by name at run time and returns 0 if no resource of
            // that name exists.
            imageId = getResources().getIdentifier("button00", "drawable", getActivity().getPackageName());
            start02.setBackgroundResource(imageId);
        }else{
            imageId = getResources().getIdentifier("button10", "drawable", getActivity().getPackageName());
            start02.setBackgroundResource(imageId);
        }

        comment.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //コメント受付の案内文
                message = "";
                // The text is rebuilt from empty on every press, so repeated taps do not append it
                // twice.
                message += "バグや依頼、ご意見などアプリに対するコメントを受けつけています。";
                message += "コメントがある方は以下の形式で入力をお願いします。\n\n";
                message += "アプリ名：なぞなぞクイズ\n";
                message += "内容：\n";
                message += "[例]No.xxを重複して登録したので削除して欲しい。\n";
                message += "[例]No.xxの答えが誤っていて、正しい答えは「xx」\n";
                message += "など。";
                //メッセージダイアログ
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("お願い")
                        .setMessage(message)
                        .setPositiveButton("理解しました", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //フォームへ移動
                                Uri uri = Uri.parse("https://forms.example/comment");
                                // Hands the form address to whichever installed app handles
                                // ACTION_VIEW for it.
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(intent);
                            }
                        })
                        .setNeutralButton("やめておきます", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //何もしない
                            }
                        })
                        .show();
            }
        });

        // start01が押された時に Fragment_Select へ移動
        start01.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // getActivity() is null while the fragment is detached, and the check then ignores
                // the tap.
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null){
                    mainActivity.setfragment("Select");
                }
            }
        });

        // start02が押された時に Fragment_Make へ移動
        start02.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // This is the exact negation of the unlock test used for the button image, and the
                // preferences are read again on each tap.
                if (data.getInt("LEVEL01",0)<=50 && data.getInt("LEVEL02",0)<=50 && data.getInt("LEVEL03",0)<=50 && data.getInt("LEVEL04",0)<=50 && data.getInt("LEVEL05",0)<=50) {

                    alertDialog = new AlertDialog.Builder(context)
                            .setTitle("確認")
                            .setCancelable(false)
                            .setMessage("この機能は開放されていません。なぞなぞをクリアしていくと開放されます。")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // alertDialog holds the dialog built in this same tap, so
                                    // dismiss closes it.
                                    alertDialog.dismiss();
                                }
                            })
                            .show();
                }else{

                    //投稿状態の確認(投稿規約への違反)
                    DBversion = Integer.parseInt(getString(R.string.db_version));
                    DBasset = getString(R.string.db_asset);
                    DBinsert = getString(R.string.db_insert);
                    // The database helper is created on the first unlocked tap and reused on later
                    // taps.
                    if(helper == null) {
                        helper = new DBHelper(getActivity().getApplicationContext(), DBversion, DBasset, DBinsert);
                    }
                    // Every nglist row is loaded; only column 0 is used below, parsed as an int
                    // user id.
                    list = helper.executeSQL("select * from nglist;");

                    // 現在のユーザの状態確認
                    Boolean status = true;
                    // A missing USERID reads as 0 and is then compared like any other id.
                    int userid = data.getInt("USERID",0);
                    Log.d("USERID",""+userid);
                    // The loop does not stop at a match, and any match leaves status false.
                    // Example: USERID 123 with nglist ids 45 and 123 ends false and shows the
                    // frozen notice.
                    for (int u=0; u<list.size(); u++){
                        Log.d("NGID",""+list.get(u)[0]);
                        if (userid == Integer.parseInt(list.get(u)[0])){
                            status = false;
                        }
                    }
                    // Users not in the list get a confirmation, and only its positive button leads
                    // to the posting screen. setCancelable(false) keeps the back key and outside
                    // taps from closing the dialog.
                    if (status){
                        alertDialog = new AlertDialog.Builder(context)
                                .setTitle("確認")
                                .setCancelable(false)
                                .setMessage("登録内容は全員に公開されます。不適切な投稿が確認された場合にはアカウントが凍結されることがあります。また低評価の投稿は表示されなくなる場合があります。")
                                .setPositiveButton("理解しました。", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity mainActivity = (MainActivity) getActivity();
                                        if (mainActivity != null){
                                            mainActivity.setfragment("Make");
                                        }
                                    }
                                })
                                .setNegativeButton("やっぱりやめます。", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                })
                                .show();
                    }else{
                        alertDialog = new AlertDialog.Builder(context)
                                .setTitle("確認")
                                .setCancelable(false)
                                .setMessage("不適切な投稿を確認したため、投稿機能は凍結されました。解除を希望される方は、トップ画面のコメントより申請してください。")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        alertDialog.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        });

        // start03が押された時に Fragment_Show へ移動
        start03.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Slot 0 carries 10 into the show screen, and slots 1 and 2 keep whatever they
                // held, 0 on a fresh fragment. ShowFragment starts on the row held in slot 1.
                result[0]=10;
                MainActivity mainActivity = (MainActivity) getActivity();
                if (mainActivity != null){
                    mainActivity.setfragment("Show",result);
                }
            }
        });
    }
}
