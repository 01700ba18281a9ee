package jp.elletor.nazonazo;

// 問題データ用。ResultFragment が生成するだけで、メンバーは持たない。
public class Mondai {
}
