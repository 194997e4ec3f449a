/*
 * Supplies the Chinese text for the utility message keys, matched for a locale with language zh
 * and country CN.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_zh_CN extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * The group-ID entry names {1} before {0}, yet arguments are still passed in base-table order
     * because MessageFormat substitutes by index.
     */
    static final Object[][] contents =
        { { DB_FAILURE, "数据库出错" },
          { INVALID_MESSAGE_ID, "消息 ID {0} 无效" },
          { INVALID_MESSAGE_GROUP_ID, "组 {1} 的消息 ID {0} 无效" },
          { PARAM_IS_NULL, "参数 {0} 不能为 NULL" },
          { STRING_TOO_LONG, "参数 {0} 不能超过 {1} 个字符" },
          { COLUMN_IS_NULL, "列 {0} 不能为 NULL" },
          { INVALID_DATATYPE, "参数 {0} 包含无效的数据类型 {1}" },
          { ERROR_WRITING_TO_LOG_TABLE, "当写入 MESSAGE_LOG 表时出错: " },
          { INVALID_VERSION, "产品版本 {0} 无效" },
          { INVALID_TRACE_SETTING, "{0} 组件的跟踪设置无效" },
          { INVALID_LOG_LEVEL, "数据库配置表中的日志级别无效" }
        };
}
