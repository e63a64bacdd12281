package com.alvozo.psw.denominator;

import java.util.List;

public class DenominatorMinBills extends Denominator
{
	public DenominatorMinBills()
	{
		super("DenominatorMinBills");
	}
	
	/**
	 * concrete subclasses must implement this method to return a
	 * fresh <code>Candidate</code> to check.
	 * @param units the set of dispensers that are accessible
	 * @param amount the amount that shall be denominated
	 * @return an instance of a subclassed <code>Candidate</code>. The order of
	 * the given dispensers must not be changed
	 */
	protected Candidate createFirstCandidate(List<? super IDispensableUnit> units, int amount)
	{
		// With ALG_MIN_BILLS, Candidate stops going deeper once it uses as many notes as a best
		// result that leaves no rest.
		return (new Candidate(units, amount, Denominator.ALG_MIN_BILLS));
	}

	/**
	 * implements a candidate comparison that tries to remove as
	 * less bills as possible.
	 * @return true iff the given candidate is better than the provided result
	 */
	protected boolean specificCandidateIsBetter(Candidate g, Result r)
	{
		// Fewer notes win. The equal-empty score breaks ties, and a full tie keeps the earlier
		// result.
		int retval = g.getMinBillsScore() - r.getMinBillsScore();
		if (retval == 0)
			retval = g.getEqualEmptyScore() - r.getEqualEmptyScore();

		return (retval < 0); // the less the better
	}
}
