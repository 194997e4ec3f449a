package oracle.dmt.odm;

import java.util.Iterator;
import java.util.Vector;

/**
 * This class represents categorical by categorical matrices.
 *
 * These matrices can be used as a cost matrix mining object.
 */
public class CategoryMatrix extends MiningObject {

  static final long serialVersionUID = 1879657445479062538L;

  /**
   * Entries are kept in insertion order; every lookup is a linear scan, and row and column sets
   * are derived from it on demand.
   */
  private Vector m_matrixVector;
  /**
   * Returned by getValue2 when a lookup by category value finds no entry and the row and column
   * strings are equal.
   */
  private float m_diagonalDefault = 0.0f;
  /**
   * Returned by getValue2 when no entry matches and the row and column strings differ.
   */
  private float m_offDiagonalDefault = 1.0f;

  public float getDiagonalDefault() {
    return m_diagonalDefault;
  }

  public float getOffDiagonalDefault() {
    return m_offDiagonalDefault;
  }

  /**
   * Add one Entry in the matrix
   * 
   * @param rowValue the row category
   * @param columnValue the column category
   * @param value the cell value, must be >= 0
   * @throws ODMException
   * @throws InvalidArgumentException if a category is null, the value is negative,
   * the data types do not match or the same entry already exists
   */
  public void addEntry(Category rowValue, Category columnValue, float value) throws ODMException {

    if (rowValue == null) {
      Object msgparam[] = new Object[1];
      msgparam[0] = "rowValue";
      throw new InvalidArgumentException(Integer.parseInt("41033"), msgparam);
    }
    if (columnValue == null) {
      Object msgparam[] = new Object[1];
      msgparam[0] = "columnValue";
      throw new InvalidArgumentException(Integer.parseInt("41033"), msgparam);
    }
    if (value < 0) {
      Object msgparam[] = new Object[2];
      msgparam[0] = "value";
      msgparam[1] = " >= 0";
      throw new InvalidArgumentException(Integer.parseInt("41002"), msgparam);

    }
    
    // Row and column must share one data type, and every later entry must match the types of the
    // first entry, so the whole matrix holds a single row type and a single column type.
    if (
      !(rowValue.getDataType().getEnum().equals(columnValue.getDataType().getEnum()))
    ){
      throw new InvalidArgumentException(Integer.parseInt("41034"));
    }
    
    if (
      (m_matrixVector.size() > 0) &&
      !(((CategoryMatrixEntry)m_matrixVector.firstElement()).getRowValue().getDataType().getEnum().equals(rowValue.getDataType().getEnum()))
    ){
      throw new InvalidArgumentException(Integer.parseInt("41034"));
    }

    if (
      (m_matrixVector.size() > 0) &&
      !(((CategoryMatrixEntry)m_matrixVector.firstElement()).getColumnValue().getDataType().getEnum().equals(columnValue.getDataType().getEnum()))
    ){
      throw new InvalidArgumentException(Integer.parseInt("41034"));
    }

    
    // check if this entry exists
    int i = 0;
    // An entry counts as a duplicate only when the cell value also matches, so the same row and
    // column pair with a different value is still accepted and later lookups return whichever was
    // added first.
    CategoryMatrixEntry tempEntry;
    while (i < m_matrixVector.size()) {
      tempEntry = (CategoryMatrixEntry) m_matrixVector.elementAt(i);
      // Category values are compared with ==, so the check matches only when both entries hold the
      // very same value object.
      if ((tempEntry.getValue() == value)
            && (tempEntry.getRowValue().getDisplayName().equals(rowValue.getDisplayName()))
              && (tempEntry.getRowValue().getValue() == rowValue.getValue())
                && (tempEntry.getColumnValue().getDisplayName().equals(columnValue.getDisplayName()))
                  && (tempEntry.getColumnValue().getValue() == columnValue.getValue())) {
        throw new InvalidArgumentException(Integer.parseInt("41035"));
      }
      i++;
    }
    // add the pair to the vector
    CategoryMatrixEntry entry = new CategoryMatrixEntry(rowValue, columnValue, value);
    m_matrixVector.addElement(entry);
  }

  public CategoryMatrix() {
    m_matrixVector = new Vector();
  }

  /**
   * get entry from the matrix by display names
   * @param rowName
   * @param columnName
   * @return the entry if found
   * @throws ODMException if not found
   */
  public float getValue(String rowName, String columnName) throws ODMException {

    // Matches on display names; the first entry in insertion order wins.
    CategoryMatrixEntry tempEntry = null;
    float value = -1;
    int i = 0;
    while (i < m_matrixVector.size()) {
      String u = "";
      String v = "";
      tempEntry = (CategoryMatrixEntry) m_matrixVector.elementAt(i);
      u = tempEntry.getRowValue().getDisplayName();
      v = tempEntry.getColumnValue().getDisplayName();
      if ((u.equals(rowName) && v.equals(columnName))) {
        value = tempEntry.getValue();
        return value;
      }
      i++;
    }
    // Both branches throw the same error; unlike getValue2, no default is returned.
    if (rowName.equals(columnName))
      throw new ODMException(Integer.parseInt("41036"));
    else
      throw new ODMException(Integer.parseInt("41036"));
  }

