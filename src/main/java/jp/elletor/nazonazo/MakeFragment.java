/*
 * Provides a screen where a user writes a riddle (question, answer, hint, explanation and a
 * 12-character choice string) and sends it to a server for registration. Button listeners wired in
 * onViewCreated drive the flow: checkinput validates the fields, the choices are shuffled into
 * sentakuview, a confirmation dialog shows everything, and on approval an ExecTask posts the line
 * built by changeData. createListener then reads a registration number from the response body and,
 * if one was parsed, sends the user back to the title screen. The "DataSave" preferences supply
 * USERNAME, USERID and SERVER, while alertDialog, sentakuview and registnumber are shared between
 * the listeners.
 */
package jp.elletor.nazonazo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MakeFragment extends Fragment implements TextWatcher {

    Context context;
    /**
     * Field IDs map as follows: mondai02 is the question, kaitou02 the answer, hint02 the hint,
     * kaisetsu2 the explanation and sentaku02 the choice characters.
     */
    EditText kaitou02,sentaku02,mondai02,hint02,kaisetsu2;
    TextView sentaku01;
    /**
     * Holds only the most recently shown dialog; each dialog button that calls dismiss relies on
     * this being the dialog it belongs to.
     */
    AlertDialog alertDialog;
    private InputMethodManager inputMethodManager;
    SharedPreferences.Editor editor;
    SharedPreferences data;
    EditText inputname;
    int async = 0;
    private ExecTask extask01;
    /**
     * Set from the number parsed out of the server response; a nonzero value makes the success
     * dialog's OK button leave this screen.
     */
    int registnumber = 0;
    Button enter01,name01;
    ImageButton return01;

    /**
     * Holds the shuffled choice string between the confirmation dialog and changeData, which reads
     * it from this field rather than from sentaku02.
     */
    String sentakuview = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        return inflater.inflate(R.layout.fragment_make,container,false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        return01 = view.findViewById(R.id.return01);
        name01 = view.findViewById(R.id.name01);
        enter01= view.findViewById(R.id.enter01);
        sentaku01 = view.findViewById(R.id.sentaku01);
        mondai02 = view.findViewById(R.id.mondai02);
        kaitou02 = view.findViewById(R.id.kaitou02);
        hint02 = view.findViewById(R.id.hint02);
        kaisetsu2 = view.findViewById(R.id.kaisetsu02);
        sentaku02 = view.findViewById(R.id.sentaku02);

        context = MainActivity.getInstance();
        // USERNAME, USERID and SERVER are all read from this store; the editor is used only to
        // save the user name.
        data = getActivity().getSharedPreferences("DataSave", Context.MODE_PRIVATE);
        editor = data.edit();

        return01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity activity = (MainActivity) getActivity();
                if(activity != null){
                    activity.setfragment("Title");
                }
            }
        });

        name01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name dialog is prefilled with the saved name, or with the default name when
                // none is stored yet.
                String username = data.getString("USERNAME","名無しさん");
                inputname = new EditText(getActivity());
                inputname.setInputType(InputType.TYPE_CLASS_TEXT);
                inputname.setMaxLines(1);
                inputname.setText(username);
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("名前設定")
                        .setCancelable(false)
                        .setView(inputname)
                        .setPositiveButton("OK", new  DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The name is saved as typed, with no trimming or empty check, and
                                // changeData sends it with each riddle.
                                editor.putString("USERNAME",inputname.getText().toString());
                                editor.apply();
                            }
                        }).show();
            }
        });

        //Enterキーでソフトキーボードを閉じる
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // The check for ACTION_DOWN lets only the key press act, so the matching key-up passes
        // through untouched; returning true for Enter consumes it, so no line break reaches the
        // field. The four listeners below follow the same pattern for their own fields.
        mondai02.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    inputMethodManager.hideSoftInputFromWindow(mondai02.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        kaitou02.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    inputMethodManager.hideSoftInputFromWindow(kaitou02.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        hint02.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    inputMethodManager.hideSoftInputFromWindow(hint02.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        kaisetsu2.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    inputMethodManager.hideSoftInputFromWindow(kaisetsu2.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        // Only the choices field is watched, so the character-count hint refreshes when the
        // choices change, not when the answer is edited.
        sentaku02.addTextChangedListener(this);

        sentaku02.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    inputMethodManager.hideSoftInputFromWindow(sentaku02.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

        enter01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                List<String> sentakuArr = new ArrayList<String>();

                // checkinput returns the literal "OK" on success and otherwise returns the message
                // that is shown in the else branch.
                String result = checkinput();

                if(result.equals("OK")){
                    sentakuview = sentaku02.getText().toString();
                    // Splits the choices into one-character strings: substring(i, ++i) takes the
                    // character at i and advances i, so for "ABC" the list becomes "A", "B", "C".
                    for(int i = 0;i < sentakuview.length();){
                        sentakuArr.add(sentakuview.substring(i,++i));
                    }
                    // Shuffling randomizes the order of the twelve characters, so the stored and
                    // displayed choice string is not in the order the user typed.
                    Collections.shuffle(sentakuArr);

                    sentakuview = "";
                    for(int j = 0; j < sentakuArr.size();j++){
                        sentakuview += sentakuArr.get(j);
                    }

                    // This text appears only in the confirmation dialog; the data actually sent is
                    // built separately by changeData.
                    String datastr = "【問題】\n" + mondai02.getText().toString();
                    datastr += "\n【答え】" + kaitou02.getText().toString();
                    datastr += "\n【ヒント】" + hint02.getText().toString();
                    datastr += "\n【解説】" + kaisetsu2.getText().toString();
                    datastr += "\n【選択肢】\n" + sentakuview;

                    alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle("確認:以下で登録しますか？")
                            .setCancelable(false)
                            .setMessage(datastr)
                            .setPositiveButton("登録する", new  DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    extask01 = new ExecTask();
                                    extask01.setListener(createListener());
                                    // changeData reads sentakuview, so it must run after the
                                    // shuffle above has rebuilt it.
                                    // The server's base URL is the SERVER setting, so that a run can point it
                                    // at another machine.
                                    extask01.execute(data.getString("SERVER", "https://quiz-server.example/nazonazo/") + "regist_nazonazo.html", changeData());

                                }
                            }).setNegativeButton("やり直し", new  DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                }
                            }).show();
                }else{

                    alertDialog = new AlertDialog.Builder(getActivity())
                            .setTitle("確認")
                            .setCancelable(false)
                            .setMessage(result)
                            .setPositiveButton("OK", new  DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    alertDialog.dismiss();
                                }
                            }).show();
                }
            }
        });
    }

    private ExecTask.Listener createListener() {
        return new ExecTask.Listener() {
            @Override
            public void onSuccess(String response) {
                Log.d(">>>",""+response);
                String regist;
                //<body></body> の間に登録番号が返される
                try {
                    // Adding 6 skips the length of "<body>": for "<body>42</body>" start is 6 and
                    // end is 8, giving "42". A missing tag or non-numeric text throws, and the
                    // catch turns that into the failure message.
                    int start = response.indexOf("<body>") + 6;
                    int end = response.indexOf("</body>");
                    regist = response.substring(start, end);

                    Log.d(">>>", "" + regist);
                    // registnumber is assigned only when parsing succeeds, so when parsing fails
                    // it keeps whatever value it held before.
                    registnumber = Integer.parseInt(regist);

                    regist = "登録しました。登録したデータが反映されない場合はアプリを再起動してください。";
                }catch (Exception e){
                    Log.d("Exception", "" + e);
                    regist = "登録できませんでした。数回実施して登録できない場合は、時間をおいて実施してください。";
                }
                // Once the user has left this screen there is no activity to show the answer on.
                if(getActivity() == null){
                    return;
                }
                alertDialog = new AlertDialog.Builder(getActivity())
                        .setTitle("確認")
                        .setCancelable(false)
                        .setMessage(regist)
                        .setPositiveButton("OK", new  DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Only a nonzero registration number leaves the screen; otherwise
                                // the dialog closes and the form remains for another try.
                                if(registnumber != 0){
                                    MainActivity activity = (MainActivity) getActivity();
                                    if(activity != null) {
                                        activity.setfragment("Title");
                                    }
                                }
                            }
                        }).show();
            }
        };
    }

    /**
     * Builds one line of quoted, comma-separated fields: user id, name, question, shuffled
     * choices, answer, explanation, hint, then six "0" fields; the server reads them by position,
     * so the order must not change. A quote inside a field is doubled, so it cannot end the field.
     */
    private String changeData(){
        // USERID defaults to 0 when it has never been stored, and is sent unquoted-escaped because
        // a number cannot contain a quote.
        int userid = data.getInt("USERID",0);
        String username = data.getString("USERNAME","名無しさん");
        String resultstr = "\"" + userid + "\",";
        resultstr += "\"" + username.replace("\"", "\"\"") + "\",";
        resultstr += "\"" + mondai02.getText().toString().replace("\"", "\"\"") + "\",";
        // Escaping the doubled quotes here keeps a quote typed among the choices from breaking the
        // field boundaries.
        resultstr += "\"" + sentakuview.replace("\"", "\"\"") + "\",";
        resultstr += "\"" + kaitou02.getText().toString().replace("\"", "\"\"") + "\",";
        resultstr += "\"" + kaisetsu2.getText().toString().replace("\"", "\"\"") + "\",";
        resultstr += "\"" + hint02.getText().toString().replace("\"", "\"\"") + "\",";
        resultstr += "\"0\",";
        resultstr += "\"0\",";
        resultstr += "\"0\",";
        resultstr += "\"0\",";
        resultstr += "\"0\",";
        resultstr += "\"0\"";
        return resultstr;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing the fields on every resume means a returning user starts from an empty form;
        // clearing sentaku02 also fires afterTextChanged, which resets the hint text.
        mondai02.setText("");
        kaitou02.setText("");
        hint02.setText("");
        kaisetsu2.setText("");
        sentaku02.setText("");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        Log.d("Editable",""+s);
        // The length counts UTF-16 chars, the same unit that checkinput compares against 12.
        int length = s.toString().length();

        String seteditmsg = "【選択肢】\n答えを含めて12文字になるように入力してください。";
        Boolean check = checkanswer();

        // The length hints are shown only when the answer is contained; otherwise the remaining
        // count, or the overflow note, is shown with the missing-answer note.
        if(check == true){
            if(length > 12){
                seteditmsg += "\n(文字数オーバー)";
            }else if(length == 12){
                // Exactly 12 replaces the whole prompt instead of appending to it; for example, a
                // length of 9 with the answer contained instead shows the remaining count, 3.
                seteditmsg = "【選択肢】\n答えを含めて12文字です。";
            }else{
                seteditmsg += "\n(残：" + (12 - length) + "文字)";
            }
        }else if(length > 12){
            seteditmsg += "\n(文字数オーバー、答えが含まれていません)";
        }else{
            seteditmsg += "\n(残：" + (12 - length) + "文字、答えが含まれていません)";
        }
        sentaku01.setText(seteditmsg);
    }
    /**
     * Checks that every answer character can be matched to its own character in the choices,
     * counting repeats. Each match is removed from the copy of the choices, so answer "AA" passes
     * with choices "xAyA" but fails with "xAyz". An empty answer returns true.
     */
    private Boolean checkanswer(){
        String answer = kaitou02.getText().toString();
        String sentaku = sentaku02.getText().toString();
        for(int answeri = 0; answeri < answer.length();){
            String answerstr = answer.substring(answeri, ++answeri);
            if(!sentaku.contains(answerstr)){
                return false;
            }else{
                // Only the first occurrence is removed, so later occurrences of the same letter
                // are still available for repeated characters in the answer.
                int charindex = sentaku.indexOf(answerstr);
                String front = sentaku.substring(0, charindex);
                String back = sentaku.substring(charindex+1);
                sentaku = front + back;
            }
        }
        return true;
    }
    /**
     * Runs the checks in a fixed order and returns the first failing message, so one press reports
     * a single problem.
     */
    private String checkinput(){
        //通常スペースと全角スペースの削除
        if(mondai02.getText().toString().replace(" ","").replace("　","").length() == 0) {
            return "入力抜けがあります";
        }else if(kaitou02.getText().toString().replace(" ","").replace("　","").length() == 0) {
            return "入力抜けがあります";
        }else if(hint02.getText().toString().replace(" ","").replace("　","").length() == 0) {
            return "入力抜けがあります";
        }else if(kaisetsu2.getText().toString().replace(" ","").replace("　","").length() == 0) {
            return "入力抜けがあります";
        }else if(kaitou02.getText().toString().length() > 7){
            return "答えの文字数が7文字を超えています。";
        }else if(checkanswer() == false){
            return "選択肢に答えが含まれていません";
        }else if(sentaku02.getText().toString().length() != 12) {
            return "選択肢の文字数が12文字ではありません";
        }else if(sentaku02.getText().toString().contains(" ") || sentaku02.getText().toString().contains("　")) {
            return "選択肢に空白が含まれています";
        }

        return "OK";
    }
}
