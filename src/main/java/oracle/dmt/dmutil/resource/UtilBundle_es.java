/*
 * Provides the Spanish text for the utility message keys, selected for a Spanish locale and backed
 * by UtilBundle as its parent bundle.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_es extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Only the text differs from the base table; keys and {0}/{1} indices match, so
     * STRING_TOO_LONG with {"NAME","30"} yields "El parámetro NAME debe tener 30 caracteres o
     * menos".
     */
    static final Object[][] contents =
        { { DB_FAILURE, "Error en Base de Datos" },
          { INVALID_MESSAGE_ID, "Identificador de mensaje no válido {0}" },
          { INVALID_MESSAGE_GROUP_ID, "Identificador de mensaje no válido {0} para el grupo {1}" },
          { PARAM_IS_NULL, "El parámetro {0} no puede ser NULO" },
          { STRING_TOO_LONG, "El parámetro {0} debe tener {1} caracteres o menos" },
          { COLUMN_IS_NULL, "La columna {0} no puede ser NULA" },
          { INVALID_DATATYPE, "El parámetro {0} tiene un tipo de dato no válido {1}" },
          { ERROR_WRITING_TO_LOG_TABLE, "Se ha producido un error al escribir en la tabla MESSAGE_LOG: " },
          { INVALID_VERSION, "Versión de producto no válida {0}" },
          { INVALID_TRACE_SETTING, "Valor de rastreo del componente {0} no válido" },
          { INVALID_LOG_LEVEL, "Nivel de log no válido en la tabla de configuración de base de datos" }
        };
}
