package oracle.dmt.odm.transformation;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;

import oracle.dmt.odm.Category;
import oracle.dmt.odm.DataFormatType;
import oracle.dmt.odm.InvalidArgumentException;
import oracle.dmt.odm.LocationAccessData;
import oracle.dmt.odm.MiningObject;
import oracle.dmt.odm.ODMConnection;
import oracle.dmt.odm.ODMException;
import oracle.dmt.odm.data.PhysicalDataSpecification;
import oracle.dmt.odm.data.TransactionalDataSpecification;

/**
 * Creates the bin (discretization) tables that data preparation uses to turn attribute values
 * into bin ids, and fills them from discretization specifications.
 * <p>
 * The numerical bin table has one row per bin:
 * <code>(COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID, IS_ATTRIBUTE, DISPLAY_NAME)</code>.
 * The categorical bin table has one row per category:
 * <code>(COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, DISPLAY_NAME, IS_ATTRIBUTE)</code>,
 * where CATEGORY is the category in text form and CATEGORY_VALUE its numeric form, or NULL when
 * it is not a number. COLUMN_NAME is the attribute name and IS_ATTRIBUTE is always 'T'.
 * <p>
 * Bins that the specifications do not list are computed from the mining data:
 * <ul>
 * <li>numerical, by a number of bins: the value range is split into bins of equal width. The
 *     range runs from the smallest to the largest value once tailPercentage per cent of the
 *     values have been cut off at each end, so a few outliers do not stretch it. Bin ids run
 *     from 1, and there are never more bins than values.</li>
 * <li>categorical, by top-N frequencies: the N most frequent categories (ties broken by the
 *     category text) each get their own group, ids 1..N, displayed by their value; every other
 *     category of the data goes to group N+1, displayed by the other-category name.</li>
 * </ul>
 * For non-transactional data the attribute is the column of that name; for transactional data
 * it is the set of rows whose attribute column holds the name, and the values are those of the
 * value column.
 */
public class Transformation extends MiningObject
{
  static final long serialVersionUID = 1950473823405471329L;

  /** Value of IS_ATTRIBUTE in every row written here. */
  private static final String IS_ATTRIBUTE = "T";

