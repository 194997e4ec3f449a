/*
 * Holds the bounds of the message-number blocks and six name/ID enumerations built from classes
 * rather than Java enums. Each enumeration has three parts: a final ComponentType subclass, a
 * table of its instances whose IDs come from the type's INDEX_TABLE counter starting at 1, and a
 * companion interface whose constants take table entries in order through INDEX_ENUM. Each type's
 * static toString and getType forward to the linear scans in ComponentType with its own table.
 * Info resolves a value from two strings by reflection. Reading any table or companion constant
 * first builds all six tables during this interface's static initialization.
 */
package oracle.dmt.dmutil.base;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This interface defines the various enumerations used by the
 * message/log/trace facility.
 */

public interface Enumerations
{
	// / <summary>
	// / Message id group minimum and maximum mapping information.
	//
	// / The modules are:
	// / WFJAVA | 10000...10999
	// / DMAPI | 11000...11999
	// / REAPIRT | 15000...15999
	// / REAPIBATCH | 15000...15999
	// / REAPIDEMO | 16000...16999
	// / UI | 19000...19999
	// / UTIL | 13000...13999
	// / ALGS | 20000...20099 Used by ALGS exceptions
	// / ALGS | 30000...30099
	// / PAR | 20000...20099 Used by PAR exceptions
	// / PAR | 30400...30499
	// / TNB | 20000...20099 Used by TNB exceptions
	// / TNB | 30200...30299
	// / WFBASE | 20300...20399 Used by WFBASE exceptions
	// / WFBASE | 30300...30399
	// / </summary>

