/*
 * Stand-in for the vendor's NLS locale mapping class, written from this project's callers.
 * It maps the database's NLS_LANGUAGE / NLS_TERRITORY names (e.g. "AMERICAN" / "AMERICA") to a
 * java.util.Locale, which picks the message bundle, and maps a Locale back to the names that
 * DM_SEC.ALTERLANGUAGE / ALTERTERRITORY take.
 */
package oracle.gss.util;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Two name tables, languages to ISO 639 codes and territories to ISO 3166 codes. Names are
 * matched without regard to case or surrounding spaces. The first name listed for a code is the
 * one given back for it, except that "BRAZILIAN PORTUGUESE", "SIMPLIFIED CHINESE" and
 * "TRADITIONAL CHINESE" also depend on the country, and English falls back to "AMERICAN".
 */
public class NLSLocale
{
  private static final NLSLocale INSTANCE = new NLSLocale();

  private static final Map<String, String> LANGUAGES = new LinkedHashMap<>();
  private static final Map<String, String> TERRITORIES = new LinkedHashMap<>();

  static {
    String[] languages = {
      "AMERICAN", "en", "ENGLISH", "en", "GERMAN", "de", "FRENCH", "fr",
      "CANADIAN FRENCH", "fr", "ITALIAN", "it", "SPANISH", "es",
      "LATIN AMERICAN SPANISH", "es", "MEXICAN SPANISH", "es", "JAPANESE", "ja", "KOREAN", "ko",
      "BRAZILIAN PORTUGUESE", "pt", "PORTUGUESE", "pt", "SIMPLIFIED CHINESE", "zh",
      "TRADITIONAL CHINESE", "zh", "DUTCH", "nl", "SWEDISH", "sv", "DANISH", "da",
      "NORWEGIAN", "no", "FINNISH", "fi", "POLISH", "pl", "RUSSIAN", "ru", "CZECH", "cs",
      "HUNGARIAN", "hu", "GREEK", "el", "TURKISH", "tr", "ARABIC", "ar", "HEBREW", "iw",
      "THAI", "th"
    };
    String[] territories = {
      "AMERICA", "US", "UNITED KINGDOM", "GB", "CANADA", "CA", "AUSTRALIA", "AU",
      "IRELAND", "IE", "GERMANY", "DE", "AUSTRIA", "AT", "SWITZERLAND", "CH", "FRANCE", "FR",
      "BELGIUM", "BE", "LUXEMBOURG", "LU", "ITALY", "IT", "SPAIN", "ES", "MEXICO", "MX",
      "ARGENTINA", "AR", "JAPAN", "JP", "KOREA", "KR", "BRAZIL", "BR", "PORTUGAL", "PT",
      "CHINA", "CN", "TAIWAN", "TW", "HONG KONG", "HK", "THE NETHERLANDS", "NL",
      "SWEDEN", "SE", "DENMARK", "DK", "NORWAY", "NO", "FINLAND", "FI", "POLAND", "PL",
      "RUSSIA", "RU", "CZECH REPUBLIC", "CZ", "HUNGARY", "HU", "GREECE", "GR", "TURKEY", "TR",
      "EGYPT", "EG", "ISRAEL", "IL", "THAILAND", "TH"
    };
    for (int i = 0; i < languages.length; i += 2)
      LANGUAGES.put(languages[i], languages[i + 1]);
    for (int i = 0; i < territories.length; i += 2)
      TERRITORIES.put(territories[i], territories[i + 1]);
  }

  private NLSLocale()
  {
  }

  /** The shared instance. */
  public static NLSLocale getInstance()
  {
    return INSTANCE;
  }

  /**
   * The Locale for an NLS language and territory. An unknown language gives the JVM's default
   * locale; an unknown territory gives a Locale of the language alone.
   */
  public Locale getJavaLocale(String nlsLanguage, String nlsTerritory)
  {
    String language = LANGUAGES.get(key(nlsLanguage));
    if (language == null)
      return Locale.getDefault();
    String country = TERRITORIES.get(key(nlsTerritory));
    return country == null ? new Locale(language) : new Locale(language, country);
  }

  /** The NLS language name for a Locale, or null when its language is not in the table. */
  public String getNLSLanguage(Locale locale)
  {
    if (locale == null)
      return null;
    String language = locale.getLanguage();
    String country = locale.getCountry();
    if (language.equals("en"))
      return country.equals("GB") ? "ENGLISH" : "AMERICAN";
    if (language.equals("pt") && country.equals("BR"))
      return "BRAZILIAN PORTUGUESE";
    if (language.equals("zh"))
      return (country.equals("TW") || country.equals("HK")) ? "TRADITIONAL CHINESE"
                                                           : "SIMPLIFIED CHINESE";
    if (language.equals("he"))
      language = "iw";
    return firstName(LANGUAGES, language);
  }

  /** The NLS territory name for a Locale, or null when it has no country in the table. */
  public String getNLSTerritory(Locale locale)
  {
    return locale == null ? null : firstName(TERRITORIES, locale.getCountry());
  }

  private static String key(String name)
  {
    return name == null ? null : name.trim().toUpperCase(Locale.ROOT);
  }

  private static String firstName(Map<String, String> table, String code)
  {
    for (Map.Entry<String, String> e : table.entrySet())
      if (e.getValue().equals(code))
        return e.getKey();
    return null;
  }
}
