/*
 * Orders ConditionalProbabilityExpression objects by building a text key for each one and
 * comparing the keys with String.compareTo. A key opens with the antecedent count when there are
 * antecedents, then gives the consequent as "name = value", a bar, and each antecedent as
 * "name=value" followed by a space, and closes with ")". For example, consequent color=red with
 * one antecedent size=3 gives "1( color = red | size=3 )", and with no antecedents gives "( color
 * = red )".
 */
package oracle.dmt.odm.model;

import java.util.Comparator;

import oracle.dmt.odm.DataType;
import oracle.dmt.odm.data.MiningAttribute;

class ConditionalProbabilityExpressionComparator implements Comparator
{

  public int compare(Object o1, Object o2)
  {
    ConditionalProbabilityExpression o1cpe = (ConditionalProbabilityExpression)o1;
    ConditionalProbabilityExpression o2cpe = (ConditionalProbabilityExpression)o2;
    StringBuffer s1Cpe = new StringBuffer();
    StringBuffer s2Cpe = new StringBuffer();

    //join to form the first key
    MiningAttribute cma = o1cpe.getConsequentMiningAttribute();
    MiningAttribute[] ama = o1cpe.getAntecedentMiningAttribute();
    String consequentItem = null;
    String antecedentItems = null;
    // Integer and float values are written through getValue, and all other types through
    // getDisplayName. Each attribute used must have a value set on the expression, because the
    // result of getMiningAttributeValue is used directly.
    if(cma.getDataType().isEqual(DataType.intType) || cma.getDataType().isEqual(DataType.floatType))
    {
      consequentItem = new StringBuffer().append(cma.getName()).
                            append(" = ").
                            append(o1cpe.getMiningAttributeValue(cma).getValue()).
                            toString();
    }
    else
    {
      consequentItem = new StringBuffer().append(cma.getName()).
                            append(" = ").
                            append(o1cpe.getMiningAttributeValue(cma).getDisplayName()).
                            toString();
    }

    // The count prefix is added only in this branch, so keys with antecedents start with a digit
    // and keys without antecedents start with "(".
    if(ama != null)
    {
      s1Cpe.append(new StringBuffer().append(ama.length).
                        append("( ").
                        append(consequentItem).
                        append(" | ").
                        toString());
      for(int i = 0 ; i < ama.length ; i++)
      {
        if(ama[i].getDataType().isEqual(DataType.intType) ||
            ama[i].getDataType().isEqual(DataType.floatType))
        {
          antecedentItems = new StringBuffer().append(ama[i].getName()).
                                append("=").
                                append(o1cpe.getMiningAttributeValue(ama[i]).
                                getValue()).
                                toString();
        }
        else
        {
          antecedentItems = new StringBuffer().append(ama[i].getName()).
                                append("=").
                                append(o1cpe.getMiningAttributeValue(ama[i]).
                                getDisplayName()).
                                toString();
        }
        s1Cpe.append(new StringBuffer().append(antecedentItems).append(" ").toString());
      }
    }
    else
    {
      s1Cpe.append(new StringBuffer().append("( ").
                        append(consequentItem).
                        append(" ").
                        toString());
    }
    s1Cpe.append(")");

    //join to form the second key
    cma = o2cpe.getConsequentMiningAttribute();
    // Builds the second key the same way as the first; the two blocks must stay alike so that
    // matching expressions give equal keys.
    ama = o2cpe.getAntecedentMiningAttribute();
    if(cma.getDataType().isEqual(DataType.intType) || cma.getDataType().isEqual(DataType.floatType))
    {
      consequentItem = new StringBuffer().append(cma.getName()).
                            append(" = ").
                            append(o2cpe.getMiningAttributeValue(cma).getValue()).
                            toString();
    }
    else
    {
      consequentItem = new StringBuffer().append(cma.getName()).
                            append(" = ").
                            append(o2cpe.getMiningAttributeValue(cma).getDisplayName()).
                            toString();
    }
    if(ama != null)
    {
      s2Cpe.append(new StringBuffer().append(ama.length).
                        append("( ").
                        append(consequentItem).
                        append(" | ").
                        toString());
      for(int i = 0 ; i < ama.length ; i++)
      {
        if(ama[i].getDataType().isEqual(DataType.intType) ||
            ama[i].getDataType().isEqual(DataType.floatType))
        {
          antecedentItems = new StringBuffer().append(ama[i].getName()).
                                append("=").
                                append(o2cpe.getMiningAttributeValue(ama[i]).
                                getValue()).
                                toString();
        }
        else
        {
          antecedentItems = new StringBuffer().append(ama[i].getName()).
                                append("=").
                                append(o2cpe.getMiningAttributeValue(ama[i]).
                                getDisplayName()).
                                toString();
        }
        s2Cpe.append(new StringBuffer().append(antecedentItems).append(" ").toString());
      }
    }
    else
    {
      s2Cpe.append(new StringBuffer().append("( ").
                        append(consequentItem).
                        append(" ").
                        toString());
    }
    s2Cpe.append(")");
    // Compares character by character, so the count prefix is compared as text. A key starting
    // "10(" sorts before one starting "2(". Because '(' sorts before any digit, expressions with
    // no antecedents come before all others.
    return s1Cpe.toString().compareTo(s2Cpe.toString());
  }
}