	public static final int WFJAVA_MIN = 10000;
	/**
	 * MAX is the last number of its block, MIN + 999 for these first module blocks, matching the
	 * 10000...10999 listing above.
	 */
	public static final int WFJAVA_MAX = 10999;
	public static final int DMAPI_MIN = 11000;
	public static final int DMAPI_MAX = 11999;
	public static final int REAPIRT_MIN = 15000;
	public static final int REAPIRT_MAX = 15999;
	/**
	 * REAPIBATCH has exactly the same bounds as REAPIRT, so a number from 15000 to 15999 cannot
	 * tell the two apart by range alone.
	 */
	public static final int REAPIBATCH_MIN = 15000;
	public static final int REAPIBATCH_MAX = 15999;
	public static final int REAPIDEMO_MIN = 16000;
	public static final int REAPIDEMO_MAX = 16999;
	public static final int UI_MIN = 19000;
	public static final int UI_MAX = 19999;
	/**
	 * The module blocks are not declared in numeric order: UTIL at 13000 comes after UI at 19000.
	 * The spans 12000 to 12999, 14000 to 14999 and 17000 to 18999 belong to no block here.
	 */
	public static final int UTIL_MIN = 13000;
	public static final int UTIL_MAX = 13999;
	/**
	 * ALGS, PAR and TNB all declare the same exception span, 20000 to 20099, so a number there
	 * does not identify which of them raised it. Each of the three also has its own 100-wide block
	 * in the 30000s.
	 */
	public static final int ALGS_EXCEPTION_MIN = 20000;
	public static final int ALGS_EXCEPTION_MAX = 20099;
	public static final int ALGS_MIN = 30000;
	public static final int ALGS_MAX = 30099;
	public static final int PAR_EXCEPTION_MIN = 20000;
	public static final int PAR_EXCEPTION_MAX = 20099;
	public static final int PAR_MIN = 30400;
	public static final int PAR_MAX = 30499;
	public static final int TNB_EXCEPTION_MIN = 20000;
	public static final int TNB_EXCEPTION_MAX = 20099;
	public static final int TNB_MIN = 30200;
	public static final int TNB_MAX = 30299;
	/**
	 * WFBASE's exception span, 20300 to 20399, overlaps no other exception span in this file.
	 */
	public static final int WFBASE_EXCEPTION_MIN = 20300;
	public static final int WFBASE_EXCEPTION_MAX = 20399;
	public static final int WFBASE_MIN = 30300;
	public static final int WFBASE_MAX = 30399;
	/**
	 * The ODM blocks are 100 wide, starting at 41000, so that 41000 + 100 * k opens the k-th one.
	 * The run skips 42000 to 42099 between ODM_SETTINGS_MAX and ODM_TABLE_MIN.
	 */
	public static final int ODM_FOUNDATION_MIN = 41000;
	public static final int ODM_FOUNDATION_MAX = 41099;
	public static final int ODM_DATA_MIN = 41100;
	public static final int ODM_DATA_MAX = 41199;
	public static final int ODM_INTERNAL_MIN = 41200;
	public static final int ODM_INTERNAL_MAX = 41299;
	public static final int ODM_JSTP_MIN = 41300;
	public static final int ODM_JSTP_MAX = 41399;
	public static final int ODM_MESSAGELOG_MIN = 41400;
	public static final int ODM_MESSAGELOG_MAX = 41499;
	public static final int ODM_MODEL_MIN = 41500;
	public static final int ODM_MODEL_MAX = 41599;
	public static final int ODM_RESOURCE_MIN = 41600;
	public static final int ODM_RESOURCE_MAX = 41699;
	public static final int ODM_RESULT_MIN = 41700;
	public static final int ODM_RESULT_MAX = 41799;
	public static final int ODM_RULE_MIN = 41800;
	public static final int ODM_RULE_MAX = 41899;
	public static final int ODM_SETTINGS_MIN = 41900;
	public static final int ODM_SETTINGS_MAX = 41999;
	public static final int ODM_TABLE_MIN = 42100;
	public static final int ODM_TABLE_MAX = 42199;
	public static final int ODM_TASK_MIN = 42200;
	public static final int ODM_TASK_MAX = 42299;
	public static final int ODM_TEST_MIN = 42300;
	public static final int ODM_TEST_MAX = 42399;
	public static final int ODM_TRANSFORMATION_MIN = 42400;
	public static final int ODM_TRANSFORMATION_MAX = 42499;
	public static final int ODM_UTIL_MIN = 42500;
	public static final int ODM_UTIL_MAX = 42599;
	/**
	 * Java-side ODM blocks run from 43000 to 43899 and continue from 50000 with the CL,
	 * MODEL_SEEKER, PMML and CV groups.
	 */
	public static final int ODM_XFORM_JAVA_MIN = 43000;
	public static final int ODM_XFORM_JAVA_MAX = 43099;
	public static final int ODM_AR_BUILD_JAVA_MIN = 43100;
	public static final int ODM_AR_BUILD_JAVA_MAX = 43199;
	public static final int ODM_AR_RULES_JAVA_MIN = 43200;
	public static final int ODM_AR_RULES_JAVA_MAX = 43299;
	public static final int ODM_NB_BUILD_JAVA_MIN = 43300;
	public static final int ODM_NB_BUILD_JAVA_MAX = 43399;
	public static final int ODM_NB_TEST_JAVA_MIN = 43400;
	public static final int ODM_NB_TEST_JAVA_MAX = 43499;
	public static final int ODM_NB_APPLY_RECORD_JAVA_MIN = 43500;
	public static final int ODM_NB_APPLY_RECORD_JAVA_MAX = 43599;
	public static final int ODM_NB_APPLY_TABLE_JAVA_MIN = 43600;
	public static final int ODM_NB_APPLY_TABLE_JAVA_MAX = 43699;
	public static final int ODM_NB_LIFT_JAVA_MIN = 43700;
	public static final int ODM_NB_LIFT_JAVA_MAX = 43799;
	public static final int ODM_AI_BUILD_JAVA_MIN = 43800;
	public static final int ODM_AI_BUILD_JAVA_MAX = 43899;
	public static final int ODM_CL_KM_BUILD_JAVA_MIN = 50000;
	public static final int ODM_CL_KM_BUILD_JAVA_MAX = 50099;
	public static final int ODM_CL_KM_APPLY_JAVA_MIN = 50100;
	public static final int ODM_CL_KM_APPLY_JAVA_MAX = 50199;
	public static final int ODM_CL_OC_BUILD_JAVA_MIN = 50200;
	public static final int ODM_CL_OC_BUILD_JAVA_MAX = 50299;
	public static final int ODM_CL_OC_APPLY_JAVA_MIN = 50300;
	public static final int ODM_CL_OC_APPLY_JAVA_MAX = 50399;
	public static final int ODM_CL_GENERATE_RULES_JAVA_MIN = 50400;
	public static final int ODM_CL_GENERATE_RULES_JAVA_MAX = 50499;
	public static final int ODM_MODEL_SEEKER_JAVA_MIN = 50500;
	public static final int ODM_MODEL_SEEKER_JAVA_MAX = 50599;
	public static final int ODM_CL_GEN_PROB_MODEL_JAVA_MIN = 50600;
	public static final int ODM_CL_GEN_PROB_MODEL_JAVA_MAX = 50699;
	public static final int ODM_PMML_JAVA_MIN = 50700;
	public static final int ODM_PMML_JAVA_MAX = 50799;
	public static final int ODM_CV_JAVA_MIN = 50800;
	public static final int ODM_CV_JAVA_MAX = 50899;
	/**
	 * Each ODM SQL group has two spans: a 50-wide exception span in the 20000s and a 100-wide
	 * block in the 44000s. The exception spans for XFORM, AR_RULES, NB_TEST, NB_APPLY, NB_LIFT,
	 * AR_EVAL and AI_BUILD fall between 20600 and 20999, and 20800 to 20849 is unused.
	 */
	public static final int ODM_XFORM_SQL_EXCEPTION_MIN = 20600;
	public static final int ODM_XFORM_SQL_EXCEPTION_MAX = 20649;
	public static final int ODM_XFORM_SQL_MIN = 44000;
	public static final int ODM_XFORM_SQL_MAX = 44099;
	/**
	 * AR_BUILD_SQL and NB_BUILD_SQL declare identical exception spans, 20000 to 20049, which also
	 * lie inside the ALGS, PAR and TNB span 20000 to 20099.
	 */
	public static final int ODM_AR_BUILD_SQL_EXCEPTION_MIN = 20000;
	public static final int ODM_AR_BUILD_SQL_EXCEPTION_MAX = 20049;
	public static final int ODM_AR_BUILD_SQL_MIN = 44100;
	public static final int ODM_AR_BUILD_SQL_MAX = 44199;
	public static final int ODM_AR_RULES_SQL_EXCEPTION_MIN = 20650;
	public static final int ODM_AR_RULES_SQL_EXCEPTION_MAX = 20699;
	public static final int ODM_AR_RULES_SQL_MIN = 44200;
	public static final int ODM_AR_RULES_SQL_MAX = 44299;
	public static final int ODM_NB_BUILD_SQL_EXCEPTION_MIN = 20000;
	public static final int ODM_NB_BUILD_SQL_EXCEPTION_MAX = 20049;
	public static final int ODM_NB_BUILD_SQL_MIN = 44300;
	public static final int ODM_NB_BUILD_SQL_MAX = 44399;
	public static final int ODM_NB_TEST_SQL_EXCEPTION_MIN = 20700;
	public static final int ODM_NB_TEST_SQL_EXCEPTION_MAX = 20749;
	public static final int ODM_NB_TEST_SQL_MIN = 44400;
	public static final int ODM_NB_TEST_SQL_MAX = 44499;
	public static final int ODM_NB_APPLY_SQL_EXCEPTION_MIN = 20750;
	public static final int ODM_NB_APPLY_SQL_EXCEPTION_MAX = 20799;
	public static final int ODM_NB_APPLY_SQL_MIN = 44500;
	public static final int ODM_NB_APPLY_SQL_MAX = 44599;
	public static final int ODM_NB_LIFT_SQL_EXCEPTION_MIN = 20850;
	public static final int ODM_NB_LIFT_SQL_EXCEPTION_MAX = 20899;
	public static final int ODM_NB_LIFT_SQL_MIN = 44700;
	public static final int ODM_NB_LIFT_SQL_MAX = 44799;
	public static final int ODM_AR_EVAL_SQL_EXCEPTION_MIN = 20900;
	public static final int ODM_AR_EVAL_SQL_EXCEPTION_MAX = 20949;
	public static final int ODM_AR_EVAL_SQL_MIN = 44800;
	public static final int ODM_AR_EVAL_SQL_MAX = 44899;
	public static final int ODM_AI_BUILD_SQL_EXCEPTION_MIN = 20950;
	public static final int ODM_AI_BUILD_SQL_EXCEPTION_MAX = 20999;
	public static final int ODM_AI_BUILD_SQL_MIN = 44900;
	public static final int ODM_AI_BUILD_SQL_MAX = 44999;
	/**
	 * The CL, GEN_PROB_MODEL and CV SQL groups use 10-wide exception spans packed from 20100 to
	 * 20169, plus 100-wide blocks from 51000 to 51699.
	 */
	public static final int ODM_CL_KM_BUILD_SQL_EXCEPTION_MIN = 20100;
	public static final int ODM_CL_KM_BUILD_SQL_EXCEPTION_MAX = 20109;
	public static final int ODM_CL_KM_BUILD_SQL_MIN = 51000;
	public static final int ODM_CL_KM_BUILD_SQL_MAX = 51099;
	public static final int ODM_CL_KM_APPLY_SQL_EXCEPTION_MIN = 20110;
	public static final int ODM_CL_KM_APPLY_SQL_EXCEPTION_MAX = 20119;
	public static final int ODM_CL_KM_APPLY_SQL_MIN = 51100;
	public static final int ODM_CL_KM_APPLY_SQL_MAX = 51199;
	public static final int ODM_CL_OC_BUILD_SQL_EXCEPTION_MIN = 20120;
	public static final int ODM_CL_OC_BUILD_SQL_EXCEPTION_MAX = 20129;
	public static final int ODM_CL_OC_BUILD_SQL_MIN = 51200;
	public static final int ODM_CL_OC_BUILD_SQL_MAX = 51299;
	public static final int ODM_CL_OC_APPLY_SQL_EXCEPTION_MIN = 20130;
	public static final int ODM_CL_OC_APPLY_SQL_EXCEPTION_MAX = 20139;
	public static final int ODM_CL_OC_APPLY_SQL_MIN = 51300;
	public static final int ODM_CL_OC_APPLY_SQL_MAX = 51399;
	public static final int ODM_CL_GENERATE_RULES_SQL_EXCEPTION_MIN = 20140;
	public static final int ODM_CL_GENERATE_RULES_SQL_EXCEPTION_MAX = 20149;
	public static final int ODM_CL_GENERATE_RULES_SQL_MIN = 51400;
	public static final int ODM_CL_GENERATE_RULES_SQL_MAX = 51499;
	public static final int ODM_CL_GEN_PROB_MODEL_SQL_EXCEPTION_MIN = 20150;
	public static final int ODM_CL_GEN_PROB_MODEL_SQL_EXCEPTION_MAX = 20159;
	public static final int ODM_CL_GEN_PROB_MODEL_SQL_MIN = 51500;
	public static final int ODM_CL_GEN_PROB_MODEL_SQL_MAX = 51599;
	public static final int ODM_CV_SQL_EXCEPTION_MIN = 20160;
	public static final int ODM_CV_SQL_EXCEPTION_MAX = 20169;
	public static final int ODM_CV_SQL_MIN = 51600;
	public static final int ODM_CV_SQL_MAX = 51699;
	/**
	 * Equals the smallest MIN above, WFJAVA_MIN, so every block and exception span declared here
	 * lies at or above it.
	 */
	public static final int MIN_GROUP_ID = 10000;

