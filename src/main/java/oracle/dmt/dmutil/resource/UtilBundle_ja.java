/*
 * Supplies the Japanese text for the utility message keys, chosen for a Japanese locale with
 * UtilBundle behind it.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_ja extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Each {n} placeholder still refers to the n-th argument, so callers keep the base argument
     * order even where the sentence order differs.
     */
    static final Object[][] contents =
        { { DB_FAILURE, "データベースのエラー" },
          { INVALID_MESSAGE_ID, "無効なメッセージID {0}" },
          { INVALID_MESSAGE_GROUP_ID, "無効なID {0}(グループ{1})" },
          { PARAM_IS_NULL, "パラメータ{0}にはNULLを指定できません" },
          { STRING_TOO_LONG, "パラメータ{0}は、{1}文字以下である必要があります" },
          { COLUMN_IS_NULL, "列{0}にはNULLを指定できません" },
          { INVALID_DATATYPE, "パラメータ{0}に無効なデータ型{1}があります。" },
          { ERROR_WRITING_TO_LOG_TABLE, "MESSAGE_LOG表への書込み中にエラーが発生しました: " },
          { INVALID_VERSION, "無効な製品バージョン{0}" },
          { INVALID_TRACE_SETTING, "{0}コンポーネントの無効なトレース設定" },
          { INVALID_LOG_LEVEL, "データベース構成表の無効なログ・レベル" }
        };
}
