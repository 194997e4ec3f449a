/*
 * Provides the French text for the utility message keys, selected for a French locale with
 * UtilBundle as parent.
 */
package oracle.dmt.dmutil.resource;

import java.util.ListResourceBundle;

public class UtilBundle_fr extends ListResourceBundle implements UtilBundleKeys {
    public Object[][] getContents() {
        return contents;
    }

    /**
     * MessageFormat treats a single quote as an escape, so the doubled quote in the trace-setting
     * entry prints as one apostrophe when the text is formatted with arguments; without arguments
     * Resources returns the pattern as stored.
     */
    static final Object[][] contents =
        { { DB_FAILURE, "Erreur dans la base de données" },
          { INVALID_MESSAGE_ID, "ID de message {0} non valide" },
          { INVALID_MESSAGE_GROUP_ID, "ID de message {0} non valide pour le groupe {1}" },
          { PARAM_IS_NULL, "Le paramètre {0} ne peut pas être NULL" },
          { STRING_TOO_LONG, "Le paramètre {0} doit comporter {1} caractères ou moins" },
          { COLUMN_IS_NULL, "La colonne {0} ne peut pas être NULL" },
          { INVALID_DATATYPE, "Le paramètre {0} a un type de données {1} non valide" },
          { ERROR_WRITING_TO_LOG_TABLE, "Une erreur s'est produite lors de l'écriture dans la table MESSAGE_LOG : " },
          { INVALID_VERSION, "Version de produit {0} non valide" },
          { INVALID_TRACE_SETTING, "Le paramètre de trace du composant {0} n''est pas valide" },
          { INVALID_LOG_LEVEL, "Niveau de journalisation non valide dans la table de configuration de la base de données" }
        };
}