	/**
	 * Equals the largest MAX above, ODM_CV_SQL_MAX. A new block placed outside 10000 to 51699
	 * leaves these two bounds stale unless they are changed with it.
	 */
	public static final int MAX_GROUP_ID = 51699;

	/**
	 * Base of every enumeration type here: a value is a fixed name plus an integer ID. As a class
	 * nested in an interface it is implicitly static, and its protected constructors let only
	 * subclasses and this package create values. It does not override equals or hashCode, so two
	 * separate instances with the same name and ID are equal only through isEqual.
	 */
	public class ComponentType
	{
		/**
		 * Set once by the constructor and never changed afterwards by the code shown.
		 */
		protected String name;
		/**
		 * In each table the ID is the entry's array position plus one, because INDEX_TABLE starts
		 * at 1.
		 */
		protected int ID;

		/**
		 * Builds a new object carrying the same name and ID, so the copy passes isEqual against
		 * its source but fails == against the table entry.
		 */
		protected ComponentType(ComponentType srcValue)
		{
			this(srcValue.name, srcValue.ID);
		}

		/**
		 * The name is copied into a new String, so a null strValue throws NullPointerException
		 * here before any value is created.
		 */
		protected ComponentType(String strValue, int intValue)
		{
			name = new String(strValue);
			ID = intValue;
		}