  /**
   * get entry from the matrix by category values
   * @param rowName
   * @param columnName
   * @return the entry if found else default values
   */
  public float getValue2(String rowName, String columnName) {

    // Matches on category values rather than display names, and never throws when nothing matches:
    // it falls back to the diagonal or off-diagonal default instead.
    CategoryMatrixEntry tempEntry = null;
    float value = -1;
    int i = 0;
    while (i < m_matrixVector.size()) {
      String u = "";
      String v = "";
      tempEntry = (CategoryMatrixEntry) m_matrixVector.elementAt(i);
      u = tempEntry.getRowValue().getValue();
      v = tempEntry.getColumnValue().getValue();
      if ((u.equals(rowName) && v.equals(columnName))) {
        value = tempEntry.getValue();
        return value;
      }
      i++;
    }
    if (rowName.equals(columnName))
      return m_diagonalDefault;
    else
      return m_offDiagonalDefault;
  }

  /**
   * get entry from the matrix
   * @param rowValue
   * @param columnValue
   * @return the entry if found
   * @throws ODMException if not found
   */
  public float getValue(Category rowValue, Category columnValue) throws ODMException {
    // Matches on Category.equals; when a match is found, i is set to size so the increment ends
    // the loop while tempEntry still holds the match.
    CategoryMatrixEntry tempEntry = null;
    int i = 0;
    while (i < m_matrixVector.size()) {
      Category u = null;
      Category v = null;
      tempEntry = (CategoryMatrixEntry) m_matrixVector.elementAt(i);
      u = tempEntry.getRowValue();
      v = tempEntry.getColumnValue();
      if ((u.equals(rowValue) && v.equals(columnValue))) {
        i = m_matrixVector.size();
      } else
        tempEntry = null;
      i++;
    }
    if (tempEntry == null)
      throw new ODMException(Integer.parseInt("41036"));
    else
      return tempEntry.getValue();
  }

  /**
   * Validate the matrix
   * 
   */
  public void validate() throws ODMException {
    // Every row and column pair must have an entry, otherwise getValue throws and the error is
    // reported as 41037; that catch also wraps the 41038 and 41002 errors thrown inside the loop.
    Object msg_arguments[] = new Object[2];
    Category[] rowValues = listRowValues();
    Category[] colValues = listColumnValues();
    boolean s;
    try {
      for (int i = 0; i < rowValues.length; i++) {
        for (int j = 0; j < colValues.length; j++) {
          float f = getValue(rowValues[i], colValues[j]);
          // A cell counts as diagonal when the row and column categories are equal by value, and
          // a diagonal cell must hold exactly 0.
          s = rowValues[i].equals(colValues[j]);
          // Non-short-circuit & is harmless here because both operands are plain booleans.
          if (s & (f != 0))
            throw new MiningObjectException(Integer.parseInt("41038"));
          if (f < 0) {
            msg_arguments[0] = "cost value";
            msg_arguments[1] = " >= 0";
            throw new MiningObjectException(Integer.parseInt("41002"), msg_arguments);
          }
        }
      }
    } catch (ODMException e) {
      throw new MiningObjectException(Integer.parseInt("41037"));
    }
  }

  /**
   * List all the rowValues stored in the matrix
   *
   * @return the distinct row values.
   *
   */
  public Category[] listRowValues() {
    // Works on a copy so the stored entries are never removed; later duplicates of a row value are
    // dropped, so the first occurrence order is kept. Cost is quadratic in the number of entries.
    Vector tmpVector = new Vector(m_matrixVector);
    for (int i = 0; i < tmpVector.size(); i++) {
      CategoryMatrixEntry tmpEntry = (CategoryMatrixEntry) tmpVector.elementAt(i);
      for (int j = (i + 1); j < tmpVector.size(); j++) {
        CategoryMatrixEntry e2 = (CategoryMatrixEntry) tmpVector.elementAt(j);
        if (tmpEntry.getRowValue().equals(e2.getRowValue())) {
          tmpVector.removeElementAt(j);
          // Stepping back keeps the element that has just shifted into slot j from being skipped.
          j--;
        }
      }
    }
    Category[] returnValue = new Category[tmpVector.size()];
    for (int i = 0; i < tmpVector.size(); i++)
      returnValue[i] = ((CategoryMatrixEntry) tmpVector.elementAt(i)).getRowValue();
    return returnValue;
  }

