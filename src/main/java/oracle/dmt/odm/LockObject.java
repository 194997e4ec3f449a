/*
 * Empty serializable class with no instance state and a public no-argument constructor.
 */
package oracle.dmt.odm;

import java.io.Serializable;

class LockObject implements Serializable
{
	static final long serialVersionUID = 5190328338158461846L;

public LockObject()
  {
  }
}
