/*
 * Persists a category set and its categories to the mining repository and reads them back, through
 * the MiningObject helpers and a family of inner description classes. Each inner class describes
 * either a PL/SQL call (its call text, argument SQL types and a return type code) or a table
 * select (table, columns and filter columns). The matching get_ factory returns a fresh instance,
 * which store, restore and the static lookups hand to MiningObject.execFunction, selectFunction or
 * collectionSelectFunction. store creates the set row first and then writes its categories in
 * bounded chunks under the returned id, while restore reads the set row and then its category
 * rows. The static helpers resolve or derive category set ids from function settings and attribute
 * metadata.
 */
package oracle.dmt.odm.internal;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Hashtable;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.CategorySet;
import oracle.dmt.odm.DataType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.settings.function.MiningFunctionSettings;

public class ODMCategorySet extends CategorySet
{
  
  /**
   * Leaves name and data type unset; restore fills the inherited fields itself, and the static
   * helpers use such instances only as enclosing objects for the inner description classes.
   */
  protected ODMCategorySet()
  {
  }

	 /**
	  * Copies the name, data type and category list of another set, so a plain CategorySet can be
	  * given the store method.
	  */
	 public ODMCategorySet(CategorySet cs)
   throws ODMException
  {
    super(cs.getName(), cs.getDataType());
	  copyListOfCategories(cs); 
  }
  
  public ODMCategorySet(String name, DataType dType)
    throws InvalidArgumentException, ODMException
  {
    super(name, dType);
  }

  /**
   * Returns the new category set id, or null when the create call returns none, in which case no
   * categories are written. The set row must exist first because every category call is keyed by
   * its id.
   */
  public Integer store(Connection c)
    throws SQLException
  {
		oracle.dmt.odm.Enum dataType = getDataType();

    // 1) Create CATEGORY_SET and store the id.
    Integer catSetId = (Integer)MiningObject.execFunction(c, get_create_category_set()
                         , new Object[]{ getName()
                         , dataType.getEnum() });
    if (catSetId == null)
    {
      return catSetId;
    }

    // 2) Store the categories in chunks of at most VARRAY_MAX_SIZE.
    Category[] cats = getCategories();
    Integer[] catNumSeq = new Integer[cats.length];

    // Sequence numbers are 1-based positions in the whole set, so the numbering carries on across
    // chunk boundaries instead of restarting in each chunk.
    for (int i=0; i<catNumSeq.length; i++)
    {
      catNumSeq[i] = new Integer(i+1);
    }

    // With a limit of 100 and 250 categories, chunks start at 0, 100 and 200 with sizes 100, 100
    // and 50, and carry sequence numbers 1–100, 101–200 and 201–250.
    for (int i=0; i<cats.length; i+=VARRAY_MAX_SIZE)
    {
      int chunk = Math.min(cats.length-i, VARRAY_MAX_SIZE);
      Category[] cats_buf = new Category[chunk];
      System.arraycopy(cats, i, cats_buf, 0, chunk);

	String[] catNames = new String[chunk];
        String[] strValues= new String[chunk];
        Double[] numValues = new Double[chunk];	
        for (int j=0; j < cats_buf.length; j++)
        {
          catNames[j] = new String(cats_buf[j].getDisplayName());
		// Numeric sets send the value in the number array and null in the string array, while
		// other types do the reverse, so each position has exactly one value. The value string is
		// parsed as a double here, so a non-numeric value in an int or float set throws
		// NumberFormatException.
		if (dataType.isEqual(oracle.dmt.odm.DataType.floatType) || 
			dataType.isEqual(oracle.dmt.odm.DataType.intType))
          	{
            		strValues[j] = null;
            		numValues[j] = new Double(cats_buf[j].getValue());
          	}
          else
          {
            strValues[j] = new String(cats_buf[j].getValue());
            numValues[j] = null;
          }
        }
	
	Integer[] seq_buf = new Integer[chunk];
	// Takes the same window of global sequence numbers as the category slice above.
	System.arraycopy(catNumSeq, i, seq_buf, 0, chunk);;
	
       // Arguments follow create_set_categories.getArgs: set id, sequence numbers, display names,
       // string values, numeric values and the chunk size. The call's return value is not checked.
       MiningObject.execFunction(c, get_create_set_categories(), new Object[]{catSetId, 
                                                                     seq_buf, 
                                                                     catNames, 
                                                                     strValues, 
                                                                     numValues, 
                                                                     new Integer(cats_buf.length)});
    }

  return catSetId;
  }
  
