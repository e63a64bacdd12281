package com.alvozo.psw.denominator;

import java.util.List;

/**
 * this class implements an denomination algorithm
 * based on permutating all possible dispenser/denomination
 * combinations. The best selection is the one that violates the
 * low fill status least.
 */
public class DenominatorMinBillsLowFillStatus extends Denominator
{
  public DenominatorMinBillsLowFillStatus()
  {
    super("DenominatorMinBillsLowFillStatus");
  }

  /**
   * concrete subclasses must implement this method to return a
   * fresh candidate to start with.
   * This method is called once per denomination process.
   * @param units the set of dispensers that are accessible
   * @param amount the amount that shall be denominated
   * @return an instance of a subclassed <code>Candidate</code>. The order of the given
   * dispensers must not be changed
   */
  protected Candidate createFirstCandidate(List<? super IDispensableUnit> units, int amount)
  {
    // Candidate never prunes for this algorithm, so the full enumeration runs unless a timeout
    // stops it.
    return (new Candidate(units, amount, Denominator.ALG_MIN_BILLS_LOW_FILLSTATUS));
  }
  
  /**
   * compares the given contenders for the best selection possibility.
   * The first comparison criterium is the low fill status. If it is equal
   * for both candidates, the min bills score decides whether the candidate is
   * better than the current result.
   * @param g the candidate
   * @param r the current best result
   * @return true iff the candidate is better than the result
   */
  protected boolean specificCandidateIsBetter(Candidate g, Result r)
  {
    // Scores are doubles compared exactly, so any difference in the lowest fill fraction decides
    // before the note count. On a full tie the earlier result stays.
    double diff = g.getLowFillStatusScore() - r.getLowFillStatusScore();
    boolean retval = false;
    if (diff != 0)
      retval = (diff < 0.0);
    else
      retval = (g.getMinBillsScore() < r.getMinBillsScore());

    return (retval);
  }
}
