/*
 * Supplies the Korean text for the utility message keys, used for a Korean locale with UtilBundle
 * as parent.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_ko extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * MessageFormat places arguments by index, so in the group-ID entry {1} appears before {0}:
     * arguments {"5","G1"} put G1 first and 5 second.
     */
    static final Object[][] contents =
        { { DB_FAILURE, "데이터베이스에 오류가 있음" },
          { INVALID_MESSAGE_ID, "부적합한 메시지 ID {0}" },
          { INVALID_MESSAGE_GROUP_ID, "{1} 그룹에 대해 부적합한 메시지 ID {0}" },
          { PARAM_IS_NULL, "{0} 매개변수는 널일 수 없음" },
          { STRING_TOO_LONG, "{0} 매개변수는 {1} 문자 이하여야 함" },
          { COLUMN_IS_NULL, "{0} 열은 널일 수 없음" },
          { INVALID_DATATYPE, "{0} 매개변수에 부적합한 데이터 유형 {1}이(가) 있음" },
          { ERROR_WRITING_TO_LOG_TABLE, "MESSAGE_LOG 테이블에 쓰는 중 오류 발생: " },
          { INVALID_VERSION, "부적합한 제품 버전 {0}" },
          { INVALID_TRACE_SETTING, "부적합한 {0} 구성 요소의 추적 설정" },
          { INVALID_LOG_LEVEL, "데이터베이스 구성 테이블에 부적합한 로그 레벨이 있음" }
        };
}