		/**
		 * Compares the cheap int ID first and only then the names, with case-sensitive
		 * String.compareTo. For example, CRITICAL (ID 1) against IMPORTANT (ID 2) returns false at
		 * the ID test. A null srcValue throws NullPointerException.
		 */
		public boolean isEqual(ComponentType srcValue)
		{
			if (ID != srcValue.ID)
			{
				return false;
			}

			if (0 != name.compareTo(srcValue.name))
			{
				return false;
			}

			return true;
		}

		public int getID()
		{
			return ID;
		}

		/**
		 * Returning the bare name means string concatenation and logging print values such as
		 * WARNING rather than an object identity.
		 */
		public String toString()
		{
			return this.getName();
		}

		public String getName()
		{
			return name;
		}

		/**
		 * Returns the first letter of the name, which is not unique within a table: CRITICAL and
		 * CAUTION in the level table both give 'C'. An empty name would throw
		 * StringIndexOutOfBoundsException.
		 */
		public char getChar()
		{
			return name.charAt(0);
		}

		/**
		 * Scans the table from index 0 and returns the name of the first entry with a matching ID,
		 * or null when none matches. For example, 3 against MESSAGE_TYPE_TABLE returns WARNING,
		 * and 0 returns null because IDs start at 1. Every element must be a ComponentType or the
		 * cast throws ClassCastException.
		 */
		public static String toString(int intValue, Object[] table)
		{
			for (int index = 0; index < table.length; index++)
			{
				if (intValue == ((ComponentType) table[index]).getID())
				{
					return ((ComponentType) table[index]).getName();
				}
			}

			return null;
		}

		/**
		 * Matches the exact, case-sensitive name through compareTo, so "warning" finds nothing and
		 * the method returns null. A null strValue makes compareTo throw NullPointerException on
		 * the first entry.
		 */
		public static ComponentType getType(String strValue, Object[] table)
		{
			for (int index = 0; index < table.length; index++)
			{
				if (0 == ((ComponentType) table[index]).getName().compareTo(strValue))
				{
					return (ComponentType) table[index];
				}
			}

			return null;
		}

		/**
		 * Same scan as the ID-to-name lookup, but it returns the shared table instance itself, so
		 * the result is == to the matching companion-interface constant.
		 */
		public static ComponentType getType(int intValue, Object[] table)
		{
			for (int index = 0; index < table.length; index++)
			{
				if (intValue == ((ComponentType) table[index]).getID())
				{
					return (ComponentType) table[index];
				}
			}

			return null;
		}

	}

	/**
	 * Static helpers that turn two strings, a companion interface's simple name and a constant's
	 * field name, into that constant, its name or its ID, without referring to the types at
	 * compile time.
	 */
	class Info
	{
		/**
		 * Worked example: getEnum("MessageType", "WARNING") loads Enumerations$MessageType and
		 * finds WARNING as its third declared field, i = 2. The field's type MessageTypeType
		 * supplies getTable, which returns MESSAGE_TYPE_TABLE, and entry [2] is WARNING with ID 3.
		 */
		public static ComponentType getEnum(String className, String enumName) throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException,
				InvocationTargetException, IllegalAccessException, IllegalArgumentException
		{
			// Builds the binary name of a member type, with '$' between the outer and inner names,
			// so className must be the simple name of a type nested directly in Enumerations. Any
			// other name throws ClassNotFoundException.
			Class enclosure = Class.forName("oracle.dmt.dmutil.base.Enumerations$" + className);
			Class enumerationClass;
			Method getTableMethod;
			Field[] fields;
			ComponentType enumeration;
			int index;

			enumeration = null;
			fields = enclosure.getDeclaredFields();
			index = -1;
			// Field names are compared exactly and case-sensitively, and the loop stops at the
			// first match.
			for (int i = 0; i < fields.length; i++)
			{
				if (0 == enumName.compareTo(fields[i].getName()))
				{
					// The field's position in the enclosing interface is its position in the type's table
					enumerationClass = fields[i].getType();
					// A null parameter-type array asks for the no-argument getTable. A field whose
					// type lacks that method, such as the int counters in the *Type classes, makes
					// this throw NoSuchMethodException.
					getTableMethod = enumerationClass.getDeclaredMethod("getTable", null);
					// getTable is static, so invoke ignores the null receiver, and the null
					// argument array means no arguments. The returned table is then indexed by the
					// field's position i.
					enumeration = (ComponentType) ((Object[]) getTableMethod.invoke(null, null))[i];
					break;
				}
			}

			// Stays null when no declared field has the requested name.
			return enumeration;
		}

		/**
		 * Dereferences getEnum's result directly, so an unmatched enumName surfaces as
		 * NullPointerException rather than null.
		 */
		public static String getEnumName(String className, String enumName) throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException,
				InvocationTargetException, IllegalAccessException, IllegalArgumentException
		{
			return (getEnum(className, enumName).getName());
		}

		/**
		 * Like getEnumName, an unmatched enumName throws NullPointerException. Otherwise the
		 * result is the table position plus one, for example 3 for ("MessageType", "WARNING").
		 */
		public static int getEnumId(String className, String enumName) throws ClassNotFoundException, NoSuchFieldException, SecurityException, NoSuchMethodException,
				InvocationTargetException, IllegalAccessException, IllegalArgumentException
		{
			return (getEnum(className, enumName).getID());
		}
	}

