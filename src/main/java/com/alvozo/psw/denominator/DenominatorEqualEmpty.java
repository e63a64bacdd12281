package com.alvozo.psw.denominator;

import java.util.List;

/**
 * this class implements a denomination algorithm
 * based on permutating all possible dispenser/denomination
 * combinations
 */
public class DenominatorEqualEmpty extends Denominator
{
	public DenominatorEqualEmpty()
	{
		super("DenominatorEqualEmpty");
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
		// With ALG_EQUAL_EMPTY, Candidate stops going deeper only once the best leaves no rest and
		// has a score of 0.
		return (new Candidate(units, amount, Denominator.ALG_EQUAL_EMPTY));
	}

	/**
	 * implements a candidate comparison that tries to leave the dispensers
	 * as equally filled as possible.
	 * @return true iff the given candidate is better than the provided result
	 */
	protected boolean specificCandidateIsBetter(Candidate g, Result r)
	{
		// A lower equal-empty score wins; on a tie, fewer notes win.
		int retval = g.getEqualEmptyScore() - r.getEqualEmptyScore();
		if (retval == 0)
			retval = g.getMinBillsScore() - r.getMinBillsScore();
		
		// Strict comparison, so on a full tie the result found first is kept.
		return retval < 0;
	}
}
