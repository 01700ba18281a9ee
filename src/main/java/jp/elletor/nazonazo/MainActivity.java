package jp.elletor.nazonazo;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The launcher activity. It holds one screen at a time in its container; the fragments switch
 * screens through setfragment and build their dialogs on getInstance().
 */
public class MainActivity extends AppCompatActivity {

    private static MainActivity instance;

    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        setContentView(R.layout.activity_main);
        // 最初はタイトル画面
        if (savedInstanceState == null) {
            setfragment("Title");
        }
    }

    public void setfragment(String name) {
        setfragment(name, new int[]{0, 0, 0});
    }

    // レベル、ステージ、正解フラグ
    public void setfragment(String name, int level, int stage, int answer) {
        setfragment(name, new int[]{level, stage, answer});
    }

    /**
     * Puts the screen named by the key into the container; the fragments read the ints back with
     * getArguments().getIntArray("result").
     */
    public void setfragment(String name, int[] result) {
        Fragment fragment;
        switch (name) {
            case "Select":
                fragment = new SelectStageFragment();
                break;
            case "Game":
                fragment = new GameFragment();
                break;
            case "Result":
                fragment = new ResultFragment();
                break;
            case "Make":
                fragment = new MakeFragment();
                break;
            case "Show":
                fragment = new ShowFragment();
                break;
            default:
                fragment = new TitleFragment();
                break;
        }
        Bundle args = new Bundle();
        args.putIntArray("result", result);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    /**
     * A reading follows its word in 《》, e.g. 朝《あさ》: shown as 朝(あさ) when yomi is true,
     * dropped (朝) when it is false.
     */
    public String setyomi(String text, boolean yomi) {
        if (yomi) {
            return text.replace("《", "(").replace("》", ")");
        }
        return text.replaceAll("《[^》]*》", "");
    }

    // 指定したアプリがインストール済みかどうか
    public boolean appInstalledOrNot(String packageName) {
        try {
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