  /**
   * Creates the empty numerical and categorical bin tables.
   * @param conn connection
   * @param numericalTableName name of the numerical bin table
   * @param categoricalTableName name of the categorical bin table
   * @param schema schema of both tables; null for the schema of the connection
   * @exception InvalidArgumentException if conn or a table name is null
   * @exception ODMException internal error
   * @exception SQLException database error, for example when a table already exists
   */
  public static void createPhysicalTables(ODMConnection conn,
                                          String numericalTableName,
                                          String categoricalTableName,
                                          String schema)
    throws SQLException, ODMException
  {
    // All arguments are checked before any statement is created. schema may be null.
    if (conn == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"conn"});
    if (numericalTableName == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"numericalTableName"});
    if (categoricalTableName == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"categoricalTableName"});

    Connection dbConn = conn.getDBConnection();
    Statement stmt = dbConn.createStatement();
    try
    {
      stmt.execute(new StringBuffer("CREATE TABLE ")
                   .append(qualify(schema, numericalTableName))
                   .append(" (COLUMN_NAME VARCHAR2(64), LOWER_BOUNDARY NUMBER,")
                   .append(" UPPER_BOUNDARY NUMBER, BIN_ID NUMBER, IS_ATTRIBUTE VARCHAR2(1),")
                   .append(" DISPLAY_NAME VARCHAR2(4000))").toString());
      // If this second CREATE fails, the first table stays in place.
      stmt.execute(new StringBuffer("CREATE TABLE ")
                   .append(qualify(schema, categoricalTableName))
                   .append(" (COLUMN_NAME VARCHAR2(64), CATEGORY VARCHAR2(4000),")
                   .append(" CATEGORY_VALUE NUMBER, GROUP_ID NUMBER, DISPLAY_NAME VARCHAR2(4000),")
                   .append(" IS_ATTRIBUTE VARCHAR2(1))").toString());
      dbConn.commit();
    }
    finally
    {
      stmt.close();
    }
  }

  /**
   * Creates the bin tables and fills them with the bins of every attribute in specs.
   * @param conn connection
   * @param inputData location of the mining data
   * @param physicalData layout of the mining data
   * @param specs discretization of each attribute; null elements are skipped and a null array
   *        leaves both tables empty
   * @param numericalTableName name of the numerical bin table to create
   * @param categoricalTableName name of the categorical bin table to create
   * @param schema schema of both tables; null for the schema of the connection
   * @exception InvalidArgumentException if an argument other than specs or schema is null
   * @exception ODMException internal error
   * @exception SQLException database error
   */
  public static void createDiscretizationTables(ODMConnection conn,
                                                LocationAccessData inputData,
                                                PhysicalDataSpecification physicalData,
                                                DiscretizationSpecification[] specs,
                                                String numericalTableName,
                                                String categoricalTableName,
                                                String schema)
    throws SQLException, ODMException
  {
    // conn and the two table names are checked by createPhysicalTables.
    if (inputData == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"inputData"});
    if (physicalData == null)
      throw new InvalidArgumentException(Integer.parseInt("41001"),
                                         new String[]{"physicalData"});

    // The tables are created before specs is looked at, so a null specs still leaves two empty
    // tables.
    createPhysicalTables(conn, numericalTableName, categoricalTableName, schema);
    if (specs == null)
      return;

    Connection dbConn = conn.getDBConnection();
    // Built once and reused for every attribute in specs.
    ValueSource source = new ValueSource(inputData, physicalData);

    // Each insert is prepared once and reused for every row. Its parameter order must match
    // insertNumericalBin and insertCategory.
    PreparedStatement numInsert = dbConn.prepareStatement(
      new StringBuffer("INSERT INTO ").append(qualify(schema, numericalTableName))
      .append(" (COLUMN_NAME, LOWER_BOUNDARY, UPPER_BOUNDARY, BIN_ID, IS_ATTRIBUTE, DISPLAY_NAME)")
      .append(" VALUES (?, ?, ?, ?, ?, ?)").toString());
    // Stays null if preparing fails, so finally closes only what was opened.
    PreparedStatement catInsert = null;
    // Set only after the commit. Any exception before that drops both tables in finally.
    boolean filled = false;
    try
    {
      catInsert = dbConn.prepareStatement(
        new StringBuffer("INSERT INTO ").append(qualify(schema, categoricalTableName))
        .append(" (COLUMN_NAME, CATEGORY, CATEGORY_VALUE, GROUP_ID, DISPLAY_NAME, IS_ATTRIBUTE)")
        .append(" VALUES (?, ?, ?, ?, ?, ?)").toString());

      for (int i = 0; i < specs.length; i++)
      {
        if (specs[i] == null)
          continue;
        String name = specs[i].getName();
        AttributeDiscretization details = specs[i].getBinningDetails();

        // A spec whose details are null or of another kind writes no rows.
        if (details instanceof NumericalDiscretization)
        {
          NumericalDiscretization nd = (NumericalDiscretization) details;
          NumericalBin[] bins = nd.getNumericalBin();
          // Listed bins are written as given. Without them, the number of quantiles is used as the
          // number of equal-width bins.
          if (bins != null)
          {
            for (int b = 0; b < bins.length; b++)
              insertNumericalBin(numInsert, name, bins[b].getStart(), bins[b].getEnd(),
                                 bins[b].getBinId(), bins[b].getDisplayName());
          }
          else
            insertEqualWidthBins(dbConn, numInsert, source, name,
                                 nd.getNumberOfQuantiles(), nd.getTailPercentage());
        }
        else if (details instanceof CategoricalDiscretization)
        {
          CategoricalDiscretization cd = (CategoricalDiscretization) details;
          CategoryGroup[] groups = cd.getCategoryGroups();
          if (groups != null)
          {
            for (int g = 0; g < groups.length; g++)
            {
              Category[] cats = groups[g].getCategories();
              // Every category of a group gets its own row with the group's id and display name.
              for (int c = 0; c < cats.length; c++)
                insertCategory(catInsert, name, cats[c].getValue(),
                               groups[g].getGroupID(), groups[g].getDisplayName());
            }
          }
          else
            insertTopNCategories(dbConn, catInsert, source, name,
                                 cd.getTopNFrequencies(), cd.getOtherCategoryName());
        }
      }
      // One commit covers all rows of all attributes.
      dbConn.commit();
      filled = true;
    }
    finally
    {
      numInsert.close();
      if (catInsert != null)
        catInsert.close();
      // Tables that could not be filled are removed, so that another attempt can make them.
      if (!filled)
        dropTables(dbConn, qualify(schema, numericalTableName),
                   qualify(schema, categoricalTableName));
    }
  }

  /**
   * Each drop has its own statement and try, so a failure on the first table does not skip the
   * second. Errors are swallowed so that the exception that triggered the drop is the one that
   * propagates.
   */
  private static void dropTables(Connection dbConn, String table1, String table2)
  {
    String[] tables = {table1, table2};
    for (int i = 0; i < tables.length; i++)
    {
      try
      {
        Statement stmt = dbConn.createStatement();
        try
        {
          stmt.execute("DROP TABLE " + tables[i]);
        }
        finally
        {
          stmt.close();
        }
      }
      catch (SQLException ex)
      {
        // already gone
      }
    }
  }

  /**
   * Splits the value range of an attribute into numberOfBins bins of equal width, after cutting
   * tailPercentage per cent of the values off each end of the range.
   */
  private static void insertEqualWidthBins(Connection dbConn,
                                           PreparedStatement numInsert,
                                           ValueSource source,
                                           String name,
                                           int numberOfBins,
                                           float tailPercentage)
    throws SQLException
  {
    // Zero or a negative count of bins writes nothing.
    if (numberOfBins <= 0)
      return;

    long count = 0;
    double low = 0.0;
    double high = 0.0;
    PreparedStatement stmt = source.prepare(dbConn, name,
                                            "COUNT({0}), MIN({0}), MAX({0})", null, null);
    try
    {
      ResultSet rs = stmt.executeQuery();
      if (rs.next())
      {
        count = rs.getLong(1);
        low = rs.getDouble(2);
        high = rs.getDouble(3);
      }
      rs.close();
    }
    finally
    {
      stmt.close();
    }
    // An attribute without values gets no bins.
    if (count == 0)
      return;

    // The tails are cut by position in the sorted values: with 1000 values and 5 per cent, the
    // range runs from the 51st to the 950th value.
    long cut = (long) Math.floor(count * (double) tailPercentage / 100.0);
    // A cut of 0 keeps MIN and MAX. When 2 * cut >= count, no values would remain, so the full
    // range is kept. For example, 10 values at 50 per cent give cut 5, and the range stays
    // MIN..MAX.
    if (cut > 0 && 2 * cut < count)
    {
      stmt = source.prepare(dbConn, name, "{0}", null, "{0}");
      try
      {
        ResultSet rs = stmt.executeQuery();
        long position = 0;
        // Positions count from 0. Reading stops once the upper bound has been read, so rows beyond
        // it are never fetched.
        while (rs.next() && position <= count - 1 - cut)
        {
          if (position == cut)
            low = rs.getDouble(1);
          if (position == count - 1 - cut)
            high = rs.getDouble(1);
          position++;
        }
        rs.close();
      }
      finally
      {
        stmt.close();
      }
    }

    // No more bins than values: 3 values with 10 bins asked for give 3 bins.
    int bins = (int) Math.min((long) numberOfBins, count);
    // A range of one value gives one bin with lower equal to upper.
    if (high <= low)
      bins = 1;
    // With low 0, high 10 and 4 bins, width is 2.5, giving bins 0-2.5, 2.5-5, 5-7.5 and 7.5-10.
    // Neighbouring bins share a boundary.
    double width = (high - low) / bins;
    for (int i = 0; i < bins; i++)
    {
      double lower = low + i * width;
      // The last bin ends exactly at the top of the range, whatever the rounding of width.
      double upper = (i == bins - 1) ? high : low + (i + 1) * width;
      // Display names have the form of NumericalBin's generated names, such as "1.0-2.5".
      String displayName = new StringBuffer().append((float) lower).append("-")
                           .append((float) upper).toString();
      insertNumericalBin(numInsert, name, lower, upper, i + 1, displayName);
    }
  }

  /**
   * Gives the topN most frequent categories of an attribute their own groups and puts every
   * other category into one group named otherName.
   */
  private static void insertTopNCategories(Connection dbConn,
                                           PreparedStatement catInsert,
                                           ValueSource source,
                                           String name,
                                           int topN,
                                           String otherName)
    throws SQLException
  {
    // The ORDER BY breaks frequency ties by category text, so the ranks are the same on every run.
    // NULL values are excluded by the query.
    PreparedStatement stmt = source.prepare(dbConn, name,
                                            "{0} AS CATEGORY, COUNT(*) AS FREQUENCY",
                                            "{0}", "FREQUENCY DESC, CATEGORY");
    try
    {
      ResultSet rs = stmt.executeQuery();
      int rank = 0;
      while (rs.next())
      {
        String category = rs.getString(1);
        rank++;
        // A topN of 0 or less puts every category into group topN + 1. With topN 0, that is group
        // 1 with the other-category name.
        if (rank <= topN)
          insertCategory(catInsert, name, category, rank, category);
        else
          // topN + 1 cannot overflow here, because rank > topN.
          insertCategory(catInsert, name, category, topN + 1, otherName);
      }
      rs.close();
    }
    finally
    {
      stmt.close();
    }
  }

  private static void insertNumericalBin(PreparedStatement numInsert,
                                         String name,
                                         double lower,
                                         double upper,
                                         int binId,
                                         String displayName)
    throws SQLException
  {
    // The order of the parameters follows the column list of the INSERT prepared in
    // createDiscretizationTables.
    int idx = 1;
    numInsert.setString(idx++, name);
    numInsert.setDouble(idx++, lower);
    numInsert.setDouble(idx++, upper);
    numInsert.setInt(idx++, binId);
    numInsert.setString(idx++, IS_ATTRIBUTE);
    numInsert.setString(idx++, displayName);
    numInsert.executeUpdate();
  }

  private static void insertCategory(PreparedStatement catInsert,
                                     String name,
                                     String category,
                                     int groupId,
                                     String displayName)
    throws SQLException
  {
    int idx = 1;
    catInsert.setString(idx++, name);
    catInsert.setString(idx++, category);
    Double number = null;
    try
    {
      // Surrounding blanks are ignored: " 12 " is stored as 12.0, and "1e3" as 1000.0.
      number = Double.valueOf(category.trim());
    }
    catch (NumberFormatException ex)
    {
      // not a number: CATEGORY_VALUE stays NULL
    }
    // "NaN" and "Infinity" parse as doubles but are stored as NULL, like any other text.
    if (number != null && !number.isNaN() && !number.isInfinite())
      catInsert.setDouble(idx++, number.doubleValue());
    else
      catInsert.setNull(idx++, Types.FLOAT);
    catInsert.setInt(idx++, groupId);
    catInsert.setString(idx++, displayName);
    catInsert.setString(idx++, IS_ATTRIBUTE);
    catInsert.executeUpdate();
  }

  private static String qualify(String schema, String objectName)
  {
    // An empty schema is treated like null, and the name is left unqualified.
    if (schema == null || schema.length() == 0)
      return objectName;
    return schema + "." + objectName;
  }

  /**
   * Builds the queries that read the non-null values of one attribute from the mining data.
   */
  private static class ValueSource
  {
    private String  m_table;
    private boolean m_transactional;
    private String  m_attributeColumn;
    private String  m_valueColumn;

    ValueSource(LocationAccessData inputData, PhysicalDataSpecification physicalData)
    {
      m_table = qualify(inputData.getSchema(), inputData.getObjectName());
      // For transactional data, physicalData must be a TransactionalDataSpecification, or this
      // cast fails.
      m_transactional = DataFormatType.transactional.isEqual(physicalData.getFormat());
      if (m_transactional)
      {
        TransactionalDataSpecification tds = (TransactionalDataSpecification) physicalData;
        m_attributeColumn = tds.getAttributeAttribute().getName();
        m_valueColumn = tds.getValueAttribute().getName();
      }
    }

    /**
     * Prepares SELECT select FROM table WHERE value IS NOT NULL [GROUP BY groupBy]
     * [ORDER BY orderBy], where {0} in the three clauses stands for the value column. For
     * transactional data the rows are limited to the attribute name, which is bound.
     */
    PreparedStatement prepare(Connection dbConn, String name, String select,
                              String groupBy, String orderBy)
      throws SQLException
    {
      // For non-transactional data, the attribute name goes into the SQL text as the column name.
      // For transactional data, it is bound as the only parameter.
      String value = m_transactional ? m_valueColumn : name;
      StringBuffer sql = new StringBuffer("SELECT ").append(replace(select, value))
                         .append(" FROM ").append(m_table)
                         .append(" WHERE ").append(value).append(" IS NOT NULL");
      if (m_transactional)
        sql.append(" AND ").append(m_attributeColumn).append(" = ?");
      if (groupBy != null)
        sql.append(" GROUP BY ").append(replace(groupBy, value));
      if (orderBy != null)
        sql.append(" ORDER BY ").append(replace(orderBy, value));

      PreparedStatement stmt = dbConn.prepareStatement(sql.toString());
      // The attribute name is bound at index 1, because the attribute filter holds the only
      // placeholder.
      if (m_transactional)
        stmt.setString(1, name);
      return stmt;
    }

    /**
     * Replaces every {0}: "MIN({0}), MAX({0})" with X gives "MIN(X), MAX(X)". The inserted value
     * is not searched again.
     */
    private static String replace(String clause, String value)
    {
      StringBuffer sb = new StringBuffer();
      int from = 0;
      int at;
      while ((at = clause.indexOf("{0}", from)) != -1)
      {
        sb.append(clause.substring(from, at)).append(value);
        from = at + 3;
      }
      return sb.append(clause.substring(from)).toString();
    }
  }
}
