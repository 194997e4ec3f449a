/*
 * Supplies the Chinese text used for a locale with language zh and country TW; a locale with only
 * language zh matches neither this nor the zh_CN bundle.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_zh_TW extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * All eleven keys are present here, so no lookup through this bundle falls back to UtilBundle.
     */
    static final Object[][] contents =
        { { DB_FAILURE, "資料庫發生錯誤" },
          { INVALID_MESSAGE_ID, "訊息 ID {0} 無效" },
          { INVALID_MESSAGE_GROUP_ID, "群組 {1} 的訊息 ID {0} 無效" },
          { PARAM_IS_NULL, "參數 {0} 不能是 NULL" },
          { STRING_TOO_LONG, "參數 {0} 不能超過 {1} 個字元" },
          { COLUMN_IS_NULL, "資料欄 {0} 不能是 NULL" },
          { INVALID_DATATYPE, "參數 {0} 的資料類型 {1} 無效" },
          { ERROR_WRITING_TO_LOG_TABLE, "寫入 MESSAGE_LOG 表格時發生錯誤: " },
          { INVALID_VERSION, "產品版本 {0} 無效" },
          { INVALID_TRACE_SETTING, "{0} 元件的追蹤設定無效" },
          { INVALID_LOG_LEVEL, "資料庫組態表格中的日誌層次無效" }
        };
}
