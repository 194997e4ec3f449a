package oracle.dmt.odm;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ODMExceptionTest
{
  private Locale saved;

  // ResourceBundle falls back to the JVM default locale's bundle when the requested one is
  // missing, so getMessage is English only while the default has no bundle of its own.
  @Before
  public void setDefaultLocale()
  {
    saved = Locale.getDefault();
    Locale.setDefault(Locale.US);
  }

  @After
  public void restoreDefaultLocale()
  {
    Locale.setDefault(saved);
  }

  @Test
  public void messageIsEnglishAndLocalizedMessageFollowsTheLocale()
  {
    ODMException e = new ODMException(41003, new Object[] { "SETTINGS1", "disk full" });
    assertEquals("Cannot save the object. SETTINGS1", e.getMessage());
    assertEquals("Impossible de stocker l'objet \"SETTINGS1\" en raison d'une erreur : disk full.",
                 e.getLocalizedMessage(Locale.FRANCE));
    assertEquals("Target is in the user's recycle bin.", new ODMException(41032).getMessage());
  }
}
