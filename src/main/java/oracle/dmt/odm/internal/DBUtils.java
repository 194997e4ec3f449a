package oracle.dmt.odm.internal;

import java.io.UnsupportedEncodingException;

public class  DBUtils
{
  // character set parameter for the Java String to byte[]
  private static final String CHARSET = "UTF-8";

  // Maximum number of columns on a table
  public static final int MAX_TABLE_COLUMNS = 1000;

  // verifies the incoming string for conformance to the name requirement and
  // throws the ODM exception if check failed.
  // A valid name is not null and takes from 1 to 30 bytes in the CHARSET encoding
  public static void validateSchemaObjectName(String name) throws ODMInternalException,UnsupportedEncodingException
  {
    // A null name is rejected before encoding, since getBytes would otherwise throw a
    // NullPointerException instead of the ODM error.
    if(name == null)
      throw new ODMInternalException(Integer.parseInt("41001"));
    byte[] name_bytes = name.getBytes(CHARSET);
    // The limit counts encoded bytes, not characters, so a 20-character name whose characters take
    // two bytes each in UTF-8 (40 bytes) fails.
    if(name_bytes == null || name_bytes.length < 1 || name_bytes.length > 30)
    {
      throw new ODMInternalException(Integer.parseInt("41200"));
    }
  }
}
