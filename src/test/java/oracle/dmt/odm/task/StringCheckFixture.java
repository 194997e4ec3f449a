package oracle.dmt.odm.task;

import java.nio.charset.StandardCharsets;

import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.internal.StringCheck;

/**
 * Installs the name checker that object names go through. The checker normally counts bytes in
 * the database character set read when a connection is opened; this one counts them in UTF-8, so
 * the tests need no database.
 */
final class StringCheckFixture extends MiningObject
{
  private StringCheckFixture()
  {
  }

  static void install()
  {
    setStringCheck(new StringCheck(null) {
      protected int getBytes(String name)
      {
        return name.getBytes(StandardCharsets.UTF_8).length;
      }
    });
  }
}
