package oracle.dmt.odm.internal;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.StringTokenizer;

import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.ODMException;
import oracle.gss.util.JNLS;
import oracle.sql.CharacterSet;

/**
 * This class is for String value checking. For checking overlong string, account
 * for pre-defined chunk sizes in the interface. For checking null string,
 * the mining API will be most of its usage. Hence the default behavior will not
 * consider null as an error. Turn on this feature by doing:
 * 	StringCheck.setCheckNull(true);
 *  a.setName(...);
 *
 * For checking empty strings, which are strings with 0 characters, turn on
 * this feature by doing:
 *  StringCheck.setMinLength(1);
 *  a.setName(...);
 **/

public class StringCheck implements Serializable
{
	/* constants for minimum string length */
	// Setting the length to 1 means we cannot allow an empty string.
	// Setting it to something greater than 1 means the minimum length we will
	// allow will be that specific length.(Say 2 means we don't accept a string
	// if the length is less than 2)
	// 0 means no minimum length is enforced.

	/* constants for column names */
	private static final String HOSTID      = "HOST_ID";
	private static final String CONFIGNAME  = "CONFIG_NAME";
	private static final String TASKSTATE  = "TASK_STATE";
	private static final String CONFIGDESC  = "CONFIG_DESC";
	private static final String USERNAME    = "USER_NAME";
	private static final String DATATYPE    = "DATA_TYPE";
	private static final String LOCATION    = "LOCATION";
	private static final String FUNCTNAME   = "FUNCT_NAME";
	private static final String USERID      = "USER_ID";
	private static final String OBJECTNAME  = "OBJECT_NAME";
	private static final String TEXT        = "TEXT";

	// type of length definition
	private static final String BYT = "byte";
	private static final String CHA = "char";

	// length definitions
	private LengthDef B100 = new LengthDef(HOSTID + "_COLUMN_LENGTH", 100, BYT);
	private LengthDef B128 = new LengthDef(CONFIGNAME + "_COLUMN_LENGTH", 128, BYT);

	private LengthDef B16 = new LengthDef(TASKSTATE + "_COLUMN_LENGTH", 16, BYT);
	private LengthDef B256 = new LengthDef(CONFIGDESC + "_COLUMN_LENGTH", 256, BYT);
	private LengthDef B25  = new LengthDef(USERNAME + "_COLUMN_LENGTH", 25, BYT);
	private LengthDef B30  = new LengthDef(USERNAME + "_COLUMN_LENGTH", 30, BYT);
	private LengthDef B32  = new LengthDef(DATATYPE + "_COLUMN_LENGTH", 32, BYT);
	private LengthDef B61  = new LengthDef(LOCATION + "_COLUMN_LENGTH", 61, BYT);
	private LengthDef B64 = new LengthDef(FUNCTNAME + "_COLUMN_LENGTH", 64, BYT);
	private LengthDef B80 = new LengthDef(USERID + "_COLUMN_LENGTH", 80, BYT);
	private LengthDef C64 = new LengthDef(OBJECTNAME + "_COLUMN_LENGTH", 64, CHA);
	private LengthDef C1K = new LengthDef(TEXT + "_COLUMN_LENGTH", 1024, CHA);

	/**
	 * Stays null unless the NLS_CHARACTERSET query returns a row with a known charset; byte-length
	 * checks depend on it.
	 */
	private CharacterSet m_charSet = null;  // NLS_CHARACTERSET
	protected static final boolean BYTE = false;
	protected static final boolean CHAR = true;
	/**
	 * These settings are static, so a change affects every instance and thread at once.
	 */
	private static boolean m_checkNull = false;
	private static int  m_minLength = 0;
	private static boolean s_doCheck = true;
	private boolean m_valid = false;

	protected StringCheck(Connection conn)
	{
		getDBCharSet(conn);
	}

	// The following is a static method which could be called to construct an instance
	// and the caller could expect an error return if anything is wrong in the constructor
	public static StringCheck newInstance(Connection conn)
	{
		// The constructor never throws; a failed charset lookup only leaves the instance invalid,
		// which is reported here as null.
		StringCheck checker = new StringCheck(conn);
		if (!checker.isValid())
			// The database charset could not be determined
			return null;
		return checker;
	}

	// This method returns the valid state of the instance
	public boolean isValid()
	{
		return m_valid;
	}

	public static void setCheckNull(boolean check)
	{
		m_checkNull = check;
	}