  /**
   * Rebuilds a set from its id by reading the name and data type from CATEGORY_SET and then each
   * CATEGORY row for that id, and returns null when no set row exists. SQLExceptions are rethrown
   * unchanged, and any other exception is rethrown as an ODMException with the same localized
   * message, but only after the open category result has been closed.
   */
  public static CategorySet restore(Connection c, int id)
    throws SQLException, InvalidArgumentException, ODMException
  {
    ODMCategorySet cs = new ODMCategorySet();
    Object[] selectResultObj = null;
    SQLException sqlExcptionHandler = null;
    ODMException odmExceptionHandler = null;

    try
    {
      // First, get category set main information
      Hashtable catSetResult = MiningObject.selectFunction(c,
        cs.get_select_category_set(),
        new Object[] {new Integer(id)});
      
      if ( catSetResult == null )
      {
        return null;
      }

      cs.m_name = (String)catSetResult.get("NAME");
      
      DataType dType;
      // The DATA_TYPE text is mapped back through DataType.getInstance, and the resulting type
      // decides how each category value is converted below.
      String catType = (String)catSetResult.get("DATA_TYPE");
      dType = DataType.getInstance(catType);
      cs.m_dataType = dType;

      // Now, get the categories
      select_category sc = cs.getSelectCategory();

      // Only element zero of the returned array is used, as the ResultSet. The whole array is kept
      // so the finally block can pass it to closeCollectionSelectFunction.
      selectResultObj = cs.collectionSelectFunction(c,
        sc,
        new Integer[] {new Integer(id)});

      ResultSet rs = (ResultSet)selectResultObj[0];
      String[] columnNames = sc.getColumnNames();
      sc.getColumnTypes();

      while (rs.next())
      {
        String catName = null;
        String catDisplay = null;
	      String strValue = null;
        Double numValue = null;

        // Columns are matched by name, so the order of select_category's column list does not
        // matter; no branch reads CAT_SET_NAME.
        for (int i=0; i < columnNames.length; i++)
        {
          if (columnNames[i].equals("NAME"))
          {
            catName = rs.getString(columnNames[i]);
          }
          else if (columnNames[i].equals("DATA_TYPE"))
          {
            String type = rs.getString(columnNames[i]);
            if (type == null)
            {
            }
          }
	        else
          if (columnNames[i].equals("STR_VALUE"))
	        {
	          strValue = rs.getString(columnNames[i]);
	        }
          else if (columnNames[i].equals("NUM_VALUE"))
          {
            numValue = new Double(rs.getDouble(columnNames[i]));
          }
        }

		// Add the category only if it has a value.
      	if ( numValue != null || strValue != null ) 
        {
			    Object catValue = null; 
  			  // Integer sets truncate the stored double, so 3.7 becomes 3. Float sets keep the
  			  // Double, and every other type keeps the string.
  			  if (dType.isEqual(oracle.dmt.odm.DataType.floatType))
    			{
      				catValue = numValue;
    			} 
    			else if (dType.isEqual(oracle.dmt.odm.DataType.intType))
    			{
      				catValue = new Integer(numValue.intValue());
    			}     
    			else
    			{
      				catValue = strValue;
    			}

          cs.addCategory( 
    			catName,catValue);
      	}
      }
    }
    catch (SQLException e)
    {
      sqlExcptionHandler = e;
    }
    catch ( Exception e )
    {
      // Every exception other than SQLException, ODM exceptions included, becomes a new
      // ODMException that keeps only the localized message.
      odmExceptionHandler = new ODMException( e.getLocalizedMessage() );
    }
    finally
    {
      // The result is closed before either stored exception is thrown, so the cursor is released
      // on every path that opened it.
      if ( selectResultObj != null )
      {
        cs.closeCollectionSelectFunction(selectResultObj);
      }

      if (sqlExcptionHandler != null)
      {
        throw sqlExcptionHandler;
      }

      if (odmExceptionHandler != null)
      {
        throw odmExceptionHandler;
      }

    }

    return (CategorySet)cs;
  }

