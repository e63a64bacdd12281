package com.alvozo.psw.denominator;

import java.util.List;
import java.util.Stack;

/**
 * represents one selection possibility of the dispenserset
 * this class is intended to be used internally and must be
 * constructed for each single denominator call.
 */
public class Candidate {
    /**
     * One selection per dispenser, in the order of the given list; the search relies on that order
     * staying fixed.
     */
    private NotesSelection[] sels = null;
    private int restAmount = 0;
    private int notesCount = 0;
    /**
     * Lowest dispenser index the next note may come from. Notes are only taken at this index or
     * later, so each combination of per-dispenser counts is visited once.
     */
    private int startingIndex;
    private int algorithm;
    private boolean equalEmptyScoreCalculated;
    private int equalEmptyScore = 0;
    private boolean lowFillStatusScoreCalculated;
    private double lowFillStatusScore = 0;
    /**
     * One Backup per taken note, so its size equals notesCount and popping it undoes the latest
     * take.
     */
    private Stack<Backup> history;
    
    /**
     * creates a new <code>Candidate</code>.
     * @param sels dispenser list
     * @param amount amount that has to be denominated. It may be negative but then
     * it should be positive in fact, because the empty denominator is always successfull
     * and there is no highest possible amount of notes for the algorithm to stop.
     * @param algorithm one of the <code>Denominator.ALG_*</code> constants
     */
    public Candidate(List<? super IDispensableUnit> sels, int amount, int algorithm) {
        this.algorithm = algorithm;
        this.restAmount = amount;
        this.notesCount = 0;
        this.startingIndex = 0;
        this.history = new Stack<Backup>();
        this.sels = new NotesSelection[sels.size()];

        int c = 0;
        // The wildcard list yields Object elements; an element that is not an IDispensableUnit
        // throws ClassCastException here.
        for (Object unit : sels)
            this.sels[c++] = new NotesSelection((IDispensableUnit) unit);
        
        this.equalEmptyScoreCalculated = false;
        this.lowFillStatusScoreCalculated = false;
    }
    
    /**
     * take the next possible note. If there is now
     * improvement possibility for the candidate, the best
     * solution will be restored
     * @param best the current best solution for the denomination
     * problem
     * @return true iff something has changed
     */
    public boolean next(Result best) {
        boolean retval = false;
        boolean startOver = true;
        
        do {
            boolean tryTakeNext = true;
            
            if (this.algorithm == Denominator.ALG_MIN_BILLS) {
                // Once best dispenses the full amount, a candidate that already uses as many notes
                // cannot improve by taking more.
                tryTakeNext = (best.getRestAmount() > 0 || best.getNotesCount() > this.notesCount);
            }
            else if (this.algorithm == Denominator.ALG_EQUAL_EMPTY) {
                // Going deeper only helps while best leaves a rest or is not perfectly even.
                // ALG_MIN_BILLS_LOW_FILLSTATUS never prunes.
                tryTakeNext = (best.getRestAmount() > 0 || best.getEqualEmptyScore() > 0);
            }
            
            // it makes no sense to go deeper when the best candidate is already empty and nothing can change
            if (tryTakeNext) {
                // find next untaken note of any dispenser position. Do not
                // care whether an earlier dispenser position may have a note
                // with a lower value, because the sequence of note values must
                // not be changed, just the number of leaved off notes. Because
                // the notes are enumerated by next(), all combinations are
                // tried nevertheless.
                while (this.startingIndex < this.sels.length) {
                    NotesSelection sel = this.sels[this.startingIndex];
                    if (!sel.isAllNotesTaken()) {
                        int nextUntakenNoteValue = sel.getNextUntakenNote();
                        // A note larger than the rest is never taken, so restAmount stays at or
                        // above zero unless it started negative, in which case nothing is ever
                        // taken.
                        if (nextUntakenNoteValue <= this.restAmount) {
                            // Snapshot before the change, so restore() returns to exactly this
                            // state, including startingIndex.
                            this.history.push(new Backup());
                            this.restAmount -= nextUntakenNoteValue;
                            sel.takeNote();
                            this.notesCount++;
                            this.equalEmptyScoreCalculated = false;
                            this.lowFillStatusScoreCalculated = false;
                            retval = true;
                            // startingIndex is left unchanged, so the next call may take another
                            // note from the same dispenser.
                            break;
                        }
                    }
                    this.startingIndex++;
                }
            }
            
            // Backtrack: undo the latest take, then move past the dispenser it came from so that
            // branch is not repeated.
            if (!retval && !this.history.empty()) {
                this.history.pop().restore();
                this.startingIndex++;
            }
            else
                startOver = false; // empty stack, we are ready
        } while (!retval && startOver);
        
        return retval;
    }

