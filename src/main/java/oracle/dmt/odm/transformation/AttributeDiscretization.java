package oracle.dmt.odm.transformation;

/**
 * This is the root class of the data discretization hierarchy.
 * AttributeDiscretization has the following subclasses:
 * <UL>
 * <LI><CODE>CategoricalDiscretization</CODE>
 * <LI><CODE>NumericalDiscretization</CODE>
 * </UL>
*/
public abstract class AttributeDiscretization
{
}