  /**
   * List all the columnValues stored in the matrix
   *
   * @return the distinct column values.
   *
   */
  public Category[] listColumnValues() {
    // Same first-occurrence de-duplication as listRowValues, but on column values.
    Vector tmpVector = new Vector(m_matrixVector);
    for (int i = 0; i < tmpVector.size(); i++) {
      CategoryMatrixEntry tmpEntry = (CategoryMatrixEntry) tmpVector.elementAt(i);
      for (int j = (i + 1); j < tmpVector.size(); j++) {
        CategoryMatrixEntry e2 = (CategoryMatrixEntry) tmpVector.elementAt(j);
        if (tmpEntry.getColumnValue().equals(e2.getColumnValue())) {
          tmpVector.removeElementAt(j);
          j--;
        }
      }
    }
    Category[] returnValue = new Category[tmpVector.size()];
    for (int i = 0; i < tmpVector.size(); i++)
      returnValue[i] = ((CategoryMatrixEntry) tmpVector.elementAt(i)).getColumnValue();
    return returnValue;
  }

  /**
   * List all the values (rowValue = columnValue) stored in the matrix
   *
   * @return the list of value.
   *
   */
  public Category[] listCategories() {
    // Assumes a square matrix whose row set equals its column set; column-only categories are not
    // listed.
    return listRowValues();
  }

  public String toString() {
    String result = "";
    for (Iterator it = m_matrixVector.iterator(); it.hasNext();) {
      CategoryMatrixEntry entry = (CategoryMatrixEntry) it.next();
      result = result + "\n" + entry.toString();
    }
    return result;
  }

  /**
   * List the display names of all the rowValues stored in the matrix
   * 
   * @return the display names.
   *
   */
  public String[] listRowDisplayNames() {
    Category[] rowValues = listRowValues();
    String[] returnValue = new String[rowValues.length];
    for (int i = 0; i < rowValues.length; i++)
      returnValue[i] = rowValues[i].getDisplayName();
    return returnValue;
  }

  /**
   * List the display names of all the columnValues stored in the matrix
   *
   * @return the display names.
   *
   */
  public String[] listColumnDisplayNames() {
    Category[] columnValues = listColumnValues();
    String[] returnValue = new String[columnValues.length];
    for (int i = 0; i < columnValues.length; i++)
      returnValue[i] = columnValues[i].getDisplayName();
    return returnValue;
  }

  /**
   * List the display names of all the values (rowValue = columnValue) stored in the matrix
   *
   * @return the display names.
   *
   */
  public String[] listDisplayNames() {
    return listRowDisplayNames();
  }

  /**
   * calculate sum of all cells
   *
   * @return the sum.
   *
   */
  public float sumAllCells() throws ODMException {
    float sum = 0.0f;
    Category[] rowValues = listRowValues();
    Category[] columnValues = listColumnValues();
    for (int i = 0; i < rowValues.length; i++) {
      for (int j = 0; j < columnValues.length; j++) {
        // Throws if any row and column pair has no entry, so a partially filled matrix cannot be
        // summed.
        sum+=getValue(rowValues[i],columnValues[j]);
      }
    }
    return sum;
  }

  /**
   * calculate sum for row
   *
   * @return the sum.
   *
   */
  public float sumForRow(Category category) throws ODMException {
    float sum = 0.0f;
    Category[] rowValues = listRowValues();
    Category[] columnValues = listColumnValues();
    for (int i = 0; i < rowValues.length; i++) {
      for (int j = 0; j < columnValues.length; j++) {
      	// The full grid is still walked, but only cells in the matching row are added; an unknown
      	// category gives 0.
      	if (rowValues[i].equals(category)){
      		sum+=getValue(rowValues[i],columnValues[j]);
      	}
      }
    }
    return sum;
  }

  /**
   * calculate sum for column
   *
   * @return the sum.
   *
   */
  public float sumForColumn(Category category) throws ODMException {
    float sum = 0.0f;
    Category[] rowValues = listRowValues();
    Category[] columnValues = listColumnValues();
    for (int i = 0; i < rowValues.length; i++) {
      for (int j = 0; j < columnValues.length; j++) {
      	// Only cells in the matching column are added; throws if a pair in that column is missing.
      	if (columnValues[j].equals(category)){
      		sum+=getValue(rowValues[i],columnValues[j]);
      	}
      }
    }
    return sum;
  }

  /**
   * @return true if Category is present 
   */
  public boolean isPresent(Category category){
  	// Looks only at row values, through listCategories.
  	Category[] categories = listCategories();
  	boolean found =false;
  	for (int i=0;(i<categories.length) && !found ; i++){
  		found = (categories[i].equals(category));
  	}
  	return found;
  }

}
