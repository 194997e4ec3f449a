/*
 * Supplies the Brazilian Portuguese text for the utility message keys; getBundle matches it only
 * when the locale has language pt and country BR, so a plain pt locale does not reach it.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_pt_BR extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Keys and placeholder indices mirror the base table, so STRING_TOO_LONG with {"NAME","30"}
     * reads "O parâmetro NAME deve ter 30 caracteres ou menos".
     */
    static final Object[][] contents =
        { { DB_FAILURE, "Erro no Banco de Dados" },
          { INVALID_MESSAGE_ID, "ID de mensagem inválido {0}" },
          { INVALID_MESSAGE_GROUP_ID, "ID de mensagem inválido {0} para o grupo {1}" },
          { PARAM_IS_NULL, "O parâmetro {0} não pode ser NULL" },
          { STRING_TOO_LONG, "O parâmetro {0} deve ter {1} caracteres ou menos" },
          { COLUMN_IS_NULL, "A coluna {0} não pode ser NULL" },
          { INVALID_DATATYPE, "O parâmetro {0} tem um tipo de dado inválido {1}" },
          { ERROR_WRITING_TO_LOG_TABLE, "Ocorreu um erro ao gravar na tabela MESSAGE_LOG: " },
          { INVALID_VERSION, "Versão inválida do produto {0}" },
          { INVALID_TRACE_SETTING, "Definição de rastreamento inválida do componente {0}" },
          { INVALID_LOG_LEVEL, "Nível de log inválido na tabela de configuração do banco de dados" }
        };
}