	/**
	 * Level enumeration with six values, IDs 1 to 6. Its static methods bind the generic
	 * ComponentType scans to MessageLeve_TABLE, and the final modifier stops further subclassing.
	 */
	static public final class MessageLevelType extends ComponentType
	{
		/**
		 * Read and incremented once per entry while MessageLeve_TABLE is built, so it ends at 7.
		 * These counters are public and not final, and they must keep their starting values until
		 * both the table and the MessageLevel interface have been initialized, or IDs and
		 * positions shift.
		 */
		static public int INDEX_TABLE = 1;
		/**
		 * Read and incremented by each MessageLevel constant in declaration order, so CRITICAL
		 * takes entry 0 and HIGH_DETAIL takes entry 5.
		 */
		static public int INDEX_ENUM = 0;

		/**
		 * Package-private, so only code in this package can make new level values; the table uses
		 * it to create the six entries.
		 */
		MessageLevelType(String strValue, int intValue)
		{
			super(strValue, intValue);
		}

		public MessageLevelType(MessageLevelType srcValue)
		{
			super(srcValue.name, srcValue.ID);
		}

		/**
		 * Example: 1 returns CRITICAL, 6 returns HIGH_DETAIL, and 7 returns null.
		 */
		public static String toString(int intValue)
		{
			return ComponentType.toString(intValue, MessageLeve_TABLE);
		}

		public static MessageLevelType getType(String valueName)
		{
			return (MessageLevelType) ComponentType.getType(valueName, MessageLeve_TABLE);
		}

		/**
		 * Returns the shared table entry, for example getType(2) is the same object as
		 * MessageLevel.IMPORTANT.
		 */
		public static MessageLevelType getType(int intValue)
		{
			return (MessageLevelType) ComponentType.getType(intValue, MessageLeve_TABLE);
		}

		/**
		 * Returns the table array itself, not a copy. A caller that stores into it changes what
		 * every later lookup, companion constant read and Info.getEnum call sees. Info relies on
		 * this static no-argument method.
		 */
		public static MessageLevelType[] getTable()
		{
			return MessageLeve_TABLE;
		}

	}

	/**
	 * The constants must be declared in the same order as the entries of MessageLeve_TABLE,
	 * because each one takes the next position through INDEX_ENUM. Reordering either list without
	 * the other maps a name to the wrong value.
	 */
	interface MessageLevel
	{
		/**
		 * Reading any constant here first initializes this interface. Evaluating MessageLeve_TABLE
		 * then initializes Enumerations, which builds all six tables before the first index is
		 * taken.
		 */
		public static final MessageLevelType CRITICAL = MessageLeve_TABLE[MessageLevelType.INDEX_ENUM++];
		public static final MessageLevelType IMPORTANT = MessageLeve_TABLE[MessageLevelType.INDEX_ENUM++];
		public static final MessageLevelType CAUTION = MessageLeve_TABLE[MessageLevelType.INDEX_ENUM++];
		public static final MessageLevelType LOW_DETAIL = MessageLeve_TABLE[MessageLevelType.INDEX_ENUM++];
		public static final MessageLevelType MODERATE_DETAIL = MessageLeve_TABLE[MessageLevelType.INDEX_ENUM++];
		public static final MessageLevelType HIGH_DETAIL = MessageLeve_TABLE[MessageLevelType.INDEX_ENUM++];
	};

	/**
	 * Built in Enumerations' static initialization in array order, giving CRITICAL=1, IMPORTANT=2,
	 * CAUTION=3, LOW_DETAIL=4, MODERATE_DETAIL=5 and HIGH_DETAIL=6.
	 */
	public static final MessageLevelType[] MessageLeve_TABLE = { new MessageLevelType("CRITICAL", MessageLevelType.INDEX_TABLE++),
			new MessageLevelType("IMPORTANT", MessageLevelType.INDEX_TABLE++), new MessageLevelType("CAUTION", MessageLevelType.INDEX_TABLE++),
			new MessageLevelType("LOW_DETAIL", MessageLevelType.INDEX_TABLE++), new MessageLevelType("MODERATE_DETAIL", MessageLevelType.INDEX_TABLE++),
			new MessageLevelType("HIGH_DETAIL", MessageLevelType.INDEX_TABLE++) };

	/**
	 * Message-type enumeration with five values, IDs 1 to 5, following the same table-and-counter
	 * scheme as MessageLevelType but bound to MESSAGE_TYPE_TABLE.
	 */
	static public final class MessageTypeType extends ComponentType
	{
		/**
		 * Ends at 6 once MESSAGE_TYPE_TABLE is built. Changing it beforehand would shift every
		 * type ID.
		 */
		static public int INDEX_TABLE = 1;
		static public int INDEX_ENUM = 0;

		MessageTypeType(String strValue, int intValue)
		{
			super(strValue, intValue);
		}

		public MessageTypeType(MessageTypeType srcValue)
		{
			super(srcValue.name, srcValue.ID);
		}

		/**
		 * Example: 1 returns INTERNAL_ERROR and 5 returns TRACE; any other number returns null.
		 */
		public static String toString(int intValue)
		{
			return ComponentType.toString(intValue, MESSAGE_TYPE_TABLE);
		}

		public static MessageTypeType getType(String valueName)
		{
			return (MessageTypeType) ComponentType.getType(valueName, MESSAGE_TYPE_TABLE);
		}

		public static MessageTypeType getType(int intValue)
		{
			return (MessageTypeType) ComponentType.getType(intValue, MESSAGE_TYPE_TABLE);
		}

