package com.alvozo.psw.denominator;

import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.util.List;

/**
 * abstract base class to ensure that all
 * subclassed denominators have same call syntax.
 * a subclass must implement the specificCandidateIsBetter method as well
 * as the createFirstCandidate method.
 */
public abstract class Denominator
{
  /**
   * Passed to Candidate, which uses them to decide when a branch of the search can be cut.
   */
  public final static int ALG_MIN_BILLS = 0;
  public final static int ALG_EQUAL_EMPTY = 1;
  public final static int ALG_MIN_BILLS_LOW_FILLSTATUS = 2;
  
  /**
   * name of the denominator
   */
  private String name;
  private int numCombinations = 0;
  private long executionTime;
  
  /**
   * creates a <code>Denominator</code>.
   * subclasses must provide their name different than null
   * @param name the name of the subclass
   */
  public Denominator(String name)
  {
    this.name = name;
  }
  
  /**
   * gets the number of combinations that was computed hrough by the last denomination operation.
   * If there was no restricted timeslice given for the computation, then this number also reflects
   * the number of all possible denominations of the given dispenser set.
   * @return the number of combinations that was computed by the last denomination operation
   */
  public final int getNumCombinations() {
    return this.numCombinations;
  }

  /**
   * returns the name of the Denominator
   * @return the name of the this denominator
   */
  public final String getName()
  {
    return this.name;
  }

  /**
   * denominates the given amount with the given dispensers
   * that amount has to be positive in fact, because the empty denomination
   * is always successful and thus does not make practical sense.
   * This method also provides the possibility to terminate the search
   * after the specified maximum CPU time in ms.
   * Use the special value 0 of the parameter timeoutInMs for no such limitation
   * on the time for finding the optimum
   *
   * @param sels set of dispensers that are accessible for the algorithm
   * @param amount the amount that shall be denominated. If that amount is negative,
   * the empty denomination does the job
   * @param timeoutInMs if the time of the complete search takes longer than the specified timeoutInMs,
   * it will be finished and the best result that was found till we had to stop is returned.
   * Use the special value 0 for no such limitation
   * on the time for finding the optimum
   * @return a result object that represents the denomination
   */
  public final Result denominate(List<? super IDispensableUnit> sels, int amount, int timeoutInMs)
  {
    // Time is measured as CPU time of the current thread, not wall-clock time.
    ThreadMXBean thread = ManagementFactory.getThreadMXBean();
    this.numCombinations = 0;
    long startTime = thread.getCurrentThreadCpuTime();
    long MS = 1000000;
    // int times long is computed in long. For example, 250 ms gives 250,000,000 ns.
    long endTime = startTime + timeoutInMs * MS; // ms in ns
    Candidate g = createFirstCandidate(sels, amount);
    // The untouched candidate (no notes, rest = amount) is the first best, so a result is always
    // returned.
    Result r = g.toResult();
    int i = 0;
    if (timeoutInMs == 0)
      // without timer check
      while (g.next(r))
      {
        i++;
        if (candidateIsBetter(g, r))
          r = g.toResult();
      }
    else
      // with timer check
      while (g.next(r) && thread.getCurrentThreadCpuTime() < endTime)
      {
        i++;
        if (candidateIsBetter(g, r))
          r = g.toResult();
      }
    // Counts the candidates compared, not including the starting one.
    this.numCombinations = i;
    this.executionTime = thread.getCurrentThreadCpuTime() - startTime;
    return (r);
  }
  
  public long getExecutionTime()
  {
    // Stored in nanoseconds and returned in whole milliseconds, truncated.
    return this.executionTime / 1000000;
  }

  /**
   * checks whether a candidate is better than the current result. A smaller
   * rest amount always wins; on an equal rest amount the subclass decides.
   * @param g the candidate
   * @param r the current best result
   * @return true iff the candidate is better than the result
   */
  public final boolean candidateIsBetter(Candidate g, Result r)
  {
    boolean retval = false;

    // A negative difference means g leaves less undispensed and wins whatever the subclass would
    // say.
    int difference = g.getRestAmount() - r.getRestAmount();
    if (difference == 0)
      retval = specificCandidateIsBetter(g, r);
    else
      retval = difference < 0;

    return (retval);
  }
  
  /**
   * concrete subclasses must implement this method to return a
   * fresh candidate to start with.
   * This method is called once per denomination process.
   * @param sels the set of dispensers that are accessible
   * @param amount the amount that shall be denominated
   * @return an instance of a subclassed <code>Candidate</code>. The order of the given
   * dispensers must not be changed
   */
  protected abstract Candidate createFirstCandidate(List<? super IDispensableUnit> sels, int amount);
  
  /**
   * returns true iff the given candidate is better than the given result
   * @param g the candidate
   * @param r the current best result
   * @return true iff the candidate is better than the result
   */
  protected abstract boolean specificCandidateIsBetter(Candidate g, Result r);
}