	public static boolean getCheckNull()
	{
		return m_checkNull;
	}

	public static void setMinLength(int len)
	{
		// Negative values are ignored, leaving the previous minimum in place.
		if (len >= 0)
			m_minLength = len;
	}

	public static int getMinLength()
	{
		return m_minLength;
	}

	public static void disableCheck()
	{
		s_doCheck = false;
	}

	public static void enableCheck()
	{
		s_doCheck = true;
	}

	// Retrieve database charset and record it to member
	private void getDBCharSet(Connection conn)
	{
		ResultSet rs = null;
		PreparedStatement getCharSet = null;

		try
		{
			String dbVersion = "10.1.0.3.0";
			StringTokenizer tokenizer = new StringTokenizer(dbVersion, ".");
			int[] version = new int[tokenizer.countTokens()];
			int i = 0;
			while (tokenizer.hasMoreTokens())
				version[i++] = Integer.parseInt(tokenizer.nextToken());

			// The query result decides validity; if no row comes back, m_charSet stays null and
			// the instance stays invalid.
			getCharSet = conn.prepareStatement("SELECT VALUE FROM v$nls_parameters " +
											"WHERE PARAMETER='NLS_CHARACTERSET'");
			rs = getCharSet.executeQuery();
			if (rs.next())
			{
				String dbCharSetName = rs.getString(1);
				int dbCharSetID = JNLS.getCharsetID(dbCharSetName);
				// A negative ID means JNLS does not know the name; the exception is caught below,
				// leaving the instance invalid.
				if (dbCharSetID < 0)
				{
					m_valid = false;
					throw new ODMException("Invalid CharSet found in" +
							" the database: " + dbCharSetName);
				}
				m_charSet = CharacterSet.make(dbCharSetID);
			}
			rs.close();
			rs = null;
			getCharSet.close();
			getCharSet = null;

			// Only a resolved charset marks the instance valid, so an empty result set is treated
			// as a failure.
			if(m_charSet != null)
				m_valid = true;
		}
		catch(Exception ex)
		{
			m_valid = false;
		}
	}

	// Check the byte length of given string
	protected int getBytes(String strObj)
	{
		byte[] strBytes = null;
		try
		{
			// Byte length is measured in the database charset, not the JVM default, so a
			// multi-byte character counts by its encoded size.
			strBytes = m_charSet.convert(strObj);
		}
		catch (Exception ex)
		{
			// A conversion failure returns -1, which is below any maxLength and at least a zero
			// minimum, so it passes the length check.
			return -1;
		}
		return strBytes.length;
	}

	// Standardized the given object name and convert it to uppercase
	public String convertObjectName(String objectName, String objectIdentifier)
		throws InvalidArgumentException
	{
		int len = 0;
		if(s_doCheck)
		{
			// Always checked against the 25-byte limit; the result is discarded and the name is
			// uppercased either way.
			len = s_doCheck ? checkLength25(BYTE, objectName, objectIdentifier, B25.m_length)
					: objectName == null ? 0 : objectName.length();
			return ShareUtils.upper(objectName);
		}
		return ShareUtils.upper(objectName);
	}

	public String convertObjectName64(String objectName, String objectIdentifier)
		throws InvalidArgumentException
	{
		// Counts characters, not bytes, against a 64 limit before uppercasing.
		int len = checkChar64(objectName, objectIdentifier);
		return ShareUtils.upper(objectName);
	}

	/*
	 * The checkByteN and checkCharN methods are used to check the
	 * length of strings in certain columns of db tables, in bytes
	 * or in characters as given by the length definition.
	 */

	public int checkSchemaObjectName(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(BYTE, objectName, objectIdentifier, B30.m_length);
	}