    public int getEqualEmptyScore() {
        if (!this.equalEmptyScoreCalculated) {
            int n = this.sels.length;
            int fm = 0;
            int[] fi = new int[n];
    
            for (int i = 0; i < n; i++) {
                NotesSelection sel = this.sels[i];
                IDispensableUnit unit = sel.getUnit();
                // Remaining fill in whole percent after the selection, truncated. A zero capacity
                // throws ArithmeticException.
                fi[i] = (unit.getCount() - sel.getCount()) * 100 / unit.getCapacity();
                fm += fi[i];
            }
            // Integer mean. An empty dispenser list divides by zero here.
            fm /= n;
      
            // Sum of deviations from the mean. For example, fills of 80 and 40 give a mean of 60
            // and a score of 20+20 = 40. Zero means evenly filled.
            this.equalEmptyScore = 0;
            for (int i = 0; i < n; i++)
                this.equalEmptyScore += Math.abs(fm - fi[i]);
      
            this.equalEmptyScoreCalculated = true;
        }
  
        return this.equalEmptyScore;
    }
  
    public double getLowFillStatusScore() {
        if (!this.lowFillStatusScoreCalculated) {
            double lowestFillStatus = 1.0;
            for (int i = 0; i < this.sels.length; i++) {
                IDispensableUnit unit = this.sels[i].getUnit();
                int sizeAfter = unit.getCount() - this.sels[i].getCount();
                // Only units left at or under their low threshold count. If there are none,
                // lowestFillStatus stays 1.0 and the score is 0.
                if (sizeAfter <= unit.getLowThreshold()) {
                    double fs = (double) sizeAfter / unit.getCapacity();
                    if (fs < lowestFillStatus)
                        lowestFillStatus = fs;
                }
            }
    
            // For example, 30 notes left of capacity 200 gives 0.15 and a score of 0.85. Lower is
            // better.
            this.lowFillStatusScore = 1.0 - lowestFillStatus;
            this.lowFillStatusScoreCalculated = true;
        }
  
        return this.lowFillStatusScore;
    }
  
    public int getMinBillsScore() {
        return this.notesCount;
    }
  
    public int getRestAmount() {
        return this.restAmount;
    }
  
    public Result toResult() {
        // Result copies each NotesSelection, so later next() calls do not change the returned
        // snapshot.
        return new Result(this.sels, this.restAmount, getMinBillsScore(), getEqualEmptyScore(), getLowFillStatusScore());
    }

    /**
     * Snapshot of the search state that one take changes.
     */
    private class Backup {
        int[] notesToRemove;
        int startingIndex;
        int restAmount;
        int notesCount;
        boolean equalEmptyScoreCalculated;
        boolean lowFillStatusScoreCalculated;
        
        public Backup() {
            int l = Candidate.this.sels.length;
            // Holds the counts of every dispenser, not only the one taken from, since restore()
            // resets all of them.
            this.notesToRemove = new int[l];
            for (int i = 0; i < l; i++) {
                NotesSelection sel = Candidate.this.sels[i];
                this.notesToRemove[i] = sel.getCount();
            }
            this.startingIndex = Candidate.this.startingIndex;
            this.restAmount = Candidate.this.restAmount;
            this.notesCount = Candidate.this.notesCount;
            this.equalEmptyScoreCalculated = Candidate.this.equalEmptyScoreCalculated;
            this.lowFillStatusScoreCalculated = Candidate.this.lowFillStatusScoreCalculated;
        }
        
        public void restore() {
            for (int i = 0; i < this.notesToRemove.length; i++) {
                NotesSelection sel = Candidate.this.sels[i];
                sel.setNotesToRemove(this.notesToRemove[i]);
            }
            Candidate.this.restAmount = this.restAmount;
            Candidate.this.notesCount = this.notesCount;
            Candidate.this.equalEmptyScoreCalculated = this.equalEmptyScoreCalculated;
            Candidate.this.lowFillStatusScoreCalculated = this.lowFillStatusScoreCalculated;

            Candidate.this.startingIndex = this.startingIndex;
        }
    }
}