  /**
   * Returns true only when the PL/SQL validation returns the string T, compared without case. The
   * seven arguments go in the order listed by validate_target_category_set.getArgs.
   */
  public static boolean validateTargetCategorySet(Connection c, 
                                                  Integer funSettingsId,
                                                  String targetAttrName, 
                                                  String posClass, 
                                                  String costId,
                                                  String outputTable,
                                                  String defaultCosts, 
                                                  String defaultPrior)
    throws SQLException
  {
    // A throwaway instance is needed because the description classes are inner classes and can
    // only be created through an enclosing object.
    ODMCategorySet catSet = new ODMCategorySet();
    return 0 == ((String)MiningObject.execFunction(c, catSet.get_validate_target_category_set(),
                                  new Object[] { funSettingsId,
                                                 targetAttrName,
                                                 posClass,
                                                 costId,
                                                 outputTable,
                                                 defaultCosts,
                                                 defaultPrior })).compareToIgnoreCase("T");
  }

  /**
   * Passes the arguments in order to the duplicate-or-create call and returns the Integer id it
   * produces.
   */
  public static Integer createOrDuplicateCategorySet(Connection c, 
                                                     Integer catSetId,
                                                     String desc, 
                                                     String from, 
                                                     String to, 
                                                     String schemaName, 
                                                     String tablespaceName, 
                                                     String Warning )
    throws SQLException                                                     
  {
    ODMCategorySet catSet = new ODMCategorySet();
    
    return (Integer)MiningObject.execFunction(c, catSet.get_duplicate_or_create_cat_set(),
                                  new Object[] { catSetId, desc, from, to, schemaName, tablespaceName, Warning });
  }

  /**
   * Creates a set from the named priors table through the PL/SQL call and returns the id it
   * produces.
   */
  public static Integer createCategorySetFromPriors(Connection c, 
                                                    String priorsTable, 
                                                    String prior,
                                                    String schemaName, 
                                                    String tablespaceName, 
                                                    String description )
    throws SQLException
  {
    ODMCategorySet catSet = new ODMCategorySet();
    return (Integer)MiningObject.execFunction(c, catSet.get_create_cat_set_from_comp_prior(),
                                  new Object[] { priorsTable, prior, schemaName, tablespaceName, description });
  }
               
  /**
   * Resolves an attribute's category set id in two lookups. First, the ATTRIBUTE row with
   * REF_OBJ_ID ldId and the given NAME yields SEQ_NUM. Then the ATTRIBUTE_PROPERTY row for that
   * object, that sequence number and the CATEGORY_SET_ID property name yields NUM_VALUE. Filter
   * values are passed in the order of each description's FilterNames, and a lookup that finds
   * nothing yields null.
   */
  public static Integer getCategorySetID(Connection c,
                                         int ldId, 
                                         String name)
    throws SQLException
  {
    Integer id = new Integer(ldId);
    ODMCategorySet catSet = new ODMCategorySet();

    Hashtable seqNumResult = MiningObject.selectFunction(c, 
                                         catSet.get_select_attr_id(),
                                         new Object[] {id, name});
    if ( seqNumResult == null )
    {
      return null;
    }                                         
    
    Integer seqNum = (Integer)seqNumResult.get("SEQ_NUM");
    Hashtable catSetIdResult = MiningObject.selectFunction(c, 
                                            catSet.get_select_attr_property(),
                                            new Object[] {id, 
                                                          seqNum, 
                                                          MiningObject.CATEGORY_SET_ID});
    if (catSetIdResult == null)
    {
      return null;
    }

    return (Integer)catSetIdResult.get("NUM_VALUE");
  }

  /**
   * Follows the same chain as the overload above, preceded by a lookup of LD_OBJ_ID in
   * FUNCTION_SETTINGS by the settings object's name. A missing row or a null LD_OBJ_ID returns
   * null before any attribute query runs.
   */
  public static Integer getCategorySetID(Connection c, 
                                         MiningFunctionSettings fs, 
                                         String attrName)
    throws SQLException
  {
    ODMCategorySet catSet = new ODMCategorySet();
    String tableName = fs.getName();
    Hashtable ldIdResult = MiningObject.selectFunction(c, 
                                    catSet.get_select_ld_id(), 
                                    new String [] {tableName});
                                    
    if (ldIdResult == null)
    {
      return null;
    }
                                    
    Integer id = (Integer)ldIdResult.get("LD_OBJ_ID");
    
    if ( id == null )
    {
      return null;
    }
    
    Hashtable seqNumResult = MiningObject.selectFunction(c, 
                                     catSet.get_select_attr_id(), 
                                     new Object[] {id, attrName});

    if (seqNumResult == null)
    {
      return null;
    }                                         
                                     
    Integer seqNum = (Integer)seqNumResult.get("SEQ_NUM");
    
    Hashtable catSetResult = MiningObject.selectFunction(c, 
                                     catSet.get_select_attr_property(), 
                                     new Object[] {id, 
                                                   seqNum, 
                                                   MiningObject.CATEGORY_SET_ID});
    if (catSetResult == null)
    {
      return null;
    }

    return (Integer)catSetResult.get("NUM_VALUE");
  }
  