		/**
		 * Shared array, not a copy, and the method Info.getEnum calls reflectively for MessageType
		 * fields.
		 */
		public static MessageTypeType[] getTable()
		{
			return MESSAGE_TYPE_TABLE;
		}

	}

	/**
	 * Declaration order must match MESSAGE_TYPE_TABLE, so INTERNAL_ERROR takes entry 0 and TRACE
	 * takes entry 4.
	 */
	interface MessageType
	{
		public static final MessageTypeType INTERNAL_ERROR = MESSAGE_TYPE_TABLE[MessageTypeType.INDEX_ENUM++];
		public static final MessageTypeType ERROR = MESSAGE_TYPE_TABLE[MessageTypeType.INDEX_ENUM++];
		public static final MessageTypeType WARNING = MESSAGE_TYPE_TABLE[MessageTypeType.INDEX_ENUM++];
		public static final MessageTypeType NOTIFICATION = MESSAGE_TYPE_TABLE[MessageTypeType.INDEX_ENUM++];
		public static final MessageTypeType TRACE = MESSAGE_TYPE_TABLE[MessageTypeType.INDEX_ENUM++];

	};

	/**
	 * IDs run INTERNAL_ERROR=1, ERROR=2, WARNING=3, NOTIFICATION=4 and TRACE=5, in array order.
	 */
	public static final MessageTypeType[] MESSAGE_TYPE_TABLE = { new MessageTypeType("INTERNAL_ERROR", MessageTypeType.INDEX_TABLE++),
			new MessageTypeType("ERROR", MessageTypeType.INDEX_TABLE++), new MessageTypeType("WARNING", MessageTypeType.INDEX_TABLE++),
			new MessageTypeType("NOTIFICATION", MessageTypeType.INDEX_TABLE++), new MessageTypeType("TRACE", MessageTypeType.INDEX_TABLE++) };

	static public final class MessageGroupType extends ComponentType
	{
		/**
		 * Ends at 62 after the 61 table entries are created.
		 */
		static public int INDEX_TABLE = 1;
		static public int INDEX_ENUM = 0;

		MessageGroupType(String strValue, int intValue)
		{
			super(strValue, intValue);
		}

		public MessageGroupType(MessageGroupType srcValue)
		{
			super(srcValue.name, srcValue.ID);
		}
		
		/**
		 * Example: 1 returns ALGS, 4 returns RE and 61 returns ODM_CV_SQL.
		 */
		public static String toString(int intValue)
		{
			return ComponentType.toString(intValue, MESSAGE_GROUP_TABLE);
		}
		
		/**
		 * Names are matched exactly, so the group lookup accepts ODM_NB_LIFT_SQL but not
		 * odm_nb_lift_sql. The same name in another table, such as ALGS in the subcomponent table,
		 * is a separate object of a different type.
		 */
		public static MessageGroupType getType(String valueName)
		{
			return (MessageGroupType) ComponentType.getType(valueName, MESSAGE_GROUP_TABLE);
		}

		public static MessageGroupType getType(int intValue)
		{
			return (MessageGroupType) ComponentType.getType(intValue, MESSAGE_GROUP_TABLE);
		}

		public static MessageGroupType[] getTable()
		{
			return MESSAGE_GROUP_TABLE;
		}

	}

