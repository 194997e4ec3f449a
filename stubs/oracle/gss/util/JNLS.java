/*
 * Stand-in for the vendor's NLS utility class, written from this project's callers.
 * The project asks it only for the numeric id of the database character set whose name it read
 * from v$nls_parameters, and hands that id to oracle.sql.CharacterSet.make.
 */
package oracle.gss.util;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Character set names and their numeric ids, as the database reports them (the values of its
 * NLS_CHARSET_ID function).
 */
public class JNLS
{
  private static final Map<String, Integer> CHARSET_IDS = new HashMap<>();

  static {
    Object[] ids = {
      "US7ASCII", 1, "WE8ISO8859P1", 31, "EE8ISO8859P2", 32, "WE8ISO8859P15", 46,
      "EE8MSWIN1250", 170, "CL8MSWIN1251", 171, "EL8MSWIN1253", 174, "WE8MSWIN1252", 178,
      "JA16EUC", 830, "JA16SJIS", 832, "KO16KSC5601", 840, "KO16MSWIN949", 846,
      "ZHS16CGB231280", 850, "ZHS16GBK", 852, "ZHT16BIG5", 865, "ZHT16MSWIN950", 867,
      "UTF8", 871, "AL32UTF8", 873, "AL16UTF16", 2000
    };
    for (int i = 0; i < ids.length; i += 2)
      CHARSET_IDS.put((String) ids[i], (Integer) ids[i + 1]);
  }

  private JNLS()
  {
  }

  /** The id of a character set name (any case), or -1 when the name is unknown or null. */
  public static int getCharsetID(String charsetName)
  {
    if (charsetName == null)
      return -1;
    Integer id = CHARSET_IDS.get(charsetName.trim().toUpperCase(Locale.ROOT));
    return id == null ? -1 : id;
  }
}