  /**
   * Select description for the LD_OBJ_ID of a function settings row, filtered by NAME.
   */
  class select_ld_id implements MiningObject.SelectDescription
  {
    public String[] columnNames = new String[] { "LD_OBJ_ID" };
    public String[] columnTypes = new String[] { "NUMBER" };
    public String[] FilterNames = new String[] { "NAME" };
     
    public String[] getColumnNames()
    {
      return columnNames;
    }

    public String[] getColumnTypes()
    {
      return columnTypes;
    }

    public String getTableName()
    {
      return "FUNCTION_SETTINGS";
    }

    public String[] getFilterNames()
    {
      return FilterNames;
    }

    public String getDistinct()
    {
      return "";
    }

    public String getForUpdate()
    {
      return "";
    }

    public String getOrderBy()
    {
      return "";
    }
  };
  
  select_ld_id get_select_ld_id()
  {
    return new select_ld_id();
  }
  
  /**
   * Select description for an attribute's SEQ_NUM, filtered by REF_OBJ_ID and then NAME, the order
   * in which callers pass their values.
   */
  class select_attr_id implements MiningObject.SelectDescription
  {
    public String[] columnNames = new String[] { "SEQ_NUM" };
    public String[] columnTypes = new String[] { "NUMBER" };
    public String[] FilterNames = new String[] { "REF_OBJ_ID", "NAME" };
     
    public String[] getColumnNames()
    {
      return columnNames;
    }

    public String[] getColumnTypes()
    {
      return columnTypes;
    }

    public String getTableName()
    {
      return "ATTRIBUTE";
    }

    public String[] getFilterNames()
    {
      return FilterNames;
    }

    public String getDistinct()
    {
      return "";
    }

    public String getForUpdate()
    {
      return "";
    }

    public String getOrderBy()
    {
      return "";
    }
  };
  
  protected select_attr_id get_select_attr_id()
  {
    return new select_attr_id();
  }

  /**
   * Select description for an attribute property's NUM_VALUE, filtered by owning object, sequence
   * number and property name, in that order.
   */
  class select_attr_property implements MiningObject.SelectDescription
  {
    public String[] columnNames = new String[] { "NUM_VALUE" };
    public String[] columnTypes = new String[] { "NUMBER" };
    public String[] FilterNames = new String[] { "REF_OBJ_ID", "SEQ_NUM", "NAME" };
     
    public String[] getColumnNames()
    {
      return columnNames;
    }

    public String[] getColumnTypes()
    {
      return columnTypes;
    }

    public String getTableName()
    {
      return "ATTRIBUTE_PROPERTY";
    }

    public String[] getFilterNames()
    {
      return FilterNames;
    }

    public String getDistinct()
    {
      return "";
    }

    public String getForUpdate()
    {
      return "";
    }

    public String getOrderBy()
    {
      return "";
    }
  };
  
  protected select_attr_property get_select_attr_property()
  {
    return new select_attr_property();
  }

