/*
 * Supplies the Italian text for the utility message keys, picked by ResourceBundle.getBundle for
 * an Italian locale, with UtilBundle as the fallback parent.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_it extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Argument indices follow the base table: with {"CODE","2"} the INVALID_MESSAGE_GROUP_ID entry
     * reads "ID messaggio CODE non valido per il gruppo 2"; entries without placeholders, such as
     * DB_FAILURE, ignore any arguments.
     */
    static final Object[][] contents =
        { { DB_FAILURE, "Errore nel database" },
          { INVALID_MESSAGE_ID, "ID messaggio {0} non valido" },
          { INVALID_MESSAGE_GROUP_ID, "ID messaggio {0} non valido per il gruppo {1}" },
          { PARAM_IS_NULL, "Il parametro {0} non può essere NULL" },
          { STRING_TOO_LONG, "Il parametro {0} deve avere una lunghezza uguale o inferiore a {1} caratteri" },
          { COLUMN_IS_NULL, "La colonna {0} non può essere NULL" },
          { INVALID_DATATYPE, "Il parametro {0} ha un tipo di dati {1} non valido" },
          { ERROR_WRITING_TO_LOG_TABLE, "Errore durante la scrittura nella tabella MESSAGE_LOG: " },
          { INVALID_VERSION, "Versione {0} del prodotto non valida" },
          { INVALID_TRACE_SETTING, "Impostazione di trace del componente {0} non valida" },
          { INVALID_LOG_LEVEL, "Livello di log non valido nella tabella di configurazione del database" }
        };
}