	public int checkByte30(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B30.m_type, objectName, objectIdentifier,
			B30.m_length);
	}

	public int checkByte32(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B32.m_type, objectName, objectIdentifier,
			B32.m_length);
	}
	public int checkByte61(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B61.m_type, objectName, objectIdentifier,
			B61.m_length);
	}

	public int checkByte64(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B64.m_type, objectName, objectIdentifier,
			B64.m_length);
	}

	public int checkByte80(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B80.m_type, objectName, objectIdentifier,
			B80.m_length);
	}

	public int checkByte100(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B100.m_type, objectName, objectIdentifier,
			B100.m_length);
	}

	public int checkByte16(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B16.m_type, objectName, objectIdentifier,
			B16.m_length);
	}

	public int checkByte128(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B128.m_type, objectName, objectIdentifier,
			B128.m_length);
	}

	public int checkByte256(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(B256.m_type, objectName, objectIdentifier,
			B256.m_length);
	}

	public int checkChar64(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(C64.m_type, objectName, objectIdentifier,
			C64.m_length);
	}

	public int checkChar1K(String objectName,
		String objectIdentifier) throws InvalidArgumentException
	{
		return checkLength(C1K.m_type, objectName, objectIdentifier,
			C1K.m_length);
	}

	/*
	 * Check the length of a string against a maximum, counted in
	 * characters (type true) or database charset bytes (type false).
	 */

	private int checkLength(boolean type, String objectName, String objectIdentifier,
		int maxLength) throws InvalidArgumentException
	{
		if (objectName == null)
		{
			// Null is accepted and reported as length 0 unless null checking was turned on.
			if (getCheckNull())
				throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[]{new String("st")});
			return 0;
		}

		int length;
		// true counts characters, false counts bytes in the database charset; for example, "ABC"
		// is 3 either way in a single-byte charset.
		length = type ? objectName.length() : getBytes(objectName);
		if (length > maxLength)
			castTooLongException(objectName, objectIdentifier, length, type, maxLength);
		else if (length < getMinLength())
			throw new InvalidArgumentException(Integer.parseInt("41014"),
				new String[]{objectIdentifier, String.valueOf(1), String.valueOf(maxLength)});
		return length;
	}

	/**
	 * Same as checkLength except a too-short string raises error 41020 instead of 41014.
	 */
	private int checkLength25(boolean type, String objectName, String objectIdentifier,
		int maxLength) throws InvalidArgumentException
	{
		if (objectName == null)
		{
			if (getCheckNull())
				throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[]{new String("st")});
			return 0;
		}

		int length;
		length = type ? objectName.length() : getBytes(objectName);
		if (length > maxLength)
			castTooLongException(objectName, objectIdentifier, length, type, maxLength);
		else if (length < getMinLength())
			throw new InvalidArgumentException(Integer.parseInt("41020"),
				new String[]{objectIdentifier, String.valueOf(1), String.valueOf(maxLength)});
		return length;
	}

	public static int checkCharLength(String objectName, String objectIdentifier,
		int maxLength) throws InvalidArgumentException
	{
		if (objectName == null)
		{
			if (m_checkNull)
				throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[]{new String("st")});
			return 0;
		}

		int length = objectName.length();
		if (length > maxLength)
			castTooLongException(objectName, objectIdentifier, length, CHAR, maxLength);
		else if (length < m_minLength)
			throw new InvalidArgumentException(Integer.parseInt("41014"),
				new String[]{objectIdentifier, String.valueOf(1), String.valueOf(maxLength)});
		return length;
	}

	public static int checkByteLength(String objectName, String objectIdentifier,
		int maxLength) throws InvalidArgumentException
	{
		if (objectName == null)
		{
			if (m_checkNull)
				throw new InvalidArgumentException(Integer.parseInt("41001"),
					new String[]{new String("st")});
			return 0;
		}

		// Unlike the instance checks, this counts bytes in the JVM default charset, so the count
		// can differ from getBytes.
		int length = objectName.getBytes().length;
		if (length > maxLength)
			castTooLongException(objectName, objectIdentifier, length, BYTE, maxLength);
		else if (length < m_minLength)
			throw new InvalidArgumentException(Integer.parseInt("41014"),
				new String[]{objectIdentifier, String.valueOf(1), String.valueOf(maxLength)});
		return length;
	}

	private static void castTooLongException(String objectName, String objectIdentifier,
		int length, boolean type, int maxLength) throws InvalidArgumentException
	{
		// Message arguments are identifier, actual length, limit and unit, e.g. {"name", "70",
		// "64", "char"}.
		String[] msgArg = {objectIdentifier, String.valueOf(length), String.valueOf(maxLength), null};
		if (type)
			msgArg[3] = CHA;
		else
			msgArg[3] = BYT;
		throw new InvalidArgumentException(Integer.parseInt("41046"),msgArg);
	}

	class LengthDef implements Serializable
	{
		String m_name;
		boolean m_type; // true char, false byte
		int m_length;

		public LengthDef(String k, int l, String t)
		{
			m_name = k;
			// Any type text other than "byte" (any case) is treated as a character count.
			m_type = !(t.equalsIgnoreCase(BYT)); // not byte
			m_length = l;
		}
	}
}
