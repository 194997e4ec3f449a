/*
 * Supplies French message text for the data-mining error codes as a standard Java resource bundle.
 * Each entry pairs a numeric code string with a pattern whose numbered placeholders are filled by
 * whoever formats the message. ListResourceBundle asks getContents for the table once and answers
 * every later key lookup from the map it builds from it. The _fr suffix follows the ResourceBundle
 * naming convention, so ResourceBundle.getBundle returns this class for a French locale when it is
 * asked for the base name ending in ODMBundle.
 */
package oracle.dmt.odm.resource;

import java.util.ListResourceBundle;

/**
 * Only getContents is overridden. Key lookup, the key set and fallback to a parent bundle all come
 * from ListResourceBundle, which turns the rows of contents into a map keyed by the code string.
 * Implementing ODMBundleKeys adds no behavior of its own here.
 */
public class ODMBundle_fr extends ListResourceBundle implements ODMBundleKeys
{
  /**
   * ListResourceBundle calls this when it first needs its lookup table rather than on every
   * getString call, and it caches the map it builds. The method takes no locale argument, since
   * the locale is fixed by which bundle class getBundle picked.
   */
  public Object[][] getContents() {
    // Returns the shared static array itself on every call, not a new array per call, so every
    // caller sees the same rows.
    return contents;
  }

