/*
 * Stand-in for the vendor's character set class, written from this project's callers.
 * It maps the database's character set names and numeric ids to the JDK's charsets, so that a
 * string's byte length in the database character set can be measured.
 */
package oracle.sql;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * A database character set, known by its numeric id.
 */
public class CharacterSet
{
  /** Database character set name, its numeric id, and the JDK charset that encodes the same. */
  private static final Object[][] TABLE = {
    { "US7ASCII",        1,    "US-ASCII" },
    { "WE8ISO8859P1",    31,   "ISO-8859-1" },
    { "EE8ISO8859P2",    32,   "ISO-8859-2" },
    { "WE8ISO8859P15",   46,   "ISO-8859-15" },
    { "EE8MSWIN1250",    170,  "windows-1250" },
    { "CL8MSWIN1251",    171,  "windows-1251" },
    { "WE8MSWIN1252",    178,  "windows-1252" },
    { "JA16EUC",         830,  "EUC-JP" },
    { "JA16SJIS",        832,  "Shift_JIS" },
    { "KO16KSC5601",     840,  "EUC-KR" },
    { "KO16MSWIN949",    846,  "x-windows-949" },
    { "ZHS16GBK",        852,  "GBK" },
    { "ZHS32GB18030",    854,  "GB18030" },
    { "ZHT16BIG5",       865,  "Big5" },
    { "ZHT16MSWIN950",   867,  "x-windows-950" },
    { "UTF8",            871,  "CESU-8" },
    { "AL32UTF8",        873,  "UTF-8" },
    { "AL16UTF16",       2000, "UTF-16BE" },
  };

  private static final Map<String, Integer> IDS = new HashMap<>();
  private static final Map<Integer, String> JAVA_NAMES = new HashMap<>();

  static
  {
    for (Object[] row : TABLE)
    {
      IDS.put((String) row[0], (Integer) row[1]);
      JAVA_NAMES.put((Integer) row[1], (String) row[2]);
    }
  }

  private final Charset charset;

  private CharacterSet(Charset charset)
  {
    this.charset = charset;
  }

  /**
   * Returns the numeric id of a database character set name (case-insensitive), or -1 when
   * the name is not known.
   */
  public static int nameToId(String name)
  {
    Integer id = name == null ? null : IDS.get(name.trim().toUpperCase(Locale.ROOT));
    return id == null ? -1 : id;
  }

  /**
   * Returns the character set with the given numeric id, or null when the id is not known or
   * the JDK cannot encode it.
   */
  public static CharacterSet make(int id)
  {
    String javaName = JAVA_NAMES.get(id);
    // Only the ids in TABLE are known here; the vendor's class knows many more character sets.
    if (javaName == null || !Charset.isSupported(javaName))
      return null;
    return new CharacterSet(Charset.forName(javaName));
  }

  /**
   * Returns the string encoded in this character set; its length is the string's byte length
   * in the database. A character the set cannot hold becomes the set's replacement bytes.
   */
  public byte[] convert(String s)
  {
    return s.getBytes(charset);
  }
}
