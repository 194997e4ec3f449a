/*
 * Checks that ABNMiningRule.toString shows the rule number, the antecedent and consequent
 * predicates, the support with its case count, the prediction with its confidence, and the target
 * items in the order they were added.
 */
package oracle.dmt.odm.rule;

import static oracle.dmt.odm.rule.RuleFixtures.predicate;
import static oracle.dmt.odm.rule.RuleFixtures.value;
import static org.junit.Assert.assertEquals;

import oracle.dmt.odm.ComparisonFunction;
import oracle.dmt.odm.StringCheckFixture;

import org.junit.BeforeClass;
import org.junit.Test;

public class ABNMiningRuleTest
{
  @BeforeClass
  public static void setUp()
  {
    StringCheckFixture.install();
  }

  @Test
  public void nodeRuleShowsPredictionAndTargetDistribution() throws Exception
  {
    PredicateRuleComponent antecedent = new PredicateRuleComponent();
    antecedent.setPredicate(predicate("AGE", ComparisonFunction.in, new String[]{"20-30"}));
    PredicateRuleComponent consequent = new PredicateRuleComponent();
    consequent.setPredicate(predicate("BUYER", ComparisonFunction.equal, new String[]{"yes"}));

    // The arguments appear in the text as rule 5, support 0.25, 38 cases, confidence 0.8 and
    // prediction yes.
    ABNMiningRule rule = new ABNMiningRule(5, 0.25f, 38, 0.8f, value("yes"), antecedent, consequent);
    // Neither the null item in this array nor the null array on the next call shows up in the
    // expected text, so null target items are skipped.
    rule.addTargetItems(new TargetItem[]{new TargetItem(value("yes"), 0.8f, 30), null,
                                         new TargetItem(value("no"), 0.2f, 8)});
    rule.addTargetItems(null);
    assertEquals("Rule 5: IF AGE IN (20-30) THEN BUYER = yes [support 0.25 (38 cases);"
                 + " predicts yes with confidence 0.8; targets yes: 30 cases (0.8), no: 8 cases (0.2)]",
                 rule.toString());
  }
}
