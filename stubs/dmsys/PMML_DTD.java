/*
 * Part of the stand-in database (not the vendor's): the PMML DTD of DMSYS.DM_PMML_DTD, written
 * from the elements and attributes that the project's PMML export writes and its import reads
 * (PMMLModelExport, PMMLNBModelExport, PMMLARModelExport, PMMLModelImport, PMMLNBModelImport,
 * PMMLARModelImport, and NB_PMML's model body).
 */
package dmsys;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * The one row of DMSYS.DM_PMML_DTD: a PMML 2.0-style DTD of Naive Bayes and association models.
 */
final class PMML_DTD
{
  private PMML_DTD()
  {
  }

  /**
   * The DTD. The MapValuesPair rows of an InlineTable's Extension are declared by the exported
   * document itself.
   */
  static final String TEXT = """
    <!ELEMENT PMML (Header, DataDictionary, TransformationDictionary?,
                    (NaiveBayesModel | AssociationModel))>
    <!ATTLIST PMML version CDATA #REQUIRED>

    <!ELEMENT Header (Application?)>
    <!ATTLIST Header copyright CDATA #IMPLIED>
    <!ELEMENT Application EMPTY>
    <!ATTLIST Application name CDATA #REQUIRED version CDATA #IMPLIED>

    <!ELEMENT DataDictionary (DataField*)>
    <!ATTLIST DataDictionary numberOfFields CDATA #IMPLIED>
    <!ELEMENT DataField (Extension*)>
    <!ATTLIST DataField name CDATA #REQUIRED
                        optype (categorical | ordinal | continuous) #REQUIRED>

    <!ELEMENT TransformationDictionary (DerivedField*)>
    <!ELEMENT DerivedField (Discretize | MapValues)>
    <!ATTLIST DerivedField name CDATA #REQUIRED>
    <!ELEMENT Discretize (DiscretizeBin+)>
    <!ATTLIST Discretize field CDATA #REQUIRED>
    <!ELEMENT DiscretizeBin (Interval)>
    <!ATTLIST DiscretizeBin binValue CDATA #REQUIRED>
    <!ELEMENT Interval EMPTY>
    <!ATTLIST Interval closure (openClosed | openOpen | closedOpen | closedClosed) #REQUIRED
                       leftMargin CDATA #REQUIRED rightMargin CDATA #REQUIRED>
    <!ELEMENT MapValues (FieldColumnPair+, InlineTable)>
    <!ATTLIST MapValues outputColumn CDATA #REQUIRED defaultValue CDATA #IMPLIED>
    <!ELEMENT FieldColumnPair EMPTY>
    <!ATTLIST FieldColumnPair field CDATA #REQUIRED column CDATA #REQUIRED>
    <!ELEMENT InlineTable (Extension*)>
    <!ELEMENT Extension ANY>

    <!ELEMENT MiningSchema (MiningField+)>
    <!ELEMENT MiningField EMPTY>
    <!ATTLIST MiningField name CDATA #REQUIRED
                          usageType (active | predicted | supplementary) #IMPLIED>

    <!ELEMENT NaiveBayesModel (MiningSchema, BayesInputs, BayesOutput)>
    <!ATTLIST NaiveBayesModel modelName CDATA #IMPLIED threshold CDATA #REQUIRED
                              functionName (classification) #REQUIRED>
    <!ELEMENT BayesInputs (BayesInput+)>
    <!ELEMENT BayesInput (PairCounts+)>
    <!ATTLIST BayesInput fieldName CDATA #REQUIRED>
    <!ELEMENT PairCounts (TargetValueCounts)>
    <!ATTLIST PairCounts value CDATA #REQUIRED>
    <!ELEMENT BayesOutput (TargetValueCounts)>
    <!ATTLIST BayesOutput fieldName CDATA #REQUIRED>
    <!ELEMENT TargetValueCounts (TargetValueCount+)>
    <!ELEMENT TargetValueCount EMPTY>
    <!ATTLIST TargetValueCount value CDATA #REQUIRED count CDATA #REQUIRED>

    <!ELEMENT AssociationModel (MiningSchema, Item*, Itemset*, AssociationRule*)>
    <!ATTLIST AssociationModel modelName CDATA #IMPLIED
                               functionName (associationRules) #REQUIRED
                               numberOfTransactions CDATA #REQUIRED
                               maxNumberOfItemsPerTA CDATA #IMPLIED
                               avgNumberOfItemsPerTA CDATA #IMPLIED
                               minimumSupport CDATA #REQUIRED
                               minimumConfidence CDATA #REQUIRED
                               lengthLimit CDATA #IMPLIED
                               numberOfItems CDATA #REQUIRED
                               numberOfItemsets CDATA #IMPLIED
                               numberOfRules CDATA #REQUIRED>
    <!ELEMENT Item EMPTY>
    <!ATTLIST Item id CDATA #REQUIRED value CDATA #REQUIRED>
    <!ELEMENT Itemset (ItemRef*)>
    <!ATTLIST Itemset id CDATA #REQUIRED support CDATA #IMPLIED numberOfItems CDATA #IMPLIED>
    <!ELEMENT ItemRef EMPTY>
    <!ATTLIST ItemRef itemRef CDATA #REQUIRED>
    <!ELEMENT AssociationRule EMPTY>
    <!ATTLIST AssociationRule support CDATA #REQUIRED confidence CDATA #REQUIRED
                              antecedent CDATA #REQUIRED consequent CDATA #REQUIRED>
    """;

  /** Makes the table DMSYS.DM_PMML_DTD hold the DTD as its one row. */
  static void install(Connection admin) throws SQLException
  {
    try (Statement s = admin.createStatement())
    {
      s.execute("DELETE FROM DMSYS.DM_PMML_DTD");
    }
    try (PreparedStatement p = admin.prepareStatement("INSERT INTO DMSYS.DM_PMML_DTD VALUES (?)"))
    {
      p.setString(1, TEXT);
      p.executeUpdate();
    }
  }
}