  /**
   * The call text has one placeholder for the result plus one per argument type, seven in all,
   * matching the arguments of validateTargetCategorySet.
   */
  class validate_target_category_set implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ ? = call odm_supervised_model.validate_target_category_set(?,?,?,?,?,?,?) }";
    }

    public String[] getArgs()
    {
      return new String[] { "NUMBER", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2" };
    }
    
    public int getReturnType()
    {
      return 4;
    }
  }
  
  validate_target_category_set get_validate_target_category_set()
  {
    return new validate_target_category_set();
  }
  
  /**
   * Seven-argument call used by createOrDuplicateCategorySet: a NUMBER set id followed by six
   * strings, in its parameter order.
   */
  class duplicate_or_create_cat_set implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ ? = call odm_supervised_model.duplicate_or_create_cat_set(?,?,?,?,?,?,? ) }";
    }

    public String[] getArgs()
    {
      return new String[] { "NUMBER", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2" };
    }
    
    public int getReturnType()
    {
      return 1;
    }
  }
  
  duplicate_or_create_cat_set get_duplicate_or_create_cat_set()
  {
    return new duplicate_or_create_cat_set();
  }

  /**
   * Bulk category insert used by store; each array argument carries one chunk, and the final
   * NUMBER is that chunk's length.
   */
  class create_set_categories implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ ? = call dm_sec.create_categories(?,?,?,?,?,?) }";
    }

    public String[] getArgs()
    {
      return new String[] { "NUMBER",
                            "DMSYS.NUMBER_ARRAY", 
                            "DMSYS.NAME4K_ARRAY", 
                            "DMSYS.NAME4K_ARRAY", 
                            "DMSYS.NUMBER_ARRAY", 
                            "NUMBER" };
    }
    
    public int getReturnType()
    {
      return 3;
    }
  }
  
  protected create_set_categories get_create_set_categories()
  {
    return new create_set_categories();
  }
  
  
  /**
   * Creates the set row; store passes the set name and the data type's enum value and reads the
   * result as an Integer id.
   */
  class create_category_set implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ ? = call dm_sec.create_category_set (?,?) }";
    }

    // Args: cat_set_name, data_type
    public String[] getArgs()
    {
      return new String[] { "VARCHAR2", "VARCHAR2" };
    }
    
    public int getReturnType()
    {
      return 1;
    }
  }
  
  protected create_category_set get_create_category_set()
  {
    return new create_category_set();
  }

  /**
   * Priors-based creation used by createCategorySetFromPriors, with five string arguments in its
   * parameter order.
   */
  class create_cat_set_from_comp_prior implements PlsqlFunctionDescription
  {
    public String getName()
    {
      return "{ ? = call odm_supervised_model.create_cat_set_from_comp_prior(?,?,?,?,?) }";
    }

    // Args: prior_table, prior, schema, tablespace, description
    public String[] getArgs()
    {
      return new String[] { "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2", "VARCHAR2" };
    }
    
    public int getReturnType()
    {
      return 1;
    }
  }
  
  create_cat_set_from_comp_prior get_create_cat_set_from_comp_prior()
  {
    return new create_cat_set_from_comp_prior();
  }





   /**
    * Select description for a set's category rows, filtered by CAT_SET_ID; restore reads these
    * columns by name.
    */
   protected class select_category implements MiningObject.SelectDescription
  {
    public String[] columnNames =
      new String[] {"CAT_SET_NAME", 
          "NAME",
          "DATA_TYPE", 
	        "NUM_VALUE",
          "STR_VALUE"};
          
    public String[] columnTypes =
      new String[] {"VARCHAR2","VARCHAR2", "VARCHAR2",
                    "VARCHAR2",
		    "NUMBER"};
    public String[] filterNames = new String[] {"CAT_SET_ID"};
    
    public String[] getColumnNames()
    {
      return columnNames;
    }

    public String[] getColumnTypes()
    {
      return columnTypes;
    }

    public String getTableName()
    {
      return "CATEGORY";
    }

    public String[] getFilterNames()
    {
      return filterNames;
    }

    public String getDistinct()
    {
      return "";
    }

    public String getForUpdate()
    {
      return "";
    }

    public String getOrderBy()
    {
      return "";
    }
  };
  
  select_category getSelectCategory()
  {
    return new select_category();
  }
  
  /**
   * Select description for a set's NAME and DATA_TYPE, filtered by ID, and used first by restore.
   */
  protected class select_category_set implements MiningObject.SelectDescription
  {
    public String[] columnNames = new String[] { "NAME", "DATA_TYPE" };
    public String[] columnTypes = new String[] { "VARCHAR2", "VARCHAR2" };
    public String[] filterNames = new String[] { "ID" };
    
    public String[] getColumnNames()
    {
      return columnNames;
    }

    public String[] getColumnTypes()
    {
      return columnTypes;
    }

    public String getTableName()
    {
      return "CATEGORY_SET";
    }

    public String[] getFilterNames()
    {
      return filterNames;
    }

    public String getDistinct()
    {
      return "";
    }

    public String getForUpdate()
    {
      return "";
    }

    public String getOrderBy()
    {
      return "";
    }
  };
  
  select_category_set get_select_category_set()
  {
    return new select_category_set();
  }
}