	/**
	 * Declaration order must stay identical to MESSAGE_GROUP_TABLE, including the Java/SQL
	 * interleaving from ODM_AI_BUILD_JAVA onward, or a constant picks up a neighbour's entry. A
	 * new group has to go at the same position in both lists.
	 */
	interface MessageGroup
	{
		public static final MessageGroupType ALGS = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType DMAPI = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType PAR = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType RE = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType REAPIRT = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType REAPIDEMO = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType TNB = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType WFJAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType WFBASE = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType UI = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType UTIL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType REAPIBATCH = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_FOUNDATION = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_DATA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_INTERNAL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_JSTP = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_MESSAGELOG = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_MODEL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_RESOURCE = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_RESULT = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_RULE = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_SETTINGS = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_TABLE = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_TASK = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_TEST = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_TRANSFORMATION = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_UTIL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_XFORM_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_AR_BUILD_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_AR_RULES_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_BUILD_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_TEST_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_APPLY_RECORD_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_APPLY_TABLE_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_LIFT_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_XFORM_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_AR_BUILD_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_AR_RULES_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_BUILD_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_TEST_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_APPLY_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_NB_LIFT_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_AR_EVAL_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_AI_BUILD_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_AI_BUILD_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_KM_BUILD_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_KM_BUILD_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_KM_APPLY_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_KM_APPLY_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_OC_BUILD_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_OC_BUILD_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_OC_APPLY_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_OC_APPLY_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_GENERATE_RULES_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_GENERATE_RULES_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_MODEL_SEEKER_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_GEN_PROB_MODEL_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CL_GEN_PROB_MODEL_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_PMML_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CV_JAVA = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];
		public static final MessageGroupType ODM_CV_SQL = MESSAGE_GROUP_TABLE[MessageGroupType.INDEX_ENUM++];

	};

	/**
	 * Built in array order, so an entry's ID is its position plus one. For example, ODM_XFORM_SQL,
	 * the 36th entry, has ID 36.
	 */
	public static final MessageGroupType[] MESSAGE_GROUP_TABLE = { new MessageGroupType("ALGS", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("DMAPI", MessageGroupType.INDEX_TABLE++), new MessageGroupType("PAR", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("RE", MessageGroupType.INDEX_TABLE++), new MessageGroupType("REAPIRT", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("REAPIDEMO", MessageGroupType.INDEX_TABLE++), new MessageGroupType("TNB", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("WFJAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("WFBASE", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("UI", MessageGroupType.INDEX_TABLE++), new MessageGroupType("UTIL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("REAPIBATCH", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_FOUNDATION", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_DATA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_INTERNAL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_JSTP", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_MESSAGELOG", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_MODEL", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_RESOURCE", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_RESULT", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_RULE", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_SETTINGS", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_TABLE", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_TASK", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_TEST", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_TRANSFORMATION", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_UTIL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_XFORM_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_AR_BUILD_JAVA", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_AR_RULES_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_NB_BUILD_JAVA", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_NB_TEST_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_NB_APPLY_RECORD_JAVA", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_NB_APPLY_TABLE_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_NB_LIFT_JAVA", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_XFORM_SQL", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_AR_BUILD_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_AR_RULES_SQL", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_NB_BUILD_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_NB_TEST_SQL", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_NB_APPLY_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_NB_LIFT_SQL", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_AR_EVAL_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_AI_BUILD_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_AI_BUILD_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_CL_KM_BUILD_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_CL_KM_BUILD_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_CL_KM_APPLY_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_CL_KM_APPLY_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_CL_OC_BUILD_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_CL_OC_BUILD_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_CL_OC_APPLY_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_CL_OC_APPLY_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_CL_GENERATE_RULES_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_CL_GENERATE_RULES_SQL", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_MODEL_SEEKER_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_CL_GEN_PROB_MODEL_JAVA", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_CL_GEN_PROB_MODEL_SQL", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_PMML_JAVA", MessageGroupType.INDEX_TABLE++),
			new MessageGroupType("ODM_CV_JAVA", MessageGroupType.INDEX_TABLE++), new MessageGroupType("ODM_CV_SQL", MessageGroupType.INDEX_TABLE++) };

	/**
	 * Subcomponent enumeration with 17 values, IDs 1 to 17, bound to MESSAGE_SUBCOMPONENT_TABLE
	 * with the same counter scheme.
	 */
	static public final class MessageSubComponentType extends ComponentType
	{
		/**
		 * Ends at 18 after the 17 entries are created.
		 */
		static public int INDEX_TABLE = 1;
		static public int INDEX_ENUM = 0;

		MessageSubComponentType(String strValue, int intValue)
		{
			super(strValue, intValue);
		}

		public MessageSubComponentType(MessageSubComponentType srcValue)
		{
			super(srcValue.name, srcValue.ID);
		}

		/**
		 * Example: 1 returns CLIENT_MACHINE, 13 returns DATABASE and 17 returns ODM_SERVER_SQL.
		 */
		public static String toString(int intValue)
		{
			return ComponentType.toString(intValue, MESSAGE_SUBCOMPONENT_TABLE);
		}

		public static MessageSubComponentType getType(String valueName)
		{
			return (MessageSubComponentType) ComponentType.getType(valueName, MESSAGE_SUBCOMPONENT_TABLE);
		}

		public static MessageSubComponentType getType(int intValue)
		{
			return (MessageSubComponentType) ComponentType.getType(intValue, MESSAGE_SUBCOMPONENT_TABLE);
		}

		/**
		 * Shared array, not a copy, which Info.getEnum indexes by a MessageSubComponent field's
		 * position.
		 */
		public static MessageSubComponentType[] getTable()
		{
			return MESSAGE_SUBCOMPONENT_TABLE;
		}
	}

	/**
	 * Declaration order must match MESSAGE_SUBCOMPONENT_TABLE. DATABASE sits between UTIL and
	 * REAPIBATCH in both lists, so it is entry 12 with ID 13.
	 */
	interface MessageSubComponent
	{
		public static final MessageSubComponentType CLIENT_MACHINE = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType ALGS = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType DMAPI = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType PAR = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType RE = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType REAPIRT = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType REAPIDEMO = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType TNB = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType WFJAVA = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType WFBASE = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType UI = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType UTIL = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType DATABASE = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType REAPIBATCH = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType ODM_CLIENT = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType ODM_SERVER_JAVA = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];
		public static final MessageSubComponentType ODM_SERVER_SQL = MESSAGE_SUBCOMPONENT_TABLE[MessageSubComponentType.INDEX_ENUM++];

	};

	/**
	 * IDs follow array order from CLIENT_MACHINE=1 to ODM_SERVER_SQL=17.
	 */
	public static final MessageSubComponentType[] MESSAGE_SUBCOMPONENT_TABLE = { new MessageSubComponentType("CLIENT_MACHINE", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("ALGS", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("DMAPI", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("PAR", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("RE", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("REAPIRT", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("REAPIDEMO", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("TNB", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("WFJAVA", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("WFBASE", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("UI", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("UTIL", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("DATABASE", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("REAPIBATCH", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("ODM_CLIENT", MessageSubComponentType.INDEX_TABLE++),
			new MessageSubComponentType("ODM_SERVER_JAVA", MessageSubComponentType.INDEX_TABLE++), new MessageSubComponentType("ODM_SERVER_SQL", MessageSubComponentType.INDEX_TABLE++) };

	/**
	 * Version-component enumeration with 11 values, IDs 1 to 11, bound to VERSION_COMPONENT_TABLE.
	 */
	static public final class VersionComponentType extends ComponentType
	{

		/**
		 * Ends at 12 once VERSION_COMPONENT_TABLE is built.
		 */
		static public int INDEX_TABLE = 1;
		static public int INDEX_ENUM = 0;

		VersionComponentType(String strValue, int intValue)
		{
			super(strValue, intValue);
		}

		public VersionComponentType(VersionComponentType srcValue)
		{
			super(srcValue.name, srcValue.ID);
		}

		/**
		 * Example: 2 returns MOR, 11 returns REAPIBATCH and 12 returns null.
		 */
		public static String toString(int intValue)
		{
			return ComponentType.toString(intValue, VERSION_COMPONENT_TABLE);
		}

		public static VersionComponentType getType(String valueName)
		{
			return (VersionComponentType) ComponentType.getType(valueName, VERSION_COMPONENT_TABLE);
		}

		public static VersionComponentType getType(int intValue)
		{
			return (VersionComponentType) ComponentType.getType(intValue, VERSION_COMPONENT_TABLE);
		}

		/**
		 * Shared array, not a copy, and the reflective entry point Info.getEnum uses for
		 * VersionComponent fields.
		 */
		public static VersionComponentType[] getTable()
		{
			return VERSION_COMPONENT_TABLE;
		}

	}

	/**
	 * Declaration order must match VERSION_COMPONENT_TABLE, so RE takes entry 0 (ID 1) and
	 * REAPIBATCH takes entry 10 (ID 11).
	 */
	interface VersionComponent
	{
		public static final VersionComponentType RE = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType MOR = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType MTR = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType REAPIRT = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType UI = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType WFJAVA = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType WFBASE = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType DMAPI = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType REAPIDEMO = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType UTIL = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];
		public static final VersionComponentType REAPIBATCH = VERSION_COMPONENT_TABLE[VersionComponentType.INDEX_ENUM++];

	};

	/**
	 * IDs follow array order: RE=1, MOR=2, MTR=3, REAPIRT=4, UI=5, WFJAVA=6, WFBASE=7, DMAPI=8,
	 * REAPIDEMO=9, UTIL=10 and REAPIBATCH=11.
	 */
	public static final VersionComponentType[] VERSION_COMPONENT_TABLE = { new VersionComponentType("RE", VersionComponentType.INDEX_TABLE++),
			new VersionComponentType("MOR", VersionComponentType.INDEX_TABLE++), new VersionComponentType("MTR", VersionComponentType.INDEX_TABLE++),
			new VersionComponentType("REAPIRT", VersionComponentType.INDEX_TABLE++), new VersionComponentType("UI", VersionComponentType.INDEX_TABLE++),
			new VersionComponentType("WFJAVA", VersionComponentType.INDEX_TABLE++), new VersionComponentType("WFBASE", VersionComponentType.INDEX_TABLE++),
			new VersionComponentType("DMAPI", VersionComponentType.INDEX_TABLE++), new VersionComponentType("REAPIDEMO", VersionComponentType.INDEX_TABLE++),
			new VersionComponentType("UTIL", VersionComponentType.INDEX_TABLE++), new VersionComponentType("REAPIBATCH", VersionComponentType.INDEX_TABLE++) };

	/**
	 * Trace-setting enumeration with four values, IDs 1 to 4, bound to TRACE_SETTING_TABLE.
	 */
	static public final class TraceSettingType extends ComponentType
	{
		/**
		 * Ends at 5 after the four entries are created.
		 */
		static public int INDEX_TABLE = 1;
		static public int INDEX_ENUM = 0;

		TraceSettingType(String strValue, int intValue)
		{
			super(strValue, intValue);
		}

		public TraceSettingType(TraceSettingType srcValue)
		{
			super(srcValue.name, srcValue.ID);
		}

		/**
		 * Example: 1 returns OFF and 4 returns HIGH_DETAIL. Because IDs start at 1, OFF is 1, not
		 * 0, and 0 returns null.
		 */
		public static String toString(int intValue)
		{
			return ComponentType.toString(intValue, TRACE_SETTING_TABLE);
		}

		public static TraceSettingType getType(String valueName)
		{
			return (TraceSettingType) ComponentType.getType(valueName, TRACE_SETTING_TABLE);
		}

		public static TraceSettingType getType(int intValue)
		{
			return (TraceSettingType) ComponentType.getType(intValue, TRACE_SETTING_TABLE);
		}

		/**
		 * Shared array, not a copy, which Info.getEnum indexes by a TraceSetting field's position.
		 */
		public static TraceSettingType[] getTable()
		{
			return TRACE_SETTING_TABLE;
		}

	}

	/**
	 * Declaration order must match TRACE_SETTING_TABLE, so OFF takes entry 0 and HIGH_DETAIL takes
	 * entry 3.
	 */
	interface TraceSetting
	{
		public static final TraceSettingType OFF = TRACE_SETTING_TABLE[TraceSettingType.INDEX_ENUM++];
		public static final TraceSettingType LOW_DETAIL = TRACE_SETTING_TABLE[TraceSettingType.INDEX_ENUM++];
		public static final TraceSettingType MODERATE_DETAIL = TRACE_SETTING_TABLE[TraceSettingType.INDEX_ENUM++];
		public static final TraceSettingType HIGH_DETAIL = TRACE_SETTING_TABLE[TraceSettingType.INDEX_ENUM++];

	}

	/**
	 * Last table built during Enumerations' static initialization, with IDs OFF=1, LOW_DETAIL=2,
	 * MODERATE_DETAIL=3 and HIGH_DETAIL=4 in array order.
	 */
	public static final TraceSettingType[] TRACE_SETTING_TABLE = { new TraceSettingType("OFF", TraceSettingType.INDEX_TABLE++), new TraceSettingType("LOW_DETAIL", TraceSettingType.INDEX_TABLE++),
			new TraceSettingType("MODERATE_DETAIL", TraceSettingType.INDEX_TABLE++), new TraceSettingType("HIGH_DETAIL", TraceSettingType.INDEX_TABLE++) };

}
