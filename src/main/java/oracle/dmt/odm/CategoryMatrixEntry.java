/*
 * Holds one cell of a category matrix: the row category, the column category and a float value,
 * all set by the constructor. CategoryMatrix creates entries in addEntry and reads them through
 * the protected getters when it searches and lists.
 */
package oracle.dmt.odm;

/**
 * A category matrix entry, holding its row value, column value and cell value.
 */
public class CategoryMatrixEntry extends MiningObject {
  
  static final long serialVersionUID = 6805827326274891062L;

  private Category m_rowValue = null;
  private Category m_columnValue = null;
  private float m_value = 0;

  /**
   * Does no checks; CategoryMatrix.addEntry rejects null categories and negative values before it
   * calls this.
   */
  public CategoryMatrixEntry(Category rowValue, Category columnValue, float value) {
    m_rowValue = rowValue;
    m_columnValue = columnValue;
    m_value = value;
  }

  protected synchronized Category getRowValue() {
    return m_rowValue;
  }

  protected synchronized Category getColumnValue() {
    return m_columnValue;
  }

  protected synchronized float getValue() {
    return m_value;
  }
  
  public String toString()
  {
    String result = "";
    result =  "    Row Index: "+ m_rowValue.toString() +" Column Index: "+ m_columnValue.toString() +" Value: "+m_value;
    return result;
  }

}
