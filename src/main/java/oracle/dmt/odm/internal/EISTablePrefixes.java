/*
 * Collects fixed string prefixes and tags for work tables, views and model tables as compile-time
 * constants. Java copies such constant values into every class that reads them, so a changed value
 * only reaches classes that are compiled again. Entries are grouped by operation (apply, lift,
 * test preparation) and by algorithm table family.
 */
package oracle.dmt.odm.internal;

public interface EISTablePrefixes
{
  /**
   * Two-part tags built as operation code, preparation code, table code, with no trailing
   * underscore.
   */
  public static final String APPLY_PREPARE_AA = "AP_PR_AA";
  public static final String APPLY_PREPARE_SA = "AP_PR_SA";
  public static final String APPLY_PREPARE_AT = "AP_PR_AT";
  public static final String APPLY_PREPARE_FT = "AP_PR_FT";
  public static final String APPLY_PREPARE_TL = "AP_PR_TL";

  public static final String LIFT_PREPARE_AA= "LT_PR_AA";
  public static final String LIFT_PREPARE_SA= "LT_PR_SA";
  public static final String LIFT_PREPARE_AT = "LT_PR_AT";
  public static final String LIFT_PREPARE_ST = "LT_PR_ST";

  public static final String TEST_PREPARE_AA = "TS_PR_AA";
  public static final String TEST_PREPARE_AT = "TS_PR_AT";

  /**
   * Each of these ends in an underscore, which separates the prefix from whatever is appended
   * after it.
   */
  public static final String ACTIVE_ATTRIBUTE = "AA_";
  public static final String SUPPLEMENTAL_ATTRIBUTE="SA_";
  public static final String REVERSE_PIVOTED = "RP_";
  public static final String OLD_RULES_TABLE = "RT_";
  public static final String ITEM_BIN_TABLE =  "IB_";
  public static final String ITEM_SET_TABLE =  "IS_";
  public static final String ITEM_SETITEM_TABLE =  "ISI_";
  public static final String RULES_TABLE = "ART_";
  public static final String ANTECEDENT_TABLE = "AT_";
  public static final String ITEM_PRIOR = "IP_";
  public static final String COST_MATRIX = "CM_";
  public static final String ABN_TM_TABLE =  "ABN_TM_";
  public static final String AI_TABLE = "AI_";
  public static final String BINSATTR_TABLE = "CBSA_";
  public static final String CLUSTER_TABLE = "CSA_";
  public static final String CLUSTER_PRIOR = "CSPA_";
  public static final String COND_PROB = "CSCPA_";
  public static final String BIN_NUMSTAT = "BNUMST_";
  public static final String BIN_CLUSTERMA = "BCLUST_";
  public static final String NMF_BASIS_FEATURES="NMFBAS_";
  public static final String NMF_ENCODED_FEATURES="NMFENC_";
  /**
   * The SVM and NMF groups use matching suffixes (RC, MAP, TXT, XFORM, SRC), so an entry added to
   * one family usually has a counterpart in the other.
   */
  public static final String SVM_RC_TABLE =  "SVM_RC_";
  public static final String SVM_NORM_TABLE = "SVM_NORM_";
  public static final String SVM_MAP_TABLE = "SVM_MAP_";
  public static final String SVM_TXT_TABLE =  "SVM_TXT_";
  public static final String SVM_XFORM_VIEW =  "SVM_XFORM_";
  public static final String SVM_SRC_VIEW =    "SVM_SRC_";
  public static final String NMF_MAP_TABLE  = "NMF_MAP_";
  public static final String NMF_TXT_TABLE =  "NMF_TXT_";
  public static final String NMF_XFORM_VIEW = "NMF_XFORM_";
  public static final String NMF_RC_TABLE =   "NMF_RC_";
  public static final String NMF_SRC_VIEW =   "NMF_SRC_";
  public static final String DISCRETE_NUM_ATTRIBUTE ="DS_NM_AA";
  public static final String DISCRETE_CAT_ATTRIBUTE ="DS_CT_AA";
  public static final String BIN_BOUNDARIES      = "BB_VW";

  public static final String MODEL_EXPORT =   "ME_";
  public static final String MODEL_IMPORT =   "MI_";

  /**
   * The '$' in these field names is a legal Java identifier character and matches the string
   * values exactly.
   */
  public static final String DM$T = "DM$T";
  public static final String DM$J = "DM$J";

}
