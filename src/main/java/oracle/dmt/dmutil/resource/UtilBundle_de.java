/*
 * Holds the German text for the same eleven keys, chosen by ResourceBundle.getBundle when the
 * locale's language is German; a key absent here would resolve from the parent UtilBundle.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_de extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * Placeholders keep the base table's numbering, so callers pass the same argument array in
     * every language, e.g. {"7", "3"} for the group-ID message.
     */
    static final Object[][] contents =
        { { DB_FAILURE, "Fehler in Datenbank" },
          { INVALID_MESSAGE_ID, "Ungültige Meldungs-ID {0}" },
          { INVALID_MESSAGE_GROUP_ID, "Ungültige Meldungs-ID {0} für Gruppe {1}" },
          { PARAM_IS_NULL, "Parameter {0} darf nicht NULL sein" },
          { STRING_TOO_LONG, "Parameter {0} muss {1} Zeichen oder weniger enthalten" },
          { COLUMN_IS_NULL, "Spalte {0} kann nicht NULL sein" },
          { INVALID_DATATYPE, "Parameter {0} hat ungültigen Datentyp {1}" },
          { ERROR_WRITING_TO_LOG_TABLE, "Fehler beim Schreiben in Tabelle MESSAGE_LOG: " },
          { INVALID_VERSION, "Ungültige Produkt-Version {0}" },
          { INVALID_TRACE_SETTING, "Ungültige Trace-Einstellung von Komponente {0}" },
          { INVALID_LOG_LEVEL, "Ungültige Log-Ebene in Datenbank-Konfiguationstabelle" }
        };
}