  static final Object[][] contents = {
    { "41001", 
"L''argument \"{0}\" est null. Indiquez une valeur." },
    { "41002", 
"L''argument \"{0}\" n''est pas valide. La valeur doit être {1}." },
    { "41018", 
"L''argument numérique \"{0}\" n''est pas valide. Voir Javadoc pour les valeurs valides." },
    { "41019", 
"Les attributs de type texte ne sont pris en charge que pour les algorithmes Support Vector Machines." },
    { "41052", 
"Un seul attribut de type texte est autorisé." },
    { "41021", 
"Impossible de créer l''objet en raison d''une erreur : {0}." },
    { "41003", 
"Impossible de stocker l''objet \"{0}\" en raison d''une erreur : {1}." },
    { "41004", "Impossible de recréer l''objet \"{0}\"." },
    { "41022", "Impossible d''enlever l''objet \"{0}\"." },
    { "41023", 
"La clé primaire \"{0}\" a un type incorrect. Elle doit être de type entier ou chaîne." },
    { "41005", "Attribut \"{0}\" en double." },
    { "41006", 
"La valeur de support minimum n'est pas valide. Valeur valide : entre 0 et 1." },
    { "41007", 
"La valeur de confiance minimum n'est pas valide. Valeur valide : entre 0 et 1." },
    { "41008", 
"La valeur de longueur de règle n'est pas valide. Valeur valide : de 2 à 20." },
    { "41202", 
"Le nom d''algorithme \"{0}\" n''est pas valide. Le nom d''algorithme doit être {1}." },
    { "41009", "L''objet \"{0}\" n''est pas une instance de {1}." },
    { "41010", 
"Erreur interne du serveur Data Mining. Pour plus de détails, consultez le journal des messages." },
    { "41011", 
"Impossible d''ouvrir une connexion au serveur Data Mining : \"{0}\"" },
    { "41012", 
"Impossible de fermer la connexion au serveur Data Mining : \"{0}\"" },
    { "41107", 
"L''attribut \"{0}\" a déjà été ajouté à LogicalDataSpecification." },
    { "41013", 
"La date de début doit être antérieure à la date de fin." },
    { "41014", 
"La longueur de l''argument \"{0}\" n''est pas valide. Valeur valide : entre {1} et {2} caractères." },
    { "41020", 
"La longueur de l''argument \"{0}\" n''est pas valide. Elle doit être comprise entre {1} et {2} caractères. Si vous utilisez l''objet migré 9.2, renommez-le." },
    { "41015", 
"Le format de l''argument \"{0}\" n''est pas valide. Indiquez la chaîne dans le bon format \"{1}\"." },
    { "41016", 
"L''ensemble (liste/tableau) \"{0}\" n''est pas valide. La taille de l''ensemble doit être {1}." },
    { "41024", "La table ou vue \"{0}.{1}\" n''existe pas." },
    { "41025", 
"L''objet \"{0}\" est inaltérable. Echec de la méthode {1}." },
    { "41026", 
"PhysicalDataSpecification non valide. LocationAccessData ne peut pas être null dans PhysicalDataSpecification." },
    { "41030", 
"Nom de colonne non valide. Un nom de colonne valide doit comporter entre 1 et 30 caractères." },
    { "41032",
"Attribut cible présent dans les tables de frontières de plage fournies par l'utilisateur." },
    { "41017", 
"Le modèle \"{0}\" n''est pas approprié à une opération d''application." },
    { "41502",
"Impossible de créer le modèle \"{0}\". {1}" },
    { "41504", 
"Utilisation d'attribut non valide. \"target\" ne peut pas être utilisé pour une fonction non supervisée." },
    { "41505",
"Impossible de tester le modèle \"{0}\". {1}" },
    { "41506", 
"Le modèle \"{0}\" n''est pas approprié à une opération de test." },
    { "41507",  
"L''argument \"{0}\" comporte plus de 64 caractères." },
    { "41509", 
"Une table ou un objet MiningFunctionSettings sans attribut n'est pas valide." },
    { "41510", 
"Le modèle mining en entrée \"{0}\" n''existe pas sur le serveur Data Mining." },
    { "41201", 
"Paramètres d'algorithme non valides. Le type d'algorithme est obligatoire." },
    { "41900", "L''objet Settings \"{0}\" ne peut pas être null." },
    { "41901", 
"L'objet MiningFunctionSettings n'est pas valide. LogicalDataSpecification ne peut pas être vide." },
    { "41902", 
"L''objet DataUsageSpecification n''est pas valide. Plusieurs DataUsageEntry pointent vers le même attribut mining \"{0}\"." },
    { "41903",
"La fonction d'apprentissage supervisée ne nécessite qu'un seul attribut cible." },
    { "41904", 
"Il doit y avoir au moins un attribut actif ou un attribut de prévision pour créer un modèle \"{0}\"." },
    { "41905", 
"Le type d''attribut \"{0}\" indiqué n''est pas valide." },
    { "41909",
"MiningAttribute \"{0}\" comporte le type non valide \"{1}\"." },
    { "41906",
"Le nombre d''attributs cible {0} n''est pas valide." },
    { "41908",
"L''objet MiningFunctionSettings n''a pas été reconnu dans la tâche \"{0}\"." },
    { "41910",
"MiningAttribute \"{0}\" n''appartient pas à LogicalDataSpecification dans le même objet MiningFunctionSettings." },
    { "41911",
"L''argument de tableau \"{0}\" n''est pas valide. L''algorithme Clustering KMeans ne prend en charge que des attributs numériques." },
    { "41115",
"Les deux tables de frontières de plage doivent être indiquées pour les plages internes définies par l'utilisateur." },
    { "41100",
"Le type de données \"{0}\" n''est pas valide pour l''ID de séquence. Les données doivent être de type entier." },
    { "41101",
"Le type de données \"{0}\" n''est pas valide pour l''ID d''attribut. Les données doivent être de type chaîne." },
    { "41102",
"Le type de données \"{0}\" n''est pas valide pour l''ID de valeur. Les données doivent être de type entier." },
    { "41104",
"Impossible de définir le groupe parent : incompatibilité avec les attributs imbriqués." },
    { "41108",
"Type d''instance d''attribut \"{0}\" non valide."},
    { "41116",
"La signature de modèle doit contenir au moins un attribut actif/de prévision pour effectuer l'application." },
    { "41111",
"La colonne \"{0}\" a le type de données \"{1}\", qui n''est pas pris en charge dans ODM." },
    { "41117",
"La définition de la catégorie cible n'est valide que pour la fonction de classification." },
    { "41112",
"Le type de propriété \"{0}\" ne correspond pas au type d''attribut \"{1}\"." },
    { "41113",
"La valeur de la catégorie \"{0}\" doit être de type float, integer, string ou boolean." },
    { "41114",
"Les catégories cible définies explicitement (dans les données ou dans l'attribut cible) ou implicitement (via coût/précédents) ne correspondent pas." },
    { "42400",
"L''argument en entrée \"{0}\" n''est pas valide. Transmettez un objet de catégorie non null valide." },
    { "42401",
"Les valeurs de début {0} et de fin {1} indiquées pour l''ID de la plage numérique ne sont pas valides. La valeur de fin doit être égale ou supérieure à la valeur de début." },
    { "42402",
"L''ID de goupe de catégories {0} n''est pas valide. L''ID de groupe doit être supérieur à zéro." },
    { "42403",
"L''ID de la plage numérique {0} n''est pas valide. L''ID doit être supérieur à zéro." },
    { "42404",
"La valeur d''exactitude {0} n''est pas valide. Valeur valide : entre 0 et 1." },
    { "41118",
"Des attributs actifs comportent des types de données non pris en charge. ODM prend en charge les types de données VARCHAR2, CHAR et NUMBER. Pour l'exploration de texte, il prend en charge les types de données BLOB, CLOB et BFILE" },
    { "42210",
"Echec de mise en file d''attente de la tâche \"{0}\"." },
    { "42211",
"Echec de retrait de la tâche \"{0}\" de la file d''attente." },
    { "42200",
"{0} vide n''est pas valide." },
    { "42201",
"Nombre d''objets ApplyContentItems non valide ; vous ne pouvez pas indiquer plus de {0} objets." },
    { "42202",
"Pour pouvoir créer un objet MiningApplyOutput valide, vous devez indiquer au moins {0} objet(s) ApplyContentOptionItem avec l''option score." },
    { "42205",
"La table de données mining indiquée pour le modèle d''application n''est pas valide. La table \"{0}\" ne contient pas la colonne \"{1}\"." },
    { "42206",
"L'objet MiningFunctionSettings n'est pas valide. Aucun attribut actif ou attribut de prévision n'est indiqué." },
    { "42207",
"L''objet d''instance d''enregistrement n''est pas valide pour le modèle \"{0}\". Au moins une instance d''attribut doit figurer dans l''instance d''enregistrement." },
    { "42209",
"Le type de tâche n''est pas valide. La tâche \"{0}\" n''est pas de type \"{1}\"." }, 
    { "42212",
"Le statut de tâche \"{0}\" n''est pas valide." },
    { "42213",
"La tâche \"{0}\" n''existe pas sur le serveur Data Mining." },
    { "42214",
"Le statut de la tâche \"{0}\" ne permet pas son exécution. Une tâche mining ne peut être exécutée que si son statut est \"ready\". Une tâche mining ne peut pas être exécutée plusieurs fois." },
    { "42215",
"Cet objet MiningTask n'est pas stocké dans le serveur Data Mining. Une tâche mining ne peut être exécutée que si elle est stockée." },
    { "42216",
"Le statut de la tâche \"{0}\" ne permet pas sa suppression. Une tâche mining ne peut pas être enlevée si son statut est queued/initiated/executing/terminating." },
    { "42217",
"Le statut \"{0}\" ne permet pas que la tâche se termine. L''exécution d''une tâche de data mining ne peut pas se terminer si son statut est terminating/terminated/success/error." },
    { "42226",
"Le statut de la tâche \"{0}\" est ready. Exécutez la tâche avant d''appeler wait." },
    { "42218",
"Echec du constructeur DMSTask pour la tâche {0} en raison d''une exception runtime." },
    { "42219",
"Objet MiningApplyOutput non valide. Les objets ApplyContenOptionItem, ApplyTargetProbability et ApplyMultipleScoringItem ne peuvent pas exister concurremment." }, 
    { "42220",
"Il ne peut y avoir qu''un seul ApplyContentOptionItem avec l''option \"{0}\"." },

    { "42221",
"Entrées en double de l''objet {0} indiqué dans l''objet MiningApplyOutput." },
    { "42222",
"L''élément d''option \"{0}\" est absent." },
    { "42223",
"La tâche \"{0}\" est déjà stockée sur le serveur Data Mining. Une tâche de Data Mining ne peut être stockée qu''une fois sur le serveur Data Mining." },

    { "42224",
"La tâche \"{0}\" n''existe pas sur le serveur Data Mining." },
    { "42225",
"L''exécution de tâche \"{0}\" n''a pas pu se terminer en raison d''une erreur : {1}." },
    { "42227",
"L\'ID de séquence ne peut pas être inclus dans la sortie d\'application lorsque la table en entrée est en format 2D." },
    { "42228",
"Le nombre de cibles {0} à prévoir est supérieur au nombre total de cibles {1}." },
    { "42229",
"La tâche \"{0}\" ne peut pas être exécutée si son statut est terminating/terminated/executing/success/error." },
    { "42230",
"Le statut de l''exécution de tâche \"{0}\" n''est pas executing/success/error. La durée d''exécution ne peut pas être calculée." },
    { "42231",
"Echec du constructeur {0} pour la tâche \"{1}\" en raison d''une exception runtime : {2}" },
    { "42232",
"Echec de l''attribution du statut {0} à {1} \"{2}\" en raison d''une exception runtime : {3}" }, 
    { "42233",
"Echec de la suppression de {0} \"{1}\" pour {2} \"{3}\" en raison d''une exception runtime : {4}" },
    { "42234",
"Une exécution active de la tâche \"{0}\" est en cours sur le serveur Data Mining (DMS). Une tâche ne peut avoir qu''une seule exécution active sur le serveur DMS." },
    { "42235",
"Erreur interne MiningServer : Aucune tâche n''est associée au descripteur d''exécution \"{0}\" " },
    { "42236",
"Il n''y a pas de descripteur d''exécution active pour la tâche \"{0}\"." },
    { "42237",
"Aucun descripteur d''exécution portant l''ID \"{0}\" " },
    { "42238", 
"Echec de l''obtention de la valeur de l''indicateur de nettoyage (clean) pour la tâche \"{0}\" pour une raison indéterminée." }, 
    { "42239", 
"Echec de l''obtention de la valeur de l''indicateur de nettoyage (clean) pour la tâche \"{0}\" en raison d''une exception runtime : {1}" },
    { "42300", 
"L''objet \"{0}\" n''est pas de type SupervisedFunctionSettings. La validation croisée ne peut être exécutée qu''en utilisant SupervisedFunctionSettings." },
    { "42301",
"L''objet Settings \"{0}\" n''existe pas sur le serveur Data Mining." },

    { "41701",
"Valeur cible non valide. Un entier positif est attendu." },
    { "41714",
"Nombre de quantiles non valide. Un entier positif est attendu." },
    { "41702",
"Le modèle \"{0}\" avec {1} valeurs cible ne peut pas être utilisé pour une opération compute lift." },
    { "41703",
"La valeur cible \"{0}\" n''existe pas dans le modèle \"{1}\"." },
    { "41704",
"La table de résultats d''application \"{0}\" ne contient aucun enregistrement." },
    { "41705",
"Le modèle \"{0}\" n''est pas approprié à une opération compute lift." },
    { "41710",
"Impossible de restaurer le résultat du test de classification \"{0}\"." },
    { "41711",
"Impossible d''enlever le résultat du test de classification \"{0}\"." },
    { "41712",
"Le modèle \"{0}\" n''est pas approprié à une opération de test." },
    { "41204",
"Objet de type \"{0}\" introuvable." },
    { "41200",
"Le nom d''objet de schéma \"{0}\" n''est pas valide. Le nom d''objet de schéma doit comporter entre 1 et 30 octets." },
    { "41203",
"Le nombre d'éléments dans les seuils unique et pair doit être le même pour l'option parallelPairs." },
    { "41300",
"Exception dans la procédure Java stockée : \"{0}\"." },
    { "41706",
"La plage de règles n'est pas valide. Elle doit correspondre au nombre de règles, et l'index de fin ne doit pas être inférieur à l'index de début." },
    { "41707",
"Erreur lors du traitement de l'ensemble de résultats de règle." },
    { "41708",
"Erreur lors du traitement de l'index de l'ensemble de règles." },
    { "41709", 
"{0} {1} n''existe pas ou n''est pas valide." },
    { "41713",
"ID de résultat {0} non valide." },
    { "42405", 
"La table statistique de création de cluster \"{0}\" est vide." },
    { "42420", 
"Le nombre maximal de fonctionnalités ne doit pas être inférieur à 1." },
    { "42421", 
"Le nombre maximal d'itérations doit être compris entre 1 et 500." },
    { "42422", 
"Le facteur de convergence doit être compris entre 0,001 et 1." },
    { "41033",
      "Le paramètre de catégorie ne peut pas être null ou vide. Attribut : \"{0}\"." },
    { "41034",
      "Toutes les catégories doivent avoir le même type de données." },
    { "41035",
      "Les entrées de matrice de catégories en double ne sont pas autorisées." },
    { "41036",
      "Aucune entrée n''a été trouvée pour la ligne {0} et la colonne {1} indiquées." },
    { "41037",
      "La matrice de coûts n'est pas valide. Certaines cellules n'ont pas de valeur." },
    { "41038",
      "La matrice de coûts n'est pas valide. La cellule diagonale n'a pas de valeur zéro." },
    { "41040",
      "La catégorie cible de probabilité antérieure ne peut pas être null ou vide. Attribut : \"{0}\"." },
    { "41041",
      "La valeur de la probabilité antérieure ne peut pas être inférieure à zéro. Attribut : \"{0}\"." },
    { "41042",
      "Toutes les catégories cible antérieures doivent avoir le même type de données." },
    { "41043",
      "Les entrées de probabilité antérieure en double ne sont pas autorisées." },
    { "41044",
      "Le cumul de toutes les probabilités antérieures ne peut pas être supérieur à 1." },
    { "41045",
      "Aucune entrée de probabilité antérieure n''a été trouvée pour la catégorie cible \"{0}\" indiquée." },
    { "41046",
      "La chaîne \"{0}\" est trop longue [{1}] ; maximum {2} {3}s dépassé."},
    { "41047",
      "Le jeu de caractères \"{0}\" n''est pas pris en charge par Oracle."},
    { "41048", 
      "Echec de la création de l'objet StringCheck lors de la connexion au serveur DM."},
  { 
    "41049", 
    "La valeur \"{0}\" n''est pas autorisée pour l''argument \"{1}\"." 
  }, 
{ 
   "41050", 
   "Elément de tableau non valide à la position {0} du tableau \"{1}\"."
},
{ 
  "41051", 
  "Les éléments du tableau \"{0}\" doivent être uniques." 
},{
  "50700",
  "L''export du modèle a échoué en raison d''une erreur : {0}."
},{
  "50701",
  "L''import du modèle a échoué en raison d''une erreur : {0}."
},{
  "50702",
  "Type de modèle non valide ; seuls les modèles de types Règles d'association et Naive Bayes sont pris en charge."
},{
  "50703",
  "ODM ne prend pas en charge optype ordinal."
},{
  "50704",
  "optype \"{0}\" inconnu."
},{
  "50705",
  "usageType \"{0}\" inconnu."
},{
  "50706",
  "Impossible de stocker le modèle en raison d''une erreur : {0}."
},{
  "50707",
  "Echec de création des tables de frontières de plage."
},{
  "50708",
  "Echec d'export des frontières de plage numérique."
},{
  "50709",
  "Echec d'export des frontières de plage de catégorie."
},{
  "50710",
  "La valeur dans la colonne \"{0}\" ne peut pas être null."
},{
  "50710",
  "La validation DTD a échoué pour le document d'import PMML."
},{
  "50711",
  "La validation DTD a échoué pour le document d'export PMML."
},{
  "50500",
  "Le type d''algorithme \"{0}\" n''est pas autorisé. Le type de l''algorithme doit être \"modelSeeker\" pour l''objet ClassificationFunctionSettings utilisé par ModelSeeker."
},{
  "50501",
  "ModelSeeker n'a aucun modèle à créer."
},{
  "50502",
  "Les noms utilisant le préfixe \"{0}\" existent déjà dans des tables de résultats."
},{
  "50503",
  "Paramètres de tâche de ModelSeeker \"{0}\" non valides."
},{
  "50504",
  "ModelSeeker : MiningFunctionSettings \"{0}\" est introuvable."
},{
  "50505",
  "Le résultat de ModelSeeker \"{0}\" existe déjà."
},{
  "50506",
  "Table/vue : \"{0}.{1}\" introuvable ou inaccessible."
},{
  "50507",
  "Le résultat de ModelSeeker \"{0}\" est introuvable."
},{
  "50508",
  "L''objet résultat \"{0}\" de ModelSeeker ne peut pas être supprimé en raison d''une erreur : {1}."
},{
  "50509",
    "Le nombre d'éléments dans les seuils unique et pair doit être le même pour l'option parallelPairs."
},{
  "50510",
  "L''élément à la position {0} du tableau \"{1}\" comporte une valeur interdite. Les valeurs doivent être comprises entre {2} et {3}."
},{
  "50511",
  "L''élément à la position {0} du tableau \"{1}\" comporte une valeur interdite. Les valeurs doivent être des entiers plus grands que 0."
},{
  "50512",
  "Le tableau fourni par l''utilisateur pour créer un objet \"{0}\" n''a pas pu être copié en raison de l''erreur suivante : {1}."
},{
  "50513",
  "Le type de l''algorithme qui se trouve à la position {0} du tableau ModelSeekerClassificationAlgorithmSettings est \"{1}\" ; ce type n''est pas pris en charge par ModelSeeker."
},{
  "50514",
  "Le tableau des algorithmes de ModelSeeker doit contenir au moins un élément."
},{
  "50515",
  "L''objet résultat \"{0}\" de ModelSeeker ne peut pas être supprimé car il est introuvable."
},{
  "50516",
  "L''entrée qui se trouve à la position {0} de l''objet résultat {1} de ModelSeeker ne peut pas être lue en raison de l''erreur suivante : {2}"
},{
  "50517",
  "Le {0} de l''entrée qui se trouve à la position {1} de l''objet résultat {2} de ModelSeeker ne peut pas être lu en raison de l''erreur suivante : {3}"
},{
  "50516",
  "Impossible de lire le meilleur ID de modèle pour l''objet résultat de Model Seeker {0}."
},{
  "50517",
  "Impossible de lire le meilleur ID de modèle pour l''objet résultat Model Seeker {0} en raison de l''erreur : {1}"
}
  };

}
